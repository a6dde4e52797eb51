/*
 * Holds the ad server name and its optional version, taken from an AdSystem element. The builder
 * reads them from the parser or copies an existing instance. AdElement's build() drops the whole
 * ad element when this builder returns null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class AdSystem {

  @Nullable
  final String version;
  @NonNull
  final String name;

  private AdSystem(@NonNull String name, @Nullable String version) {
    this.name = name;
    this.version = version;
  }

  @NonNull
  AdSystem.Builder newBuilder() {
    return new AdSystem.Builder(this);
  }

  static class Builder {
    @Nullable
    private final String version;
    @Nullable
    private final String name;

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      //<!ELEMENT AdSystem (#PCDATA)>
      //<!ATTLIST AdSystem
      //  version CDATA #IMPLIED
      //>
      parser.require(XmlPullParser.START_TAG, null, "AdSystem");
      // The attribute is read before parseText moves the parser, because attributes are only
      // available while the parser is on the start tag.
      this.version = parser.getAttributeValue(null, "version");
      this.name = XmlParser.parseText(parser);
      parser.require(XmlPullParser.END_TAG, null, "AdSystem");
    }

    private Builder(@NonNull AdSystem adSystem) {
      this.version = adSystem.version;
      this.name = adSystem.name;
    }

    @Nullable
    AdSystem build() {
      // Only a null name is rejected; empty text still builds.
      if (name == null) {
        return null;
      }

      return new AdSystem(name, version);
    }
  }
}
