/*
 * Applies max(0, u) element by element through DJ, with derivative one for positive input and zero
 * otherwise, including at u = 0.
 */
package active;

import util.DJ;

/** ReLU関数 y = max(0, u)。 */
public class ReLU implements Active {

	@Override
	public void forward(double[] u, double[] y) {
		for (int i = 0; i < u.length; i++) {
			y[i] = DJ.reLU(u[i]);
		}
	}

	@Override
	public double derivative(double u, double y) {
		return u > 0.0 ? 1.0 : 0.0;
	}
}
