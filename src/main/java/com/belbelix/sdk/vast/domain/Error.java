/*
 * Holds an error tracking URL from an <Error> element and fires it with an error code. fire
 * substitutes the code through VastMacroUrl and opens the resulting URL on a new background
 * thread, so the caller does not wait for the network.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vast.util.VastUrlConnection;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <Error>.
 */
class Error {

    @NonNull
    final String url;

    Error(@NonNull final String url) {

        this.url = url;
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    /**
     * Fires the error tracking url.
     *
     * @param errorCode the error code.
     */
    void fire(final int errorCode) {

        // Each call starts its own thread; nothing waits for these threads or limits their number.
        new Thread(new Runnable() {
            @Override
            public void run() {

                InputStream inputStream = null;
                try {
                    // The response body is not read; the stream is only opened and then closed.
                    inputStream = VastUrlConnection.openStream(VastMacroUrl.from(url)
                                                                   .withErrorCode(errorCode)
                                                                   .apply());
                } catch (IOException e) {
                    // Network failures are only logged at debug level, and the error code is not
                    // sent again.
                    VASTLog.d("Failed to hit tracking endpoint <" + url + ">");
                } finally {
                    if (inputStream != null) {
                        try {
                            // A failure while closing is swallowed.
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).start();
    }

    static class Builder {

        @Nullable
        private final String url;

        private Builder(@NonNull final Error error) {

            url = error.url;
        }

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Error");

            url = XmlParser.parseText(parser);

            parser.require(XmlPullParser.END_TAG, null, "Error");
        }


        @Nullable
        Error build() {

            // An <Error> element whose text could not be read yields no Error object.
            if (url == null) {
                return null;
            }
            return new Error(url);
        }

    }
}
