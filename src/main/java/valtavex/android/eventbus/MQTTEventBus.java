/*
 * Declares an empty class with no fields or methods in the event bus package.
 */
package valtavex.android.eventbus;

public class MQTTEventBus {
}
