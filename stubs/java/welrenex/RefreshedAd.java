// Stand-in for the WelreNex engine's loaded creative: the properties its network module sets
// (texts, image and tracking URLs by name). The stand-in's one module that fills, belbelix, sets
// none: its ad's assets come from the belbelix SDK.
package welrenex;

import java.util.HashMap;
import java.util.Map;

public class RefreshedAd {
    private final PropertyStates propertyStates = new PropertyStates();

    public PropertyStates getPropertyStates() {
        return propertyStates;
    }

    public static class PropertyStates {
        private final Map<String, String> values = new HashMap<>();

        public String getValue(String name) {
            return values.get(name);
        }

        public Map<String, String> getAll() {
            return values;
        }
    }
}
