/*
 * Realm-persisted programme of a channel's guide that can also travel through a Parcel. Each new
 * instance gets a random UUID as its primary key id. The Parcel constructor reads the fields in
 * the order writeToParcel writes them; dates travel as milliseconds, -1 for none.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

/**
 * The Parcel form copies every field, id included, so an unparcelled copy keeps the same primary
 * key as the original.
 */
public class Program extends RealmObject implements Parcelable {
    /**
     * As the Realm primary key, a second object with the same id cannot be inserted as a new row.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String description;
    private String channelId;
    private Date startDate;
    private Date endDate;
    private boolean favourite;

    /**
     * Realm needs a public no-argument constructor; this one also fills the id.
     */
    public Program() {
        id = UUID.randomUUID().toString();
    }

    /**
     * Does not run the no-argument constructor, so the id comes only from the parcel.
     */
    protected Program(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        channelId = in.readString();
        startDate = readDate(in);
        endDate = readDate(in);
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        favourite = in.readByte() != 0;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelId);
        // A null date is written as -1, so a Date whose getTime() is exactly -1 would also come
        // back as null.
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeByte((byte) (favourite ? 1 : 0));
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        // Reverses the -1 rule: 0 gives the epoch Date, -1 gives null.
        return time == -1 ? null : new Date(time);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * On an instance managed by Realm, this and the other setters must run inside a write
     * transaction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
