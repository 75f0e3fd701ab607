/*
 * Panel that lets the user pick an opened Mastodon project from a combo box and save, through a
 * file dialog, a text file with one line per time point giving the number of spots at that time
 * point. The combo box is filled through add, one entry per opened project. The Browse listener
 * finds the selected entry by its position in the CardUI's list of Mastodon instances. It then
 * reads the project's minimum and maximum time points and its spatio-temporal spot index, and
 * passes them to writeNucleiToCSV.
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

public class CountNucleiMastodonProjectCard< I extends IntegerType< I >, T extends NumericType< T >, L > extends JPanel
{
	private JButton browseButton;
	private JComboBox projectComboBox = new JComboBox<>();

	public CountNucleiMastodonProjectCard( final CardUI cardUI )
	{
		this.browseButton = new JButton( "Browse" );

		setupBrowseButton( cardUI );
		// The MigLayout is installed before the components are added so that it reads the "wrap"
		// constraint, which puts the Browse button on the row below the combo box.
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
		fc.setFileSelectionMode( JFileChooser.FILES_ONLY );

		this.browseButton.addActionListener( e -> {
			// Nothing happens while the combo box is empty, since getSelectedIndex is then -1.
			if ( e.getSource() == CountNucleiMastodonProjectCard.this.browseButton && projectComboBox.getSelectedIndex() >= 0 )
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
						writeNucleiToCSV( spots, startTime, endTime, file.getAbsolutePath() );
					}
			}
		} );
	}

	private void writeNucleiToCSV( final SpatioTemporalIndex< Spot > spots, final int startTime, final int endTime, final String absolutePath )
	{

		final String DELIMITER = " ";
		final String NEW_LINE_SEPARATOR = "\n";
		FileWriter fileWriter = null;
		try
		{
			fileWriter = new FileWriter( absolutePath );
			// The range runs from startTime up to and including endTime, which is the max time
			// point.
			for ( int time = startTime; time <= endTime; time++ )
			{
				final int nSpots = spots.getSpatialIndex( time ).size();

				fileWriter.append( String.valueOf( time ) );
				fileWriter.append( DELIMITER );
				fileWriter.append( String.valueOf( nSpots ) );
				fileWriter.append( DELIMITER );
				// Each line ends with the delimiter before the newline, so 12 spots at time point
				// 0 are written as "0 12 " followed by a line break.
				fileWriter.append( NEW_LINE_SEPARATOR );
			}
		}
		catch ( final IOException e )
		{
			System.out.println( "Error in CSVFileWriter !!!" );
			e.printStackTrace();
		}
		finally
		{
			// The writer is flushed and closed even after an IOException, so lines written before
			// the failure stay in the file.
			if ( fileWriter != null )
			{
				try
				{
					fileWriter.flush();
					fileWriter.close();
				}
				catch ( final IOException e )
				{
					System.out.println( "Error while flushing/closing fileWriter !!!" );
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
