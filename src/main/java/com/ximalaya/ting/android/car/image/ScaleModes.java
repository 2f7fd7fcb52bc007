/*
 * Each Mode stores four corner flags in clockwise order from the top left, the same order in which
 * CornerDrawer builds its radii.
 */
package com.ximalaya.ting.android.car.image;

/**
 * Which corners of an image are rounded; ImageDisplay.ImageModes numbers these modes.
 */
public class ScaleModes {

    public enum Mode {
        ALL(true, true, true, true),
        TOP_LEFT(true, false, false, false),
        TOP_RIGHT(false, true, false, false),
        BOTTOM_LEFT(false, false, false, true),
        BOTTOM_RIGHT(false, false, true, false),
        TOP(true, true, false, false),
        BOTTOM(false, false, true, true),
        LEFT(true, false, false, true),
        RIGHT(false, true, true, false),
        /**
         * The OTHER_ modes round every corner except the one named: OTHER_TOP_LEFT leaves only the
         * top left square.
         */
        OTHER_TOP_LEFT(false, true, true, true),
        OTHER_TOP_RIGHT(true, false, true, true),
        OTHER_BOTTOM_LEFT(true, true, true, false),
        OTHER_BOTTOM_RIGHT(true, true, false, true),
        /**
         * Rounds two opposite corners: top left with bottom right, or top right with bottom left.
         */
        DIAGONAL_FROM_TOP_LEFT(true, false, true, false),
        DIAGONAL_FROM_TOP_RIGHT(false, true, false, true);

        final boolean topLeft;
        final boolean topRight;
        final boolean bottomRight;
        final boolean bottomLeft;

        /**
         * The arguments run clockwise (topLeft, topRight, bottomRight, bottomLeft), not top row
         * then bottom row, which is why BOTTOM_LEFT passes its true last.
         */
        Mode(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
        }
    }
}
