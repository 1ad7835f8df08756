/*
 * Walks a fresh install from the launcher through the first-run screens, one screen at a time: the
 * main activity bounces to the privacy policy screen, that screen refuses to continue until its
 * checkbox is ticked, and then pattern setup and the security question lead back to the main
 * screen. Each screen is started from the intent the previous one fired, so the order of next()
 * calls matters. The second test checks the branch where the policy is accepted but no pattern is
 * stored yet.
 */
package aldetra.studio.com.applock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldetra.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.activity.PasswordRecoverSetActivity;
import aldetra.studio.com.applock.activity.PatternSetActivity;
import aldetra.studio.com.applock.activity.privacyPolicyActivity;
import me.zhanghai.android.patternlock.PatternView;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends TestSupport {

    private Intent launcherIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void firstRunGoesFromPolicyThroughPatternAndQuestionToMainScreen() throws Exception {
        // The launcher screen is expected to finish inside onCreate when the policy has not been
        // accepted, so start() leaves it in its created state.
        MainActivity2 main = start(launcherIntent());
        assertTrue(main.isFinishing());
        privacyPolicyActivity policy = start(next(main));

        policy.findViewById(R.id.getStarted).performClick();
        assertEquals("Please accept our privacy policy first", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPrivacyPolicyLink());
        // Null here means the refusal started nothing, so the toast is the only response.
        assertNull(next(policy));

        policy.findViewById(R.id.linkTextView).performClick();
        // next() takes this view intent off the queue, so the later next(policy) sees the pattern
        // screen rather than the link.
        assertEquals(Intent.ACTION_VIEW, next(policy).getAction());

        ((CheckBox) policy.findViewById(R.id.checkbox)).setChecked(true);
        policy.findViewById(R.id.getStarted).performClick();
        assertTrue(prefs.isPrivacyPolicyLink());

        PatternSetActivity patternSet = start(next(policy));
        PatternView patternView = patternSet.findViewById(R.id.patternView);
        // The first draw records the pattern and the second confirms it. Cells 0, 1, 2 and 5 are
        // the top row followed by the middle right cell.
        drawPattern(patternView, 0, 1, 2, 5);
        drawPattern(patternView, 0, 1, 2, 5);
        assertTrue(prefs.isPasswordSetStored());
        assertArrayEquals(new byte[]{0, 1, 2, 5}, storedPattern());

        PasswordRecoverSetActivity question = start(next(patternSet));
        ((Spinner) question.findViewById(R.id.questionSpinner)).setSelection(2);
        ((EditText) question.findViewById(R.id.answer)).setText("Paris");
        question.findViewById(R.id.confirmBtn).performClick();
        // The spinner position is stored as it stands, so position 2 becomes question number 2.
        assertEquals(2, (int) prefs.getQuestionNumber());
        assertEquals("Paris", prefs.getAnswer());
        assertEquals(MainActivity2.class.getName(), next(question).getComponent().getClassName());
    }

    @Test
    public void launcherAfterPolicyWithoutPatternOpensPatternSetup() throws Exception {
        // Only the policy flag is set. The password-set flag is left false, which is the case that
        // should send the launcher to pattern setup.
        prefs.setPrivacyPolicyLink(true);
        MainActivity2 main = start(launcherIntent());
        assertEquals(PatternSetActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
