package org.mastodon.spatial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. The objects of each time point, in the order they were added.
 */
public class SpatioTemporalIndex< O >
{
	private final Map< Integer, List< O > > timepoints = new HashMap<>();

	public void add( final int timepoint, final O obj )
	{
		timepoints.computeIfAbsent( timepoint, t -> new ArrayList<>() ).add( obj );
	}

	public List< O > getSpatialIndex( final int timepoint )
	{
		return timepoints.getOrDefault( timepoint, Collections.emptyList() );
	}
}
