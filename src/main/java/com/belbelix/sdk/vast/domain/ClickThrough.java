/*
 * Click-through url with an id, built on IdentifiedUrl. The builder reads an element that must be
 * named ClickThrough, or copies an existing instance. create() makes the instance, and self()
 * returns the concrete builder for chaining.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ClickThrough extends IdentifiedUrl {

  private ClickThrough(@NonNull String id, @Nullable String url) {
    super(id, url);
  }

  @NonNull
  ClickThrough.Builder newBuilder() {
    return new ClickThrough.Builder(this);
  }

  static class Builder extends IdentifiedUrl.Init<ClickThrough.Builder, ClickThrough> {

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      // The element name is fixed here, unlike ClickTracking, where the caller supplies it.
      super(parser, "ClickThrough");
    }

    Builder(@NonNull ClickThrough clickThrough) {
      super(clickThrough);
    }

    @Nullable
    @Override
    protected ClickThrough create(@NonNull String id, @Nullable String url) {
      return new ClickThrough(id, url);
    }

    @NonNull
    @Override
    ClickThrough.Builder self() {
      return this;
    }
  }
}
