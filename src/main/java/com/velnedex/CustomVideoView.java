/*
 * A VideoView whose measured size comes only from the width and height fields set by setSize, and
 * never from the parent's measure specs.
 */
package com.velnedex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView overriding onMeasure to use the size set through setSize.
 */

public class CustomVideoView extends VideoView {

    public int height = 0;
    public int width = 0;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSize(int w, int h) {
        height = h;
        width = w;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fields start at 0, so until setSize is called the view measures 0 by 0.
        setMeasuredDimension(width, height);
    }
}
