/*
 * One image of the ad carousel, with its portrait and landscape URLs.
 */
package valtavex.android.models;

public class AdImageModel {
    private final String portraitImageURL;
    private final String landscapeImageURL;

    public AdImageModel(String portraitImageURL, String landscapeImageURL) {
        this.portraitImageURL = portraitImageURL;
        this.landscapeImageURL = landscapeImageURL;
    }

    public String getPortraitImageURL() {
        return portraitImageURL;
    }

    public String getLandscapeImageURL() {
        return landscapeImageURL;
    }
}
