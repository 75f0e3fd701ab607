package org.mastodon.revised.mamut;

import org.mastodon.revised.model.mamut.Model;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. The time point range is that of the model's spots.
 */
public class MamutAppModel
{
	private final Model model;

	private final int minTimepoint;

	private final int maxTimepoint;

	public MamutAppModel( final Model model, final int minTimepoint, final int maxTimepoint )
	{
		this.model = model;
		this.minTimepoint = minTimepoint;
		this.maxTimepoint = maxTimepoint;
	}

	public Model getModel()
	{
		return model;
	}

	public int getMinTimepoint()
	{
		return minTimepoint;
	}

	public int getMaxTimepoint()
	{
		return maxTimepoint;
	}
}
