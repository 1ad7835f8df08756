/*
 * Lets the user pick a security question and type its answer, then stores both in AppPreferences.
 * An empty answer is refused with a toast and nothing is saved. After saving, it opens the main
 * screen unless it was started with fromSettingActivity set to true, and in either case it
 * finishes, so Back does not return here.
 */
package aldetra.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.Custom.FlatButton;
import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;

/**
 * Stores the security question (its position in R.array.security_questions) and its answer.
 */
public class PasswordRecoverSetActivity extends AppCompatActivity {

    Spinner questionSpinner;
    EditText answer;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_set);
        prefs = new AppPreferences(this);
        questionSpinner = (Spinner) findViewById(R.id.questionSpinner);
        answer = (EditText) findViewById(R.id.answer);

        ((FlatButton) findViewById(R.id.confirmBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answerText = answer.getText().toString();
                if (answerText.isEmpty()) {
                    AppUtils.Toast(PasswordRecoverSetActivity.this, "Enter an answer");
                    return;
                }
                // The stored number is the spinner position, which the recovery screen uses as an
                // index into R.array.security_questions; reordering that array changes which
                // question an old number means.
                prefs.setQuestionNumber(questionSpinner.getSelectedItemPosition());
                prefs.setAnswer(answerText);
                AppUtils.Toast(PasswordRecoverSetActivity.this, "Security question saved");
                // From settings it only finishes and returns to the screen below.
                if (!getIntent().getBooleanExtra("fromSettingActivity", false)) {
                    startActivity(new Intent(PasswordRecoverSetActivity.this, MainActivity2.class));
                }
                finish();
            }
        });
    }
}
