/*
 * Retrofit endpoint definitions shared by every client ApiService builds, whatever that client's
 * base URL is. Form endpoints send the HashMap entries as url-encoded fields, and Gson decodes
 * JSON replies into the declared types.
 */
package valtavex.android.communication;

import valtavex.android.communication.responses.AccessToken;
import valtavex.android.communication.responses.DRM;
import valtavex.android.communication.responses.Login;
import valtavex.android.communication.responses.NewDrmResponse;
import valtavex.android.communication.responses.Register;
import valtavex.android.communication.responses.Subscriber;
import valtavex.android.models.Movie;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface Api {

    /**
     * Relative paths such as this one are appended to the path of the base URL.
     */
    @FormUrlEncoded
    @POST("oms/oauth/token")
    Call<Login> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("oms/api/access-token")
    Call<AccessToken>getAccesToken (@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("oms/api/authenticate")
    Call<Register>register(@FieldMap HashMap<String, String> param);


    /**
     * Same path as validateSubscriber and validateOTT; each decodes the reply into a different
     * type, and validateOTT also sends an Authorization header.
     */
    @FormUrlEncoded
    @POST("oms/api/ott/validate")
    Call<DRM> validateDRM(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("oms/api/ott")
    Call<NewDrmResponse>addNewDRM( @FieldMap HashMap<String, Object> param);

    @GET("media/Movie")
    Call<List<Movie>>getMovies();

    @Streaming
    @GET("/config.txt")
    Call<ResponseBody> downloadConfigFile();


    @Streaming
    @GET("/epg/epg.zip")
    Call<ResponseBody> downloadEPGs();


    @FormUrlEncoded
    @POST("oms/api/ott/validate")
    Call<Subscriber> validateSubscriber(@FieldMap HashMap<String, Object> param);

    @FormUrlEncoded
    @POST("oms/api/ott/validate")
    Call<DRM> validateOTT(@Header("Authorization") String token, @FieldMap HashMap<String, String> param);

}
