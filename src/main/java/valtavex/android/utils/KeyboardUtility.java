/*
 * Hides the soft keyboard of an activity's focused view.
 */
package valtavex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtility {

    /**
     * Does nothing for a null activity or when no view has focus, since the keyboard is hidden
     * through the focused view's window token.
     */
    public void hideKyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            // Flags 0 hides the keyboard even when the user opened it explicitly, unlike
            // HIDE_IMPLICIT_ONLY.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
