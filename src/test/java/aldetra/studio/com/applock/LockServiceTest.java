/*
 * Starts the lock service the way a reboot would, then simulates app switches with usage-stats
 * foreground events and watches the window manager for overlay views. A locked app must be covered
 * until the right pattern, PIN or fingerprint is given. Any other app must never be covered. The
 * shared helpers lock BANK and grant both permissions before boot, because the first test shows
 * that boot starts no service without both of them.
 */
package aldetra.studio.com.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldetra.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import aldetra.studio.com.applock.activity.PasswordRecoveryByEmailActivity;
import aldetra.studio.com.applock.services.AppCheckServices;
import aldetra.studio.com.applock.util.AppUtils;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest extends TestSupport {

    private static final String BANK = "com.example.bank";
    private static final String NOTES = "com.example.notes";

    /**
     * Idling runs the boot receiver on the main looper. The returned intent is the next service it
     * started, or null when it started none.
     */
    private Intent bootAndGetStartedService() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        return shadowOf((Application) context).getNextStartedService();
    }

    /**
     * The service is built from the very intent the boot receiver produced, so the test exercises
     * the extras that the receiver sets. startCommand passes flags 0 and start id 1.
     */
    private AppCheckServices startService() {
        grantPermissions(true, true);
        prefs.addLockedApp(BANK);
        Intent intent = bootAndGetStartedService();
        assertNotNull(intent);
        return Robolectric.buildService(AppCheckServices.class, intent).create().startCommand(0, 1).get();
    }

    private void bringToFront(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A millisecond back, so that the service's next look at the wall clock is past it.
        shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Moving the main looper clock on by a second lets work posted within that second run,
        // which is when the test expects the service to have seen the new foreground app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each view added through the window manager counts as an overlay, so an empty list means that
     * nothing covers the app in front.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Converts cell numbers into the pattern library's string form, the same form that
     * storedPattern decodes. For example, 0, 4, 8 is the diagonal from the top left to the bottom
     * right.
     */
    private String encodedPattern(int... cells) {
        byte[] bytes = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            bytes[i] = (byte) cells[i];
        }
        return PatternUtils.patternToString(PatternUtils.bytesToPattern(bytes));
    }

    @Test
    public void bootStartsServiceAndAlarmOnlyWithBothPermissions() {
        // The overlay permission is missing, so boot must start nothing.
        grantPermissions(false, true);
        assertNull(bootAndGetStartedService());

        grantPermissions(true, true);
        Intent service = bootAndGetStartedService();
        assertEquals(AppCheckServices.class.getName(), service.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm repeats every six hours, which is 21,600,000 ms.
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.getIntervalMs());
    }

    @Test
    public void lockedAppIsCoveredByPatternUntilTheRightOneIsDrawn() throws InterruptedException {
        prefs.setPassword(encodedPattern(0, 4, 8));
        // Turning pattern visibility off is expected to put the lock's pattern view into stealth
        // mode.
        prefs.setKeyPatternVisibility(false);
        startService();

        // NOTES is not locked, so bringing it forward adds no overlay, while BANK gets exactly
        // one.
        bringToFront(NOTES);
        assertTrue(overlays().isEmpty());
        bringToFront(BANK);
        assertEquals(1, overlays().size());
        PatternView patternView = overlays().get(0).findViewById(R.id.patternView);
        assertEquals(View.VISIBLE, patternView.getVisibility());
        assertTrue(patternView.isInStealthMode());
        // Glide decodes the wallpaper on its own thread, then hands it over on the main looper.
        ImageView wallpaper = overlays().get(0).findViewById(R.id.wallpaper);
        // Waits up to 50 × 100 ms, five seconds in all, idling each time so that the decoded image
        // can be delivered.
        for (int i = 0; i < 50 && wallpaper.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(wallpaper.getDrawable());

        // A wrong pattern shows a toast and vibrates, and it leaves the overlay in place.
        drawPattern(patternView, 0, 1, 2);
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(1, overlays().size());

        drawPattern(patternView, 0, 4, 8);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void pinLockOpensWithStoredPinAndForgotPasswordOpensRecovery() {
        // In these tests a false lock-type flag means PIN, the same value that storing a PIN
        // produces in SecretsTest.
        prefs.setLockType(false);
        prefs.setPinPassword("2580");
        startService();

        bringToFront(BANK);
        EditText pin = overlays().get(0).findViewById(R.id.txt_pin_entry);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // Setting the text is enough to trigger a check, so each four-digit entry is judged on its
        // own.
        pin.setText("1111");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        pin.setText("2580");
        assertTrue(overlays().isEmpty());
        // It stays open until another app has been in front.
        bringToFront(BANK);
        assertTrue(overlays().isEmpty());

        // Another app coming to the front in between makes BANK lock again.
        bringToFront(NOTES);
        bringToFront(BANK);
        overlays().get(0).findViewById(R.id.menuSetting).performClick();
        // Choosing the forgot-password item should start the email recovery screen and take the
        // overlay down.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.forgetPassword, 0);
        Intent recovery = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(PasswordRecoveryByEmailActivity.class.getName(), recovery.getComponent().getClassName());
        // The recovery intent must not carry the pattern marker, because this lock is a PIN lock.
        assertTrue(!AppUtils.Activity_Pattern.equals(recovery.getStringExtra("fromActivity")));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void fingerprintOpensTheLockWhenSwitchedOn() {
        prefs.setFingerPrintLock(true);
        // Fingerprint hardware is reported as present, so the overlay is expected to listen for a
        // fingerprint.
        ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprint.setIsHardwareDetected(true);
        startService();

        bringToFront(BANK);
        assertEquals(1, overlays().size());
        // A successful match alone removes the overlay, with no pattern drawn.
        fingerprint.authenticationSucceeds();
        assertTrue(overlays().isEmpty());
    }
}
