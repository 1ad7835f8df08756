package aldetra.studio.com.applock.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class AppUtils {

    // Sent by MainActivity2 once the installed apps are loaded.
    public static final String APPS_LOADED_BROADCAST_ACTION = "aldetra.studio.com.applock.APPS_LOADED";

    // The "fromActivity" value that sends recovery back to the pattern; any other value means PIN.
    public static final String Activity_Pattern = "PatternActivity";

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    // Debug messages, the recovery code among them, reach the log only when the "AppLock" tag is
    // set loggable at DEBUG (adb shell setprop log.tag.AppLock DEBUG).
    public static void logCatMsg(String msg) {
        if (Log.isLoggable("AppLock", Log.DEBUG)) {
            Log.d("AppLock", msg);
        }
    }

    public static boolean havePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Before M the overlay permission is granted at install time.
    public static boolean checkDrawOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    // Usage access, which the lock service needs to see the foreground app.
    public static boolean isAccessGranted(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
