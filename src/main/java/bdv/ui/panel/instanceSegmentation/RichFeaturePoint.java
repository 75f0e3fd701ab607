/*
 * Immutable x, y, z triple. MyOverlay fills it from integer voxel indices, so each coordinate
 * holds a whole number.
 */
package bdv.ui.panel.instanceSegmentation;

/**
 * A detected point, in voxels.
 */
public class RichFeaturePoint {
    private final double x;
    private final double y;
    private final double z;

    public RichFeaturePoint(double x, double y, double z){
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX(){return x;}
    public double getY(){return y;}
    public double getZ(){return z;}
}
