package valtavex.android.communication;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallback<T> implements Callback<T> {

    abstract protected void onSuccess(T response);

    /**
     * Called if a call fails because of any reason, including app-level failure
     * (401 etc) and network failure(timeout, dns error etc).
     * It is a good place to stop intermediate activities like loaders
     * etc.
     */
    abstract protected void onFail(Call<T> call, Throwable errorBody);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // Finalize request and show response
            onSuccess(response.body());
        } else {
            RetrofitError error = RetrofitError.parseError(response);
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
