package com.belbelix.sdk.vast.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * VAST error codes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VastError {

    /**
     * XML parsing error. (Response is not valid VAST XML)
     */
    int XML_PARSING_ERROR = 100;

    /**
     * VAST schema validation error.
     */
    int VAST_SCHEMA_VALIDATION_ERROR = 101;

    /**
     * VAST version of response not supported.
     */
    int VAST_VERSION_NOT_SUPPORTED_ERROR = 102;

    /**
     * Expected different linearity.
     */
    int EXPECT_DIFFERENT_LINEARITY_ERROR = 201;

    /**
     * Expected different duration.
     */
    int EXPECT_DIFFERENT_DURATION_ERROR = 202;

    /**
     * Expected different size.
     */
    int EXPECT_DIFFERENT_SIZE_ERROR = 203;

    /**
     * Wrapper limit reached.
     */
    int WRAPPER_LIMIT_REACHED_ERROR = 302;

    /**
     * General error in Wrapper.
     */
    int WRAPPER_GENERAL_ERROR = 300;

    /**
     * Timeout of VAST URI provided in Wrapper response.
     */
    int WRAPPER_TIMEOUT_ERROR = 301;

    /**
     * Wrapper response contains no Ads VAST response after one or more Wrappers.
     */
    int WRAPPER_NO_ADS_VAST_RESPONSE_ERROR = 303;

    /**
     * General LinearAd error.
     */
    int GENERAL_LINEAR_ERROR = 400;

    /**
     * File not found. Unable to find Linear/MediaFile from URI.
     */
    int FILE_NOT_FOUND_ERROR = 401;

    /**
     * Timeout of MediaFile uri.
     */
    int MEDIA_FILE_TIMEOUT_ERROR = 402;

    /**
     * Couldn’t find MediaFile that is supported by this video player, based on the attributes of the MediaFile element.
     */
    int MEDIA_FILE_SUPPORTED_NOT_FOUND_ERROR = 403;

    /**
     * Problem displaying MediaFile. Video player found a MediaFile with supported type but couldn’t display it. MediaFile may include:
     * unsupported codecs, different MIME type than MediaFile@type, unsupported delivery method, etc.
     */
    int MEDIA_FILE_DISPLAY_ERROR = 405;

    /**
     * NonLinear Ad/creative error.
     */
    int NON_LINEAR_AD_GENERAL_ERROR = 500;

    /**
     * Display Non-Linear Creative Dimensions Too Large / Insufficient Space.
     */
    int NON_LINEAR_AD_CREATIVE_DIMENSIONS_TOO_LARGE_ERROR = 501;

    /**
     * Unable to fetch NonLinearAds/NonLinear resource / creativeType not supported.
     */
    int NON_LINEAR_AD_RESOURCE_FETCH_ERROR = 502;

    /**
     * Unable to locate NonLinear resource.
     */
    int NON_LINEAR_AD_RESOURCE_NOT_FOUND_ERROR = 503;

    /**
     * General Companion Ad error.
     */
    int COMPANION_AD_GENERAL_ERROR = 600;

    /**
     * No Available space to displaying companion ad.
     */
    int COMPANION_AD_NO_AVAILABLE_SPACE_TO_DISPLAY_ERROR = 601;

    /**
     * Unable to display Companion.
     */
    int COMPANION_AD_UNABLE_TO_DISPLAY_ERROR = 602;

    /**
     * Unable to fetch Companion resource / creativeType not supported.
     */
    int COMPANION_AD_UNABLE_TO_FETCH_RESOURCE_ERROR = 603;

    /**
     * Unable to locate companion resource.
     */
    int COMPANION_AD_RESOURCE_NOT_FOUND_ERROR = 604;

    /**
     * The ad contains an Ad element type not supported.
     */
    int AD_TYPE_NOT_SUPPORTED_ERROR = 200;

    /**
     * Undefined Error.
     */
    int UNDEFINED_ERROR = 900;

    /**
     * General VPAID error.
     */
    int GENERAL_VPAID_ERROR = 901;
}
