/*
 * Outputs one for strictly positive input and zero otherwise, so u = 0 maps to 0.
 */
package active;

/**
 * ステップ関数 y = (u > 0) ? 1 : 0。
 * 微分は０になって学習できないので、パーセプトロンと同じく誤差をそのまま逆伝播させる（係数は１）。
 */
public class Step implements Active {

	@Override
	public void forward(double[] u, double[] y) {
		for (int i = 0; i < u.length; i++) {
			y[i] = u[i] > 0.0 ? 1.0 : 0.0;
		}
	}

	@Override
	public double derivative(double u, double y) {
		// A constant one lets the error pass back unchanged even though the true slope is zero.
		return 1.0;
	}
}
