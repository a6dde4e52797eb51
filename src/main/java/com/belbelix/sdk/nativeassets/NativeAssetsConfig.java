package com.belbelix.sdk.nativeassets;

/**
 * How a native-assets ad loads; the SDK sets nothing in it yet
 */
public class NativeAssetsConfig {
}
