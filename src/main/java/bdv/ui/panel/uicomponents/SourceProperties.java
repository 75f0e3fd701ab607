/*
 * Adds to MetaSourceProperties an AffineTransform3D, which setTransformation can replace, and a
 * BdvStackSource that is fixed at construction. Every other constructor argument is passed
 * unchanged to the superclass constructor.
 */
package bdv.ui.panel.uicomponents;

import bdv.util.BdvStackSource;

import java.awt.Color;
import java.util.Set;

import net.imglib2.realtransform.AffineTransform3D;
import net.imglib2.type.numeric.NumericType;

public class SourceProperties<T extends NumericType<T>> extends MetaSourceProperties<T>
{

	private AffineTransform3D transformation;

	private BdvStackSource< T > source;

	public SourceProperties( final String sourceName,
                             final int sourceID,
                             final String sourceType,
                             final Set<String> groupNames,
                             final Color color,
							final String dims,
							final boolean visibility,
                             final AffineTransform3D transformation,
                             final BdvStackSource< T > source,
                             final boolean isLabeling)
	{
		super( sourceName, sourceID, sourceType, groupNames, color, dims, visibility, isLabeling );
		this.transformation = transformation;
		this.source = source;
	}

	/**
	 * Returns the stored transform itself, so changes the caller makes to it affect this object.
	 */
	public AffineTransform3D getTransformation()
	{
		return this.transformation;
	}

	public void setTransformation(AffineTransform3D t )
	{
		this.transformation = t;
	}

	public BdvStackSource< T > getSource()
	{
		return this.source;
	}
}
