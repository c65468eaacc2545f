// Stand-in for the toolkit's graphical document object: a shape given by its point references.
package beldetia.struc;

import java.util.List;

public class MObject {
    private final List<MPoint> points;

    public MObject(MPoint... points) {
        this.points = List.of(points);
    }

    public int getPointRefCount() {
        return points.size();
    }

    /** The reference itself; the view transformation does not change which atoms it names. */
    public MPoint getPointRef(int i, CTransform3D view) {
        return points.get(i);
    }
}
