/*
 * Panel that only displays the opened Mastodon projects in a combo box, with each entry shortened
 * by add to its last two path names.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import bdv.ui.panel.CardUI;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

public class ListMastodonProjectCard< I extends IntegerType< I >, T extends NumericType< T >, L > extends JPanel
{
	/**
	 * Entries are display strings only, and nothing in this panel reads the selection back.
	 */
	private final JComboBox projectComboBox = new JComboBox<>();

	public ListMastodonProjectCard( final CardUI cardUI )
	{
		setupPanel();

		add( projectComboBox );
	}

	private void setupPanel()
	{
		this.setBackground( Color.white );
		this.setBorder( new TitledBorder( "" ) );
		this.setLayout( new MigLayout( "fillx", "", "" ) );
	}

	public void add( final String filePath )
	{
		// Shows the last two names of the path, split at "/" or "\". Example: "/data/proj/p.mastodon"
		// shows "proj/p.mastodon", and a bare name shows itself.
		final String[] files = filePath.split( "[/\\\\]" );
		// split drops trailing empty strings, so "/data/proj/" shows "data/proj", and an empty
		// path shows an empty entry.
		this.projectComboBox.addItem( ( files.length > 1 ? files[ files.length - 2 ] + '/' : "" ) + files[ files.length - 1 ] );
	}

}
