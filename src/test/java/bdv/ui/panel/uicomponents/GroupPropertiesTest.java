/*
 * Tests GroupProperties: two groups must be equal exactly when their names match, and a source
 * added twice must be kept only once.
 */
package bdv.ui.panel.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Collections;

import org.junit.Test;

public class GroupPropertiesTest
{
	@Test
	public void groupsAreEqualByNameAndHoldEachSourceOnce()
	{
		final GroupProperties group = new GroupProperties( "nuclei", "a", true );
		// "a" was already passed to the constructor, so adding it again must still leave a single
		// entry, as the singleton check below requires.
		group.addSource( "a" );
		group.addSource( "b" );
		group.removeSource( "b" );

		assertEquals( Collections.singleton( "a" ), group.getSourceNames() );
		assertEquals( group, new GroupProperties( "nuclei", false ) );
		assertNotEquals( group, new GroupProperties( "membranes", "a", true ) );
		assertFalse( group.equals( "nuclei" ) );
	}
}
