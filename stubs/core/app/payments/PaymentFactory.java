package core.app.payments;

import android.app.Activity;

/**
 * STAND-IN for the core library's payments factory: hands out the stand-in {@link PaymentManager}.
 */
public final class PaymentFactory {
    private PaymentFactory() {
    }

    public static PaymentManager create(Activity activity) {
        return new PaymentManager();
    }
}
