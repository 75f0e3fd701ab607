/*
 * Runs SampleARGB.main, then takes the image from the last showing ImageJ 1 window and expects it
 * to be 10 by 10 with an opaque red corner pixel.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.gui.ImageWindow;

import java.awt.Window;

import org.junit.Test;

public class SampleARGBTest
{
	@Test
	public void showsATenByTenOpaqueRedImage()
	{
		SampleARGB.main();
		ImagePlus shown = null;
		for ( final Window w : Window.getWindows() )
			if ( w instanceof ImageWindow && w.isShowing() )
				shown = ( ( ImageWindow ) w ).getImagePlus();

		assertEquals( 10, shown.getWidth() );
		assertEquals( 10, shown.getHeight() );
		// In packed ARGB, 0xffff0000 means alpha 255, red 255, and green and blue 0.
		assertEquals( 0xffff0000, shown.getProcessor().get( 9, 9 ) );
	}
}
