/*
 * Stand-in for MPAndroidChart 3.0.x, not the real library: only the members this app calls,
 * written from the app's calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/** The slices of a pie; the gap between slices and the shift of a selected slice are in dp. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float mSliceSpace = 0f;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float sliceSpace) {
        // Stored as given; MPAndroidChart clamps it to 0–20 dp and converts it to pixels.
        mSliceSpace = sliceSpace;
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    @Override
    public float getSelectionShift() {
        return mSelectionShift;
    }
}
