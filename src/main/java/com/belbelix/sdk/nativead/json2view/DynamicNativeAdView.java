/*
 * Builds a native ad view at run time from a JSON layout template. inflate takes the template's
 * root object, build creates each widget by reflection and recurses into its children, apply sets
 * each property on a view, and params turns the size properties into layout params for the parent.
 * Only after the whole tree is added are the asset views named through the inherited setters,
 * which look them up by id.
 */
package com.belbelix.sdk.nativead.json2view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A native ad view whose views come from the ad unit's layout template, which the ad server
 * sends. A view of the template is {"widget": class name (android.widget's by its simple name),
 * "properties": {name: value}, "views": [child views]}. The properties are "id" (the name of an
 * asset view's id, such as "native_ad_title"), "layout_width" and "layout_height" (dp; the
 * width matches the parent and the height wraps the content when not given), "orientation"
 * ("vertical" or "horizontal"), "padding" (dp) and "textSize" (sp).
 */
public class DynamicNativeAdView extends NativeAdView {

    /**
     * Makes an empty view and ignores the parent; its views come only from a later inflate call.
     */
    @NonNull
    public static final Builder BUILDER = new Builder() {

        @NonNull
        @Override
        public DynamicNativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            return new DynamicNativeAdView(context);
        }
    };

    public DynamicNativeAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds the template's views into this view and names its asset views
     */
    public void inflate(@NonNull Context context, @NonNull DynamicLayoutTemplate template) {
        final JSONObject layout = template.getLayout();
        // Without a layout nothing is built and no setter runs, so every asset view stays null.
        if (layout == null) {
            Logger.error("The layout template has no layout");
            return;
        }
        try {
            // A failure anywhere in the tree, such as an unknown widget class, a property on a
            // view of the wrong type, or children under a view that is not a group, drops the
            // whole build. Nothing is added and no asset view is named.
            final View root = build(context, layout);
            // The root gets its size from its own properties, just as each child does in build.
            addView(root, params(layout.optJSONObject("properties")));
        } catch (JSONException | ReflectiveOperationException | ClassCastException e) {
            Logger.error("Can't build the layout template", e);
            return;
        }
        // These run after addView because each setter finds its view among this view's descendants
        // by id; an id the template does not use leaves that asset null.
        setIconView(R.id.native_ad_icon);
        setMediaContainerView(R.id.native_ad_media_container);
        setTextView(R.id.native_ad_text);
        setTitleView(R.id.native_ad_title);
        setCallToActionView(R.id.native_ad_call_to_action);
        setStarRatingView(R.id.native_ad_star_rating);
        setAdChoiceContainerView(R.id.native_ad_choices_container);
        setAdChoiceIconView(R.id.native_ad_choices_icon);
        setAdAttributionView(R.id.native_ad_attribution);
        // The cover image setter takes the view itself, so it is looked up here; the view with
        // this id must be an ImageView.
        setCoverImageView((ImageView) findViewById(R.id.native_ad_image));
    }

    @NonNull
    private View build(@NonNull Context context, @NonNull JSONObject json)
            throws JSONException, ReflectiveOperationException {
        final String widget = json.getString("widget");
        // A name with a dot is taken as a full class name, and a bare one such as "TextView"
        // becomes "android.widget.TextView"; the class needs a public constructor that takes only
        // a Context.
        final View view = (View) Class.forName(widget.contains(".") ? widget : "android.widget." + widget)
                .getConstructor(Context.class).newInstance(context);
        final JSONObject properties = json.optJSONObject("properties");
        if (properties != null) {
            final Iterator<String> names = properties.keys();
            while (names.hasNext()) {
                apply(view, names.next(), properties);
            }
        }
        final JSONArray views = json.optJSONArray("views");
        for (int i = 0; views != null && i < views.length(); i++) {
            // Children are built depth first and added in array order; a view with children must
            // be a ViewGroup for the cast below.
            final JSONObject child = views.getJSONObject(i);
            ((ViewGroup) view).addView(build(context, child), params(child.optJSONObject("properties")));
        }
        return view;
    }

    private void apply(@NonNull View view, @NonNull String name, @NonNull JSONObject properties)
            throws JSONException {
        switch (name) {
            case "id":
                // The id is looked up by its resource name in the app's package; an unknown name
                // gives 0, so the view matches no asset id.
                view.setId(getResources().getIdentifier(properties.getString(name), "id",
                        getContext().getPackageName()));
                break;
            // Any value other than "vertical" gives horizontal; the view must be a LinearLayout.
            case "orientation":
                ((LinearLayout) view).setOrientation("vertical".equals(properties.getString(name))
                        ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
            case "padding":
                // One dp value pads all four sides: 8 at density 2 gives 16 pixels.
                final int padding = dp(properties.getInt(name));
                view.setPadding(padding, padding, padding, padding);
                break;
            // The size may be fractional; the view must be a TextView.
            case "textSize":
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) properties.getDouble(name));
                break;
            // Sizes are read by params when the view is added to its parent, so they are skipped
            // here.
            case "layout_width":
            case "layout_height":
                break;
            default:
                Logger.warn("Unknown layout template property: " + name);
        }
    }

    @NonNull
    private ViewGroup.LayoutParams params(@Nullable JSONObject properties) throws JSONException {
        // A missing width matches the parent and a missing height wraps the content.
        // {"layout_height": 50} at density 3 gives a full-width view that is 150 pixels high.
        final boolean hasWidth = properties != null && properties.has("layout_width");
        final boolean hasHeight = properties != null && properties.has("layout_height");
        return new ViewGroup.LayoutParams(
                hasWidth ? dp(properties.getInt("layout_width")) : ViewGroup.LayoutParams.MATCH_PARENT,
                hasHeight ? dp(properties.getInt("layout_height")) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which becomes 8.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
