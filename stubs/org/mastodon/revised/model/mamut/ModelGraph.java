package org.mastodon.revised.model.mamut;

/**
 * Stand-in for Mastodon, which Maven Central does not serve.
 */
public class ModelGraph
{
	/**
	 * A reference that refTo points at a spot.
	 */
	public Spot vertexRef()
	{
		return new Spot( -1, null, -1, new double[ 3 ] );
	}
}
