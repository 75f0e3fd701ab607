package org.mastodon.revised.mamut;

/**
 * Stand-in for Mastodon, which Maven Central does not serve. It opens no windows; it only holds the app model.
 */
public class WindowManager
{
	private final MamutAppModel appModel;

	public WindowManager( final MamutAppModel appModel )
	{
		this.appModel = appModel;
	}

	public MamutAppModel getAppModel()
	{
		return appModel;
	}
}
