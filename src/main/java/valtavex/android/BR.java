/*
 * Two int constants, _all set to 0 and movie set to 1.
 */
package valtavex.android;

public class BR {
    public static final int _all = 0;
    public static final int movie = 1;
}
