/*
 * Answer of oms/api/authenticate: the reference that the OTP is checked against. The VC-ID and
 * mobile number are filled in by the registration screen for the next steps.
 */
package valtavex.android.communication.responses;

public class Register {
    public String reference;
    public String vcid;
    public String mobileNumber;
}
