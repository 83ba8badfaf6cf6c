package sparkle.celebrityapps.aamirkhan.Utils;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Turns off the system keyguard and listens for screen on and off while running; the keyguard
 * comes back when the service ends.
 */
public class LockscreenService extends Service {

    private BroadcastReceiver screenReceiver;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Deprecated keyguard API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts reach only receivers registered in code, so this cannot move to
        // the manifest.
        filter.setPriority(999);

        screenReceiver = new LockscreenIntentReceiver();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration and the disabled keyguard in onCreate.
        unregisterReceiver(screenReceiver);
        keyguardLock.reenableKeyguard();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Starts again when the task is swiped away.
        Intent restartServiceIntent = new Intent(this, LockscreenService.class);
        startService(restartServiceIntent);
    }
}
