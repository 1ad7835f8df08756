/*
 * Records a new PIN in two passes: while firstPin is null it waits for the first entry, and while
 * it is non-null it waits for the confirmation. The field is capped at the stored PIN length, and
 * an entry is taken as soon as it reaches that length. A matching second entry stores the PIN, and
 * then the security question screen follows unless the screen was opened from the settings.
 */
package aldetra.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;
import aldetra.studio.com.applock.view.PinEntryEditText;

/**
 * Sets the PIN: entered once, then again to confirm. A stored PIN becomes the lock type.
 */
public class PinCodeSetActivity extends AppCompatActivity {

    PinEntryEditText pinEntry;
    TextView title;
    AppPreferences prefs;
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_set);
        prefs = new AppPreferences(this);
        title = (TextView) findViewById(R.id.title);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // The length filter keeps the input to at most getPinLength() characters, so the watcher's
        // equality check fires once for each full entry.
        pinEntry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefs.getPinLength())});

        pinEntry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // getPinLength() is read again on every change rather than cached.
                if (s.length() == prefs.getPinLength()) {
                    onPinEntered(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
    }

    private void onPinEntered(String pin) {
        // Clearing the field runs afterTextChanged again with length 0, which the length check
        // ignores for any non-zero PIN length, so onPinEntered does not call itself.
        pinEntry.setText("");
        if (firstPin == null) {
            firstPin = pin;
            title.setText("Enter the PIN again to confirm");
        } else if (!firstPin.equals(pin)) {
            firstPin = null;
            title.setText("Enter a PIN");
            AppUtils.Toast(this, "PINs do not match, enter again");
        } else {
            prefs.setPinPassword(pin);
            // false selects PIN; the lock service reads isLockType() true as pattern.
            prefs.setLockType(false);
            AppUtils.Toast(this, "PIN saved");
            if (!getIntent().getBooleanExtra("fromSettingActivity", false)) {
                startActivity(new Intent(this, PasswordRecoverSetActivity.class));
            }
            finish();
        }
    }
}
