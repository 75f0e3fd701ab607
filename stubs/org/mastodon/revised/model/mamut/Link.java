package org.mastodon.revised.model.mamut;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. A link from a spot to a spot of a later time point.
 */
public class Link
{
	private final Spot source;

	public Link( final Spot source, final Spot target )
	{
		this.source = source;
		target.incomingEdges().add( this );
	}

	public Spot getSource()
	{
		return source;
	}
}
