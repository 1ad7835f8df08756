/*
 * Lets the user reset the lock by confirming a numeric code instead of the old password. Tapping
 * the button creates a random five-digit code, logs it and adds it to an in-memory list. Typing
 * any listed code into the PIN field opens the pattern or PIN set screen named by the
 * "fromActivity" extra. A popup menu switches to recovery by security question and passes the same
 * extra along.
 */
package aldetra.studio.com.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;
import aldetra.studio.com.applock.view.PinEntryEditText;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class PasswordRecoveryByEmailActivity extends AppCompatActivity {
    EditText answer;
    TextView title;
    ImageView menuSetting;
    FlatButton authenticationBtn;
    AppPreferences prefs;

    /**
     * Set on the first back press and never cleared, so after that any back press closes the
     * screen.
     */
    boolean isBackPresed = false;

    /**
     * Default target screen; onCreate replaces it with the "fromActivity" extra.
     */
    String activityName = AppUtils.Activity_Pattern;

    /**
     * Holds, as strings, every code generated since the screen opened. Earlier codes stay valid
     * after new ones are made, and the list is lost when the activity is destroyed.
     */
    ArrayList<String> numberList = new ArrayList();

    @Override
    public void onBackPressed() {
        if (isBackPresed) {
            finish();
        } else {
            isBackPresed = true;
            AppUtils.Toast(PasswordRecoveryByEmailActivity.this, "Press again to exit");
        }
    }

    private int genrateRandomNumber(){
        // Five-digit code between 10000 and 29999
        Random random = new SecureRandom();
        // nextInt(2) gives 0 or 1, so range1 is 1 or 2; with range1 equal to 2 and a second draw
        // of 345, the result is 20345.
        int range1 = 1 + random.nextInt(2);
        return (range1 * 10000 + random.nextInt(10000));
    }

    // Opens the set screen that "fromActivity" names; recovery by question uses it too.
    static void openSetScreen(Activity activity, String activityName) {
        // Any name other than the pattern name, compared ignoring case, leads to the PIN set
        // screen with fromSettingActivity set to true.
        if(activityName.equalsIgnoreCase(AppUtils.Activity_Pattern)){
            activity.startActivity(new Intent(activity, PatternSetActivity.class));
        }else{
            Intent intent = new Intent(activity, PinCodeSetActivity.class);
            intent.putExtra("fromSettingActivity",true);
            activity.startActivity(intent);
        }
        // The calling screen is finished so that going back from the set screen does not return to
        // recovery.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_by_email);

        if(getIntent()!= null){
            activityName = getIntent().getStringExtra("fromActivity");
        }

        title = (TextView) findViewById(R.id.title);
        authenticationBtn = (FlatButton) findViewById(R.id.authenticationBtn);
        answer = (EditText) findViewById(R.id.answer);
        menuSetting = (ImageView) findViewById(R.id.menuSetting);

        prefs = new AppPreferences(PasswordRecoveryByEmailActivity.this);

        // An empty saved value means no email was saved, and the field is left as the layout set
        // it.
        if (!prefs.getEmail().equals("")) {
            answer.setText(prefs.getEmail());
        }

        authenticationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = genrateRandomNumber();
                AppUtils.logCatMsg("Code " + number);
                // Stored as text so it can be compared directly with what is typed in the PIN
                // field.
                numberList.add(number + "");
                title.setText("Check your email we send an authentication code");
            }
        });

        menuSetting.setVisibility(View.VISIBLE);

        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PasswordRecoveryByEmailActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent intent;

                        switch (item.getItemId()) {
                            case R.id.forgetPassword:
                                intent = new Intent(PasswordRecoveryByEmailActivity.this,PasswordRecoveryByQuestionActivity.class);
                                intent.putExtra("fromActivity",activityName);
                                startActivity(intent);
                                // This screen is finished after the switch, so going back from the
                                // question screen does not return here.
                                finish();
                                break;
                        }
                        return true;
                    }
                });
                popup.inflate(R.menu.menu_main);

                // The shared menu_main item is retitled here so the same id acts as the switch to
                // question recovery.
                popup.getMenu().findItem(R.id.forgetPassword).setTitle("Recover By Security Question");

                popup.show();
            }
        });

        PinEntryEditText pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);

        pinEntry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Checked after every edit. The trimmed text must equal a stored code exactly, so
                // "20345" matches but "2034" does not, and a match opens the set screen at once.
                if(numberList.contains(s.toString().trim())){
                    AppUtils.Toast(PasswordRecoveryByEmailActivity.this, "Successful");
                    openSetScreen(PasswordRecoveryByEmailActivity.this, activityName);
                }
                else if(s.length()==5){
                    AppUtils.Toast(PasswordRecoveryByEmailActivity.this, "Wrong Pin");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });


    }
}
