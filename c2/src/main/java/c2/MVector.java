package c2;

/**
 * Simple vector class used
 * in the Perspective.calculate() logic
 */

class MVector {

    public String toString() {
        return "MVector[" + Cfg.d2s(x0) + "," + Cfg.d2s(y0) + "," + Cfg.d2s(x1) + "," + Cfg.d2s(y1) + "]";
    }

    /**
     * Origin of the vector (x0,y0)
     */
    public double x0, y0;
    /**
     * Aim of the vector (x1,y1)
     */
    public double x1, y1;

    public MVector() {
    }

    /**
     * Copies all four coordinates, so calculate can move the copy without changing the caller's
     * vector.
     */
    public MVector(final MVector mv) {
        x0 = mv.x0;
        y0 = mv.y0;
        x1 = mv.x1;
        y1 = mv.y1;
    }
}
