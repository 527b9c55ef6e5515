// Stand-in for CarouselView, which no registry here serves: a plain view that the dashboard's layout
// holds. The dashboard calls none of its members, so it shows no pages.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
