/*
 * Retrofit callback that routes 2xx replies to onSuccess and every other outcome to onFail with a
 * RetrofitError. Error bodies are read as JSON to pull out a message, and network failures are
 * mapped to fixed messages flagged as internet errors.
 */
package valtavex.android.communication;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallbackTwo<T> implements Callback<T> {

    protected abstract void onSuccess(T response);

    /**
     * Empty by default, so subclasses that don't override it ignore failures silently.
     */
    protected void onFail(Call<T> call,RetrofitError response) {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // Finalize request and show response

            onSuccess(response.body());

        } else {
            ResponseBody responseBody = response.errorBody();

            if (responseBody != null) {

                try {
                    // string() consumes the body, so it can be read only this once; a body that is
                    // not a JSON object throws JSONException.
                    JSONObject jObjError = new JSONObject(responseBody.string());
                    String msg = "Data Error";
                    // "message" wins over "msg", and with neither present "Data Error" stays. For
                    // example, {"msg":"Bad token"} with a 401 gives RetrofitError("Bad token",
                    // 401).
                    if (jObjError.has("message")){
                        msg = jObjError.getString("message");
                    } else if (jObjError.has("msg")) {
                        msg = jObjError.getString("msg");
                    }

                    RetrofitError error = new RetrofitError(msg, response.code());
                    onFail(call, error);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail(call, new RetrofitError("Error parsing issue", response.code()));
                } catch (IOException e) {
                    onFail(call, new RetrofitError("Error parsing issue", response.code()));
                }

            } else {
                // With no error body, this falls back to the Gson converter of the validation-host
                // Retrofit.
                onFail(call, RetrofitError.parseErrorTwo(response));
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, Throwable t) {
        // Stays -1 because no HTTP response exists on this path.
        int errorStatusCode = -1;
        // Set for connectivity-related failures
        boolean isInternetError = false;
        // SocketTimeoutException and UnknownHostException extend IOException, so they must be
        // tested first or the generic branch would take them. Any other Throwable keeps its own
        // message, and isInternetError stays false.
        if (t instanceof SocketTimeoutException) {
            t = new SocketTimeoutException("Internet slow Issue");
            isInternetError = true;
        } else if (t instanceof UnknownHostException) {
            t = new UnknownHostException("Cannot access video, check Internet connection");
            isInternetError = true;
        } else if (t instanceof IOException) {
            t = new IOException("Internet Issue");
            isInternetError = true;
        }
        onFail(call, new RetrofitError(t.getMessage(), errorStatusCode, isInternetError));
    }
}
