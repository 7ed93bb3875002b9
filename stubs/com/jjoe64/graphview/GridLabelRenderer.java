// Stand-in for the chart library's axis and label settings: it only keeps what it is given.
package com.jjoe64.graphview;

public class GridLabelRenderer {
    public boolean flag;
    public String horizontalTitle;
    public String verticalTitle;
    public int horizontalColor;
    public int verticalColor;
    public int gridColor;

    public void a(boolean value) {
        flag = value;
    }

    public void a(String title) {
        horizontalTitle = title;
    }

    public void a(int color) {
        horizontalColor = color;
    }

    public void b(String title) {
        verticalTitle = title;
    }

    public void b(int color) {
        verticalColor = color;
    }

    public void c(int color) {
        gridColor = color;
    }

    /** Applies the settings; the stand-in draws nothing. */
    public void l() {
    }
}
