package com.belbelix.sdk.mediation;

/**
 * A mediation command can't be turned into a working adapter
 */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
