/*
 * Panel that, for a chosen opened Mastodon project, writes a file pairing each spot at an end time
 * point with its ancestor spot at a start time point; both time points are typed as integers into
 * text fields. The project is picked in a combo box filled through add and is looked up by combo
 * position in the CardUI's list of Mastodon instances. The Browse listener asks for a save file,
 * then passes the spot index and both parsed time points to mapTimePoints, which walks the track
 * links backward.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import bdv.ui.panel.CardUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.mastodon.plugin.MastodonPluginAppModel;
import org.mastodon.revised.mamut.Mastodon;
import org.mastodon.revised.model.mamut.Model;
import org.mastodon.revised.model.mamut.Spot;
import org.mastodon.spatial.SpatioTemporalIndex;

public class MapTimePointsMastodonProjectCard< I extends IntegerType< I >, T extends NumericType< T >, L > extends JPanel
{
	JComboBox projectComboBox = new JComboBox<>();
	JLabel startLabel = new JLabel( "Start Time Point" );
	JLabel endLabel = new JLabel( "End Time Point" );
	/**
	 * Both fields start as a single space and are trimmed before parsing, so if left blank they
	 * fail to parse as integers.
	 */
	JTextField startTextField = new JTextField( " ", 5 );
	JTextField endTextField = new JTextField( " ", 5 );
	JButton browseButton = new JButton( "Browse" );

	public MapTimePointsMastodonProjectCard( final CardUI cardUI )
	{
		setupBrowseButton( cardUI );
		setupPanel();

		add( projectComboBox, "wrap" );

		add( this.startLabel );
		add( this.startTextField, "wrap" );
		add( this.endLabel );
		add( this.endTextField, "wrap" );

		add( this.browseButton );
	}

	private void setupBrowseButton( final CardUI cardUI )
	{

		this.browseButton.setBackground( Color.WHITE );
		final JFileChooser fc = new JFileChooser();
		fc.setDialogTitle( "Choose FileName" );
		fc.setFileSelectionMode( JFileChooser.FILES_ONLY );

		this.browseButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				if ( e.getSource() == MapTimePointsMastodonProjectCard.this.browseButton && MapTimePointsMastodonProjectCard.this.projectComboBox.getSelectedIndex() >= 0 )
				{
					// The index is non-negative here, because the guard above skips an empty combo
					// box.
					final Mastodon mastodon = cardUI.getMastodons().get( MapTimePointsMastodonProjectCard.this.projectComboBox.getSelectedIndex() );
					final Model model = new MastodonPluginAppModel( mastodon.getWindowManager().getAppModel(), mastodon.getWindowManager() )
							.getAppModel()
							.getModel();
					final SpatioTemporalIndex< Spot > spots = model.getSpatioTemporalIndex();
					try
					{
						// The save dialog opens before the fields are parsed. A non-numeric entry
						// then throws NumberFormatException, which the catch below prints, and
						// because parsing comes before mapTimePoints no file is created.
						final int returnVal = fc.showSaveDialog( null );

						if ( returnVal == JFileChooser.APPROVE_OPTION )
						{
							final File file = fc.getSelectedFile();
							mapTimePoints( spots, Integer.parseInt( MapTimePointsMastodonProjectCard.this.startTextField.getText().trim() ), Integer.parseInt( MapTimePointsMastodonProjectCard.this.endTextField.getText().trim() ),
									file.getAbsolutePath() );
						}
					}
					catch ( final Exception ex )
					{
						ex.printStackTrace();
					}
				}
			}

		} );
	}

	private void mapTimePoints( final SpatioTemporalIndex< Spot > spots, final int startTime, final int endTime, final String fileName )
	{

		final String DELIMITER = " ";
		final String NEW_LINE_SEPARATOR = "\n";
		// FileWriter replaces any existing file with this name.
		try ( FileWriter fileWriter = new FileWriter( fileName ) )
		{
			// Writes one line per spot at endTime, as "startLabel endLabel", for each spot whose
			// track reaches back to startTime.
			for ( final Spot spot : spots.getSpatialIndex( endTime ) )
			{
				boolean reachedStart = false;
				final String endlbl = spot.getLabel();
				String startlbl = null;
				Spot current = spot;
				// follow the first incoming link back until the start time point or the track's first spot
				while ( !reachedStart && !current.incomingEdges().isEmpty() )
				{
					// Only the first incoming edge is followed. A chain that reaches no spot
					// exactly at startTime is left out.
					final Spot parent = current.incomingEdges().get( 0 ).getSource();
					// Example: with start 3 and end 5, a spot "C" at 5 whose first parent is "B"
					// at 4, whose first parent is "A" at 3, yields the line "A C". The spot at
					// endTime itself is never compared with startTime.
					if ( parent.getTimepoint() == startTime )
					{
						reachedStart = true;
						startlbl = parent.getLabel();
					}
					else
						current = parent;
				}
				if ( startlbl == null )
					continue;
				fileWriter.append( startlbl );
				fileWriter.append( DELIMITER );
				fileWriter.append( endlbl );
				fileWriter.append( NEW_LINE_SEPARATOR );
			}
			// Try-with-resources closes the writer after this flush, and also closes it when an
			// append throws.
			fileWriter.flush();
		}
		catch ( final IOException e )
		{
			e.printStackTrace();
		}
	}

	private void setupPanel()
	{
		this.setBackground( Color.white );
		this.setBorder( new TitledBorder( "" ) );
		this.setLayout( new MigLayout( "fillx", "", "" ) );
	}

	/**
	 * Only the last element of the path is shown, so "/data/a/p.mastodon" appears as "p.mastodon".
	 */
	public void add( final String filePath )
	{
		// project combo box
		final Path path = Paths.get( filePath );
		final String file = path.getFileName().toString();
		projectComboBox.addItem( file );
	}
}
