package com.belbelix.sdk.mediation;

/**
 * Why an ad could not be loaded: no ad to show (EMPTY) or a failure (ERROR)
 */
public enum ResponseStatus {
    EMPTY, ERROR
}
