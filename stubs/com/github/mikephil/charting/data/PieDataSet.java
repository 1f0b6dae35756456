// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie, with the gap between slices and how
// far a selected slice moves out.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float selectionShift = Utils.convertDpToPixel(18f);

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** In dp. */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = Utils.convertDpToPixel(spaceDp);
    }

    /** In dp. */
    public void setSelectionShift(float shiftDp) {
        selectionShift = Utils.convertDpToPixel(shiftDp);
    }
}
