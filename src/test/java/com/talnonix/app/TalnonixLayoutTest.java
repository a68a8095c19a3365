package com.talnonix.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalnonixLayoutTest {
    private static final int W = 200, H = 100;

    private static TalnonixLayout parent(String tag) {
        TalnonixLayout layout = new TalnonixLayout(RuntimeEnvironment.getApplication());
        layout.setTag(tag);
        return layout;
    }

    private static View child(TalnonixLayout parent, int w, int h, String tag) {
        View view = new View(parent.getContext());
        view.setTag(tag);
        parent.addView(view, new MarginLayoutParams(w, h));
        return view;
    }

    /** Measures and lays out as a parent would: width EXACTLY w, height in the given mode. */
    private static void run(TalnonixLayout layout, int w, int h, int heightMode) {
        layout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, heightMode));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }

    private static void box(View view, int left, int top, int right, int bottom) {
        assertEquals(new Rect(left, top, right, bottom), new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    @Test public void columnFlowStacksChildrenAndStretchesThem() {
        TalnonixLayout layout = parent(null);
        View a = child(layout, 50, 30, null), b = child(layout, 80, 20, null);
        run(layout, W, H, MeasureSpec.EXACTLY);
        box(a, 0, 0, 80, 30);
        box(b, 0, 30, 80, 50);
        assertEquals(H, layout.getMeasuredHeight());
    }
}
