/*
 * Panel that exports, for a chosen opened Mastodon project, the label and first three float
 * coordinates of every spot, writing one space-separated file per time point into a directory the
 * user picks. Projects enter the combo box through add and are looked up by combo position in the
 * CardUI's list of Mastodon instances. The Browse listener reads the time range and the spot index
 * and hands them to saveNucleiPositionsToCSV.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import bdv.ui.panel.CardUI;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.mastodon.plugin.MastodonPluginAppModel;
import org.mastodon.revised.mamut.Mastodon;
import org.mastodon.revised.model.mamut.Model;
import org.mastodon.revised.model.mamut.Spot;
import org.mastodon.spatial.SpatioTemporalIndex;

public class ExportNucleiPositionsMastodonProjectCard< I extends IntegerType< I >, T extends NumericType< T >, L > extends JPanel
{
	private JButton browseButton;
	private JComboBox projectComboBox = new JComboBox<>();

	public ExportNucleiPositionsMastodonProjectCard( final CardUI cardUI )
	{
		this.browseButton = new JButton( "Browse" );

		setupBrowseButton( cardUI );
		setupPanel();

		add( projectComboBox, "wrap" );
		add( this.browseButton );
	}

	private void setupPanel()
	{
		this.setBackground( Color.white );
		this.setBorder( new TitledBorder( "" ) );
		this.setLayout( new MigLayout( "fillx", "", "" ) );
	}

	private void setupBrowseButton( final CardUI cardUI )
	{
		this.browseButton.setBackground( Color.white );
		final JFileChooser fc = new JFileChooser();
		fc.setDialogTitle( "Choose FileName" );
		// Only directories can be chosen, because the chosen path is used as the folder that
		// receives one file per time point.
		fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );

		this.browseButton.addActionListener( e -> {
			// An empty combo box gives index -1, so the listener then does nothing.
			if ( e.getSource() == ExportNucleiPositionsMastodonProjectCard.this.browseButton && projectComboBox.getSelectedIndex() >= 0 )
			{
				final Mastodon mastodon = cardUI.getMastodons().get( projectComboBox.getSelectedIndex() );
				final int endTime = mastodon.getWindowManager().getAppModel().getMaxTimepoint();
				final int startTime = mastodon.getWindowManager().getAppModel().getMinTimepoint();
				final Model model = new MastodonPluginAppModel( mastodon.getWindowManager().getAppModel(), mastodon.getWindowManager() )
						.getAppModel()
						.getModel();
				final SpatioTemporalIndex< Spot > spots = model.getSpatioTemporalIndex();

					final int returnVal = fc.showSaveDialog( null );

					if ( returnVal == JFileChooser.APPROVE_OPTION )
					{
						final File file = fc.getSelectedFile();
						saveNucleiPositionsToCSV( spots, startTime, endTime, file.getAbsolutePath() );
					}
			}
		} );
	}

	private void saveNucleiPositionsToCSV( final SpatioTemporalIndex< Spot > spots, final int startTime, final int endTime, final String absolutePath )
	{

		final String DELIMITER = " ";
		final String NEW_LINE_SEPARATOR = "\n";
		FileWriter fileWriter = null;
		try
		{
			// Like the count card, this range includes the max time point.
			for ( int time = startTime; time < endTime + 1; time++ )
			{
				// Time points are zero-padded to at least three digits: time 7 goes to
				// "<dir>/007.csv" and time 1234 to "<dir>/1234.csv". FileWriter replaces an
				// existing file with that name.
				fileWriter = new FileWriter( absolutePath + "/" + String.format( "%03d", time ) + ".csv" );
				for ( final Spot spot : spots.getSpatialIndex( time ) )
				{
					// Each line reads "label x y z"; a spot labelled "a" at (1.5, 2.0, 3.0) gives
					// "a 1.5 2.0 3.0".
					fileWriter.append( spot.getLabel() );
					fileWriter.append( DELIMITER );
					fileWriter.append( String.valueOf( spot.getFloatPosition( 0 ) ) );
					fileWriter.append( DELIMITER );
					fileWriter.append( String.valueOf( spot.getFloatPosition( 1 ) ) );
					fileWriter.append( DELIMITER );
					fileWriter.append( String.valueOf( spot.getFloatPosition( 2 ) ) );
					fileWriter.append( NEW_LINE_SEPARATOR );
				}
				// Each file is closed before the next one is opened; closing it again in the
				// finally block has no effect, because Writer.close does nothing on an already
				// closed stream.
				fileWriter.flush();
				fileWriter.close();
			}
		}
		catch ( final IOException e )
		{
			// The catch lies outside the loop, so an IOException stops the export at that time
			// point, and files already written for earlier time points remain.
			System.out.println( "Error in CSVFileWriter !!!" );
			e.printStackTrace();
		}
		finally
		{
			// Closes the file that a failed write left open.
			if ( fileWriter != null )
			{
				try
				{
					fileWriter.close();
				}
				catch ( final IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void add( final String filePath )
	{
		// project combo box
		final Path path = Paths.get( filePath );
		final String file = path.getFileName().toString();
		projectComboBox.addItem( file );
	}

}
