/*
 * Answer of oms/api/access-token.
 */
package valtavex.android.communication.responses;

public class AccessToken {
    public String access_token;
}
