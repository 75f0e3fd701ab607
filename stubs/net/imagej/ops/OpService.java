package net.imagej.ops;

import net.imglib2.Dimensions;
import net.imglib2.img.Img;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.type.NativeType;

/**
 * Stand-in for ImageJ Ops, which Maven Central does not serve: only image creation, backed by a
 * real imglib2 ArrayImg.
 */
public class OpService
{
	public Create create()
	{
		return new Create();
	}

	public static class Create
	{
		public < T extends NativeType< T > > Img< T > img( final Dimensions dimensions, final T type )
		{
			return new ArrayImgFactory<>( type ).create( dimensions );
		}
	}
}
