// Stand-in for showcaseview's targets.Target (not served): where the showcase is drawn, in window
// coordinates; Target.NONE showcases nothing (null point).
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    Target NONE = new Target() {
        @Override
        public Point getPoint() {
            return null;
        }
    };

    Point getPoint();
}
