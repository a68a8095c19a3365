/*
 * Positions children from semicolon-separated key=value strings held in view tags: the container's
 * tag chooses flex or grid mode and its options, and each child's tag gives per-item settings.
 * onMeasure rebuilds all state on every pass. It parses the tags, measures visible children with
 * their margins, and splits them into flow and absolute items. Flow items are laid out by flex or
 * grid, then absolute items against the resulting inner size. Each placement re-measures the child
 * at an exact size and records its box, which onLayout only offsets by padding, so onLayout
 * depends on the preceding measure pass.
 */
package com.talnonix.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class TalnonixLayout extends ViewGroup {
    /**
     * DYNAMIC - 1 marks an unbounded main axis (a column under an UNSPECIFIED height); layoutFlex
     * checks for it to skip grow, shrink and justify free space.
     */
    private static final int DYNAMIC = 1 << 28;

    /**
     * Box for each placed child, relative to the padded content area with margins already applied;
     * written by placeMeasured and read by onLayout, which skips children without one.
     */
    private final IdentityHashMap<View, Rect> boxes = new IdentityHashMap<>();
    private final ArrayList<Item> flow = new ArrayList<>();
    private final ArrayList<Item> absolute = new ArrayList<>();
    private final Map<String, String> config = new HashMap<>();
    private float density;

    public TalnonixLayout(Context context) { super(context); init(); }
    public TalnonixLayout(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public TalnonixLayout(Context context, AttributeSet attrs, int style) { super(context, attrs, style); init(); }

    private void init() {
        // Density turns plain dp numbers from tags into pixels in dim, gap and the z value.
        density = getResources().getDisplayMetrics().density;
        setClipChildren(false);
    }

    /**
     * reqW and reqH are the first-pass measured size plus margins; main and cross are flex sizes
     * along and across the direction; row, col and the spans are the grid cell.
     */
    private static final class Item {
        View view; Map<String,String> css; int reqW, reqH, main, cross, row, col, rowSpan = 1, colSpan = 1;
        Item(View view, Map<String,String> css){ this.view = view; this.css = css; }
    }

    /**
     * Splits on ';' and then at the first '=', so a value may itself contain '='; pieces without
     * '=' or starting with it are dropped, and a repeated key keeps its last value. For example
     * "mode=grid;gap=8" gives mode→grid and gap→8, and null gives an empty map.
     */
    private static Map<String,String> parse(Object value) {
        Map<String,String> out = new HashMap<>();
        if (value == null) return out;
        for (String part : String.valueOf(value).split(";")) {
            int i = part.indexOf('=');
            if (i > 0) out.put(part.substring(0, i), part.substring(i + 1));
        }
        return out;
    }

    /**
     * Every character except digits, '.', '+' and '-' is stripped before parsing, so "12dp" reads
     * as 12 and "50%" as 50; null or text that still fails to parse returns the fallback.
     */
    private static float number(String raw, float fallback) {
        if (raw == null) return fallback;
        try { return Float.parseFloat(raw.replaceAll("[^0-9.+-]", "")); } catch (Exception ignored) { return fallback; }
    }

    /**
     * Resolves a length: '%' is of the given available size, vw and vh are of the display's pixel
     * size, and anything else is dp times density. With density 2, "50%" of 300 gives 150, "12"
     * gives 24 and "10vw" on a 1080 px display gives 108. The fallback is divided by density
     * first, so an unparseable plain value comes back near the fallback in pixels.
     */
    private int dim(String raw, int available, int fallback) {
        if (raw == null || raw.length() == 0 || "auto".equals(raw)) return fallback;
        if (raw.endsWith("%")) return Math.round(available * number(raw, 0f) / 100f);
        if (raw.endsWith("vw")) return Math.round(getResources().getDisplayMetrics().widthPixels * number(raw, 0f) / 100f);
        if (raw.endsWith("vh")) return Math.round(getResources().getDisplayMetrics().heightPixels * number(raw, 0f) / 100f);
        return Math.round(number(raw, fallback / density) * density);
    }

    /**
     * A missing key makes parseInt fail just like non-numeric text, and both return the fallback.
     */
    private static int integer(Map<String,String> css, String key, int fallback) {
        try { return Integer.parseInt(css.get(key)); } catch (Exception ignored) { return fallback; }
    }

    private static String value(Map<String,String> css, String key, String fallback) {
        String v = css.get(key); return v == null ? fallback : v;
    }

    /**
     * Merges the children's measured-state bits so resolveSizeAndState can report too-small flags;
     * only flow items contribute.
     */
    private static int childState(List<Item> items) {
        int state = 0;
        for (Item item : items) state = combineMeasuredStates(state, item.view.getMeasuredState());
        return state;
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        // Everything is cleared first, so boxes from an earlier pass never reach onLayout for
        // children that are now gone or hidden.
        config.clear();
        config.putAll(parse(getTag()));
        boxes.clear();
        flow.clear();
        absolute.clear();

        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int innerW = Math.max(1, widthSize - getPaddingLeft() - getPaddingRight());
        // With no width constraint the suggested minimum width stands in, since widthSize carries
        // no limit.
        if (widthMode == MeasureSpec.UNSPECIFIED) innerW = Math.max(1, getSuggestedMinimumWidth());

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            Item item = new Item(child, parse(child.getTag()));
            // This first measure under the parent's own specs only yields the requested size;
            // placeMeasured measures each child again at its final exact size.
            measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            item.reqW = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            item.reqH = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Absolute items take no part in flex or grid flow and are placed only after the
            // container size is known.
            if ("absolute".equals(value(item.css, "position", ""))) absolute.add(item); else flow.add(item);
        }

        int contentH = "grid".equals(value(config, "mode", "flex")) ? layoutGrid(innerW) : layoutFlex(innerW, heightSpec);
        int desiredH = Math.max(getSuggestedMinimumHeight(), getPaddingTop() + contentH + getPaddingBottom());
        // Width is resolved from the spec's size, not from content.
        int measuredW = resolveSizeAndState(widthSize, widthSpec, childState(flow));
        int measuredH = resolveSizeAndState(desiredH, heightSpec, childState(flow) << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(measuredW, measuredH);
        // MEASURED_SIZE_MASK removes state bits before padding is subtracted; the flow content
        // height is a floor, so absolute items always see at least the flow height.
        layoutAbsolute(innerW, Math.max(contentH, (measuredH & MEASURED_SIZE_MASK) - getPaddingTop() - getPaddingBottom()));
    }

    private int gap() { return Math.round(number(config.get("gap"), 0f) * density); }

    /**
     * Leading offset before the first item. With free 90 and three items: center gives 45, end
     * gives 90, space-around gives 15 and space-evenly gives 22.
     */
    private static int justifyOffset(String justify, int free, int count) {
        if ("center".equals(justify)) return free / 2;
        if ("end".equals(justify) || "flex-end".equals(justify)) return free;
        if ("space-around".equals(justify) && count > 0) return free / count / 2;
        if ("space-evenly".equals(justify) && count > 0) return free / (count + 1);
        return 0;
    }

    /**
     * Added to the gap between neighbours; for the same free 90 and three items: space-between
     * gives 45, space-around 30 and space-evenly 22, so space-around leaves half a share at each
     * edge.
     */
    private static int extraGap(String justify, int free, int count) {
        if ("space-between".equals(justify) && count > 1) return free / (count - 1);
        if ("space-around".equals(justify) && count > 0) return free / count;
        if ("space-evenly".equals(justify) && count > 0) return free / (count + 1);
        return 0;
    }

    private int layoutFlex(int innerW, int heightSpec) {
        boolean row = "row".equals(value(config, "direction", "column"));
        boolean wrap = "1".equals(config.get("wrap"));
        // A row's main limit is the inner width; a column's is the height spec minus vertical
        // padding.
        int mainLimit = row ? innerW : Math.max(1, MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom());
        if (!row && MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) mainLimit = DYNAMIC - 1;
        int g = gap();
        ArrayList<ArrayList<Item>> lines = new ArrayList<>();
        ArrayList<Item> line = new ArrayList<>();
        int used = 0;

        for (Item item : flow) {
            int requested = row ? item.reqW : item.reqH;
            // A basis resolves against the main limit, and without one the measured size along the
            // axis is used; sizes never fall below 1.
            item.main = Math.max(1, dim(item.css.get("basis"), mainLimit, requested));
            item.cross = Math.max(1, row ? item.reqH : item.reqW);
            float ratio = number(item.css.get("ratio"), 0f);
            // The ratio is width over height: in a row with main 200 and ratio 2 the cross becomes
            // 100, while in a column the cross is main times ratio.
            if (ratio > 0f) item.cross = Math.round(row ? item.main / ratio : item.main * ratio);
            int addition = item.main + (line.isEmpty() ? 0 : g);
            // A new line starts only when wrapping is on and the line already has an item, so an
            // oversized item still gets a line of its own.
            if (wrap && !line.isEmpty() && used + addition > mainLimit) {
                lines.add(line); line = new ArrayList<>(); used = 0;
            }
            line.add(item);
            used += item.main + (line.size() > 1 ? g : 0);
        }
        if (!line.isEmpty()) lines.add(line);

        int crossCursor = 0;
        for (ArrayList<Item> current : lines) {
            int total = Math.max(0, current.size() - 1) * g;
            float grow = 0f, shrink = 0f;
            for (Item item : current) {
                total += item.main;
                grow += number(item.css.get("grow"), 0f);
                // Shrink weights are scaled by each item's main size, and an item without a shrink
                // key counts as 1.
                shrink += number(item.css.get("shrink"), 1f) * item.main;
            }
            int remaining = mainLimit == DYNAMIC - 1 ? 0 : mainLimit - total;
            if (remaining > 0 && grow > 0f) {
                // Remaining space is split by grow weights: 100 px over grows 1 and 3 gives 25 and
                // 75; rounding can leave the total off by a pixel.
                for (Item item : current) item.main += Math.round(remaining * number(item.css.get("grow"), 0f) / grow);
            }
            if (remaining < 0 && shrink > 0f) {
                // Shrinking with remaining −60 over mains 100 and 200 (shrink 1 each, weighted sum
                // 300) removes 20 and 40, giving 80 and 160; no item drops below 1.
                for (Item item : current) item.main = Math.max(1, item.main + Math.round(remaining * number(item.css.get("shrink"), 1f) * item.main / shrink));
            }

            int lineCross = 0;
            int resizedTotal = Math.max(0, current.size() - 1) * g;
            for (Item item : current) { resizedTotal += item.main; lineCross = Math.max(lineCross, item.cross); }
            // Free space is taken again after grow or shrink, so justify only distributes what is
            // still left.
            int free = Math.max(0, mainLimit == DYNAMIC - 1 ? 0 : mainLimit - resizedTotal);
            String justify = value(config, "justify", "start");
            int cursor = justifyOffset(justify, free, current.size());
            int between = g + extraGap(justify, free, current.size());

            for (Item item : current) {
                // alignSelf overrides the container's align, which defaults to stretch.
                String align = value(item.css, "alignSelf", value(config, "align", "stretch"));
                int crossSize = item.cross;
                // Items with a ratio keep their own cross size even under stretch, which preserves
                // their aspect.
                if ("stretch".equals(align) && !item.css.containsKey("ratio")) crossSize = lineCross;
                int crossOffset = "center".equals(align) ? (lineCross - crossSize) / 2 : ("end".equals(align) || "flex-end".equals(align) ? lineCross - crossSize : 0);
                // The same main and cross values are swapped into x, y, width and height depending
                // on direction.
                int x = row ? cursor : crossCursor + crossOffset;
                int y = row ? crossCursor + crossOffset : cursor;
                int w = row ? item.main : crossSize;
                int h = row ? crossSize : item.main;
                placeMeasured(item, x, y, w, h);
                cursor += item.main + between;
            }
            crossCursor += lineCross + g;
        }
        if (lines.isEmpty()) return 0;
        // In a row, height is every line's cross size plus the gaps between lines. In a column,
        // lines sit side by side, so height is the lowest placed bottom plus its bottom margin.
        if (row) return Math.max(0, crossCursor - g);
        int maxBottom = 0;
        for (Item item : flow) {
            Rect r = boxes.get(item.view);
            if (r != null) maxBottom = Math.max(maxBottom, r.bottom + ((MarginLayoutParams) item.view.getLayoutParams()).bottomMargin);
        }
        return maxBottom;
    }

    /**
     * Comma-separated columns: fixed tracks resolve against the width left after gaps, and fr
     * tracks share what remains. With usable 300 px, "100,1fr,2fr" gives 100, 67 and 133; a bare
     * "fr" counts as 1.
     */
    private int[] tracks(int innerW) {
        String[] raw = value(config, "tracks", "1fr").split(",");
        int g = gap();
        int usable = Math.max(1, innerW - Math.max(0, raw.length - 1) * g);
        int fixed = 0; float fr = 0f; int[] out = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            if (raw[i].endsWith("fr")) fr += Math.max(0f, number(raw[i], 1f));
            else { out[i] = dim(raw[i], usable, 0); fixed += out[i]; }
        }
        int free = Math.max(0, usable - fixed);
        if (fr > 0f) for (int i = 0; i < raw.length; i++) if (raw[i].endsWith("fr")) out[i] = Math.round(free * Math.max(0f, number(raw[i], 1f)) / fr);
        return out;
    }

    private int layoutGrid(int innerW) {
        int[] cols = tracks(innerW);
        int count = cols.length, g = gap(), cursor = 0, maxRow = 0;
        ArrayList<boolean[]> occupied = new ArrayList<>();
        for (Item item : flow) {
            // colSpan is clamped into 1..column count, and rowSpan is at least 1.
            item.colSpan = Math.min(count, Math.max(1, integer(item.css, "colSpan", 1)));
            item.rowSpan = Math.max(1, integer(item.css, "rowSpan", 1));
            int explicitCol = integer(item.css, "col", -1);
            int explicitRow = integer(item.css, "row", -1);
            if (explicitCol >= 0 || explicitRow >= 0) {
                // An explicit column is moved left so its span fits, and explicit items are not
                // checked against occupied cells.
                item.col = Math.max(0, Math.min(count - item.colSpan, explicitCol < 0 ? 0 : explicitCol));
                item.row = Math.max(0, explicitRow);
            } else {
                // Auto placement scans cells in row-major order from a cursor that only moves
                // forward, so holes left behind the cursor are not back-filled; explicit items do
                // not move it.
                while (true) {
                    item.row = cursor / count;
                    item.col = cursor % count;
                    if (item.col + item.colSpan <= count && free(occupied, item.row, item.col, item.rowSpan, item.colSpan, count)) {
                        cursor = item.row * count + item.col + item.colSpan;
                        break;
                    }
                    cursor++;
                }
            }
            occupy(occupied, item.row, item.col, item.rowSpan, item.colSpan, count);
            maxRow = Math.max(maxRow, item.row + item.rowSpan);
        }

        int[] rowH = new int[maxRow];
        for (Item item : flow) {
            int cellW = span(cols, item.col, item.colSpan, g);
            int h = item.reqH;
            float ratio = number(item.css.get("ratio"), 0f);
            // With a ratio, the height comes from the cell width instead of the measured height.
            if (ratio > 0f) h = Math.round(cellW / ratio);
            // Each spanned row is given the item's height minus inner gaps, divided rounding up:
            // height 211 over two rows with gap 10 gives 101 per row.
            int share = Math.max(1, (h - (item.rowSpan - 1) * g + item.rowSpan - 1) / item.rowSpan);
            for (int r = item.row; r < item.row + item.rowSpan; r++) rowH[r] = Math.max(rowH[r], share);
        }
        int[] x = starts(cols, g), y = starts(rowH, g);
        for (Item item : flow) {
            int w = span(cols, item.col, item.colSpan, g);
            int h = span(rowH, item.row, item.rowSpan, g);
            float ratio = number(item.css.get("ratio"), 0f);
            // A ratio item's final height again follows its width, so it can differ from the
            // height of the rows it spans.
            if (ratio > 0f) h = Math.round(w / ratio);
            placeMeasured(item, x[item.col], y[item.row], w, h);
        }
        // The content height is all rows plus the gaps between them.
        return span(rowH, 0, rowH.length, g);
    }

    private static boolean free(ArrayList<boolean[]> used, int row, int col, int rs, int cs, int count) {
        for (int r = row; r < row + rs; r++) {
            // Rows that have not been created yet are empty.
            if (r >= used.size()) continue;
            for (int c = col; c < col + cs; c++) if (used.get(r)[c]) return false;
        }
        return true;
    }

    /**
     * Adds rows as needed, then marks every spanned cell.
     */
    private static void occupy(ArrayList<boolean[]> used, int row, int col, int rs, int cs, int count) {
        while (used.size() < row + rs) used.add(new boolean[count]);
        for (int r = row; r < row + rs; r++) for (int c = col; c < col + cs; c++) used.get(r)[c] = true;
    }

    /**
     * Start offsets are running sums with gaps: sizes 100 and 50 with gap 10 give 0 and 110.
     */
    private static int[] starts(int[] sizes, int gap) {
        int[] out = new int[sizes.length];
        for (int i = 1; i < sizes.length; i++) out[i] = out[i - 1] + sizes[i - 1] + gap;
        return out;
    }

    /**
     * The sum is clipped at the array end and adds a gap between each pair of spanned tracks:
     * sizes [100,50,80] from index 1 with span 2 and gap 10 give 140.
     */
    private static int span(int[] sizes, int start, int amount, int gap) {
        int total = Math.max(0, amount - 1) * gap;
        for (int i = start; i < Math.min(sizes.length, start + amount); i++) total += sizes[i];
        return total;
    }

    /**
     * Integer.MIN_VALUE marks an unset side. When both left and right are set, the width stretches
     * between them. Left takes priority, and otherwise the item is anchored to the right edge, so
     * with neither side set it sits flush right; top and bottom work the same way. For example,
     * innerW 300, right 32 px and w 100 give x 168.
     */
    private void layoutAbsolute(int innerW, int innerH) {
        for (Item item : absolute) {
            int left = item.css.containsKey("left") ? dim(item.css.get("left"), innerW, 0) : Integer.MIN_VALUE;
            int right = item.css.containsKey("right") ? dim(item.css.get("right"), innerW, 0) : Integer.MIN_VALUE;
            int top = item.css.containsKey("top") ? dim(item.css.get("top"), innerH, 0) : Integer.MIN_VALUE;
            int bottom = item.css.containsKey("bottom") ? dim(item.css.get("bottom"), innerH, 0) : Integer.MIN_VALUE;
            int w = dim(item.css.get("width"), innerW, item.reqW);
            int h = dim(item.css.get("height"), innerH, item.reqH);
            if (left != Integer.MIN_VALUE && right != Integer.MIN_VALUE) w = Math.max(1, innerW - left - right);
            float ratio = number(item.css.get("ratio"), 0f);
            if (ratio > 0f) h = Math.round(w / ratio);
            int x = left != Integer.MIN_VALUE ? left : Math.max(0, innerW - (right == Integer.MIN_VALUE ? 0 : right) - w);
            int y = top != Integer.MIN_VALUE ? top : Math.max(0, innerH - (bottom == Integer.MIN_VALUE ? 0 : bottom) - h);
            placeMeasured(item, x, y, w, h);
        }
    }

    /**
     * The given size includes margins; the child is measured EXACTLY at that size minus margins
     * (at least 1), and its box is shifted by the left and top margins.
     */
    private void placeMeasured(Item item, int x, int y, int width, int height) {
        MarginLayoutParams lp = (MarginLayoutParams) item.view.getLayoutParams();
        int w = Math.max(1, width - lp.leftMargin - lp.rightMargin);
        int h = Math.max(1, height - lp.topMargin - lp.bottomMargin);
        item.view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        boxes.put(item.view, new Rect(lp.leftMargin + x, lp.topMargin + y, lp.leftMargin + x + w, lp.topMargin + y + h));
        // The z tag is in dp and becomes the child's z translation in pixels.
        item.view.setZ(number(item.css.get("z"), 0f) * density);
    }

    /**
     * Boxes are relative to the content area, so only padding is added here.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect box = boxes.get(child);
            if (child.getVisibility() == GONE || box == null) continue;
            child.layout(getPaddingLeft() + box.left, getPaddingTop() + box.top, getPaddingLeft() + box.right, getPaddingTop() + box.bottom);
        }
    }

    @Override protected LayoutParams generateDefaultLayoutParams() { return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) { return new MarginLayoutParams(getContext(), attrs); }
    @Override protected LayoutParams generateLayoutParams(LayoutParams p) { return new MarginLayoutParams(p); }
    /**
     * onMeasure and placeMeasured cast every child's params to MarginLayoutParams; rejecting other
     * types makes them go through the conversion above.
     */
    @Override protected boolean checkLayoutParams(LayoutParams p) { return p instanceof MarginLayoutParams; }
}
