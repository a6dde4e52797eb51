/*
 * Parcelable pair of a cache state and an optional url. It is written to a parcel as the enum
 * constant's name followed by the url, and read back in the same order.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.ParcelUtils;

public class CacheStatus implements Parcelable {

  public enum Status {
    STREAMING, IS_LOADING, LOADED, ERROR;
  }

  @NonNull
  public static final Creator<CacheStatus> CREATOR = new ParcelableCreator();

  @NonNull
  public final Status status;
  @Nullable
  public final String url;

  public CacheStatus(@NonNull Status status) {
    this(status, null);
  }

  public CacheStatus(@NonNull Status status, @Nullable String url) {
    this.status = status;
    this.url = url;
  }

  protected CacheStatus(@NonNull Parcel in) {
    // Status.valueOf throws IllegalArgumentException if the stored name matches no constant, so
    // renaming a constant breaks reading parcels written with the old name.
    this.status = Status.valueOf(in.readString());
    this.url = ParcelUtils.readString(in);
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    // The status is written by its name rather than its ordinal, so reading it back depends on the
    // constant names and not on their order.
    dest.writeString(this.status.name());
    ParcelUtils.writeString(dest, this.url);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static class ParcelableCreator implements Parcelable.Creator<CacheStatus> {
    @Override
    public CacheStatus createFromParcel(@NonNull Parcel source) {
      return new CacheStatus(source);
    }

    @Override
    public CacheStatus[] newArray(int size) {
      return new CacheStatus[size];
    }
  }
}
