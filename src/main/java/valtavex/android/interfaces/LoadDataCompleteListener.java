/*
 * Completion callbacks for a data load: a success flag, or the error.
 */
package valtavex.android.interfaces;

public interface LoadDataCompleteListener {
    void onComplete(boolean isSuccess);

    void onError(Throwable error);
}
