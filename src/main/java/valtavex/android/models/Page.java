/*
 * One half-hour page of the programme guide: its start time and one EpgData per channel, in the
 * channel list's order. Travels through a Parcel as a pager fragment's argument.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Page implements Parcelable {
    public final long time;
    public final List<EpgData> mData;

    public Page(long time) {
        this.time = time;
        mData = new ArrayList<>();
    }

    protected Page(Parcel in) {
        time = in.readLong();
        mData = in.createTypedArrayList(EpgData.CREATOR);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public void addEpgData(EpgData epgData) {
        mData.add(epgData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeTypedList(mData);
    }
}
