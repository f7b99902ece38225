package com.lqr.optionitemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the profile row widget of the com.lqr.optionitemview library, which no registry serves:
 * a title (android:text) on the left and a text on the right.
 */
public class OptionItemView extends LinearLayout {
    private TextView mRightText;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getString(0));
        a.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightText = new TextView(context);
        addView(mRightText);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }
}
