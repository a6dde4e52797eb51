/*
 * Answer of oms/api/ott: the server's message and the device record it registered.
 */
package valtavex.android.communication.responses;

public class NewDrmResponse {
    public String msg;
    public DRM ott;
}
