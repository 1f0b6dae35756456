// Stand-in for MPAndroidChart's BarChart: keeps its data, axes and settings and draws each bar as a
// plain rectangle (laid out by the app's BarBuffer) with its value above it. No axis or legend is
// drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import app.chart.buffer.BarBuffer;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBorders;
    /**
     * Pinch zoom and dragging are only stored, because nothing here handles touch, while
     * MPAndroidChart zooms and pans by gesture when they are on.
     */
    private boolean pinchZoom;
    private boolean dragXEnabled = true;
    private boolean dragYEnabled = true;
    /**
     * On by default here; in MPAndroidChart the grid background stays off until enabled.
     */
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        dragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        dragYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Groups the bars of all data sets side by side, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getBarData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = contentRect();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        BarData data = getData();
        if (data == null || content.width() <= 0 || content.height() <= 0) {
            return;
        }
        // The ranges set on the axes win; otherwise the entries' range, with spaceTop above.
        float half = data.getBarWidth() / 2f;
        float xMin = xAxis.getAxisMinimum(data.getXMin() - half);
        float xMax = xAxis.getAxisMaximum(data.getXMax() + half);
        // Only the left axis scales the bars here, whereas the library maps each data set to the
        // axis it depends on.
        float yMin = axisLeft.getAxisMinimum(Math.min(0f, data.getYMin()));
        float dataTop = Math.max(0f, data.getYMax());
        float yMax = axisLeft.getAxisMaximum(dataTop + (dataTop - yMin) * axisLeft.getSpaceTop() / 100f);
        float xScale = content.width() / (xMax > xMin ? xMax - xMin : 1f);
        float yScale = content.height() / (yMax > yMin ? yMax - yMin : 1f);

        paint.setStyle(Paint.Style.FILL);
        Paint valuePaint = valuePaint(data);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            BarBuffer buffer = new BarBuffer(set.getEntryCount() * 4, data.getDataSetCount(), false);
            buffer.barWidth = data.getBarWidth();
            buffer.fill(set);
            paint.setColor(set.getColor());
            float[] bars = buffer.buffer;
            for (int j = 0; j + 3 < bars.length; j += 4) {
                canvas.drawRect(content.left + (bars[j] - xMin) * xScale,
                        content.bottom - (bars[j + 1] - yMin) * yScale,
                        content.left + (bars[j + 2] - xMin) * xScale,
                        content.bottom - (bars[j + 3] - yMin) * yScale, paint);
            }
            // Values are drawn only when the data has a formatter; the library falls back to a
            // default formatter.
            for (int j = 0; valuePaint != null && j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getY()),
                        content.left + (entry.getX() - xMin) * xScale,
                        content.bottom - (Math.max(0f, entry.getY()) - yMin) * yScale - 4f, valuePaint);
            }
        }
    }
}
