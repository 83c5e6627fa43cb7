// Stand-in for the chart library (com.github.mikephil.charting), which no registry serves: the data sets a chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** The data sets. */
    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }
}
