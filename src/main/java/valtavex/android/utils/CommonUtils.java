/*
 * Checks with the server, before a channel plays or a programme opens, that this device may still
 * watch: oms/api/ott/validate with the stored token and device id.
 */
package valtavex.android.utils;

import android.app.Activity;
import android.content.Context;

import valtavex.android.communication.ApiService;
import valtavex.android.communication.CustomCallbackTwo;
import valtavex.android.communication.RetrofitError;
import valtavex.android.communication.Session;
import valtavex.android.communication.responses.DRM;
import valtavex.android.token.Token;

import java.util.HashMap;

import retrofit2.Call;

public final class CommonUtils {

    private CommonUtils() {
    }

    public interface ValidationListener {
        void onSuccess(DRM drm);

        /**
         * serverSaidNo is true when the server refused the device (its HTTP status is in
         * error.status), false when it could not be reached.
         */
        void onFail(RetrofitError error, boolean serverSaidNo);
    }

    public static void validateDrm(Activity activity, ValidationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", new Session(activity).getDeviceId());
        ApiService.getTwo().validateOTT("Bearer " + Token.getToken(), params).enqueue(new CustomCallbackTwo<DRM>() {
            @Override
            protected void onSuccess(DRM drm) {
                listener.onSuccess(drm);
            }

            @Override
            protected void onFail(Call<DRM> call, RetrofitError error) {
                listener.onFail(error, !error.isInternetError);
            }
        });
    }

    public static boolean adsEnabled(Context context) {
        return PrefUtils.getBoolean(context, "_key_cable_tuner_ads_enabled");
    }
}
