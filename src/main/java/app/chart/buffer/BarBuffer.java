/*
 * Turns a bar data set into a flat float array of rectangles, four floats per bar in left, top,
 * right, bottom order. fill derives each rectangle from the entry's x and y, the bar width and the
 * two phases, and writes it through addBar, which advances the shared index. fill resets index to
 * zero afterwards, so each call rewrites from the start.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public BarBuffer(int size, int count, boolean stacked) {
        this.stacked = false;
        this.reversed = false;
        this.barWidth = 1.0f;
        this.buffer = new float[size];
        this.stacked = stacked;
    }

    public void addBar(float left, float top, float right, float bottom) {
        float[] buffer = this.buffer;
        int first = this.index;
        int second = first + 1;
        this.index = second;
        buffer[first] = left;
        int third = second + 1;
        this.index = third;
        buffer[second] = top;
        int fourth = third + 1;
        this.index = fourth;
        buffer[third] = right;
        this.index = fourth + 1;
        buffer[fourth] = bottom;
    }

    public void fill(IBarDataSet dataSet) {
        // phaseX limits how many entries are drawn: with 10 entries and phaseX 0.35, count is 3.5,
        // so indices 0 to 3 are filled.
        float count = dataSet.getEntryCount() * this.phaseX;
        float barWidth = this.barWidth / 2.0f;
        for (int i = 0; i < count; i++) {
            BarEntry entry = dataSet.getEntryForIndex(i);
            if (entry != null) {
                float x = entry.getX();
                float y = entry.getY();
                float left = x - barWidth;
                float right = x + barWidth;
                float top;
                float bottom;
                // Reversed bars swap which side of zero is drawn as top and bottom
                if (this.reversed) {
                    bottom = y >= 0.0f ? y : 0.0f;
                    top = y <= 0.0f ? y : 0.0f;
                } else {
                    top = y >= 0.0f ? y : 0.0f;
                    bottom = y <= 0.0f ? y : 0.0f;
                }
                // Only the side away from zero is scaled: y = -4 with phaseY 0.5 gives top 0,
                // bottom -2.
                if (top > 0.0f) {
                    top *= this.phaseY;
                } else {
                    bottom *= this.phaseY;
                }
                addBar(left, top, right, bottom);
            }
        }
        this.index = 0;
    }

    public final float[] buffer;
    public int index = 0;
    public float barWidth;
    public float phaseX = 1.0f;
    public float phaseY = 1.0f;
    public boolean reversed;
    public boolean stacked;
}
