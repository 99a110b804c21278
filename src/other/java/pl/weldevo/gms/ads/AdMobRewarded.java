/*
 * Loads a rewarded ad for one activity and ties the loading to that activity's lifecycle. The
 * constructor fills in any defaulted arguments and registers the instance as a lifecycle observer.
 * When ON_CREATE arrives, loadAd() runs if autoLoad is set. loadAd() builds a request from the
 * shared AdMobRequest and hands a callback to the remote loader. On failure that callback calls
 * loadAd() again, limited by retryCount and gated by autoLoad, which setEnabled() can switch at
 * any time.
 */
package pl.weldevo.gms.ads;

import android.os.RemoteException;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.api.ads.RewardedAd;
import app.core.gms.ads.AdMobRequest;

import j.c.b.a.a.c0.b;
import j.c.b.a.a.m_2;
import j.c.b.a.e.a.bc0;
import j.c.b.a.e.a.gt;
import j.c.b.a.e.a.pb0;
import j.c.b.a.e.a.up;
import j.c.b.a.e.a.yb0;

import m.m.b.j_2;

import r.a.a;

public final class AdMobRewarded implements RewardedAd, LifecycleObserver {

    public final ComponentActivity activity;
    public final AdMobRequest adMobRequest;
    public final String adId;
    /**
     * Counts reloads after failed loads. It starts at zero and only the failure callback
     * increments it.
     */
    public int retryCount;
    public boolean autoLoad;

    public AdMobRewarded(ComponentActivity activity, AdMobRequest adMobRequest, String adId, boolean autoLoad, int defaultsMask) {
        // set bits in defaultsMask mark arguments left at their default values
        if ((defaultsMask & 4) != 0) {
            adId = "";
        }
        if ((defaultsMask & 8) != 0) {
            autoLoad = adId.length() > 0;
        }
        j_2.e(activity, "activity");
        j_2.e(adMobRequest, "adMobRequest");
        j_2.e(adId, "adId");

        this.activity = activity;
        this.adMobRequest = adMobRequest;
        this.adId = adId;
        this.autoLoad = autoLoad;

        a.a("()");
        // AndroidX brings a newly added observer up to the owner's current state, so ON_CREATE is
        // still delivered if the activity was already created.
        activity.getLifecycle().addObserver(this);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private final void onCreate() {
        a.a("()");
        if (autoLoad) {
            loadAd();
        }
    }


    public final void loadAd() {
        ComponentActivity activity = this.activity;
        String adUnitId = adId;
        j.c.b.a.a.f adRequest = adMobRequest.getAdRequest();
        b loadCallback = new b() {
            @Override
            public void a(m_2 loadAdError) {
                j_2.e(loadAdError, "loadAdError");
                a.a("loadAdError = [" + loadAdError.b + "]");
                AdMobRewarded adMobRewarded = AdMobRewarded.this;
                if (adMobRewarded.autoLoad) {
                    int retries = adMobRewarded.retryCount;
                    // Failures seen at counts 0, 1 and 2 each trigger a reload, so at most three
                    // retries follow the first attempt; a failure at count 3 stops the chain.
                    if (retries <= 2) {
                        adMobRewarded.retryCount = retries + 1;
                        a.a(j_2.j("retry load: ", adMobRewarded.retryCount));
                        AdMobRewarded.this.loadAd();
                    }
                }
            }

            @Override
            public void b(Object obj) {
                j.c.b.a.a.c0.a rewardedAd = (j.c.b.a.a.c0.a) obj;
                j_2.e(rewardedAd, "rewardedAd");
                a.a("rewardedAd = [" + rewardedAd + "]");
            }
        };
        i.q.a.e(activity, "Context cannot be null.");
        i.q.a.e(adUnitId, "AdUnitId cannot be null.");
        i.q.a.e(adRequest, "AdRequest cannot be null.");
        i.q.a.e(loadCallback, "LoadCallback cannot be null.");
        yb0 rewardedLoader = new yb0(activity, adUnitId);
        gt requestData = adRequest.a;
        try {
            // lets the checked RemoteException be caught below
            if (false) {
                throw (RemoteException) null;
            }
            pb0 remoteLoader = rewardedLoader.a;
            // With no remote loader the request is dropped and neither callback runs.
            if (remoteLoader != null) {
                remoteLoader.i1(up.a.a(rewardedLoader.b, requestData), new bc0(loadCallback, rewardedLoader));
            }
        } catch (RemoteException e) {
            j.c.b.a.b.l.a.Q2("#007 Could not call remote method.", e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.autoLoad = enabled;
    }
}
