/*
 * Keeps a count and a limit for each string key taken from l() of every i0 in the constructor
 * list. Counts start at 0 and limits come from n(). a(i0) reports whether that object's count has
 * reached its own n(), and a() reports whether every key's count has reached its stored limit.
 */
package com.ironsource.mediationsdk.x0;

import com.ironsource.mediationsdk.i0;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j {
    private Map<String, Integer> a;
    private Map<String, Integer> b;

    public j(List<i0> placements) {
        a = new HashMap<>();
        b = new HashMap<>();

        for (i0 placement : placements) {
            // A later entry with the same key overwrites both maps.
            a.put(placement.l(), 0);
            b.put(placement.l(), placement.n());
        }
    }

    public boolean a(i0 placement) {
        synchronized (this) {
            String key = placement.l();

            // Unknown keys report false.
            if (!a.containsKey(key)) {
                return false;
            }

            return a.get(key) >= placement.n();
        }
    }

    public boolean a() {
        // An empty list gives true; a limit of 0 passes, while a count of 0 against a limit of 3
        // fails.
        for (String id : b.keySet()) {
            if (a.get(id) < b.get(id)) {
                return false;
            }
        }

        return true;
    }

}
