package org.mastodon.project;

import java.io.File;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. A project is a folder holding model.txt.
 */
public class MamutProject
{
	private final File projectRoot;

	public MamutProject( final File projectRoot )
	{
		this.projectRoot = projectRoot;
	}

	public File getProjectRoot()
	{
		return projectRoot;
	}
}
