/*
 * Tests TalnonixLayout, which is set up by ';'-separated key=value tags on itself and on each
 * child. Each case measures and lays it out directly, then compares pixel boxes. Without Config
 * the default density makes dp equal px, so the numbers below read as pixels.
 */
package com.talnonix.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        // EXACTLY pins the height at h, AT_MOST lets it shrink to the content, and UNSPECIFIED
        // lets a grid grow past h.
        layout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, heightMode));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }

    private static void box(View view, int left, int top, int right, int bottom) {
        assertEquals(new Rect(left, top, right, bottom), new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    /**
     * With no tag the flow is a column. Both children stretch to the widest child's 80, not to the
     * 200 container, and stack at tops 0 and 30.
     */
    @Test public void columnFlowStacksChildrenAndStretchesThem() {
        TalnonixLayout layout = parent(null);
        View a = child(layout, 50, 30, null), b = child(layout, 80, 20, null);
        run(layout, W, H, MeasureSpec.EXACTLY);
        box(a, 0, 0, 80, 30);
        box(b, 0, 30, 80, 50);
        assertEquals(H, layout.getMeasuredHeight());
    }

    /**
     * a starts from basis 40 and b from its width 60, which leaves 100 free; that splits 1:3 as 25
     * and 75. In the second case 300 overflows by 100, and the default shrink of 1 against 3 takes
     * 25 from c and 75 from d.
     */
    @Test public void rowFlowGrowsAndShrinksByWeightFromTheBasis() {
        TalnonixLayout grow = parent("direction=row");
        View a = child(grow, 10, 20, "basis=40;grow=1"), b = child(grow, 60, 20, "grow=3");
        run(grow, W, H, MeasureSpec.EXACTLY);
        box(a, 0, 0, 65, 20);
        box(b, 65, 0, 200, 20);
        TalnonixLayout shrink = parent("direction=row");
        View c = child(shrink, 150, 20, null), d = child(shrink, 150, 20, "shrink=3");
        run(shrink, W, H, MeasureSpec.EXACTLY);
        box(c, 0, 0, 125, 20);
        box(d, 125, 0, 200, 20);
    }

    /**
     * Two 40-wide items and the 10 gap leave 110 free. space-around gives each item 110/2 = 55 and
     * puts 27 before a, so b starts at 27+40+10+55 = 132. space-evenly gives each of 3 slots 110/3
     * = 36, so b starts at 122.
     */
    @Test public void justifySpreadsTheFreeSpaceAroundTheGap() {
        String[] justify = {"start", "center", "end", "space-between", "space-around", "space-evenly"};
        int[][] lefts = {{0, 50}, {55, 105}, {110, 160}, {0, 160}, {27, 132}, {36, 122}};
        for (int i = 0; i < justify.length; i++) {
            TalnonixLayout layout = parent("direction=row;gap=10;justify=" + justify[i]);
            View a = child(layout, 40, 20, null), b = child(layout, 40, 20, null);
            run(layout, W, H, MeasureSpec.EXACTLY);
            assertEquals(justify[i], lefts[i][0], a.getLeft());
            assertEquals(justify[i], lefts[i][1], b.getLeft());
        }
    }

    /**
     * The line is as tall as c, 60, so centring, end and stretch work within 60 rather than 100: a
     * sits at 20 and b at 40.
     */
    @Test public void alignAndAlignSelfPlaceItemsOnTheCrossAxis() {
        TalnonixLayout layout = parent("direction=row;align=center");
        View a = child(layout, 20, 20, null), b = child(layout, 20, 20, "alignSelf=end");
        View c = child(layout, 20, 60, null), d = child(layout, 20, 20, "alignSelf=stretch");
        run(layout, W, H, MeasureSpec.EXACTLY);
        box(a, 0, 20, 20, 40);
        box(b, 20, 40, 40, 60);
        box(c, 40, 0, 60, 60);
        box(d, 60, 0, 80, 60);
    }

    /**
     * ratio is width over height. In the row, width 100 gives height 50 even though the 80-tall
     * sibling sets the line height. In the column, height 30 gives width 60.
     */
    @Test public void ratioSetsTheCrossSizeAndSurvivesStretch() {
        TalnonixLayout row = parent("direction=row");
        child(row, 20, 80, null);
        View a = child(row, 100, 10, "ratio=2");
        run(row, W, H, MeasureSpec.EXACTLY);
        box(a, 20, 0, 120, 50);
        TalnonixLayout column = parent(null);
        View b = child(column, 10, 30, "ratio=2");
        run(column, W, H, MeasureSpec.EXACTLY);
        box(b, 0, 0, 60, 30);
    }

    /**
     * a and b fill 80+10+80 = 170. c would end at 260, so it starts a line at 30+10 = 40, and the
     * height becomes 70.
     */
    @Test public void wrapBreaksALineOnlyWhenTheNextItemOverflows() {
        TalnonixLayout layout = parent("direction=row;wrap=1;gap=10");
        View a = child(layout, 80, 30, null), b = child(layout, 80, 30, null), c = child(layout, 80, 30, null);
        run(layout, W, H, MeasureSpec.AT_MOST);
        box(b, 90, 0, 170, 30);
        box(c, 0, 40, 80, 70);
        assertEquals(70, layout.getMeasuredHeight());
    }

    /**
     * The 3 gaps take 30 of 200, leaving 170. Track 2 is 25% of 170 = 42.5, rounded to 43, and 1fr
     * and 2fr split the remaining 77 as 26 and 51. Row 1 cells all stretch to the tallest, 23, and
     * cell 4 wraps to 23+10 = 33.
     */
    @Test public void gridTracksTakeTheGapOutBeforePxPercentAndFr() {
        TalnonixLayout layout = parent("mode=grid;gap=10;tracks=50,25%,1fr,2fr");
        View[] cells = new View[5];
        for (int i = 0; i < cells.length; i++) cells[i] = child(layout, 5, 20 + i, null);
        run(layout, W, H, MeasureSpec.AT_MOST);
        box(cells[0], 0, 0, 50, 23);
        box(cells[1], 60, 0, 103, 23);
        box(cells[2], 113, 0, 139, 23);
        box(cells[3], 149, 0, 200, 23);
        box(cells[4], 0, 33, 50, 57);
        assertEquals(57, layout.getMeasuredHeight());
    }

    /**
     * Each track is 100 wide. next auto-places in column 2 beside big and keeps its ratio height
     * 100/4 = 25, while under drops below it. Rows count from 0, col=5 is pulled back to column 1
     * so its span fits, and colSpan=9 is cut to 3.
     */
    @Test public void gridSpansExplicitCellsAndAutoPlacementPastOccupiedCells() {
        TalnonixLayout layout = parent("mode=grid;tracks=1fr,1fr,1fr");
        View big = child(layout, 5, 80, "colSpan=2;rowSpan=2");
        View next = child(layout, 5, 40, "ratio=4"), under = child(layout, 5, 40, null);
        View clamped = child(layout, 5, 40, "col=5;row=2;colSpan=2"), rowOnly = child(layout, 5, 10, "row=3");
        View wide = child(layout, 5, 10, "colSpan=9");
        run(layout, 300, H, MeasureSpec.UNSPECIFIED);
        box(big, 0, 0, 200, 80);
        box(next, 200, 0, 300, 25);
        box(under, 200, 40, 300, 80);
        box(clamped, 100, 80, 300, 120);
        box(rowOnly, 0, 120, 100, 130);
        box(wide, 0, 130, 300, 140);
    }

    /**
     * Both left and right fix the width at 200-10-20 = 170 and override width=999. corner gets 25%
     * of 200 = 50 and sits 10 in from the right and bottom, at 140,70. flush, with no horizontal
     * edge, lands against the right edge.
     */
    @Test public void absoluteItemsAnchorToTheirEdges() {
        TalnonixLayout layout = parent(null);
        View stretched = child(layout, 5, 5, "position=absolute;left=10;right=20;top=5;width=999;height=50%");
        View corner = child(layout, 5, 5, "position=absolute;right=10;bottom=10;width=25%;height=20;z=3");
        View flush = child(layout, 30, 10, "position=absolute;top=0");
        View ratio = child(layout, 5, 5, "position=absolute;left=0;bottom=0;width=40;ratio=2");
        run(layout, W, H, MeasureSpec.EXACTLY);
        box(stretched, 10, 5, 180, 55);
        box(corner, 140, 70, 190, 90);
        assertEquals(3f, corner.getZ(), 0f);
        box(flush, 170, 0, 200, 10);
        box(ratio, 0, 80, 40, 100);
    }

    /**
     * bottom=0 counts from the 300 content edge rather than the 100 limit, giving a top of 280.
     */
    @Test public void absoluteItemsSpanTheContentWhenItOverflowsAWrapContentHeight() {
        TalnonixLayout layout = parent("direction=row");
        child(layout, 20, 300, null);
        View b = child(layout, 5, 5, "position=absolute;bottom=0;left=0;width=20;height=20");
        run(layout, W, H, MeasureSpec.AT_MOST);
        box(b, 0, 280, 20, 300);
    }

    /**
     * xhdpi doubles dp, so gap 5 puts a at 10+10 = 20 and left 10 becomes 20. vh and vw are
     * fractions of the display, and the unparseable value tall falls back to the layout params
     * height of 12.
     */
    @Config(qualifiers = "xhdpi")
    @Test public void unitsScaleDpByDensityAndFallBackWhenUnparseable() {
        TalnonixLayout layout = parent("direction=row;gap=5");
        child(layout, 10, 10, null);
        View a = child(layout, 10, 10, null);
        View b = child(layout, 30, 12, "position=absolute;left=10;top=10vh;width=50vw;height=tall");
        run(layout, 400, H, MeasureSpec.EXACTLY);
        assertEquals(20, a.getLeft());
        android.util.DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        box(b, 20, Math.round(metrics.heightPixels / 10f), 20 + Math.round(metrics.widthPixels / 2f), Math.round(metrics.heightPixels / 10f) + 12);
    }

    /**
     * The gone child takes no space, so a sits at padding plus margin: 10+5 = 15 from the left and
     * 10+6 = 16 from the top.
     */
    @Test public void marginsAndPaddingOffsetTheBoxAndGoneChildrenAreSkipped() {
        TalnonixLayout layout = parent(null);
        layout.setPadding(10, 10, 10, 10);
        child(layout, 50, 50, null).setVisibility(View.GONE);
        View a = child(layout, 50, 30, null);
        ((MarginLayoutParams) a.getLayoutParams()).setMargins(5, 6, 7, 8);
        run(layout, W, H, MeasureSpec.AT_MOST);
        box(a, 15, 16, 65, 46);
    }

    /**
     * Switching only the tag turns the row into a column on the next measure, moving b from left
     * 20 to top 20.
     */
    @Test public void theTagIsReadAgainOnEachMeasure() {
        TalnonixLayout layout = parent("direction=row");
        child(layout, 20, 20, null);
        View b = child(layout, 20, 20, null);
        run(layout, W, H, MeasureSpec.EXACTLY);
        assertEquals(20, b.getLeft());
        layout.setTag("direction=column");
        layout.requestLayout();
        run(layout, W, H, MeasureSpec.EXACTLY);
        box(b, 0, 20, 20, 40);
    }

    /**
     * XML attributes pass through generateLayoutParams, whose result must be a MarginLayoutParams
     * that carries layout_marginLeft.
     */
    @Test public void layoutParamsFromXmlCarryMargins() {
        MarginLayoutParams lp = (MarginLayoutParams) parent(null).generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "10px").addAttribute(android.R.attr.layout_height, "10px")
                .addAttribute(android.R.attr.layout_marginLeft, "7px").build());
        assertEquals(7, lp.leftMargin);
    }
}
