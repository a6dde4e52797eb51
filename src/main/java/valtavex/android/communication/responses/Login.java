/*
 * Answer of oms/oauth/token.
 */
package valtavex.android.communication.responses;

public class Login {
    public String access_token;
}
