/*
 * Signals that the update flow ended without updating, so the caller may proceed.
 */
package com.sdk.platform.update;

public interface UpdateListener {
    void onNextTimes();
}
