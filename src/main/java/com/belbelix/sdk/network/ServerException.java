package com.belbelix.sdk.network;

import java.io.IOException;

/**
 * The ad server refused or failed a call; trying again won't help
 */
public class ServerException extends IOException {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
