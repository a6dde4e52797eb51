/*
 * The device's name as shown to the user and sent to the server: the model, led by the
 * manufacturer unless the model already names it.
 */
package valtavex.android.utils;

import android.os.Build;

public final class DeviceName {

    private DeviceName() {
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
