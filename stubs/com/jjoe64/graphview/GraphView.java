// Stand-in for the chart library's chart view: it keeps the series and the label settings handed
// to it and draws nothing.
package com.jjoe64.graphview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {
    public final List<c.c.a.h.d_2<?>> series = new ArrayList<>();
    private final GridLabelRenderer gridLabelRenderer = new GridLabelRenderer();

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return gridLabelRenderer;
    }

    /** Adds a series to the chart. */
    public void a(c.c.a.h.d_2<?> data) {
        series.add(data);
    }
}
