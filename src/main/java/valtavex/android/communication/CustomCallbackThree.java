package valtavex.android.communication;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallbackThree<T> implements Callback<T> {

    /**
     * Called if a call succeeds i.e. when the server returns with a
     * response code in range of 200 - 300
     */
    abstract protected void onSuccess(T response);

    /**
     * Called when endpoint returns with some error which does not indicate
     * success i.e when response code is not in range of 200 - 300. This
     * happens in cases like 401(not authorized) or 500(server error)
     */
    abstract protected void onError(ResponseBody errorBody);

    /**
     * Called if a call fails because of any reason, including app-level failure
     * and network failure(timeout, dns error etc).
     * It is a good place to stop intermediate activities like loaders
     * etc.
     */
    abstract protected void onFail(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // Finalize request and show response
            onSuccess(response.body());
        } else if (response.errorBody() != null) {
            // Other errors should be shown, as some of them
            // can be intentional like when some input data is wrong
            // such as wrong email/pass. In such cases we
            // can take the action in the implementations
            // of onError, like taking out some relevant values etc
            onError(response.errorBody());
        } else {
            RetrofitError error = RetrofitError.parseErrorThree(response);
            logError(call, error);
            onFail(call,new Throwable("Call Failed"));
        }
    }

    /**
     * Called when request fails because of some network error or connection timeout.
     * It also gets called when there was some problem in parsing the response from server
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(call, t);
        if (t instanceof SocketTimeoutException) {
            t = new SocketTimeoutException("Socket timeout exception");
        } else if (t instanceof IOException){
            t = new IOException("No Internet");
        }
        logError(call, new RetrofitError(t.getMessage()));
    }

    /**
     * Pass an error to any third party that might want to
     * log errors which occurred while performing a call.
     * */
    protected void logError(Call<T> call, RetrofitError error) {
        // NO_OP, do nothing
    }

}
