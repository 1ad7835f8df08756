package aldetra.studio.com.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.aldetra.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import aldetra.studio.com.applock.activity.MainActivity2;
import aldetra.studio.com.applock.activity.PatternSetActivity;
import aldetra.studio.com.applock.activity.privacyPolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends TestSupport {

    private Intent launcherIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void launcherSendsNewUserToPolicyAndCheckboxGatesGetStarted() throws Exception {
        MainActivity2 main = start(launcherIntent());
        assertTrue(main.isFinishing());
        privacyPolicyActivity policy = start(next(main));

        policy.findViewById(R.id.getStarted).performClick();
        assertEquals("Please accept our privacy policy first", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPrivacyPolicyLink());
        assertNull(next(policy));

        policy.findViewById(R.id.linkTextView).performClick();
        assertEquals(Intent.ACTION_VIEW, next(policy).getAction());

        ((CheckBox) policy.findViewById(R.id.checkbox)).setChecked(true);
        policy.findViewById(R.id.getStarted).performClick();
        assertTrue(prefs.isPrivacyPolicyLink());
        assertEquals(PatternSetActivity.class.getName(), next(policy).getComponent().getClassName());
    }

    @Test
    public void launcherAfterPolicyWithoutPatternOpensPatternSetup() throws Exception {
        prefs.setPrivacyPolicyLink(true);
        MainActivity2 main = start(launcherIntent());
        assertEquals(PatternSetActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
