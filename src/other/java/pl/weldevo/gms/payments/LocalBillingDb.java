/*
 * Declares the Room database for billing data, with two DAOs and a migration from schema version 1
 * to 2 that adds two price columns to WeldevoSkuDetails.
 */
package pl.weldevo.gms.payments;

import app.core.gms.billing.PurchaseDao;
import app.core.gms.billing.SkuDetailsDao;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;

import m.m.b.j_2;

public abstract class LocalBillingDb extends RoomDatabase {
    /**
     * Volatile, so a value written by one thread is seen by the others.
     */
    public static volatile LocalBillingDb instance;
    public static final Companion Companion = new Companion(null);
    public static final Migration1To2 MIGRATION_1_2 = new Migration1To2();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }

    public abstract PurchaseDao purchaseDao();

    public abstract SkuDetailsDao skuDetailsDao();

    public static final class Migration1To2 extends Migration {
        Migration1To2() {
            super(1, 2);
        }

        @Override // androidx.room.migration.Migration
        public void migrate(SupportSQLiteDatabase database) {
            j_2.e(database, "database");
            // Rows that already exist take the DEFAULT clause, so after the upgrade each of them
            // holds priceAmountMicros 0.
            database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceAmountMicros INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceCurrencyCode TEXT DEFAULT ''");
        }
    }
}
