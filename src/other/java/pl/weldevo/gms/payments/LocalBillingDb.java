package pl.weldevo.gms.payments;

import app.core.gms.billing.PurchaseDao;
import app.core.gms.billing.SkuDetailsDao;

import i.r.o_2;

import m.m.b.f;
import m.m.b.j_2;

public abstract class LocalBillingDb extends o_2 {
    /**
     * The field is volatile, so a value written by one thread is visible to others.
     */
    public static volatile LocalBillingDb instance;
    public static final Companion Companion = new Companion(null);
    public static final Migration1To2 MIGRATION_1_2 = new Migration1To2();

    public static final class Companion {
        public Companion(f marker) {}
    }

    public abstract PurchaseDao purchaseDao();

    public abstract SkuDetailsDao skuDetailsDao();

    /**
     * This moves the schema from version 1 to 2. It must stay in step with the version 2 used by
     * LocalBillingDb_Impl.
     */
    public static final class Migration1To2 extends i.r.c0.a {
        Migration1To2() {
            super(1, 2);
        }

        @Override // i.r.c0.a
        public void a(i.t.a.b database) {
            j_2.e(database, "database");
            // The DEFAULT clauses give rows that already exist 0 and '' in the new columns.
            database.k("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceAmountMicros INTEGER DEFAULT 0");
            database.k("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceCurrencyCode TEXT DEFAULT ''");
        }
    }
}
