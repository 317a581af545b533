/*
 * Drives Robolectric's main looper in short passes until a condition holds or ten seconds of wall
 * time pass, so answers posted from other threads run during a test. until is the loop the other
 * helpers build on. unityMessage waits until enough lines are logged under tag "Unity". toastAfter
 * clears the recorded toasts, runs the action, then waits for a new toast.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Runs the main looper while answers come from other threads, for ten seconds at most. */
public final class Loop {
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever has been posted to the main looper, so the check below
            // sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so an answer that lands in the last
            // pass still returns instead of failing.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What UnitySendMessage has sent so far. */
    public static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits for the Unity message at index. */
    public static String unityMessage(int index) {
        // index is zero-based, so index 0 waits for the first message.
        until(() -> unityMessages().size() > index);
        return unityMessages().get(index);
    }

    /** Runs action and waits for the toast it shows. */
    public static String toastAfter(Runnable action) {
        // Without the reset, a toast from an earlier step would end the wait at once and be
        // returned.
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
