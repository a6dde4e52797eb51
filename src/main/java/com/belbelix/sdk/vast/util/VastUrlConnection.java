/*
 * Opens a stream for a string URI; a malformed URI raises MalformedURLException, an IOException
 * subclass.
 */
package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class VastUrlConnection {

  @NonNull
  public static InputStream openStream(@NonNull String uri) throws IOException {
    return new URL(uri).openStream();
  }
}
