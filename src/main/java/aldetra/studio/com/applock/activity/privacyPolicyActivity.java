/*
 * Gates first use on accepting a privacy policy. The Get Started button stores acceptance in
 * AppPreferences and moves on to PatternSetActivity only while the checkbox is ticked. The
 * underlined link opens the policy page in a browser, and leaving the screen with back takes two
 * presses.
 */
package aldetra.studio.com.applock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.preferences.AppPreferences;

public class privacyPolicyActivity extends AppCompatActivity {

    /**
     * Set on the first back press and never cleared, so every later press finishes the activity.
     */
    boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        if (!isBackPressed) {
            Toast.makeText(this, "Press Again To Exit", Toast.LENGTH_SHORT).show();
            isBackPressed = true;
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        TextView header = (TextView) findViewById(R.id.speedometerHeader);
        findViewById(R.id.getStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox=(CheckBox) findViewById(R.id.checkbox);
                // With the box unticked, only a toast appears: nothing is stored and the screen
                // stays.
                if(checkBox.isChecked()) {
                    AppPreferences preferences = new AppPreferences(privacyPolicyActivity.this);
                    preferences.setPrivacyPolicyLink(true);
                    startActivity(new Intent(getBaseContext(),PatternSetActivity.class));
                    // Finishing removes this screen, so pressing back from pattern setup does not
                    // return to it.
                    finish();
                }
                else
                    Toast.makeText(privacyPolicyActivity.this, "Please accept our privacy policy first", Toast.LENGTH_SHORT).show();

            }
        });
        TextView textView = (TextView) findViewById(R.id.linkTextView);
        // Html.fromHtml turns the u tags into an underline span so the text reads as a link.
        textView.setText(Html.fromHtml("<p><u>Privacy Policy Terms and Conditions</u></p>"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://privacy-policy.example/home");
                // An ACTION_VIEW intent with an https Uri is handled by whichever browser app the
                // system picks.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                privacyPolicyActivity.this.startActivity(viewIntent);
            }
        });
    }

}
