/*
 * Draws 27 index labels, "1" followed by A to Z, stacked evenly down the view, and turns each down
 * or move touch into the label under the finger, which it passes to the listener if one is set.
 * Drawing and touch handling use the same slot height, the view height divided by the label count,
 * so a touch always resolves to the label drawn in that slot.
 */
package aldetra.studio.com.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters beside the app list. Touching a letter hands its index to the
 * listener; "1" is the index of the Advance group.
 */
public class WaveSideBar extends View {

    private static final String[] INDEX_ITEMS = {"1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface SelectIndexListener {
        void onSelectIndexItem(String index);
    }

    private SelectIndexListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectIndexItemListener(SelectIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label's baseline sits at the bottom of its slot, lifted by the paint's descent so
        // that descenders stay inside the slot. For example, a height of 540 gives 20 px slots,
        // and "A" (i = 1) gets its baseline at 40 minus the descent.
        float itemHeight = (float) getHeight() / INDEX_ITEMS.length;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, itemHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A move can leave the view, so y may be negative or past the height, and the clamp
            // keeps the index within 0..26. For example, a height of 540 and y = 300 give 300 /
            // 540 * 27 = 15, which is "O".
            int position = (int) (event.getY() / getHeight() * INDEX_ITEMS.length);
            position = Math.max(0, Math.min(INDEX_ITEMS.length - 1, position));
            if (listener != null) {
                listener.onSelectIndexItem(INDEX_ITEMS[position]);
            }
        }
        // Returning true for every event, including up and cancel, claims the whole gesture, so
        // later move events keep coming here and the index follows the finger.
        return true;
    }
}
