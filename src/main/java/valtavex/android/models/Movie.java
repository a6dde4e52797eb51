/*
 * A title of the VOD catalogue (media/Movie), handed to the detail screen through a Parcel.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor reads from a Parcel, so both fields hold whatever writeToParcel wrote.
 */
public class Movie implements Parcelable {
    private String assetName;
    private String movieClipart;

    /**
     * Reads assetName then movieClipart, the order writeToParcel writes them; changing either side
     * alone swaps the two values.
     */
    protected Movie(Parcel in) {
        assetName = in.readString();
        movieClipart = in.readString();
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public String getAssetName() {
        return assetName;
    }

    public String getMovieClipart() {
        return movieClipart;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetName);
        dest.writeString(movieClipart);
    }
}
