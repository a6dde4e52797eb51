/*
 * Companion ad taken from a Companion element. It holds a required positive width and height, a
 * remote resource (static, iframe or HTML), optional asset and expanded sizes, alt text, a
 * click-through url, click trackings and tracking events. The builder first reads the attributes,
 * then walks the child elements, and build() checks the required parts before creating the
 * instance. newBuilder() turns an instance back into a builder. The Picker interface lets a caller
 * choose one companion from several.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Companion {

  /**
   * Strategy for picking {@link Companion} entity
   * from a collection
   */
  public interface Picker {

    /**
     * May return null when no companion is suitable.
     */
    @Nullable
    Companion pick(@NonNull Collection<Companion> companions);
  }

  @Nullable
  final String id;
  /**
   * Always positive, because build() rejects a missing, zero or negative width or height.
   */
  final int width;
  final int height;
  @Nullable
  final Integer assetWidth;
  @Nullable
  final Integer assetHeight;
  @Nullable
  final Integer expandedWidth;
  @Nullable
  final Integer expandedHeight;
  @Nullable
  final String apiFramework;
  @Nullable
  final String adSlotID;
  /**
   * Never null, because build() returns no instance without a resource.
   */
  @NonNull
  final RemoteResource remoteResource;
  @Nullable
  final String altText;
  @Nullable
  final String clickThrough;
  @NonNull
  final List<ClickTracking> clickTrackings;
  @NonNull
  final List<Tracking> trackingEvents;

  @VisibleForTesting
  Companion(@Nullable String id, int width, int height,
            @Nullable Integer assetWidth, @Nullable Integer assetHeight,
            @Nullable Integer expandedWidth, @Nullable Integer expandedHeight,
            @Nullable String apiFramework, @Nullable String adSlotID,
            @NonNull RemoteResource remoteResource,
            @Nullable String altText, @Nullable String clickThrough,
            @NonNull List<ClickTracking> clickTrackings, @NonNull List<Tracking> trackingEvents) {
    this.id = id;
    this.width = width;
    this.height = height;
    this.assetWidth = assetWidth;
    this.assetHeight = assetHeight;
    this.expandedWidth = expandedWidth;
    this.expandedHeight = expandedHeight;
    this.apiFramework = apiFramework;
    this.adSlotID = adSlotID;
    this.remoteResource = remoteResource;
    this.altText = altText;
    this.clickThrough = clickThrough;
    // Both lists are stored as given, without a read-only wrapper.
    this.clickTrackings = clickTrackings;
    this.trackingEvents = trackingEvents;
  }

  @NonNull
  Companion.Builder newBuilder() {
    return new Companion.Builder(this);
  }

  /**
   * Returns the remote resource's resource string as it is; no formatting happens here.
   */
  @NonNull
  String getFormattedResource() {
    return remoteResource.resource;
  }

  static class Builder {
    //attributes
    @Nullable
    private final String id;

    @Nullable
    private final Integer width;
    @Nullable
    private final Integer height;

    @Nullable
    private final Integer assetWidth;
    @Nullable
    private final Integer assetHeight;

    @Nullable
    private final Integer expandedWidth;
    @Nullable
    private final Integer expandedHeight;

    @Nullable
    private final String apiFramework;
    @Nullable
    private final String adSlotID;

    @Nullable
    private RemoteResource.Builder remoteResource;
    @Nullable
    private String altText;
    @Nullable
    private String clickThrough;

    @Nullable
    private ClickTrackings.Builder clickTrackings;
    @Nullable
    private TrackingEvents.Builder trackingEvents;

    /**
     * The parser must be on the Companion start tag. The loop ends at the first END_TAG it reads,
     * so every branch must consume its child element through that child's end tag; otherwise the
     * loop would stop early at a nested end tag.
     */
    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      //<!ELEMENT Companion (StaticResource|IFrameResource|HTMLResource)+>
      //<!ATTLIST Companion
      //  id CDATA #IMPLIED
      //  width CDATA #REQUIRED
      //  height CDATA #REQUIRED
      //  expandedWidth CDATA #IMPLIED
      //  expandedHeight CDATA #IMPLIED
      //  apiFramework CDATA #IMPLIED
      //  adSlotID CDATA #IMPLIED
      //>
      parser.require(XmlPullParser.START_TAG, null, "Companion");

      String nodeName;

      this.id = parser.getAttributeValue(null, "id");
      this.width = XmlParser.parseIntAttribute(parser, "width");
      this.height = XmlParser.parseIntAttribute(parser, "height");

      this.assetWidth = XmlParser.parseIntAttribute(parser, "assetWidth");
      this.assetHeight = XmlParser.parseIntAttribute(parser, "assetHeight");

      this.expandedWidth = XmlParser.parseIntAttribute(parser, "expandedWidth");
      this.expandedHeight = XmlParser.parseIntAttribute(parser, "expandedHeight");

      this.apiFramework = parser.getAttributeValue(null, "apiFramework");
      this.adSlotID = parser.getAttributeValue(null, "adSlotID");

      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }

        nodeName = parser.getName();

        // All three resource kinds write into one shared RemoteResource builder, created on first
        // use, so a companion can carry several kinds at once. That is what CompanionAdPicker
        // filters on.
        if ("StaticResource".equalsIgnoreCase(nodeName)) {
          if (remoteResource == null) {
            remoteResource = new RemoteResource.Builder();
          }

          remoteResource.setStaticResource(new StaticResource.Builder(parser));

        } else if ("IFrameResource".equalsIgnoreCase(nodeName)) {
          if (remoteResource == null) {
            remoteResource = new RemoteResource.Builder();
          }

          remoteResource.setIFrameResource(XmlParser.parseText(parser, nodeName));

        } else if ("HTMLResource".equalsIgnoreCase(nodeName)) {
          if (remoteResource == null) {
            remoteResource = new RemoteResource.Builder();
          }

          remoteResource.setHtmlResource(XmlParser.parseText(parser, nodeName));

        } else if ("AltText".equalsIgnoreCase(nodeName)) {
          altText = XmlParser.parseText(parser, nodeName);

        } else if ("CompanionClickThrough".equalsIgnoreCase(nodeName)) {
          clickThrough = XmlParser.parseText(parser, nodeName);

        } else if ("CompanionClickTracking".equalsIgnoreCase(nodeName)) {
          // The list starts empty on the first CompanionClickTracking, and each one is added in
          // document order.
          if (clickTrackings == null) {
            clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
          }

          clickTrackings.addClickTracking(new ClickTracking.Builder(parser, nodeName));


        } else if ("TrackingEvents".equalsIgnoreCase(nodeName)) {
          // A second TrackingEvents element replaces the first rather than merging with it.
          trackingEvents = new TrackingEvents.Builder(parser);

        } else {
          // Unknown children are skipped whole, which keeps the loop's END_TAG check aligned with
          // Companion's own end tag.
          XmlParser.skip(parser);
        }
      }
    }

    /**
     * Copies the fields and turns the resource and both lists back into builders, so the copy can
     * be changed and rebuilt.
     */
    Builder(@NonNull Companion companion) {
      this.id = companion.id;
      this.width = companion.width;
      this.height = companion.height;

      this.assetWidth = companion.assetWidth;
      this.assetHeight = companion.assetHeight;

      this.expandedWidth = companion.expandedWidth;
      this.expandedHeight = companion.expandedHeight;

      this.apiFramework = companion.apiFramework;
      this.adSlotID = companion.adSlotID;

      this.remoteResource = companion.remoteResource.newBuilder();
      this.altText = companion.altText;
      this.clickThrough = companion.clickThrough;

      this.clickTrackings = new ClickTrackings.Builder(companion.clickTrackings);
      this.trackingEvents = new TrackingEvents.Builder(companion.trackingEvents);
    }

    @Nullable
    Companion build() {
      // width and height are required and must be positive
      if (width == null || width <= 0) {
        return null;
      }

      // For example, width="300" with height="0" gives null.
      if (height == null || height <= 0) {
        return null;
      }

      final RemoteResource remoteResourceInstance =
          remoteResource == null ? null : remoteResource.build();

      // No resource child, or a RemoteResource build that returns null, drops the companion.
      if (remoteResourceInstance == null) {
        return null;
      }

      // Missing list builders are filled in with empty ones so that build() can be called on them.
      // This changes the builder's fields, so a later build() call reuses them.
      if (clickTrackings == null) {
        clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
      }

      if (trackingEvents == null) {
        trackingEvents = new TrackingEvents.Builder();
      }

      return new Companion(id, width, height, assetWidth, assetHeight, expandedWidth,
          expandedHeight, apiFramework, adSlotID, remoteResourceInstance, altText, clickThrough,
          clickTrackings.build(), trackingEvents.build());
    }
  }
}
