package pl.weldevo.gms.payments;

import android.content.Context;

import app.core.gms.billing.PurchaseDao;
import app.core.gms.billing.PurchaseDao_Impl;
import app.core.gms.billing.SkuDetailsDao;
import app.core.gms.billing.SkuDetailsDao_Impl;

import i.r.h_2;
import i.r.n_2;
import i.r.v;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    public volatile PurchaseDao purchaseDao;
    public volatile SkuDetailsDao skuDetailsDao;

    @Override // i.r.o_2
    public i.t.a.c e(h_2 configuration) {
        // The 2 here is the schema version, which Migration1To2 targets.
        v openHelperCallback = new v(configuration, new v.a(2) {
            @Override // i.r.v.a
            public void b(i.t.a.b _db) {
                // This must name every table created in a(), or a stale table would survive.
                _db.k("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
                _db.k("DROP TABLE IF EXISTS `purchase_table`");
                if (LocalBillingDb_Impl.this.h != null) {
                    int size = LocalBillingDb_Impl.this.h.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(LocalBillingDb_Impl.this.h.get(index));
                    }
                }
            }

            @Override // i.r.v.a
            public void c(i.t.a.b _db) {
                if (LocalBillingDb_Impl.this.h != null) {
                    int size = LocalBillingDb_Impl.this.h.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(LocalBillingDb_Impl.this.h.get(index));
                    }
                }
            }

            @Override // i.r.v.a
            public void d(i.t.a.b _db) {
                LocalBillingDb_Impl.this.a_4 = _db;
                LocalBillingDb_Impl.this.k(_db);
                if (LocalBillingDb_Impl.this.h != null) {
                    int size = LocalBillingDb_Impl.this.h.size();
                    for (int index = 0; index < size; index++) {
                        LocalBillingDb_Impl.this.h.get(index).a(_db);
                    }
                }
            }

            @Override // i.r.v.a
            public void a(i.t.a.b _db) {
                // The columns here must match the table descriptions built in g(), or validation
                // of a fresh database fails.
                _db.k("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `priceAmountMicros` INTEGER, `priceCurrencyCode` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                _db.k("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash is the same string passed as the first hash below. Change both
                // together whenever the schema changes.
                _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f5c30d0466c520750fbcb661eb068d1')");
            }

            @Override // i.r.v.a
            public void e(i.t.a.b _db) {
            }

            @Override // i.r.v.a
            public void f(i.t.a.b _db) {
                i.r.d0.b.a(_db);
            }

            @Override // i.r.v.a
            public v.b g(i.t.a.b _db) {
                // The capacity 9 equals the number of columns in WeldevoSkuDetails.
                HashMap<String, i.r.d0.c.a> skuDetailsColumns = new HashMap<>(9);
                // Each entry must agree with the CREATE statement in a(). sku and isNoAds are true
                // in the third argument, matching their NOT NULL, and sku alone has 1 in the
                // fourth, matching PRIMARY KEY(sku).
                skuDetailsColumns.put("sku", new i.r.d0.c.a("sku", "TEXT", true, 1, null, 1));
                skuDetailsColumns.put("type", new i.r.d0.c.a("type", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("isNoAds", new i.r.d0.c.a("isNoAds", "INTEGER", true, 0, null, 1));
                skuDetailsColumns.put("price", new i.r.d0.c.a("price", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("priceAmountMicros", new i.r.d0.c.a("priceAmountMicros", "INTEGER", false, 0, null, 1));
                skuDetailsColumns.put("priceCurrencyCode", new i.r.d0.c.a("priceCurrencyCode", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("title", new i.r.d0.c.a("title", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("description", new i.r.d0.c.a("description", "TEXT", false, 0, null, 1));
                skuDetailsColumns.put("originalJson", new i.r.d0.c.a("originalJson", "TEXT", false, 0, null, 1));
                HashSet<i.r.d0.c.b> skuDetailsForeignKeys = new HashSet<>(0);
                HashSet<i.r.d0.c.d> skuDetailsIndices = new HashSet<>(0);
                i.r.d0.c skuDetailsInfo = new i.r.d0.c("WeldevoSkuDetails", skuDetailsColumns, skuDetailsForeignKeys, skuDetailsIndices);
                i.r.d0.c skuDetailsExisting = i.r.d0.c.a(_db, "WeldevoSkuDetails");
                // The check stops at the first table whose read shape differs from the expected
                // one. Then purchase_table is not checked, and the message shows both shapes.
                if (!skuDetailsInfo.equals(skuDetailsExisting)) {
                    return new v.b(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n Expected:\n" + skuDetailsInfo + "\n Found:\n" + skuDetailsExisting);
                }
                HashMap<String, i.r.d0.c.a> purchaseColumns = new HashMap<>(2);
                purchaseColumns.put("data", new i.r.d0.c.a("data", "TEXT", true, 0, null, 1));
                // id has 1 in the fourth argument, matching its PRIMARY KEY in the CREATE
                // statement.
                purchaseColumns.put("id", new i.r.d0.c.a("id", "INTEGER", true, 1, null, 1));
                HashSet<i.r.d0.c.b> purchaseForeignKeys = new HashSet<>(0);
                HashSet<i.r.d0.c.d> purchaseIndices = new HashSet<>(0);
                i.r.d0.c purchaseInfo = new i.r.d0.c("purchase_table", purchaseColumns, purchaseForeignKeys, purchaseIndices);
                i.r.d0.c purchaseExisting = i.r.d0.c.a(_db, "purchase_table");
                if (!purchaseInfo.equals(purchaseExisting)) {
                    return new v.b(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n Expected:\n" + purchaseInfo + "\n Found:\n" + purchaseExisting);
                }
                return new v.b(true, null);
            }
        }, "3f5c30d0466c520750fbcb661eb068d1", "5c118cb6603c8d9adec5c6cb6578ba31");
        Context context = configuration.b;
        String name = configuration.c;
        // A null context is rejected with IllegalArgumentException before any helper is built.
        if (context != null) {
            i.t.a.g.c factory = (i.t.a.g.c) configuration.a;
            return new i.t.a.g.b(context, name, openHelperCallback, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override // i.r.o_2
    public Map<Class<?>, List<Class<?>>> g() {
        HashMap daoTypes = new HashMap();
        daoTypes.put(PurchaseDao.class, Collections.emptyList());
        daoTypes.put(SkuDetailsDao.class, Collections.emptyList());
        return daoTypes;
    }

    @Override // i.r.o_2
    public n_2 d() {
        // Both table names must be listed here, together with any table added later.
        return new n_2(this, new HashMap(0), new HashMap(0), "WeldevoSkuDetails", "purchase_table");
    }

    @Override // pl.weldevo.gms.payments.LocalBillingDb
    public SkuDetailsDao skuDetailsDao() {
        SkuDetailsDao dao;
        // The volatile field lets this unlocked read return a DAO only after it is fully
        // constructed.
        if (this.skuDetailsDao != null) {
            return this.skuDetailsDao;
        }
        // Locking on this and checking again means that concurrent first calls still create a
        // single SkuDetailsDao_Impl.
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
        // The same double-checked pattern as skuDetailsDao ensures only one PurchaseDao_Impl is
        // created.
        synchronized (this) {
            if (this.purchaseDao == null) {
                this.purchaseDao = new PurchaseDao_Impl(this);
            }
            dao = this.purchaseDao;
        }
        return dao;
    }
}
