// Stand-in for Realm's query (see Realm): every stored object of one class.
package io.realm;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : realm.objects) {
            if (type.isInstance(object)) results.add(type.cast(object));
        }
        return results;
    }
}
