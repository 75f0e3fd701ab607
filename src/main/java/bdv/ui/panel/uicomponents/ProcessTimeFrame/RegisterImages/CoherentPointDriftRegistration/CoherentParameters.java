package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration;

/**
 * Plain holder for one registration run. transformationModel must match one of the combo box
 * strings exactly, because runCPD dispatches on that text.
 */
public class CoherentParameters {
    public String transformationModel;
    public boolean fastGaussTransform;
    public int maxIterations;
    public float tolerance;
    public float outliers;

    /**
     *
     * @param transformationModels3d String defining the transformation model used in 3D: Rigid (3d), Affine (3d) or Non Rigid (3d)
     * @param fastGaussTransform Boolean defining if Fast gauss transform should be used
     * @param maxIterations Integer defining the maximal number of iterations
     * @param tolerance Float defining the tolerance used as abortion criteria
     * @param outliers Float defining the expected fraction of outliers in scene features
     */
    public CoherentParameters(String transformationModels3d, boolean fastGaussTransform, int maxIterations, float tolerance, float outliers) {
        this.transformationModel = transformationModels3d;
        this.fastGaussTransform = fastGaussTransform;
        this.maxIterations = maxIterations;
        this.tolerance = tolerance;
        this.outliers = outliers;
    }
}
