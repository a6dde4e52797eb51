/*
 * Device record of oms/api/ott/validate and oms/api/ott, kept in Realm under the device id.
 */
package valtavex.android.communication.responses;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DRM extends RealmObject {
    @PrimaryKey
    private String device_id;
    private String vc_id;
    private String model;
    private boolean blacklisted;

    public boolean isBlacklisted() {
        return blacklisted;
    }
}
