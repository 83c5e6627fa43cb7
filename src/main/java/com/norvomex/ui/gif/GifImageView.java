/*
 * Only the attribute-set constructor exists, so the view can be inflated from layout XML but
 * cannot be built from a Context alone.
 */
package com.norvomex.ui.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The rating dialog's header image. No GIF decoder is at hand, so it shows its image as a plain
 * ImageView does.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
