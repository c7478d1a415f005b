/*
 * Both methods share one main-looper Handler, so tasks posted from any thread run there, in
 * posting order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class DelayUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(DelayedTask task) {
        HANDLER.post(task);
    }

    public static void postDelayed(DelayedTask task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
