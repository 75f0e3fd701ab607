/*
 * Test helper that drives the window as a user would. When the class loads, it copies standard
 * output and error into a shared buffer, so tests can read what the program printed. start runs
 * main and returns a frame. findAll, find and button search the component tree. choose clicks a
 * button and answers the file chooser it opens from a second thread.
 */
package bdv.ui.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the program's window as a user would.
 */
final class Gui
{
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Runs once, when Gui is first used, so all output from then on, including the program's, is
	 * captured as well as shown on the console.
	 */
	static
	{
		System.setOut( tee( System.out ) );
		System.setErr( tee( System.err ) );
	}

	private static PrintStream tee( final PrintStream console )
	{
		return new PrintStream( new java.io.OutputStream()
		{
			@Override
			public void write( final int b )
			{
				// Serializes writes from both streams, so the buffer and the console receive the
				// same byte order.
				synchronized ( out )
				{
					out.write( b );
					console.write( b );
				}
			}
		}, true );
	}

	/** Runs the program's start and returns its window. */
	static Frame start( final String... args )
	{
		BigDataViewerUI.main( args );
		// Takes the last entry of Frame.getFrames as the frame main has just made.
		final Frame[] frames = Frame.getFrames();
		return frames[ frames.length - 1 ];
	}

	/** What the program printed so far, on standard output and error. */
	static String printed()
	{
		return out.toString();
	}

	static < C extends Component > List< C > findAll( final Component root, final Class< C > type )
	{
		final List< C > found = new ArrayList<>();
		if ( type.isInstance( root ) )
			found.add( type.cast( root ) );
		if ( root instanceof Container )
			for ( final Component child : ( ( Container ) root ).getComponents() )
				found.addAll( findAll( child, type ) );
		return found;
	}

	static < C extends Component > C find( final Component root, final Class< C > type )
	{
		// The search is depth-first with the parent before its children, so this returns the first
		// match in that order. It throws IndexOutOfBoundsException when nothing matches.
		return findAll( root, type ).get( 0 );
	}

	static AbstractButton button( final Component root, final String text )
	{
		for ( final AbstractButton b : findAll( root, AbstractButton.class ) )
			if ( text.equals( b.getText() ) )
				return b;
		throw new AssertionError( "no button " + text );
	}

	/** Clicks the button and picks this file in the file chooser it opens. */
	static void choose( final AbstractButton button, final File file )
	{
		// doClick runs the button's listener on the calling thread, and the modal chooser blocks
		// it there. So another thread polls every 50 ms until a showing window contains a
		// JFileChooser, then answers it once.
		final Thread user = new Thread( () -> {
			while ( true )
			{
				for ( final Window w : Window.getWindows() )
				{
					final List< JFileChooser > choosers = findAll( w, JFileChooser.class );
					if ( w.isShowing() && !choosers.isEmpty() )
					{
						// Swing components are changed on the event dispatch thread.
						SwingUtilities.invokeLater( () -> {
							choosers.get( 0 ).setSelectedFile( file );
							choosers.get( 0 ).approveSelection();
						} );
						return;
					}
				}
				pause();
			}
		} );
		user.start();
		button.doClick();
	}

	static void pause()
	{
		try
		{
			// Poll interval shared by choose and by the tests' waits.
			Thread.sleep( 50 );
		}
		catch ( final InterruptedException e )
		{
			throw new RuntimeException( e );
		}
	}
}
