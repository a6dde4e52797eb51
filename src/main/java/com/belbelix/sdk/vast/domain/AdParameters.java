/*
 * Holds the text of an AdParameters element together with its xmlEncoded flag, carries both
 * through a Parcel, and formats the text as VPAID creative data. The builder reads both values
 * from the parser or copies an existing instance. Its build() returns null for null or empty text,
 * so an empty element produces no instance.
 */
package com.belbelix.sdk.vast.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.vast.util.ParcelUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdParameters implements Parcelable {
  /**
   * The %s is replaced by the raw text with no escaping. For example, {"a":1} becomes
   * {'AdParameters': JSON.stringify({"a":1})}.
   */
  @NonNull
  private static final String VPAID_CREATIVE_DATA_TEMPLATE = "{'AdParameters': JSON.stringify(%s)}";
  @NonNull
  public static final Creator<AdParameters> CREATOR = new ParcelableCreator();

  @NonNull
  final String adParameters;
  final boolean xmlEncoded;

  /**
   * The read order, string and then boolean, must match the write order in writeToParcel, or the
   * fields would be read back wrongly.
   */
  protected AdParameters(@NonNull Parcel in) {
    this.adParameters = ParcelUtils.readString(in, "");
    this.xmlEncoded = ParcelUtils.readBoolean(in);
  }

  private AdParameters(@NonNull String adParameters, boolean xmlEncoded) {
    this.adParameters = adParameters;
    this.xmlEncoded = xmlEncoded;
  }

  @NonNull
  public String toVpaidCreativeData() {
    return String.format(Locale.US, VPAID_CREATIVE_DATA_TEMPLATE, adParameters);
  }

  @NonNull
  AdParameters.Builder newBuilder() {
    return new AdParameters.Builder(this);
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    ParcelUtils.writeString(dest, this.adParameters);
    ParcelUtils.writeBoolean(dest, this.xmlEncoded);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static class ParcelableCreator implements Parcelable.Creator<AdParameters> {

    @Override
    public AdParameters createFromParcel(Parcel source) {
      return new AdParameters(source);
    }

    @Override
    public AdParameters[] newArray(int size) {
      return new AdParameters[size];
    }
  }

  static class Builder {
    @Nullable
    private String adParameters;
    private boolean xmlEncoded;

    Builder() {
    }

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      //<!ELEMENT AdParameters (#PCDATA)>
      //<!ATTLIST AdParameters
      //  xmlEncoded (true|false) "false"
      //>
      parser.require(XmlPullParser.START_TAG, null, "AdParameters");
      // A missing attribute gives null, and Boolean.TRUE.equals turns that into false, which
      // matches the "false" default declared above.
      this.xmlEncoded = Boolean.TRUE.equals(XmlParser.parseBooleanAttribute(parser, "xmlEncoded"));
      this.adParameters = XmlParser.parseText(parser);
      // Confirms that reading the text left the parser on the closing AdParameters tag, as the
      // parent's parsing loop requires.
      parser.require(XmlPullParser.END_TAG, null, "AdParameters");
    }

    Builder(@NonNull AdParameters adParameters) {
      this.adParameters = adParameters.adParameters;
      this.xmlEncoded = adParameters.xmlEncoded;
    }

    @Nullable
    AdParameters build() {
      // A null or empty body yields no instance.
      if (TextUtils.isEmpty(adParameters)) {
        return null;
      }
      return new AdParameters(adParameters, xmlEncoded);
    }
  }
}
