/*
 * Handles the scheduled alarm broadcast by starting AppCheckServices when the AppUtils checks
 * allow it and the service is not already running.
 */
package aldetra.studio.com.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import aldetra.studio.com.applock.services.AppCheckServices;
import aldetra.studio.com.applock.util.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

      // Starts the service only if isAccessGranted and checkDrawOverlayPermission both return true
      // and isMyServiceRunning reports AppCheckServices as not running. This avoids a second start
      // request.
      if ((AppUtils.isAccessGranted(context)) && (AppUtils.checkDrawOverlayPermission(context)) && (!AppUtils.isMyServiceRunning(context, AppCheckServices.class))) {
          Intent intent1 = new Intent(context, AppCheckServices.class);
          context.startService(intent1);
      }
  }
}
