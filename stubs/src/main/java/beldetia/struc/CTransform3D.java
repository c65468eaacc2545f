// Stand-in for the toolkit's 3D transformation: an affine matrix applied to points.
package beldetia.struc;

public class CTransform3D {
    private final double[][] m = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}};

    /** The identity. */
    public CTransform3D() {
    }

    /** Scales about the origin by the factor. */
    public void setScale(double s) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                m[i][j] = i == j ? s : 0;
            }
        }
    }

    /** Moves the point in place. */
    public void transform(DPoint3 p) {
        double x = m[0][0] * p.x + m[0][1] * p.y + m[0][2] * p.z + m[0][3];
        double y = m[1][0] * p.x + m[1][1] * p.y + m[1][2] * p.z + m[1][3];
        double z = m[2][0] * p.x + m[2][1] * p.y + m[2][2] * p.z + m[2][3];
        p.x = x;
        p.y = y;
        p.z = z;
    }
}
