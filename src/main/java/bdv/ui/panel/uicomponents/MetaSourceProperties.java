/*
 * Plain holder of one source's display data: name, ID, type, group names, color, dimensions text,
 * visibility and whether it is a labeling. The constructor fills every field. The fields are
 * protected, so subclasses and same-package code read and change them directly.
 */
package bdv.ui.panel.uicomponents;

import java.awt.Color;
import java.util.Set;

import net.imglib2.type.numeric.NumericType;

/**
 * The display properties of a source that do not depend on its transform or stack source.
 */
public class MetaSourceProperties<T extends NumericType<T>>
{
	protected String sourceName;

	protected int sourceID;

	protected String sourceType;

	/**
	 * Holds the caller's set itself, so later changes to that set show up here.
	 */
	protected Set<String> groupNames;

	protected Color color;

	protected String dims;

	protected boolean visibility;

	protected boolean isLabeling;

	public MetaSourceProperties( final String sourceName,
                                 final int sourceID,
                                 final String sourceType,
                                 final Set<String> groupNames,
                                 final Color color,
                                 final String dims,
                                 final boolean visibility,
                                 final boolean isLabeling)
	{
		this.sourceName = sourceName;
		this.sourceID = sourceID;
		this.sourceType = sourceType;
		this.groupNames = groupNames;
		this.color = color;
		this.dims = dims;
		this.visibility = visibility;
		this.isLabeling = isLabeling;
	}
}
