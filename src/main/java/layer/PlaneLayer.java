/*
 * Base for layers whose signals are per-plane 2D arrays kept in lists, one entry per plane. Only
 * the input size is set here; subclasses fill the output size and the output and gradient lists.
 * Layers connect by sharing lists, passing a previous layer's yList through set_xList and a next
 * layer's dEdXList through set_dEdYList.
 */
package layer;

import java.util.ArrayList;

/**
 * ２次元配列（画像）を扱う層。
 * 入出力と誤差は、フィルタ（プレーン）ごとの２次元配列のリストで持つ。
 */
public abstract class PlaneLayer extends Layer {

	// 入力と出力の２次元配列の大きさ
	protected int inNodeRow, inNodeCol;
	protected int outNodeRow, outNodeCol;

	// プレーンごとの入力、出力、dEdX、dEdY
	protected ArrayList<double[][]> xList = new ArrayList<double[][]>();
	protected ArrayList<double[][]> yList = new ArrayList<double[][]>();
	protected ArrayList<double[][]> dEdXList = new ArrayList<double[][]>();
	protected ArrayList<double[][]> dEdYList = new ArrayList<double[][]>();


	/*
	 * Constructor
	 */

	public PlaneLayer(int inNodeRow, int inNodeCol) {
		this.inNodeRow = inNodeRow;
		this.inNodeCol = inNodeCol;
	}


	/*
	 * ゲッター・セッター（配列は参照で受け渡す）
	 */

	public ArrayList<double[][]> get_xList() {return xList;}
	public ArrayList<double[][]> get_yList() {return yList;}
	public ArrayList<double[][]> get_dEdXList() {return dEdXList;}
	public ArrayList<double[][]> get_dEdYList() {return dEdYList;}

	/**
	 * Swaps the list reference, so this layer then reads the other layer's arrays directly.
	 */
	public void set_xList(ArrayList<double[][]> xList) {this.xList = xList;}
	public void set_dEdYList(ArrayList<double[][]> dEdYList) {this.dEdYList = dEdYList;}
}
