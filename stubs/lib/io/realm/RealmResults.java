// Stand-in for Realm's query results (see Realm): a snapshot, not a live list.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
