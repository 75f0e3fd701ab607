/*
 * Checks three ColorUtils blends on the red channel. For the first, alpha 51 is 0.2 of 255, and
 * the expected 120 equals 0.2 × 200 + 0.8 × 100.
 */
package bdv.ui.panel.projector;

import static org.junit.Assert.assertEquals;

import net.imglib2.type.numeric.ARGBType;

import org.junit.Test;

public class ColorUtilsTest
{
	@Test
	public void blendsFollowTheirAlphaRules()
	{
		final int translucent = ARGBType.rgba( 200, 0, 0, 51 );
		final int opaque = ARGBType.rgba( 100, 0, 0, 255 );

		assertEquals( ARGBType.rgba( 120, 0, 0, 255 ), ColorUtils.combineAlphaColors( translucent, opaque ) );
		assertEquals( ARGBType.rgba( 255, 0, 0, 255 ), ColorUtils.combineColors( translucent, opaque ) );
		assertEquals( ARGBType.rgba( 180, 0, 0, 214 ), ColorUtils.blendAlphaColors( ARGBType.rgba( 200, 0, 0, 255 ), ARGBType.rgba( 100, 0, 0, 51 ) ) );
	}
}
