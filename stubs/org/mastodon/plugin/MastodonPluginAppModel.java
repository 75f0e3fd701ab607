package org.mastodon.plugin;

import org.mastodon.revised.mamut.MamutAppModel;
import org.mastodon.revised.mamut.WindowManager;

/**
 * Stand-in for Mastodon, which Maven Central does not serve.
 */
public class MastodonPluginAppModel
{
	private final MamutAppModel appModel;

	public MastodonPluginAppModel( final MamutAppModel appModel, final WindowManager windowManager )
	{
		this.appModel = appModel;
	}

	public MamutAppModel getAppModel()
	{
		return appModel;
	}
}
