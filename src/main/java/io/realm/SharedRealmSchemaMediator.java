/*
 * Binds 45 model classes to their helper classes, table names and schema info, and writes
 * instances of those classes into a Realm. Every method tests the class against the same list in
 * the same order, so a new model class must be added to each chain, to MODEL_CLASSES and to the
 * map that d builds. a copies an object graph into managed objects and returns them. k writes a
 * graph through native Table calls and returns the row key. m builds a proxy around a row, and o
 * refreshes embedded objects. a and k share a caller's HashMap from each source object to its copy
 * or key, so one source object yields one row.
 */
package io.realm;

import app.data.Address2;
import app.data.AddressRealmObj;
import app.data.AvailabilitySchedule2;
import app.data.BusinessDay;
import app.data.CategoryRealmObj;
import app.data.Choice;
import app.data.Coordinates;
import app.data.EncodedString;
import app.data.HolidaySchedule;
import app.data.ItemPriceRecord;
import app.data.ItemsSoldOut;
import app.data.KeyValueRealmObj;
import app.data.Language2;
import app.data.LanguageSettings;
import app.data.LabelRealmObj;
import app.data.LocaleRealmObj;
import app.data.LocalizedStringRealmObj;
import app.data.LocationSettingRealmObj;
import app.data.LoyaltyProgram;
import app.data.MenuCategoryRealmObj;
import app.data.MenuGroupRealmObj;
import app.data.MenuItem2;
import app.data.MenuItemRealmObj;
import app.data.NamedRank;
import app.data.NumericRange;
import app.data.OptionGroupList;
import app.data.OptionRealmObj;
import app.data.Order;
import app.data.OrderGroup;
import app.data.OrderItem2;
import app.data.OrderItemRealmObj;
import app.data.OrderLine;
import app.data.PaymentCard;
import app.data.PaymentCard2;
import app.data.PricingTiers;
import app.data.ProductImage;
import app.data.ProgramSnapshot;
import app.data.RestaurantProfile;
import app.data.ScheduleSlotRealmObj;
import app.data.SettingsRealmObj;
import app.data.StoreSettings;
import app.data.StoreSettings2;
import app.data.TextPair;
import app.data.TextTriple;
import app.data.UserProfile;
import com.lorlalin.shared.features.registration.signup.childs.SignUpInteropHelpers;
import helpers.BuilderHelpers;
import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only dispatches on the model class and forwards work to per-class helpers such as d4_2 or x2_2.
 * It keeps no instance state, only the static class set. A class that is missing from one chain
 * fails only in that method, by reaching its final throw. The failure therefore appears on the
 * first call that needs that class, not when the module is loaded.
 */
@RealmModule
class SharedRealmSchemaMediator extends io.realm.internal.m_2 {

    /**
     * Fixed set of the 45 model classes, built once when the class loads and handed out by f. Each
     * class appears exactly once, and the set holds the same classes that the chains in a, b, i,
     * k, l, m and o test for, and the same keys as the map from d.
     */
    public static final Set<Class<? extends i0_2>> MODEL_CLASSES;
    static {
        // The capacity of 45 equals the number of add calls below. The iteration order of the set
        // follows hashing, not the order of this listing, so no caller may depend on the order in
        // which classes come back from f.
        Set<Class<? extends i0_2>> modelClasses = new HashSet<Class<? extends i0_2>>(45);
        modelClasses.add(PricingTiers.class);
        modelClasses.add(NamedRank.class);
        modelClasses.add(TextPair.class);
        modelClasses.add(BusinessDay.class);
        modelClasses.add(OrderGroup.class);
        modelClasses.add(TextTriple.class);
        modelClasses.add(ItemPriceRecord.class);
        modelClasses.add(OptionGroupList.class);
        modelClasses.add(MenuItem2.class);
        modelClasses.add(StoreSettings.class);
        modelClasses.add(Address2.class);
        modelClasses.add(PaymentCard.class);
        modelClasses.add(LoyaltyProgram.class);
        modelClasses.add(OrderItem2.class);
        modelClasses.add(Language2.class);
        modelClasses.add(ScheduleSlotRealmObj.class);
        modelClasses.add(OrderItemRealmObj.class);
        modelClasses.add(LabelRealmObj.class);
        modelClasses.add(SettingsRealmObj.class);
        modelClasses.add(KeyValueRealmObj.class);
        modelClasses.add(StoreSettings2.class);
        modelClasses.add(MenuItemRealmObj.class);
        modelClasses.add(MenuGroupRealmObj.class);
        modelClasses.add(MenuCategoryRealmObj.class);
        modelClasses.add(LocalizedStringRealmObj.class);
        modelClasses.add(LocationSettingRealmObj.class);
        modelClasses.add(RestaurantProfile.class);
        modelClasses.add(LanguageSettings.class);
        modelClasses.add(ItemsSoldOut.class);
        modelClasses.add(HolidaySchedule.class);
        modelClasses.add(Coordinates.class);
        modelClasses.add(EncodedString.class);
        modelClasses.add(ProductImage.class);
        modelClasses.add(UserProfile.class);
        modelClasses.add(OrderLine.class);
        modelClasses.add(Order.class);
        modelClasses.add(PaymentCard2.class);
        modelClasses.add(ProgramSnapshot.class);
        modelClasses.add(NumericRange.class);
        modelClasses.add(Choice.class);
        modelClasses.add(AvailabilitySchedule2.class);
        modelClasses.add(OptionRealmObj.class);
        modelClasses.add(CategoryRealmObj.class);
        modelClasses.add(LocaleRealmObj.class);
        modelClasses.add(AddressRealmObj.class);
        // Only the unmodifiable view escapes the local variable, so the content is fixed once this
        // block ends. A caller of f that tries to add or remove a class gets
        // UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Takes nothing and sets nothing. Every method works only on static data and on its own
     * arguments, so one instance behaves like any other.
     */
    public SharedRealmSchemaMediator() {}

    /**
     * Copies obj into realm and returns the object to use in its place, choosing the branch by
     * model class. Thirteen classes are handled inline: the twelve that l marks true, plus
     * OrderGroup. The other 32 classes are forwarded to a static method of their helper, together
     * with the column info that realm.y.a returns for the class. update is passed on where a
     * helper or branch uses it. cache holds source-to-copy pairs for the whole graph, and flags
     * goes to each OsObjectBuilder. An unlisted class throws what m_2.e returns.
     */
    @Override
    public final i0_2 a(z_2 realm, i0_2 obj, boolean update, HashMap cache, Set flags) {
        // For an object implementing l_2, the branch is chosen by its direct superclass, so such
        // objects must sit one level below their model class. Any other object is matched by its
        // own class. A plain subclass of a model class that does not implement l_2 therefore
        // matches no branch and ends in the final throw.
        Class clazz = obj instanceof io.realm.internal.l_2 ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PricingTiers.class)) {
            // Delegated branch: the helper receives realm, the column info for PricingTiers, the
            // object, update, cache and flags, and does everything past that itself. Its result is
            // passed through clazz.cast so that it returns as i0_2.
            return (i0_2) clazz.cast(d4_2.h4(realm, (d4_2.a_2) realm.y.a(PricingTiers.class), (PricingTiers) obj, update, cache, flags));
        } else if (clazz.equals(NamedRank.class)) {
            // Inline copy of a NamedRank. Its steps repeat in the other inline branches for l-true
            // classes. If the object already belongs to this Realm, it is returned as is. If cache
            // holds an earlier copy, that copy is reused. Otherwise a row is built from the
            // getters and recorded in cache. update is never read here, so when a row is built it
            // is always a new row, never one matched by key.
            b4_2.a_2 columnInfo = (b4_2.a_2) realm.y.a(NamedRank.class);
            NamedRank namedRank = (NamedRank) obj;
            OsObjectSchemaInfo schemaInfo = b4_2.f;
            // Objects already managed by this Realm file are returned as they are
            if (namedRank instanceof io.realm.internal.l_2 && !l0_2.b4(namedRank)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) namedRank;
                // An object that implements l_2 but whose v3().d is null skips both checks below.
                // It is then copied exactly like a plain object, through the cache lookup and a
                // new row.
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    // The e fields of the two realms are compared by reference. A managed object
                    // whose realm holds a different e is refused with the thread message before
                    // anything is looked up or written.
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    // When the c values in the s field of both realms are equal, the object is
                    // returned unchanged and no cache entry is made. A managed object with the
                    // same e but a different c falls through and is copied like an unmanaged one.
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(namedRank);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            // cache is keyed by the source object itself. A hit means this instance was already
            // copied earlier in the same call graph, so the earlier copy is returned and no values
            // are written again.
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(namedRank);
            if (cachedProxy != null) {
                namedRank = (NamedRank) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(namedRank);
                if (cachedCopy != null) {
                    namedRank = (NamedRank) cachedCopy;
                } else {
                    // A row is built only when no earlier step returned. The builder receives one
                    // getter value per column key from columnInfo: X2() for e, X1() for f and v1()
                    // for g. builder.C() then yields the row, which goes to b4_2.g4. The result of
                    // g4 is what the caller gets back.
                    Table table = realm.N(NamedRank.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, namedRank.X2());
                    builder.k(columnInfo.f, namedRank.X1());
                    builder.z(columnInfo.g, namedRank.v1());
                    b4_2 managed = b4_2.g4(realm, builder.C());
                    // The copy is recorded under the source object before returning. A later
                    // reference to the same instance in the same graph then resolves to this
                    // managed object instead of creating a second row.
                    cache.put(namedRank, managed);
                    namedRank = managed;
                }
            }
            return (i0_2) clazz.cast(namedRank);
        } else if (clazz.equals(TextPair.class)) {
            z3_2.a_2 columnInfo = (z3_2.a_2) realm.y.a(TextPair.class);
            TextPair textPair = (TextPair) obj;
            OsObjectSchemaInfo schemaInfo = z3_2.e;
            if (textPair instanceof io.realm.internal.l_2 && !l0_2.b4(textPair)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) textPair;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(textPair);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(textPair);
            if (cachedProxy != null) {
                textPair = (TextPair) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(textPair);
                if (cachedCopy != null) {
                    textPair = (TextPair) cachedCopy;
                } else {
                    Table table = realm.N(TextPair.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, textPair.b());
                    builder.z(columnInfo.f, textPair.p());
                    z3_2 managed = z3_2.f4(realm, builder.C());
                    cache.put(textPair, managed);
                    textPair = managed;
                }
            }
            return (i0_2) clazz.cast(textPair);
        } else if (clazz.equals(BusinessDay.class)) {
            x3_2.a_2 columnInfo = (x3_2.a_2) realm.y.a(BusinessDay.class);
            BusinessDay businessDay = (BusinessDay) obj;
            OsObjectSchemaInfo schemaInfo = x3_2.e;
            if (businessDay instanceof io.realm.internal.l_2 && !l0_2.b4(businessDay)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) businessDay;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(businessDay);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(businessDay);
            if (cachedProxy != null) {
                businessDay = (BusinessDay) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(businessDay);
                if (cachedCopy != null) {
                    businessDay = (BusinessDay) cachedCopy;
                } else {
                    Table table = realm.N(BusinessDay.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, businessDay.k0());
                    builder.z(columnInfo.f, businessDay.s2());
                    x3_2 managed = x3_2.f4(realm, builder.C());
                    cache.put(businessDay, managed);
                    businessDay = managed;
                }
            }
            return (i0_2) clazz.cast(businessDay);
        } else if (clazz.equals(OrderGroup.class)) {
            v3_2.a_2 columnInfo = (v3_2.a_2) realm.y.a(OrderGroup.class);
            OrderGroup orderGroup = (OrderGroup) obj;
            OsObjectSchemaInfo schemaInfo = v3_2.h;
            if (orderGroup instanceof io.realm.internal.l_2 && !l0_2.b4(orderGroup)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) orderGroup;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(orderGroup);
                    }
                }
            }
            // The thread-local holder is kept in a variable because it is read twice: here, and
            // again when a newly inserted row is wrapped. Both reads run on the same thread, so
            // they reach the same holder.
            ThreadLocal contextHolder = a_2.x;
            a_2.b_2 objectContext = (a_2.b_2) contextHolder.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(orderGroup);
            if (cachedProxy != null) {
                orderGroup = (OrderGroup) cachedProxy;
            } else {
                // existing stays null unless update is set and table.d finds a row for key d() in
                // column h. updateExisting ends true only in that case. Example: update=true with
                // no matching row gives rowKey -1, so existing=null and updateExisting=false, and
                // the branch falls through to the insert path. Example: update=false skips the
                // lookup entirely and assigns false.
                v3_2 existing = null;
                boolean updateExisting;
                if (update) {
                    // Look up the row by its primary key
                    Table table = realm.N(OrderGroup.class);
                    long rowKey = table.d(columnInfo.h, orderGroup.d());
                    if (rowKey == -1L) {
                        existing = null;
                        updateExisting = false;
                    } else {
                        try {
                            // The proxy for the found row is built between b and a on the
                            // thread-local context, with defaults off and no excluded fields, the
                            // same order m uses. The finally block calls a even if the constructor
                            // throws. The proxy goes into cache at once, so a later lookup of this
                            // source in the same call returns it.
                            objectContext.b(realm, table.n(rowKey), columnInfo, false, Collections.emptyList());
                            existing = new v3_2();
                            cache.put(orderGroup, existing);
                        } finally {
                            objectContext.a();
                        }
                        updateExisting = update;
                    }
                } else {
                    updateExisting = update;
                }
                // schema is read once and serves both paths. On the update path it gives the
                // column info for OrderItemRealmObj. On the insert path it also gives the column
                // info for OrderGroup that is handed to the context.
                p0_2 schema = realm.y;
                // Update path: a fresh builder on the same table collects every column, including
                // key column h and item list g, and builder.K() is called once they are all in.
                // The method then returns existing, the proxy for the matched row, so no new row
                // is created on this path.
                if (updateExisting) {
                    Table table = realm.N(OrderGroup.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.k(columnInfo.e, orderGroup.c());
                    builder.z(columnInfo.f, orderGroup.e());
                    // Items are gathered into a new g0_2 before the builder receives the list, in
                    // source order. An item already in cache contributes its cached copy. Any
                    // other item goes through x2_2.t4 with update passed as true, whereas the
                    // insert path passes the caller's update. x2_2.t4 is the same helper that the
                    // OrderItemRealmObj branch of this method forwards to.
                    g0_2 items = orderGroup.l();
                    if (items != null) {
                        g0_2 managedItems = new g0_2<>();
                        for (int i = 0; i < items.size(); i++) {
                            OrderItemRealmObj item = (OrderItemRealmObj) items.get(i);
                            OrderItemRealmObj cachedItem = (OrderItemRealmObj) cache.get(item);
                            if (cachedItem != null) {
                                managedItems.add(cachedItem);
                            } else {
                                managedItems.add(x2_2.t4(realm, (x2_2.a_2) schema.a(OrderItemRealmObj.class), item, true, cache, flags));
                            }
                        }
                        builder.x(columnInfo.g, managedItems);
                    } else {
                        // A null item list still makes a call for column g, through
                        // BuilderHelpers.addEmptyList, rather than leaving g out of the builder's
                        // values.
                        BuilderHelpers.addEmptyList(builder, columnInfo.g);
                    }
                    builder.z(columnInfo.h, orderGroup.d());
                    builder.K();
                    orderGroup = existing;
                } else {
                    // Insert path: cache is checked again, then a row is built from c(), e() and
                    // the key d() only. The item list is not given to the builder. It is filled
                    // afterwards through the list that the new proxy returns from l().
                    io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(orderGroup);
                    if (cachedCopy != null) {
                        orderGroup = (OrderGroup) cachedCopy;
                    } else {
                        Table table = realm.N(OrderGroup.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.k(columnInfo.e, orderGroup.c());
                        builder.z(columnInfo.f, orderGroup.e());
                        builder.z(columnInfo.h, orderGroup.d());
                        // The row is wrapped in the same order m uses: the context takes the
                        // realm, the row and the column info for OrderGroup, then v3_2 is
                        // constructed, then a is called.
                        UncheckedRow row = builder.C();
                        a_2.b_2 rowContext = (a_2.b_2) contextHolder.get();
                        rowContext.b(realm, row, schema.a(OrderGroup.class), false, Collections.emptyList());
                        v3_2 managed = new v3_2();
                        rowContext.a();
                        // The proxy is cached before any item is copied. A lookup of this same
                        // source made while items are being copied therefore finds the new proxy
                        // instead of starting another copy.
                        cache.put(orderGroup, managed);
                        g0_2 items = orderGroup.l();
                        if (items != null) {
                            g0_2<OrderItemRealmObj> managedItems = managed.l();
                            // The managed list is cleared before items are added, so its contents
                            // match the source list position for position. Example: source [x, y]
                            // yields exactly two entries, the copy of x and then the copy of y. A
                            // null source list skips this block and leaves the list as the new row
                            // holds it.
                            managedItems.clear();
                            for (int i = 0; i < items.size(); i++) {
                                OrderItemRealmObj item = (OrderItemRealmObj) items.get(i);
                                OrderItemRealmObj cachedItem = (OrderItemRealmObj) cache.get(item);
                                if (cachedItem != null) {
                                    managedItems.add(cachedItem);
                                } else {
                                    // Here the caller's update flag is passed to x2_2.t4
                                    // unchanged, unlike the update path above, which passes true.
                                    managedItems.add(x2_2.t4(realm, (x2_2.a_2) schema.a(OrderItemRealmObj.class), item, update, cache, flags));
                                }
                            }
                        }
                        orderGroup = managed;
                    }
                }
            }
            return (i0_2) clazz.cast(orderGroup);
        } else if (clazz.equals(TextTriple.class)) {
            t3_2.a_2 columnInfo = (t3_2.a_2) realm.y.a(TextTriple.class);
            TextTriple textTriple = (TextTriple) obj;
            OsObjectSchemaInfo schemaInfo = t3_2.f;
            if (textTriple instanceof io.realm.internal.l_2 && !l0_2.b4(textTriple)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) textTriple;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(textTriple);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(textTriple);
            if (cachedProxy != null) {
                textTriple = (TextTriple) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(textTriple);
                if (cachedCopy != null) {
                    textTriple = (TextTriple) cachedCopy;
                } else {
                    Table table = realm.N(TextTriple.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, textTriple.o());
                    builder.z(columnInfo.f, textTriple.U1());
                    builder.z(columnInfo.g, textTriple.Y0());
                    t3_2 managed = t3_2.g4(realm, builder.C());
                    cache.put(textTriple, managed);
                    textTriple = managed;
                }
            }
            return (i0_2) clazz.cast(textTriple);
        } else if (clazz.equals(ItemPriceRecord.class)) {
            r3_2.a_2 columnInfo = (r3_2.a_2) realm.y.a(ItemPriceRecord.class);
            ItemPriceRecord priceRecord = (ItemPriceRecord) obj;
            OsObjectSchemaInfo schemaInfo = r3_2.h;
            if (priceRecord instanceof io.realm.internal.l_2 && !l0_2.b4(priceRecord)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) priceRecord;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(priceRecord);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(priceRecord);
            if (cachedProxy != null) {
                priceRecord = (ItemPriceRecord) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(priceRecord);
                if (cachedCopy != null) {
                    priceRecord = (ItemPriceRecord) cachedCopy;
                } else {
                    Table table = realm.N(ItemPriceRecord.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, priceRecord.z0());
                    builder.f(columnInfo.f, priceRecord.A0());
                    builder.f(columnInfo.g, priceRecord.v0());
                    builder.z(columnInfo.h, priceRecord.b());
                    builder.k(columnInfo.i, priceRecord.S1());
                    r3_2 managed = r3_2.i4(realm, builder.C());
                    cache.put(priceRecord, managed);
                    priceRecord = managed;
                }
            }
            return (i0_2) clazz.cast(priceRecord);
        } else if (clazz.equals(OptionGroupList.class)) {
            p3_2.a_2 columnInfo = (p3_2.a_2) realm.y.a(OptionGroupList.class);
            OptionGroupList optionGroupList = (OptionGroupList) obj;
            OsObjectSchemaInfo schemaInfo = p3_2.e;
            if (optionGroupList instanceof io.realm.internal.l_2 && !l0_2.b4(optionGroupList)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) optionGroupList;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(optionGroupList);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(optionGroupList);
            if (cachedProxy != null) {
                optionGroupList = (OptionGroupList) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(optionGroupList);
                if (cachedCopy != null) {
                    optionGroupList = (OptionGroupList) cachedCopy;
                } else {
                    Table table = realm.N(OptionGroupList.class);
                    p3_2 managed = p3_2.f4(realm, new OsObjectBuilder(table, flags).C());
                    cache.put(optionGroupList, managed);
                    // Options are OptionRealmObj objects, a class that l marks false, so they are
                    // not copied inline. An uncached option goes through z0_2.j4 with the caller's
                    // update, the same helper the OptionRealmObj branch uses. The list is cleared
                    // first, then options are added in source order. A null source list leaves the
                    // new row's list untouched.
                    g0_2 options = optionGroupList.v();
                    if (options != null) {
                        g0_2<OptionRealmObj> managedOptions = managed.v();
                        managedOptions.clear();
                        for (int i = 0; i < options.size(); i++) {
                            OptionRealmObj option = (OptionRealmObj) options.get(i);
                            OptionRealmObj cachedOption = (OptionRealmObj) cache.get(option);
                            if (cachedOption != null) {
                                managedOptions.add(cachedOption);
                            } else {
                                managedOptions.add(z0_2.j4(realm, (z0_2.a_2) realm.y.a(OptionRealmObj.class), option, update, cache, flags));
                            }
                        }
                    }
                    optionGroupList = managed;
                }
            }
            return (i0_2) clazz.cast(optionGroupList);
        } else if (clazz.equals(MenuItem2.class)) {
            // MenuItem2 is forwarded with update. Every delegated branch that passes update is for
            // one of the 23 classes that j matches.
            return (i0_2) clazz.cast(n3_2.o4(realm, (n3_2.a_2) realm.y.a(MenuItem2.class), (MenuItem2) obj, update, cache, flags));
        } else if (clazz.equals(StoreSettings.class)) {
            l3_2.a_2 columnInfo = (l3_2.a_2) realm.y.a(StoreSettings.class);
            StoreSettings storeSettings = (StoreSettings) obj;
            OsObjectSchemaInfo schemaInfo = l3_2.s;
            if (storeSettings instanceof io.realm.internal.l_2 && !l0_2.b4(storeSettings)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) storeSettings;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(storeSettings);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(storeSettings);
            if (cachedProxy != null) {
                storeSettings = (StoreSettings) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(storeSettings);
                if (cachedCopy != null) {
                    storeSettings = (StoreSettings) cachedCopy;
                } else {
                    Table table = realm.N(StoreSettings.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.c(columnInfo.e, storeSettings.d2());
                    builder.c(columnInfo.f, storeSettings.M1());
                    builder.c(columnInfo.g, storeSettings.y1());
                    builder.c(columnInfo.h, storeSettings.E2());
                    builder.c(columnInfo.i, storeSettings.j3());
                    builder.c(columnInfo.j, storeSettings.c1());
                    builder.c(columnInfo.k, storeSettings.s0());
                    builder.c(columnInfo.l, storeSettings.b2());
                    builder.c(columnInfo.m, storeSettings.U3());
                    builder.c(columnInfo.n, storeSettings.s1());
                    builder.c(columnInfo.o, storeSettings.l1());
                    builder.z(columnInfo.p, storeSettings.Q3());
                    builder.c(columnInfo.q, storeSettings.O2());
                    builder.z(columnInfo.r, storeSettings.T1());
                    builder.c(columnInfo.s, storeSettings.c3());
                    builder.c(columnInfo.t, storeSettings.o1());
                    l3_2 managed = l3_2.t4(realm, builder.C());
                    cache.put(storeSettings, managed);
                    storeSettings = managed;
                }
            }
            return (i0_2) clazz.cast(storeSettings);
        } else if (clazz.equals(Address2.class)) {
            // Address2, PaymentCard, LoyaltyProgram and OrderItem2 each pass update on unchanged.
            // Each helper has its own method name, so a method name in one branch says nothing
            // about the name in the next.
            return (i0_2) clazz.cast(j3_2.l4(realm, (j3_2.a_2) realm.y.a(Address2.class), (Address2) obj, update, cache, flags));
        } else if (clazz.equals(PaymentCard.class)) {
            return (i0_2) clazz.cast(h3_2.p4(realm, (h3_2.a_2) realm.y.a(PaymentCard.class), (PaymentCard) obj, update, cache, flags));
        } else if (clazz.equals(LoyaltyProgram.class)) {
            return (i0_2) clazz.cast(f3_2.O4(realm, (f3_2.a_2) realm.y.a(LoyaltyProgram.class), (LoyaltyProgram) obj, update, cache, flags));
        } else if (clazz.equals(OrderItem2.class)) {
            return (i0_2) clazz.cast(d3_2.v4(realm, (d3_2.a_2) realm.y.a(OrderItem2.class), (OrderItem2) obj, update, cache, flags));
        } else if (clazz.equals(Language2.class)) {
            b3_2.a_2 columnInfo = (b3_2.a_2) realm.y.a(Language2.class);
            Language2 language = (Language2) obj;
            OsObjectSchemaInfo schemaInfo = b3_2.e;
            if (language instanceof io.realm.internal.l_2 && !l0_2.b4(language)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) language;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(language);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(language);
            if (cachedProxy != null) {
                language = (Language2) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(language);
                if (cachedCopy != null) {
                    language = (Language2) cachedCopy;
                } else {
                    Table table = realm.N(Language2.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, language.h());
                    builder.z(columnInfo.f, language.b());
                    b3_2 managed = b3_2.f4(realm, builder.C());
                    cache.put(language, managed);
                    language = managed;
                }
            }
            return (i0_2) clazz.cast(language);
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            return (i0_2) clazz.cast(z2_2.n4(realm, (z2_2.a_2) realm.y.a(ScheduleSlotRealmObj.class), (ScheduleSlotRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            // OrderItemRealmObj is forwarded to x2_2.t4, the same helper the OrderGroup branch
            // calls for each of its uncached items, with the same column info lookup.
            return (i0_2) clazz.cast(x2_2.t4(realm, (x2_2.a_2) realm.y.a(OrderItemRealmObj.class), (OrderItemRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(LabelRealmObj.class)) {
            // LabelRealmObj follows the NamedRank steps with three columns: e from u1(), f from
            // x1() and g from H1(). The built row goes to v2.g4.
            v2.a_2 columnInfo = (v2.a_2) realm.y.a(LabelRealmObj.class);
            LabelRealmObj label = (LabelRealmObj) obj;
            OsObjectSchemaInfo schemaInfo = v2.f;
            if (label instanceof io.realm.internal.l_2 && !l0_2.b4(label)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) label;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(label);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(label);
            if (cachedProxy != null) {
                label = (LabelRealmObj) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(label);
                if (cachedCopy != null) {
                    label = (LabelRealmObj) cachedCopy;
                } else {
                    Table table = realm.N(LabelRealmObj.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, label.u1());
                    builder.z(columnInfo.f, label.x1());
                    builder.z(columnInfo.g, label.H1());
                    v2 managed = v2.g4(realm, builder.C());
                    cache.put(label, managed);
                    label = managed;
                }
            }
            return (i0_2) clazz.cast(label);
        } else if (clazz.equals(SettingsRealmObj.class)) {
            // SettingsRealmObj is forwarded without update. It is the only class that l marks
            // false and j does not match. The nine other calls without update are all for classes
            // that l marks true.
            return (i0_2) clazz.cast(t2_2.n4(realm, (t2_2.a_2) realm.y.a(SettingsRealmObj.class), (SettingsRealmObj) obj, cache, flags));
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            // KeyValueRealmObj follows the NamedRank steps with two columns: e from a1() and f
            // from p(). The built row goes to r2_2.g4.
            r2_2.a_2 columnInfo = (r2_2.a_2) realm.y.a(KeyValueRealmObj.class);
            KeyValueRealmObj keyValue = (KeyValueRealmObj) obj;
            OsObjectSchemaInfo schemaInfo = r2_2.e;
            if (keyValue instanceof io.realm.internal.l_2 && !l0_2.b4(keyValue)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) keyValue;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(keyValue);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(keyValue);
            if (cachedProxy != null) {
                keyValue = (KeyValueRealmObj) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(keyValue);
                if (cachedCopy != null) {
                    keyValue = (KeyValueRealmObj) cachedCopy;
                } else {
                    Table table = realm.N(KeyValueRealmObj.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, keyValue.a1());
                    builder.z(columnInfo.f, keyValue.p());
                    r2_2 managed = r2_2.g4(realm, builder.C());
                    cache.put(keyValue, managed);
                    keyValue = managed;
                }
            }
            return (i0_2) clazz.cast(keyValue);
        } else if (clazz.equals(StoreSettings2.class)) {
            return (i0_2) clazz.cast(p2_2.o4(realm, (p2_2.a_2) realm.y.a(StoreSettings2.class), (StoreSettings2) obj, update, cache, flags));
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            // MenuItemRealmObj, MenuGroupRealmObj and MenuCategoryRealmObj are forwarded with
            // update. k writes MenuGroupRealmObj inline but forwards the other two. A column
            // change to MenuGroupRealmObj therefore involves both the inline branch in k and the
            // l2_2.h4 call made here.
            return (i0_2) clazz.cast(n2.B4(realm, (n2.a_2) realm.y.a(MenuItemRealmObj.class), (MenuItemRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            return (i0_2) clazz.cast(l2_2.h4(realm, (l2_2.a_2) realm.y.a(MenuGroupRealmObj.class), (MenuGroupRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            return (i0_2) clazz.cast(j2.q4(realm, (j2.a_2) realm.y.a(MenuCategoryRealmObj.class), (MenuCategoryRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            // LocalizedStringRealmObj follows the NamedRank steps with three columns: e from b(),
            // f from j() and g from h(). The built row goes to h2_2.g4.
            h2_2.a_2 columnInfo = (h2_2.a_2) realm.y.a(LocalizedStringRealmObj.class);
            LocalizedStringRealmObj localizedString = (LocalizedStringRealmObj) obj;
            OsObjectSchemaInfo schemaInfo = h2_2.f;
            if (localizedString instanceof io.realm.internal.l_2 && !l0_2.b4(localizedString)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) localizedString;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(localizedString);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(localizedString);
            if (cachedProxy != null) {
                localizedString = (LocalizedStringRealmObj) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(localizedString);
                if (cachedCopy != null) {
                    localizedString = (LocalizedStringRealmObj) cachedCopy;
                } else {
                    Table table = realm.N(LocalizedStringRealmObj.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, localizedString.b());
                    builder.z(columnInfo.f, localizedString.j());
                    builder.z(columnInfo.g, localizedString.h());
                    h2_2 managed = h2_2.g4(realm, builder.C());
                    cache.put(localizedString, managed);
                    localizedString = managed;
                }
            }
            return (i0_2) clazz.cast(localizedString);
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            // LocationSettingRealmObj copies four columns, e to h, from L0(), F0(), E0() and e().
            // k's RestaurantProfile branch writes the same four getters into the same four columns
            // when it creates these objects embedded in list A.
            f2_2.a_2 columnInfo = (f2_2.a_2) realm.y.a(LocationSettingRealmObj.class);
            LocationSettingRealmObj locationSetting = (LocationSettingRealmObj) obj;
            OsObjectSchemaInfo schemaInfo = f2_2.g;
            if (locationSetting instanceof io.realm.internal.l_2 && !l0_2.b4(locationSetting)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) locationSetting;
                if (proxy.v3().d != null) {
                    a_2 otherRealm = proxy.v3().d;
                    if (otherRealm.e != realm.e) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.s.c.equals(realm.s.c)) {
                        return (i0_2) clazz.cast(locationSetting);
                    }
                }
            }
            a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
            io.realm.internal.l_2 cachedProxy = (io.realm.internal.l_2) cache.get(locationSetting);
            if (cachedProxy != null) {
                locationSetting = (LocationSettingRealmObj) cachedProxy;
            } else {
                io.realm.internal.l_2 cachedCopy = (io.realm.internal.l_2) cache.get(locationSetting);
                if (cachedCopy != null) {
                    locationSetting = (LocationSettingRealmObj) cachedCopy;
                } else {
                    Table table = realm.N(LocationSettingRealmObj.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.z(columnInfo.e, locationSetting.L0());
                    builder.z(columnInfo.f, locationSetting.F0());
                    builder.z(columnInfo.g, locationSetting.E0());
                    builder.z(columnInfo.h, locationSetting.e());
                    f2_2 managed = f2_2.h4(realm, builder.C());
                    cache.put(locationSetting, managed);
                    locationSetting = managed;
                }
            }
            return (i0_2) clazz.cast(locationSetting);
        } else if (clazz.equals(RestaurantProfile.class)) {
            // RestaurantProfile's copy is left entirely to d2.F4. k, by contrast, writes the same
            // class inline, column by column and child by child.
            return (i0_2) clazz.cast(d2.F4(realm, (d2.a_2) realm.y.a(RestaurantProfile.class), (RestaurantProfile) obj, update, cache, flags));
        } else if (clazz.equals(LanguageSettings.class)) {
            // From here on, each branch without update is for a class that l marks true. Those
            // helpers take cache and flags only, and k refuses to write such a class alone.
            return (i0_2) clazz.cast(b2_2.i4(realm, (b2_2.a_2) realm.y.a(LanguageSettings.class), (LanguageSettings) obj, cache, flags));
        } else if (clazz.equals(ItemsSoldOut.class)) {
            return (i0_2) clazz.cast(z1_2.g4(realm, (z1_2.a_2) realm.y.a(ItemsSoldOut.class), (ItemsSoldOut) obj, cache, flags));
        } else if (clazz.equals(HolidaySchedule.class)) {
            // HolidaySchedule is forwarded to x1_2.s4 with update. k uses x1_2.t4 both for a
            // standalone HolidaySchedule and for each holiday in RestaurantProfile's list.
            return (i0_2) clazz.cast(x1_2.s4(realm, (x1_2.a_2) realm.y.a(HolidaySchedule.class), (HolidaySchedule) obj, update, cache, flags));
        } else if (clazz.equals(Coordinates.class)) {
            return (i0_2) clazz.cast(v1_2.f4(realm, (v1_2.a_2) realm.y.a(Coordinates.class), (Coordinates) obj, cache, flags));
        } else if (clazz.equals(EncodedString.class)) {
            return (i0_2) clazz.cast(t1_2.e4(realm, (t1_2.a_2) realm.y.a(EncodedString.class), (EncodedString) obj, cache, flags));
        } else if (clazz.equals(ProductImage.class)) {
            return (i0_2) clazz.cast(r1_2.h4(realm, (r1_2.a_2) realm.y.a(ProductImage.class), (ProductImage) obj, cache, flags));
        } else if (clazz.equals(UserProfile.class)) {
            return (i0_2) clazz.cast(p1_2.t4(realm, (p1_2.a_2) realm.y.a(UserProfile.class), (UserProfile) obj, cache, flags));
        } else if (clazz.equals(OrderLine.class)) {
            return (i0_2) clazz.cast(n1_2.i4(realm, (n1_2.a_2) realm.y.a(OrderLine.class), (OrderLine) obj, cache, flags));
        } else if (clazz.equals(Order.class)) {
            return (i0_2) clazz.cast(l1_2.C4(realm, (l1_2.a_2) realm.y.a(Order.class), (Order) obj, update, cache, flags));
        } else if (clazz.equals(PaymentCard2.class)) {
            return (i0_2) clazz.cast(j1_2.w4(realm, (j1_2.a_2) realm.y.a(PaymentCard2.class), (PaymentCard2) obj, update, cache, flags));
        } else if (clazz.equals(ProgramSnapshot.class)) {
            return (i0_2) clazz.cast(h1_2.g4(realm, (h1_2.a_2) realm.y.a(ProgramSnapshot.class), (ProgramSnapshot) obj, update, cache, flags));
        } else if (clazz.equals(NumericRange.class)) {
            return (i0_2) clazz.cast(f1_2.j4(realm, (f1_2.a_2) realm.y.a(NumericRange.class), (NumericRange) obj, update, cache, flags));
        } else if (clazz.equals(Choice.class)) {
            return (i0_2) clazz.cast(d1_2.g4(realm, (d1_2.a_2) realm.y.a(Choice.class), (Choice) obj, update, cache, flags));
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            return (i0_2) clazz.cast(b1_2.g4(realm, (b1_2.a_2) realm.y.a(AvailabilitySchedule2.class), (AvailabilitySchedule2) obj, cache, flags));
        } else if (clazz.equals(OptionRealmObj.class)) {
            return (i0_2) clazz.cast(z0_2.j4(realm, (z0_2.a_2) realm.y.a(OptionRealmObj.class), (OptionRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(CategoryRealmObj.class)) {
            return (i0_2) clazz.cast(x0_2.i4(realm, (x0_2.a_2) realm.y.a(CategoryRealmObj.class), (CategoryRealmObj) obj, update, cache, flags));
        } else if (clazz.equals(LocaleRealmObj.class)) {
            return (i0_2) clazz.cast(v0_2.f4(realm, (v0_2.a_2) realm.y.a(LocaleRealmObj.class), (LocaleRealmObj) obj, cache, flags));
        } else if (clazz.equals(AddressRealmObj.class)) {
            // AddressRealmObj is forwarded to t0_2.p4 with update. k writes the same class through
            // t0_2.q4, whether it arrives alone or as the address link of a RestaurantProfile.
            return (i0_2) clazz.cast(t0_2.p4(realm, (t0_2.a_2) realm.y.a(AddressRealmObj.class), (AddressRealmObj) obj, update, cache, flags));
        } else {
            // Reached for a class outside the 45, including a subclass that does not implement
            // l_2. The thrown value is whatever m_2.e returns for that class.
            throw io.realm.internal.m_2.e(clazz);
        }
    }

    /**
     * Creates the column info object for one model class by constructing the a_2 type of that
     * class from schemaInfo. The column keys that a and k read, such as columnInfo.e, are fields
     * of these objects. A null class throws NullPointerException before any comparison. An
     * unlisted class throws what m_2.e returns, and each call builds a new object.
     */
    @Override
    public final io.realm.internal.c_2 b(Class<? extends i0_2> clazz, OsSchemaInfo schemaInfo) {
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (clazz.equals(PricingTiers.class)) {
            // The static field read here is the same one that d puts into its map for this class.
            // Across all 45 branches, b and d pair each class with the same field. Example:
            // OrderGroup is paired with v3_2.h, the field the OrderGroup branches of a and k also
            // read.
            OsObjectSchemaInfo expected = d4_2.h;
            return new d4_2.a_2(schemaInfo);
        } else if (clazz.equals(NamedRank.class)) {
            OsObjectSchemaInfo expected = b4_2.f;
            return new b4_2.a_2(schemaInfo);
        } else if (clazz.equals(TextPair.class)) {
            OsObjectSchemaInfo expected = z3_2.e;
            return new z3_2.a_2(schemaInfo);
        } else if (clazz.equals(BusinessDay.class)) {
            OsObjectSchemaInfo expected = x3_2.e;
            return new x3_2.a_2(schemaInfo);
        } else if (clazz.equals(OrderGroup.class)) {
            OsObjectSchemaInfo expected = v3_2.h;
            return new v3_2.a_2(schemaInfo);
        } else if (clazz.equals(TextTriple.class)) {
            OsObjectSchemaInfo expected = t3_2.f;
            return new t3_2.a_2(schemaInfo);
        } else if (clazz.equals(ItemPriceRecord.class)) {
            OsObjectSchemaInfo expected = r3_2.h;
            return new r3_2.a_2(schemaInfo);
        } else if (clazz.equals(OptionGroupList.class)) {
            OsObjectSchemaInfo expected = p3_2.e;
            return new p3_2.a_2(schemaInfo);
        } else if (clazz.equals(MenuItem2.class)) {
            OsObjectSchemaInfo expected = n3_2.o;
            return new n3_2.a_2(schemaInfo);
        } else if (clazz.equals(StoreSettings.class)) {
            OsObjectSchemaInfo expected = l3_2.s;
            return new l3_2.a_2(schemaInfo);
        } else if (clazz.equals(Address2.class)) {
            OsObjectSchemaInfo expected = j3_2.k;
            return new j3_2.a_2(schemaInfo);
        } else if (clazz.equals(PaymentCard.class)) {
            OsObjectSchemaInfo expected = h3_2.o;
            return new h3_2.a_2(schemaInfo);
        } else if (clazz.equals(LoyaltyProgram.class)) {
            // The static field names differ from helper to helper: Q for f3_2, y for d3_2 and L
            // for d2. The field for a new class must therefore match the one given in d's map, not
            // be copied from a neighbouring branch.
            OsObjectSchemaInfo expected = f3_2.Q;
            return new f3_2.a_2(schemaInfo);
        } else if (clazz.equals(OrderItem2.class)) {
            OsObjectSchemaInfo expected = d3_2.y;
            return new d3_2.a_2(schemaInfo);
        } else if (clazz.equals(Language2.class)) {
            OsObjectSchemaInfo expected = b3_2.e;
            return new b3_2.a_2(schemaInfo);
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            OsObjectSchemaInfo expected = z2_2.m;
            return new z2_2.a_2(schemaInfo);
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            OsObjectSchemaInfo expected = x2_2.u;
            return new x2_2.a_2(schemaInfo);
        } else if (clazz.equals(LabelRealmObj.class)) {
            OsObjectSchemaInfo expected = v2.f;
            return new v2.a_2(schemaInfo);
        } else if (clazz.equals(SettingsRealmObj.class)) {
            OsObjectSchemaInfo expected = t2_2.m;
            return new t2_2.a_2(schemaInfo);
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            OsObjectSchemaInfo expected = r2_2.e;
            return new r2_2.a_2(schemaInfo);
        } else if (clazz.equals(StoreSettings2.class)) {
            OsObjectSchemaInfo expected = p2_2.p;
            return new p2_2.a_2(schemaInfo);
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            OsObjectSchemaInfo expected = n2.I;
            return new n2.a_2(schemaInfo);
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            OsObjectSchemaInfo expected = l2_2.h;
            return new l2_2.a_2(schemaInfo);
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            OsObjectSchemaInfo expected = j2.r;
            return new j2.a_2(schemaInfo);
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            OsObjectSchemaInfo expected = h2_2.f;
            return new h2_2.a_2(schemaInfo);
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            OsObjectSchemaInfo expected = f2_2.g;
            return new f2_2.a_2(schemaInfo);
        } else if (clazz.equals(RestaurantProfile.class)) {
            OsObjectSchemaInfo expected = d2.L;
            return new d2.a_2(schemaInfo);
        } else if (clazz.equals(LanguageSettings.class)) {
            OsObjectSchemaInfo expected = b2_2.h;
            return new b2_2.a_2(schemaInfo);
        } else if (clazz.equals(ItemsSoldOut.class)) {
            OsObjectSchemaInfo expected = z1_2.i;
            return new z1_2.a_2(schemaInfo);
        } else if (clazz.equals(HolidaySchedule.class)) {
            OsObjectSchemaInfo expected = x1_2.r;
            return new x1_2.a_2(schemaInfo);
        } else if (clazz.equals(Coordinates.class)) {
            OsObjectSchemaInfo expected = v1_2.e;
            return new v1_2.a_2(schemaInfo);
        } else if (clazz.equals(EncodedString.class)) {
            OsObjectSchemaInfo expected = t1_2.d;
            return new t1_2.a_2(schemaInfo);
        } else if (clazz.equals(ProductImage.class)) {
            OsObjectSchemaInfo expected = r1_2.g;
            return new r1_2.a_2(schemaInfo);
        } else if (clazz.equals(UserProfile.class)) {
            OsObjectSchemaInfo expected = p1_2.s;
            return new p1_2.a_2(schemaInfo);
        } else if (clazz.equals(OrderLine.class)) {
            OsObjectSchemaInfo expected = n1_2.h;
            return new n1_2.a_2(schemaInfo);
        } else if (clazz.equals(Order.class)) {
            OsObjectSchemaInfo expected = l1_2.E;
            return new l1_2.a_2(schemaInfo);
        } else if (clazz.equals(PaymentCard2.class)) {
            OsObjectSchemaInfo expected = j1_2.w;
            return new j1_2.a_2(schemaInfo);
        } else if (clazz.equals(ProgramSnapshot.class)) {
            OsObjectSchemaInfo expected = h1_2.g;
            return new h1_2.a_2(schemaInfo);
        } else if (clazz.equals(NumericRange.class)) {
            OsObjectSchemaInfo expected = f1_2.i;
            return new f1_2.a_2(schemaInfo);
        } else if (clazz.equals(Choice.class)) {
            OsObjectSchemaInfo expected = d1_2.f;
            return new d1_2.a_2(schemaInfo);
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            OsObjectSchemaInfo expected = b1_2.f;
            return new b1_2.a_2(schemaInfo);
        } else if (clazz.equals(OptionRealmObj.class)) {
            OsObjectSchemaInfo expected = z0_2.i;
            return new z0_2.a_2(schemaInfo);
        } else if (clazz.equals(CategoryRealmObj.class)) {
            OsObjectSchemaInfo expected = x0_2.i;
            return new x0_2.a_2(schemaInfo);
        } else if (clazz.equals(LocaleRealmObj.class)) {
            OsObjectSchemaInfo expected = v0_2.e;
            return new v0_2.a_2(schemaInfo);
        } else if (clazz.equals(AddressRealmObj.class)) {
            OsObjectSchemaInfo expected = t0_2.o;
            return new t0_2.a_2(schemaInfo);
        } else {
            throw io.realm.internal.m_2.e(clazz);
        }
    }

    /**
     * Turns a table name back into its model class, the inverse of i. Names are matched exactly
     * and case-sensitively. Null or an empty string throws NullPointerException, and any other
     * unknown name throws RealmException with the name in its message. Table names do not follow
     * class names: "MenuRealmObj" gives StoreSettings2 and "PlanRealmObj" gives Address2, so every
     * pair must be edited together with i.
     */
    @Override
    public final Class<? extends i0_2> c(String tableName) {
        if (tableName == null || tableName.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        // Names are tested in the fixed order shown, and since they are all distinct, the order
        // only affects how many comparisons run. Example: "AddressRealmObj" matches only after 44
        // failed comparisons.
        if (tableName.equals("UnavailableItemsRealmObj")) {
            return PricingTiers.class;
        } else if (tableName.equals("UnavailableItemRealmObj")) {
            return NamedRank.class;
        } else if (tableName.equals("SettingRealmObj")) {
            return TextPair.class;
        } else if (tableName.equals("RotationalDateRealmObj")) {
            return BusinessDay.class;
        } else if (tableName.equals("RestaurantOptionGroupsRealmObj")) {
            return OrderGroup.class;
        } else if (tableName.equals("ReferralDataRealmObj")) {
            return TextTriple.class;
        } else if (tableName.equals("RedeemLevelRealmObj")) {
            return ItemPriceRecord.class;
        } else if (tableName.equals("ProfilePreferencesRealmObj")) {
            return OptionGroupList.class;
        } else if (tableName.equals("PriceReferenceRealmObj")) {
            return MenuItem2.class;
        } else if (tableName.equals("PreferencesRealmObj")) {
            return StoreSettings.class;
        } else if (tableName.equals("PlanRealmObj")) {
            return Address2.class;
        } else if (tableName.equals("PaymentCardRealmObj")) {
            return PaymentCard.class;
        } else if (tableName.equals("PaymentCardProgramRealmObj")) {
            return LoyaltyProgram.class;
        } else if (tableName.equals("OptionReferenceRealmObj")) {
            return OrderItem2.class;
        } else if (tableName.equals("OptionLocalizationRealmObj")) {
            return Language2.class;
        } else if (tableName.equals("OptionGroupReferenceRealmObj")) {
            return ScheduleSlotRealmObj.class;
        } else if (tableName.equals("OptionGroupRealmObj")) {
            return OrderItemRealmObj.class;
        } else if (tableName.equals("OAuthRealmObject")) {
            return LabelRealmObj.class;
        } else if (tableName.equals("NutritionRealmObject")) {
            return SettingsRealmObj.class;
        } else if (tableName.equals("MetaDataRealmObj")) {
            return KeyValueRealmObj.class;
        } else if (tableName.equals("MenuRealmObj")) {
            return StoreSettings2.class;
        } else if (tableName.equals("MenuItemRealmObj")) {
            return MenuItemRealmObj.class;
        } else if (tableName.equals("MenuItemNutritionRealmObject")) {
            return MenuGroupRealmObj.class;
        } else if (tableName.equals("MenuItemGroupRealmObj")) {
            return MenuCategoryRealmObj.class;
        } else if (tableName.equals("MenuItemGroupLocalizationRealmObj")) {
            return LocalizedStringRealmObj.class;
        } else if (tableName.equals("LocationSettingRealmObj")) {
            return LocationSettingRealmObj.class;
        } else if (tableName.equals("LocationRealmObj")) {
            return RestaurantProfile.class;
        } else if (tableName.equals("LocationLocalizationRealmObj")) {
            return LanguageSettings.class;
        } else if (tableName.equals("ItemsSoldOutRealmObj")) {
            return ItemsSoldOut.class;
        } else if (tableName.equals("HolidayRealmObj")) {
            return HolidaySchedule.class;
        } else if (tableName.equals("GeoCoordinateRealmObj")) {
            return Coordinates.class;
        } else if (tableName.equals("EncodedByteArrayRealmObj")) {
            return EncodedString.class;
        } else if (tableName.equals("DigitalAssetRealmObj")) {
            return ProductImage.class;
        } else if (tableName.equals("DeliveryAddressRealmObj")) {
            return UserProfile.class;
        } else if (tableName.equals("CustomerRestaurantRealmObj")) {
            return OrderLine.class;
        } else if (tableName.equals("CustomerRealmObject")) {
            return Order.class;
        } else if (tableName.equals("CustomerCardRealmObj")) {
            return PaymentCard2.class;
        } else if (tableName.equals("CachedPaymentCardProgramsRealmObj")) {
            return ProgramSnapshot.class;
        } else if (tableName.equals("BeaconDataRealmObj")) {
            return NumericRange.class;
        } else if (tableName.equals("BarcodeDataRealmObj")) {
            return Choice.class;
        } else if (tableName.equals("AvailabilityScheduleRealmObj")) {
            return AvailabilitySchedule2.class;
        } else if (tableName.equals("AllergyPreferenceRealmObj")) {
            return OptionRealmObj.class;
        } else if (tableName.equals("AllergenRealmObject")) {
            return CategoryRealmObj.class;
        } else if (tableName.equals("AllergenLocalizationRealmObj")) {
            return LocaleRealmObj.class;
        } else if (tableName.equals("AddressRealmObj")) {
            return AddressRealmObj.class;
        } else {
            throw new RealmException(String.format("'%s' is not part of the schema for this Realm.", tableName));
        }
    }

    @Override
    public final HashMap d() {
        // Each call builds a fresh map of 45 entries, one per model class. Adding or removing
        // entries in the returned map has no effect on later calls, although the
        // OsObjectSchemaInfo values are the static objects themselves.
        HashMap<Class<? extends i0_2>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends i0_2>, OsObjectSchemaInfo>(45);
        infoMap.put(PricingTiers.class, d4_2.h);
        infoMap.put(NamedRank.class, b4_2.f);
        infoMap.put(TextPair.class, z3_2.e);
        infoMap.put(BusinessDay.class, x3_2.e);
        infoMap.put(OrderGroup.class, v3_2.h);
        infoMap.put(TextTriple.class, t3_2.f);
        infoMap.put(ItemPriceRecord.class, r3_2.h);
        infoMap.put(OptionGroupList.class, p3_2.e);
        infoMap.put(MenuItem2.class, n3_2.o);
        infoMap.put(StoreSettings.class, l3_2.s);
        infoMap.put(Address2.class, j3_2.k);
        infoMap.put(PaymentCard.class, h3_2.o);
        infoMap.put(LoyaltyProgram.class, f3_2.Q);
        infoMap.put(OrderItem2.class, d3_2.y);
        infoMap.put(Language2.class, b3_2.e);
        infoMap.put(ScheduleSlotRealmObj.class, z2_2.m);
        infoMap.put(OrderItemRealmObj.class, x2_2.u);
        infoMap.put(LabelRealmObj.class, v2.f);
        infoMap.put(SettingsRealmObj.class, t2_2.m);
        infoMap.put(KeyValueRealmObj.class, r2_2.e);
        infoMap.put(StoreSettings2.class, p2_2.p);
        infoMap.put(MenuItemRealmObj.class, n2.I);
        infoMap.put(MenuGroupRealmObj.class, l2_2.h);
        infoMap.put(MenuCategoryRealmObj.class, j2.r);
        infoMap.put(LocalizedStringRealmObj.class, h2_2.f);
        infoMap.put(LocationSettingRealmObj.class, f2_2.g);
        infoMap.put(RestaurantProfile.class, d2.L);
        infoMap.put(LanguageSettings.class, b2_2.h);
        infoMap.put(ItemsSoldOut.class, z1_2.i);
        infoMap.put(HolidaySchedule.class, x1_2.r);
        infoMap.put(Coordinates.class, v1_2.e);
        infoMap.put(EncodedString.class, t1_2.d);
        infoMap.put(ProductImage.class, r1_2.g);
        infoMap.put(UserProfile.class, p1_2.s);
        infoMap.put(OrderLine.class, n1_2.h);
        infoMap.put(Order.class, l1_2.E);
        infoMap.put(PaymentCard2.class, j1_2.w);
        infoMap.put(ProgramSnapshot.class, h1_2.g);
        infoMap.put(NumericRange.class, f1_2.i);
        infoMap.put(Choice.class, d1_2.f);
        infoMap.put(AvailabilitySchedule2.class, b1_2.f);
        infoMap.put(OptionRealmObj.class, z0_2.i);
        infoMap.put(CategoryRealmObj.class, x0_2.i);
        infoMap.put(LocaleRealmObj.class, v0_2.e);
        infoMap.put(AddressRealmObj.class, t0_2.o);
        return infoMap;
    }

    @Override
    public final Set<Class<? extends i0_2>> f() {
        // Returns the shared unmodifiable set itself rather than a copy, so every caller receives
        // the same instance.
        return MODEL_CLASSES;
    }

    /**
     * Gives the table name for a model class, the inverse of c. MenuItemRealmObj,
     * LocationSettingRealmObj and AddressRealmObj are the only three whose table name equals the
     * simple class name. There is no null check, so a null class fails with NullPointerException
     * on the first equals call. A proxy subclass is not resolved here, so the model class itself
     * must be passed.
     */
    @Override
    public final String i(Class<? extends i0_2> clazz) {
        if (clazz.equals(PricingTiers.class)) {
            return "UnavailableItemsRealmObj";
        } else if (clazz.equals(NamedRank.class)) {
            return "UnavailableItemRealmObj";
        } else if (clazz.equals(TextPair.class)) {
            return "SettingRealmObj";
        } else if (clazz.equals(BusinessDay.class)) {
            return "RotationalDateRealmObj";
        } else if (clazz.equals(OrderGroup.class)) {
            return "RestaurantOptionGroupsRealmObj";
        } else if (clazz.equals(TextTriple.class)) {
            return "ReferralDataRealmObj";
        } else if (clazz.equals(ItemPriceRecord.class)) {
            return "RedeemLevelRealmObj";
        } else if (clazz.equals(OptionGroupList.class)) {
            return "ProfilePreferencesRealmObj";
        } else if (clazz.equals(MenuItem2.class)) {
            return "PriceReferenceRealmObj";
        } else if (clazz.equals(StoreSettings.class)) {
            return "PreferencesRealmObj";
        } else if (clazz.equals(Address2.class)) {
            return "PlanRealmObj";
        } else if (clazz.equals(PaymentCard.class)) {
            return "PaymentCardRealmObj";
        } else if (clazz.equals(LoyaltyProgram.class)) {
            return "PaymentCardProgramRealmObj";
        } else if (clazz.equals(OrderItem2.class)) {
            return "OptionReferenceRealmObj";
        } else if (clazz.equals(Language2.class)) {
            return "OptionLocalizationRealmObj";
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            return "OptionGroupReferenceRealmObj";
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            return "OptionGroupRealmObj";
        } else if (clazz.equals(LabelRealmObj.class)) {
            return "OAuthRealmObject";
        } else if (clazz.equals(SettingsRealmObj.class)) {
            return "NutritionRealmObject";
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            return "MetaDataRealmObj";
        } else if (clazz.equals(StoreSettings2.class)) {
            return "MenuRealmObj";
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            return "MenuItemRealmObj";
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            return "MenuItemNutritionRealmObject";
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            return "MenuItemGroupRealmObj";
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            return "MenuItemGroupLocalizationRealmObj";
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            return "LocationSettingRealmObj";
        } else if (clazz.equals(RestaurantProfile.class)) {
            return "LocationRealmObj";
        } else if (clazz.equals(LanguageSettings.class)) {
            return "LocationLocalizationRealmObj";
        } else if (clazz.equals(ItemsSoldOut.class)) {
            return "ItemsSoldOutRealmObj";
        } else if (clazz.equals(HolidaySchedule.class)) {
            return "HolidayRealmObj";
        } else if (clazz.equals(Coordinates.class)) {
            return "GeoCoordinateRealmObj";
        } else if (clazz.equals(EncodedString.class)) {
            return "EncodedByteArrayRealmObj";
        } else if (clazz.equals(ProductImage.class)) {
            return "DigitalAssetRealmObj";
        } else if (clazz.equals(UserProfile.class)) {
            return "DeliveryAddressRealmObj";
        } else if (clazz.equals(OrderLine.class)) {
            return "CustomerRestaurantRealmObj";
        } else if (clazz.equals(Order.class)) {
            return "CustomerRealmObject";
        } else if (clazz.equals(PaymentCard2.class)) {
            return "CustomerCardRealmObj";
        } else if (clazz.equals(ProgramSnapshot.class)) {
            return "CachedPaymentCardProgramsRealmObj";
        } else if (clazz.equals(NumericRange.class)) {
            return "BeaconDataRealmObj";
        } else if (clazz.equals(Choice.class)) {
            return "BarcodeDataRealmObj";
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            return "AvailabilityScheduleRealmObj";
        } else if (clazz.equals(OptionRealmObj.class)) {
            return "AllergyPreferenceRealmObj";
        } else if (clazz.equals(CategoryRealmObj.class)) {
            return "AllergenRealmObject";
        } else if (clazz.equals(LocaleRealmObj.class)) {
            return "AllergenLocalizationRealmObj";
        } else if (clazz.equals(AddressRealmObj.class)) {
            return "AddressRealmObj";
        } else {
            throw io.realm.internal.m_2.e(clazz);
        }
    }

    @Override
    public final boolean j(Class<? extends i0_2> aClass) {
        // Returns true for 23 model classes. Because isAssignableFrom is used, the check also
        // passes for any subclass of them, and a null argument throws NullPointerException. Every
        // class matched here is one that l marks false. The four classes whose inline branches in
        // k look up rows by key, OrderGroup, StoreSettings2, MenuGroupRealmObj and
        // RestaurantProfile, are all in this list.
        return
                PricingTiers.class.isAssignableFrom(aClass)  ||
                OrderGroup.class.isAssignableFrom(aClass)  ||
                MenuItem2.class.isAssignableFrom(aClass)  ||
                Address2.class.isAssignableFrom(aClass)  ||
                PaymentCard.class.isAssignableFrom(aClass)  ||
                LoyaltyProgram.class.isAssignableFrom(aClass)  ||
                OrderItem2.class.isAssignableFrom(aClass)  ||
                ScheduleSlotRealmObj.class.isAssignableFrom(aClass)  ||
                OrderItemRealmObj.class.isAssignableFrom(aClass)  ||
                StoreSettings2.class.isAssignableFrom(aClass)  ||
                MenuItemRealmObj.class.isAssignableFrom(aClass)  ||
                MenuGroupRealmObj.class.isAssignableFrom(aClass)  ||
                MenuCategoryRealmObj.class.isAssignableFrom(aClass)  ||
                RestaurantProfile.class.isAssignableFrom(aClass)  ||
                HolidaySchedule.class.isAssignableFrom(aClass)  ||
                Order.class.isAssignableFrom(aClass)  ||
                PaymentCard2.class.isAssignableFrom(aClass)  ||
                ProgramSnapshot.class.isAssignableFrom(aClass)  ||
                NumericRange.class.isAssignableFrom(aClass)  ||
                Choice.class.isAssignableFrom(aClass)  ||
                OptionRealmObj.class.isAssignableFrom(aClass)  ||
                CategoryRealmObj.class.isAssignableFrom(aClass)  ||
                AddressRealmObj.class.isAssignableFrom(aClass);
    }

    /**
     * Writes object into realm through native Table calls and returns its row key, creating the
     * row when no row matches the key. The 21 classes that l marks true are refused, since they
     * can only be written as part of a parent. Four classes are written inline, and the rest are
     * forwarded to their helpers. cache maps each source object to the Long key already written,
     * so shared children are reused and a repeated embedded child is refused.
     */
    @Override
    public final long k(z_2 realm, i0_2 object, HashMap cache) {
        Class clazz;
        // The class is resolved as in a: a proxy is identified by its direct superclass, and
        // anything else by its own class.
        if (object instanceof io.realm.internal.l_2) {
            clazz = object.getClass().getSuperclass();
        } else {
            clazz = object.getClass();
        }

        // These four tests run before realm.y and realm.s are read. PricingTiers goes to d4_2.i4,
        // the same helper that RestaurantProfile's link u uses, and the other three are refused.
        if (clazz.equals(PricingTiers.class)) {
            return d4_2.i4(realm, (PricingTiers) (Object) object, cache);
        } else if (clazz.equals(NamedRank.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(TextPair.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(BusinessDay.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        }
        // schema and configuration are read once and shared by every inline branch below.
        // configuration.c decides whether an already managed object belongs to this Realm.
        p0_2 schema = realm.y;
        e0_2 configuration = realm.s;
        if (clazz.equals(OrderGroup.class)) {
            OrderGroup orderGroup = (OrderGroup) (Object) object;
            OsObjectSchemaInfo schemaInfo = v3_2.h;
            // Objects already managed by this Realm file keep their key
            if (orderGroup instanceof io.realm.internal.l_2 && !l0_2.b4(orderGroup)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) orderGroup;
                // When the object's realm has the same c, the object keeps its row: the existing
                // key is returned, nothing is written, and no cache entry is made, so none of its
                // children are visited.
                if (proxy.v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    return proxy.v3().c.getObjectKey();
                }
            }
            Table table = realm.N(OrderGroup.class);
            // table.c is the handle that each static native call below receives as its first
            // argument, in place of the Table object.
            long tableNativePtr = table.c;
            v3_2.a_2 columnInfo = (v3_2.a_2) schema.a(OrderGroup.class);
            long pkColumnKey = columnInfo.h;
            String primaryKey = orderGroup.d();
            long objKey;
            // A null key skips the search, so a row is always created and given a null key value.
            // A non-null key that finds a row makes every column below overwrite that row.
            // Example: if d() returns a key already stored in column h, its row key is used and no
            // new row appears.
            if (primaryKey != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKey);
            } else {
                objKey = -1L;
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            // The key goes into cache before any column or list is written. A lookup of this same
            // source made while children are written therefore returns this key instead of writing
            // the object again.
            cache.put(orderGroup, objKey);
            // The trailing false on each native setter is the isDefault argument of the library
            // call. Every setter in this method passes false.
            Table.nativeSetLong(tableNativePtr, columnInfo.e, objKey, orderGroup.c(), false);
            // A nullable string is written either as its value or as an explicit null. A null from
            // the source therefore clears whatever a matched row held before, rather than leaving
            // it.
            String value = orderGroup.e();
            if (value != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, value, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            OsList itemList = new OsList(table.n(objKey), columnInfo.g);
            g0_2 items = orderGroup.l();
            if (items != null && items.size() == itemList.W()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    OrderItemRealmObj item = (OrderItemRealmObj) items.get(i);
                    Long itemKey = (Long) cache.get(item);
                    if (itemKey == null) {
                        // A key missing from cache is produced by x2_2.u4, the helper this method
                        // forwards OrderItemRealmObj to. Whether that helper fills cache is up to
                        // its own code.
                        itemKey = x2_2.u4(realm, item, cache);
                    }
                    itemList.T(i, itemKey);
                }
            } else {
                itemList.I();
                if (items != null) {
                    for (OrderItemRealmObj item : (g0_2<OrderItemRealmObj>) items) {
                        Long itemKey = (Long) cache.get(item);
                        if (itemKey == null) {
                            itemKey = x2_2.u4(realm, item, cache);
                        }
                        itemList.k(itemKey);
                    }
                }
            }
            return objKey;
        } else if (clazz.equals(TextTriple.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(ItemPriceRecord.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(OptionGroupList.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(MenuItem2.class)) {
            return n3_2.p4(realm, (MenuItem2) (Object) object, cache);
        } else if (clazz.equals(StoreSettings.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(Address2.class)) {
            return j3_2.m4(realm, (Address2) (Object) object, cache);
        } else if (clazz.equals(PaymentCard.class)) {
            return h3_2.q4(realm, (PaymentCard) (Object) object, cache);
        } else if (clazz.equals(LoyaltyProgram.class)) {
            return f3_2.P4(realm, (LoyaltyProgram) (Object) object, cache);
        } else if (clazz.equals(OrderItem2.class)) {
            return d3_2.w4(realm, (OrderItem2) (Object) object, cache);
        } else if (clazz.equals(Language2.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            return z2_2.o4(realm, (ScheduleSlotRealmObj) (Object) object, cache);
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            return x2_2.u4(realm, (OrderItemRealmObj) (Object) object, cache);
        } else if (clazz.equals(LabelRealmObj.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(SettingsRealmObj.class)) {
            return t2_2.o4(realm, (SettingsRealmObj) (Object) object, cache);
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(StoreSettings2.class)) {
            // StoreSettings2 is written like OrderGroup, with the string key from d() in column o.
            // It then writes two longs, e and f, and four nullable strings, g to j. It also writes
            // a list k of MenuCategoryRealmObj keys, a list l of embedded AvailabilitySchedule2
            // objects, a nullable Boolean in m, and a final long in n.
            StoreSettings2 storeSettings = (StoreSettings2) (Object) object;
            OsObjectSchemaInfo schemaInfo = p2_2.p;
            if (storeSettings instanceof io.realm.internal.l_2 && !l0_2.b4(storeSettings)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) storeSettings;
                if (proxy.v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    return proxy.v3().c.getObjectKey();
                }
            }
            Table table = realm.N(StoreSettings2.class);
            long tableNativePtr = table.c;
            p2_2.a_2 columnInfo = (p2_2.a_2) schema.a(StoreSettings2.class);
            long pkColumnKey = columnInfo.o;
            String primaryKey = storeSettings.d();
            long objKey;
            if (primaryKey != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKey);
            } else {
                objKey = -1L;
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            // As with OrderGroup, the key is cached before columns and lists are written, so a
            // child that refers back to this source finds it.
            cache.put(storeSettings, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.e, objKey, storeSettings.a(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, storeSettings.c(), false);
            String firstText = storeSettings.e();
            if (firstText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, firstText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String secondText = storeSettings.b();
            if (secondText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, secondText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String thirdText = storeSettings.f();
            if (thirdText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, thirdText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
            }
            String fourthText = storeSettings.i();
            if (fourthText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, fourthText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            // Category keys come from cache or from j2.r4, the helper k forwards a standalone
            // MenuCategoryRealmObj to. The list follows the two-way sync used for OrderGroup
            // items.
            OsList categoryList = new OsList(table.n(objKey), columnInfo.k);
            g0_2 categories = storeSettings.S2();
            if (categories != null && categories.size() == categoryList.W()) {
                int size = categories.size();
                for (int i = 0; i < size; i++) {
                    MenuCategoryRealmObj category = (MenuCategoryRealmObj) categories.get(i);
                    Long categoryKey = (Long) cache.get(category);
                    if (categoryKey == null) {
                        categoryKey = j2.r4(realm, category, cache);
                    }
                    categoryList.T(i, categoryKey);
                }
            } else {
                categoryList.I();
                if (categories != null) {
                    for (MenuCategoryRealmObj category : (g0_2<MenuCategoryRealmObj>) categories) {
                        Long categoryKey = (Long) cache.get(category);
                        if (categoryKey == null) {
                            categoryKey = j2.r4(realm, category, cache);
                        }
                        categoryList.k(categoryKey);
                    }
                }
            }
            OsList scheduleList = new OsList(table.n(objKey), columnInfo.l);
            g0_2 schedules = storeSettings.n();
            scheduleList.I();
            if (schedules != null) {
                for (AvailabilitySchedule2 schedule : (g0_2<AvailabilitySchedule2>) schedules) {
                    Long cachedKey = (Long) cache.get(schedule);
                    if (cachedKey != null) {
                        throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                                new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                    }
                    b1_2.h4(realm, table, columnInfo.l, objKey, schedule, cache);
                }
            }
            // A null Boolean writes an explicit null into m. A non-null value is unboxed for
            // nativeSetBoolean.
            Boolean flag = storeSettings.P0();
            if (flag != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.m, objKey, flag, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, objKey, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.n, objKey, storeSettings.g(), false);
            return objKey;
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            return n2.C4(realm, (MenuItemRealmObj) (Object) object, cache);
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            // MenuGroupRealmObj uses the string a() as its key in column h, writes two longs, e
            // and f, and syncs a list g of SettingsRealmObj keys. The list uses the two-way sync,
            // with keys from cache or t2_2.o4, the helper a standalone SettingsRealmObj goes to.
            MenuGroupRealmObj menuGroup = (MenuGroupRealmObj) (Object) object;
            OsObjectSchemaInfo schemaInfo = l2_2.h;
            if (menuGroup instanceof io.realm.internal.l_2 && !l0_2.b4(menuGroup)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) menuGroup;
                if (proxy.v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    return proxy.v3().c.getObjectKey();
                }
            }
            Table table = realm.N(MenuGroupRealmObj.class);
            long tableNativePtr = table.c;
            l2_2.a_2 columnInfo = (l2_2.a_2) schema.a(MenuGroupRealmObj.class);
            long pkColumnKey = columnInfo.h;
            String primaryKey = menuGroup.a();
            long objKey;
            if (primaryKey != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKey);
            } else {
                objKey = -1L;
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKey);
            }
            cache.put(menuGroup, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.e, objKey, menuGroup.c(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, menuGroup.y0(), false);
            OsList settingsList = new OsList(table.n(objKey), columnInfo.g);
            g0_2 settings = menuGroup.K2();
            if (settings != null && settings.size() == settingsList.W()) {
                int size = settings.size();
                for (int i = 0; i < size; i++) {
                    SettingsRealmObj setting = (SettingsRealmObj) settings.get(i);
                    Long settingKey = (Long) cache.get(setting);
                    if (settingKey == null) {
                        settingKey = t2_2.o4(realm, setting, cache);
                    }
                    settingsList.T(i, settingKey);
                }
            } else {
                settingsList.I();
                if (settings != null) {
                    for (SettingsRealmObj setting : (g0_2<SettingsRealmObj>) settings) {
                        Long settingKey = (Long) cache.get(setting);
                        if (settingKey == null) {
                            settingKey = t2_2.o4(realm, setting, cache);
                        }
                        settingsList.k(settingKey);
                    }
                }
            }
            return objKey;
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            return j2.r4(realm, (MenuCategoryRealmObj) (Object) object, cache);
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(RestaurantProfile.class)) {
            // RestaurantProfile is the longest inline write. It has an int key from a() in column
            // e, scalar columns, and links to a StoreSettings, an AddressRealmObj, a Coordinates
            // and a PricingTiers. It also has two string lists and five object lists, three of
            // them embedded. Embedded children are created under this row with
            // OsObject.createEmbeddedObject, while other children are linked by their keys.
            RestaurantProfile profile = (RestaurantProfile) (Object) object;
            OsObjectSchemaInfo schemaInfo = d2.L;
            if (profile instanceof io.realm.internal.l_2 && !l0_2.b4(profile)) {
                io.realm.internal.l_2 proxy = (io.realm.internal.l_2) profile;
                if (proxy.v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    return proxy.v3().c.getObjectKey();
                }
            }
            Table table = realm.N(RestaurantProfile.class);
            long tableNativePtr = table.c;
            d2.a_2 columnInfo = (d2.a_2) schema.a(RestaurantProfile.class);
            long pkColumnKey = columnInfo.e;
            long foundKey;
            // The search runs with the int from a(). A result of -1 creates a row keyed by a()
            // boxed. Example: if a() is 7 and no row holds 7, a new row keyed 7 is created, and
            // every write below goes to it.
            if (Integer.valueOf(profile.a()) != null) {
                foundKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, profile.a());
            } else {
                foundKey = -1L;
            }
            long objKey = foundKey == -1L ? OsObject.createRowWithPrimaryKey(table, pkColumnKey, Integer.valueOf(profile.a()))
                    : foundKey;
            cache.put(profile, objKey);
            // The five strings f to j each take either the value or an explicit null, so a null
            // getter clears the stored text of a matched row.
            String text1 = profile.u();
            if (text1 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, text1, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            String text2 = profile.b();
            if (text2 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, text2, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String text3 = profile.C();
            if (text3 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, text3, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String text4 = profile.G3();
            if (text4 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, text4, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
            }
            String text5 = profile.N();
            if (text5 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, text5, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            // Link k holds an embedded StoreSettings. An instance already in cache is refused as
            // having another parent. Otherwise a child row is created under column k and filled
            // with the sixteen StoreSettings columns: fourteen booleans and the strings p and r. A
            // null StoreSettings clears link k through nativeNullifyLink.
            StoreSettings settings = profile.v();
            if (settings != null) {
                Long cachedKey = (Long) cache.get(settings);
                if (cachedKey != null) {
                    throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                            new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                }
                long settingsColumnKey = columnInfo.k;
                OsObjectSchemaInfo settingsSchema = l3_2.s;
                io.realm.internal.l_2 proxy;
                if (settings instanceof io.realm.internal.l_2 && !l0_2.b4(settings)
                        && (proxy = (io.realm.internal.l_2) settings).v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    proxy.v3().c.getObjectKey();
                } else {
                    long settingsTablePtr = realm.N(StoreSettings.class).c;
                    l3_2.a_2 settingsInfo = (l3_2.a_2) schema.a(StoreSettings.class);
                    // createEmbeddedObject receives the parent table, objKey and the link column,
                    // and returns the new child's key. The child's values then go to the
                    // StoreSettings table through that table's own handle and column info, not
                    // through this table's handle.
                    long embeddedKey = OsObject.createEmbeddedObject(table, objKey, settingsColumnKey);
                    cache.put(settings, embeddedKey);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.e, embeddedKey, settings.d2(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.f, embeddedKey, settings.M1(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.g, embeddedKey, settings.y1(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.h, embeddedKey, settings.E2(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.i, embeddedKey, settings.j3(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.j, embeddedKey, settings.c1(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.k, embeddedKey, settings.s0(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.l, embeddedKey, settings.b2(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.m, embeddedKey, settings.U3(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.n, embeddedKey, settings.s1(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.o, embeddedKey, settings.l1(), false);
                    String settingsText1 = settings.Q3();
                    if (settingsText1 != null) {
                        Table.nativeSetString(settingsTablePtr, settingsInfo.p, embeddedKey, settingsText1, false);
                    } else {
                        Table.nativeSetNull(settingsTablePtr, settingsInfo.p, embeddedKey, false);
                    }
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.q, embeddedKey, settings.O2(), false);
                    String settingsText2 = settings.T1();
                    if (settingsText2 != null) {
                        Table.nativeSetString(settingsTablePtr, settingsInfo.r, embeddedKey, settingsText2, false);
                    } else {
                        Table.nativeSetNull(settingsTablePtr, settingsInfo.r, embeddedKey, false);
                    }
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.s, embeddedKey, settings.c3(), false);
                    Table.nativeSetBoolean(settingsTablePtr, settingsInfo.t, embeddedKey, settings.o1(), false);
                }
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.k, objKey);
            }
            // l and m come from the primitive booleans f3() and N3(), so they are written
            // unconditionally, with no null branch.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.l, objKey, profile.f3(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.m, objKey, profile.N3(), false);
            String text6 = profile.i();
            if (text6 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, text6, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, objKey, false);
            }
            String text7 = profile.t0();
            if (text7 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, text7, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.o, objKey, false);
            }
            String text8 = profile.w2();
            if (text8 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, text8, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.p, objKey, false);
            }
            OsList scheduleList = new OsList(table.n(objKey), columnInfo.q);
            g0_2<AvailabilitySchedule2> schedules = profile.n();
            scheduleList.I();
            if (schedules != null) {
                for (AvailabilitySchedule2 schedule : schedules) {
                    Long cachedKey = (Long) cache.get(schedule);
                    if (cachedKey != null) {
                        throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                                new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                    }
                    b1_2.h4(realm, table, columnInfo.q, objKey, schedule, cache);
                }
            }
            // l marks AddressRealmObj false, so a cached key is reused rather than refused, and
            // several profiles may link the same address. Only an uncached address is written,
            // through t0_2.q4. A null address clears link r.
            AddressRealmObj address = profile.u2();
            if (address != null) {
                Long cachedKey = (Long) cache.get(address);
                Long addressKey = cachedKey == null ? Long.valueOf(t0_2.q4(realm, address, cache)) : cachedKey;
                Table.nativeSetLink(tableNativePtr, columnInfo.r, objKey, addressKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.r, objKey);
            }
            // Coordinates is embedded like StoreSettings. A cached instance is refused. Otherwise
            // a child row under column s receives two doubles, e from z() and f from T(). A null
            // Coordinates clears link s.
            Coordinates coordinates = profile.h1();
            if (coordinates != null) {
                Long cachedKey = (Long) cache.get(coordinates);
                if (cachedKey != null) {
                    throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                            new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                }
                long coordinatesColumnKey = columnInfo.s;
                OsObjectSchemaInfo coordinatesSchema = v1_2.e;
                io.realm.internal.l_2 proxy;
                if (coordinates instanceof io.realm.internal.l_2 && !l0_2.b4(coordinates)
                        && (proxy = (io.realm.internal.l_2) coordinates).v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                    proxy.v3().c.getObjectKey();
                } else {
                    long coordinatesTablePtr = realm.N(Coordinates.class).c;
                    v1_2.a_2 coordinatesInfo = (v1_2.a_2) schema.a(Coordinates.class);
                    long embeddedKey = OsObject.createEmbeddedObject(table, objKey, coordinatesColumnKey);
                    cache.put(coordinates, embeddedKey);
                    Table.nativeSetDouble(coordinatesTablePtr, coordinatesInfo.e, embeddedKey, coordinates.z(), false);
                    Table.nativeSetDouble(coordinatesTablePtr, coordinatesInfo.f, embeddedKey, coordinates.T(), false);
                }
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.s, objKey);
            }
            OsList firstStringList = new OsList(table.n(objKey), columnInfo.t);
            firstStringList.I();
            g0_2<String> firstStrings = profile.C3();
            if (firstStrings != null) {
                for (String entry : firstStrings) {
                    if (entry == null) {
                        firstStringList.h();
                        continue;
                    }
                    firstStringList.l(entry);
                }
            }
            // PricingTiers is linked by key like the address, using the cached key or d4_2.i4, the
            // same helper that handles a standalone PricingTiers at the start of this method.
            PricingTiers pricingTiers = profile.v2();
            if (pricingTiers != null) {
                Long cachedKey = (Long) cache.get(pricingTiers);
                Long tiersKey = cachedKey == null ? Long.valueOf(d4_2.i4(realm, pricingTiers, cache)) : cachedKey;
                Table.nativeSetLink(tableNativePtr, columnInfo.u, objKey, tiersKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.u, objKey);
            }
            // Holidays use the two-way sync: positions are overwritten when the sizes match, and
            // otherwise the list is rebuilt. Keys come from cache or from x1_2.t4.
            OsList holidayList = new OsList(table.n(objKey), columnInfo.v);
            g0_2<HolidaySchedule> holidays = profile.Z();
            if (holidays != null && holidays.size() == holidayList.W()) {
                int size = holidays.size();
                for (int i = 0; i < size; i++) {
                    HolidaySchedule holiday = holidays.get(i);
                    Long holidayKey = (Long) cache.get(holiday);
                    if (holidayKey == null) {
                        holidayKey = x1_2.t4(realm, holiday, cache);
                    }
                    holidayList.T(i, holidayKey);
                }
            } else {
                holidayList.I();
                if (holidays != null) {
                    for (HolidaySchedule holiday : holidays) {
                        Long holidayKey = (Long) cache.get(holiday);
                        if (holidayKey == null) {
                            holidayKey = x1_2.t4(realm, holiday, cache);
                        }
                        holidayList.k(holidayKey);
                    }
                }
            }
            // The second string list, w, is rebuilt the same way as t, this time from W3(), so
            // null entries again go through h.
            OsList secondStringList = new OsList(table.n(objKey), columnInfo.w);
            secondStringList.I();
            g0_2<String> secondStrings = profile.W3();
            if (secondStrings != null) {
                for (String entry : secondStrings) {
                    if (entry == null) {
                        secondStringList.h();
                        continue;
                    }
                    secondStringList.l(entry);
                }
            }
            // A null Double writes an explicit null into x. A non-null value is unboxed for
            // nativeSetDouble.
            Double number = profile.I2();
            if (number != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.x, objKey, number, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.x, objKey, false);
            }
            String text9 = profile.T2();
            if (text9 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, text9, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.y, objKey, false);
            }
            String text10 = profile.g3();
            if (text10 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, text10, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.z, objKey, false);
            }
            // Each location setting becomes a new embedded row in list A. A setting already in
            // cache throws before its row is made. The four strings written match the four columns
            // that a's LocationSettingRealmObj branch fills, e to h.
            OsList locationSettingList = new OsList(table.n(objKey), columnInfo.A);
            g0_2<LocationSettingRealmObj> locationSettings = profile.O();
            locationSettingList.I();
            if (locationSettings != null) {
                for (LocationSettingRealmObj locationSetting : locationSettings) {
                    Long cachedKey = (Long) cache.get(locationSetting);
                    if (cachedKey != null) {
                        throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                                new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                    }
                    long settingColumnKey = columnInfo.A;
                    OsObjectSchemaInfo settingSchema = f2_2.g;
                    io.realm.internal.l_2 proxy;
                    if (locationSetting instanceof io.realm.internal.l_2 && !l0_2.b4(locationSetting)
                            && (proxy = (io.realm.internal.l_2) locationSetting).v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                        proxy.v3().c.getObjectKey();
                    } else {
                        long settingTablePtr = realm.N(LocationSettingRealmObj.class).c;
                        f2_2.a_2 settingInfo = (f2_2.a_2) schema.a(LocationSettingRealmObj.class);
                        long embeddedKey = OsObject.createEmbeddedObject(table, objKey, settingColumnKey);
                        cache.put(locationSetting, embeddedKey);
                        String settingText1 = locationSetting.L0();
                        if (settingText1 != null) {
                            Table.nativeSetString(settingTablePtr, settingInfo.e, embeddedKey, settingText1, false);
                        } else {
                            Table.nativeSetNull(settingTablePtr, settingInfo.e, embeddedKey, false);
                        }
                        String settingText2 = locationSetting.F0();
                        if (settingText2 != null) {
                            Table.nativeSetString(settingTablePtr, settingInfo.f, embeddedKey, settingText2, false);
                        } else {
                            Table.nativeSetNull(settingTablePtr, settingInfo.f, embeddedKey, false);
                        }
                        String settingText3 = locationSetting.E0();
                        if (settingText3 != null) {
                            Table.nativeSetString(settingTablePtr, settingInfo.g, embeddedKey, settingText3, false);
                        } else {
                            Table.nativeSetNull(settingTablePtr, settingInfo.g, embeddedKey, false);
                        }
                        String settingText4 = locationSetting.e();
                        if (settingText4 != null) {
                            Table.nativeSetString(settingTablePtr, settingInfo.h, embeddedKey, settingText4, false);
                        } else {
                            Table.nativeSetNull(settingTablePtr, settingInfo.h, embeddedKey, false);
                        }
                    }
                }
            }
            // Languages follow the same embedded pattern in list B: a long from c() goes into e,
            // and four nullable strings from h(), C(), b() and K() go into f to i.
            OsList languageList = new OsList(table.n(objKey), columnInfo.B);
            g0_2<LanguageSettings> languages = profile.S();
            languageList.I();
            if (languages != null) {
                for (LanguageSettings language : languages) {
                    Long cachedKey = (Long) cache.get(language);
                    if (cachedKey != null) {
                        throw new IllegalArgumentException(SignUpInteropHelpers.appendToMessage(cachedKey,
                                new StringBuilder("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: ")));
                    }
                    long languageColumnKey = columnInfo.B;
                    OsObjectSchemaInfo languageSchema = b2_2.h;
                    io.realm.internal.l_2 proxy;
                    if (language instanceof io.realm.internal.l_2 && !l0_2.b4(language)
                            && (proxy = (io.realm.internal.l_2) language).v3().d != null && proxy.v3().d.s.c.equals(configuration.c)) {
                        proxy.v3().c.getObjectKey();
                    } else {
                        long languageTablePtr = realm.N(LanguageSettings.class).c;
                        b2_2.a_2 languageInfo = (b2_2.a_2) schema.a(LanguageSettings.class);
                        long embeddedKey = OsObject.createEmbeddedObject(table, objKey, languageColumnKey);
                        cache.put(language, embeddedKey);
                        Table.nativeSetLong(languageTablePtr, languageInfo.e, embeddedKey, language.c(), false);
                        String languageText1 = language.h();
                        if (languageText1 != null) {
                            Table.nativeSetString(languageTablePtr, languageInfo.f, embeddedKey, languageText1, false);
                        } else {
                            Table.nativeSetNull(languageTablePtr, languageInfo.f, embeddedKey, false);
                        }
                        String languageText2 = language.C();
                        if (languageText2 != null) {
                            Table.nativeSetString(languageTablePtr, languageInfo.g, embeddedKey, languageText2, false);
                        } else {
                            Table.nativeSetNull(languageTablePtr, languageInfo.g, embeddedKey, false);
                        }
                        String languageText3 = language.b();
                        if (languageText3 != null) {
                            Table.nativeSetString(languageTablePtr, languageInfo.h, embeddedKey, languageText3, false);
                        } else {
                            Table.nativeSetNull(languageTablePtr, languageInfo.h, embeddedKey, false);
                        }
                        String languageText4 = language.K();
                        if (languageText4 != null) {
                            Table.nativeSetString(languageTablePtr, languageInfo.i, embeddedKey, languageText4, false);
                        } else {
                            Table.nativeSetNull(languageTablePtr, languageInfo.i, embeddedKey, false);
                        }
                    }
                }
            }
            // The strings C, D and E come from K(), p2() and k(), each written as its value or as
            // an explicit null.
            String text11 = profile.K();
            if (text11 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, text11, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.C, objKey, false);
            }
            String text12 = profile.p2();
            if (text12 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, text12, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.D, objKey, false);
            }
            String text13 = profile.k();
            if (text13 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, text13, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.E, objKey, false);
            }
            // Ranges in F use the two-way sync, with keys from cache or from f1_2.k4, the helper
            // this method forwards a standalone NumericRange to.
            OsList rangeList = new OsList(table.n(objKey), columnInfo.F);
            g0_2<NumericRange> ranges = profile.s3();
            if (ranges != null && ranges.size() == rangeList.W()) {
                int size = ranges.size();
                for (int i = 0; i < size; i++) {
                    NumericRange range = ranges.get(i);
                    Long rangeKey = (Long) cache.get(range);
                    if (rangeKey == null) {
                        rangeKey = f1_2.k4(realm, range, cache);
                    }
                    rangeList.T(i, rangeKey);
                }
            } else {
                rangeList.I();
                if (ranges != null) {
                    for (NumericRange range : ranges) {
                        Long rangeKey = (Long) cache.get(range);
                        if (rangeKey == null) {
                            rangeKey = f1_2.k4(realm, range, cache);
                        }
                        rangeList.k(rangeKey);
                    }
                }
            }
            // Only the profile's own key is returned. The keys of its children reach the caller
            // only through the entries added to cache.
            return objKey;
        } else if (clazz.equals(LanguageSettings.class)) {
            // Together with the throws above, k refuses exactly the 21 classes that l marks true.
            // Each of the other 24 classes is either written inline or forwarded.
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(ItemsSoldOut.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(HolidaySchedule.class)) {
            return x1_2.t4(realm, (HolidaySchedule) (Object) object, cache);
        } else if (clazz.equals(Coordinates.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(EncodedString.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(ProductImage.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(UserProfile.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(OrderLine.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(Order.class)) {
            return l1_2.D4(realm, (Order) (Object) object, cache);
        } else if (clazz.equals(PaymentCard2.class)) {
            return j1_2.x4(realm, (PaymentCard2) (Object) object, cache);
        } else if (clazz.equals(ProgramSnapshot.class)) {
            return h1_2.h4(realm, (ProgramSnapshot) (Object) object, cache);
        } else if (clazz.equals(NumericRange.class)) {
            return f1_2.k4(realm, (NumericRange) (Object) object, cache);
        } else if (clazz.equals(Choice.class)) {
            return d1_2.h4(realm, (Choice) (Object) object, cache);
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(OptionRealmObj.class)) {
            return z0_2.k4(realm, (OptionRealmObj) (Object) object, cache);
        } else if (clazz.equals(CategoryRealmObj.class)) {
            return x0_2.j4(realm, (CategoryRealmObj) (Object) object, cache);
        } else if (clazz.equals(LocaleRealmObj.class)) {
            throw new IllegalArgumentException("Embedded objects cannot be copied into Realm by themselves. They need to be attached to a parent object");
        } else if (clazz.equals(AddressRealmObj.class)) {
            return t0_2.q4(realm, (AddressRealmObj) (Object) object, cache);
        } else {
            // A class outside the 45 ends here, with the same m_2.e fallback that the other chains
            // use.
            throw io.realm.internal.m_2.e(clazz);
        }
    }

    /**
     * Answers from a fixed list. The 21 classes returning true are exactly those that k refuses to
     * write alone and whose o branch forwards to a helper instead of throwing. The other 24 return
     * false. equals is used rather than isAssignableFrom, so unlike j, a proxy subclass matches
     * nothing and gets the exception from m_2.e.
     */
    @Override
    public final <E extends i0_2> boolean l(Class<E> clazz) {
        if (clazz.equals(PricingTiers.class)) {
            return false;
        } else if (clazz.equals(NamedRank.class)) {
            return true;
        } else if (clazz.equals(TextPair.class)) {
            return true;
        } else if (clazz.equals(BusinessDay.class)) {
            return true;
        } else if (clazz.equals(OrderGroup.class)) {
            return false;
        } else if (clazz.equals(TextTriple.class)) {
            return true;
        } else if (clazz.equals(ItemPriceRecord.class)) {
            return true;
        } else if (clazz.equals(OptionGroupList.class)) {
            return true;
        } else if (clazz.equals(MenuItem2.class)) {
            return false;
        } else if (clazz.equals(StoreSettings.class)) {
            return true;
        } else if (clazz.equals(Address2.class)) {
            return false;
        } else if (clazz.equals(PaymentCard.class)) {
            return false;
        } else if (clazz.equals(LoyaltyProgram.class)) {
            return false;
        } else if (clazz.equals(OrderItem2.class)) {
            return false;
        } else if (clazz.equals(Language2.class)) {
            return true;
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            return false;
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            return false;
        } else if (clazz.equals(LabelRealmObj.class)) {
            return true;
        } else if (clazz.equals(SettingsRealmObj.class)) {
            return false;
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            return true;
        } else if (clazz.equals(StoreSettings2.class)) {
            return false;
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            return false;
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            return false;
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            return false;
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            return true;
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            return true;
        } else if (clazz.equals(RestaurantProfile.class)) {
            return false;
        } else if (clazz.equals(LanguageSettings.class)) {
            return true;
        } else if (clazz.equals(ItemsSoldOut.class)) {
            return true;
        } else if (clazz.equals(HolidaySchedule.class)) {
            return false;
        } else if (clazz.equals(Coordinates.class)) {
            return true;
        } else if (clazz.equals(EncodedString.class)) {
            return true;
        } else if (clazz.equals(ProductImage.class)) {
            return true;
        } else if (clazz.equals(UserProfile.class)) {
            return true;
        } else if (clazz.equals(OrderLine.class)) {
            return true;
        } else if (clazz.equals(Order.class)) {
            return false;
        } else if (clazz.equals(PaymentCard2.class)) {
            return false;
        } else if (clazz.equals(ProgramSnapshot.class)) {
            return false;
        } else if (clazz.equals(NumericRange.class)) {
            return false;
        } else if (clazz.equals(Choice.class)) {
            return false;
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            return true;
        } else if (clazz.equals(OptionRealmObj.class)) {
            return false;
        } else if (clazz.equals(CategoryRealmObj.class)) {
            return false;
        } else if (clazz.equals(LocaleRealmObj.class)) {
            return true;
        } else if (clazz.equals(AddressRealmObj.class)) {
            return false;
        } else {
            throw io.realm.internal.m_2.e(clazz);
        }
    }

    /**
     * Creates the proxy for a row. The thread-local context from a_2.x receives the realm, row,
     * column info, acceptDefaultValue and excludeFields. The proxy is then constructed with no
     * arguments, and the finally block calls a on the context. The OrderGroup branch of a uses the
     * same b, construct, a order when it wraps a row.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <E extends i0_2> E m(Class<E> clazz, Object baseRealm, io.realm.internal.n row, io.realm.internal.c_2 columnInfo,
            boolean acceptDefaultValue, List<String> excludeFields) {
        final a_2.b_2 objectContext = (a_2.b_2) a_2.x.get();
        try {
            // b runs before the null check, so a null class still calls b, and then a in finally,
            // before the NullPointerException leaves. baseRealm is cast to a_2, so an argument of
            // any other type fails with ClassCastException.
            objectContext.b((a_2) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            if (clazz == null) {
                throw new NullPointerException("A class extending RealmObject must be provided");
            }
            if (clazz.equals(PricingTiers.class)) {
                // Each branch returns a new proxy cast to E. The proxy type for a class is the
                // helper whose static fields b and d read for it. Example: OrderGroup yields v3_2.
                return clazz.cast(new d4_2());
            } else if (clazz.equals(NamedRank.class)) {
                return clazz.cast(new b4_2());
            } else if (clazz.equals(TextPair.class)) {
                return clazz.cast(new z3_2());
            } else if (clazz.equals(BusinessDay.class)) {
                return clazz.cast(new x3_2());
            } else if (clazz.equals(OrderGroup.class)) {
                return clazz.cast(new v3_2());
            } else if (clazz.equals(TextTriple.class)) {
                return clazz.cast(new t3_2());
            } else if (clazz.equals(ItemPriceRecord.class)) {
                return clazz.cast(new r3_2());
            } else if (clazz.equals(OptionGroupList.class)) {
                return clazz.cast(new p3_2());
            } else if (clazz.equals(MenuItem2.class)) {
                return clazz.cast(new n3_2());
            } else if (clazz.equals(StoreSettings.class)) {
                return clazz.cast(new l3_2());
            } else if (clazz.equals(Address2.class)) {
                return clazz.cast(new j3_2());
            } else if (clazz.equals(PaymentCard.class)) {
                return clazz.cast(new h3_2());
            } else if (clazz.equals(LoyaltyProgram.class)) {
                return clazz.cast(new f3_2());
            } else if (clazz.equals(OrderItem2.class)) {
                return clazz.cast(new d3_2());
            } else if (clazz.equals(Language2.class)) {
                return clazz.cast(new b3_2());
            } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
                return clazz.cast(new z2_2());
            } else if (clazz.equals(OrderItemRealmObj.class)) {
                return clazz.cast(new x2_2());
            } else if (clazz.equals(LabelRealmObj.class)) {
                return clazz.cast(new v2());
            } else if (clazz.equals(SettingsRealmObj.class)) {
                return clazz.cast(new t2_2());
            } else if (clazz.equals(KeyValueRealmObj.class)) {
                return clazz.cast(new r2_2());
            } else if (clazz.equals(StoreSettings2.class)) {
                return clazz.cast(new p2_2());
            } else if (clazz.equals(MenuItemRealmObj.class)) {
                return clazz.cast(new n2());
            } else if (clazz.equals(MenuGroupRealmObj.class)) {
                return clazz.cast(new l2_2());
            } else if (clazz.equals(MenuCategoryRealmObj.class)) {
                return clazz.cast(new j2());
            } else if (clazz.equals(LocalizedStringRealmObj.class)) {
                return clazz.cast(new h2_2());
            } else if (clazz.equals(LocationSettingRealmObj.class)) {
                return clazz.cast(new f2_2());
            } else if (clazz.equals(RestaurantProfile.class)) {
                return clazz.cast(new d2());
            } else if (clazz.equals(LanguageSettings.class)) {
                return clazz.cast(new b2_2());
            } else if (clazz.equals(ItemsSoldOut.class)) {
                return clazz.cast(new z1_2());
            } else if (clazz.equals(HolidaySchedule.class)) {
                return clazz.cast(new x1_2());
            } else if (clazz.equals(Coordinates.class)) {
                return clazz.cast(new v1_2());
            } else if (clazz.equals(EncodedString.class)) {
                return clazz.cast(new t1_2());
            } else if (clazz.equals(ProductImage.class)) {
                return clazz.cast(new r1_2());
            } else if (clazz.equals(UserProfile.class)) {
                return clazz.cast(new p1_2());
            } else if (clazz.equals(OrderLine.class)) {
                return clazz.cast(new n1_2());
            } else if (clazz.equals(Order.class)) {
                return clazz.cast(new l1_2());
            } else if (clazz.equals(PaymentCard2.class)) {
                return clazz.cast(new j1_2());
            } else if (clazz.equals(ProgramSnapshot.class)) {
                return clazz.cast(new h1_2());
            } else if (clazz.equals(NumericRange.class)) {
                return clazz.cast(new f1_2());
            } else if (clazz.equals(Choice.class)) {
                return clazz.cast(new d1_2());
            } else if (clazz.equals(AvailabilitySchedule2.class)) {
                return clazz.cast(new b1_2());
            } else if (clazz.equals(OptionRealmObj.class)) {
                return clazz.cast(new z0_2());
            } else if (clazz.equals(CategoryRealmObj.class)) {
                return clazz.cast(new x0_2());
            } else if (clazz.equals(LocaleRealmObj.class)) {
                return clazz.cast(new v0_2());
            } else if (clazz.equals(AddressRealmObj.class)) {
                return clazz.cast(new t0_2());
            } else {
                throw io.realm.internal.m_2.e(clazz);
            }
        } finally {
            // Runs on every exit, including the throws for a null or unknown class, so each call
            // to b is always followed by a call to a.
            objectContext.a();
        }
    }

    @Override
    public final boolean n() {
        // The answer is fixed as true, whatever the schema or caller, and no method in this class
        // reads it.
        return true;
    }

    /**
     * For the 21 classes that l marks true, hands object and the existing realmObject to the
     * helper's update method. For the 24 others it throws what m_2.g returns for a qualified class
     * name. The class comes from object's superclass without the l_2 check that a and k make, so
     * object must sit one level below its model class. A plain model instance resolves to its
     * parent class and matches no branch unless that parent is listed.
     */
    @Override
    public final void o(z_2 realm, i0_2 realmObject, i0_2 object, HashMap cache, Set flags) {
        Class<?> clazz = object.getClass().getSuperclass();

        if (clazz.equals(PricingTiers.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.UnavailableItemsRealmObj");
        } else if (clazz.equals(NamedRank.class)) {
            b4_2.h4(realm, (NamedRank) realmObject, (NamedRank) object, flags);
        } else if (clazz.equals(TextPair.class)) {
            z3_2.g4(realm, (TextPair) realmObject, (TextPair) object, flags);
        } else if (clazz.equals(BusinessDay.class)) {
            x3_2.g4(realm, (BusinessDay) realmObject, (BusinessDay) object, flags);
        } else if (clazz.equals(OrderGroup.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.RestaurantOptionGroupsRealmObj");
        } else if (clazz.equals(TextTriple.class)) {
            t3_2.h4(realm, (TextTriple) realmObject, (TextTriple) object, flags);
        } else if (clazz.equals(ItemPriceRecord.class)) {
            r3_2.j4(realm, (ItemPriceRecord) realmObject, (ItemPriceRecord) object, flags);
        } else if (clazz.equals(OptionGroupList.class)) {
            // OptionGroupList is the only branch that also passes cache. In a, this class is
            // likewise the only inline l-true class whose copy writes a list of OptionRealmObj
            // rows through cache.
            p3_2.g4(realm, (OptionGroupList) realmObject, (OptionGroupList) object, cache, flags);
        } else if (clazz.equals(MenuItem2.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.PriceReferenceRealmObj");
        } else if (clazz.equals(StoreSettings.class)) {
            l3_2.u4(realm, (StoreSettings) realmObject, (StoreSettings) object, flags);
        } else if (clazz.equals(Address2.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.PlanRealmObj");
        } else if (clazz.equals(PaymentCard.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.PaymentCardRealmObj");
        } else if (clazz.equals(LoyaltyProgram.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.PaymentCardProgramRealmObj");
        } else if (clazz.equals(OrderItem2.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.OptionReferenceRealmObj");
        } else if (clazz.equals(Language2.class)) {
            b3_2.g4(realm, (Language2) realmObject, (Language2) object, flags);
        } else if (clazz.equals(ScheduleSlotRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.OptionGroupReferenceRealmObj");
        } else if (clazz.equals(OrderItemRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.OptionGroupRealmObj");
        } else if (clazz.equals(LabelRealmObj.class)) {
            v2.h4(realm, (LabelRealmObj) realmObject, (LabelRealmObj) object, flags);
        } else if (clazz.equals(SettingsRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.NutritionRealmObject");
        } else if (clazz.equals(KeyValueRealmObj.class)) {
            r2_2.h4(realm, (KeyValueRealmObj) realmObject, (KeyValueRealmObj) object, flags);
        } else if (clazz.equals(StoreSettings2.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.MenuRealmObj");
        } else if (clazz.equals(MenuItemRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.MenuItemRealmObj");
        } else if (clazz.equals(MenuGroupRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.MenuItemNutritionRealmObject");
        } else if (clazz.equals(MenuCategoryRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.MenuItemGroupRealmObj");
        } else if (clazz.equals(LocalizedStringRealmObj.class)) {
            h2_2.h4(realm, (LocalizedStringRealmObj) realmObject, (LocalizedStringRealmObj) object, flags);
        } else if (clazz.equals(LocationSettingRealmObj.class)) {
            f2_2.i4(realm, (LocationSettingRealmObj) realmObject, (LocationSettingRealmObj) object, flags);
        } else if (clazz.equals(RestaurantProfile.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.LocationRealmObj");
        } else if (clazz.equals(LanguageSettings.class)) {
            b2_2.k4(realm, (LanguageSettings) realmObject, (LanguageSettings) object, flags);
        } else if (clazz.equals(ItemsSoldOut.class)) {
            z1_2.j4(realm, (ItemsSoldOut) realmObject, (ItemsSoldOut) object, flags);
        } else if (clazz.equals(HolidaySchedule.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.HolidayRealmObj");
        } else if (clazz.equals(Coordinates.class)) {
            v1_2.h4(realm, (Coordinates) realmObject, (Coordinates) object, flags);
        } else if (clazz.equals(EncodedString.class)) {
            t1_2.g4(realm, (EncodedString) realmObject, (EncodedString) object, flags);
        } else if (clazz.equals(ProductImage.class)) {
            r1_2.j4(realm, (ProductImage) realmObject, (ProductImage) object, flags);
        } else if (clazz.equals(UserProfile.class)) {
            p1_2.v4(realm, (UserProfile) realmObject, (UserProfile) object, flags);
        } else if (clazz.equals(OrderLine.class)) {
            n1_2.k4(realm, (OrderLine) realmObject, (OrderLine) object, flags);
        } else if (clazz.equals(Order.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.CustomerRealmObject");
        } else if (clazz.equals(PaymentCard2.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.CustomerCardRealmObj");
        } else if (clazz.equals(ProgramSnapshot.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.CachedPaymentCardProgramsRealmObj");
        } else if (clazz.equals(NumericRange.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.BeaconDataRealmObj");
        } else if (clazz.equals(Choice.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.BarcodeDataRealmObj");
        } else if (clazz.equals(AvailabilitySchedule2.class)) {
            // AvailabilitySchedule2 is updated through b1_2.j4. k writes new instances of it
            // through b1_2.h4 as children of StoreSettings2 and RestaurantProfile.
            b1_2.j4(realm, (AvailabilitySchedule2) realmObject, (AvailabilitySchedule2) object, flags);
        } else if (clazz.equals(OptionRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.AllergyPreferenceRealmObj");
        } else if (clazz.equals(CategoryRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.AllergenRealmObject");
        } else if (clazz.equals(LocaleRealmObj.class)) {
            v0_2.h4(realm, (LocaleRealmObj) realmObject, (LocaleRealmObj) object, flags);
        } else if (clazz.equals(AddressRealmObj.class)) {
            throw io.realm.internal.m_2.g("com.lorlalin.shared.data.db.realm.AddressRealmObj");
        } else {
            // A class outside the 45 ends here with the exception from m_2.e, the same fallback as
            // in the other chains, not the m_2.g result used for listed classes.
            throw io.realm.internal.m_2.e(clazz);
        }
    }
}
