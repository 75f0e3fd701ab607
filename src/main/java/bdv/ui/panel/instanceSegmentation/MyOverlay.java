package bdv.ui.panel.instanceSegmentation;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.GaussianBlur3D;

import java.util.ArrayList;
import java.util.List;

/**
 * The detected nuclei of one image: the local minima of a difference of Gaussians that lie below
 * -threshold. Bright nuclei give minima.
 */
public class MyOverlay {
    private ImagePlus imp;
    private double minScale;
    private double stepScale;
    private double threshold;

    public MyOverlay(ImagePlus imp, double minScale, double stepScale, double threshold){
        this.imp = imp;
        this.minScale = minScale;
        this.stepScale = stepScale;
        this.threshold = threshold;
    }

    /**
     * Every voxel whose response is lower than each of its neighbours inside the image and lower
     * than -threshold. The response is the blur at minScale + stepScale less the blur at minScale.
     */
    public List<RichFeaturePoint> getThresholdedLocalMinima(){
        ImageStack small = blur(minScale).getStack();
        ImageStack large = blur(minScale + stepScale).getStack();
        int w = small.getWidth();
        int h = small.getHeight();
        int d = small.getSize();
        float[][] response = new float[d][];
        for(int z = 0; z < d; z++){
            float[] s = (float[]) small.getPixels(z + 1);
            float[] l = (float[]) large.getPixels(z + 1);
            response[z] = new float[w * h];
            for(int i = 0; i < w * h; i++){
                response[z][i] = l[i] - s[i];
            }
        }

        List<RichFeaturePoint> peaks = new ArrayList<>();
        for(int z = 0; z < d; z++){
            for(int y = 0; y < h; y++){
                for(int x = 0; x < w; x++){
                    float v = response[z][y * w + x];
                    if(v < -threshold && isLocalMinimum(response, w, h, d, x, y, z, v)){
                        peaks.add(new RichFeaturePoint(x, y, z));
                    }
                }
            }
        }
        return peaks;
    }

    private boolean isLocalMinimum(float[][] response, int w, int h, int d, int x, int y, int z, float v){
        for(int dz = -1; dz <= 1; dz++){
            for(int dy = -1; dy <= 1; dy++){
                for(int dx = -1; dx <= 1; dx++){
                    int nx = x + dx, ny = y + dy, nz = z + dz;
                    if((dx != 0 || dy != 0 || dz != 0) && nx >= 0 && ny >= 0 && nz >= 0 && nx < w && ny < h && nz < d
                            && response[nz][ny * w + nx] <= v){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The image as 32-bit, blurred at sigma, with the z sigma divided by the sampling factor.
     */
    private ImagePlus blur(double sigma){
        ImageStack stack = imp.getStack();
        ImageStack floats = new ImageStack(stack.getWidth(), stack.getHeight());
        for(int i = 1; i <= stack.getSize(); i++){
            floats.addSlice(stack.getProcessor(i).duplicate().convertToFloat());
        }
        ImagePlus blurred = new ImagePlus("", floats);
        GaussianBlur3D.blur(blurred, sigma, sigma, sigma / getSamplingFactor());
        return blurred;
    }

    /**
     * Voxel depth over voxel width; 1 for an uncalibrated image.
     */
    public double getSamplingFactor(){
        return imp.getCalibration().pixelDepth / imp.getCalibration().pixelWidth;
    }

    public double getMinScale(){return minScale;}
    public double getStepScale(){return stepScale;}
}
