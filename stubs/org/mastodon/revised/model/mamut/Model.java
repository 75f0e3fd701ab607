package org.mastodon.revised.model.mamut;

import org.mastodon.revised.model.tag.TagSetModel;
import org.mastodon.spatial.SpatioTemporalIndex;

/**
 * Stand-in for Mastodon, which Maven Central does not serve.
 */
public class Model
{
	private final ModelGraph graph = new ModelGraph();

	private final SpatioTemporalIndex< Spot > index = new SpatioTemporalIndex<>();

	private final TagSetModel< Spot, Link > tagSetModel = new TagSetModel<>();

	public ModelGraph getGraph()
	{
		return graph;
	}

	public SpatioTemporalIndex< Spot > getSpatioTemporalIndex()
	{
		return index;
	}

	public TagSetModel< Spot, Link > getTagSetModel()
	{
		return tagSetModel;
	}
}
