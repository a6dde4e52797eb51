/*
 * Holds only a builder that collects ClickTracking builders in order and builds them into a list
 * of instances. Builders whose build() returns null are left out of the result.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ClickTrackings {

  static class Builder {
    @Nullable
    private List<ClickTracking.Builder> clickTrackings;

    /**
     * Each existing instance is turned back into a builder, keeping the original order, so more
     * entries can be added before rebuilding.
     */
    Builder(@NonNull List<ClickTracking> clickTrackings) {
      this.clickTrackings = new ArrayList<>(clickTrackings.size());
      for (ClickTracking clickTracking : clickTrackings) {
        this.clickTrackings.add(clickTracking.newBuilder());
      }
    }

    @NonNull
    Builder addClickTracking(@NonNull ClickTracking.Builder clickTracking) {
      if (clickTrackings == null) {
        clickTrackings = new ArrayList<>();
      }
      clickTrackings.add(clickTracking);
      return this;
    }

    @NonNull
    List<ClickTracking> build() {
      // With nothing collected, an empty list is returned.
      if (clickTrackings == null || clickTrackings.isEmpty()) {
        return Collections.emptyList();
      }

      List<ClickTracking> instances = new ArrayList<>(clickTrackings.size());
      for (ClickTracking.Builder clickTracking : clickTrackings) {
        final ClickTracking clickTrackingInstance = clickTracking.build();
        // Entries that fail to build are dropped, so the result can be shorter than the number of
        // builders added. For example, adding three where one returns null gives a list of two.
        if (clickTrackingInstance != null) {
          instances.add(clickTrackingInstance);
        }
      }
      return instances;
    }
  }
}
