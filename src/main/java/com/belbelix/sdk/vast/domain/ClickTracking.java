/*
 * Tracking url with an id, built on IdentifiedUrl. The caller passes the element name, so one type
 * serves differently named tags; for example, Companion passes CompanionClickTracking. A builder
 * can also copy an existing instance.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ClickTracking extends IdentifiedUrl {

  private ClickTracking(@NonNull String id, @Nullable String url) {
    super(id, url);
  }

  @NonNull
  ClickTracking.Builder newBuilder() {
    return new ClickTracking.Builder(this);
  }

  static class Builder extends IdentifiedUrl.Init<ClickTracking.Builder, ClickTracking> {
    Builder(@NonNull XmlPullParser parser, @NonNull String name)
        throws IOException, XmlPullParserException {
      // The name passed in is the tag that the parser is expected to be on.
      super(parser, name);
    }

    Builder(@NonNull ClickTracking instance) {
      super(instance);
    }

    @Nullable
    @Override
    protected ClickTracking create(@NonNull String id, @Nullable String url) {
      return new ClickTracking(id, url);
    }

    @NonNull
    @Override
    ClickTracking.Builder self() {
      return this;
    }
  }
}
