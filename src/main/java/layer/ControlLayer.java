package layer;

import java.util.Arrays;

/**
 * 制御系の学習に使う全結合の線形層。
 * 出力層の誤差は、この層の出力ではなく制御対象の応答 s と教師 c の差 e = s - c で与える。
 * 学習済みの係数を読み込む setW/setB と、係数はそのままで信号だけを０に戻す clear を持つ。
 */
public class ControlLayer extends LinearLayer {

	public ControlLayer(int inNodeNum, int outNodeNum) {
		super(inNodeNum, outNodeNum);
	}

	/**
	 * 出力層の逆伝播。制御対象の応答 s と教師 c の誤差 e = s - c を求めて勾配を蓄積する。
	 * @param c 教師（目標値）
	 * @param s 制御対象の応答
	 */
	public void backward(double[] c, double[] s) {
		for (int i = 0; i < outNodeNum; i++) {
			e[i] = s[i] - c[i];
			delta[i] = e[i] * active.derivative(u[i], y[i]);
		}
		accumulate();
	}

	/** ウエイト w[出力ノード][入力ノード] に値を写す。 */
	public void setW(double[][] w) {
		for (int i = 0; i < outNodeNum; i++) {
			System.arraycopy(w[i], 0, this.w[i], 0, inNodeNum);
		}
	}

	/** バイアスに値を写す。 */
	public void setB(double[] b) {
		System.arraycopy(b, 0, this.b, 0, outNodeNum);
	}

	/** 入出力・誤差・勾配の信号をその場で０にする（ウエイトとバイアスはそのまま）。 */
	public void clear() {
		Arrays.fill(x, 0.0);
		Arrays.fill(u, 0.0);
		Arrays.fill(y, 0.0);
		Arrays.fill(c, 0.0);
		Arrays.fill(e, 0.0);
		Arrays.fill(delta, 0.0);
		Arrays.fill(dEdX, 0.0);
	}

}
