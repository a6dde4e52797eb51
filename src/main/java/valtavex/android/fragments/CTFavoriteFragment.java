/*
 * Declares an empty subclass of CTBaseFragment that adds no members.
 */
package valtavex.android.fragments;

public class CTFavoriteFragment extends CTBaseFragment {
}
