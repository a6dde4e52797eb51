package com.belbelix.sdk.nativeassets.mediation;

/**
 * How the resources of a native ad are loaded; the loader fetches every picture the ad names, so
 * there is nothing to set yet
 */
public class NativeAdResourceLoaderOptions {
}
