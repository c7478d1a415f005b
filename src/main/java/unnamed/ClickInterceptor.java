/*
 * intercept wraps a click method's AspectJ join point, taking its first argument as the clicked
 * view. One shared instance remembers the last view and time.
 */
package unnamed;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;

import java.lang.ref.WeakReference;

/**
 * Around-advice for view clicks: proceeds to the click body, except when the same view is clicked
 * again within {@link #WINDOW_MS}.
 */
public final class ClickInterceptor {

    public static final long WINDOW_MS = 500;
    private static final ClickInterceptor INSTANCE = new ClickInterceptor();

    /**
     * A weak reference, so the remembered view can still be collected after its page ends.
     */
    private WeakReference<Object> lastView = new WeakReference<>(null);
    private long lastClickAt;

    public static ClickInterceptor getInstance() {
        return INSTANCE;
    }

    public Object intercept(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        Object view = args.length > 0 ? args[0] : null;
        long now = SystemClock.elapsedRealtime();
        // Views are compared by identity. Suppressed clicks keep the old time: A at 1000, A at
        // 1400 skipped, A at 1600 proceeds. A click with no view always proceeds.
        if (view != null && view == lastView.get() && now - lastClickAt < WINDOW_MS) {
            return null;
        }
        lastView = new WeakReference<>(view);
        lastClickAt = now;
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
