/*
 * Shows one card at a time: a combo box of card names sits above a CardLayout, and choosing a name
 * shows the card registered under that name. Six cards are added. The Open card is not kept in a
 * field, and each of the other five has a getter. Every card receives this CardUI. addMastodons
 * appends to the shared project list, and getMastodons returns that list.
 */
package bdv.ui.panel;

import bdv.ui.panel.uicomponents.ProcessTimeFrame.CountNucleiMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.ExportNucleiPositionsMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.ListMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.MapTimePointsMastodonProjectCard;
import bdv.ui.panel.uicomponents.ProcessTimeFrame.OpenMastodonProjectCard;

import java.awt.CardLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.mastodon.revised.mamut.Mastodon;

/**
 * The Mastodon project cards, one shown at a time, and the opened projects they work on. The
 * index of a project in getMastodons is its index in every card's project list.
 */
public class CardUI extends JPanel
{
	/**
	 * getMastodons returns this list itself, not a copy, so changes made through it show up here.
	 */
	private final List< Mastodon > mastodons = new ArrayList<>();

	private final JComboBox< String > cardComboBox = new JComboBox<>();

	/**
	 * CardLayout finds a card by the constraint string given to cards.add. addCard uses the same
	 * string for the combo item, so selecting an item always shows its card.
	 */
	private final JPanel cards = new JPanel( new CardLayout() );

	private final ListMastodonProjectCard<?, ?, ?> visualizeMastodonProjectCard = new ListMastodonProjectCard<>( this );

	/**
	 * A second, separate instance of the same class as the Visualize card, with its own project
	 * list.
	 */
	private final ListMastodonProjectCard<?, ?, ?> skeletonizeMastodonProjectCard = new ListMastodonProjectCard<>( this );

	private final CountNucleiMastodonProjectCard<?, ?, ?> countNucleiMastodonProjectCard = new CountNucleiMastodonProjectCard<>( this );

	private final ExportNucleiPositionsMastodonProjectCard<?, ?, ?> exportNucleiPositionsMastodonProjectCard = new ExportNucleiPositionsMastodonProjectCard<>( this );

	private final MapTimePointsMastodonProjectCard<?, ?, ?> mapTimePointsMastodonProjectCard = new MapTimePointsMastodonProjectCard<>( this );

	public CardUI()
	{
		this.setBackground( Color.white );
		this.setBorder( new TitledBorder( "" ) );
		this.setLayout( new MigLayout( "fillx", "", "" ) );

		// CardLayout shows the first card added, and the combo box selects its first item, so
		// "Open" is what appears at start.
		addCard( "Open", new OpenMastodonProjectCard<>( this ) );
		addCard( "Visualize", visualizeMastodonProjectCard );
		addCard( "Skeletonize", skeletonizeMastodonProjectCard );
		addCard( "Count Nuclei", countNucleiMastodonProjectCard );
		addCard( "Export Nuclei Positions", exportNucleiPositionsMastodonProjectCard );
		addCard( "Map Time Points", mapTimePointsMastodonProjectCard );
		// Registered only after all items exist, so filling the combo fires nothing. From then on
		// each selection shows the matching card.
		cardComboBox.addActionListener( e -> ( ( CardLayout ) cards.getLayout() ).show( cards, ( String ) cardComboBox.getSelectedItem() ) );

		// "wrap" ends the first row, so the cards sit below the combo box and grow to fill the
		// width.
		add( cardComboBox, "wrap" );
		add( cards, "grow" );
	}

	private void addCard( final String name, final JPanel card )
	{
		cards.add( card, name );
		cardComboBox.addItem( name );
	}

	public void addMastodons( final Mastodon mastodon )
	{
		// Appends with no duplicate check, so a project opened twice appears twice.
		mastodons.add( mastodon );
	}

	public List< Mastodon > getMastodons()
	{
		return mastodons;
	}

	public ListMastodonProjectCard<?, ?, ?> getVisualizeMastodonProjectCard()
	{
		return visualizeMastodonProjectCard;
	}

	public ListMastodonProjectCard<?, ?, ?> getSkeletonizeMastodonProjectCard()
	{
		return skeletonizeMastodonProjectCard;
	}

	public CountNucleiMastodonProjectCard<?, ?, ?> getCountNucleiMastodonProjectCard()
	{
		return countNucleiMastodonProjectCard;
	}

	public ExportNucleiPositionsMastodonProjectCard<?, ?, ?> getExportNucleiPositionsMastodonProjectCard()
	{
		return exportNucleiPositionsMastodonProjectCard;
	}

	public MapTimePointsMastodonProjectCard<?, ?, ?> getMapTimePointsMastodonProjectCard()
	{
		return mapTimePointsMastodonProjectCard;
	}
}
