// Stand-in for the chart library's line series: the points it is made from, kept as given.
package c.c.a.h;

public class d_2<E extends b_2> {
    public final E[] points;

    public d_2(E[] points) {
        this.points = points;
    }
}
