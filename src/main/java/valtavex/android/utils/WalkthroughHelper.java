/*
 * Keeps the Context passed at construction; no other behaviour is defined.
 */
package valtavex.android.utils;

import android.content.Context;

public class WalkthroughHelper {

    private Context mContext;

    public WalkthroughHelper(Context context){
        mContext = context;

    }
}
