/*
 * Chooses one companion to show. It first filters by resource kind: static companions if any
 * exist, otherwise iframe ones if any exist, otherwise HTML ones. Among those that remain, it
 * picks the companion whose width times height is closest to the screen's pixel area.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

@Keep
public class CompanionAdPicker implements Companion.Picker {

  /**
   * Computed once in the constructor. The product is the same in either orientation, but later
   * changes to the display metrics are not picked up.
   */
  private final int deviceArea;

  public CompanionAdPicker(@NonNull Context context) {
    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    this.deviceArea = displayMetrics.widthPixels * displayMetrics.heightPixels;
  }

  private static Collection<Companion>
  filterCompanions(@NonNull Collection<Companion> companions) {
    // Keep only static resource companions, if there is at least one. Otherwise keep
    // the iframe resource companions, if there is any, else the html resource ones.

    final Collection<Companion> staticCompanions = new ArrayList<>();

    // Only set for companions without a static resource, and only checked when there are no static
    // companions.
    boolean iframeCompanionsExist = false;
    for (Companion companion : companions) {
      if (companion.remoteResource.staticResource != null) {
        staticCompanions.add(companion);
        continue;
      }

      if (!TextUtils.isEmpty(companion.remoteResource.iFrameResource)) {
        iframeCompanionsExist = true;
      }
    }

    if (!staticCompanions.isEmpty()) {
      return staticCompanions;
    }

    final Collection<Companion> htmlOrIframeCompanion = new ArrayList<>();
    for (Companion companion : companions) {
      // Once any iframe companion exists, HTML-only companions are left out. For example, one
      // iframe companion and two HTML ones leave just the iframe companion.
      final String resource =
          iframeCompanionsExist ? companion.remoteResource.iFrameResource : companion.remoteResource.htmlResource;

      if (!TextUtils.isEmpty(resource)) {
        htmlOrIframeCompanion.add(companion);
      }
    }
    return htmlOrIframeCompanion;
  }

  @Nullable
  @Override
  public Companion pick(@NonNull Collection<Companion> companions) {
    if (companions.isEmpty()) {
      return null;
    }

    final Collection<Companion> filteredCompanions = filterCompanions(companions);
    if (filteredCompanions.isEmpty()) {
      return null;
    }
    // the companion whose area is closest to the device area wins
    return Collections.max(filteredCompanions, new Comparator<Companion>() {
      @Override
      public int compare(@NonNull Companion lhs, @NonNull Companion rhs) {
        final int lhsArea = lhs.width * lhs.height;
        final int rhsArea = rhs.width * rhs.height;

        final int lhsDiffFromDeviceArea = Math.abs(lhsArea - deviceArea);
        final int rhsDiffFromDeviceArea = Math.abs(rhsArea - deviceArea);

        // The result is positive when lhs is closer to the device area, so max returns the closest
        // companion. For example, on a 1080x1920 screen (area 2073600), 300x250 (75000, a
        // difference of 1998600) beats 728x90 (65520, a difference of 2008080).
        return rhsDiffFromDeviceArea - lhsDiffFromDeviceArea;
      }
    });
  }
}
