/*
 * Writes two 64x64x32 float stacks of eight Gaussian blobs. The second is the first turned 15
 * degrees about the centre and shifted 2 voxels in x. The window starts with both paths, so both
 * images and their overlays exist at startup. Tests check the panel's choices and whether the
 * settings panel is visible. They run detection directly through MyOverlay and read the
 * convergence of each model from the printed iteration lines.
 */
package bdv.ui.panel;

import static bdv.ui.panel.Gui.button;
import static bdv.ui.panel.Gui.find;
import static bdv.ui.panel.Gui.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdv.ui.panel.instanceSegmentation.MyOverlay;
import bdv.ui.panel.instanceSegmentation.RichFeaturePoint;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration.CoherentPointDriftPanel;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.RegisterImagesPanel;

import ij.ImagePlus;
import ij.ImageStack;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.process.FloatProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Registration through the program's window started with two stacks of bright blobs, the second
 * a rotated and shifted copy of the first.
 */
public class RegisterImagesTest
{
	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Blob centres as x, y, z in voxels. All are whole numbers, so detected points can be compared
	 * exactly.
	 */
	private static final double[][] BLOBS = { { 20, 22, 12 }, { 40, 18, 14 }, { 30, 40, 10 }, { 45, 42, 18 },
			{ 24, 35, 20 }, { 36, 28, 16 }, { 18, 46, 14 }, { 46, 30, 11 } };

	/**
	 * Group 1 is dL, group 2 the iteration and group 3 sigma2.
	 */
	private static final Pattern ITERATION = Pattern.compile( "CPD .* : dL = (\\S+), iter= (\\d+) sigma2= (\\S+)" );

	private static File one, two;

	private static RegisterImagesPanel< ?, ?, ? > panel;

	/**
	 * As the tests use them: 0 and 1 choose images, 2 and 3 choose overlays, and 4 chooses the
	 * method.
	 */
	private static List< JComboBox > combos;

	@BeforeClass
	public static void startWithTwoStacks()
	{
		one = stack( "one.tif", 0 );
		two = stack( "two.tif", Math.toRadians( 15 ) );
		panel = find( Gui.start( one.getPath(), two.getPath() ), RegisterImagesPanel.class );
		combos = findAll( panel, JComboBox.class );
	}

	/** Blobs of sigma 2 and height 100, turned by angle about the z axis and shifted. */
	private static File stack( final String name, final double angle )
	{
		final ImageStack stack = new ImageStack( 64, 64 );
		for ( int z = 0; z < 32; z++ )
		{
			final FloatProcessor fp = new FloatProcessor( 64, 64 );
			for ( final double[] b : BLOBS )
			{
				// Rotation about (32, 32); the 2-voxel x shift applies only to the turned copy.
				final double x = 32 + Math.cos( angle ) * ( b[ 0 ] - 32 ) - Math.sin( angle ) * ( b[ 1 ] - 32 ) + ( angle == 0 ? 0 : 2 );
				final double y = 32 + Math.sin( angle ) * ( b[ 0 ] - 32 ) + Math.cos( angle ) * ( b[ 1 ] - 32 );
				for ( int i = 0; i < 64 * 64; i++ )
				{
					// Pixels are stored row by row, so i % 64 is x and i / 64 is y.
					final double r2 = Math.pow( i % 64 - x, 2 ) + Math.pow( i / 64 - y, 2 ) + Math.pow( z - b[ 2 ], 2 );
					// exp(-r2 / 8) is a Gaussian of sigma 2, since 2 * 2^2 = 8; its height is 100.
					fp.setf( i, ( float ) ( fp.getf( i ) + 100 * Math.exp( -r2 / 8 ) ) );
				}
			}
			stack.addSlice( fp );
		}
		final File file = new File( tmp.getRoot(), name );
		new FileSaver( new ImagePlus( name, stack ) ).saveAsTiffStack( file.getPath() );
		return file;
	}

	@Test
	public void theStartsImagesAndOverlaysFillTheChoices()
	{
		assertEquals( one.getPath(), combos.get( 0 ).getItemAt( 0 ) );
		assertEquals( two.getPath(), combos.get( 1 ).getItemAt( 1 ) );
		// One overlay per image, so each overlay choice holds two items.
		assertEquals( 2, combos.get( 2 ).getItemCount() );
		assertEquals( 2, combos.get( 3 ).getItemCount() );
	}

	@Test
	public void runShowsTheCoherentPointDriftSettingsOnlyForThatMethod()
	{
		final CoherentPointDriftPanel< ?, ?, ? > cpd = find( panel, CoherentPointDriftPanel.class );
		combos.get( 4 ).setSelectedItem( "Coherent Point Drift" );
		button( panel, "Run" ).doClick();
		// Visibility changes on the event thread, so the test polls instead of checking at once.
		waitFor( cpd::isVisible );
		combos.get( 4 ).setSelectedItem( "Descriptor-Based" );
		button( panel, "Run" ).doClick();
		waitFor( () -> !cpd.isVisible() );
	}

	@Test
	public void detectionKeepsOnlyMinimaBelowTheThreshold()
	{
		final ImagePlus imp = new Opener().openImage( one.getPath() );
		// The response is blur(3) minus blur(2). At a bright blob's centre the smaller blur is
		// higher, so the response is negative there and forms exactly one minimum per blob.
		final List< RichFeaturePoint > peaks = new MyOverlay( imp, 2, 1, 1 ).getThresholdedLocalMinima();
		assertEquals( BLOBS.length, peaks.size() );
		for ( final RichFeaturePoint p : peaks )
			assertTrue( p.getX() + " " + p.getY() + " " + p.getZ(), isBlob( p ) );
		// With a threshold of 30, no response falls below -30, so nothing is kept.
		assertEquals( 0, new MyOverlay( imp, 2, 1, 30 ).getThresholdedLocalMinima().size() );
	}

	/**
	 * Exact equality works because detected coordinates are voxel indices and the blob centres are
	 * integers.
	 */
	private static boolean isBlob( final RichFeaturePoint p )
	{
		for ( final double[] b : BLOBS )
			if ( b[ 0 ] == p.getX() && b[ 1 ] == p.getY() && b[ 2 ] == p.getZ() )
				return true;
		return false;
	}

	@Test
	public void rigidConverges()
	{
		assertConverges( "Rigid (3d)" );
	}

	@Test
	public void affineConverges()
	{
		assertConverges( "Affine (3d)" );
	}

	@Test
	public void nonRigidConverges()
	{
		assertConverges( "Non Rigid (3d)" );
	}

	@Test
	public void registerReportsAnInvalidSetting()
	{
		final CoherentPointDriftPanel< ?, ?, ? > cpd = find( panel, CoherentPointDriftPanel.class );
		final JTextField maxIterations = find( cpd, JTextField.class );
		// A value that cannot be parsed must show up as a printed NumberFormatException.
		maxIterations.setText( "many" );
		final int before = Gui.printed().length();
		button( cpd, "Register" ).doClick();
		try
		{
			waitFor( () -> Gui.printed().substring( before ).contains( "NumberFormatException" ) );
		}
		finally
		{
			// Restored so the convergence tests that share the panel run with a valid setting.
			maxIterations.setText( "150" );
		}
	}

	/** Registers overlay one to overlay two with the model; sigma2 must fall below 1/50 of its start. */
	private static void assertConverges( final String model )
	{
		final CoherentPointDriftPanel< ?, ?, ? > cpd = find( panel, CoherentPointDriftPanel.class );
		find( cpd, JComboBox.class ).setSelectedItem( model );
		// The second overlay is the target.
		combos.get( 3 ).setSelectedIndex( 1 );
		final int before = Gui.printed().length();
		button( cpd, "Register" ).doClick();

		final List< Double > sigma2 = new ArrayList<>();
		waitFor( () -> {
			// Rebuilt on each poll from the output since "before", so it holds only this run's
			// values.
			sigma2.clear();
			final Matcher m = ITERATION.matcher( Gui.printed().substring( before ) );
			boolean done = false;
			while ( m.find() )
			{
				// Each iteration line must name the chosen model without " (3d)", for example "CPD
				// Rigid".
				assertTrue( m.group(), m.group().startsWith( "CPD " + model.replace( " (3d)", "" ) ) );
				sigma2.add( Double.parseDouble( m.group( 3 ) ) );
				// The run counts as finished when dL drops to 1e-5 or below, or when iteration 149
				// is printed.
				done = Double.parseDouble( m.group( 1 ) ) <= 1e-5 || m.group( 2 ).equals( "149" );
			}
			return done;
		} );
		assertTrue( sigma2.toString(), sigma2.get( sigma2.size() - 1 ) < sigma2.get( 0 ) / 50 );
	}

	private static void waitFor( final java.util.function.BooleanSupplier condition )
	{
		// Each wait gives up after 60 seconds.
		final long end = System.currentTimeMillis() + 60000;
		while ( !condition.getAsBoolean() )
		{
			assertTrue( "timed out", System.currentTimeMillis() < end );
			Gui.pause();
		}
	}
}
