/*
 * A LinearLayout that forces square cells, since its measured height follows its width; the three
 * constructors only forward to the platform ones so it can be built in code or inflated from XML.
 */
package com.bridetix.rakernas.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridViewItem extends LinearLayout {

    public GridViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
    }
}
