package org.mastodon.revised.model.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. Tag sets, each a list of tags with a label and a packed RGB colour.
 */
public class TagSetStructure
{
	private final List< TagSet > tagSets = new ArrayList<>();

	public void set( final TagSetStructure tss )
	{
		tagSets.clear();
		tagSets.addAll( tss.tagSets );
	}

	public TagSet createTagSet( final String name )
	{
		final TagSet tagSet = new TagSet( name );
		tagSets.add( tagSet );
		return tagSet;
	}

	public static class TagSet
	{
		private final String name;

		private final List< Tag > tags = new ArrayList<>();

		TagSet( final String name )
		{
			this.name = name;
		}

		public Tag createTag( final String label, final int color )
		{
			final Tag tag = new Tag( label, color );
			tags.add( tag );
			return tag;
		}
	}

	public static class Tag
	{
		private final String label;

		private final int color;

		Tag( final String label, final int color )
		{
			this.label = label;
			this.color = color;
		}
	}
}
