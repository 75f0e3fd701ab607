package org.mastodon.revised.model.tag;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. Keeps the tag set structure it is given and the tag each vertex is set to.
 */
public class TagSetModel< V, E >
{
	private TagSetStructure tagSetStructure = new TagSetStructure();

	private final ObjTags< V > vertexTags = new ObjTags<>();

	public TagSetStructure getTagSetStructure()
	{
		return tagSetStructure;
	}

	public void setTagSetStructure( final TagSetStructure tagSetStructure )
	{
		this.tagSetStructure = tagSetStructure;
	}

	public ObjTags< V > getVertexTags()
	{
		return vertexTags;
	}
}
