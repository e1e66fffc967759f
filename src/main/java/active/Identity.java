/*
 * Copies each input unchanged to the output and reports a constant derivative of one.
 */
package active;

/** 恒等関数 y = u。二乗誤差の出力層で使う。 */
public class Identity implements Active {

	@Override
	public void forward(double[] u, double[] y) {
		System.arraycopy(u, 0, y, 0, u.length);
	}

	@Override
	public double derivative(double u, double y) {
		return 1.0;
	}
}
