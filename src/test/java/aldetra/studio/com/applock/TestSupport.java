/*
 * Gives every test a freshly reset app context and preferences, together with helpers that drive
 * screens the way Android would. An activity is started from the intent a previous screen fired,
 * and next() pops those intents one at a time. Apps and permissions are faked through Robolectric
 * shadows. Layout and pattern drawing use a fixed 480 x 800 screen and real touch events, so views
 * react through their own handlers.
 */
package aldetra.studio.com.applock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.preferences.AppPreferences;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/** What the tests share: the app's context and preferences, and ways to drive the screens. */
public abstract class TestSupport {

    protected Context context;
    protected AppPreferences prefs;

    @Before
    public void resetApp() {
        // The static MainActivity2 fields outlive each test's application, so they are cleared
        // here to stop one test's app list from leaking into the next.
        context = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(context);
        MainActivity2.installedApps = null;
        MainActivity2.lockedAppsList = null;
        MainActivity2.isAllAppsListActivityOpen = false;
    }

    /** Starts the activity that an intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        // The intent must name an explicit component, because the class is loaded by name.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // Android takes an activity that finishes in onCreate no further.
        if (!controller.get().isFinishing()) {
            // postCreate gets null because no saved state is restored.
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    protected static Intent next(Activity activity) {
        // Robolectric removes the intent from the queue, so each call returns the next one, and
        // null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The overlay permission comes from the settings shadow and usage access from the app-ops mode
     * for this uid and package, where MODE_IGNORED denies access.
     */
    protected void grantPermissions(boolean overlay, boolean usage) {
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Installs an app with a launcher activity. */
    protected void installApp(String packageName, String label, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM marks the app as a system app, which is what puts Settings in the "Advance"
        // group in MainScreenTest.
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.nonLocalizedLabel = label;
        // Registering the app under the MAIN/LAUNCHER intent makes it appear in any launcher
        // query. Its label comes from nonLocalizedLabel, so no resources are needed.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Runs the main looper until MainActivity2's background load has published the apps. */
    protected static void waitForApps() throws InterruptedException {
        // Waits up to 500 × 10 ms, five seconds in all. The final idle runs work posted when the
        // list was published, such as adapter updates.
        for (int i = 0; i < 500 && MainActivity2.installedApps == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("apps were not loaded", MainActivity2.installedApps);
        idle();
    }

    /** Measures and lays the view out on a 480 x 800 screen, as a window would. */
    protected static void layOut(View view) {
        // EXACTLY specs force a 480 x 800 size whatever the view's own layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The stored pattern's cells, numbered 0 to 8 row by row. */
    protected byte[] storedPattern() {
        // Reverses encodedPattern in LockServiceTest, turning the stored string back into cell
        // bytes.
        return PatternUtils.patternToBytes(PatternUtils.stringToPattern(prefs.getPassword()));
    }

    /** Draws a pattern through the cells, numbered 0 to 8 row by row, with real touch events. */
    protected static void drawPattern(PatternView view, int... cells) {
        // A view with no width has never been laid out, so the whole window is laid out to give it
        // a size.
        if (view.getWidth() == 0) {
            layOut(view.getRootView());
        }
        assertTrue(view.getWidth() > 0);
        // Touches land in the middle of each cell. For example, a 300 x 300 view with no padding
        // gives 100 px cells, and cell 5, in column 2 and row 1, is touched at (250, 150).
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cellWidth;
            float y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * cellHeight;
            // The gesture is a down on the first cell, moves through the rest 10 ms apart with the
            // same down time, and an up on the last point 5 ms after the final move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
