/*
 * A Swing panel that collects Coherent Point Drift settings and, when Register is clicked,
 * registers two point sets on a ThreadService worker. Feature points from two overlays become N x
 * 3 matrices, which are centered, scaled, and passed to a rigid, affine or non-rigid EM loop
 * chosen by the combobox string. Each loop alternates cpd_P, which computes soft correspondences,
 * with a closed-form update of the transform and sigma2. A loop stops at maxIterations or once the
 * relative change of L reaches tolerance. getSum, getWeightedSquaredSum, normalize and getScale
 * read exactly three columns, so the pipeline depends on 3D points.
 */
package bdv.ui.panel.uicomponents.ProcessTimeFrame.RegisterImages.CoherentPointDriftRegistration;

import bdv.ui.panel.BigDataViewerUI;
import bdv.ui.panel.instanceSegmentation.MyOverlay;
import bdv.ui.panel.instanceSegmentation.RichFeaturePoint;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.NumericType;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.scijava.event.EventService;
import org.scijava.thread.ThreadService;

public class CoherentPointDriftPanel<I extends IntegerType<I>, T extends NumericType<T>, L> extends JPanel {
    private EventService es;
    private ThreadService ts;
    private BigDataViewerUI bdvUI;
    
    private JLabel transformationModelLabel;
    private JComboBox transformationModelCombobox;
    /**
     * Each string must match a case label in runCPD's switch exactly; a selection without a
     * matching label runs no registration.
     */
    private String[] transformationModels3d = {"Rigid (3d)", "Affine (3d)", "Non Rigid (3d)"};
    private JCheckBox fastGaussTransformCheckBox;

    private JLabel maxIterationsLabel;
    private JTextField maxIterationsTextfield;

    private JLabel toleranceLabel;
    private JTextField toleranceTextfield;

    private JLabel outliersLabel;
    private JTextField outliersTextField;

    private JButton registerButton;

    /**
     * Width of the Gaussian kernel and weight of the smoothness term of the non-rigid model.
     */
    private static final double BETA = 2;
    /**
     * Enters as LAMBDA * sigma2 on the diagonal of the system in cpd_nonrigid; with the starting
     * sigma2 of 2/3, each diagonal entry gains 2.
     */
    private static final double LAMBDA = 3;

    public CoherentPointDriftPanel(EventService es, ThreadService ts, BigDataViewerUI bdvUI){
        this.es = es;
        this.ts = ts;
        this.bdvUI = bdvUI;

        //Declaration
        this.transformationModelLabel = new JLabel("Transformation Model");
        this.transformationModelCombobox = new JComboBox(transformationModels3d);

        this.maxIterationsLabel = new JLabel("Max Iterations");
        // The defaults 150, 1e-5 and 0.1 stay text until a run starts, so edits made after
        // construction apply to the next click.
        this.maxIterationsTextfield = new JTextField("150", 5);

        this.toleranceLabel = new JLabel("Tolerance");
        this.toleranceTextfield = new JTextField("1e-5", 5);

        this.outliersLabel = new JLabel("Outliers");
        this.outliersTextField = new JTextField("0.1", 5);

        this.fastGaussTransformCheckBox = new JCheckBox("Fast Gauss Transform", false);

        this.registerButton = new JButton("Register");

        //GUI
        setupPanel();
        // setupPanel installs MigLayout before the add calls below; without it the "wrap"
        // constraints would go to the default layout and have no effect.
        setupRegisterButton();

        //Add Components
        add(transformationModelLabel);
        add(transformationModelCombobox, "wrap");
        add(maxIterationsLabel);
        add(maxIterationsTextfield, "wrap");
        add(toleranceLabel);
        add(toleranceTextfield, "wrap");
        add(outliersLabel);
        add(outliersTextField, "wrap");

        add(fastGaussTransformCheckBox, "wrap");

        add(registerButton);
    }

    private void setupPanel(){
        this.setBackground(Color.white);
        this.setBorder( new TitledBorder("Coherent Point Drift Registration"));
        // "fillx" lets the grid stretch to the panel width; the empty column and row strings keep
        // MigLayout defaults.
        this.setLayout(new MigLayout("fillx", "", ""));
    }

    private void setupRegisterButton(){
        registerButton.setBackground(Color.WHITE);

        registerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == registerButton){
                    // The registration runs on the ThreadService pool so the Swing event thread is
                    // not blocked. A failure, such as a NumberFormatException from the text fields,
                    // is printed.
                    ts.getExecutorService().submit(new Callable<T>() {
                        @Override
                        public T call() throws Exception {
                            try {
                                // The fields are read when the task runs, not when the click
                                // happens. Blank or non-numeric text makes parseInt or parseFloat
                                // throw, the catch below prints it, and no registration starts.
                                CoherentParameters params = new CoherentParameters(String.valueOf(transformationModelCombobox.getSelectedItem()), fastGaussTransformCheckBox.isSelected(), Integer.parseInt(maxIterationsTextfield.getText()), Float.parseFloat(toleranceTextfield.getText()), Float.parseFloat(outliersTextField.getText()));

                                Opener open = new Opener();
                                ImagePlus imp1 = open.openImage(bdvUI.getRegisterImagesPanel().getImageOne());
                                ImagePlus imp2 = open.openImage(bdvUI.getRegisterImagesPanel().getImageTwo());
                                MyOverlay myOverlay1 = bdvUI.getOverlay(bdvUI.getRegisterImagesPanel().getOverlayOneIndex());
                                MyOverlay myOverlay2 = bdvUI.getOverlay(bdvUI.getRegisterImagesPanel().getOverlayTwoIndex());

                                runCPD(imp1, imp2, myOverlay1, myOverlay2, params);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // No value is produced, and the Future returned by submit is not kept.
                            return null;
                        }
                    });
                }
            }
        });
    }

    private void runCPD(ImagePlus imp1, ImagePlus imp2, MyOverlay myOverlay1, MyOverlay myOverlay2, CoherentParameters params){
        //Get Peaks
        List<RichFeaturePoint> peaks1  = myOverlay1.getThresholdedLocalMinima();
        double minScale1 = myOverlay1.getMinScale();
        double stepScale1 = myOverlay1.getStepScale();
        double samplingFactor1 = myOverlay1.getSamplingFactor();

        List<RichFeaturePoint> peaks2  = myOverlay2.getThresholdedLocalMinima();
        double minScale2 = myOverlay2.getMinScale();
        double stepScale2 = myOverlay2.getStepScale();
        double samplingFactor2 = myOverlay2.getSamplingFactor();

        //Convert List<RichFeaturePoint> to BlockRealMatrix
        BlockRealMatrix sceneFeatures = convertListToMatrix(peaks1, minScale1, stepScale1, samplingFactor1);
        BlockRealMatrix modelFeatures = convertListToMatrix(peaks2, minScale2, stepScale2, samplingFactor2);

        //Point Normalization
        BlockRealMatrix normalizedSceneFeatures = normalize(sceneFeatures);
        BlockRealMatrix normalizedModelFeatures = normalize(modelFeatures);

        //Determine Transformation Model
        switch(params.transformationModel){
            case "Rigid (3d)":
                cpd_rigid(params, normalizedSceneFeatures, normalizedModelFeatures);
                break;
            case "Affine (3d)":
                cpd_affine(params, normalizedSceneFeatures, normalizedModelFeatures);
                break;
            case "Non Rigid (3d)":
                cpd_nonrigid(params, normalizedSceneFeatures, normalizedModelFeatures);
                break;
        }

    }

    /**
     * Affine CPD as EM. Rows are points and columns are coordinates. The fixed indices in getSum
     * assume D == 3. Returns B, t, the final sigma2, the iteration count and the
     * transformed model T.
     */
    private CoherentTransform cpd_affine(CoherentParameters params, BlockRealMatrix sceneFeatures, BlockRealMatrix modelFeatures){
        //Initialization
        int D = sceneFeatures.getColumnDimension();
        int M = modelFeatures.getRowDimension();

        //Get Point Sets
        BlockRealMatrix X = sceneFeatures.copy();
        BlockRealMatrix Y = modelFeatures.copy();

        //Initial estimates of parameters
        // Initial variance. With normalized input each set has zero column sums and a total
        // squared norm equal to its row count. That gives (M*N + N*M)/(M*N*D) = 2/3 for D = 3.
        float sigma2 = initialSigma2(X, Y);

        BlockRealMatrix T = Y.copy();

        int iter = 0;
        // Starting ntol above tolerance forces at least one pass. On that pass L_old is 0, so ntol
        // becomes |L/L| = 1.
        float ntol = params.tolerance + 10;
        float L = 0;

        BlockRealMatrix B = new BlockRealMatrix(D,D);
        BlockRealMatrix t = new BlockRealMatrix(D, 1);

        //start looping
        while ((iter < params.maxIterations) && (ntol > params.tolerance)){
            float L_old = L;
            // E-step on the previous pass's T and sigma2; the M-step below must follow it, because
            // it consumes P1, Pt1 and PX.
            CoherentExpectation expectation = cpd_P(X, T, sigma2, params.outliers);
            BlockRealMatrix P1 = expectation.getP1();
            BlockRealMatrix Pt1 = expectation.getPt1();
            BlockRealMatrix PX = expectation.getPX();
            L = expectation.getL();

            // Relative change in L. For example, L moving from -500 to -500.004 gives about 8e-6,
            // which is below the default 1e-5 and ends the loop.
            ntol = Math.abs((L - L_old) / L);

            System.out.println(" CPD Affine  : dL = "+ntol+", iter= "+iter+" sigma2= "+sigma2);

            // P1 has one column, so getSum returns its total in entry (0,0): Np, the posterior
            // weight matched to model points, at most N.
            float Np = (float)getSum(P1).getEntry(0,0);

            // Weighted means, D x 1 each: Pt1 weights the scene points and P1 weights the model
            // points.
            BlockRealMatrix mu_x = (BlockRealMatrix) X.transpose().multiply(Pt1).scalarMultiply(1/Np);
            BlockRealMatrix mu_y = (BlockRealMatrix) Y.transpose().multiply(P1).scalarMultiply(1/Np);

            BlockRealMatrix B1 = PX.transpose().multiply(Y).subtract( mu_x.multiply(mu_y.transpose()).scalarMultiply(Np) );
            // B2 is Y' * diag(P1) * Y minus the mean term; the element-wise product with P1
            // repeated over D columns avoids building an M x M diagonal.
            BlockRealMatrix B2 = dotMultiply(Y, repmat(P1, 1, D)).transpose().multiply(Y).subtract( mu_y.multiply(mu_y.transpose()).scalarMultiply(Np) );
            // blockInverse with split index 1 still inverts all of B2. A singular B2, such as one
            // from model weight spread over coplanar points, throws, and the button handler's
            // catch ends the run.
            B = B1.multiply( MatrixUtils.blockInverse(B2, 1));
            t = mu_x.subtract(B.multiply(mu_y));

            // abs keeps the variance non-negative against rounding. getWeightedSquaredSum sums
            // entries 0..2, which again requires D == 3.
            sigma2 = 1/(Np * D) * (float) Math.abs(getWeightedSquaredSum(X, Pt1) - mu_x.transpose().multiply(mu_x).scalarMultiply(Np).getEntry(0,0) - B1.multiply(B.transpose()).getTrace());

            // T changes after sigma2, so the next E-step sees both new values; repmat copies t'
            // into each of the M rows.
            T = Y.multiply(B.transpose()).add(repmat(t.transpose(), M, 1));

            iter++;
        }

        return new CoherentTransform(0,B,t,sigma2,iter,T);
    }

    /**
     * Rigid CPD as EM: T = s*Y*R' + t' with R a rotation. Returns s*R as B, t, the final sigma2,
     * the iteration count and the transformed model T.
     */
    private CoherentTransform cpd_rigid(CoherentParameters params, BlockRealMatrix sceneFeatures, BlockRealMatrix modelFeatures){
        //Initialization
        int D = sceneFeatures.getColumnDimension();
        int M = modelFeatures.getRowDimension();

        //Get Point Sets
        BlockRealMatrix X = sceneFeatures.copy();
        BlockRealMatrix Y = modelFeatures.copy();

        float sigma2 = initialSigma2(X, Y);

        BlockRealMatrix T = Y.copy();
        float s = 1;
        RealMatrix R = MatrixUtils.createRealIdentityMatrix(D);
        BlockRealMatrix t = new BlockRealMatrix(D, 1);

        int iter = 0;
        // Same convergence start as in cpd_affine: the first pass always runs and gives ntol = 1.
        float ntol = params.tolerance + 10;
        float L = 0;

        //start looping
        while ((iter < params.maxIterations) && (ntol > params.tolerance)){
            float L_old = L;
            CoherentExpectation expectation = cpd_P(X, T, sigma2, params.outliers);
            BlockRealMatrix P1 = expectation.getP1();
            BlockRealMatrix Pt1 = expectation.getPt1();
            BlockRealMatrix PX = expectation.getPX();
            L = expectation.getL();

            ntol = Math.abs((L - L_old) / L);

            System.out.println(" CPD Rigid  : dL = "+ntol+", iter= "+iter+" sigma2= "+sigma2);

            float Np = (float)getSum(P1).getEntry(0,0);

            BlockRealMatrix mu_x = (BlockRealMatrix) X.transpose().multiply(Pt1).scalarMultiply(1/Np);
            BlockRealMatrix mu_y = (BlockRealMatrix) Y.transpose().multiply(P1).scalarMultiply(1/Np);

            // The weighted cross-covariance A = U*S*V'. C = diag(1, 1, det(U*V')) keeps R a
            // rotation rather than a reflection.
            BlockRealMatrix A = PX.transpose().multiply(Y).subtract( mu_x.multiply(mu_y.transpose()).scalarMultiply(Np) );
            SingularValueDecomposition svd = new SingularValueDecomposition(A);
            RealMatrix C = MatrixUtils.createRealIdentityMatrix(D);
            // The determinant of the orthogonal U*V' is +1 or -1. C stays the identity unless the
            // best fit is a reflection, in which case the last, smallest singular direction is
            // flipped.
            C.setEntry(D - 1, D - 1, new LUDecomposition(svd.getU().multiply(svd.getVT())).getDeterminant());
            R = svd.getU().multiply(C).multiply(svd.getVT());
            // tr(S*C) is the sum of the singular values, with the last one negated when C flips
            // it; both s and sigma2 use it.
            double trSC = svd.getS().multiply(C).getTrace();

            // Scale is tr(S*C) divided by the P1-weighted spread of the model points about mu_y.
            s = (float)(trSC / (getWeightedSquaredSum(Y, P1) - mu_y.transpose().multiply(mu_y).scalarMultiply(Np).getEntry(0,0)));
            t = mu_x.subtract(R.multiply(mu_y).scalarMultiply(s));

            sigma2 = 1/(Np * D) * (float) Math.abs(getWeightedSquaredSum(X, Pt1) - mu_x.transpose().multiply(mu_x).scalarMultiply(Np).getEntry(0,0) - s * trSC);

            // Row form of s*R*y + t for each model point: each row of Y times s*R', plus t'.
            T = Y.multiply(R.transpose().scalarMultiply(s)).add(repmat(t.transpose(), M, 1));

            iter++;
        }

        // Scale and rotation are returned only as their product s*R in B.
        return new CoherentTransform(0, new BlockRealMatrix(R.scalarMultiply(s).getData()), t, sigma2, iter, T);
    }

    /**
     * Non-rigid CPD as EM: T = Y + G*W, with G the Gaussian kernel (width BETA) of the model points
     * and W regularized by LAMBDA. Returns W as B, the final sigma2, the iteration count and T.
     */
    private CoherentTransform cpd_nonrigid(CoherentParameters params, BlockRealMatrix sceneFeatures, BlockRealMatrix modelFeatures){
        //Initialization
        int D = sceneFeatures.getColumnDimension();
        int M = modelFeatures.getRowDimension();

        //Get Point Sets
        BlockRealMatrix X = sceneFeatures.copy();
        BlockRealMatrix Y = modelFeatures.copy();

        float sigma2 = initialSigma2(X, Y);

        // G depends only on the model points, so it is built once with M*M entries. The diagonal
        // is 1, and with BETA = 2 two points at distance 2 get exp(-4/8) ≈ 0.61.
        BlockRealMatrix G = new BlockRealMatrix(M, M);
        for(int i = 0; i < M; i++){
            for(int j = 0; j < M; j++){
                G.setEntry(i, j, Math.exp(-Math.pow(Y.getRowVector(i).subtract(Y.getRowVector(j)).getNorm(), 2) / (2 * BETA * BETA)));
            }
        }

        BlockRealMatrix T = Y.copy();
        BlockRealMatrix W = new BlockRealMatrix(M, D);

        int iter = 0;
        // Same convergence start as in cpd_affine: the first pass always runs and gives ntol = 1.
        float ntol = params.tolerance + 10;
        float L = 0;

        //start looping
        while ((iter < params.maxIterations) && (ntol > params.tolerance)){
            float L_old = L;
            CoherentExpectation expectation = cpd_P(X, T, sigma2, params.outliers);
            BlockRealMatrix P1 = expectation.getP1();
            BlockRealMatrix Pt1 = expectation.getPt1();
            BlockRealMatrix PX = expectation.getPX();
            L = expectation.getL();

            ntol = Math.abs((L - L_old) / L);

            System.out.println(" CPD Non Rigid  : dL = "+ntol+", iter= "+iter+" sigma2= "+sigma2);

            float Np = (float)getSum(P1).getEntry(0,0);

            // Solve (diag(P1)*G + LAMBDA*sigma2*I) * W = PX - diag(P1)*Y
            BlockRealMatrix dP1 = new BlockRealMatrix(M, M);
            for(int m = 0; m < M; m++){
                dP1.setEntry(m, m, P1.getEntry(m, 0));
            }
            // LAMBDA * sigma2 on the diagonal ties the smoothing weight to the current variance,
            // so it shrinks as sigma2 falls.
            BlockRealMatrix A = dP1.multiply(G).add( MatrixUtils.createRealIdentityMatrix(M).scalarMultiply(LAMBDA * sigma2) );
            // LU solves the M x M system for all D columns of W at once; a singular A makes the
            // solver throw, and the button handler's catch ends the run.
            W = new BlockRealMatrix(new LUDecomposition(A).getSolver().solve(PX.subtract(dP1.multiply(Y))).getData());

            // T must be updated before sigma2, because the sigma2 formula below uses the moved
            // positions.
            T = Y.add(G.multiply(W));

            // Σ Pt1·|x|² − 2·tr(PX'·T) + Σ P1·|t|² is the posterior-weighted squared distance
            // between scene points and the moved model points.
            sigma2 = 1/(Np * D) * (float) Math.abs(getWeightedSquaredSum(X, Pt1) - 2 * PX.transpose().multiply(T).getTrace() + getWeightedSquaredSum(T, P1));

            iter++;
        }

        // t is a zero D x 1 matrix because the whole displacement is held in G*W.
        return new CoherentTransform(0, W, new BlockRealMatrix(D, 1), sigma2, iter, T);
    }

    /**
     * Initial variance of the two point sets: the mean squared distance over all M*N pairs,
     * divided by D.
     */
    private float initialSigma2(BlockRealMatrix X, BlockRealMatrix Y){
        int N = X.getRowDimension();
        int D = X.getColumnDimension();
        int M = Y.getRowDimension();
        BlockRealMatrix Sx = getSum(X);
        BlockRealMatrix Sy = getSum(Y);
        // Summing |x−y|² = |x|² + |y|² − 2x·y over all pairs gives this: trace(X'X) is the sum of
        // squared entries, and Sx·Sy' is the dot product of the column sums. For example, X =
        // {(1,0,0)} and Y = {(0,1,0)} give (1 + 1 − 0)/3 = 2/3.
        return (float)(M * X.transpose().multiply(X).getTrace() + N * Y.transpose().multiply(Y).getTrace() - 2 * Sx.multiply(Sy.transpose()).getEntry(0,0)) / (M * N * D);
    }

    /**
     * Sum over all points of the squared norm of each row of X, weighted by that row's entry of
     * the one-column weights.
     */
    private double getWeightedSquaredSum(BlockRealMatrix X, BlockRealMatrix weights){
        BlockRealMatrix sum = getSum(dotMultiply(dotMultiply(X, X), repmat(weights, 1, X.getColumnDimension())));
        // Adds exactly three column sums, so it needs the 1 x 3 result that getSum gives for
        // three-column input.
        return sum.getEntry(0,0) + sum.getEntry(0,1) + sum.getEntry(0,2);
    }

    /**
     * E-step: builds the M x N posterior P. Entry (m,n) is the Gaussian weight of model point m
     * for scene point n, divided by the sum of those weights over all model points plus a uniform
     * outlier term.
     */
    private CoherentExpectation cpd_P(BlockRealMatrix X, BlockRealMatrix T, float sigma2, float outliers){
        int N = X.getRowDimension();
        int M = T.getRowDimension();
        int D = X.getColumnDimension();

        float L = 0;

        float ksig = 2 * sigma2;

        //TODO: check possibility to parallelize inner loop
        BlockRealMatrix P = new BlockRealMatrix(M,N);
        for(int n = 0; n < N; n++){
            float den = 0;
            float sp = 0;
            for(int m = 0; m < M; m++){
                // The float cast turns very small weights into 0. If all of them vanish, the
                // outlier term alone forms the divisor, and with outliers = 0 that divisor is 0.
                float num = (float)Math.exp((-1f / ksig) * Math.pow( (X.getRowVector(n).subtract(T.getRowVector(m))).getNorm(), 2));
                den += num;
                P.setEntry(m, n, num);
            }

            for(int m = 0; m < M; m++){
                // sp is the same for every m in this column. The outlier term is
                // (2π·sigma2)^(D/2)·w/(1−w)·M/N; with w = 0.1, sigma2 = 2/3 and D = 3 it is about
                // 8.57/9 ≈ 0.95 times M/N.
                sp = (float) (den + Math.pow(ksig * Math.PI, (D/2.0)) * (outliers/(1-outliers)) * M/N);
                P.setEntry(m, n, P.getEntry(m,n) / sp);
            }


            // Uses the sp of this column, which the loop above set to one value for all m.
            L = (float) (L - Math.log(sp));
        }

        // Adding D·N·log(sigma2)/2 completes the negative log-likelihood up to a constant, so a
        // lower L means a better fit.
        L = (float)(L + D * N * Math.log(sigma2)/ 2);

        BlockRealMatrix N1 = new BlockRealMatrix(N,1);
        N1 = fillWithOnes(N1);

        BlockRealMatrix M1 = new BlockRealMatrix(M,1);
        M1 = fillWithOnes(M1);

        BlockRealMatrix P1 = P.multiply(N1);
        // Multiplying by ones vectors gives row sums P1 and column sums Pt1. Each Pt1 entry falls
        // short of 1 by the share taken by the outlier term.
        BlockRealMatrix Pt1 = P.transpose().multiply(M1);
        // Row m of PX is the posterior-weighted sum of the scene points assigned to model point m.
        BlockRealMatrix PX = P.multiply(X);

        return new CoherentExpectation(P1, Pt1, PX, L);
    }

    /**
     * Sets column 0 to 1 in place and returns the same matrix.
     */
    private BlockRealMatrix fillWithOnes(BlockRealMatrix vector) {
        for(int i = 0; i < vector.getRowDimension(); i++){
            vector.setEntry(i, 0, 1);
        }
        return vector;
    }

    /**
     * Handles two cases. With nrow == 1, column 0 of X is repeated across ncol columns; with ncol
     * == 1, row 0 of X is repeated down nrow rows. Any other call returns a 1 x 1 zero matrix. For
     * example, P1 (M x 1) with (1, 3) gives an M x 3 matrix with P1 in each column.
     */
    private BlockRealMatrix repmat(BlockRealMatrix X, int nrow, int ncol){
        BlockRealMatrix repeated = new BlockRealMatrix(1,1);

        if(nrow == 1){
            repeated = new BlockRealMatrix(X.getRowDimension(), ncol);
            for(int i = 0; i < X.getRowDimension(); i++){
                for(int j = 0; j < ncol; j++){
                    repeated.setEntry(i, j, X.getEntry(i, 0));
                }
            }
        } else if(ncol == 1){
            repeated = new BlockRealMatrix(nrow, X.getColumnDimension());
            for(int i = 0; i < nrow; i++){
                for(int j = 0; j < X.getColumnDimension(); j++){
                    repeated.setEntry(i, j, X.getEntry(0, j));
                }
            }
        }

        return repeated;
    }

    /**
     * Element-wise product shaped like A; B needs at least A's rows and columns, and any extra
     * entries of B are ignored.
     */
    private BlockRealMatrix dotMultiply(BlockRealMatrix A, BlockRealMatrix B){
        BlockRealMatrix C = new BlockRealMatrix(A.getRowDimension(), A.getColumnDimension());

        for(int i = 0; i < A.getRowDimension(); i++){
            for(int j = 0; j < A.getColumnDimension(); j++){
                C.setEntry(i,j,A.getEntry(i,j) * B.getEntry(i,j));
            }
        }
        return C;
    }

    /**
     * Column sums as a 1 x 3 row for three-column input. Any other width sums only column 0 into a
     * 1 x 1 matrix, which is how one-column weights such as P1 yield Np.
     */
    private BlockRealMatrix getSum(BlockRealMatrix X) {
        double S0 = 0;
        double S1 = 0;
        double S2 = 0;

        BlockRealMatrix sumVector;
        if(X.getColumnDimension() == 3){
            for (int i = 0; i < X.getRowDimension(); i++) {
                S0 += X.getEntry(i, 0);
                S1 += X.getEntry(i, 1);
                S2 += X.getEntry(i, 2);
            }
            sumVector = new BlockRealMatrix(1,3);
            sumVector.setEntry(0, 0, S0);
            sumVector.setEntry(0, 1, S1);
            sumVector.setEntry(0, 2, S2);
        }else{
            for(int i = 0; i < X.getRowDimension(); i++){
                S0 += X.getEntry(i, 0);
            }
            sumVector = new BlockRealMatrix(1,1);
            sumVector.setEntry(0,0,S0);
        }

        return sumVector;
    }

    /**
     * Each row is one point as (x, y, samplingFactor·z), so z enters every distance already scaled
     * by the sampling factor.
     */
    private BlockRealMatrix convertListToMatrix(List<RichFeaturePoint> peaks, double minScale, double stepScale, double samplingFactor){
        // BlockRealMatrix needs at least one row, so an empty peak list throws here and the run
        // ends in the button handler's catch.
        BlockRealMatrix b  = new BlockRealMatrix(peaks.size(), 3);
        for(int i = 0; i < peaks.size(); i++){
            b.setEntry(i,0, peaks.get(i).getX());
            b.setEntry(i,1, peaks.get(i).getY());
            b.setEntry(i,2, samplingFactor * peaks.get(i).getZ());
        }
        return b;
    }

    /**
     * Changes X in place and returns it, centered to zero column means with a root mean squared
     * row norm of 1. For example, (0,0,0) and (4,0,0) become (−1,0,0) and (1,0,0). Identical
     * points give scale 0 and NaN entries.
     */
    private BlockRealMatrix normalize(BlockRealMatrix X){
        // X = X - X.sum(axis=0) / X.shape[0]
        BlockRealMatrix Sx = getSum(X);

        for(int i = 0; i < X.getRowDimension(); i++){
            // Sx is taken once before the loop, so each row subtracts the original column means
            // even as earlier rows change.
            X.setEntry(i,0, X.getEntry(i, 0) - Sx.getEntry(0,0) / X.getRowDimension());
            X.setEntry(i,1, X.getEntry(i, 1) - Sx.getEntry(0,1) / X.getRowDimension());
            X.setEntry(i,2, X.getEntry(i, 2) - Sx.getEntry(0,2) / X.getRowDimension());
        }

        // scale = (X**2).sum(axis=1).mean()**0.5
        double scale = getScale(X);

        // return X / scale
        for(int i = 0; i < X.getRowDimension(); i++){
            X.setEntry(i,0, X.getEntry(i, 0) / scale);
            X.setEntry(i,1, X.getEntry(i, 1) / scale);
            X.setEntry(i,2, X.getEntry(i, 2) / scale);
        }

        return X;
    }

    /**
     * Root of the mean squared row norm over three columns; normalize calls it on already-centered
     * points, so it measures spread about the centroid.
     */
    private double getScale(BlockRealMatrix X){
        double S = 0;

        for(int i = 0; i < X.getRowDimension(); i++){
            S = S + Math.pow(X.getEntry(i,0),2) + Math.pow(X.getEntry(i,1),2) + Math.pow(X.getEntry(i,2),2);
        }
        S =  S  / X.getRowDimension();

        return Math.sqrt(S);
    }
}
