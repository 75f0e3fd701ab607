package bdv.ui.panel.projector;

import net.imglib2.type.numeric.ARGBType;

/**
 * <h1>Helper class to handle colors</h1>
 * <p>
 * Helper class to handle even complicated color blends
 * <p>
 * 
 */
public class ColorUtils
{
	/**
	 * Composites the first color over the second one, taking both alpha
	 * values into account.
	 */
	public static int combineAlphaColors(final int color1, final int color2)
	{
		// Channels of the first color are weighted by its own alpha. The second color only
		// contributes what the first leaves uncovered.
		final int r1 = ARGBType.red(color1);
		final int r2 = ARGBType.red(color2);
		final int g1 = ARGBType.green(color1);
		final int g2 = ARGBType.green(color2);
		final int b1 = ARGBType.blue(color1);
		final int b2 = ARGBType.blue(color2);
        double a1=ARGBType.alpha(color1)/255.;
        double a2=ARGBType.alpha(color2)/255.;
             
        // Resulting coverage is "over" compositing. Example: a1 = 0.2, a2 = 1.0 gives 1.2 - 0.2 =
        // 1.0, so alpha 255.
        double a_new=(a1+a2-(a1*a2));
        int   alpha=(int)(a_new*255.);

        // Example: r1 = 200 at a1 = 0.2 over r2 = 100 at a2 = 1.0 gives 40 + 80 = 120. Fractions
        // are truncated, not rounded.
        int r = (int)(r1*a1 + r2*a2*(1-a1));
        int g = (int)(g1*a1 + g2*a2*(1-a1));
        int b = (int)(b1*a1 + b2*a2*(1-a1));
    
        return ARGBType.rgba(r, g, b,alpha);
	}

	/**
	 * Adds both colors channel by channel, clamped to 255.
	 */
	public static int combineColors(final int color1, final int color2)
	{
		// Clamping keeps each sum within one byte so rgba packing cannot spill into the next
		// channel. Example: 200 + 100 gives 255.
		final int r = Math.min(255,ARGBType.red(color1) + ARGBType.red(color2));
		final int g = Math.min(255,ARGBType.green(color1) + ARGBType.green(color2));
		final int b = Math.min(255,ARGBType.blue(color1) + ARGBType.blue(color2));
		final int a = Math.min(255,ARGBType.alpha(color1) + ARGBType.alpha(color2));

		return ARGBType.rgba(r, g, b, a);
	}

	/**
	 * Blends the second color into the first one, weighted by the alpha of
	 * the second color.
	 */
	public static int blendAlphaColors(final int color1, final int color2)
	{
		final double r1 = ARGBType.red(color1);
		final double r2 = ARGBType.red(color2);
		final double g1 = ARGBType.green(color1);
		final double g2 = ARGBType.green(color2);
		final double b1 = ARGBType.blue(color1);
		final double b2 = ARGBType.blue(color2);
		final double a1 = ARGBType.alpha(color1);
        final double a2 = ARGBType.alpha(color2);
        // Only the second alpha sets the weight. At 0 the first color is kept, and at 255 the
        // second replaces it. Example: alpha 51 gives 0.2, so 200 and 100 blend to 180.
        final double fac = a2/255.;


		final int r = (int)Math.min(255,(r1*(1.-fac) + r2*(fac)));
		final int g = (int)Math.min(255,(g1*(1.-fac) + g2*(fac)));
		final int b = (int)Math.min(255,(b1*(1.-fac) + b2*(fac)));
		// Alpha is blended with the same weight as the color channels.
		final int a = (int)Math.min(255,(a1*(1.-fac) + a2*(fac)));

		return ARGBType.rgba(r, g, b, a);
	}

}
