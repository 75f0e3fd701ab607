package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration;

import org.apache.commons.math3.linear.BlockRealMatrix;

/**
 * Result of an affine run. B is D x D, t is D x 1 and T holds the transformed model points.
 * cpd_affine always passes 0 for C.
 */
public class CoherentTransform2 {
    private float C;
    private BlockRealMatrix B;
    private BlockRealMatrix t;
    private float sigma2;
    private int iter;
    private BlockRealMatrix T;

    public CoherentTransform2(float C, BlockRealMatrix B, BlockRealMatrix t, float sigma2, int iter, BlockRealMatrix T){
        this.C = C;
        this.B = B;
        this.t = t;
        this.sigma2 = sigma2;
        this.iter = iter;
        this.T = T;
    }
}
