/*
 * Wraps one private SharedPreferences file, whose name comes from the pref_key_screen string
 * resource, with typed getters and setters for lock settings, passwords, recovery answers,
 * wallpapers and counters. The constructor opens the file and keeps one shared Editor that every
 * setter writes through and commits at once. The locked-app list is the one compound value: it is
 * read as a JSON string array, changed in memory and written back whole. Getters fall back to
 * fixed defaults when a key was never written.
 */
package aldetra.studio.com.applock.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.aldetra.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferences {
    /**
     * Keys for the preferences file; some of them, such as the screen names, are not read or
     * written by any method here.
     */
    final String lockedApps = "locked_app";
    final String isEmailSet = "is_email_set";
    final String email = "email_save";
    final String password = "password";
    final String isPasswordSet = "is_password_set";
    final String openCount = "num_of_times_app_opened";
    final String isRated = "is_rated";
    final String isPermission = "is_premission";
    final String isNotification = "is_notification";
    final String isBarNotification = "is_barnotification";
    final String pinPassword = "pinpassword";
    final String answer = "answer";
    final String questionNumber = "question_number";
    final String passwordSize = "Password_Size";
    final String splashScreen = "splash_screen";
    final String firstTimePasswordSetScreen = "first_time_password_set_screen";
    final String appLock = "app_lock";
    final String mainScreen = "main_screen";
    String passwordCheckScreen = "password_check_screen";
    String passwordRecoverSetScreen = "password_recover_set_screen";
    final String passwordRecoveryScreen = "password_recovery_screen";
    final String emailRecoveryScreen = "email_recovery_screen";
    final String wallpaperKey="WallpaperKEy";
    final String pinWallpaperKey="PinWallpaperKEy";
     final String keyPatternVisibility="KeyPatternVisibility";
    final String fingerPrintLock="fingerPrintLock";
    final int lockTypeOne=1;
    final int lockTypeTwo=2;
    final String newAppInstallDialogBox = "new_app_install_dialog_box";


    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String prefsName;

    /**
     * If context is null, preferences and editor stay null, so every getter and setter needs an
     * instance built with a real context.
     */
    public AppPreferences(Context context) {
        if (context != null) {
            this.context = context;
            prefsName = context.getResources().getString(R.string.pref_key_screen);
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            editor = preferences.edit();
            // Runs after context is set, because the key comes from a string resource. lockTypekey
            // has no initializer, so the value assigned here is kept.
            loadLockTypeKey();
        }
    }

    private void loadLockTypeKey() {
        lockTypekey = context.getResources().getString(R.string.pref_key_lock_type);
    }

    private String lockTypekey;

    // Locked package names are stored as a JSON string array.
    public ArrayList<String> getLockedApps() {
        // Returns null, not an empty list, when the key was never written; callers such as
        // addLockedApp and removeLockedApp check for that. The fresh ArrayList copy lets callers
        // add and remove, which the fixed-size Arrays.asList view would not allow.
        if (preferences.contains(lockedApps)) {
            String jsonPreferences = preferences.getString(lockedApps, null);

            List<String> arrList = Arrays.asList(new Gson().fromJson(jsonPreferences, String[].class));
            return new ArrayList<String>(arrList);
        }

        return null;
    }
    public void setWallpaper(int i) {
        editor.putInt(wallpaperKey, i);
        editor.commit();
    }
    /**
     * The Integer is unboxed for putInt, so passing null throws a NullPointerException.
     */
    public void setQuestionNumber(Integer i) {
        editor.putInt(questionNumber, i);
        editor.commit();
    }

    /**
     * Read-modify-write of the JSON list: a package already present is not added twice. For
     * example, adding "com.a" to a missing list saves ["com.a"], and adding "com.a" again saves
     * the same list.
     */
    public void addLockedApp(String lockedAppPackage) {
        ArrayList<String> lockedAppPackages = getLockedApps();

        if (lockedAppPackages == null) {
            lockedAppPackages = new ArrayList<>();
        }

        if (!lockedAppPackages.contains(lockedAppPackage)) {
            lockedAppPackages.add(lockedAppPackage);
        }

        saveLockedApps(lockedAppPackages);
    }

    /**
     * The whole list replaces the stored JSON string. commit() writes synchronously, so the next
     * getLockedApps sees it.
     */
    public void saveLockedApps(List<String> lockedApps) {
        String jsonStringOfLockedApps = new Gson().toJson(lockedApps);
        editor.putString(this.lockedApps, jsonStringOfLockedApps);
        editor.commit();
    }
    public void setEmailSet(boolean b) {
        editor.putBoolean(isEmailSet, b);
        editor.commit();
    }

    /**
     * The contains check and the default both yield "" for a missing key, so callers cannot tell
     * an empty stored password from an unset one.
     */
    public String getPassword() {
        if (preferences.contains(password)) {
            return preferences.getString(password, "");
        }

        return "";
    }
public void setPinWallpaper(int i) {
        editor.putInt(pinWallpaperKey, i);
        editor.commit();
    }
    /**
     * Each pass removes one occurrence of packageName while any remains. The list is saved only
     * when it existed; a missing list is left unwritten.
     */
    public void removeLockedApp(String packageName) {
        ArrayList<String> lockedAppPackages = getLockedApps();

        if (lockedAppPackages != null) {
            for (int i = 0; i < lockedAppPackages.size(); i++) {
                if (lockedAppPackages.contains(packageName)) {
                    lockedAppPackages.remove(packageName);
                }
            }

            saveLockedApps(lockedAppPackages);
        }
    }


    public void setPasswordSet(boolean b) {
        editor.putBoolean(isPasswordSet, b);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString(email, "");


    }

    public void setRateCount(int i) {
        editor.putInt("rateCount", i);
        editor.commit();

    }

    public void setPassword(String password) {
        editor.putString(this.password, password);
        editor.commit();
    }

    /**
     * The vibrate key is looked up from a string resource on each call, and isVibrate reads the
     * same key.
     */
    public void setVibrate(boolean b) {
        editor.putBoolean(context.getResources().getString(R.string.pref_key_vibrate), b);
        editor.commit();

    }

    public void setCount(int i) {
        editor.putInt("count", i);
        editor.commit();
    }

    public void setEmail(String e) {
        editor.putString(email, e);
        editor.commit();
    }


    /**
     * Stored under the resource-derived key loaded in the constructor.
     */
    public void setLockType(boolean b) {
        editor.putBoolean(lockTypekey, b);
        editor.commit();

    }


    public boolean isPasswordSetStored() {
        return preferences.getBoolean(isPasswordSet, false);
    }

    public Integer getQuestionNumber() {
        return preferences.getInt(questionNumber, 0);
    }

    public void setAnswer(String answe) {
        editor.putString(answer, answe);
        editor.commit();
    }

    public void setBarNotification(boolean b) {
        editor.putBoolean(isBarNotification, b);
        editor.commit();
    }

    public String getAnswer() {
        if (preferences.contains(answer)) {
            return preferences.getString(answer, "");
        }

        return "";
    }

    public void setPinPassword(String password) {
        editor.putString(pinPassword, password);
        editor.commit();

    }

    public void setKeyPatternVisibility(boolean b) {
        editor.putBoolean(keyPatternVisibility, b);
        editor.commit();
    }

    public String getPinPassword() {
        if (preferences.contains(pinPassword)) {
            return preferences.getString(pinPassword, "");
        }

        return "";
    }




    public void setFingerPrintLock(boolean b) {
        editor.putBoolean(fingerPrintLock, b);
        editor.commit();
    }
    public void setPrivacyPolicyLink(boolean b) {
        editor.putBoolean("privacyPolicyLink", b);
        editor.commit();
    }



    /**
     * Defaults to true when the key was never written, as do isLockType, isNotification and
     * isKeyPatternVisible.
     */
    public boolean isVibrate() {
        return preferences.getBoolean(context.getResources().getString(R.string.pref_key_vibrate), true);
    }

    public boolean isLockType() {
        return preferences.getBoolean(lockTypekey, true);
    }
    public int getWallpaper() {
        return preferences.getInt(wallpaperKey, 0);
    }
    public int getPinWallpaper() {
        return preferences.getInt(pinWallpaperKey, 0);
    }
    public boolean isNotification() {
        return preferences.getBoolean(isNotification, true);
    }

    public boolean isBarNotification() {
        return preferences.getBoolean(isBarNotification, false);
    }
    public boolean isKeyPatternVisible() {
        return preferences.getBoolean(keyPatternVisibility, true);
    }
    public boolean isFingerPrintLock() {
        return preferences.getBoolean(fingerPrintLock, false);
    }


    /**
     * The counters default to 1 when unset, so a fresh install reads 1 rather than 0.
     */
    public int getRateCount() {
        return preferences.getInt("rateCount", 1);
    }
    public int getCount() {
        return preferences.getInt("count",1);
    }
    /**
     * Reads "pinLength" with a default of 4. No setter in this class writes that key.
     */
    public int getPinLength(){
        return preferences.getInt("pinLength",4);
    }
    public boolean isPrivacyPolicyLink(){
        return preferences.getBoolean("privacyPolicyLink",false);
    }

}
