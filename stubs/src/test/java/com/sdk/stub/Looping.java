// Test helper (not part of the SDK): runs Robolectric's paused main looper while work on other threads
// (Volley, the stand-in platform server) completes.
package com.sdk.stub;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Looping {
    private static final long STEP_MS = 10;

    private Looping() {
    }

    /**
     * Idles the main looper until cond holds or timeoutMs passes; returns cond's last value.
     * Each step also moves the looper clock on by the step, so postDelayed work runs as in real time.
     */
    public static boolean until(BooleanSupplier cond, long timeoutMs) {
        for (long waited = 0; waited < timeoutMs; waited += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }
}
