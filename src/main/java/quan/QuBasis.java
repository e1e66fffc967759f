/*
 * Models a quantum basis as a complex matrix whose columns are read as basis vectors by
 * getBasisVec, getBasisQuBit and measurement, and measures qubits against it. Constructors build
 * an empty matrix, wrap a given CompMat, or build a 2×2 rotation from angles; static helpers build
 * identity matrices, rotations and Gram–Schmidt orthonormal sets. measurement calls basisChang to
 * re-express the target state, picks one basis index with a seeded Random using cumulative squared
 * amplitudes, and records it in qbCounter and classicBit. countQuBasis repeats that per trial and
 * fills selectedQuBits and clBitArray, which the getters expose. interactQuBasis forms the tensor
 * product of two bases, and toString/toFormat draw the matrix as a boxed table.
 */
package quan;

import java.util.Random;

import util.DJ;
import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

/**
 * 量子基底
 */
public class QuBasis {
	public static final int	 BASIS_0 = 0;
	public static final int	 BASIS_1 = 1;
	public static final int	 BASIS_2 = 2;
	public static final int	 BASIS_3 = 3;

	/**
	 * The basis matrix; a basis is read column by column, so column j is basis vector j. It is
	 * held by reference, so setElement also changes any matrix handed in through the CompMat
	 * constructor or setBasisMat.
	 */
	private CompMat																basisMat;

	// 測定で選択された基底ごとの回数
	private int[]															qbCounter;
	//　測定した記録される量子ビット
	private QuBit[]													 selectedQuBits;
	// 測定によって選択された基底のインデックスを記録
	private int																classicBit;
	/**
	 * One entry per trial of countQuBasis, holding the classicBit chosen in that trial.
	 */
	private int[]														clBitArray;

	/**
	 * Fixed seed, so every new QuBasis draws the same sequence of random numbers and repeated runs
	 * measure identically.
	 */
	private final long													randomSeed = 314;
	private final Random														random = new Random(randomSeed);
	/**
	 * 量子ビット数が指定された量子基底を作成します。
	 * 
	 * @param numOfQuBit
	 */
	public QuBasis(int numOfQuBit) {
		// The matrix order is 2^numOfQuBit, e.g. 3 qubits give an 8×8 matrix.
		int order = numOfProbAmp(numOfQuBit);
		basisMat = new CompMat(order);
	}	
	
	public QuBasis(CompMat basisMat) {
		// Stores the caller's matrix itself rather than a copy.
		this.basisMat = basisMat;
	}
	
	public QuBasis(long theta) {
		// Converts degrees to radians before delegating, e.g. 90 becomes π/2; the temporary
		// QuBasis only serves to reach the double constructor.
		double _theta = Math.PI * theta / 180.0;
		basisMat = (new QuBasis(_theta)).getBasisMat();
	}
	
	public QuBasis(double theta) {
		// Rotation with both phase angles zero, so only theta acts.
		basisMat = rotate(theta, 0, 0);
	}
	
	public QuBasis(double theta, double lamda, double phi) {
		basisMat = rotate(theta, lamda, phi);
	}
	
	/**
	 * 一辺がorderの正方行列による量子基底を作成します。
	 * @param order
	 * @return
	 */
	public static QuBasis makeQuBasis(int order) {
		// The matrix starts with no values set; callers such as conjugate and gramSchmidt fill
		// every element.
		CompMat basisMat = new CompMat(order,order);
		QuBasis quBasis = new QuBasis(basisMat);
		return quBasis;
	}
	
	/**
	 * 基底の要素数
	 * @return
	 */
	public int getOrder() {
		return basisMat.rowNumber();
	}
	
	public CompMat getBasisMat() {
		return basisMat;
	}
	
	/**
	 * Copies column basisIndex into a new vector of length rowNumber; the elements come from
	 * getComp, whereas copyBasisVec uses copyComp.
	 */
	public CompVec getBasisVec(int basisIndex) {
		int row = basisMat.rowNumber();
		CompVec basisVec = new CompVec(row);
		for (int i = 0; i < row; i++) {
			// use reference getComp
			basisVec.setComp(i, basisMat.getComp(i, basisIndex));
		}
		return basisVec;
	}

	public CompVec copyBasisVec(int basisIndex) {
		int row = basisMat.rowNumber();
		CompVec basisVec = new CompVec(row);
		for (int i = 0; i < row; i++) {
			// use copy copyComp
			basisVec.setComp(i, basisMat.copyComp(i, basisIndex));
		}
		return basisVec;
	}
	
	public QuBit getBasisQuBit(int basisIndex) {
		int row = basisMat.rowNumber();
		// The qubit count is derived from the row count, so a 4-row basis yields a 2-qubit state
		// holding column basisIndex.
		QuBit basisQuBit = new QuBit(QuBit.calcNumOfQuBit(row));
		for (int i = 0; i < row; i++) {
			basisQuBit.setProbAmp(i, basisMat.copyComp(i, basisIndex));
		}
		return basisQuBit;
	}
	
	/**
	 * 基底行列の要素をセットします。
	 * @param row
	 * @param col
	 * @param element
	 */
	public void setElement(int row, int col, Complex element) {
		basisMat.setComp(row, col, element);
	}
	
	/**
	 * 量子基底@行列(basisMat)をセットします。
	 * @param basisMat
	 */
	public void setBasisMat(CompMat basisMat) {
		this.basisMat = basisMat;
	}
	
	/**
	 * 量子基底の数を随伴する量子ビットの数(全重ね合わせ状態の数)から求めます。
	 * @param numQuBit
	 * @return
	 */
	public static int numOfProbAmp(int numQuBit) {
		// Doubles once per qubit: 0 or fewer qubits give 1, 3 give 8. The int overflows from 31
		// qubits on, giving a negative value at 31 and 0 from 32.
		int numProbAmp = 1;
		for (int i = 1; i <= numQuBit; i++) {
			numProbAmp *= 2;
		}
		return numProbAmp;
	}
	
	/**
	 * Builds an order×order real identity; order 0 gives an empty array.
	 */
	public static double[][] makeRealIdentity(int order) {
		double[][] ientity = new double[order][order];
		for (int i = 0; i < order; i++) {
			for (int j = 0; j < order; j++) {
				ientity[i][j] = 0.0; // 値の無い頁はゼロパッドする。
			}
			ientity[i][i] = 1.0;
		}
		return ientity;
	}
	
	/**
	 * 標準基底(単位行列)をセットした複素行列を返します。
	 * @param order
	 * @return order×order正方行列の正規直交行列です。
	 */
	public static Complex[][] standardBasisComplex(int order) {
		// Each entry is its own Complex object, so setting one element later does not touch any
		// other; the diagonal entries replace the zeros written by the inner loop.
		Complex[][] stdBasis = new Complex[order][order];
		for (int i = 0; i < order; i++) {
			for (int j = 0; j < order; j++) {
				stdBasis[i][j] = new Complex(0.0,0.0); // 値の無い頁はゼロパッドする。
			}
			stdBasis[i][i] = new Complex(1.0,0.0);
		}
		return stdBasis;
	}
	
	public static CompMat standardBasis(int order) {
		// Same identity as standardBasisComplex, but written into a CompMat through setComp with
		// real and imaginary parts.
		CompMat basis = new CompMat(order, order);
		for (int i = 0; i < order; i++) {
			for (int j = 0; j < order; j++) {
				basis.setComp(i, j, 0.0,0.0); // 値の無い頁はゼロパッドする。
			}
			basis.setComp(i, i, 1.0,0.0);
		}
		return basis;
	}
	
	/**
	 * 複素共役をとった量子基底を返します
	 * @return
	 */
	public QuBasis conjugate() {
		// Builds the conjugate transpose: element (i, j) is conjugated and stored at (j, i), so a
		// value i at (0, 1) becomes −i at (1, 0). Only rowNumber is read, so the loops cover a
		// square matrix.
		int row = basisMat.rowNumber();
		QuBasis conjugate = QuBasis.makeQuBasis(row);
		CompMat _conjugate = conjugate.basisMat;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < row; j++) {
				_conjugate.setComp(j, i, basisMat.getComp(i, j).conjugate());
			}
		}
		return conjugate;
	}
	
	public static Complex[][] rotate2(double theta, double lamda, double phi) {
		// Returns the same 2×2 matrix as rotate, but as a bare array rather than a CompMat.
		Complex[][] rotor = Complex.complexMatrix(2, 2);
		// thetaはradianで
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		double p = 6.123233995736766e-17;
		double m = -p;
		// Sines and cosines within ±p are snapped to exactly 0, so angles such as π/2 give clean
		// zero entries instead of tiny leftovers.
		if (sinTheta <= p && sinTheta >= m) {
			sinTheta = 0;
		}
		if (cosTheta <= p && cosTheta >= m) {
			cosTheta = 0;
		}
		// Resulting matrix: [[cos, −sin·euler(lamda)], [sin·euler(phi), cos·euler(lamda+phi)]],
		// each phase factor multiplied onto the real value just set.
		rotor[0][0].setReal(cosTheta);
		rotor[0][1].setReal(-sinTheta);
		rotor[0][1].mul(Complex.euler(lamda));
		rotor[1][0].setReal(sinTheta);
		rotor[1][0].mul(Complex.euler(phi));
		rotor[1][1].setReal(cosTheta);
		rotor[1][1].mul(Complex.euler(lamda + phi));

		return rotor;
	}
	/**
	 * 量子基底を回転します。
	 * thetaはラジアンです。
	 */
	public static CompMat rotate(double theta, double lamda, double phi) {
		CompMat rotorMat = new CompMat(2,2);
		// The entries are written into the array returned by getMatrix, and rotorMat is what gets
		// returned.
		Complex[][] rotor = rotorMat.getMatrix();
		// thetaはradianで
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		double p = 6.123233995736766e-17;
		double m = -p;
		if (sinTheta <= p && sinTheta >= m) {
			sinTheta = 0;
		}
		if (cosTheta <= p && cosTheta >= m) {
			cosTheta = 0;
		}
		rotor[0][0].setReal(cosTheta);
		rotor[0][1].setReal(-sinTheta);
		rotor[0][1].mul(Complex.euler(lamda));
		rotor[1][0].setReal(sinTheta);
		rotor[1][0].mul(Complex.euler(phi));
		rotor[1][1].setReal(cosTheta);
		rotor[1][1].mul(Complex.euler(lamda + phi));

		return rotorMat;
	}
	
	/**
	 * シュミットの直交化によって	与えられたベクトルを量子基底に変換します。
	 * @param referenceVectors
	 * @return
	 */
	public static QuBasis gramSchmidt(Complex[][] referenceVectors) {
		// Each row of referenceVectors is one input vector; the input must be non-empty and
		// square, else null is returned after printing an error.
		int row = referenceVectors.length;
		if (row < 1) {
			DJ.print(new StringBuilder(
					"***** ERROR ***** QuBasis.gramSchmidt(Complex[][] referenceVectors)\n row length (=")
							.append(row).append(") is less than one.").toString());
			return null;
		}
		int col = referenceVectors[0].length;
		if (row != col) {
			DJ.print(new StringBuilder(
					"***** ERROR ***** QuBasis.gramSchmidt(Complex[][] referenceVectors)\n row and col length is not same.\n"
							+ " row length is ").append(row).append(", \n")
									.append(" col length is ")
									.append(col).append(".").toString());
			return null;
		}
	
		// The orthonormalized vectors are written as rows of the new basis matrix.
		QuBasis orthonormalBasis = QuBasis.makeQuBasis(row);
		Complex[][] u = orthonormalBasis.basisMat.getMatrix();

		for (int j = 0; j < col; j++) {
			// Inputs are copied through copyComplex before dividing, so referenceVectors itself is
			// not altered here.
			u[0][j] = referenceVectors[0][j].copyComplex();
		}
		Complex norm = Complex.norm(u[0]);
		for (int j = 0; j < col; j++) {
			u[0][j].div(norm);
		}
		
		for (int i = 1; i < row; i++) {
			// Working copy of input row i from which the projections onto every earlier u[k] are
			// subtracted; its length uses row, which equals col after the square check.
			Complex[] _u = new Complex[row];
			for (int j = 0; j < col; j++) {
				_u[j] = referenceVectors[i][j].copyComplex();
			}
			
			for (int k = 0; k < i; k++) {
				// Projection coefficient of input vector i on the already normalized u[k].
				Complex innPro = Complex.innerProduct(u[k], referenceVectors[i]);
				for (int j = 0; j < col; j++) {
					// uGramSchmidt[i] = u[k] * (u[k] * v[i])
					u[i][j] = u[k][j].product(innPro);
					_u[j].sub(u[i][j]);
				}
			}
			// u[i] = (u[i] - (u[0..i-1] * v[i])) / Norm(u[i] - (u[0..i - 1] * v[i]));
			norm = Complex.norm(_u);
			for (int j = 0; j < col; j++) {
				u[i][j] = _u[j];
				u[i][j].div(norm);
			}
		}
		return orthonormalBasis;
	}
	
	
	public void checkOrthonormal(String label) {
		// Works on a copy from copyMatrix and prints, for the rows, the determinant, each row's
		// inner product and norm, and the inner product of every pair of rows.
		Complex[][] orthonormalArrays = basisMat.copyMatrix();
		DJ.printF(label, orthonormalArrays);
		DJ._print(
				new StringBuilder("行列式|").append(label).append("|がゼロでなければベクトルは独立").toString());
		
		Complex determinant = Complex.determinant(orthonormalArrays);
		DJ.print_(new StringBuilder("|").append(label).append("|").toString(), determinant);
		DJ.printF(new StringBuilder("  |").append(label).append("|").toString(), determinant);
		
		DJ._print("行の内積・ノルムが１ならばその基底は正規化されている");
		int length = orthonormalArrays.length;
		for (int i = 0; i < length; i++) {
			DJ.print(new StringBuilder().append(i).append("行目の内積とノルム").toString());	
			Complex[] uArray = orthonormalArrays[i];
			Complex innPro = Complex.innerProduct(uArray);
			DJ.printF_(new StringBuilder("  innPro(").append(label).append("[").append(i)
					.append("])").toString(), innPro);

			Complex norm = Complex.norm(uArray);
			DJ.printF(new StringBuilder("  norm(").append(label).append("[").append(i)
					.append("])").toString(), norm);
		}

		DJ._print("行と行の内積がゼロならば２つの基底は直交している");
		for (int i = 0; i < length; i++) {
			Complex[] uArray_i = orthonormalArrays[i];
			// Starting k at i + 1 visits each unordered pair of rows once, e.g. 3 rows give pairs
			// (0,1), (0,2), (1,2).
			for (int k = i + 1; k < length; k++) {
				DJ.print_(new StringBuilder().append(i).append("行目と").append(k)
						.append("行目の内積").toString());
				Complex[] uArray_k = orthonormalArrays[k];
				Complex innPro = Complex.innerProduct(uArray_i, uArray_k);
			
				DJ.print_(" ", innPro);
				DJ.printF("  ", innPro);
			}
		}
	}
	
	/**
	 * もし，ベクトルが互いに独立なのか知りたければまず行列式を出力すべき。
	 * 次に直交正規基底か知りたければ各基底の長さ(norm)や直交しているか
	 * (innerProduct)の値を見るべき。
	 * 
	 * @param referenceVectors
	 */
	public static void checkOrthonormal(Complex[][] referenceVectors) {
		DJ.printF("v", referenceVectors);
		DJ.print("行列式|v|がゼロならばベクトルは独立ではない");
		Complex determinant = Complex.determinant(referenceVectors);
		// Stops before any row checks when the determinant comes back null.
		if (determinant == null) return;
		DJ.print_("|v|", determinant);
		DJ.printF("  |v|", determinant);
		
		DJ._print("参照ベクトルの各行の内積・ノルムが１ならばベクトルは正規化されている");
		int length = referenceVectors.length;
		for (int i = 0; i < length; i++) {
			DJ.print(new StringBuilder("参照ベクトルの")
					.append(i).append("行目の内積とノルム").toString());
			
			Complex[] v = referenceVectors[i];
			
			// innPro
			Complex innPro = Complex.innerProduct(v);
			DJ.print_(new StringBuilder("innPro(v[").append(i).append("])").toString(), innPro);
			DJ.printF(new StringBuilder("  innPro(v[").append(i).append("])").toString(), innPro);
			
			// norm
			Complex norm = Complex.norm(v);
			DJ.print_(new StringBuilder("norm(v[").append(i).append("])").toString(), norm);
			DJ.printF(new StringBuilder("  norm(v[").append(i).append("])").toString(), norm);
		}

		DJ._print("参照ベクトルの行と行の内積がゼロならば２つの基底は直交している");
		for (int i = 0; i < length; i++) {
			Complex[] u_i = referenceVectors[i];
			for (int k = i + 1; k < length; k++) {
				DJ.print_(new StringBuilder("参照ベクトルの").append(i).append("行目と")
						.append(k).append("行目の内積").toString());
				Complex[] u_k = referenceVectors[k];
				Complex innPro = Complex.innerProduct(u_i, u_k);
			
				DJ.print_(" ", innPro);
				DJ.printF("  ", innPro);
			}
		}
		
		// ベクトルの直交化
		QuBasis orthonormalVec = QuBasis.gramSchmidt(referenceVectors);
		DJ.printF("u", orthonormalVec);
		Complex[][] orthonormalArrays = orthonormalVec.getBasisMat().getMatrix();
		DJ.print("行列式|u|がゼロならばベクトルは独立ではない");
		determinant = Complex.determinant(orthonormalArrays);
		DJ.print_("|u|", determinant);
		DJ.printF("  |u|", determinant);
		
		DJ._print("行の内積・ノルムが１ならばその基底は正規化されている");
		length = referenceVectors.length;
		for (int i = 0; i < length; i++) {
			DJ.print(new StringBuilder("導出基底の")
					.append(i).append("行目の内積とノルム").toString());	
			Complex[] u = orthonormalArrays[i];
			Complex innPro = Complex.innerProduct(u);
			DJ.print_(new StringBuilder("innPro(u[").append(i).append("])").toString(), innPro);
			DJ.printF(new StringBuilder("  innPro(u[").append(i).append("])").toString(), innPro);
			Complex norm = Complex.norm(u);
			DJ.print_(new StringBuilder("norm(u[").append(i).append("])").toString(), norm);
			DJ.printF(new StringBuilder("  norm(u[").append(i).append("])").toString(), norm);
		}

		DJ._print("行と行の内積がゼロならば２つの基底は直交している");
		for (int i = 0; i < length; i++) {
			Complex[] u_i = orthonormalArrays[i];
			for (int k = i + 1; k < length; k++) {
				DJ.print_(new StringBuilder("導出基底の").append(i).append("行目と")
						.append(k).append("行目の内積").toString());
				Complex[] u_k = orthonormalArrays[k];
				Complex innPro = Complex.innerProduct(u_i, u_k);
			
				DJ.print_(" ", innPro);
				DJ.printF("  ", innPro);
			}
		}
	}
	
	/**
	 * 量子基底@行列の要素が直交正規性を満たしているか判定する
	 */
	public void checkOrthonormal() {
		// 直交性確認用の値を出力
		Complex[][] referenceVectors = basisMat.getMatrix();
		DJ.print("v", referenceVectors);
		DJ.printF("v", referenceVectors);
		DJ.print("行列式|v|がゼロならばベクトルは独立ではない");
		Complex determinant = Complex.determinant(referenceVectors);
		DJ.print_("|v|", determinant);
		DJ.printF("  |v|", determinant);
		
		// ベクトルの直交化
		QuBasis orthonormalVec = QuBasis.gramSchmidt(referenceVectors);
		DJ._print("u", orthonormalVec);
		DJ.printF("u", orthonormalVec);
		Complex[][] orthonormalArrays = orthonormalVec.getBasisMat().getMatrix();
		DJ.print("行列式|u|がゼロならばベクトルは独立ではない");
		determinant = Complex.determinant(orthonormalArrays);
		DJ.print_("|u|", determinant);
		DJ.printF("  |u|", determinant);
		
		DJ._print("行の内積・ノルムが１ならばその基底は正規化されている");
		int length = referenceVectors.length;
		for (int i = 0; i < length; i++) {
			DJ.print(new StringBuilder().append(i).append("行目の内積とノルム").toString());	
			Complex[] u = orthonormalArrays[i];
			Complex innPro = Complex.innerProduct(u);
			DJ.print_(new StringBuilder("innPro(u[").append(i).append("])").toString(), innPro);
			DJ.printF(new StringBuilder("  innPro(u[").append(i).append("])").toString(), innPro);
			Complex norm = Complex.norm(u);
			DJ.print_(new StringBuilder("norm(u[").append(i).append("])").toString(), norm);
			DJ.printF(new StringBuilder("  norm(u[").append(i).append("])").toString(), norm);
		}

		DJ._print("行と行の内積がゼロならば２つの基底は直交している");
		for (int i = 0; i < length; i++) {
			Complex[] u_i = orthonormalArrays[i];
			for (int k = i + 1; k < length; k++) {
				DJ.print_(new StringBuilder().append(i).append("行目と").append(k)
						.append("行目の内積").toString());
				Complex[] u_k = orthonormalArrays[k];
				Complex innPro = Complex.innerProduct(u_i, u_k);
			
				DJ.print_(" ", innPro);
				DJ.printF("  ", innPro);
			}
		}
	}
	
	/**
	 * 測定結果の統計データを返します
	 * @return
	 */
	public int[] getQBCounter() {
		// Per-index counts built up by measurement; null until the first measurement or
		// countQuBasis call.
		return qbCounter;
	}
	
	public QuBit[] getSelectedQuBits() {
		return selectedQuBits;
	}
	
	public int[] getClassicBit() {
		return clBitArray;
	}
	
	public int[] countQuBasis(QuBit targetQuBit, int trialNumber) {
		// Sizes the counters by the column count and replaces any earlier counts, so each call
		// starts from zero; a trialNumber of 0 returns an all-zero array.
		int numOfBasis = basisMat.colNumber();
		qbCounter = new int[numOfBasis];
		selectedQuBits = new QuBit[trialNumber];
		clBitArray = new int[trialNumber];
		for (int i = 0; i < trialNumber; i++) {
			selectedQuBits[i] = measurement(targetQuBit);
			// classicBit is the index that measurement just set; if measurement returned null,
			// this slot repeats the previous index.
			clBitArray[i] = classicBit;
		}
		return qbCounter;
	}
	
	/**
	 * この量子基底でこの量子ビットの状態を測定。
	 * 確率的に選択され、確率の高いものほど選択されやすい。
	 * 乱数 r に対し、確率振幅の二乗の累積和が初めて r 以上になる基底を選ぶ。
	 */
	public QuBit measurement(QuBit targetQuBit) {
		// Requires a state whose amplitude count matches basisMat rows, since basisChang checks it
		// before the cumulative sum.
		int numOfProbAmp = targetQuBit.getProbAmpLength();
		// 基底として表される量子状態が何か調べる
		QuBit paQuBit = basisChang(targetQuBit);
		double paAccum = 0.0;
		int resultQubitNum = QuBit.calcNumOfQuBit(basisMat.rowNumber());
		QuBit resultQubit = new QuBit(resultQubitNum);
		boolean errorCheck = false;
		// One draw in [0, 1) per call, taken from the fixed-seed generator.
		double randomNum = random.nextDouble();
		if (qbCounter == null) {
			// 測定を行う度に初期化されないように、nullチェックを入れている
			qbCounter = new int[numOfProbAmp];
		}

		// Cumulative pick: with squared amplitudes 0.5 and 0.5 and a draw of 0.7, index 0 reaches
		// 0.5 < 0.7, index 1 reaches 1.0 ≥ 0.7, so index 1 is chosen.
		for (int i = 0; i < numOfProbAmp; i++) {
			paAccum += (paQuBit.getProbAmp(i)).square();
			if (randomNum <= paAccum) {
				for (int k = 0; k < numOfProbAmp; k++) {
					// use copy copyComp
					resultQubit.setProbAmp(k, basisMat.copyComp(k, i));
				}
				qbCounter[i]++;
				classicBit = i;
				errorCheck = true;
				break;
			}
		}
		
		// Reached when the squared amplitudes sum to less than the draw, so no index was picked;
		// null is returned and no counter changes.
		if (errorCheck == false) {
			DJ.print("***** ERROR ***** QuBasis.innerProduct(QuBit operand)\n" +
					" basisMat row number is less than one.");
			return null;
		}
		
		return resultQubit;
	}
	
	/**
	 * 量子ビットの基底の変換を行います。
	 * @param operand
	 */
	public QuBit basisChang(QuBit operand) {
		int row = basisMat.rowNumber();
		if (row < 1) {
			DJ.print("***** ERROR ***** QuBasis.basisChang(QuBit operand)\n" +
					" basisMat row number is less than one.");
			return null;
		}
		
		int col = basisMat.colNumber();
		// Rejects a basis with an odd column count, including any 1×1 matrix.
		if (col % 2 != 0) {
			DJ.print(new StringBuilder("***** ERROR ***** QuBasis.basisChang(QuBit operand)\n" +
					" basisMat column number is (").append(col)
					.append(") is not even number.").toString());
			return null;
		}
		
		int probAmpLength = operand.getProbAmpLength();
		if (row != probAmpLength) {
			DJ.print(new StringBuilder("***** ERROR ***** QuBasis.basisChang(QuBit operand)\n"
					+ " Element numbers are not same.\n"
					+ " basisMat row number is ").append(row).append(", \n")
							.append(" ProbAmp length is ").append(probAmpLength).append(".").toString());
			return null;
		}
		
		// Each output amplitude i is the sum over k of element (i, k) of basisMat.conjugate()
		// times input amplitude k.
		CompMat _basisMat = basisMat.conjugate();
		int numOfQuBit = QuBit.calcNumOfQuBit(row);
		QuBit resultQB = new QuBit(numOfQuBit);
		CompVec _product = resultQB.getProbAmp();
		for (int i = 0; i < col; i++) {// i = ket
			for (int k = 0; k < row; k++) {
				Complex conj = _basisMat.getComp(i, k);
				conj.mul(operand.getProbAmp(k));
				// Accumulates in place into the result qubit's own amplitude vector, so resultQB
				// carries the sum when returned.
				_product.getComp(i).add(conj);
			}
		}
		return resultQB;
	}
	

	/**
	 * 基底の変換を行います。
	 * quBitMatは複数の量子ビットを要素の列とした量子ビットの行列です。
	 * @param quBitMat
	 * @return
	 */
	public CompMat basisChang(CompMat quBitMat) {
		// 量子基底を複数の量子ビットに一括して作用させる
		int row = basisMat.rowNumber();
		// Batch form of basisChang: every column of quBitMat is one state, and column j of the
		// result is its re-expressed amplitudes.
		if (row < 1) {
			DJ.print("***** ERROR ***** quBasis.basisChang(CompMat quBitMat)\n" +
					" basisMat row number is less than one.");
			return null;
		}
		
		int col = basisMat.colNumber();
		if (col != row) {
			DJ.print(new StringBuilder("***** ERROR ***** quBasis.basisChang(CompMat quBitMat)\n" +
					" basisMat column number is (").append(col)
					.append(") not equal to row number.").toString());
			return null;
		}
		
		int order = quBitMat.rowNumber();
		// Row count of quBitMat must be a power of two and must also equal the basis order.
		if (!QuBit.checkPowerOfTwo(order)) {
			DJ.print("***** ERROR ***** quBasis.basisChang(CompMat quBitMat)\n" +
					" order of QuBits is not power of two.");
			return null;
		}

		int numOfQuBit = quBitMat.colNumber();
		if (order != row) {
			DJ.print(new StringBuilder("***** ERROR ***** quBasis.basisChang(CompMat quBitMat)\n"
					+ " order of QuBits (").append(order).append(")")
							.append(" is not equal to QuBasis(").append(row)
							.append(")").toString());
			return null;
		}
		
		CompMat _basisMat = basisMat.conjugate();
		CompMat resultQBMat = new  CompMat(col, numOfQuBit);

		for (int i = 0; i < col; i++) {// i = ket
			for (int j = 0; j < numOfQuBit; j++) {
				for (int k = 0; k < order; k++) {
					// use copy copyComp
					Complex conj = _basisMat.copyComp(i, k);
					conj.mul(quBitMat.getComp(k, j));
					Complex val = resultQBMat.getComp(i, j);
					val.add(conj);
				}
			}
		}

		return resultQBMat;
	}

	/**
	 * 二つのQuBasisを相互作用させます(テンソル積)。
	 * @param operandBasis
	 * @return
	 */
	public QuBasis interactQuBasis(QuBasis operandBasis) {
		// Kronecker product: entry (i0, j0) of this matrix times the whole operand fills the block
		// starting at row i0·row1, column j0·col1.
		int row0 = basisMat.rowNumber();
		int col0 = basisMat.colNumber();
		CompMat operandMat = operandBasis.basisMat;
		int row1 = operandMat.rowNumber();
		int col1 = operandMat.colNumber();
		int row = row0 * row1;
		int numOfQuBit = QuBit.calcNumOfQuBit(row);
		QuBasis interactedBasis = new QuBasis(numOfQuBit);
		for (int i0 = 0; i0 < row0; i0++) {
			for (int j0 = 0; j0 < col0; j0++) {
				for (int i1 = 0; i1 < row1; i1++) {
					for (int j1 = 0; j1 < col1; j1++) {
						// For two 2×2 bases, i0=1, i1=1, j0=0, j1=1 land at row 3, column 1 of the
						// 4×4 result.
						int i = i0 * row1 + i1;
						int j = j0 * col1 + j1;
						// copyComp keeps this basis unchanged when the element is multiplied.
						Complex element = basisMat.copyComp(i0, j0);
						element.mul(operandMat.getComp(i1, j1));
						interactedBasis.setElement(i, j, element);
					}
				}
			}
		}
		return interactedBasis;
	}

	private String getSpace(int size) {
		StringBuilder space = new StringBuilder();
		for (int i = 0; i < size; i++) {
			space.append(" ");
		}

		return space.toString();
	}

	@Override
	public String toString() {
		int row = basisMat.rowNumber();
		int col = basisMat.colNumber();
		
		int[] maxWide = new int[col];
		for (int j = 0; j < col; j++) {
			// Every column is at least 5 characters wide, even when all its entries are shorter.
			maxWide[j] = 5;
		}
		
		String[][] buf = new String[row][col];
		int[][] wides = new int[row][col];
		
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				String text = basisMat.getComp(i, j).toString();
				// A non-negative real part gets a leading space so its digits line up under
				// negative entries carrying a minus sign.
				if (basisMat.getReal(i, j) >= 0) {
					buf[i][j] = " ".concat(text);
					wides[i][j] = text.length() + 1;
				}
				else {
					buf[i][j] = text;
					wides[i][j] = text.length();
				}
				if (wides[i][j] > maxWide[j]) {
					maxWide[j] = wides[i][j];
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		String filler = "│";
		int gap = filler.length();
		// Border width starts with the first column and adds gap + 1 plus the width for every
		// later column.
		int spaces = maxWide[0];
		for (int j = 1; j < col; j++) {
			spaces = spaces + gap + 1 + maxWide[j];
		}
		sb.append("┌").append(getSpace(spaces)).append("┐\n");
		for (int i = 0; i < row; i++) {
			sb.append('│');
			for (int j = 0; j < col; j++) {
				sb.append(buf[i][j]);
				// Pads each cell to its column's widest entry, then appends a separator after it.
				sb.append(getSpace(maxWide[j] - wides[i][j])).append(filler);
			}
			int index = sb.length();
			// Replaces the trailing separator of the row with a closing bar and a newline.
			sb.replace(index - gap, index, "│\n");
		}
		sb.append("└").append(getSpace(spaces)).append("┘");
		return sb.toString();
	}

	/**
	 * Same boxed layout as toString, but cells use Complex.toFormat and the text starts with an
	 * "F" line.
	 */
	public String toFormat() {
		int row = basisMat.rowNumber();
		int col = basisMat.colNumber();

		int[] maxWide = new int[col];
		for (int j = 0; j < col; j++) {
			maxWide[j] = 5;
		}

		String[][] buf = new String[row][col];
		int[][] wides = new int[row][col];

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				String text = basisMat.getComp(i, j).toFormat();
				if (basisMat.getReal(i, j) >= 0) {
					buf[i][j] = " ".concat(text);
					wides[i][j] = text.length() + 1;
				}
				else {
					buf[i][j] = text;
					wides[i][j] = text.length();
				}
				if (wides[i][j] > maxWide[j]) {
					maxWide[j] = wides[i][j];
				}
			}
		}

		StringBuilder sb = new StringBuilder("F\n");
		String filler = "│";
		int gap = filler.length();
		int spaces = maxWide[0];
		for (int j = 1; j < col; j++) {
			spaces = spaces + gap + 1 + maxWide[j];
		}
		sb.append("┌").append(getSpace(spaces)).append("┐\n");
		for (int i = 0; i < row; i++) {
			sb.append('│');
			for (int j = 0; j < col; j++) {
				sb.append(buf[i][j]);
				sb.append(getSpace(maxWide[j] - wides[i][j])).append(filler);
			}
			int index = sb.length();
			sb.replace(index - gap, index, "│\n");
		}
		sb.append("└").append(getSpace(spaces)).append("┘");
		return sb.toString();
	}
	
	public String toString(String label) {
		String str = toString();
		// String.valueOf prints "null" for a null label; the label sits on its own line above the
		// table.
		return new StringBuilder(String.valueOf(label)).append("\n").append(str).toString();
	}
	
	public String toFormat(String label) {
		String str = toFormat();
		// Unlike toString(label), joins label and table with a colon, and the table itself begins
		// with the "F" line.
		return new StringBuilder(String.valueOf(label)).append(":").append(str).toString();
	}
}
