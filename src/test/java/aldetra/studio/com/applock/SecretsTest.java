/*
 * Drives each setup and recovery screen on its own, through explicit intents, checking that
 * mismatched, empty or invalid input is refused with a toast and leaves the stored preferences as
 * they were, while valid input is stored or leads to the right next screen. The
 * fromSettingActivity extra makes a setup screen finish in place instead of moving on, and the
 * fromActivity extra chooses which setup screen a successful recovery opens.
 */
package aldetra.studio.com.applock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.aldetra.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import aldetra.studio.com.applock.activity.EmailGetActivity;
import aldetra.studio.com.applock.activity.PasswordRecoverSetActivity;
import aldetra.studio.com.applock.activity.PasswordRecoveryByEmailActivity;
import aldetra.studio.com.applock.activity.PasswordRecoveryByQuestionActivity;
import aldetra.studio.com.applock.activity.PatternSetActivity;
import aldetra.studio.com.applock.activity.PinCodeSetActivity;
import aldetra.studio.com.applock.util.AppUtils;
import me.zhanghai.android.patternlock.PatternView;

@RunWith(RobolectricTestRunner.class)
public class SecretsTest extends TestSupport {

    private Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    @Test
    public void differentPatternsAreNotStoredAndStartOver() throws Exception {
        // Opened from settings, the pattern screen is expected to finish once the pattern is
        // stored and to start no other screen.
        PatternSetActivity activity = start(intent(PatternSetActivity.class).putExtra("fromSettingActivity", true));
        PatternView view = activity.findViewById(R.id.patternView);
        // Two different patterns count as a mismatch: a toast is shown and nothing is stored.
        drawPattern(view, 0, 1, 2, 5);
        drawPattern(view, 6, 7, 8);
        assertEquals("Patterns do not match, draw again", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPasswordSetStored());

        // After a mismatch the screen starts over, so the next two draws act as the first draw and
        // its confirmation.
        drawPattern(view, 6, 7, 8);
        drawPattern(view, 6, 7, 8);
        assertArrayEquals(new byte[]{6, 7, 8}, storedPattern());
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
    }

    @Test
    public void pinEnteredTwiceIsStoredAndBecomesTheLockType() throws Exception {
        PinCodeSetActivity activity = start(intent(PinCodeSetActivity.class).putExtra("fromSettingActivity", true));
        EditText pin = activity.findViewById(R.id.txt_pin_entry);
        // Each four-digit setText counts as one entry, so 1234 then 4321 is a mismatch, and the
        // next pair matches.
        pin.setText("1234");
        pin.setText("4321");
        assertEquals("PINs do not match, enter again", ShadowToast.getTextOfLatestToast());
        pin.setText("1234");
        pin.setText("1234");

        assertEquals("1234", prefs.getPinPassword());
        // Storing a PIN is expected to make PIN the lock type, which reads as false.
        assertFalse(prefs.isLockType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void securityQuestionRefusesAnEmptyAnswer() throws Exception {
        PasswordRecoverSetActivity activity = start(intent(PasswordRecoverSetActivity.class));
        activity.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Enter an answer", ShadowToast.getTextOfLatestToast());
        // The refused answer leaves the stored answer as an empty string.
        assertEquals("", prefs.getAnswer());
        assertNull(next(activity));
    }

    @Test
    public void emailScreenStoresAValidAddressOnly() throws Exception {
        prefs.setEmail("old@example.com");
        EmailGetActivity activity = start(intent(EmailGetActivity.class));
        EditText email = activity.findViewById(R.id.etemail);
        // The screen opens with the stored address already filled in.
        assertEquals("old@example.com", email.getText().toString());

        email.setText("abc");
        activity.findViewById(R.id.confirmemail).performClick();
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals("old@example.com", prefs.getEmail());

        email.setText("user@example.com");
        activity.findViewById(R.id.confirmemail).performClick();
        assertEquals("user@example.com", prefs.getEmail());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryByEmailAcceptsTheLoggedCodeOnly() throws Exception {
        PasswordRecoveryByEmailActivity activity = start(intent(PasswordRecoveryByEmailActivity.class)
                .putExtra("fromActivity", "PinActivity"));
        activity.findViewById(R.id.authenticationBtn).performClick();
        // At the default log level the first click logs nothing. After DEBUG is switched on, the
        // second click logs the code as "Code " followed by the number.
        assertTrue(ShadowLog.getLogsForTag("AppLock").isEmpty());
        ShadowLog.setLoggable("AppLock", Log.DEBUG);
        activity.findViewById(R.id.authenticationBtn).performClick();
        String code = ShadowLog.getLogsForTag("AppLock").get(0).msg.replace("Code ", "");
        EditText entry = activity.findViewById(R.id.txt_pin_entry);

        entry.setText("30000"); // codes run from 10000 to 29999
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // The logged code is accepted. Because the screen was opened from the PIN lock, it opens
        // PIN setup flagged as coming from settings.
        entry.setText(code);
        Intent opened = next(activity);
        assertEquals(PinCodeSetActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fromSettingActivity", false));
    }

    @Test
    public void recoveryByQuestionAcceptsTheStoredAnswerOnly() throws Exception {
        prefs.setQuestionNumber(1);
        prefs.setAnswer("Rex");
        PasswordRecoveryByQuestionActivity activity = start(intent(PasswordRecoveryByQuestionActivity.class)
                .putExtra("fromActivity", AppUtils.Activity_Pattern));
        // Question number 1 picks the second entry of the security question array as the title.
        assertEquals(activity.getResources().getStringArray(R.array.security_questions)[1],
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        EditText answer = activity.findViewById(R.id.answer);
        answer.setText("Max");
        activity.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        answer.setText("Rex");
        activity.findViewById(R.id.confirmBtn).performClick();
        // Opened from the pattern lock, the right answer leads to pattern setup.
        assertEquals(PatternSetActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
