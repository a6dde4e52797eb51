/*
 * Realm-persisted channel record that can also travel through a Parcel. Each new instance gets a
 * random UUID as its primary key idUnique, kept separate from the id field. The Parcel constructor
 * and writeToParcel must keep the same field order, idUnique through category, with logo as the
 * only int. getNonNullUrl lets callers get an empty string instead of a null url.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Channel extends RealmObject implements Parcelable {
    @PrimaryKey
    private String idUnique;
    private String id;

    private String number;
    private String name;
    private int logo;
    private String format;
    private String url;
    private String icon;
    private String category;

    /**
     * Generates a fresh key so that two newly created channels get distinct primary keys;
     * setIdUnique can replace it.
     */
    public Channel() {
        idUnique = UUID.randomUUID().toString();
    }

    protected Channel(Parcel in) {
        idUnique = in.readString();
        id = in.readString();
        number = in.readString();
        name = in.readString();
        logo = in.readInt();
        format = in.readString();
        url = in.readString();
        icon = in.readString();
        category = in.readString();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idUnique);
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeInt(logo);
        dest.writeString(format);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(category);
    }

    @Override
    public String toString() {
        // Leaves out idUnique, so two channels with different keys can print identically.
        return "Channel{" +
                "id='" + id + '\'' +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", logo=" + logo +
                ", format='" + format + '\'' +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", category='" + category + '\'' +
                '}';
    }

    public String getIdUnique() {
        return idUnique;
    }

    public void setIdUnique(String idUnique) {
        this.idUnique = idUnique;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The channel's programmes in the stored guide, detached from Realm.
     */
    public RealmList<Program> getPrograms() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmList<Program> programs = new RealmList<>();
            programs.addAll(realm.copyFromRealm(realm.where(Program.class).equalTo("channelId", id).findAll()));
            return programs;
        }
    }

    @NonNull
    public String getNonNullUrl() {
        // TextUtils.isEmpty treats null and "" alike, so both yield ""; any other url is returned
        // unchanged.
        return TextUtils.isEmpty(getUrl()) ? "" : getUrl();
    }
}
