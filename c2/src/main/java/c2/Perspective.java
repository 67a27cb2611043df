/*
 * Maps avatar moves on screen to positions in a depth-scaled scene and keeps avatars out of
 * forbidden zones. refresh reads the horizon and two zone lists from the configuration section the
 * node names. calcPos scales position and size by how far the move's end lies from the horizon
 * compared with its start. calculate walks a move in small steps, sidestepping zones, until it
 * stops getting closer to the target. Zones are tested against an avatar's x span and its depth z.
 */
package c2;

public class Perspective {

    public double horizon;

    Zone[] forbidden = new Zone[0];
    C2Node cn;

    /**
     * Axis-aligned rectangle in the x–z plane, read from "x0,x1,z0,z1" text; text with fewer than
     * three commas or non-numbers throws to the caller.
     */
    class Zone {
        double x0, x1, z0, z1;

        Zone() {
        }

        Zone(final String s) throws Exception {
            int i0 = 0;
            int i1 = s.indexOf(",", i0);
            int i2 = s.indexOf(",", i1 + 1);
            int i3 = s.indexOf(",", i2 + 1);
            String s1 = s.substring(i0, i1);
            String s2 = s.substring(i1 + 1, i2);
            String s3 = s.substring(i2 + 1, i3);
            String s4 = s.substring(i3 + 1);
            x0 = new Double(s1).doubleValue();
            x1 = new Double(s2).doubleValue();
            z0 = new Double(s3).doubleValue();
            z1 = new Double(s4).doubleValue();
            // Swaps the two values through a temporary, so they stay exact.
            if (x0 > x1) {
                double t = x0;
                x0 = x1;
                x1 = t;
            }
            if (z0 > z1) {
                double t = z0;
                z0 = z1;
                z1 = t;
            }
        }

        /**
         * Each axis overlaps if either input end lies strictly inside or the input spans the zone,
         * so ends exactly on an edge don't count; e.g. x span 0.2–0.4 against zone 0.4–0.6 does
         * not overlap.
         */
        boolean inside(double ix0, double ix1, double iz0, double iz1) {
            if (((iz0 > this.z0 && iz0 < this.z1) ||
                    (iz1 > this.z0 && iz1 < this.z1) ||
                    (iz0 < this.z0 && iz1 > this.z1))
                    &&
                    ((ix0 > this.x0 && ix0 < this.x1) ||
                            (ix1 > this.x0 && ix1 < this.x1) ||
                            (ix0 < this.x0 && ix1 > this.x1)
                    )
            )
                return true;
            return false;
        }

        public String toString() {
            return "[Zone : " + x0 + "," + x1 + ";" + z0 + "," + z1 + "]";
        }
    }

    /**
     * Zone bounded by a diagonal from (x0,z0) to (x1,z1); dir is true when z rises with x, and a
     * and b give the line z = a·x + b.
     */
    class SlantedZone extends Zone {

        boolean dir;
        double a, b;

        SlantedZone(String s) throws Exception {
            int i0 = 0;
            int i1 = s.indexOf(",", i0);
            int i2 = s.indexOf(",", i1 + 1);
            int i3 = s.indexOf(",", i2 + 1);
            String s1 = s.substring(i0, i1);
            String s2 = s.substring(i1 + 1, i2);
            String s3 = s.substring(i2 + 1, i3);
            String s4 = s.substring(i3 + 1);
            x0 = new Double(s1).doubleValue();
            x1 = new Double(s2).doubleValue();
            z0 = new Double(s3).doubleValue();
            z1 = new Double(s4).doubleValue();
            // The ends are swapped as pairs so the line keeps its direction.
            if (x0 > x1) {
                double t = x0;
                x0 = x1;
                x1 = t;
                t = z0;
                z0 = z1;
                z1 = t;
            }
            dir = (z1 > z0);
            a = (z1 - z0) / (x1 - x0);
            // E.g. ends (0,1) and (2,3) give a = 1 and b = (1·2 - 3·0)/2 = 1, so z = x + 1.
            b = (z0 * x1 - z1 * x0) / (x1 - x0);
        }

        boolean inside(double ix0, double ix1, double iz0, double iz1) {
            // Depth uses only iz0, which must lie strictly between the line's z ends. On a rising
            // line the span hits if it straddles x1, or if its right end is inside the x range
            // with iz0 below the line there. A falling line tests x0 and the span's left end the
            // same way.
            if (dir) {
                // /
                if (z0 < iz0 && iz0 < z1 &&
                        ix0 < x1 && x1 < ix1
                )
                    return true;
                if (z0 < iz0 && iz0 < z1 &&
                        x0 < ix1 && ix1 < x1 &&
                        iz0 < a * ix1 + b
                )
                    return true;
            } else {
                // \
                if (z1 < iz0 && iz0 < z0 &&
                        ix0 < x0 && x0 < ix1
                )
                    return true;
                if (z1 < iz0 && iz0 < z0 &&
                        x0 < ix0 && ix0 < x1 &&
                        iz0 < a * ix0 + b
                )
                    return true;
            }
            return false;
        }

        public String toString() {
            return "[SlantedZone : " + x0 + "," + x1 + ";" + z0 + "," + z1 + "," + dir + "]";
        }
    }

    public Perspective(final C2Node cn) {
        this.cn = cn;
        refresh();
    }

    public void refresh() {
        try {
            // The horizon is set before the zones are read, so a bad zone can leave a new horizon
            // with the old zones.
            horizon = new Double(cn.getCfg().getProperty(cn.getPerspectiveSection(), "horizon"));
            String[] s = cn.getCfg().getPropertyTable(cn.getPerspectiveSection(), "forbidden");
            String[] ss = cn.getCfg().getPropertyTable(cn.getPerspectiveSection(), "slanted_forbidden");
            Zone[] f = new Zone[s.length + ss.length];
            int k = 0, i = 0;
            // Slanted zones are placed first, so they are tested before the plain ones.
            for (i = 0; i < ss.length; i++) f[k++] = new SlantedZone(ss[i]);
            for (i = 0; i < s.length; i++) f[k++] = new Zone(s[i]);
            forbidden = f;
        } catch (Exception e) {
            // Errors are printed, not rethrown; the zones are replaced only when all of them read.
            e.printStackTrace();
        }
    }

    boolean intersectsAnyForbidden(final AvatarPosition p) {
        for (int i = 0; i < forbidden.length; i++) {
            // The avatar counts as a flat span from x to x + w at depth z; y and h play no part.
            if (forbidden[i].inside(p.x, p.x + p.w, p.z, p.z)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps 0.01 at a time from (x0,y0) toward (x1,y1). A blocked step is retried turned about 88°
     * one way, then the other, and if all three are blocked the method returns with the last good
     * position. A step's position is applied only at the top of the next pass, so the final,
     * non-improving step is never applied.
     */
    void calculate(final Avatar av, MVector mv) {
        // weird case
        double yy0 = mv.y0 - horizon;
        double yy1 = mv.y1 - horizon;
        // A target across the horizon from the start, or within 0.02 of it, is pulled to 0.02 from
        // the horizon on the start's side; e.g. horizon 0.3, y0 0.5 and y1 0.1 give y1 0.32.
        if (yy0 * yy1 < 0 || Math.abs(yy1) < 0.02) {
            mv.y1 = horizon + 0.02 * yy0 / Math.abs(yy0);
        }
        MVector mv0 = new MVector(mv);
        AvatarPosition p = av.getPosition();
        // Find the closest possible point to mv.x1,mv.y1
        // and reposition avatar there
        double distance = 999999, olddistance, delta = 0.01, angle, dangle = 0.02;
        mv0.x1 = mv0.x0;
        mv0.y1 = mv0.y0;
        do {
            av.setPosition(p);
            angle = Math.atan2((mv.y1 - mv0.y0), (mv.x1 - mv0.x0));
            mv0.y1 = mv0.y0 + delta * Math.sin(angle);
            mv0.x1 = mv0.x0 + delta * Math.cos(angle);
            p = calcPos(av, mv0);
            if (intersectsAnyForbidden(p)) {
                mv0.y1 = mv0.y0 + delta * Math.sin(angle + Math.PI * (1 - dangle) / 2);
                mv0.x1 = mv0.x0 + delta * Math.cos(angle + Math.PI * (1 - dangle) / 2);
                p = calcPos(av, mv0);
                if (intersectsAnyForbidden(p)) {
                    mv0.y1 = mv0.y0 + delta * Math.sin(angle - Math.PI * (1 - dangle) / 2);
                    mv0.x1 = mv0.x0 + delta * Math.cos(angle - Math.PI * (1 - dangle) / 2);
                    p = calcPos(av, mv0);
                    if (intersectsAnyForbidden(p)) {
                        return;
                    }
                }
            }
            mv0.x0 = mv0.x1;
            mv0.y0 = mv0.y1;
            olddistance = distance;
            distance = (mv0.x0 - mv.x1) * (mv0.x0 - mv.x1) +
                    (mv0.y0 - mv.y1) * (mv0.y0 - mv.y1);
        } while (distance < olddistance);
    }

    public AvatarPosition calcPos(final Avatar av, MVector mv) {
        AvatarPosition p = new AvatarPosition(av);
        // Depth scales with the distance from the horizon; e.g. horizon 0.3, z 1, y0 0.5 and y1
        // 0.4 give z1 = 0.1/0.2 = 0.5, which halves w and h.
        double z1 = p.z * (mv.y1 - horizon) / (mv.y0 - horizon);
        // Depth is floored at 0.1 by pulling y1 toward the horizon, and this changes the caller's
        // mv.y1.
        if (z1 < 0.1) {
            mv.y1 = horizon + 0.1 * (mv.y0 - horizon) / p.z;
            z1 = p.z * (mv.y1 - horizon) / (mv.y0 - horizon);
        }
        // The avatar's offset from the move's start is scaled by the depth ratio, so the point
        // under the cursor keeps its place on the avatar.
        double x1 = mv.x1 - (mv.x0 - p.x) * z1 / p.z;
        double y1 = mv.y1 - (mv.y0 - p.y) * z1 / p.z;
        double w1 = p.w * z1 / p.z;
        double h1 = p.h * z1 / p.z;
        // Keeps at least a fifth of the avatar's width inside the 0 to 1 range at either edge.
        if (x1 + 4 * w1 / 5 < 0) x1 = -4 * w1 / 5;
        if (x1 > 1 - w1 / 5) x1 = 1 - w1 / 5;
        p.x = x1;
        p.y = y1;
        p.z = z1;
        p.w = w1;
        p.h = h1;
        return p;
    }
}
