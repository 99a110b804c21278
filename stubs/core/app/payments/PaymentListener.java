package core.app.payments;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * STAND-IN API of the core library's payments (a store billing service, which cannot be had
 * here): the answers of {@link PaymentManager}.
 */
public interface PaymentListener {
    void onPurchasedItemsLoaded(List<Purchase> purchases);

    void onItemBought(String sku);

    void onItemNotBought(String sku);

    void onPaymentsError(String message);
}
