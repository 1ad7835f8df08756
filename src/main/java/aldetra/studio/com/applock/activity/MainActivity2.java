/*
 * Shows the locked apps, sending a new install to the privacy policy screen and then to pattern
 * setup before the list appears. It loads the launcher apps on a worker thread, sorts them, picks
 * out the locked ones and publishes both lists into static fields on the UI thread, where other
 * screens read them. onResume reloads when either list is null or when isAllAppsListActivityOpen
 * is raised; otherwise it reuses the cached locked list. One broadcast reports that loading has
 * finished, and another asks AlarmReceiver to start the lock service.
 */
package aldetra.studio.com.applock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.adapter.LockedAppListAdapter;
import aldetra.studio.com.applock.model.AppInfo;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.receiver.AlarmReceiver;
import aldetra.studio.com.applock.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The launcher and main window: the locked apps, and the way to lock more, themes and settings.
 */
public class MainActivity2 extends AppCompatActivity {

    // Shared with LockNewAppActivity and the adapters; set to null by them when a reload is due.
    public static ArrayList<AppInfo> installedApps;
    /**
     * The members of installedApps whose locked flag was set at load time, kept in the same sorted
     * order.
     */
    public static ArrayList<AppInfo> lockedAppsList;
    /**
     * While true, the next onResume reloads both lists even if they are cached, and it clears the
     * flag.
     */
    public static boolean isAllAppsListActivityOpen = false;

    RecyclerView mRecyclerView;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);

        // The checks run in this order: while isPrivacyPolicyLink() is false nothing else opens,
        // and after that a missing stored password sends the user to pattern setup. Each path
        // finishes and returns before setContentView, so no view is looked up.
        if (!prefs.isPrivacyPolicyLink()) {
            startActivity(new Intent(this, privacyPolicyActivity.class));
            finish();
            return;
        } else if (!prefs.isPasswordSetStored()) {
            startActivity(new Intent(this, PatternSetActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Locked Apps");
        setSupportActionBar(toolbar);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.lockAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, LockNewAppActivity.class));
            }
        });
        findViewById(R.id.themesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, ThemesActivity.class));
            }
        });
        findViewById(R.id.settingsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, SettingsActivity.class));
            }
        });

        // AlarmReceiver starts the lock service when both permissions are granted and it is not
        // already running.
        sendBroadcast(new Intent(this, AlarmReceiver.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one request causes one reload. The other
        // branch sets a new adapter over the cached list, which shows whatever that list holds at
        // that moment.
        if (installedApps == null || lockedAppsList == null || isAllAppsListActivityOpen) {
            isAllAppsListActivityOpen = false;
            loadApps();
        } else {
            mRecyclerView.setAdapter(new LockedAppListAdapter(lockedAppsList, this));
        }
    }

    /**
     * Reads the launcher apps off the main thread, then publishes them, shows the locked ones and
     * tells an open LockNewAppActivity that they are loaded.
     */
    private void loadApps() {
        // Taken on the UI thread and captured by the worker.
        final PackageManager packageManager = getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read once before the loop; a null list from the preferences leaves every app
                // unlocked.
                ArrayList<String> lockedPackages = prefs.getLockedApps();
                final ArrayList<AppInfo> apps = new ArrayList<>();
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                // One ResolveInfo per launcher activity, so an app with two launcher entries is
                // added twice.
                for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
                    ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
                    apps.add(new AppInfo(info.loadLabel(packageManager).toString(), applicationInfo.packageName,
                            info.loadIcon(packageManager), (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0,
                            lockedPackages != null && lockedPackages.contains(applicationInfo.packageName)));
                }
                // Sorts by index and then by name, ignoring case. The advance packages have index
                // "1", which sorts below any upper-case letter, so they come first; for example
                // Settings (index "1") comes before Alarm (index "A").
                Collections.sort(apps, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo a, AppInfo b) {
                        int byIndex = a.getIndex().compareTo(b.getIndex());
                        return byIndex != 0 ? byIndex : a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                final ArrayList<AppInfo> locked = new ArrayList<>();
                for (AppInfo app : apps) {
                    if (app.isLocked()) {
                        locked.add(app);
                    }
                }
                // The fields and the RecyclerView are changed only on the UI thread. The broadcast
                // goes out after the fields are set, so a receiver finds them filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        installedApps = apps;
                        lockedAppsList = locked;
                        mRecyclerView.setAdapter(new LockedAppListAdapter(lockedAppsList, MainActivity2.this));
                        sendBroadcast(new Intent(AppUtils.APPS_LOADED_BROADCAST_ACTION));
                    }
                });
            }
        }).start();
    }
}
