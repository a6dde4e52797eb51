package com.belbelix.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Utility class for writing {@link Parcelable} classes.
 * It compensates for some of the "flaws" of default parcel methods set, regarding null values etc.
 */
public final class ParcelUtils {

  private ParcelUtils() {
  }

  /**
   * Writes a string to the parcel. The string can be null.
   *
   * @param dest The Parcel in which to write the string.
   * @param val  The string to write, can be null.
   */
  public static void writeString(@NonNull Parcel dest, @Nullable String val) {
    if (val == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      dest.writeString(val);
    }
  }

  /**
   * Reads a string from the parcel. The string can be null.
   *
   * @param in   The Parcel from which to read the string.
   * @return The string, can be null.
   */
  @Nullable
  public static String readString(@NonNull Parcel in) {
    return in.readInt() == 1 ? in.readString() : null;
  }

  /**
   * Reads a string from the parcel. The string can be null.
   * If string is null it is replaced with <code>defaultValue</code>.
   *
   * @param in           The Parcel from which to read the string.
   * @param defaultValue The default string value used if actual string is null.
   * @return The string, or <code>defaultValue</code> if none was written.
   */
  @NonNull
  public static String readString(@NonNull Parcel in, @NonNull String defaultValue) {
    return in.readInt() == 1 ? in.readString() : defaultValue;
  }

  /**
   * Writes a boolean to the parcel. The boolean can be true, false.
   *
   * @param dest    The Parcel in which to write the boolean.
   * @param boolVal The boolean to write.
   */
  public static void writeBoolean(@NonNull Parcel dest, boolean boolVal) {
    dest.writeByte(boolVal ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads a boolean from the parcel. The boolean can be true, false.
   *
   * @param in The Parcel from which to read the boolean.
   * @return The boolean.
   */
  public static boolean readBoolean(@NonNull Parcel in) {
    return in.readByte() != 0x00;
  }

  /**
   * Reads a parcelable from the parcel. The parcelable can be {@code null}.
   *
   * @param in      The Parcel from which to read the parcelable.
   * @param creator The creator used to build the parcelable.
   * @return The parcelable, can be {@code null}.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public static <T> T readParcelable(@NonNull Parcel in, @NonNull Parcelable.Creator<T> creator) {
    return in.readInt() == 0 ? null : creator.createFromParcel(in);
  }

  /**
   * Writes a parcelable to the parcel. The parcelable can be {@code null}.
   *
   * @param dest The Parcel in which to write the parcelable.
   * @param parcelable The Parcelable to write, can be {@code null}.
   */
  public static void writeParcelable(
      @NonNull Parcel dest, int flags, @Nullable Parcelable parcelable) {
    if (parcelable == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      parcelable.writeToParcel(dest, flags);
    }
  }
}
