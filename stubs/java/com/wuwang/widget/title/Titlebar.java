// Replacement for the wuwang Titlebar widget (not served by any registry), built in code: a bar with
// a left icon, a centred title and a right text or right icon. A left click reports 513 and a right
// click 514 to the OnNormalTitleClickListener. Children, in order: left icon (content description
// "left"), title, right text and right icon (content description "right"); unset parts are GONE.
package com.wuwang.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Titlebar extends RelativeLayout {

    public interface OnNormalTitleClickListener {
        void onNormalTitleClick(View view, int menuEvent);
    }

    private static final int LEFT = 513, RIGHT = 514;
    private final ImageView left, rightIcon;
    private final TextView title, rightText;
    private OnNormalTitleClickListener listener;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(0xFFFF7E00);
        setMinimumHeight(dp(48));
        left = new ImageView(context);
        left.setContentDescription("left");
        left.setPadding(dp(12), 0, dp(12), 0);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        rightText = new TextView(context);
        rightText.setContentDescription("right");
        rightText.setTextColor(Color.WHITE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        rightIcon = new ImageView(context);
        rightIcon.setContentDescription("right");
        rightIcon.setPadding(dp(12), 0, dp(12), 0);
        add(left, ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
        add(title, CENTER_IN_PARENT, LayoutParams.WRAP_CONTENT);
        add(rightText, ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        add(rightIcon, ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        left.setVisibility(GONE);
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        left.setOnClickListener(v -> report(v, LEFT));
        rightText.setOnClickListener(v -> report(v, RIGHT));
        rightIcon.setOnClickListener(v -> report(v, RIGHT));
    }

    private void add(View v, int rule, int height) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(rule);
        addView(v, lp);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void report(View v, int event) {
        if (listener != null) listener.onNormalTitleClick(v, event);
    }

    public void setOnNormalTitleClickListener(OnNormalTitleClickListener l) {
        listener = l;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** A resource id of 0 or less hides the left icon. */
    public void setLeftIcon(int resId) {
        if (resId > 0) left.setImageResource(resId);
        left.setVisibility(resId > 0 ? VISIBLE : GONE);
    }

    /** Null or empty text hides the right text. */
    public void setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        if (rightText.getVisibility() == VISIBLE) rightIcon.setVisibility(GONE);
    }

    /** A resource id of 0 or less hides the right icon. */
    public void setRightIcon(int resId) {
        if (resId > 0) rightIcon.setImageResource(resId);
        rightIcon.setVisibility(resId > 0 ? VISIBLE : GONE);
        if (resId > 0) rightText.setVisibility(GONE);
    }
}
