/*
 * Implements the billing Room database over two tables, WeldevoSkuDetails and purchase_table. It
 * supplies the open helper that creates, drops, validates and opens the schema, registers both
 * tables with the invalidation tracker, and hands out lazily built DAOs. RoomOpenHelper drives the
 * delegate in this order: createAllTables() for a new file, the migration hooks around an upgrade,
 * onValidateSchema() to compare the live tables with the expected ones, then onOpen(). The DAO
 * accessors share the instance's monitor, so each DAO is built at most once per database object.
 */
package pl.weldevo.gms.payments;

import android.content.Context;

import app.core.gms.billing.PurchaseDao;
import app.core.gms.billing.PurchaseDao_Impl;
import app.core.gms.billing.SkuDetailsDao;
import app.core.gms.billing.SkuDetailsDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * These fields are written only under the instance lock in the accessors below but are read
     * without it, which is why they are volatile.
     */
    public volatile PurchaseDao purchaseDao;
    public volatile SkuDetailsDao skuDetailsDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed to Delegate, 2, is the schema version, so a file at version 1 is
        // upgraded through the configured migrations such as Migration1To2. The first hash is the
        // one createAllTables() writes into room_master_table, and Room compares the stored value
        // with it when opening.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // This must name every table created in createAllTables(), or a stale table would
                // survive.
                _db.execSQL("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
                _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                // Each registered callback is only checked for null here; none of its methods is
                // called.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(LocalBillingDb_Impl.this.mCallbacks.get(index));
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                // This is the same null check as in dropAllTables(); no callback method runs on
                // creation.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(LocalBillingDb_Impl.this.mCallbacks.get(index));
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before the callbacks
                // run, so a callback that queries through this instance finds both ready.
                LocalBillingDb_Impl.this.mDatabase = _db;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(index).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns here must match the table descriptions built in onValidateSchema(), or
                // validation of a fresh database fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `priceAmountMicros` INTEGER, `priceCurrencyCode` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                // AUTOINCREMENT makes SQLite assign ids that are never reused, even after the row
                // with the highest id is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row holding the identity
                // hash, so running this again overwrites the row instead of adding one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f5c30d0466c520750fbcb661eb068d1')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration and removes the sync triggers that Room keeps for
                // full-text search tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity 9 equals the number of columns in WeldevoSkuDetails.
                HashMap<String, TableInfo.Column> skuDetailsColumns = new HashMap<>(9);
                // Each entry must agree with the CREATE statement in createAllTables(). sku and
                // isNoAds are true in the third argument, matching their NOT NULL, and sku alone has
                // 1 in the fourth, matching PRIMARY KEY(sku).
                skuDetailsColumns.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                skuDetailsColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("isNoAds", new TableInfo.Column("isNoAds", "INTEGER", true, 0, null, 1));
                skuDetailsColumns.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("priceAmountMicros", new TableInfo.Column("priceAmountMicros", "INTEGER", false, 0, null, 1));
                skuDetailsColumns.put("priceCurrencyCode", new TableInfo.Column("priceCurrencyCode", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> skuDetailsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> skuDetailsIndices = new HashSet<>(0);
                TableInfo skuDetailsInfo = new TableInfo("WeldevoSkuDetails", skuDetailsColumns, skuDetailsForeignKeys, skuDetailsIndices);
                // TableInfo.read collects the columns, foreign keys and indices of the live table,
                // and equals() compares them with the expected description.
                TableInfo skuDetailsExisting = TableInfo.read(_db, "WeldevoSkuDetails");
                // Returning on the first mismatch means purchase_table is checked only when
                // WeldevoSkuDetails matches. The message gives the expected and found descriptions
                // for the table that failed.
                if (!skuDetailsInfo.equals(skuDetailsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n Expected:\n" + skuDetailsInfo + "\n Found:\n" + skuDetailsExisting);
                }
                HashMap<String, TableInfo.Column> purchaseColumns = new HashMap<>(2);
                purchaseColumns.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                // id is flagged not null with primary key position 1, matching INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL; data is flagged not null only.
                purchaseColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> purchaseForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> purchaseIndices = new HashSet<>(0);
                TableInfo purchaseInfo = new TableInfo("purchase_table", purchaseColumns, purchaseForeignKeys, purchaseIndices);
                TableInfo purchaseExisting = TableInfo.read(_db, "purchase_table");
                if (!purchaseInfo.equals(purchaseExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n Expected:\n" + purchaseInfo + "\n Found:\n" + purchaseExisting);
                }
                // Both tables matched, so opening continues with onOpen().
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f5c30d0466c520750fbcb661eb068d1", "5c118cb6603c8d9adec5c6cb6578ba31");
        Context context = configuration.context;
        String name = configuration.name;
        // A null context fails with IllegalArgumentException before any file is opened.
        if (context != null) {
            FrameworkSQLiteOpenHelperFactory factory = (FrameworkSQLiteOpenHelperFactory) configuration.sqliteOpenHelperFactory;
            return new FrameworkSQLiteOpenHelper(context, name, openHelperCallback, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Both DAOs map to an empty list, so neither needs a type converter registered with the
        // builder.
        HashMap typeConvertersMap = new HashMap();
        typeConvertersMap.put(PurchaseDao.class, Collections.emptyList());
        typeConvertersMap.put(SkuDetailsDao.class, Collections.emptyList());
        return typeConvertersMap;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views. The tracker watches the two named
        // tables, so observers of either are notified after writes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "WeldevoSkuDetails", "purchase_table");
    }

    @Override // pl.weldevo.gms.payments.LocalBillingDb
    public SkuDetailsDao skuDetailsDao() {
        SkuDetailsDao dao;
        if (this.skuDetailsDao != null) {
            return this.skuDetailsDao;
        }
        synchronized (this) {
            if (this.skuDetailsDao == null) {
                this.skuDetailsDao = new SkuDetailsDao_Impl(this);
            }
            dao = this.skuDetailsDao;
        }
        return dao;
    }

    @Override // pl.weldevo.gms.payments.LocalBillingDb
    public PurchaseDao purchaseDao() {
        PurchaseDao dao;
        if (this.purchaseDao != null) {
            return this.purchaseDao;
        }
        synchronized (this) {
            if (this.purchaseDao == null) {
                this.purchaseDao = new PurchaseDao_Impl(this);
            }
            dao = this.purchaseDao;
        }
        return dao;
    }
}
