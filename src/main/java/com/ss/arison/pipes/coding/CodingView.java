/*
 * A non-interactive frame wraps an AutoTypeTextView and types a block of text into it, starting
 * again from the beginning each time typing finishes while the view is running. start() sets the
 * running flag and begins typing. stop() clears the flag so the completion callback does not
 * restart, then halts the typing view. Setters that change the text or the size restart typing at
 * once.
 */
package com.ss.arison.pipes.coding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.arison.views.AutoTypeTextView;

public class CodingView extends FrameLayout {

    /**
     * Read by the completion callback in typeText; false ends the typing loop.
     */
    private boolean running = false;
    private AutoTypeTextView textView;

    private String text = "structgroup_infoinit_groups\n" +
            "};\n" +
            "structgroup_info * groups_alloc{\n" +
            "  structgroup_info * group_info;\n" +
            "  intnblocks;\n" +
            "  inti;\n" +
            "  nblocks =  NGROUPS_PER_BLOCK;\n" +
            "  nblocks = nblocks ? : 1;\n" +
            "  group_info = kmalloc(gid_, GFP_USER);\n" +
            "  if (!group_info)\n" +
            "    return NULL;";

    /**
     * Applied to the text view on every typeText call, so it replaces the size of 9 set in the
     * constructor.
     */
    private int textSize = 4;

    public CodingView(Context context, AttributeSet attrs) {
        this(context, attrs, Color.parseColor("#55FFFFFF"));
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
        return (int) (dp * density + 0.5f);
    }

    public CodingView(Context context, AttributeSet attrs, final int color) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);

        int padding = dpToPx(context, 5);
        textView = new AutoTypeTextView(context, attrs);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(color);
        textView.setTextSize(9);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(textView, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events to the parent views.
        return false;
    }

    public void stop() {
        running = false;
        textView.stopTyping();
    }

    public void start() {
        running = true;
        typeText();
    }

    public void typeText() {
        running = true;
        textView.setTextSize(textSize);
        textView.startTyping(text, new OnMessageDisplayedCallback() {
            @Override
            public void onMessageDisplayed() {
                // restart typing while still running
                if (running) {
                    // Re-applies the current fields, which calls typeText again and forms the loop
                    // that only stop() breaks.
                    setTextAndSize(text, textSize);
                }
            }
        });
    }

    /**
     * Restarts typing with the new text and the stored size, even after stop(), because typeText
     * sets running back to true.
     */
    public void setText(String text) {
        this.text = text;
        typeText();
    }

    public void setTextAndSize(String text, int textSize) {
        this.text = text;
        this.textSize = textSize;
        typeText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textView.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void release(){

    }
}
