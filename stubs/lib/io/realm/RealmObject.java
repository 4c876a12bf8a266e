// Stand-in for Realm's base class of stored objects (see Realm).
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    /**
     * No transaction is needed here, unlike Realm, which throws outside one.
     */
    public void deleteFromRealm() {
        realm.objects.remove(this);
        realm = null;
    }
}
