/*
 * Applies the logistic function per element; the derivative comes from the output alone, e.g. y =
 * 0.5 gives 0.25.
 */
package active;

import util.DJ;

/** シグモイド関数 y = 1 / (1 + exp(-u))。 */
public class Sigmoid implements Active {

	@Override
	public void forward(double[] u, double[] y) {
		for (int i = 0; i < u.length; i++) {
			y[i] = DJ.sigmoid(u[i]);
		}
	}

	@Override
	public double derivative(double u, double y) {
		return y * (1.0 - y);
	}
}
