package com.velnedex;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The picture of a location, loaded from its URL as on the dashboard's location cards.
 */
public class CarouselLocationImage extends NetworkImageView {

    public CarouselLocationImage(Context context) {
        super(context);
    }

    public CarouselLocationImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselLocationImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
