package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration;

import org.apache.commons.math3.linear.BlockRealMatrix;

/**
 * Result of a run. B is D x D (s*R for a rigid run), t is D x 1 and T holds the transformed model
 * points. A non-rigid run gives W (M x D) as B and a zero t. C is always 0.
 */
public class CoherentTransform {
    private float C;
    private BlockRealMatrix B;
    private BlockRealMatrix t;
    private float sigma2;
    private int iter;
    private BlockRealMatrix T;

    public CoherentTransform(float C, BlockRealMatrix B, BlockRealMatrix t, float sigma2, int iter, BlockRealMatrix T){
        this.C = C;
        this.B = B;
        this.t = t;
        this.sigma2 = sigma2;
        this.iter = iter;
        this.T = T;
    }
}
