package org.mastodon.revised.mamut;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mastodon.project.MamutProject;
import org.mastodon.revised.model.mamut.Link;
import org.mastodon.revised.model.mamut.Model;
import org.mastodon.revised.model.mamut.Spot;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. It opens no window. openProject reads the project's model.txt,
 * one spot a line: "id label timepoint x y z parentId", where parentId is -1 for a spot with no
 * incoming link.
 */
public class Mastodon
{
	private WindowManager windowManager;

	public void run()
	{
	}

	public void openProject( final MamutProject project ) throws IOException
	{
		final List< String > lines = Files.readAllLines( new File( project.getProjectRoot(), "model.txt" ).toPath() );
		final Model model = new Model();
		final Map< Integer, Spot > spots = new HashMap<>();
		final Map< Spot, Integer > parents = new HashMap<>();
		int minTimepoint = Integer.MAX_VALUE;
		int maxTimepoint = Integer.MIN_VALUE;
		for ( final String line : lines )
		{
			final String[] f = line.trim().split( "\\s+" );
			if ( f.length < 7 )
				continue;
			final int id = Integer.parseInt( f[ 0 ] );
			final int timepoint = Integer.parseInt( f[ 2 ] );
			final Spot spot = new Spot( id, f[ 1 ], timepoint,
					new double[] { Double.parseDouble( f[ 3 ] ), Double.parseDouble( f[ 4 ] ), Double.parseDouble( f[ 5 ] ) } );
			spots.put( id, spot );
			parents.put( spot, Integer.parseInt( f[ 6 ] ) );
			model.getSpatioTemporalIndex().add( timepoint, spot );
			minTimepoint = Math.min( minTimepoint, timepoint );
			maxTimepoint = Math.max( maxTimepoint, timepoint );
		}
		for ( final Map.Entry< Spot, Integer > e : parents.entrySet() )
			if ( e.getValue() != -1 )
				new Link( spots.get( e.getValue() ), e.getKey() );
		windowManager = new WindowManager( new MamutAppModel( model, minTimepoint, maxTimepoint ) );
	}

	public WindowManager getWindowManager()
	{
		return windowManager;
	}
}
