// Stand-in for the WelreNex engine's context: the stand-in engine works on the belbelix SDK's
// threads, so it keeps only the handler on which it calls the app back (the main looper).
package welrenex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinder;

public class EngineContext {
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());

    public EngineContext(Context context, TaskExecutor executor, BaseWelreNexNativeViewBinder binder) {
    }

    public EngineContext(Context context, TaskExecutor executor) {
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }
}
