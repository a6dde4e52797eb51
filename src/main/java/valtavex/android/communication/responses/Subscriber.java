/*
 * Answer of the subscriber validation call; no field of it is read.
 */
package valtavex.android.communication.responses;

public class Subscriber {
}
