/*
 * Holds a named group's visibility flag and the set of names of the sources assigned to it.
 * Sources are added and removed by name, and a name added twice is kept once because the set is a
 * HashSet.
 */
package bdv.ui.panel.uicomponents;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class GroupProperties
{
	private String groupName;

	private Set<String> sourceNames;

	private boolean visibility;

	public GroupProperties( final String groupName, final String sourceName, final boolean visibility )
	{
		this.groupName = groupName;
		this.sourceNames = new HashSet<>();
		this.sourceNames.add( sourceName );
		this.visibility = visibility;
	}

	public GroupProperties( final String groupName, final boolean visibility )
	{
		this.groupName = groupName;
		this.sourceNames = new HashSet<>();
		this.visibility = visibility;
	}

	public String getGroupName()
	{
		return this.groupName;
	}

	/**
	 * Returns the live set, not a copy, so changes made through it alter this group's membership.
	 */
	public Set< String > getSourceNames()
	{
		return this.sourceNames;
	}

	public void addSource(final String sourceName )
	{
		this.sourceNames.add( sourceName );
	}

	public void removeSource(final String sourceName )
	{
		this.sourceNames.remove( sourceName );
	}

	public boolean isVisible()
	{
		return this.visibility;
	}

	public void setVisible(final boolean visibility)
	{
		this.visibility = visibility;
	}

	/**
	 * Two groups are equal when their names are equal, whatever their sources or visibility.
	 */
	@Override
	public boolean equals( final Object obj )
	{
		if ( obj instanceof GroupProperties)
		{
			final GroupProperties g = (GroupProperties) obj;
			return Objects.equals( g.getGroupName(), this.groupName );
		}
		return false;

	}

}
