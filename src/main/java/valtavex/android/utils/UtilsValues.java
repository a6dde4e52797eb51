/*
 * Holds process-wide static lists of channels and category names shared between classes. Both
 * lists start null.
 */
package valtavex.android.utils;

import valtavex.android.models.channel.CTChannel;

import java.util.ArrayList;

public class UtilsValues {
    public static ArrayList<CTChannel> channels ;
    public static ArrayList<String> categories ;
}
