package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the device's lock state: the screen going off locks it, the user unlocking the keyguard
 * unlocks it. The listener is the screen that watches, and is the context the watch runs in.
 */
public class AppHelper {
    private Context context;
    private BroadcastReceiver receiver;

    public interface LockStateListener {
        void onLockStateChanged(boolean isLocked);
    }

    /**
     * Calling stop first means a second start never leaves the old receiver registered.
     */
    public void start(final LockStateListener listener) {
        stop();
        // The listener must be a Context, such as an Activity, or this cast throws
        // ClassCastException.
        context = (Context) listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only two actions are registered: ACTION_SCREEN_OFF reports locked (true) and
                // ACTION_USER_PRESENT reports unlocked (false).
                listener.onLockStateChanged(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when no receiver is registered, so it can be called more than once.
     */
    public void stop() {
        if (receiver != null) {
            // A receiver must be unregistered from the same context that registered it.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
