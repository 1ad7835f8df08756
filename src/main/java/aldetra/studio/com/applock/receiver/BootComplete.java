/*
 * After boot, starts AppCheckServices under the same checks as the other receivers. It then
 * schedules a repeating alarm that sends AlarmReceiver a broadcast, so the service is rechecked
 * periodically.
 */
package aldetra.studio.com.applock.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import aldetra.studio.com.applock.services.AppCheckServices;
import aldetra.studio.com.applock.util.AppUtils;

public class BootComplete extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("football ","BootComplete");
        if ((AppUtils.isAccessGranted(context)) && (AppUtils.checkDrawOverlayPermission(context)) && (!AppUtils.isMyServiceRunning(context, AppCheckServices.class))) {
            Intent intent1 = new Intent(context, AppCheckServices.class);
            context.startService(intent1);
        }
        // Request code 999 with an intent for AlarmReceiver identifies the alarm; scheduling again
        // with an equal PendingIntent replaces the earlier alarm instead of adding one.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 999, new Intent(
                context, AlarmReceiver.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires first right away, then every 6 hours (21,600,000 ms), waking the device if needed.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                (AlarmManager.INTERVAL_HOUR * 6), pIntent);
    }
}
