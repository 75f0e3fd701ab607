package org.mastodon.project;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for Mastodon, which Maven Central does not serve.
 */
public class MamutProjectIO
{
	public static MamutProject load( final String projectFolder ) throws IOException
	{
		final File folder = new File( projectFolder.trim() );
		if ( !new File( folder, "model.txt" ).isFile() )
			throw new IOException( "No model.txt in project folder '" + projectFolder + "'" );
		return new MamutProject( folder );
	}
}
