/*
 * An empty class with no fields or methods.
 */
package valtavex.android.views;

public class CTDatePicker {
}
