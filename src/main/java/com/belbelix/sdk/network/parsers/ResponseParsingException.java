package com.belbelix.sdk.network.parsers;

import com.belbelix.sdk.network.ServerException;

/**
 * The server's answer isn't what the SDK understands
 */
public class ResponseParsingException extends ServerException {

    public ResponseParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
