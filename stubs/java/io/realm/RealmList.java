// Stand-in for Realm Java's RealmList: a plain, unmanaged list of model objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /**
     * Lists are never stored on their own here, so a RealmList is always unmanaged.
     */
    public boolean isManaged() {
        return false;
    }
}
