/*
 * A button that adds nothing to AppCompatButton; each of its three constructors passes its
 * arguments straight to the matching parent constructor, so layouts can inflate it like any other
 * button.
 */
package aldetra.studio.com.applock.Custom;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The plain button used by the dialogs and forms.
 */
public class FlatButton extends AppCompatButton {

    public FlatButton(Context context) {
        super(context);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
