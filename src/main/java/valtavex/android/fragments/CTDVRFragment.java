/*
 * Declares an empty class that extends nothing and defines no members.
 */
package valtavex.android.fragments;

public class CTDVRFragment {
}
