package bdv.viewer;

/**
 * Stand-in for BigDataViewer's ViewerPanel, which Maven Central does not serve. The project uses
 * it only as a type.
 */
public class ViewerPanel
{
}
