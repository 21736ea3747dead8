/*
 * Callback that reports a single boolean status to its implementer.
 */
package utils;

public interface OnNotifListener {

    void onNotifGet(boolean status);
}
