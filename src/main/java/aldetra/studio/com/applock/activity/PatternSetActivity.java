/*
 * Records a new unlock pattern in two passes, using firstPattern as a two-state switch: null means
 * the first drawing is awaited, and non-null means the confirmation is awaited. A matching
 * confirmation stores the pattern and marks a password as set; a mismatch drops back to the first
 * pass. Each drawing is turned into a string by PatternUtils.patternToString, the same form the
 * lock service compares against.
 */
package aldetra.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.preferences.AppPreferences;
import aldetra.studio.com.applock.util.AppUtils;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import java.util.List;

/**
 * Sets the unlock pattern: drawn once, then again to confirm. From the settings it only finishes;
 * otherwise (first run, recovery) the security question comes next.
 */
public class PatternSetActivity extends AppCompatActivity {

    PatternView patternView;
    TextView title;
    AppPreferences prefs;
    /**
     * Null until the first drawing, and reset to null when a confirmation does not match.
     */
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_set);
        prefs = new AppPreferences(this);
        title = (TextView) findViewById(R.id.title);
        patternView = (PatternView) findViewById(R.id.patternView);

        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Only a finished pattern counts; the other callbacks are left empty.
                onPatternDrawn(PatternUtils.patternToString(pattern));
            }
        });
    }

    /**
     * The view is cleared before any branch runs, so the next drawing starts blank. For example,
     * drawing A and then B resets the state to wait for a new first pattern, while drawing A and
     * then A saves A.
     */
    private void onPatternDrawn(String pattern) {
        patternView.clearPattern();
        if (firstPattern == null) {
            firstPattern = pattern;
            title.setText("Draw the pattern again to confirm");
        } else if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            title.setText("Draw an unlock pattern");
            AppUtils.Toast(this, "Patterns do not match, draw again");
        } else {
            prefs.setPassword(pattern);
            // Only the pattern and the set flag are stored; the lock type is not touched here,
            // unlike in the PIN setup.
            prefs.setPasswordSet(true);
            AppUtils.Toast(this, "Pattern saved");
            if (!getIntent().getBooleanExtra("fromSettingActivity", false)) {
                startActivity(new Intent(this, PasswordRecoverSetActivity.class));
            }
            finish();
        }
    }
}
