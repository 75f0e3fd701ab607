package org.mastodon.revised.model.mamut;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. Spots are equal when their ids are.
 */
public class Spot
{
	private int id;

	private String label;

	private int timepoint;

	private double[] position;

	private List< Link > incomingEdges = new ArrayList<>();

	public Spot( final int id, final String label, final int timepoint, final double[] position )
	{
		this.id = id;
		this.label = label;
		this.timepoint = timepoint;
		this.position = position;
	}

	/**
	 * Points this reference at the given spot.
	 */
	public Spot refTo( final Spot spot )
	{
		id = spot.id;
		label = spot.label;
		timepoint = spot.timepoint;
		position = spot.position;
		incomingEdges = spot.incomingEdges;
		return this;
	}

	public String getLabel()
	{
		return label;
	}

	public int getTimepoint()
	{
		return timepoint;
	}

	public float getFloatPosition( final int d )
	{
		return ( float ) position[ d ];
	}

	public List< Link > incomingEdges()
	{
		return incomingEdges;
	}

	@Override
	public boolean equals( final Object obj )
	{
		return obj instanceof Spot && ( ( Spot ) obj ).id == id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}
}
