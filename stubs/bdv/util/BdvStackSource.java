package bdv.util;

/**
 * Stand-in for BigDataViewer's BdvStackSource, which Maven Central does not serve. The project
 * uses it only as a type.
 */
public class BdvStackSource< T >
{
}
