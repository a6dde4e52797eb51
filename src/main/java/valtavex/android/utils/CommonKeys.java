/*
 * Marker for the screens that share the app's preference and extra keys.
 */
package valtavex.android.utils;

public interface CommonKeys {
}
