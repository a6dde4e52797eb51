/*
 * Error holder with an HTTP status, a message and an internet-failure flag, built directly by the
 * callbacks or decoded from an error body by Gson. The three parse methods differ only in which
 * ApiService Retrofit instance supplies the converter.
 */
package valtavex.android.communication;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class RetrofitError {

    public int status;
    public String message;
    public boolean isInternetError;

    public RetrofitError(String errorBody) {
        message = errorBody;
        // -1 marks errors that have no HTTP status, such as network failures.
        status = -1;
    }

    public RetrofitError(String errorBody, int status) {
        message = errorBody;
        this.status = status;
    }

    public RetrofitError(String errorBody, int status, boolean error) {
        message = errorBody;
        this.status = status;
        isInternetError = error;
    }

    @Override
    public String toString() {
        // isInternetError is left out of this string.
        return "RetrofitError{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }

    public static RetrofitError parseError(Response<?> response) {
        Converter<ResponseBody, RetrofitError> converter = ApiService.getErrorConverter();

        RetrofitError error;

        try {
            // Gson fills status, message and isInternetError by field name; fields missing from
            // the JSON keep Java defaults (0, null, false), since Gson does not run these
            // constructors.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // A read or parse failure falls back to the HTTP reason phrase and status code.
            return new RetrofitError(response.message(), response.code());
        }

        return error;
    }

    public static RetrofitError parseErrorTwo(Response<?> response) {
        Converter<ResponseBody, RetrofitError> converter = ApiService.getErrorConverterTwo();

        RetrofitError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new RetrofitError(response.message(), response.code());
        }

        return error;
    }

    public static RetrofitError parseErrorThree(Response<?> response) {
        Converter<ResponseBody, RetrofitError> converter = ApiService.getErrorConverterThree();

        RetrofitError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new RetrofitError(response.message(), response.code());
        }

        return error;
    }

}
