package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LockscreenService: when the screen goes off, the pattern lock overlay is started.
 */
public class LockscreenIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are ignored; each screen-off starts the service again.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startService(new Intent(context, LockScreenInvokeService.class));
        }
    }
}
