package active;

/**
 * 活性化関数の共通の型。
 * LinearLayerは、initializeで与えられたクラス名（"active.Sigmoid"など）からインスタンスを作る。
 */
public interface Active {

	/** 内積＋バイアス u から出力 y を計算する。 */
	void forward(double[] u, double[] y);

	/**
	 * 出力の誤差に掛ける係数 dy/du。
	 * 出力層ではe = y - cに掛けて、誤差逆伝播のdeltaを得る。
	 */
	double derivative(double u, double y);
}
