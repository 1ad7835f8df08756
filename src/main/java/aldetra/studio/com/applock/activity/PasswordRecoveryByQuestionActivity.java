/*
 * Shows the stored security question and compares the typed answer with the stored one. A match
 * passes the fromActivity extra on to PasswordRecoveryByEmailActivity.openSetScreen. A mismatch
 * only shows a toast and leaves the screen open for another try.
 */
package aldetra.studio.com.applock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;

/**
 * Recovery by the stored security question. The right answer opens the set screen named by
 * "fromActivity", as recovery by email does.
 */
public class PasswordRecoveryByQuestionActivity extends AppCompatActivity {

    EditText answer;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_by_question);
        prefs = new AppPreferences(this);
        // Read once here. It is null when the starter added no such extra, and it is passed on
        // unchanged.
        final String activityName = getIntent().getStringExtra("fromActivity");

        TextView title = (TextView) findViewById(R.id.title);
        // The stored number indexes the array directly, so a number outside it throws
        // ArrayIndexOutOfBoundsException here.
        title.setText(getResources().getStringArray(R.array.security_questions)[prefs.getQuestionNumber()]);
        answer = (EditText) findViewById(R.id.answer);

        ((FlatButton) findViewById(R.id.confirmBtn)).setOnClickListener(new View.OnClickListener() {
            // The match is exact and case-sensitive, with no trimming: a stored "Paris" rejects
            // both "paris" and "Paris ".
            @Override
            public void onClick(View v) {
                // No answer was ever stored when it reads "", and an empty answer opens nothing.
                if (!prefs.getAnswer().isEmpty() && answer.getText().toString().equals(prefs.getAnswer())) {
                    AppUtils.Toast(PasswordRecoveryByQuestionActivity.this, "Successful");
                    PasswordRecoveryByEmailActivity.openSetScreen(PasswordRecoveryByQuestionActivity.this, activityName);
                } else {
                    AppUtils.Toast(PasswordRecoveryByQuestionActivity.this, "Wrong answer");
                }
            }
        });
    }
}
