/*
 * Image view that is always square: onMeasure passes the width spec as both specs, so the measured
 * height follows the width and the height spec is ignored.
 */
package com.bridetix.rakernas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Uses the width spec for both dimensions so the view stays square
    @Override
    protected void onMeasure(int widthMesureSpec, int hightMesureSpec) {
        super.onMeasure(widthMesureSpec, widthMesureSpec);
    }

}
