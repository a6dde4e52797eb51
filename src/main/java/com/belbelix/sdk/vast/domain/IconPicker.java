/*
 * Chooses one icon from a collection by resource kind. Icons with a static resource come first,
 * then icons with an iframe resource, then icons with an HTML resource. It returns the first
 * survivor in the collection's iteration order.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Default Icon picker.
 */
@Keep
public class IconPicker implements Icon.Picker {

    private static Collection<Icon> filterIcons(@NonNull final Collection<Icon> icons) {
        // 1. Filter with static resources
        Collection<Icon> filteredIcons = new ArrayList<>();
        // Recorded only for icons that lack a static resource, which are the only ones that matter
        // when no static icon exists.
        boolean hasIframeResources = false;
        for (Icon icon : icons) {
            if (icon.remoteResource.staticResource != null) {
                filteredIcons.add(icon);
            } else if (!TextUtils.isEmpty(icon.remoteResource.iFrameResource)) {
                hasIframeResources = true;
            }
        }
        // 2. Filter with iframe resources if any, otherwise with html resources
        if (filteredIcons.isEmpty()) {
            for (Icon icon : icons) {
                // Example: icon B with only an iframe and icon C with only HTML give [B], since
                // any iframe switches the filter away from HTML.
                final String formattedHtmlCode = hasIframeResources ? icon.remoteResource.iFrameResource
                        : icon.remoteResource.htmlResource;
                if (!TextUtils.isEmpty(formattedHtmlCode)) {
                    filteredIcons.add(icon);
                }
            }
        }
        return filteredIcons;
    }

    @Nullable
    @Override
    public Icon pick(@NonNull Collection<Icon> icons) {

        if (icons.isEmpty()) {
            return null;
        }
        final Collection<Icon> filteredIcons = filterIcons(icons);
        if (filteredIcons.isEmpty()) {
            return null;
        }
        return filteredIcons.iterator().next();
    }

}
