package net.imglib2.img.display.imagej;

import ij.ImagePlus;
import ij.process.ColorProcessor;

import net.imglib2.Cursor;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.type.numeric.ARGBType;
import net.imglib2.view.Views;

/**
 * Stand-in for imglib2's ImageJ display, which Maven Central does not serve: shows a 2D ARGB image
 * in an ImageJ 1 window.
 */
public class ImageJFunctions
{
	public static ImagePlus show( final RandomAccessibleInterval< ARGBType > img )
	{
		final ColorProcessor cp = new ColorProcessor( ( int ) img.dimension( 0 ), ( int ) img.dimension( 1 ) );
		final Cursor< ARGBType > cursor = Views.flatIterable( img ).localizingCursor();
		while ( cursor.hasNext() )
		{
			final int argb = cursor.next().get();
			cp.set( cursor.getIntPosition( 0 ) - ( int ) img.min( 0 ), cursor.getIntPosition( 1 ) - ( int ) img.min( 1 ), argb );
		}
		final ImagePlus imp = new ImagePlus( "image", cp );
		imp.show();
		return imp;
	}
}
