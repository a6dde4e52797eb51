package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base interface representing Ad.
 */
interface Ad {

  /**
   * Checks if these are part of ad pods.
   * @return true if these are ad pods, otherwise false.
   */
  boolean isAdPods();

  /**
   * Checks if ad contains any wrapper element.
   * @return true if there is any wrapper, otherwise false.
   */
  boolean hasWrapper();

  /**
   * Resolves possible wrappers on the
   * current element and returns all the InLine ones.
   * @return All resolved InLine Ad Elements.
   */
  @NonNull
  List<Ad> resolveWrapper();

  /**
   * Collection of media files assigned to this ad.
   * @return collection of media files
   */
  @NonNull
  Collection<MediaFile> getMediaFiles();

  @NonNull
  List<Companion> getCompanionAds();

  class Builder {

    @Nullable
    private InLine.Builder inLine;
    @Nullable
    private Wrapper.Builder wrapper;

    Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
      //<!ELEMENT Ad (InLine|Wrapper)>
      //<!ATTLIST Ad
      //  id CDATA #IMPLIED
      //  sequence CDATA #IMPLIED
      //>
      parser.require(XmlPullParser.START_TAG, null, "Ad");
      final String id = parser.getAttributeValue(null, "id");
      final Integer sequence = XmlParser.parseIntAttribute(parser, "sequence");

      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        final String nodeName = parser.getName();
        if ("InLine".equalsIgnoreCase(nodeName)) {
          inLine = new InLine.Builder(parser)
              .setId(id)
              .setSequence(sequence);

        } else if ("Wrapper".equalsIgnoreCase(nodeName)) {
          wrapper = new Wrapper.Builder(parser)
              .setId(id)
              .setSequence(sequence);

        } else {
          XmlParser.skip(parser);
        }
      }
    }

    Builder(@NonNull Ad ad) {
      if (ad instanceof InLine) {
        inLine = ((InLine) ad).newBuilder();
      } else if (ad instanceof Wrapper) {
        wrapper = ((Wrapper) ad).newBuilder();
      }
    }

    /**
     * Merges the given wrapper's data into the inLine element, if there is one.
     *
     * @return this builder.
     */
    @NonNull
    Builder applyWrapper(@NonNull Wrapper wrapper) {
      if (inLine != null) {
        inLine.applyWrapper(wrapper);
      }
      return this;
    }

    @Nullable
    Ad build() {
      if (inLine != null && wrapper != null) {
        // InLine and Wrapper in the same Ad: malformed Ad Xml
        return null;
      } else if (inLine != null) {
        return inLine.build();
      } else if (wrapper != null) {
        return wrapper.build();
      }
      return null;
    }
  }
}
