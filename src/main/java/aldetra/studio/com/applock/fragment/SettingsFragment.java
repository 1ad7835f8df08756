/*
 * Builds the settings screen from R.xml.prefs and sends its preference events to this fragment.
 * Switch changes are copied into AppPreferences as booleans. Taps open the lock type dialog or a
 * setup activity marked with the fromSettingActivity extra. The email row first checks the
 * GET_ACCOUNTS permission and, when it is missing, requests it; the permission answer then opens
 * the email screen. The fingerprint switch is removed on devices that cannot use it.
 */
package aldetra.studio.com.applock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.activity.EmailGetActivity;
import aldetra.studio.com.applock.activity.PasswordRecoverSetActivity;
import aldetra.studio.com.applock.activity.PatternSetActivity;
import aldetra.studio.com.applock.activity.PinCodeSetActivity;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Fragment with settings options.
 */
public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Request code for the gallery picker; onActivityResult reacts only to this value.
     */
    private static final int IMG_REQ_CODE = 0;
    private PreferenceCategory mCatPassword;
    private PreferenceCategory mCatPattern;
    /**
     * Request code for GET_ACCOUNTS; onRequestPermissionsResult matches on it.
     */
    final int RequestPermissionCode = 1;
    /**
     * Application context set in onCreate, used for package queries and the default shared
     * preferences.
     */
    private Context context;
    /**
     * Preference keys filled in onCreate; onPreferenceChange and onPreferenceClick compare
     * incoming keys against them.
     */
    String KeyPatternVisiblity;
    String changePatternLock;
    String changePinLock;
    String securityQuestion;
    String securityEmail;
    String statusbarnotification;
    String pinLength;
    String fingerPrintLock;
    AppPreferences prefs;

    private View rootView;
    private LinearLayout layout;
    private ListPreference mBackground;

    String pref_key_vibrate;
    private PreferenceScreen mPrefScreen;

    /**
     * The lock type row, whose summary is rewritten to pattern or PIN whenever the type changes.
     */
    Preference mLockTypePref;


    /**
     * Lock type dialog with no initial selection. Each radio change stores the type and updates
     * the summary at once, and the dialog stays open until cancelled. Any exception while building
     * it is printed and swallowed.
     */
    public void SelectLockType() {

        try {

            final Dialog builder = new Dialog(getActivity());
            builder.setContentView(R.layout.locktype);
            builder.setCancelable(true);

            RadioGroup group = (RadioGroup) builder.findViewById(R.id.radiolocktype);
            FlatButton cancelButton = (FlatButton) builder.findViewById(R.id.cancelBtn);
            RadioButton patternRadioButton = (RadioButton) builder.findViewById(R.id.radiopattern);


            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radiopattern:
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
                            prefs.setLockType(true);
                            break;
                        case R.id.radiopin:
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
                            prefs.setLockType(false);
                            break;
                    }

                }
            });


            builder.show();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lock type dialog opened from the lock type row. It closes on the first choice, and any
     * exception while building it is printed and swallowed.
     */
    public void SelectLockTypeDialog() {

        try {

            final Dialog builder = new Dialog(getActivity());
            builder.setContentView(R.layout.locktype);
            builder.setCancelable(true);

            RadioGroup group = (RadioGroup) builder.findViewById(R.id.radiolocktype);
            FlatButton cancelButton = (FlatButton) builder.findViewById(R.id.cancelBtn);
            RadioButton patternRadioButton = (RadioButton) builder.findViewById(R.id.radiopattern);
            RadioButton pinButton = (RadioButton) builder.findViewById(R.id.radiopin);
            // The radio is checked before the listener is attached, so this preselection does not
            // fire onCheckedChanged and stores nothing.
            if (prefs.isLockType())
                patternRadioButton.setChecked(true);
            else
                pinButton.setChecked(true);


            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radiopattern:
                            prefs.setLockType(true);
                            AppUtils.Toast(getActivity(), "Lock type changed to pattern");
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
                            builder.dismiss();
                            break;
                        case R.id.radiopin:
                            boolean isPasswordSet = prefs.isPasswordSetStored();
                            // Dismissing first closes the dialog whether the type switches or the
                            // PIN setup screen opens.
                            builder.dismiss();
                            // Switching to PIN needs a stored PIN. With an empty one, the lock
                            // type stays unchanged and PinCodeSetActivity opens instead, flagged
                            // as started from settings.
                            if (!(prefs.getPinPassword().equals(""))) {
                                prefs.setLockType(false);
                                AppUtils.Toast(getActivity(), "Lock type changed to pin");
                                mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
                            } else {
                                Intent pinIntent = new Intent(getActivity(), PinCodeSetActivity.class);
                                pinIntent.putExtra("fromSettingActivity", true);
                                startActivity(pinIntent);
                            }
                            break;
                    }

                }
            });


            builder.show();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a chooser for an ACTION_PICK image intent; the pick comes back to onActivityResult
     * under IMG_REQ_CODE.
     */
    private void backgroundFromGallery() {
        Log.d("", "background");

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Make sure there is an activity that can handle this intent
        PackageManager packageManager = getActivity().getPackageManager();
        // queryIntentActivities lists the apps that can handle the intent. With zero matches a
        // toast is shown instead of starting the chooser.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        int size = activities.size();

        if (size > 0) {
            startActivityForResult(Intent.createChooser(intent, null), IMG_REQ_CODE);
        } else {
            Toast.makeText(getActivity(), "Error - No gallery app(?)", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Check if activity exist and then start it.
     *
     * @param activity Intent of the activity to start.
     */
    private void checkAndStartActivity(Intent activity) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(activity,
                PackageManager.MATCH_DEFAULT_ONLY);
        int size = activities.size();
        // With no matching activity the intent is dropped silently, without a toast.
        if (size > 0) {
            startActivity(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("", "onActivityResult");
        // Only a successful result for the gallery request shows the toast; cancels and other
        // request codes go straight to super.
        if (requestCode == IMG_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String mBackgroundText = data.getData().toString();
                Toast.makeText(getActivity(), R.string.background_changed, Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before any findPreference call below, or those lookups
        // return null.
        addPreferencesFromResource(R.xml.prefs);

        prefs = new AppPreferences(getActivity());
        context = getActivity().getApplicationContext();

        // Some keys come from string resources and some are literals. Each must match a key in
        // prefs.xml, since a null from findPreference would make the listener calls below throw
        // NullPointerException.
        pref_key_vibrate = getResources().getString(R.string.pref_key_vibrate);
        KeyPatternVisiblity = "KeyPatternVisibility";
        changePatternLock = "changePatternLock";
        changePinLock = "changePinLock";
        securityQuestion = "securityQuestion";
        securityEmail = "securityEmail";
        statusbarnotification = getResources().getString(R.string.pref_key_hide_notification_icon);
        pinLength = "pinLength";
        fingerPrintLock = "fingerPrintLock";

        // Lock pref screen
        mLockTypePref = findPreference(getString(R.string.pref_key_lock_type));


        mPrefScreen = (PreferenceScreen) findPreference(getString(R.string.pref_key_screen));

        // Background
        mBackground = (ListPreference) findPreference(
                getString(R.string.pref_key_background));

        // Change events go to this fragment for vibrate, pattern visibility and, on capable
        // devices, fingerprint. Click events go to it for the lock type, change pattern, change
        // PIN, security question and email rows.
        findPreference(pref_key_vibrate).setOnPreferenceChangeListener(this);

        findPreference(KeyPatternVisiblity).setOnPreferenceChangeListener(this);

        mLockTypePref.setOnPreferenceClickListener(this);
        findPreference(changePatternLock).setOnPreferenceClickListener(this);
        findPreference(changePinLock).setOnPreferenceClickListener(this);
        findPreference(securityQuestion).setOnPreferenceClickListener(this);
        findPreference(securityEmail).setOnPreferenceClickListener(this);


        //Set Summary
        if (prefs.isLockType() == false)
            mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
        else
            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);

        // This fragment receives every change to the default shared preferences, though its
        // onSharedPreferenceChanged handler is empty.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);

        //fingerPrint category
        PreferenceCategory fingerReference = (PreferenceCategory) findPreference("lockSettingcategory");

        SwitchPreference fingerprint = (SwitchPreference) findPreference(fingerPrintLock);


        // FingerprintManager exists only from API 23 (M). Below that, or without a fingerprint
        // service or sensor, the switch is removed so it is never shown or changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager)
                    getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

            // A missing fingerprint service and a device without a sensor both lead to removing
            // the switch.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // Device doesn't support fingerprint authentication
                fingerReference.removePreference(fingerprint);
            } else {
                // Only on supported hardware does toggling the switch reach onPreferenceChange and
                // update AppPreferences.
                fingerprint.setOnPreferenceChangeListener(this);
            }
        } else {

            // Device doesn't support fingerprint authentication
            fingerReference.removePreference(fingerprint);
        }


    }

    /**
     * Copies the handled switch values into AppPreferences. newValue is cast to boolean, so only
     * two-state preferences may reach these branches. Returning true lets the framework persist
     * the new value as well.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(pref_key_vibrate)) {

            prefs.setVibrate((boolean) newValue);
        } else if (preference.getKey().equals(KeyPatternVisiblity)) {
            prefs.setKeyPatternVisibility((boolean) newValue);
        } else if (preference.getKey().equals(statusbarnotification)) {
            prefs.setBarNotification((boolean) newValue);
        } else if (preference.getKey().equals(pinLength)) {
            // Nothing to store for the pin length
        } else if (preference.getKey().equals(fingerPrintLock)) {
            prefs.setFingerPrintLock((boolean) newValue);
        }
        return true;

    }


    /**
     * Routes taps by key. The lock type row opens the dialog, and the pattern, PIN and security
     * question rows open their activities with fromSettingActivity set. The email row goes through
     * the permission check, and true is always returned to mark the click as handled.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onPreferenceClick(Preference preference) {

        String lockTypePrefKey = getString(R.string.pref_key_lock_type);
        String changelogPrefKey = getString(R.string.pref_key_changelog);
        String patternSizePrefKey = getString(R.string.pref_key_pattern_size);

        if (preference.getKey().equals(lockTypePrefKey)) {
            SelectLockTypeDialog();
        } else if (preference.getKey().equals(changePatternLock)) {
            Intent mIntent = new Intent(getActivity(), PatternSetActivity.class);
            mIntent.putExtra("fromSettingActivity", true);

            startActivity(mIntent);
        } else if (preference.getKey().equals(changePinLock)) {
            Intent mIntent = new Intent(getActivity(), PinCodeSetActivity.class);
            mIntent.putExtra("fromSettingActivity", true);
            startActivity(mIntent);
        } else if (preference.getKey().equals(securityQuestion)) {
            Intent mIntent = new Intent(getActivity(), PasswordRecoverSetActivity.class);
            mIntent.putExtra("fromSettingActivity", true);
            startActivity(mIntent);
        } else if (preference.getKey().equals(securityEmail)) {

            // With no email stored, GET_ACCOUNTS is needed before EmailGetActivity opens; with one
            // stored, the activity opens directly.
            if (prefs.getEmail().equals("")) {
                if (AppUtils.havePermission(getActivity(), "android.permission.GET_ACCOUNTS")) {
                    Intent mIntent = new Intent(getActivity(), EmailGetActivity.class);
                    mIntent.putExtra("fromSettingActivity", true);
                    startActivity(mIntent);
                } else {

                    // The rationale toast appears only when the system reports an earlier refusal;
                    // the permission request is made either way.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            "android.permission.GET_ACCOUNTS"))
                        AppUtils.Toast(getActivity(),"Get account permission allows us to get your email");


                    // The answer comes back to this fragment's onRequestPermissionsResult under
                    // RequestPermissionCode.
                    requestPermissions(new String[]{android
                            .Manifest.permission.GET_ACCOUNTS}, RequestPermissionCode);
                }
            } else {
                Intent mIntent = new Intent(getActivity(), EmailGetActivity.class);
                mIntent.putExtra("fromSettingActivity", true);
                startActivity(mIntent);
            }
        }

        return true;
    }


    private void setUpBatterySaverPermission() {

        // Builds a pm grant command for this package and runs it through su, waiting for it to
        // finish. If su cannot be started or the wait is interrupted, the exception is only
        // logged.
        String command = "pm grant " + getActivity().getPackageName() + " android.permission.WRITE_SECURE_SETTINGS";
        try {
            Runtime.getRuntime().exec(new String[]{"su", "-c", command}).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.i("SettingFragment", "User doesn't have root");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestcode, String permission[], int[]
            grantResults) {
        // Answers the GET_ACCOUNTS request above. Neither permission
        // nor grantResults is read here.
        if (requestcode == RequestPermissionCode) {
            // Because grantResults is not checked, EmailGetActivity opens whether or not the
            // permission was granted.
            Intent mIntent = new Intent(getActivity(), EmailGetActivity.class);
            mIntent.putExtra("fromSettingActivity", true);
            startActivity(mIntent);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = getView();
        assert rootView != null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds one fixed string entry before the superclass writes its own state, so outState is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
