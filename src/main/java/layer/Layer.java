package layer;

/**
 * ニューラルネットの層の共通部分。
 * 順伝播・逆伝播・パラメータ更新の３つの処理と、勾配降下法の型を持つ。
 */
public abstract class Layer {

	/** 順伝播の計算を実行する。 */
	public abstract void forward();

	/** 逆伝播の計算を実行し、勾配を蓄積する。 */
	public abstract void backward();

	/** 蓄積した勾配でパラメータを更新する。 */
	public abstract void update();


	/**
	 * 勾配降下法（SGD, AdaGradなど）の共通の型。
	 * 蓄積した勾配でパラメータを更新し、勾配をクリアする。
	 */
	abstract class GradientDescent {
		abstract void descent();
	}
}
