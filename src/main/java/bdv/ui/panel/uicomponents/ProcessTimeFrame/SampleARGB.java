/*
 * Creates a 10 by 10 ARGB image with ImageJ ops, fills every pixel with one colour and displays
 * it.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame;

import net.imagej.ImageJ;
import net.imglib2.Cursor;
import net.imglib2.FinalInterval;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.img.display.imagej.ImageJFunctions;
import net.imglib2.type.numeric.ARGBType;
import net.imglib2.view.Views;

public class SampleARGB {
    public static void main(String... args){
        ImageJ ij = new ImageJ();

        final RandomAccessibleInterval<ARGBType> img = ij.op().create().img( new FinalInterval( 10, 10 ), new ARGBType() );

        Cursor<ARGBType> cursor = Views.iterable(img).cursor();
        while(cursor.hasNext()){
            // rgba(255, 0, 0, 255) packs opaque red into one int, written to each of the 100
            // pixels.
            cursor.next().set(ARGBType.rgba( 255, 0, 0, 255 ));
        }

        ImageJFunctions.show( img );
    }
}
