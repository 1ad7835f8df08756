/*
 * On each broadcast it receives, starts AppCheckServices when usage access and overlay checks pass
 * and the service is not already running.
 */
package aldetra.studio.com.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import aldetra.studio.com.applock.services.AppCheckServices;
import aldetra.studio.com.applock.util.AppUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same three checks as AlarmReceiver and BootComplete; a failed check skips the start with
        // no retry here.
        if ((AppUtils.isAccessGranted(context)) && (AppUtils.checkDrawOverlayPermission(context)) && (!AppUtils.isMyServiceRunning(context, AppCheckServices.class))) {
            Intent intent1 = new Intent(context, AppCheckServices.class);
            context.startService(intent1);
        }
    }

}
