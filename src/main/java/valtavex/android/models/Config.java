/*
 * Parcelable holder for ad settings and a vod value, filled through setters after the empty
 * constructor or rebuilt from a Parcel. showAds turns the ad_status text into a flag. The Parcel
 * constructor reads the four strings in the same order writeToParcel writes them.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable{

    private String ad_url;
    private String ad_landscape_url;
    private String ad_status;
    private String vod;


    /**
     * Reads ad_url, ad_landscape_url, ad_status, vod; this order must match writeToParcel, or
     * values land in the wrong fields.
     */
    protected Config(Parcel in) {
        ad_url = in.readString();
        ad_landscape_url = in.readString();
        ad_status = in.readString();
        vod = in.readString();
    }

    public Config() {
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public String getAd_status() {
        return ad_status;
    }

    public String getAd_landscape_url() {
        return ad_landscape_url;
    }

    public void setAd_landscape_url(String ad_landscape_url) {
        this.ad_landscape_url = ad_landscape_url;
    }

    /**
     * Case-insensitive, and a null ad_status is handled because the literal is the receiver: "on"
     * or "On" give true, while null or any other text gives false.
     */
    public boolean showAds() {
        return "ON".equalsIgnoreCase(this.ad_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ad_url);
        parcel.writeString(ad_landscape_url);
        parcel.writeString(ad_status);
        parcel.writeString(vod);
    }

    public String getVod() {
        return vod;
    }

    public void setVod(String vod) {
        this.vod = vod;
    }

@Override
    public String toString() {
        return "Config{" +
                "ad_url='" + ad_url + '\'' +
                ", ad_landscape_url='" + ad_landscape_url + '\'' +
                ", ad_status='" + ad_status + '\'' +
                ", vod='" + vod + '\'' +
                '}';
    }
}
