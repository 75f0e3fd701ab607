package net.imagej;

import net.imagej.ops.OpService;

import org.scijava.SciJava;

/**
 * Stand-in for the ImageJ2 gateway, which Maven Central does not serve: scijava-common's real
 * gateway plus the op service.
 */
public class ImageJ extends SciJava
{
	private final OpService op = new OpService();

	public OpService op()
	{
		return op;
	}
}
