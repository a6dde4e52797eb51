// Stand-in for the WelreNex engine's tracking URLs of a creative, read from its properties: the
// values of the properties named CLICK_TRACKING_URL... and IMPRESSION_TRACKING_URL....
package welrenex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackingUrls {
    private final Map<String, String> properties;

    public TrackingUrls(Map<String, String> properties) {
        this.properties = properties;
    }

    public List<String> getClickUrls() {
        return urls("CLICK_TRACKING_URL");
    }

    public List<String> getImpressionUrls() {
        return urls("IMPRESSION_TRACKING_URL");
    }

    private List<String> urls(String prefix) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            if (property.getKey().startsWith(prefix)) {
                urls.add(property.getValue());
            }
        }
        return urls;
    }
}
