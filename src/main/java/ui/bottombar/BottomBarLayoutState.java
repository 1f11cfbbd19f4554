/*
 * ShapeTreatment carrying mutable start and end x and y coordinates.
 */
package ui.bottombar;

import shape.ShapeTreatment;

public final class BottomBarLayoutState extends ShapeTreatment implements Cloneable {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
}
