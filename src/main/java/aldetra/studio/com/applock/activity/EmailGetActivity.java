/*
 * Collects the email address used for password recovery and stores it in AppPreferences. When the
 * screen opens, a saved address is shown. Otherwise the screen tries to prefill the field from
 * device accounts, first asking for the GET_ACCOUNTS permission if it is missing, and
 * onRequestPermissionsResult repeats the prefill once the permission is granted. The confirm
 * button checks the field, marks the email as set, saves it and closes the screen.
 */
package aldetra.studio.com.applock.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;

import java.util.regex.Pattern;

public class EmailGetActivity extends AppCompatActivity {

    //Permission
    final int RequestPermissionCode = 1;

    EditText editemail;
    FlatButton EmailconfirmButton;
    AppPreferences prefs;
    Editable mysaveemail;
    /**
     * Set by the first back press and never cleared, so once it is set any later back press closes
     * the screen.
     */
    boolean isbackPressed = false;

    //Check the valid email?
    private boolean isValidEmail(String email) {
        // Null is rejected before matching because Pattern.matcher cannot take a null input.
        if (email == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    //Get account name
    public void GetAccountsName() {
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        // Each account name that looks like an email overwrites the field, so with two such
        // accounts the one AccountManager lists last is the one shown.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                editemail.setText(possibleEmail);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving takes two presses: the first only sets the flag and shows a hint toast.
        if (isbackPressed) {
            finish();
        } else {
            isbackPressed = true;
            AppUtils.Toast(EmailGetActivity.this, "Press again to exit");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_get);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Email Security");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new AppPreferences(EmailGetActivity.this);

        EmailconfirmButton = (FlatButton) findViewById(R.id.confirmemail);
        editemail = (EditText) findViewById(R.id.etemail);

        //Check email is saved or not
        if (prefs.getEmail().equals("")) {
            // An empty saved value counts as no saved email, and only then is a device account
            // looked up.
            if (AppUtils.havePermission(EmailGetActivity.this, Manifest.permission.GET_ACCOUNTS)) {

                //This method call for get email account from your device
                GetAccountsName();
            } else {
                // The rationale toast appears only when Android reports an earlier denial; the
                // permission request itself is made either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                    AppUtils.Toast(EmailGetActivity.this, "Get account permission allows us to get your email");
                }
                ActivityCompat.requestPermissions(EmailGetActivity.this, new String[]{
                        Manifest.permission.GET_ACCOUNTS
                }, RequestPermissionCode);

            }
        } else {
            //Set saved email id
            editemail.setText(prefs.getEmail());
        }

        //Get text from your edittext
        mysaveemail = editemail.getText();

        //ConfirmButton
        //For Save your Email for Get the recovery email
        EmailconfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editemail != null && !editemail.getText().toString().isEmpty() && isValidEmail(editemail.getText().toString())) {
                    // Both the set flag and the address are stored; the recovery-by-email screen
                    // prefills its field from this stored address.
                    prefs.setEmailSet(true);

                    //Save your email
                    prefs.setEmail(editemail.getText().toString());
                    AppUtils.Toast(EmailGetActivity.this, "Email save for password recovery");
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Enter a valid email", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled, and it goes through the same two-press back logic;
        // true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    //Check Permission for access email account from your device
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCode:
                // Only one permission was requested, so only the first result is checked; a denial
                // or an empty result leaves the field unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //GET Account name method called
                    GetAccountsName();

                }
                break;
        }
    }
}
