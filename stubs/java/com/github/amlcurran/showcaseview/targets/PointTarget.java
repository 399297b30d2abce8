// Stand-in for showcaseview's targets.PointTarget (not served): a fixed point in window coordinates.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public class PointTarget implements Target {

    private final Point mPoint;

    public PointTarget(int x, int y) {
        mPoint = new Point(x, y);
    }

    @Override
    public Point getPoint() {
        return new Point(mPoint);
    }
}
