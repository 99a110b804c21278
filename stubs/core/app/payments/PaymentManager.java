package core.app.payments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the core library's payment manager (store billing cannot be had here). No store
 * is reached, so nothing is ever bought: every query and purchase answers unpaid. As from a
 * store, the answers come later, on the main thread.
 */
public class PaymentManager {
    /** SKUs the store reports as owned; no purchase can add one, so it stays empty. */
    static final Set<String> ownedSkus = new HashSet<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Answers with the owned purchases, then whether this SKU is bought. */
    public void checkPurchase(String sku, PaymentListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String owned : ownedSkus) {
            purchases.add(new Purchase(owned));
        }
        mainThread.post(() -> listener.onPurchasedItemsLoaded(purchases));
        answer(sku, listener);
    }

    /** No store takes the payment, so the item is bought only when it is owned already. */
    public void buy(String sku, Activity activity, PaymentListener listener) {
        answer(sku, listener);
    }

    public void onDestroy() {
    }

    private void answer(String sku, PaymentListener listener) {
        boolean owned = ownedSkus.contains(sku);
        mainThread.post(() -> {
            if (owned) {
                listener.onItemBought(sku);
            } else {
                listener.onItemNotBought(sku);
            }
        });
    }
}
