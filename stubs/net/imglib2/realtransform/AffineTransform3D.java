package net.imglib2.realtransform;

/**
 * Stand-in for imglib2-realtransform's AffineTransform3D, which Maven Central does not serve. The
 * project uses it only as a type.
 */
public class AffineTransform3D
{
}
