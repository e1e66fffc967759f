/*
 * Holds a quantum state as one complex vector of probability amplitudes, probAmp, whose length is
 * 2^n for n qubits, and builds, combines, transforms, measures and prints it. Constructors and
 * static factories fill probAmp from defaults, rotation angles, single amplitudes, labels, unit
 * indices, copies, arrays or lists of one-qubit states. The interactQuBit family builds
 * multi-qubit states as tensor products, always with the earlier qubit on the higher index bits.
 * apply multiplies the vector in place by a gate matrix, basisChang multiplies it by a basis
 * matrix, and getTransProb and extract total square() per qubit and bit value. getProbAmp() hands
 * out the field object itself, so a caller that writes into it changes this qubit.
 */
package quan;

import java.util.ArrayList;

import util.DJ;
import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

public class QuBit {

    /**
     * Indices of the first and second amplitude of a one-qubit vector, used by the constructors,
     * reverseQuBit and the list-based tensor products.
     */
    public static final int    PA0        = 0;
    public static final int    PA1        = 1;
    /**
     * Labels that QuBit(String) accepts; any other label is rejected there.
     */
    public static final String STD0_QUBIT = "std0QuBit";
    public static final String STD1_QUBIT = "std1QuBit";
    public static final boolean H_BIT = false;
    public static final boolean V_BIT = true;

    /**
     * checkPowerOfTwo returns these fields rather than literals, so its result is whatever they
     * hold when it runs.
     */
    public static boolean P2_FLAG = true;    // Power of 2
    public static boolean N2_FLAG = false;    // Not power of 2

    /**
     * Amplitude vector. The qubit at position k, counted from the high end of the index bits, owns
     * bit k of each index, which is the layout the tensor products build and getTransProb reads.
     * It stays null when a constructor rejects its input, and apply sets it to null on a size
     * mismatch.
     */
    private CompVec    probAmp;
    //---------------------------------------------------------------------------------------------------------------//
    //  Constructor
    //---------------------------------------------------------------------------------------------------------------//

    public QuBit() {
        // Default single qubit: amplitude 0 is set to 1 through the real-part setter, and
        // amplitude 1 keeps the value CompVec(2) starts with.
        probAmp = new CompVec(2);
        probAmp.setReal(PA0, 1);
    }

    /**
     * Takes the first column of the matrix that QuBasis.rotate builds for this angle, with both
     * other angles zero: amplitude 0 is entry (0,0) and amplitude 1 is entry (1,0).
     */
    public QuBit(double radian){
        double lamda = 0;
        double phi   = 0;
        CompMat rotatedMat = QuBasis.rotate(radian,lamda,phi);
        probAmp = new CompVec(2);
        probAmp.setComp(PA0, rotatedMat.getComp(0,PA0));
        probAmp.setComp(PA1, rotatedMat.getComp(1,PA0));
    }

    /**
     * Derives amplitude 1 from pa0 with getOtherPA, so the squared magnitudes sum to one when
     * |pa0| <= 1. For pa0 = 0.6 the second amplitude is the square root of 1 - 0.36 = 0.64.
     */
    public QuBit(Complex pa0) {
        probAmp = new CompVec(2);
        probAmp.setComp(PA0, pa0);
        probAmp.setComp(PA1, getOtherPA(pa0));
    }

    public QuBit(Complex pa0, Complex pa1) {
        probAmp = new CompVec(2);
        probAmp.setComp(PA0, pa0);
        probAmp.setComp(PA1, pa1);
    }

    /**
     * A matching label builds a two-entry vector with CompVec(2, index), the same call QuBit(int,
     * int) makes for its unit index. Any other label only prints an error and leaves probAmp null.
     */
    public QuBit(String quBitLabel) {
        switch (quBitLabel) {
        case STD0_QUBIT:
            probAmp = new CompVec(2, 0);
            return;

        case STD1_QUBIT:
            probAmp = new CompVec(2, 1);
            return;

        default :
            DJ.print("***** ERROR ***** QuBit.QuBit(String quBitLabel)\n Argument is ("
                    +quBitLabel+") is wrong.");
        }
    }

    /**
     * Sizes the vector as 2^numOfQuBits, so 3 qubits give 8 amplitudes. The entries are whatever
     * CompVec starts with, and callers such as unitQuBit and the tensor products fill them
     * afterwards.
     */
    public QuBit(int numOfQuBits) {
        int numOfProbAmps = calcNumOfProbAmp(numOfQuBits);
        probAmp = new CompVec(numOfProbAmps);
    }

    /**
     * The bounds check only prints. Construction goes on with CompVec(numOfProbAmp, index) either
     * way, so index must be below 2^numOfQuBit for the state to make sense.
     */
    public QuBit(int numOfQuBit, int index) {
        int numOfProbAmp = calcNumOfProbAmp(numOfQuBit);
        if (index >= numOfProbAmp) {
            DJ.print("***** ERROR ***** QuBit.unitQuBit(int, int)"
                    +"\nindex (" + index + ") is greater than equal to"
                    + "Number of ProbAmp (" + numOfProbAmp + ").");
        }
        probAmp = new CompVec(numOfProbAmp, index);
    }

    /**
     * Takes its vector from the source's copyProbAmpVec, not from the source's field directly.
     */
    public QuBit(QuBit quBit) {
        probAmp = quBit.copyProbAmpVec();
    }

    /**
     * Accepts only lengths that are powers of two and at least 2. A length of 1 passes the first
     * test but fails checkPowerOfTwo, and a length of 6 fails because 6 & 5 = 4. On rejection it
     * returns with probAmp null.
     */
    public QuBit(CompVec probAmpVec) {
        int numOfProbAmps = probAmpVec.length();
        if (numOfProbAmps <= 0) {
            DJ.print("***** ERROR ***** QuBit.QuBit(CompVec probAmpVec)"
                    +"\n Number of ProbAmps ("+numOfProbAmps+") is less than 1.");
            return;
        } else if (!checkPowerOfTwo(numOfProbAmps)) {
            DJ.print("***** ERROR ***** QuBit.QuBit(CompVec probAmpVec)"
                    +"\n Number of ProbAmps ("+numOfProbAmps+") is not power of 2.");
            return;
        }
        probAmp = probAmpVec.copyCompVec();
    }

    /**
     * Checks only that the length is even, so a six-entry array is accepted here although
     * QuBit(CompVec) rejects it. An odd length prints an error and leaves probAmp null.
     */
    public QuBit(Complex[] probAmpArray) {
        int numOfProbAmps = probAmpArray.length;
        if (numOfProbAmps % 2 != 0) {
            DJ.print("***** ERROR ***** QuBit.QuBit(Complex[] probAmp2)"
                    + "\n Number of QuBits (" + numOfProbAmps + ") is not even number.");
        } else {
            probAmp = new CompVec(numOfProbAmps);
            probAmp.copyArray(probAmpArray);
        }
    }

    /**
     * Builds the tensor product of the listed one-qubit states with interactQuBit(ArrayList) and
     * adopts that result's vector.
     */
    public QuBit(ArrayList<QuBit> quBitList) {
        probAmp = interactQuBit(quBitList).probAmp;
    }

    /**
     * Builds a new two-entry qubit from copies of amplitudes 0 and 1, in swapped order. On a
     * longer vector only those first two entries are read.
     */
    public QuBit reverseQuBit() {
        QuBit reverseQB = new QuBit(probAmp.copyComp(PA1), probAmp.copyComp(PA0));
        return reverseQB;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Static method
    //---------------------------------------------------------------------------------------------------------------//

    public static QuBit unitQuBit(int numOfQuBit, int index) {
        // Builds a unit vector of 2^numOfQuBit entries with amplitude index set to 1+0i. As in
        // QuBit(int, int), the range check only prints and does not stop the setComp call.
        int numOfProbAmp = calcNumOfProbAmp(numOfQuBit);
        if (index >= numOfProbAmp){
            DJ.print("***** ERROR ***** QuBit.unitQuBit(int, int)"
                    +"\nindex (" + index + ") is greater than equal to"
                    + "Number of ProbAmp (" + numOfProbAmp + ").");
        }
        QuBit aQuBit = new QuBit(numOfQuBit);
        aQuBit.probAmp.setComp(index, 1.0, 0);
        return aQuBit;
    }

    /**
     * Returns all 2^numOfQuBit unit vectors in index order, with element i having amplitude i set
     * to 1+0i. One qubit gives two vectors and three qubits give eight.
     */
    public static QuBit[] standardQuBit(int numOfQuBit){
        int order = calcNumOfProbAmp(numOfQuBit);
        QuBit[] stdQuBitArray = new QuBit[order];
        for (int i=0; i<order; i++){
            stdQuBitArray[i] = new QuBit(numOfQuBit);
            stdQuBitArray[i].probAmp.setComp(i, 1.0, 0);
        }
        return stdQuBitArray;
    }

    /**
     * Converts degrees to radians before delegating. For example, 90 becomes PI/2, whose sine is 1
     * and whose cosine is snapped to 0 below, giving amplitudes (0, 1).
     */
    public static QuBit rotateDegreeQuBit(double angle){
        double pai   = Math.PI;
        double theta = (pai*angle) / 180.0;
        return rotateRadianQuBit(theta);
    }

    /**
     * Builds the real single qubit (cos theta, sin theta) through QuBit(Complex, Complex), so the
     * squared amplitudes sum to one for any theta.
     */
    public static QuBit rotateRadianQuBit(double theta){
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        // floating-point residue (e.g. cos(PI/2)) is treated as zero
        double p        = 6.123233995736766e-17;
        double m        = -p;
        // Sine and cosine are each set to exactly 0 when they lie in the closed band from m to p.
        // Values outside that band are kept, however small.
        if (sinTheta <= p && sinTheta >= m){
            sinTheta = 0;
        }
        if (cosTheta <= p && cosTheta >= m){
            cosTheta = 0;
        }
        Complex pa0     = new Complex(cosTheta, 0);
        Complex pa1     = new Complex(sinTheta, 0);
        QuBit aQuBit    = new QuBit(pa0, pa1);
        return aQuBit;
    }

    /**
     * x & (x - 1) clears the lowest set bit, so the result is zero only when x has a single bit
     * set. For 8 this is 1000 & 0111 = 0, which passes; for 6 it is 110 & 101 = 100, which fails.
     * The operand >= 2 test excludes 1 and every zero or negative value.
     */
    public static boolean checkPowerOfTwo(int numOfProbAmps){
        boolean result    = N2_FLAG;
        int     operand   = numOfProbAmps;
        if (operand >= 2 && ((operand & (operand-1)) == 0)){
            result = P2_FLAG;
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Get method (other)
    //---------------------------------------------------------------------------------------------------------------//

    public int getNumOfQuBit() {
        // Derives the count from the vector length with calcNumOfQuBit, so 8 amplitudes give 3
        // qubits.
        int numOfProbAmp = probAmp.length();
        int numOfQuBit = calcNumOfQuBit(numOfProbAmp);
        return numOfQuBit;
    }

    public int getProbAmpLength() {
        return probAmp.length();
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Get method
    //---------------------------------------------------------------------------------------------------------------//

    public Complex getProbAmp(int index) {
        return probAmp.getComp(index);
    }

    /**
     * Stores the given Complex in slot index through setComp; conjugate fills its result this way.
     */
    public void setProbAmp(int index, Complex probAmp) {
        this.probAmp.setComp(index, probAmp);
    }

    public Complex copyProbAmp(int index) {
        return probAmp.copyComp(index);
    }

    /**
     * Returns the field itself, so sum, the tensor products and any caller that writes into the
     * vector change this qubit's state.
     */
    public CompVec getProbAmp() {
        return probAmp;
    }

    public CompVec copyProbAmpVec() {
        CompVec _probAmp = probAmp.copyCompVec();
        return _probAmp;
    }

    public Complex[] getProbAmpArray() {
        return probAmp.getArray();
    }

    public Complex[] copyProbArray() {
        Complex[] _probAmp = probAmp.copyArray();
        return _probAmp;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Set method
    //---------------------------------------------------------------------------------------------------------------//

    public void setProbAmp(CompVec probAmps) {
        // Takes the incoming values as an array and writes them into the existing vector with
        // copyArray. The field object is kept rather than replaced.
        Complex[] complexArray = probAmps.copyArray();
        probAmp.copyArray(complexArray);
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  List of QuBits
    //---------------------------------------------------------------------------------------------------------------//

    public static ArrayList<QuBit> QuBits(int numOfQuBits) {
        // Returns numOfQuBits default qubits, each built by QuBit(); a count of zero or less gives
        // an empty list.
        ArrayList<QuBit> aQuBits = new ArrayList<>();
        for (int i=0; i<numOfQuBits; i++) {
            QuBit aQuBit = new QuBit();
            aQuBits.add(aQuBit);
        }
        return aQuBits;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Manipulate value
    //---------------------------------------------------------------------------------------------------------------//

    public void sum(QuBit operand) {
        // Adds the operand's live vector into this one in place through CompVec.sum.
        probAmp.sum(operand.getProbAmp());
    }

    public void product(double value) {
        probAmp.product(value);
    }

    public void product(Complex value) {
        probAmp.product(value);
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Other method
    //---------------------------------------------------------------------------------------------------------------//

    public CompVec basisChang() {
        // Multiplies the standard basis matrix for this qubit count by the amplitude vector,
        // out[i] = sum over k of M[i][k] * a[k], and returns the result as a new vector. probAmp
        // is only read.
        int paLength     = probAmp.length();
        int numOfQuBit   = calcNumOfQuBit(paLength);
        QuBasis stdBasis = new QuBasis(numOfQuBit);
        CompMat basisMat = stdBasis.getBasisMat();
        CompVec probAmpVec = new CompVec(paLength);
        for (int i=0; i<paLength; i++) {
            for (int k=0; k<paLength; k++) {
                // copyComp gives a working element, so mul does not alter the basis matrix. The
                // product is then added into the element that getComp returns, which relies on
                // that element being the one stored in probAmpVec.
                Complex basis = basisMat.copyComp(i, k);
                basis.mul(probAmp.getComp(k));
                Complex val = probAmpVec.getComp(i);
                val.add(basis);
            }
        }
        return probAmpVec;
    }

    public CompVec basisChang(QuBasis operandBasis) {
        // Returns null when the vector is empty or when the basis matrix's row count differs from
        // the vector length. The column count is not checked, and k runs over the vector length.
        int length = probAmp.length();
        if (length < 1) {
            DJ.print ( "***** ERROR ***** QuBit.basisChang(QuBasis operandBasis)" +
                     "\n Qubit length(="+length+") is less than one." );
            return null;
        }
        CompMat basisMat = operandBasis.getBasisMat();
        int row = basisMat.rowNumber();
        if (row != length) {
            DJ.print( "***** ERROR ***** quBasis.basisChang(QuBasis operandBasis)" +
                     "\n basisMat row number(=" + row + ") is " +
                     "\n" +
                     "not equal to length of Qubit(="+length+") ." );
            return null;
        }
        // The matrix actually multiplied is the one CompMat.conjugate returns, so out[i] = sum
        // over k of C[i][k] * a[k], with C that conjugated matrix.
        CompMat _basisMat  = basisMat.conjugate();
        CompVec probAmpVec = new CompVec(row);
        for (int i=0; i<row; i++) {
            for (int k=0; k<length; k++) {
                Complex basis = _basisMat.copyComp(i, k);
                basis.mul(probAmp.getComp(k));
                Complex val   = probAmpVec.getComp(i);
                val.add(basis);
            }
        }
        return probAmpVec;
    }

    public static Complex getOtherPA(Complex oneOfProbAmp) {
        // Computes sqrt(1 - conj(z) * z) = sqrt(1 - |z|^2) with Complex.sqrt, so z = 0.6 gives
        // sqrt(0.64). A magnitude above 1 puts a negative number under the root.
        Complex conjyuPA = oneOfProbAmp.conjugate();
        conjyuPA.mul(oneOfProbAmp);
        Complex comp1 = new Complex(1, 0);
        comp1.sub(conjyuPA);
        Complex otherPA = comp1.sqrt();
        return otherPA;
    }

    /**
     *  QuBitにQuGateを働きかける。
     *  
     *  @param   gate   {@link quan.QuGate}
     */
    public void apply(QuGate gate) {
        // The gate order must equal the vector length, so a two-qubit state needs an order-4 gate.
        // On a mismatch probAmp becomes null and the state is lost.
        int paLength  = probAmp.length();
        int gateOrder = gate.getOrder();
        if (paLength != gateOrder) {
            DJ.print("***** ERROR ***** QuBit.apply(QuGate gate)"
                    + "\n QuBit's probability-amplitude length (" + paLength + ")" 
                    + " is not equal to Gate order (" + gateOrder + ").");
            probAmp = null;
            return;
        }
        Complex[] _qbVec   = probAmp.getArray();
        Complex[][] _gateMat = gate.getElement();
        // Complex.product forms the gate matrix times the column vector, and copyArray writes the
        // result back into the existing vector object rather than replacing it.
        Complex[] result = Complex.product(_gateMat, _qbVec);
        probAmp.copyArray(result);
    }

    /**
     *  QuBitのEntangled判定を行う。
     *  
     *  @return  boolJudgment  Entangledなら<code>true</code>、そうでないなら<code>false</code>。
     */
    public boolean entangleCheck() {
        // Compares each product a[i] * a[N-1-i], for i from 1 up to N/2 - 1, with a[0] * a[N-1],
        // and reports entangled when any difference exceeds 1e-15 in magnitude. For N = 4 this
        // tests a1*a2 against a0*a3. A product state (x0, x1) tensor (y0, y1) gives x0*y1*x1*y0
        // for both, so it reports false. A two-entry vector never enters the loop and returns
        // false.
        boolean judgment      = false;
        int     probAmpLength = probAmp.length();
        int     halfLength    = probAmpLength/2;

        // front and each _front are copies, because mul changes its receiver and the stored
        // amplitudes must stay as they are.
        Complex front  = probAmp.copyComp(0);
        Complex rear   = probAmp.getComp(probAmpLength-1);
        front.mul(rear);

        for (int i=1; i<halfLength; i++) {
            Complex _front = probAmp.copyComp(i);
            rear = probAmp.getComp(probAmpLength-i-1);
            _front.mul(rear);

            Complex def = _front.copyComplex();
            def.sub(front);
            if ( def.abs() > 1e-15) {
                judgment = true;
            }
        }
        return judgment;
    }

    public boolean entangleDetails() {
        // Runs the same test as entangleCheck and prints, through DJ.print, the reference product,
        // each pair product, the magnitude of its difference and the running judgment.
        boolean judgment      = false;
        int     probAmpLength = probAmp.length();
        int     halfLength    = probAmpLength/2;

        Complex front  = probAmp.copyComp(0);
        Complex rear   = probAmp.getComp(probAmpLength-1);
        front.mul(rear);
        DJ.print("$ (0) product = ", front);

        for (int i=1; i<halfLength; i++) {
            Complex _front = probAmp.copyComp(i);
            rear = probAmp.getComp(probAmpLength-i-1);
            _front.mul(rear);
            DJ.print("$ ("+i+") product = ", _front);

            Complex def = _front.copyComplex();
            def.sub(front);
            DJ.print("$ difference = ", def.abs());

            if ( def.abs() > 1e-15) {
                judgment = true;
            }
            DJ.print("$ judgment = ", Boolean.toString(judgment));
        }
        return judgment;
    }

    public static String entangleStatus(boolean judgment){
        String diagnosis;
        if(judgment) {
            diagnosis = "Entangled";
        }else {
            diagnosis = "Not entangle";
        }
        return diagnosis;

    }

    public QuBit conjugate() {
        // Builds a qubit of the same size and fills each slot with the conjugate of the matching
        // amplitude through setProbAmp(int, Complex).
        int length = probAmp.length();
        QuBit _conjugate = new QuBit(calcNumOfQuBit(length));
        for (int i=0; i<length; i++){
            _conjugate.setProbAmp(i, probAmp.getComp(i).conjugate());
        }
        return _conjugate;
    }

    public Complex innerProduct(QuBit operand) {
        // Returns the sum over i of conj(this[i]) * operand[i], or null when the lengths differ.
        // For this = (0.6, 0.8) and operand = (0, 1) it gives 0.8 + 0i.
        int length = probAmp.length();
        CompVec operandVec = operand.getProbAmp();
        int operandLength = operandVec.length();
        if (length != operandLength) {
            DJ.print( "***** ERROR ***** "
                    + "Complex.innerProduct(CompVec)"
                    + "\n vecter length are not same. target vecter length is "
                    + length + ", " + " operand length is " + operandLength + ".");
            return null;
        }
        CompVec _conjugate   = probAmp.conjugate();
        Complex _innerProduct = new Complex(0, 0);
        for (int i=0; i<length; i++) {
            // Each element of _conjugate is multiplied in place and then added to the running sum;
            // _conjugate is not used after the loop.
            Complex conj = _conjugate.getComp(i);
            conj.mul(operandVec.getComp(i));
            _innerProduct.add(conj);
        }
        return _innerProduct;
    }

    public Complex innerProduct() {
        // Computes the same sum with this qubit on both sides, which is the squared norm as a
        // complex number: (0.6, 0.8) gives 0.36 + 0.64 = 1 + 0i.
        int length = probAmp.length();
        CompVec _conjugate   = probAmp.conjugate();
        Complex _innerProduct = new Complex(0, 0);
        for (int i=0; i<length; i++) {
            Complex conj = _conjugate.getComp(i);
            conj.mul(probAmp.getComp(i));
            _innerProduct.add(conj);
        }
        return _innerProduct;
    }

    /**
     *  QuBit数を計算する。
     *  
     *  @param    numOfProbAmp     振幅確率の個数
     *  @return   numOfQuBit       QuBitの個数 
     */
    public static int calcNumOfQuBit(int numOfProbAmp) {
        // Truncates the natural-log ratio to an int, so 8 gives 3. A length that is not a power of
        // two rounds down, so 6 gives 2 from about 2.58.
        int numOfQuBit = (int)(Math.log(numOfProbAmp)/Math.log(2));
        return numOfQuBit;
    }

    /**
     *  QuBitの確率振幅の個数を計算する。
     *  
     *  @param    numOfQuBit       入力QuBitの個数
     *  @return   numOfProbAmp     対応する確率振幅の個数
     */
    public static int calcNumOfProbAmp(int numOfQuBit) {
        // Doubles 1 once per qubit, so 3 gives 8 and a count of zero or less gives 1. The int
        // product wraps at 31 qubits to Integer.MIN_VALUE and is 0 from 32 on.
        int numOfProbAmp = 1;
        for (int i=1; i<=numOfQuBit; i++) {
            numOfProbAmp *= 2;
        }
        return numOfProbAmp;
    }

    /**
     *  QuBitの相互作用
     *  @param    probAmpArray  入力QuBitの確率振幅
     */
    public Complex[] interactQuBit2(Complex[] probAmpArray) {
        // Forms the two-qubit tensor product of this qubit's first two amplitudes with the given
        // pair: slot 2i + j gets this[i] * arg[j]. So (a0, a1) with (b0, b1) gives (a0b0, a0b1,
        // a1b0, a1b1). Each slot is first set to this[i] and then multiplied in place.
        Complex[] probAmpArray4 = Complex.complexArray(4);
        for (int i=0; i<2; i++) {
            for (int j=0; j<2; j++) {
                probAmpArray4[i*2+j].setComplex(probAmp.getReal(i), probAmp.getImag(i));
                probAmpArray4[i*2+j].mul(probAmpArray[j]);
            }
        }
        return probAmpArray4;
    }

    /**
     *  QuBitの相互作用
     *  @param    quBit  入力QuBit
     */
    public QuBit interactQuBit2(QuBit quBit) {
        // Uses the same layout as the array version, writing into a fresh two-qubit QuBit through
        // the elements its live vector hands out. Only entries 0 and 1 of each side are read.
        CompVec _probAmpVec = quBit.getProbAmp();
        int numOfQuBit = 2;
        QuBit quBit2 = new QuBit(numOfQuBit);
        CompVec probAmp4Vec = quBit2.probAmp;
        for (int i=0; i<2; i++) {
            for (int j=0; j<2; j++) {
                Complex comp = probAmp4Vec.getComp(i*2+j);
                comp.setComplex(probAmp.getReal(i), probAmp.getImag(i));
                comp.mul(_probAmpVec.getComp(j));
            }
        }
        return quBit2;
    }

    /**
     *  QuBitの相互作用
     *  @param    probAmpVec  入力QuBitのベクトル
     *  [主な処理]<code> QuBit.interactQuBit(Complex[] probAmpArray) </code>
     */
    public static QuBit interactQuBit(CompVec probAmpVec) {
        // Treats the vector as concatenated one-qubit pairs and wraps the tensor product from
        // interactQuBit(Complex[]) in a new QuBit.
        Complex[] probAmpArray = probAmpVec.getArray();
        Complex[] probAmp4Array = interactQuBit(probAmpArray);
        QuBit interactedquBit = new QuBit(probAmp4Array);
        return interactedquBit;
    }

    /**
     *  QuBitの相互作用
     *  @param    quBit  入力QuBit
     *  
     */
    public QuBit interactQuBit(QuBit quBit) {
        // Forms a general tensor product in which this qubit supplies the high-order index, so
        // slot i * numOfPaOp + j gets this[i] * operand[j]. A 4-entry state with a 2-entry one
        // gives 2 + 1 = 3 qubits and 8 slots, and calcNumOfQuBit(8) = 3 passes the check. When the
        // two counts disagree it prints an error and returns null.
        int numOfQuBit   = this.getNumOfQuBit();
        int numOfPa      = this.getProbAmpLength();
        int numOfQuBitOp = quBit.getNumOfQuBit();
        int numOfPaOp    = quBit.getProbAmpLength();

        int _numOfQuBit  = numOfQuBit+numOfQuBitOp;
        int _numOfPa     = numOfPa*numOfPaOp;
        if (_numOfQuBit != calcNumOfQuBit(_numOfPa)) {
            DJ.print("***** ERROR ***** QuBit.interactQuBit(QuBit quBit)"
                    + "\n Number of QuBit ("+_numOfQuBit+") is not equal to "
                    + "Number of QuBit ("+calcNumOfQuBit(_numOfPa));
            return null;
        }

        QuBit _quBit = new QuBit(_numOfQuBit);
        CompVec _probAmpVec = _quBit.getProbAmp();
        CompVec probAmpVecOp = quBit.getProbAmp();
        for (int i=0; i<numOfPa; i++) {
            for (int j=0; j<numOfPaOp; j++) {
                Complex comp = _probAmpVec.getComp(i*numOfPaOp+j);
                comp.setComplex(probAmp.getReal(i), probAmp.getImag(i));
                comp.mul(probAmpVecOp.getComp(j));
            }
        }
        return _quBit;
    }

    /**
     *  QuBitの相互作用
     *  
     *  @param    probAmpArray  入力QuBitのベクトル
     */
    public static Complex[] interactQuBit(Complex[] probAmpArray) {
        // The input holds n one-qubit pairs back to back, (a0, a1, b0, b1, ...), and the result
        // has 2^n entries with the first pair on the highest index bit. A length below 4 only
        // prints, while an odd length returns null. A length of 2 skips the loop and returns the
        // two input objects themselves.
        int paLength = probAmpArray.length;
        if (paLength < 4) {
            DJ.print("***** ERROR ***** QuBit.interactQuBit(Complex[] probAmpArray)" +
                    "\n Number of probability amplitudes (" + paLength
                    + ") is less than 4.");
        }
        if ((paLength % 2) != 0) {
            DJ.print("***** ERROR ***** QuBit.interactQuBit(Complex[] probAmpArray)" +
                    "\n Number of probability amplitudes (" + paLength
                    + ") is not even number.");
            return null;
        }

        int      resultSize  = calcNumOfProbAmp(paLength/2);
        Complex[] interactedQB = new Complex[resultSize];
        // The last pair seeds the last two slots. The filled block always sits at the end of the
        // array and doubles in size each round.
        interactedQB[resultSize-2] = probAmpArray[paLength-2];
        interactedQB[resultSize-1] = probAmpArray[paLength-1];

        int paTempSize = 1;
        // Each round takes the next pair to the left. First the x0 products of the block go into
        // the paTempSize slots just before it, then the block itself is overwritten with the x1
        // products. The order matters, because the first loop reads the block that the second loop
        // replaces. For (a0, a1, b0, b1), the block (b0, b1) in slots 2-3 yields (a0b0, a0b1) in
        // slots 0-1 and (a1b0, a1b1) in slots 2-3.
        for (int i=0; i<(paLength-2); i+=2) {
            paTempSize *= 2;
            int paId   = paLength-4-i;
            int index = resultSize-paTempSize;
            for (int k=0; k<paTempSize; k++) {
                interactedQB[index-paTempSize+k] = probAmpArray[paId].product(interactedQB[index+k]);
            }
            for (int k=0; k<paTempSize; k++) {
                interactedQB[index+k] = probAmpArray[paId+1].copyComplex().product(interactedQB[index+k]);
            }
        }
        return interactedQB;
    }

    /**
     *  QuBitの相互作用
     *  
     *  @param    quBits  入力QuBitのリスト
     *  
     */
    public static Complex[] interactProbAmpArray(ArrayList<QuBit> quBits) {
        // Forms the tensor product of a list of one-qubit states, with the last qubit on the
        // lowest index bit. The array starts with that qubit's two amplitudes, and each earlier
        // qubit doubles the filled prefix: for each k, x1 * old[k] goes to slot paLength + k and
        // x0 * old[k] replaces slot k. A list of A then B yields (a0b0, a0b1, a1b0, a1b1). An
        // empty list fails at get(-1) with IndexOutOfBoundsException.
        int numOfQuBit  = quBits.size();
        int numOfProbAmp = calcNumOfProbAmp(numOfQuBit);
        Complex[] _probAmps = new Complex[numOfProbAmp];
        QuBit _quBitE = quBits.get(numOfQuBit-1);
        _probAmps[0] = _quBitE.copyProbAmp(PA0);
        _probAmps[1] = _quBitE.copyProbAmp(PA1);
        int paLength = 1;
        for (int i=numOfQuBit-2; i>=0; i--) {
            paLength *= 2;
            for (int k=0; k<paLength; k++) {
                QuBit _quBit = quBits.get(i);
                // The x1 product must be stored before slot k is overwritten with the x0 product,
                // because both are built from the old value at k.
                Complex _pa1 = _quBit.copyProbAmp(PA1);
                _pa1.mul(_probAmps[k]);
                _probAmps[paLength+k] = _pa1;
                Complex _pa0 = _quBit.copyProbAmp(PA0);
                _pa0.mul(_probAmps[k]);
                _probAmps[k] = _pa0;
            }
        }
        return _probAmps;
    }

    /**
     *  QuBitの相互作用
     *  
     *  @param    quBits  入力QuBitのリスト
     *  
     */
    public static QuBit interactQuBit(ArrayList<QuBit> quBits) {
        // Uses the same algorithm as interactProbAmpArray, writing straight into a new QuBit of
        // 2^n slots through getComp and setComp. The calcNumOfQuBit call turns the slot count back
        // into n.
        int numOfQuBit  = quBits.size();
        int numOfProbAmp = calcNumOfProbAmp(numOfQuBit);
        QuBit interactedQb = new QuBit(calcNumOfQuBit(numOfProbAmp));
        CompVec _probAmps = interactedQb.probAmp;
        QuBit _quBitE = quBits.get(numOfQuBit-1);
        _probAmps.setComp(0, _quBitE.copyProbAmp(PA0));
        _probAmps.setComp(1, _quBitE.copyProbAmp(PA1));
        int paLength = 1;
        for (int i=numOfQuBit-2; i>=0; i--) {
            paLength *= 2;
            for (int k=0; k<paLength; k++) {
                QuBit _quBit = quBits.get(i);
                Complex _pa1 = _quBit.copyProbAmp(PA1);
                _pa1.mul(_probAmps.getComp(k));
                _probAmps.setComp(paLength+k, _pa1);
                Complex _pa0 = _quBit.copyProbAmp(PA0);
                _pa0.mul(_probAmps.getComp(k));
                _probAmps.setComp(k, _pa0);
            }
        }
        return interactedQb;
    }

    // 各QuBitの0/1の確率を求める
    public double[][] getTransProb(){
        // For each qubit, from the highest index bit down, sums square() of the amplitudes whose
        // bit for that qubit is 0 into row 0, and of those whose bit is 1 into row 1. The index
        // runs through alternating runs of k entries, and k halves for each qubit. With 4
        // amplitudes, qubit 0 gets s0 + s1 and s2 + s3, and qubit 1 gets s0 + s2 and s1 + s3.
        int paLength  = probAmp.length();
        int numOfQuBit= calcNumOfQuBit(paLength);
        double[][] probArray   = new double[2][numOfQuBit];
        int k = paLength/2;
        for(int i=0; i<numOfQuBit; i++){
            double c0 = 0;
            double c1 = 0;
            int j = 0;
            while(true) {
                for(int m=0; m<k; m++){
                    c0 += probAmp.getComp(j).square();
                    j++;
                }
                for(int m=0; m<k; m++){
                    c1 += probAmp.getComp(j).square();
                    j++;
                }
                // The exit test runs only after a full pair of runs; for power-of-two lengths j
                // then lands exactly on paLength.
                if(j >= paLength){
                    break;
                }
            }
            k = k/2;
            probArray[0][i] = c0;
            probArray[1][i] = c1;
        }
        return probArray;
    }

    /**
     * QuBitの確率振幅を抽出
     *
     */
    public double[][] extract() {
        // Returns the same two-row array as getTransProb for power-of-two lengths. It toggles
        // between the bit-0 and bit-1 sums every k = 2^(n-1-i) entries instead of looping over
        // whole runs. Qubit 0 of a 3-qubit state uses k = 4, and qubit 2 uses k = 1.
        int      paLength     = probAmp.length();
        int      numOfQuBit   = calcNumOfQuBit(paLength);
        double[][] probArray  = new double[2][numOfQuBit];
        for (int i=0; i<numOfQuBit; i++) {
            int    k = (int)Math.pow(2, numOfQuBit-1-i);
            boolean flag = true;
            int    count = 0;
            double c0    = 0;
            double c1    = 0;
            for (int j=0; j<paLength; j++) {
                Complex _probAmp = probAmp.getComp(j);
                if (flag) {
                    c0 += _probAmp.square();
                } else {
                    c1 += _probAmp.square();
                }
                count++;
                if (count >= k) {
                    count = 0;
                    flag  = !flag;
                }
            }
            probArray[0][i] = c0;
            probArray[1][i] = c1;
        }
        return probArray;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Comparison
    //---------------------------------------------------------------------------------------------------------------//

    public boolean equals(QuBit qb) {
        // Overloads rather than overrides Object.equals, so it is chosen only when the argument's
        // static type is QuBit. Lengths must match, and then every pair of amplitudes must satisfy
        // Complex.equals.
        if (this == qb) {
            return true;
        }
        int thisLength = this.probAmp.length();
        int length     = qb.getProbAmpLength();
        if (length != thisLength) {
            return false;
        }
        Complex[] thisProbAmp = this.getProbAmpArray();
        Complex[] _probAmp = qb.getProbAmpArray();
        for (int i = 0; i < thisLength; i++){
            if (!thisProbAmp[i].equals(_probAmp[i])) {
                return false;
            }
        }
        return true;
    }

    //---------------------------------------------------------------------------------------------------------------//
    //  Print-form
    //---------------------------------------------------------------------------------------------------------------//

    private static String getSpace(int size) {
        // Returns size spaces, or an empty string for zero or less.
        StringBuilder space = new StringBuilder();
        for (int i=0; i<size; i++) {
            space.append(" ");
        }
        return space.toString();
    }

    /**
     * Writes the amplitudes in pairs separated by ", ", then replaces the final ", " with "]",
     * giving "[a, b]" for one qubit. The loop reads index i + 1, so it expects an even length.
     */
    @Override
    public String toString() {
        int length = probAmp.length();
        StringBuilder sb  = new StringBuilder("[");
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toString());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toString());
            sb.append(", ");
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     * With orient true the text starts with a newline and each pair ends with ",\n". Both endings
     * are two characters long, so replacing the last two characters with "]" works for either
     * layout.
     */
    public String toString(boolean orient) {
        int length = probAmp.length();
        StringBuilder sb;
        if (orient) {
            sb  = new StringBuilder("\n[");
        } else {
            sb  = new StringBuilder(" [");
        }
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toString());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toString());
            if (orient) {
                sb.append(",\n");
            } else{
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     * Draws the amplitudes as a boxed column. An entry with a non-negative real part gets a
     * leading space so signs line up, and every row is padded to the widest entry, never narrower
     * than 5. If toFormat yields "0.5" and "-0.5", both take 4 characters, so the box interior
     * stays 5 wide.
     */
    public String toFormat() {
        // サイズを取得する
        int order = probAmp.length();
        int maxWide = 5;

        // 文字列に変換し、スペースを含む文字サイズを取得する
        String buf[] = new String[order];
        int  wides[] = new int[order];
        for (int i=0; i<order; i++) {
            String text = probAmp.getComp(i).toFormat();
            int tempWide;
            if (probAmp.getReal(i) >= 0) {
                buf[i]   = " " + text;
                tempWide = text.length() + 1;
            } else {
                buf[i]   = text;
                tempWide = text.length();
            }
            wides[i] = tempWide;
            if (tempWide > maxWide) {
                maxWide = tempWide;
            }
        }
        // 出力する
        StringBuilder sb = new StringBuilder("F \n");
        sb.append("┌").append(getSpace(maxWide)).append("┐\n");
        for (int i=0; i<order; i++) {
            sb.append("│");
            sb.append(buf[i]).append(getSpace(maxWide-wides[i]));
            sb.append("│").append("\n");
        }
        sb.append("└").append(getSpace(maxWide)).append("┘");
        return sb.toString();
    }

    /**
     * Uses the same pair layout as toString(boolean), but with Complex.toFormat text and an "F"
     * prefix.
     */
    public String toFormat(boolean orient) {
        int length = probAmp.length();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder("F\n[");
        } else {
            sb = new StringBuilder("F [");
        }
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toFormat());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toFormat());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     * Same as toString(), with the label and a colon placed before the bracket.
     */
    public String toString(String label) {
        int length = probAmp.length();
        StringBuilder sb  = new StringBuilder(label+":[");
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toString());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toString());
            sb.append(", ");
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     * Labelled form of toString(boolean); orient again decides between one line and one pair per
     * line.
     */
    public String toString(String label, boolean orient) {
        int length = probAmp.length();
        StringBuilder sb;
        if (orient) {
            sb  = new StringBuilder(label+":\n[");
        } else {
            sb  = new StringBuilder(label+":[");
        }
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toString());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toString());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     * Prefixes the boxed column from toFormat() with the label and a colon.
     */
    public String toFormat(String label) {
        String str = this.toFormat();
        return label+":"+str;
    }

    /**
     * Labelled form of toFormat(boolean), with the label placed before the "F" prefix.
     */
    public String toFormat(String label, boolean orient) {
        int length = probAmp.length();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder(label+":F\n[");
        } else {
            sb = new StringBuilder(label+":F [");
        }
        for (int i=0; i<length; i+=2) {
            sb.append(probAmp.getComp(i).toFormat());
            sb.append(", ");

            sb.append(probAmp.getComp(i+1).toFormat());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.replace(index-2, index, "]");
        return sb.toString();
    }

    /**
     *  @param    quBitMap
     *  @return   string     
     */
    public static String toFormat(CompMat quBitMap){
        // サイズを取得する
        int col     = quBitMap.colNumber();
        // Lays out a matrix as a box with one width per column, each at least 5, using the same
        // sign-space rule as toFormat(). Cells in a row are joined by the filler, and the last gap
        // characters of each row, which are the trailing filler, are replaced by the right border.
        // The top and bottom borders span the first column's width plus gap + 1 + width for each
        // further column.
        int row     = quBitMap.rowNumber();
        int maxWide[] = new int[col];
        for (int j=0; j<col; j++) {
            maxWide[j] = 5;
        }

        // 文字列に変換し、スペースを含む文字サイズを取得する
        String buf[][] = new String[row][col];
        int  wides[][] = new int[row][col];
        for (int i=0; i<row; i++) {
            for (int j=0; j<col; j++) {
                String text = quBitMap.getComp(i, j).toFormat();
                if (quBitMap.getReal(i,j) >= 0) {
                    buf[i][j]   = " " + text;
                    wides[i][j] = text.length() + 1;
                } else {
                    buf[i][j]   = text;
                    wides[i][j] = text.length();
                }
                if (wides[i][j] > maxWide[j]) {
                    maxWide[j] = wides[i][j];
                }
            }
        }
        // 出力する
        StringBuilder sb = new StringBuilder("F\n");
        String filler    = "：";   // 区切り文字列
        int gap          = filler.length();
        int spaces       = maxWide[0];
        for (int j=1; j<col; j++){
            spaces += gap + 1 + maxWide[j];
        }
        sb.append("┌").append(getSpace(spaces)).append("┐\n");
        for (int i=0; i<row; i++) {
            sb.append("│");
            for (int j=0; j<col; j++) {
                sb.append(buf[i][j]).append(getSpace(maxWide[j]-wides[i][j])).append(filler);
            }
            int index = sb.length();
            sb.replace(index-gap, index, "│\n");
        }
        sb.append("└").append(getSpace(spaces)).append("┘");
        return sb.toString();
    }

    public static String toFormat(String label, CompMat quBitMap){
        String str = toFormat(quBitMap);
        return (label+":"+str);
    }

    /**
     * Puts each qubit in its own column, with row i holding amplitude i, by copying the amplitudes
     * into a CompMat. The row count comes from the first qubit, so the array must be non-empty and
     * every qubit at least that long. The layout then follows toFormat(CompMat) with a different
     * filler.
     */
    public static String toFormat(QuBit[] quBitArray){
        int col          = quBitArray.length;
        int row          = quBitArray[0].getProbAmpLength();
        int maxWide[]    = new int[col];
        for(int j=0; j<col; j++){
            maxWide[j]   = 5;
        }
        // 行列にする
        CompMat probAmpMat = new CompMat(row, col);
        for(int i=0; i<row; i++){
            for(int j=0; j<col; j++){
                Complex element = quBitArray[j].copyProbAmp(i);
                probAmpMat.setComp(i, j, element);
            }
        }
        // 文字列に変換し、スペースを含む文字サイズを取得する
        String buf[][] = new String[row][col];
        int  wides[][] = new int[row][col];
        for (int i=0; i<row; i++) {
            for (int j=0; j<col; j++) {
                String text = probAmpMat.getComp(i, j).toFormat();
                if (probAmpMat.getReal(i,j) >= 0) {
                    buf[i][j]   = " " + text;
                    wides[i][j] = text.length() + 1;
                } else {
                    buf[i][j]   = text;
                    wides[i][j] = text.length();
                }
                if (wides[i][j] > maxWide[j]) {
                    maxWide[j] = wides[i][j];
                }
            }
        }
        // 出力する
        StringBuilder sb = new StringBuilder("F\n");
        String filler    = "￤";
        int gap          = filler.length();
        int spaces       = maxWide[0];
        for (int j=1; j<col; j++){
            spaces += gap + 1 + maxWide[j];
        }
        sb.append("┌").append(getSpace(spaces)).append("┐\n");
        for (int i=0; i<row; i++) {
            sb.append("│");
            for (int j=0; j<col; j++) {
                sb.append(buf[i][j]).append(getSpace(maxWide[j]-wides[i][j])).append(filler);
            }
            int index = sb.length();
            sb.replace(index-gap, index, "│\n");
        }
        sb.append("└").append(getSpace(spaces)).append("┘");
        return sb.toString();
    }

    public static String toFormat(String label, QuBit[] quBitArray){
        String str = toFormat(quBitArray);
        return label+":"+str;
    }

    /**
     * Numbers each qubit as "(i):" before its toString text and deletes the final ", ". An empty
     * list leaves only the leading space, so the delete start is negative and StringBuilder
     * throws.
     */
    public static String toString(ArrayList<QuBit> quBitsList) {
        int order = quBitsList.size();
        StringBuilder sb = new StringBuilder(" ");
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toString());
            sb.append(", ");
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Without orient the builder starts empty; with it, the text starts with a newline and has one
     * qubit per line. The last two characters, ", " or ",\n", are deleted.
     */
    public static String toString(ArrayList<QuBit> quBitsList, boolean orient) {
        int order = quBitsList.size();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder("\n");
        } else {
            sb = new StringBuilder();
        }
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toString());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Works like toString(ArrayList) but uses each qubit's boxed toFormat() text.
     */
    public static String toFormat(ArrayList<QuBit> quBitsList) {
        int order = quBitsList.size();
        StringBuilder sb = new StringBuilder(" ");
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toFormat());
            sb.append(", ");
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Orient form of the boxed listing. Here the non-orient builder starts with a space, unlike in
     * toString(ArrayList, boolean).
     */
    public static String toFormat(ArrayList<QuBit> quBitsList, boolean orient) {
        int order = quBitsList.size();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder("\n");
        } else {
            sb = new StringBuilder(" ");
        }
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toFormat());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Puts the label and a space before the numbered list; otherwise works as toString(ArrayList).
     */
    public static String toString(String label, ArrayList<QuBit> quBitsList) {
        int order = quBitsList.size();
        StringBuilder sb = new StringBuilder(label+" ");
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toString());
            sb.append(", ");
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Puts the label before the numbered list, followed by a newline with orient or a space
     * without it.
     */
    public static String toString(String label, ArrayList<QuBit> quBitsList, boolean orient) {
        int order = quBitsList.size();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder(label+"\n");
        } else {
            sb = new StringBuilder(label+" ");
        }
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toString());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Labelled form of toFormat(ArrayList), with a space after the label.
     */
    public static String toFormat(String label, ArrayList<QuBit> quBitsList) {
        int order = quBitsList.size();
        StringBuilder sb = new StringBuilder(label+" ");
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toFormat());
            sb.append(", ");
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }

    /**
     * Labelled orient form of the boxed listing; the last two characters are deleted as in the
     * other list printers.
     */
    public static String toFormat(String label, ArrayList<QuBit> quBitsList, boolean orient) {
        int order = quBitsList.size();
        StringBuilder sb;
        if (orient) {
            sb = new StringBuilder(label+"\n");
        } else {
            sb = new StringBuilder(label+" ");
        }
        for (int i=0; i<order; i++) {
            sb.append("(").append(i).append("):");
            sb.append(quBitsList.get(i).toFormat());
            if (orient) {
                sb.append(",\n");
            } else {
                sb.append(", ");
            }
        }
        int index = sb.length();
        sb.delete(index-2, index);
        return sb.toString();
    }
}
