/*
 * A started service that polls the usage events every CHECK_INTERVAL ms through a Handler. When
 * the front app changes to one in the locked list, it inflates a lock screen and adds it as a
 * full-screen overlay window. The overlay asks for the pattern or the PIN according to the stored
 * lock type, can also accept a fingerprint, and offers a menu that leads into recovery. Each way
 * of passing ends in removeLockScreen, which stops any fingerprint listen and removes the window.
 * currentApp holds the last front package, so the same app is not locked again on each poll.
 */
package aldetra.studio.com.applock.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.aldetra.studio.applock.fingerprint.R;
import com.bumptech.glide.Glide;

import aldetra.studio.com.applock.activity.PasswordRecoveryByEmailActivity;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;
import aldetra.studio.com.applock.util.WallpaperList;
import aldetra.studio.com.applock.view.PinEntryEditText;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the app in front and covers a locked one with the pattern or PIN lock screen, drawn over
 * other apps. Once unlocked, the app stays open until another app comes to the front.
 */
public class AppCheckServices extends Service {

    /**
     * Poll period in milliseconds; each run reposts itself afterwards, so a slow check delays the
     * ones after it.
     */
    static final long CHECK_INTERVAL = 500;
    // How far back the usage events are read to find the app in front.
    static final long EVENT_WINDOW = 60 * 1000;

    Handler handler;
    AppPreferences prefs;
    WindowManager windowManager;
    UsageStatsManager usageStatsManager;
    /**
     * Non-null only while the overlay is attached; removeLockScreen relies on this so it never
     * removes the view twice.
     */
    View lockView;
    /**
     * Non-null only while a fingerprint listen is pending.
     */
    CancellationSignal fingerprintSignal;
    /**
     * The front package seen at the last change; null until the first event is found.
     */
    String currentApp;

    /**
     * Runs the check and then schedules itself, so polling continues until onDestroy removes the
     * callback.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new AppPreferences(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        handler = new Handler();
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it, and onCreate then starts
        // the polling again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Polling stops before the overlay is removed, so no later check shows a new one.
        handler.removeCallbacks(checkRunnable);
        removeLockScreen();
        super.onDestroy();
    }

    /**
     * Acts only when the front app changes. For example, a locked Gallery comes to the front:
     * currentApp becomes Gallery and the lock is shown, and later polls see Gallery again and
     * return, so an unlocked Gallery stays open. Switching to Home removes any overlay, and coming
     * back to Gallery counts as a change and locks it again.
     */
    private void checkForegroundApp() {
        String app = getForegroundApp();
        if (app == null || app.equals(currentApp)) {
            return;
        }
        currentApp = app;
        // The previous app's overlay is removed before deciding, so at most one lock view is
        // attached.
        removeLockScreen();
        ArrayList<String> lockedApps = prefs.getLockedApps();
        if (lockedApps != null && lockedApps.contains(app)) {
            showLockScreen();
        }
    }

    // The package of the last app moved to the front, or null when none moved lately.
    private String getForegroundApp() {
        // When no app moved to the front within the window it returns null, and the caller keeps
        // its current state.
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - EVENT_WINDOW, now);
        // One Event object is reused for every getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        String app = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.getPackageName();
            }
        }
        return app;
    }

    private void showLockScreen() {
        final boolean patternLock = prefs.isLockType();
        // Themed wrapper around the service context, used to inflate the lock layout with
        // R.style.AppTheme.
        Context context = new ContextThemeWrapper(this, R.style.AppTheme);
        lockView = LayoutInflater.from(context).inflate(R.layout.lock_screen, null);

        int wallpaperId = patternLock ? prefs.getWallpaper() : prefs.getPinWallpaper();
        // The stored wallpaper id is used as an index into WallpaperList, so an id outside its
        // size throws here.
        Glide.with(context).load(new WallpaperList(this).getWallpapersList().get(wallpaperId).getUri())
                .into((ImageView) lockView.findViewById(R.id.wallpaper));

        if (patternLock) {
            final PatternView patternView = (PatternView) lockView.findViewById(R.id.patternView);
            patternView.setVisibility(View.VISIBLE);
            // Stealth mode hides the drawn path when pattern visibility is turned off.
            patternView.setInStealthMode(!prefs.isKeyPatternVisible());
            patternView.setOnPatternListener(new PatternView.OnPatternListener() {
                @Override
                public void onPatternStart() {
                }

                @Override
                public void onPatternCleared() {
                }

                @Override
                public void onPatternCellAdded(List<PatternView.Cell> pattern) {
                }

                @Override
                public void onPatternDetected(List<PatternView.Cell> pattern) {
                    // Compared in the same string form PatternSetActivity stores.
                    if (PatternUtils.patternToString(pattern).equals(prefs.getPassword())) {
                        removeLockScreen();
                    } else {
                        wrongSecret("Wrong pattern");
                        patternView.clearPattern();
                    }
                }
            });
        } else {
            final PinEntryEditText pinEntry = (PinEntryEditText) lockView.findViewById(R.id.txt_pin_entry);
            pinEntry.setVisibility(View.VISIBLE);
            pinEntry.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Nothing is checked until the entry reaches the PIN length. At that length a
                    // wrong PIN clears the field, which runs this watcher again with length 0, and
                    // it returns.
                    if (s.length() < prefs.getPinLength()) {
                        return;
                    }
                    if (s.toString().equals(prefs.getPinPassword())) {
                        removeLockScreen();
                    } else {
                        wrongSecret("Wrong PIN");
                        pinEntry.setText("");
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            });
        }

        // Any menu item leads to recovery. The overlay is removed so the recovery screen can be
        // seen, and NEW_TASK is needed to start an activity from a service.
        lockView.findViewById(R.id.menuSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.menu_main);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(AppCheckServices.this, PasswordRecoveryByEmailActivity.class);
                        // Any value but Activity_Pattern sends recovery to the PIN.
                        intent.putExtra("fromActivity", patternLock ? AppUtils.Activity_Pattern : "PinActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        removeLockScreen();
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The fingerprint is offered next to the pattern or PIN, not in place of it, and only on M
        // and later.
        if (prefs.isFingerPrintLock() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager.isHardwareDetected()) {
                fingerprintSignal = new CancellationSignal();
                // No crypto object and flags 0. A success ends in removeLockScreen, whose cancel
                // on the signal stops the listen; it is cancelled the same way when the overlay
                // goes by another path.
                fingerprintManager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        removeLockScreen();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        wrongSecret("Fingerprint not recognised");
                    }
                }, null);
            }
        }

        // A full-screen translucent overlay; O and later need TYPE_APPLICATION_OVERLAY, and older
        // versions use TYPE_PHONE. Flags 0 leave the window focusable, so the PIN field can take
        // keyboard input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, params);
    }

    /**
     * Does nothing when no overlay or listen is active; setting both fields to null makes a
     * repeated call, such as onDestroy after an unlock, do nothing.
     */
    private void removeLockScreen() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
        if (lockView != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }
    }

    /**
     * Shows the message as a toast, then vibrates for 300 ms when vibration is turned on in the
     * preferences.
     */
    private void wrongSecret(String message) {
        AppUtils.Toast(this, message);
        if (prefs.isVibrate()) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        }
    }
}
