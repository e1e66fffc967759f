/*
 * Fully connected layer computing y = f(Wx + b), with the activation function loaded by class name
 * and an inner SGD or AdaGrad object that updates the weights. Calls go initialize first, then
 * forward, one backward overload (with teacher c on the output layer, with the shared dEdY
 * elsewhere), and update after one or more backward calls. Layers are chained by sharing arrays:
 * setX can take the previous layer's y, and getdEdX serves as the previous layer's dEdY. Gradients
 * add up across backward calls until update applies and clears them.
 */
package layer;

import java.util.Random;

import active.Active;

import util.DJ;

/**
 * 全結合の線形層 y = f(Wx + b)。
 * 入出力の配列は参照で受け渡す：getX/getY/getC/getE/getdEdXは層の配列そのものを返し、
 * setX/setdEdYで前後の層の配列をそのまま使う。
 * 勾配はbackwardのたびに蓄積し、updateで係数に反映してクリアする。
 */
public class LinearLayer extends Layer {

	// ノード数
	protected final int inNodeNum;
	protected final int outNodeNum;

	// 学習係数と初期値の係数
	protected double eta;
	protected double initialCoef;

	// 活性化関数と勾配降下法
	protected Active active;
	protected GradientDescent gradientDescent;

	// 入力（前の層の出力を参照で共有できる）
	protected double[] x;
	// 内積＋バイアス
	protected final double[] u;
	// 出力
	protected final double[] y;
	// 教師（正解）
	protected final double[] c;
	// 出力層の誤差 e = y - c
	protected final double[] e;
	// dE/du（誤差逆伝播のdelta）
	protected final double[] delta;
	// dE/dX（前の層のdEdYになる）
	protected final double[] dEdX;
	// dE/dY（次の層のdEdXを参照で共有する）
	protected double[] dEdY;

	// ウエイト w[出力ノード][入力ノード] とバイアス
	protected double[][] w;
	protected double[] b;

	// 勾配の合計
	protected final double[][] dEdW_sum;
	protected final double[] dEdB_sum;

	// AdaGradの勾配の２乗の合計
	protected final double[][] hWeight;
	protected final double[] hBias;


	/*
	 * Constructor
	 */

	public LinearLayer(int inNodeNum, int outNodeNum) {
		this.inNodeNum = inNodeNum;
		this.outNodeNum = outNodeNum;

		// x starts as the layer's own array but setX can replace it with another layer's output
		// array.
		x = new double[inNodeNum];
		u = new double[outNodeNum];
		y = new double[outNodeNum];
		c = new double[outNodeNum];
		e = new double[outNodeNum];
		delta = new double[outNodeNum];
		dEdX = new double[inNodeNum];

		w = new double[outNodeNum][inNodeNum];
		b = new double[outNodeNum];
		dEdW_sum = new double[outNodeNum][inNodeNum];
		dEdB_sum = new double[outNodeNum];
		hWeight = new double[outNodeNum][inNodeNum];
		hBias = new double[outNodeNum];
	}


	/*
	 * Initializer
	 */

	/**
	 * 層を初期化する。
	 * @param eta 学習係数
	 * @param initialCoef ウエイトとバイアスの初期値（正規乱数）の係数
	 * @param activeClassName 活性化関数のクラス名（"active.Sigmoid"など）
	 * @param gradientDescentType 勾配降下法　1:AdaGrad, その他:SGD
	 */
	public void initialize(double eta, double initialCoef, String activeClassName, int gradientDescentType) {
		this.eta = eta;
		this.initialCoef = initialCoef;

		// 活性化関数をクラス名から生成する。
		try {
			// The class needs a public no-argument constructor; any reflective failure becomes an
			// IllegalArgumentException naming the class.
			active = (Active) Class.forName(activeClassName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("LinearLayer.initialize(): " + activeClassName, ex);
		}

		// ウエイトとバイアスを乱数で初期化する。
		Random randum = DJ.getRandom();
		for (int i = 0; i < outNodeNum; i++) {
			for (int j = 0; j < inNodeNum; j++) {
				w[i][j] = initialCoef * randum.nextGaussian();
				// The AdaGrad sums start at 1e-8 rather than zero so the square root in descent
				// never divides zero by zero.
				hWeight[i][j] = 1e-8d;
			}
			b[i] = initialCoef * randum.nextGaussian();
			hBias[i] = 1e-8d;
		}

		// 勾配降下法のインスタンスを取得する。
		switch (gradientDescentType) {
		case 1:
			gradientDescent = this.new AdaGrad();
			break;
		default:
			gradientDescent = this.new SGD();
		}
	}


	/*
	 * ゲッター・セッター（配列は参照で受け渡す）
	 */

	public double[] getX() {return x;}
	/**
	 * Replaces the reference, so forward reads whatever the caller later writes into that array.
	 */
	public void setX(double[] x) {this.x = x;}
	public double[] getY() {return y;}
	public double[] getC() {return c;}
	public double[] getE() {return e;}
	public double[] getdEdX() {return dEdX;}
	/**
	 * dEdY stays null until set, so the no-argument backward needs this call first.
	 */
	public void setdEdY(double[] dEdY) {this.dEdY = dEdY;}
	public double[][] getW() {return w;}
	public double[] getB() {return b;}


	/*
	 * 順伝播・逆伝播・更新
	 */

	/** y = f(Wx + b) */
	@Override
	public void forward() {
		// u must be filled before active.forward, since activations such as SoftMax read every u
		// at once.
		for (int i = 0; i < outNodeNum; i++) {
			double sum = b[i];
			for (int j = 0; j < inNodeNum; j++) {
				sum += w[i][j] * x[j];
			}
			u[i] = sum;
		}
		active.forward(u, y);
	}

	/**
	 * 出力層の逆伝播。誤差 e = y - c を求めて勾配を蓄積する。
	 * （恒等関数なら二乗誤差、SoftMaxなら交差エントロピー誤差の勾配になる）
	 */
	public void backward(double[] c) {
		// e is computed from the y left by the latest forward, so forward must run first on the
		// same input.
		for (int i = 0; i < outNodeNum; i++) {
			e[i] = y[i] - c[i];
			delta[i] = e[i] * active.derivative(u[i], y[i]);
		}
		accumulate();
	}

	/** 中間層の逆伝播。次の層から受け取ったdEdYで勾配を蓄積する。 */
	@Override
	public void backward() {
		for (int i = 0; i < outNodeNum; i++) {
			delta[i] = dEdY[i] * active.derivative(u[i], y[i]);
		}
		accumulate();
	}

	/** deltaからウエイトとバイアスの勾配を蓄積し、dEdXを計算する。 */
	protected void accumulate() {
		// dEdX is rebuilt per call, unlike the weight and bias sums, which keep adding until
		// update.
		for (int j = 0; j < inNodeNum; j++) {
			dEdX[j] = 0.0;
		}
		for (int i = 0; i < outNodeNum; i++) {
			dEdB_sum[i] += delta[i];
			for (int j = 0; j < inNodeNum; j++) {
				dEdW_sum[i][j] += delta[i] * x[j];
				// dEdX uses the weights before update changes them, matching the forward pass that
				// produced delta.
				dEdX[j] += delta[i] * w[i][j];
			}
		}
	}

	/** 蓄積した勾配でウエイトとバイアスを更新する。 */
	@Override
	public void update() {
		// Runs the descent chosen in initialize; calling it before initialize fails because
		// gradientDescent is still null.
		gradientDescent.descent();
	}


	/*
	 * 確率的勾配降下法(SGD)
	 */

	class SGD extends GradientDescent {
		@Override
		void descent() {
			// Plain step w -= eta * sum; the sums are zeroed right after use so the next batch
			// starts fresh.
			for (int i = 0; i < outNodeNum; i++) {
				b[i] -= eta * dEdB_sum[i];
				dEdB_sum[i] = 0d;
				for (int j = 0; j < inNodeNum; j++) {
					w[i][j] -= eta * dEdW_sum[i][j];
					dEdW_sum[i][j] = 0d;
				}
			}
		}
	}


	/*
	 * AdaGrad
	 */

	class AdaGrad extends GradientDescent {
		@Override
		void descent() {
			for (int i = 0; i < outNodeNum; i++) {
				// The squared sum grows before the step, so the first step is about eta in size: a
				// gradient of 0.5 gives h ≈ 0.25, sqrt 0.5, step eta * 0.5 / 0.5 = eta.
				hBias[i] += dEdB_sum[i] * dEdB_sum[i];
				b[i] -= eta / Math.sqrt(hBias[i]) * dEdB_sum[i];
				dEdB_sum[i] = 0d;
				for (int j = 0; j < inNodeNum; j++) {
					hWeight[i][j] += dEdW_sum[i][j] * dEdW_sum[i][j];
					w[i][j] -= eta / Math.sqrt(hWeight[i][j]) * dEdW_sum[i][j];
					dEdW_sum[i][j] = 0d;
				}
			}
		}
	}
}
