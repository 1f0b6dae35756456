// Stand-in for MPAndroidChart's Chart: a View that keeps its data and settings and draws the data
// plainly (see BarChart and PieChart). It draws at once: animations are not played.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    /**
     * Only stored: nothing here handles taps, so this stub never calls it, unlike the library when
     * a value is tapped.
     */
    private OnChartValueSelectedListener selectionListener;
    private float extraLeftOffset;
    private float extraTopOffset;
    private float extraRightOffset;
    private float extraBottomOffset;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTapEnabled = true;
    private Highlight[] highlighted;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Call after the data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void animateY(int durationMillis) {
        // Redraws at once and ignores the duration (and the easing in the overload), where the
        // library animates the bars or slices growing over that time.
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /** In dp, like the other extra offsets. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // Kept as given; the library clamps the coefficient to at least 0 and below 1.
        dragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Null clears all highlights. */
    public void highlightValues(Highlight[] highlights) {
        // Only stored: no highlight is drawn here, unlike the library, which marks the highlighted
        // entries.
        highlighted = highlights;
        invalidate();
    }

    public void setLastHighlighted(Highlight[] highlights) {
        highlighted = highlights;
    }

    /** The area the data is drawn in: the view less its padding and extra offsets. */
    protected RectF contentRect() {
        return new RectF(getPaddingLeft() + extraLeftOffset, getPaddingTop() + extraTopOffset,
                getWidth() - getPaddingRight() - extraRightOffset,
                getHeight() - getPaddingBottom() - extraBottomOffset);
    }

    /** Prepares valuePaint from the data's value text settings; null when values have no formatter. */
    protected Paint valuePaint(ChartData<?> chartData) {
        if (chartData.getValueFormatter() == null) {
            return null;
        }
        valuePaint.setColor(chartData.getValueTextColor());
        valuePaint.setTextSize(chartData.getValueTextSize());
        valuePaint.setTextAlign(Paint.Align.CENTER);
        return valuePaint;
    }
}
