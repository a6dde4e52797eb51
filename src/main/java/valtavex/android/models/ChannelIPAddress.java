/*
 * Realm record pairing an IP address string with a category, keyed by id as primary key; unlike
 * Channel, nothing here assigns the id.
 */
package valtavex.android.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChannelIPAddress extends RealmObject {
    private String ip;
    @PrimaryKey
    private String id;
    private String category;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
