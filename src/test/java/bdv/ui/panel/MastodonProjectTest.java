/*
 * Starts the window once, writes two model files into a temporary folder and opens both through
 * the Open card. Every test therefore sees two projects, with the embryo model second. The tests
 * share this window and its state, select index 1 to work on the embryo, and compare written files
 * or printed lines with values traced from MODEL.
 */
package bdv.ui.panel;

import static bdv.ui.panel.Gui.button;
import static bdv.ui.panel.Gui.choose;
import static bdv.ui.panel.Gui.find;
import static bdv.ui.panel.Gui.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bdv.ui.panel.uicomponents.AddGeneExpressionDataPanel;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.CountNucleiMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.ExportNucleiPositionsMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.ListMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.MapTimePointsMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.OpenMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.OpenMastodonProjectPanel;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mastodon projects through the program's window: open, list, count, export, map and tag.
 */
public class MastodonProjectTest
{
	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	private static Frame window;

	private static CardUI cards;

	private static File project;

	/**
	 * id label timepoint x y z parentId; spot 6 divides from 3, spot 7 lies past time point 321 with
	 * no parent, spot 8 links back from 322 to 317.
	 */
	private static final String MODEL = "0 10 315 1 2 3 -1\n1 11 315 4 5 6 -1\n2 20 316 1.5 2 3 0\n3 21 316 4 5 6 1\n"
			+ "4 30 317 1 2 3 2\n5 31 317 4 5 6 3\n6 32 317 7 8 9.5 3\n7 10 322 0 0 0 -1\n8 40 322 7 8 9 6\n";

	@BeforeClass
	public static void openProjects() throws IOException
	{
		window = Gui.start();
		cards = find( window, CardUI.class );
		// Opened first so that the embryo project lands at index 1 in every list.
		final File other = write( "other/model.txt", "0 1 0 0 0 0 -1\n" );
		project = write( "embryo/model.txt", MODEL );
		open( other );
		open( project );
	}

	private static File write( final String name, final String text ) throws IOException
	{
		final File file = new File( tmp.getRoot(), name );
		// Gives each model its own folder, "other" or "embryo", and the folder name is what the
		// lists are expected to show.
		file.getParentFile().mkdirs();
		Files.write( file.toPath(), text.getBytes() );
		return file;
	}

	private static void open( final File modelFile )
	{
		final OpenMastodonProjectCard< ?, ?, ? > card = find( cards, OpenMastodonProjectCard.class );
		// The path is filled by picking the model file in Browse's chooser; Open then loads it.
		choose( button( card, "Browse" ), modelFile );
		button( card, "Open" ).doClick();
	}

	private static List< String > lines( final File file ) throws IOException
	{
		return Files.readAllLines( file.toPath() );
	}

	@Test
	public void openListsTheProjectInEveryCard()
	{
		// Exactly the two projects from setup; a failed open must not add a third.
		assertEquals( 2, cards.getMastodons().size() );
		for ( final ListMastodonProjectCard< ?, ?, ? > card : findAll( cards, ListMastodonProjectCard.class ) )
			assertEquals( tmp.getRoot().getName() + "/embryo", find( card, JComboBox.class ).getItemAt( 1 ) );
		// The Map Time Points card is expected to show only the folder name.
		assertEquals( "embryo", find( cards.getMapTimePointsMastodonProjectCard(), JComboBox.class ).getItemAt( 1 ) );
	}

	@Test
	public void listShowsPathsWithoutForwardSlashes()
	{
		// A fresh card outside the window, so its list starts empty.
		final ListMastodonProjectCard< ?, ?, ? > card = new ListMastodonProjectCard<>( cards );
		card.add( "embryo" );
		// A backslash path is expected to appear as "data/embryo", with forward slashes and only
		// the last two parts, while a single-part path stays as given.
		card.add( "C:\\data\\embryo" );
		assertEquals( "embryo", find( card, JComboBox.class ).getItemAt( 0 ) );
		assertEquals( "data/embryo", find( card, JComboBox.class ).getItemAt( 1 ) );
	}

	@Test
	public void failedOpenRegistersNothing()
	{
		final OpenMastodonProjectCard< ?, ?, ? > card = find( cards, OpenMastodonProjectCard.class );
		// The root folder holds no model file directly, so this open must fail and register
		// nothing.
		find( card, JTextField.class ).setText( tmp.getRoot().getPath() );
		button( card, "Open" ).doClick();
		assertEquals( 2, cards.getMastodons().size() );
		assertEquals( 2, find( cards.getCountNucleiMastodonProjectCard(), JComboBox.class ).getItemCount() );
	}

	@Test
	public void countWritesEveryTimePointOfTheChosenProject() throws IOException
	{
		final CountNucleiMastodonProjectCard< ?, ?, ? > card = find( cards, CountNucleiMastodonProjectCard.class );
		find( card, JComboBox.class ).setSelectedIndex( 1 );
		final File counts = new File( tmp.getRoot(), "counts.txt" );
		choose( button( card, "Browse" ), counts );
		// Traced from MODEL: 315 has spots 0 and 1, 316 has 2 and 3, 317 has 4 to 6, 318 to 321
		// have none and 322 has 7 and 8. Every time point from first to last gets a line, even
		// with a count of 0, and each line ends with a space.
		assertEquals( Arrays.asList( "315 2 ", "316 2 ", "317 3 ", "318 0 ", "319 0 ", "320 0 ", "321 0 ", "322 2 " ), lines( counts ) );
	}

	@Test
	public void exportWritesOneFilePerTimePoint() throws IOException
	{
		final ExportNucleiPositionsMastodonProjectCard< ?, ?, ? > card = find( cards, ExportNucleiPositionsMastodonProjectCard.class );
		find( card, JComboBox.class ).setSelectedIndex( 1 );
		final File folder = tmp.newFolder( "positions" );
		choose( button( card, "Browse" ), folder );
		// One file for each of the 8 time points from 315 to 322, including the empty ones.
		assertEquals( 8, folder.list().length );
		// Each line is label then x y z, one decimal; time point 317 holds labels 30, 31 and 32.
		assertEquals( Arrays.asList( "30 1.0 2.0 3.0", "31 4.0 5.0 6.0", "32 7.0 8.0 9.5" ), lines( new File( folder, "317.csv" ) ) );
		assertTrue( lines( new File( folder, "318.csv" ) ).isEmpty() );
	}

	@Test
	public void mapFollowsLinksBackToTheStartTimePoint() throws IOException
	{
		final MapTimePointsMastodonProjectCard< ?, ?, ? > card = find( cards, MapTimePointsMastodonProjectCard.class );
		find( card, JComboBox.class ).setSelectedIndex( 1 );
		final List< JTextField > fields = findAll( card, JTextField.class );
		fields.get( 0 ).setText( "315" );
		fields.get( 1 ).setText( "317" );
		final File map = new File( tmp.getRoot(), "map.txt" );
		choose( button( card, "Browse" ), map );
		// Parent links traced back to 315: label 30 (spot 4) goes to 2 and then to 0, which has
		// label 10. Label 31 (spot 5) goes to 3 and then to 1, label 11. Label 32 (spot 6) goes to
		// 3 and then to 1, also label 11.
		assertEquals( Arrays.asList( "10 30", "11 31", "11 32" ), lines( map ) );

		fields.get( 1 ).setText( "322" );
		choose( button( card, "Browse" ), map );
		// The same file is overwritten. Label 40 (spot 8) leads back through 6, 3 and 1 to label
		// 11. Label 10 at 322 has no parent and is left out.
		assertEquals( Arrays.asList( "11 40" ), lines( map ) );
	}

	@Test
	public void openPanelTagsTheCorrespondingSpotsOfTimePoints315To321() throws IOException
	{
		// Labels loaded: 4, 1 and 2.
		choose( button( find( window, AddGeneExpressionDataPanel.class ), "Load" ), write( "labels.csv", "4,c\n1,a\n2.0,b\n" ) );
		final OpenMastodonProjectPanel< ?, ?, ? > panel = find( window, OpenMastodonProjectPanel.class );
		// Label 1 maps to 10, 2 maps to 31 and 3 maps to 21. Label 3 was not loaded, so 21 must
		// never be printed.
		choose( button( panel, "Load" ), write( "correspondences.csv", "1,10\n2,31\n3,21\n" ) );
		choose( button( panel, "Browse" ), project );
		// Only output printed after this point is checked.
		final int before = Gui.printed().length();
		button( panel, "Open" ).doClick();

		final String printed = Gui.printed().substring( before );
		// Label 10 occurs at both 315 and 322, but only the 315 tag is expected.
		assertTrue( printed, printed.contains( "1 <-> 10 @ 315\n2 <-> 31 @ 317\n" ) );
		assertFalse( printed, printed.contains( "@ 322" ) );
		assertFalse( printed, printed.contains( "<-> 21" ) );
	}
}
