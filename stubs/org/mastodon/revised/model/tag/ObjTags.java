package org.mastodon.revised.model.tag;

import java.util.HashMap;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. The tag each object was set to.
 */
public class ObjTags< O > extends HashMap< O, TagSetStructure.Tag >
{
	public void set( final O obj, final TagSetStructure.Tag tag )
	{
		put( obj, tag );
	}
}
