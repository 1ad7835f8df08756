/*
 * Exercises the main screen and the screens its buttons open: the locked-app list, the
 * lock-new-apps list with its index bar and search, the theme grids and the lock-type setting.
 * Before each test the policy is accepted and a password is marked as set, so the launcher goes
 * straight to the main screen, and three apps are installed, one of them a system app. Because
 * MainActivity2 publishes the loaded apps in static fields, the helpers read positions from there,
 * and TestSupport resets those fields between tests.
 */
package aldetra.studio.com.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldetra.studio.applock.fingerprint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import aldetra.studio.com.applock.activity.LockNewAppActivity;
import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.activity.PinCodeSetActivity;
import aldetra.studio.com.applock.activity.SettingsActivity;
import aldetra.studio.com.applock.activity.ThemesActivity;
import aldetra.studio.com.applock.adapter.AppListAdapter;
import aldetra.studio.com.applock.fragment.SettingsFragment;
import aldetra.studio.com.applock.services.AppCheckServices;
import aldetra.studio.com.applock.view.WaveSideBar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    private MainActivity2 main;

    /**
     * Settings is installed as a system app, and the tests expect it to head the list under the
     * "Advance" group.
     */
    @Before
    public void acceptPolicyAndInstallApps() {
        prefs.setPrivacyPolicyLink(true);
        prefs.setPasswordSet(true);
        installApp("com.android.settings", "Settings", true);
        installApp("com.example.bank", "Bank", false);
        installApp("com.example.notes", "Notes", false);
    }

    /**
     * The app list loads in the background, so the test waits until it has been published before
     * touching any list.
     */
    private void openMainScreen() throws Exception {
        main = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        waitForApps();
    }

    /**
     * Clicks a main-screen button, then starts the activity that the click launched.
     */
    private <T extends android.app.Activity> T open(int buttonId) throws Exception {
        main.findViewById(buttonId).performClick();
        return start(next(main));
    }

    /**
     * The list is laid out first, because a position that is not laid out has no view holder. With
     * a 480 x 800 screen only the rows that fit on screen exist.
     */
    private static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The search uses display names from the shared static list and throws an AssertionError
     * naming any app it cannot find.
     */
    private static int positionOf(String name) {
        for (int i = 0; i < MainActivity2.installedApps.size(); i++) {
            if (MainActivity2.installedApps.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void mainScreenListsLockedAppsStartsServiceAndRemovesThroughDialog() throws Exception {
        grantPermissions(true, true);
        prefs.addLockedApp("com.android.settings");
        prefs.addLockedApp("com.example.bank");
        openMainScreen();

        // Opening the main screen with both permissions granted and some apps locked is expected
        // to start the lock service.
        assertEquals(AppCheckServices.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // Only the two locked apps are listed, and the system app Settings comes first under the
        // "Advance" header.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Advance", ((TextView) row(list, 0).findViewById(R.id.tv_index)).getText().toString());

        // Switching the Bank row off opens a confirmation dialog, and Remove unlocks it. The test
        // also expects the static app list to be cleared afterwards.
        row(list, 1).findViewById(R.id.switchView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.removeBtn).performClick();
        assertEquals(Arrays.asList("com.android.settings"), prefs.getLockedApps());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(MainActivity2.installedApps);
    }

    @Test
    public void lockNewAppsGroupsByIndexJumpsSearchesAndHidesTheUnfilledAd() throws Exception {
        // Installs 24 more apps, from "C app" to "Z app", so that the list is taller than the
        // screen and a jump from the index bar has to scroll.
        for (char letter = 'C'; letter <= 'Z'; letter++) {
            installApp("com.example.app" + letter, letter + " app", false);
        }
        openMainScreen();
        LockNewAppActivity activity = open(R.id.lockAppsBtn);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_index)).getText().toString().startsWith("Advance"));
        View bank = row(list, positionOf("Bank"));
        assertEquals("B", ((TextView) bank.findViewById(R.id.tv_index)).getText().toString());
        // No ad is loaded here, and the ad container is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adViewlayout).getVisibility());

        WaveSideBar sideBar = activity.findViewById(R.id.side_bar);
        // Aims at the middle of the "N" slot on the index bar: 'N' - 'A' is 13, one more for the
        // leading "1" slot and a half to reach the middle, so 14.5 of 27 slots. The bar turns that
        // into index 14, which is "N".
        float letterN = sideBar.getHeight() * ('N' - 'A' + 1.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, letterN, 0));
        // Laying the list out again applies the pending scroll before the first visible row is
        // read.
        row(list, positionOf("N app"));
        assertEquals(positionOf("N app"), ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // "Notes" sorts after "N app" because a space sorts before 'o', so it shares the N group
        // and shows no header of its own.
        assertEquals(View.GONE, row(list, positionOf("Notes")).findViewById(R.id.tv_index).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("BAN", false);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void toggleLocksOnlyWithBothPermissions() throws Exception {
        openMainScreen();
        LockNewAppActivity activity = open(R.id.lockAppsBtn);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);

        // Without the overlay permission the toggle shows a dialog with an allow button instead of
        // locking, so nothing is stored and the app stays unlocked.
        grantPermissions(false, true);
        row(list, positionOf("Bank")).findViewById(R.id.switchView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.allowBtn));
        assertNull(prefs.getLockedApps());
        assertFalse(MainActivity2.installedApps.get(positionOf("Bank")).isLocked());

        grantPermissions(true, true);
        row(list, positionOf("Bank")).findViewById(R.id.switchView).performClick();
        assertEquals(Arrays.asList("com.example.bank"), prefs.getLockedApps());
    }

    @Test
    public void lockedRowsStayOnWhenRemovalIsCancelledOrTheirViewIsReused() throws Exception {
        grantPermissions(true, true);
        prefs.addLockedApp("com.android.settings");
        prefs.addLockedApp("com.example.bank");
        openMainScreen();
        LockNewAppActivity activity = open(R.id.lockAppsBtn);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);

        // Cancelling the removal dialog must leave the switch on. Idling runs any work the dialog
        // posted before the row is read again.
        row(list, positionOf("Settings")).findViewById(R.id.switchView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancelBtn).performClick();
        idle();
        assertTrue(((ToggleButton) row(list, positionOf("Settings")).findViewById(R.id.switchView)).isChecked());

        // A view that showed an unlocked row is bound to a locked one after the overlay permission is gone.
        grantPermissions(false, true);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        // One holder is bound to Notes and then to Bank, as recycling would do. Rebinding must
        // show Bank as locked and, even without the overlay permission, must not unlock it or
        // change the stored list.
        AppListAdapter.AppViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, positionOf("Notes"));
        adapter.bindViewHolder(holder, positionOf("Bank"));
        assertTrue(holder.switchView.isChecked());
        assertTrue(MainActivity2.installedApps.get(positionOf("Bank")).isLocked());
        assertEquals(Arrays.asList("com.android.settings", "com.example.bank"), prefs.getLockedApps());
    }

    @Test
    public void themeTapStoresWallpaperForPatternAndPin() throws Exception {
        openMainScreen();
        ThemesActivity activity = open(R.id.themesBtn);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        GridView patternGrid = pages.get(0).getView().findViewById(R.id.gridview);
        GridView pinGrid = pages.get(1).getView().findViewById(R.id.gridview);

        // Clicks position 2 on the pattern theme grid and position 3 on the PIN grid. The test
        // expects each grid to store its own wallpaper index.
        patternGrid.performItemClick(null, 2, 2);
        pinGrid.performItemClick(null, 3, 3);
        assertEquals(2, prefs.getWallpaper());
        assertEquals(3, prefs.getPinWallpaper());
        // A freshly created view for the chosen position shows the selection mark.
        View selected = patternGrid.getAdapter().getView(2, null, patternGrid).findViewById(R.id.selectImageView);
        assertEquals(View.VISIBLE, selected.getVisibility());
    }

    @Test
    public void lockTypeSwitchesToPinOnlyWhenOneIsStored() throws Exception {
        openMainScreen();
        SettingsActivity activity = open(R.id.settingsBtn);
        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // In this environment no fingerprint hardware is reported, and the fingerprint preference
        // is expected to be absent.
        assertNull(fragment.findPreference("fingerPrintLock"));
        Preference lockType = fragment.findPreference(activity.getString(R.string.pref_key_lock_type));

        // With no PIN stored, choosing PIN leaves the lock type on pattern and opens PIN setup
        // instead.
        fragment.onPreferenceClick(lockType);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radiopin).performClick();
        assertTrue(prefs.isLockType());
        assertEquals(PinCodeSetActivity.class.getName(), next(activity).getComponent().getClassName());

        // Once a PIN is stored, the same choice switches the lock type to PIN (false) and changes
        // the summary to "PIN".
        prefs.setPinPassword("1234");
        fragment.onPreferenceClick(lockType);
        ShadowDialog.getLatestDialog().findViewById(R.id.radiopin).performClick();
        assertFalse(prefs.isLockType());
        assertEquals("PIN", lockType.getSummary().toString());
    }

    @Test
    public void settingsOpenWithoutAFingerprintService() throws Exception {
        openMainScreen();
        main.findViewById(R.id.settingsBtn).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next(main));
        // The fingerprint service is removed before setup runs onCreate, so the settings screen
        // has to build without it.
        Shadow.<ShadowContextImpl>extract(settings.get().getBaseContext()).removeSystemService(Context.FINGERPRINT_SERVICE);
        SettingsFragment fragment = (SettingsFragment) settings.setup().get().getFragmentManager().findFragmentById(R.id.container);
        assertNull(fragment.findPreference("fingerPrintLock"));
    }
}
