/*
 * Base class for parsed ad elements, holding the id, sequence, ad system, optional error and
 * impressions that the concrete element types share. A subclass builder passes each child start
 * tag to consumed(), which takes AdSystem, Error and Impression and returns false for any tag the
 * subclass must handle itself. build() then puts the parts together and passes them to the
 * subclass's create(). The Init builder can also be filled from an existing element, which turns
 * each part back into a builder so it can be changed and rebuilt.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class AdElement implements Ad {

  @Nullable
  final String id;
  @Nullable
  final Integer sequence;
  @NonNull
  final AdSystem adSystem;
  @Nullable
  final Error error;
  @NonNull
  final List<Impression> impressions;

  protected AdElement(@Nullable String id, @Nullable Integer sequence,
                      @NonNull AdSystem adSystem, @Nullable Error error,
                      @NonNull List<Impression> impressions) {
    this.id = id;
    this.sequence = sequence;
    this.adSystem = adSystem;
    this.error = error;
    // The list is wrapped in a read-only view, so it cannot be changed through this field.
    this.impressions = Collections.unmodifiableList(impressions);
  }

  @Override
  public boolean isAdPods() {
    // Only a sequence of 2 or more counts as a pod. For example, sequence 2 gives true, while 1,
    // 0, a negative value or a missing attribute gives false.
    return sequence != null && sequence >= 2;
  }

  /**
   * The self-bounded type parameter lets the shared setters return the concrete builder subclass
   * through self(), so chained calls keep the subclass type.
   */
  abstract static class Init<T extends Init<T, R>, R extends AdElement> {

    @Nullable
    private String id;
    @Nullable
    private Integer sequence;
    @Nullable
    private AdSystem.Builder adSystem;
    @Nullable
    private Error.Builder error;
    @Nullable
    private Impressions.Builder impressions;

    Init() {}

    Init(@NonNull AdElement adElement) {
      id = adElement.id;
      sequence = adElement.sequence;
      adSystem = adElement.adSystem.newBuilder();
      error = adElement.error == null ? null : adElement.error.newBuilder();
      impressions = new Impressions.Builder(adElement.impressions);
    }

    /**
     * Returns true when the tag at the current start tag was taken here; on false the caller must
     * handle or skip the element. A repeated AdSystem or Error replaces the earlier one, while
     * every Impression is added to the list.
     */
    protected boolean consumed(@NonNull XmlPullParser parser)
        throws IOException, XmlPullParserException {
      final String nodeName = parser.getName();
      if ("AdSystem".equalsIgnoreCase(nodeName)) {
        adSystem = new AdSystem.Builder(parser);

      } else if ("Error".equalsIgnoreCase(nodeName)) {
        error = new Error.Builder(parser);

      } else if ("Impression".equalsIgnoreCase(nodeName)) {
        addImpression(new Impression.Builder(parser));

      } else {
        return false;
      }
      return true;
    }

    @NonNull
    public T setId(@Nullable String id) {
      this.id = id;
      return self();
    }

    @NonNull
    public T setSequence(@Nullable Integer sequence) {
      this.sequence = sequence;
      return self();
    }

    /**
     * The impressions builder is created on first use, starting from an empty list.
     */
    protected void addImpression(@NonNull Impression.Builder impression) {
      if (impressions == null) {
        impressions = new Impressions.Builder(Collections.<Impression>emptyList());
      }
      impressions.addImpression(impression);
    }

    @Nullable
    R build() {
      final AdSystem adSystemInstance = adSystem == null ? null : adSystem.build();

      // Without an AdSystem child the whole element is dropped, because the created element needs
      // a non-null ad system.
      if (adSystemInstance == null) {
        return null;
      }

      // A missing impressions builder becomes an empty list, so the created element always gets a
      // non-null list.
      final List<Impression> impressionsInstance =
          impressions == null ? Collections.<Impression>emptyList() : impressions.build();

      return create(id, sequence, adSystemInstance,
          error == null ? null : error.build(), impressionsInstance);
    }

    @Nullable
    protected abstract R create(@Nullable String id, @Nullable Integer sequence,
                                @NonNull AdSystem adSystem, @Nullable Error error,
                                @NonNull List<Impression> impressions);

    @NonNull
    abstract T self();
  }
}
