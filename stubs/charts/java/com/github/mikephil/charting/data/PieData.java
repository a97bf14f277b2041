/*
 * Stand-in for MPAndroidChart 3.0.x, not the real library: only the members this app calls,
 * written from the app's calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

/** The one data set of a pie. */
public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public IPieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /** A pie highlight's x is the slice index. */
    @Override
    public Entry getEntryForHighlight(Highlight h) {
        int index = (int) h.getX();
        // Gives null past the last slice; MPAndroidChart's PieData indexes the list directly and
        // throws.
        return index < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(index) : null;
    }
}
