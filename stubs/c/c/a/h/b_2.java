// Stand-in for the chart library's data point: an x and a y value.
package c.c.a.h;

public class b_2 {
    public final double x;
    public final double y;

    public b_2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
