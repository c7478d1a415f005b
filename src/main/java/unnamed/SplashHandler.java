/*
 * Binds to the main looper whichever thread builds it, and keeps its listener only through a
 * WeakReference, so pending messages do not keep the listener in memory; once the listener is
 * collected, messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands each message to its listener while the listener lives.
 */
public class SplashHandler extends Handler {

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    private final WeakReference<MessageListener> listener;

    public SplashHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener l = listener.get();
        if (l != null) {
            l.handleMsg(msg);
        }
    }
}
