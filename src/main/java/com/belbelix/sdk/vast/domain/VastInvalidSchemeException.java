package com.belbelix.sdk.vast.domain;

import java.io.IOException;

/**
 * Thrown in case of invalid VAST scheme.
 */
@SuppressWarnings("serial")
class VastInvalidSchemeException extends IOException {

    VastInvalidSchemeException(final String message) {
        super(message);
    }

}
