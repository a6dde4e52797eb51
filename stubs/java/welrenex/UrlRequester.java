// Stand-in for the WelreNex engine's URL requester: it sends the URLs (GET) on the belbelix SDK's
// request queue.
package welrenex;

import android.content.Context;

import com.belbelix.sdk.network.TrackingUrlsRequest;

import java.util.List;

public class UrlRequester {
    private final Context context;

    public UrlRequester(Context context) {
        this.context = context;
    }

    void request(List<String> urls) {
        new TrackingUrlsRequest(urls).post(context);
    }
}
