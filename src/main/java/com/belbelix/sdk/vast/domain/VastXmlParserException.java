/*
 * Checked IOException that wraps the cause of a failed VAST XML parse.
 */
package com.belbelix.sdk.vast.domain;

import java.io.IOException;

/**
 * A wrapper exception thrown when VAST XML parsing fails.
 *
 */
public class VastXmlParserException extends IOException {

    VastXmlParserException(Throwable cause) {
        super(cause);
    }
}
