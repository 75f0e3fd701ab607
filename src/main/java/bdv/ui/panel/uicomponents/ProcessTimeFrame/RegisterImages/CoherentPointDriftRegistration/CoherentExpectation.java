/*
 * Holds one E-step result from cpd_P, with no setters: P1 is the row sums of the M x N posterior
 * matrix, Pt1 its column sums, PX the posterior times the scene points, and L the negative
 * log-likelihood whose relative change ends each loop.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration;

import org.apache.commons.math3.linear.BlockRealMatrix;

public class CoherentExpectation {
    private BlockRealMatrix P1;
    private BlockRealMatrix Pt1;
    private BlockRealMatrix PX;
    private float L;

    public CoherentExpectation(BlockRealMatrix P1, BlockRealMatrix Pt1, BlockRealMatrix PX, float L){
        this.P1 = P1;
        this.Pt1 = Pt1;
        this.PX = PX;
        this.L = L;
    }

    public BlockRealMatrix getP1(){
        return this.P1;
    }
    public BlockRealMatrix getPt1(){
        return this.Pt1;
    }
    public BlockRealMatrix getPX(){
        return this.PX;
    }
    public float getL(){
        return this.L;
    }
}
