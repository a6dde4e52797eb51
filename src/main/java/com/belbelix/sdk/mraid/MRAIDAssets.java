package com.belbelix.sdk.mraid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Base64;

/**
 * Images that the MRAID views draw, kept in the code as base64 PNGs.
 */
public final class MRAIDAssets {

    /**
     * The close button: a placeholder, a dark grey disc with the word "close".
     */
    @NonNull
    public static final String NEW_CLOSE_IN_BASE_64 =
            "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAA+0lEQVR4Xu2QCQrDMAwE86f8/20NCdioE0k+4qslAwONrGPptv0z+75/cuVsN3i4Ru5sAo+0kDeq4eKW8lYRXNZT3k7CBSNkBhMOjpRZVDg0Uma5wYEZMlOEjTNltgs2zZTZlgoXfAM+delwweKAAdZ7+QZ8qhuQyJrXo9VPrDfelSbDeXX2eG9aj/ZNzX/QGpR19mhvEqt+wjvBbgFzZ1KaAeUyuVT+tnq8uvZ2wttBN+AK/kbAVUPGcG/ASr8CrhaS2S7YNFNmi7Bxhsx0gwMjZRYVDo2UWUw4OEJmSMIFPeXtIrispbxVDRe3kDeawCM1cmc3eNiTs7kc14eKTUSe3jQAAAAASUVORK5CYII=";

    /**
     * The pressed close button: a placeholder, a blue disc with the word "close".
     */
    @NonNull
    public static final String NEW_CLOSE_PRESSED_IN_BASE_64 =
            "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAA/klEQVR4Xu2QCQrCQAxFewmP6D29mdLCDPE1ySydTemDBzaT5eO2/TOP5+udK2e7wcM1cmcTeKSFvFENF7eUt4rgsp7ydhIuGCEzmHBwpMyiwqGRMssJDsyQmSJsnCmzHbBppsy2VLjgHfCqS4cLFgcMsN7LO+BV3YBE1rwerb5jvfGuNBnOq7PHe9N6tG9q/oPWoKyzR3uTWPUd3gl2C5g7k9IMKJfJpfK31ePVtbcd3g66AVfwNwKuGjKGuwNW+hVwtZDMdsCmmTJbhI0zZKYTHBgps6hwaKTMYsLBETJDEi7oKW8XwWUt5a1quLiFvNEEHqmRO7vBw56czeUDHmddF8LI1wgAAAAASUVORK5CYII=";

    private MRAIDAssets() {
        // No instances.
    }

    @NonNull
    public static Drawable getDrawableFromBase64(@NonNull Resources resources, @NonNull String base64) {
        final byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(resources, bitmap);
    }
}
