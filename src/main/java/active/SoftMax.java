/*
 * Normalises exponentials of the inputs into positive outputs that add up to one.
 */
package active;

/**
 * ソフトマックス関数 y[i] = exp(u[i]) / Σexp(u[j])。出力の和は１になる。
 * 交差エントロピー誤差（DJ.getEntropyError）と組にして出力層で使うので、
 * 出力層のdeltaはそのまま y - c になる（係数は１）。
 */
public class SoftMax implements Active {

	@Override
	public void forward(double[] u, double[] y) {
		// 桁あふれを防ぐため、最大値を引いてからexpをとる。
		double max = u[0];
		// u[0] seeds the maximum, so u needs at least one element; e.g. u = {1000, 1000} gives
		// exp(0) twice and y = {0.5, 0.5} instead of overflowing to infinity.
		for (int i = 1; i < u.length; i++) {
			max = Math.max(max, u[i]);
		}
		double sum = 0.0;
		for (int i = 0; i < u.length; i++) {
			y[i] = Math.exp(u[i] - max);
			sum += y[i];
		}
		for (int i = 0; i < u.length; i++) {
			y[i] /= sum;
		}
	}

	@Override
	public double derivative(double u, double y) {
		return 1.0;
	}
}
