/*
 * Builds the program's window and feeds it images. The constructor creates the panels and gives
 * them the SciJava services and this object. Each addImage call hands the path to the Register
 * Images panel and records one overlay for that image. main builds the panels, adds every argument
 * as an image before any window exists, then puts the four panels in tabs inside a frame.
 */
package bdv.ui.panel;

import bdv.ui.panel.instanceSegmentation.MyOverlay;
import bdv.ui.panel.uicomponents.AddGeneExpressionDataPanel;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.OpenMastodonProjectPanel;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.RegisterImagesPanel;

import ij.ImagePlus;
import ij.io.Opener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import net.imagej.ImageJ;
import net.imagej.ops.OpService;

import org.scijava.command.CommandService;
import org.scijava.event.EventService;
import org.scijava.thread.ThreadService;

/**
 * The window of panels. Each image it is given becomes an image and an overlay of the Register
 * Images panel.
 */
public class BigDataViewerUI
{
	private final AddGeneExpressionDataPanel addGeneExpressionDataPanel;

	private final OpenMastodonProjectPanel<?, ?, ?> openMastodonProjectPanel;

	private final RegisterImagesPanel<?, ?, ?> registerImagesPanel;

	private final CardUI cardUI;

	/**
	 * Grows by one entry per addImage call, in call order, so getOverlay(i) belongs to the i-th
	 * image added.
	 */
	private final List< MyOverlay > overlays = new ArrayList<>();

	public BigDataViewerUI( final CommandService cs, final EventService es, final ThreadService ts, final OpService ops )
	{
		this.addGeneExpressionDataPanel = new AddGeneExpressionDataPanel();
		// Both panels receive this object along with the shared services.
		this.openMastodonProjectPanel = new OpenMastodonProjectPanel<>( cs, es, ts, ops, this );
		this.registerImagesPanel = new RegisterImagesPanel<>( cs, es, ts, ops, this );
		this.cardUI = new CardUI();
	}

	/**
	 * Adds the image at this path and its overlay: nuclei detected at minScale 2, stepScale 1 and
	 * threshold 1.
	 */
	public void addImage( final String path )
	{
		final ImagePlus imp = new Opener().openImage( path );
		registerImagesPanel.addImage( path );
		// Only stores the image and the three scales; detection runs later, when
		// getThresholdedLocalMinima is called.
		overlays.add( new MyOverlay( imp, 2, 1, 1 ) );
		// The overlay's name comes from the image title, so an image titled one.tif is listed as
		// "Nuclei of one.tif".
		registerImagesPanel.addOverlay( "Nuclei of " + imp.getTitle() );
	}

	public AddGeneExpressionDataPanel getAddGeneExpressionDataPanel()
	{
		return addGeneExpressionDataPanel;
	}

	public RegisterImagesPanel<?, ?, ?> getRegisterImagesPanel()
	{
		return registerImagesPanel;
	}

	public MyOverlay getOverlay( final int index )
	{
		// An index that is not below the number of added images throws IndexOutOfBoundsException.
		return overlays.get( index );
	}

	public static void main( final String... args )
	{
		final ImageJ ij = new ImageJ();
		final BigDataViewerUI bdvUI = new BigDataViewerUI( ij.command(), ij.event(), ij.thread(), ij.op() );
		// Each argument is one image path, handled in the order given.
		for ( final String path : args )
			bdvUI.addImage( path );

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab( "Add Gene Expression Data", bdvUI.addGeneExpressionDataPanel );
		tabs.addTab( "Open Mastodon Project", bdvUI.openMastodonProjectPanel );
		tabs.addTab( "Register Images", bdvUI.registerImagesPanel );
		tabs.addTab( "Mastodon Projects", bdvUI.cardUI );

		final JFrame frame = new JFrame( "BigDataViewerUI" );
		// Closing this frame ends the whole JVM, not just the window.
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.add( tabs );
		frame.pack();
		frame.setVisible( true );
	}
}
