/*
 * Max-pools each plane over non-overlapping windows of a zero-padded input, storing in forward
 * where each maximum came from. Backward routes each output gradient to that one input cell and
 * zeroes the rest, so forward must run before backward. initialize must run before either to size
 * the outputs and fill the lists, and the input list comes from set_xList.
 */
package layer;

/**
 * マックス・プーリング層。
 * 入力の各プレーン（周囲にpadding幅のゼロを足したもの）を重ならない枠に分け、枠ごとの最大値を出力する。
 * 逆伝播では、最大値をとったセルにだけdEdYを戻す。学習するパラメータはない。
 */
public class PoolingLayer extends PlaneLayer {

	private int filterNum;
	private int padding;
	private int poolingHight, poolingWidth;

	// 出力ごとに最大値をとった入力セルの位置（パディング上のときは-1）
	private int[][][] maxRow, maxCol;


	/*
	 * Constructor
	 */

	public PoolingLayer(int inputNodeRow, int inputNodeCol) {
		super(inputNodeRow, inputNodeCol);
	}


	/*
	 * Initializer
	 */

	public void initialize(int filterNum, int padding, int poolingHight, int poolingWidth) {
		this.filterNum = filterNum;
		this.padding = padding;
		this.poolingHight = poolingHight;
		this.poolingWidth = poolingWidth;

		// Integer division drops leftover rows and columns; e.g. 5 rows, padding 0, window 2 gives
		// 2 output rows and row 4 is never read.
		outNodeRow = (inNodeRow + padding * 2) / poolingHight;
		outNodeCol = (inNodeCol + padding * 2) / poolingWidth;

		maxRow = new int[filterNum][outNodeRow][outNodeCol];
		maxCol = new int[filterNum][outNodeRow][outNodeCol];

		// 出力、dEdX、dEdYの配列をプレーンごとに作る（入力xListは前の層のyListを受け取る）。
		for (int k = 0; k < filterNum; k++) {
			yList.add(new double[outNodeRow][outNodeCol]);
			dEdXList.add(new double[inNodeRow][inNodeCol]);
			dEdYList.add(new double[outNodeRow][outNodeCol]);
		}
	}


	/*
	 * 順伝播・逆伝播
	 */

	@Override
	public void forward() {
		for (int k = 0; k < filterNum; k++) {
			double[][] x = xList.get(k);
			double[][] y = yList.get(k);
			for (int i = 0; i < outNodeRow; i++) {
				for (int j = 0; j < outNodeCol; j++) {
					// Starting at negative infinity makes the first window cell always set the
					// recorded position.
					double max = Double.NEGATIVE_INFINITY;
					for (int m = 0; m < poolingHight; m++) {
						for (int n = 0; n < poolingWidth; n++) {
							int p = i * poolingHight + m - padding;
							int q = j * poolingWidth + n - padding;
							boolean inside = p >= 0 && p < inNodeRow && q >= 0 && q < inNodeCol;
							// パディング部分の値はゼロ
							double value = inside ? x[p][q] : 0d;
							// Strict comparison keeps the first maximum in scan order on ties,
							// including ties with padding zeros.
							if (value > max) {
								max = value;
								// A padding cell that wins records row -1, which backward uses to
								// skip it; the column is stored regardless.
								maxRow[k][i][j] = inside ? p : -1;
								maxCol[k][i][j] = q;
							}
						}
					}
					y[i][j] = max;
				}
			}
		}
	}

	@Override
	public void backward() {
		for (int k = 0; k < filterNum; k++) {
			double[][] dEdX = dEdXList.get(k);
			double[][] dEdY = dEdYList.get(k);
			// 最大値をとらなかったセルの勾配はゼロ
			for (int p = 0; p < inNodeRow; p++) {
				for (int q = 0; q < inNodeCol; q++) {
					// Clearing is needed because only winning cells are written below and the
					// arrays are reused between calls.
					dEdX[p][q] = 0d;
				}
			}
			for (int i = 0; i < outNodeRow; i++) {
				for (int j = 0; j < outNodeCol; j++) {
					if (maxRow[k][i][j] >= 0) {
						// Windows do not overlap, so each input cell gets at most one assignment
						// and no summing is needed.
						dEdX[maxRow[k][i][j]][maxCol[k][i][j]] = dEdY[i][j];
					}
				}
			}
		}
	}

	/** 学習するパラメータはない。 */
	@Override
	public void update() {
	}
}
