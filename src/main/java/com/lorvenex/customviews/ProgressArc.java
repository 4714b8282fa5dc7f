package com.lorvenex.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that the now-playing layout holds behind the seek arc.
 */
public class ProgressArc extends View {

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
