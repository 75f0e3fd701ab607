/*
 * Panel that opens a Mastodon project from a path typed in or picked with Browse, starts a new
 * Mastodon instance on it and registers the result with the CardUI. The Browse button only fills
 * the text field. The Open button calls openMastodonProject and, when it succeeds, adds the
 * instance to the CardUI and passes the same text to five other project cards so that their combo
 * boxes list it.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import bdv.ui.panel.CardUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.mastodon.project.MamutProject;
import org.mastodon.project.MamutProjectIO;
import org.mastodon.revised.mamut.Mastodon;
import org.scijava.Context;

public class OpenMastodonProjectCard< I extends IntegerType< I >, T extends NumericType< T >, L > extends JPanel
{
	private JButton browse;
	private JButton open;
	private JTextField textField;
	private final JFileChooser fc = new JFileChooser( "/home/user/data/projects/" );

	public OpenMastodonProjectCard( final CardUI cardUI )
	{
		this.browse = new JButton( "Browse" );
		this.open = new JButton( "Open" );
		this.textField = new JTextField( " ", 20 );

		setupBrowseButton();
		setupOpenButton( cardUI );
		setupPanel();

		add( this.textField );
		add( this.browse, "wrap" );
		add( this.open, "wrap" );
	}

	private void setupPanel()
	{
		this.setBackground( Color.white );
		this.setBorder( new TitledBorder( "" ) );
		this.setLayout( new MigLayout( "fillx", "", "" ) );
	}

	private void setupBrowseButton()
	{
		this.browse.setBackground( Color.WHITE );
		this.browse.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				if ( e.getSource() == OpenMastodonProjectCard.this.browse )
				{
					OpenMastodonProjectCard.this.fc.setDialogTitle( "Choose a Mastodon Project" );

					final int returnVal = OpenMastodonProjectCard.this.fc.showOpenDialog( null );

					if ( returnVal == JFileChooser.APPROVE_OPTION )
					{
						// The text field receives the chooser's current directory rather than
						// getSelectedFile, so the path shown is the folder the dialog was in when
						// it was approved.
						final File file = OpenMastodonProjectCard.this.fc.getCurrentDirectory();
						OpenMastodonProjectCard.this.textField.setText( file.getAbsolutePath() );
					}
				}
			}
		} );
	}

	private void setupOpenButton( final CardUI cardUI )
	{
		this.open.setBackground( Color.WHITE );
		this.open.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				if ( e.getSource() == OpenMastodonProjectCard.this.open )
				{
					try
					{
						final Mastodon mastodon = openMastodonProject();
						// A null result means loading failed with an IOException that was already
						// printed, and in that case no card is updated.
						if ( mastodon == null )
							return;
						// The cards find a selected entry by its combo position in getMastodons(),
						// so each successful open adds exactly one instance here and one entry to
						// each card, which keeps those positions aligned.
						cardUI.addMastodons( mastodon );
						cardUI.getVisualizeMastodonProjectCard().add( OpenMastodonProjectCard.this.textField.getText() );
						cardUI.getSkeletonizeMastodonProjectCard().add( OpenMastodonProjectCard.this.textField.getText() );
						cardUI.getCountNucleiMastodonProjectCard().add( OpenMastodonProjectCard.this.textField.getText() );
						cardUI.getExportNucleiPositionsMastodonProjectCard().add( OpenMastodonProjectCard.this.textField.getText() );
						cardUI.getMapTimePointsMastodonProjectCard().add( OpenMastodonProjectCard.this.textField.getText() );
					}
					catch ( final Exception e1 )
					{
						e1.printStackTrace();
					}
				}
			}
		} );
	}

	private Mastodon openMastodonProject() throws Exception
	{
		// Setting the default locale and the look and feel changes them for the whole JVM, not
		// just for this Mastodon window.
		Locale.setDefault( Locale.US );
		Mastodon mastodon = null;
		try
		{
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			mastodon = new Mastodon();
			// The Mastodon instance is given a fresh SciJava Context and started with run() before
			// the project is loaded into it.
			new Context().inject( mastodon );
			mastodon.run();
			final MamutProject project = new MamutProjectIO().load( this.textField.getText() );
			mastodon.openProject( project );
			return mastodon;
		}
		catch ( final IOException e )
		{
			// Only IOException is handled here; any other exception propagates to the Open
			// listener, which prints it.
			e.printStackTrace();
		}
		finally
		{
			this.open.setEnabled( true );
		}
		return null;
	}
}
