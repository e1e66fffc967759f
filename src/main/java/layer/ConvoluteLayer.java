/*
 * Implements a convolution layer made of filterNum filters, each sliding a filterHight by
 * filterWidth kernel over one 2D input with a fixed stride, adding a bias and applying ReLU.
 * initialize must run before forward, backward or update: it sets the output size, builds and
 * seeds every filter, and puts each filter's own arrays into the inherited xList, yList, dEdXList
 * and dEdYList. Every filter is handed the same input array, so one write to it feeds them all.
 * forward fills each filter's y, backward adds to weight and bias gradient sums and rebuilds dEdX,
 * and update applies SGD or AdaGrad and clears those sums, so gradients from several backward
 * calls pile up until update.
 */
package layer;

import java.util.ArrayList;
import java.util.Random;

import util.DJ;

public class ConvoluteLayer extends PlaneLayer {
	/*
	 * ここでの入力は、２次元配列の画像をそのまま取り扱う。２次元配列は、rowCol展開された状態のものを持つ。ピクセル数は、rowColの積になる。
	 */

	private double eta;
	private double initialCoef;
	private Random randum;
	private int filterNum;

	private final ArrayList<Filter> filterList = new ArrayList<Filter>();
	private ArrayList<double[][]> filterWeightList = new ArrayList<double[][]>();


	/*
	 * Constructor
	 */

	public ConvoluteLayer(int inputNodeRow, int inputNodeCol) {
		super(inputNodeRow, inputNodeCol);
	}


	/*
	 * Initializer
	 */

	public void initialize(
			double eta,
			double initialCoef,
			int filterNum,
			int filterHight,
			int filterWidth,
			int filterStride,
			int gradientDescentType) {

		this.eta = eta;
		this.initialCoef = initialCoef;
		this.filterNum = filterNum;
		
		// フィルターの出力数座標(outNodeRow, outNodeCol)の値を計算する。
		outNodeRow = (inNodeRow - filterHight) / filterStride + 1;
		// Integer division drops any last columns a full stride cannot reach; for example, input
		// width 28, filter width 5 and stride 2 give (28-5)/2+1 = 12. Both sizes must be set here
		// before any Filter is built, because its constructor sizes u, y and dEdY from them.
		outNodeCol = (inNodeCol - filterWidth) / filterStride + 1;
		
		// 乱数ジェネレータを取得する。
		randum = DJ.getRandom();
		
		// 入力Ｘは、画像そのものの配列。
		double[][] x = new double[inNodeRow][inNodeCol];

		// フィルターインスタンスを複数生成し、リストに入れておく。
		for(int i=0; i<filterNum; i++){
			// フィルターを作成する。
			Filter filter = new Filter(filterHight,filterWidth,filterStride);
			// Filters draw their weights one after another from the single Random, so filter k's
			// starting weights depend on how many draws came before it.
			filter.initialize(gradientDescentType);
			filterList.add(filter);

			/**
			 * 入力値（要は指定されたピクセル数の画像）
			 */
			filter.setX(x);
			// The same x instance goes into the list once per filter, so xList holds filterNum
			// references to one array.
			xList.add(filter.getX());

			/**
			 * 出力値配列
			 */
			yList.add(filter.getY());

			/**
			 * dEdX配列は、inNodeRow x inNodeColの2次元配列
			 */
			dEdXList.add(filter.get_dEdX());

			/**
			 * dEdY配列
			 */
			dEdYList.add(filter.get_dEdY());

			/**
			 * ウエイト係数を保存しておく。
			 */
			filterWeightList.add(filter.getFilterWeight());
		}
	}

	/**
	 * Entry k becomes filter k's dEdY array, so backward reads these arrays directly; the list
	 * must not be longer than the number of filters, or get(k) throws.
	 */
	@Override
	public void set_dEdYList(ArrayList<double[][]> dEdYList) {
		this.dEdYList = dEdYList;
		for (int k = 0; k < dEdYList.size(); k++) {
			filterList.get(k).set_dEdY(dEdYList.get(k));
		}
	}

	/**
	 * The list holds the filters' live weight arrays, and descent changes them in place, so
	 * readers see the trained values.
	 */
	public ArrayList<double[][]> getFilterWeightList() {
		return filterWeightList;
	}

	/**
	 * Swaps in new arrays by reference; descent then updates the given arrays themselves.
	 */
	public void setFilterWeightList(ArrayList<double[][]> filterWeightList) {
		this.filterWeightList = filterWeightList;
		for (int k = 0; k < filterWeightList.size(); k++) {
			filterList.get(k).setFilterWeight(filterWeightList.get(k));
		}
	}

	
	/*
	 * 順伝播・逆伝播の計算を実行する。
	 */
	
	@Override
	public void forward(){
		// Reads the shared input, so x must hold the current image before this runs.
		for(int i=0; i<filterNum; i++){
			filterList.get(i).calcuOutput();
		}
	}
	
	@Override
	public void backward(){
		// Uses u from the latest forward, so forward must run on the same input first.
		for(int i=0; i<filterNum; i++){
			filterList.get(i).calcuGradient();
		}
	}
	
	@Override
	public void update(){
		for(int i=0; i<filterNum; i++){
			// Each filter's descent also resets its gradient sums to zero.
			filterList.get(i).gradientDescent.descent();
		}
	}
	


	/*
	 * Processor
	 */

	class Filter {

		// 配列の大きさ
		private final int filterHight, filterWidth, filterStride;
		// 入力値
		private double[][] x;
		// 出力値
		private double[][] y;
		// ウエイトパラメータ
		private double[][] filterWeight;
		// バイアスパラメータ
		private double filterBias;
		// 内積計算結果+バイアス
		private final double[][] u;

		// dEdX、dEdY計算結果
		private double[][] dEdX;
		/**
		 * Replaced by set_dEdY, so after set_dEdYList this points at the caller's array and not
		 * the one made in the constructor.
		 */
		private double[][] dEdY;

		// dEdWの合計
		private final double[][] dEdW_sum;
		// dEdBの合計
		private double dEdB_sum;

		// hWeightの合計
		private final double[][] hWeight;
		// hBiasの合計
		private double hBias;

		// 勾配降下法のインスタンス
		private Layer.GradientDescent gradientDescent;


		/*
		 * コンストラクター
		 */

		public Filter(int filterHight, int filterWidth, int filterStride) {
			this.filterHight = filterHight;
			this.filterWidth = filterWidth;
			this.filterStride = filterStride;

			// Weights and bias stay zero until initialize fills them.
			filterWeight = new double[filterHight][filterWidth];
			filterBias = 0d;

			// u keeps the value before ReLU so that backward can tell which outputs passed
			// gradient.
			u = new double[ConvoluteLayer.this.outNodeRow][ConvoluteLayer.this.outNodeCol];
			y = new double[ConvoluteLayer.this.outNodeRow][ConvoluteLayer.this.outNodeCol];

			// dEdX covers the whole input, because every input pixel can sit under some window.
			dEdX = new double[ConvoluteLayer.this.inNodeRow][ConvoluteLayer.this.inNodeCol];
			dEdY = new double[ConvoluteLayer.this.outNodeRow][ConvoluteLayer.this.outNodeCol];

			// These sums outlive backward and are cleared only in descent.
			dEdW_sum = new double[filterHight][filterWidth];
			dEdB_sum = 0d;

			hWeight = new double[filterHight][filterWidth];
			hBias = 0d;
		}


		/*
		 * 初期化。フィルターのウエイトを乱数で初期化する。
		 */

		public void initialize(int gradientDescentType){
			/*
			 * フィルターの初期化（バイアスは行ごとに引き直される）
			 */
			for (int i = 0; i < filterHight; i++) {
				for (int j = 0; j < filterWidth; j++) {
					// Each weight is a normal draw scaled by initialCoef, so it has mean 0 and
					// standard deviation initialCoef.
					filterWeight[i][j] = ConvoluteLayer.this.initialCoef * ConvoluteLayer.this.randum.nextGaussian();
					// Starting AdaGrad's sum at 1e-8 keeps its first square root above zero.
					hWeight[i][j] = 1e-8d;
				}
				// The bias is drawn again on every row, so only the last row's draw stays; with
				// filterHight 0 the bias remains 0.
				filterBias = ConvoluteLayer.this.initialCoef * ConvoluteLayer.this.randum.nextGaussian();
				hBias = 1e-8d;
			}
			
			/*
			 * 勾配降下法(GradientDescent)のインスタンスを取得する。
			 */
			switch(gradientDescentType){
			// Type 1 picks AdaGrad and any other value picks SGD.
			case 1:
				gradientDescent = this.new AdaGrad();
				break;
			default:
				gradientDescent = this.new SGD();
			}
		}


		/*
		 * ゲッター・セッター
		 */

		public double[][] getX(){return x;}
		/**
		 * Stores the reference and does not copy it; in initialize every filter gets the same
		 * array.
		 */
		public void setX(double[][] x){this.x = x;}
		public double[][] getY(){return y;}
		public void setY(double[][] y){this.y = y;}

		public double[][] getFilterWeight(){return filterWeight;}
		public void setFilterWeight(double[][] filterWeight){this.filterWeight = filterWeight;}

		public double[][] get_dEdX(){return dEdX;}
		public void set_dEdX(double[][] dEdX){this.dEdX = dEdX;}
		public double[][] get_dEdY(){return dEdY;}
		public void set_dEdY(double[][] dEdY){this.dEdY = dEdY;}


		/*
		 * プロセッサー
		 */

		/*
		 * 出力を計算する。
		 */

		private void calcuOutput(){
			// Output (i, j) reads the window whose top-left corner is input (i*stride, j*stride);
			// with stride 2 and a 3 by 3 filter, output (1, 0) covers input rows 2 to 4 and
			// columns 0 to 2.
			for (int i = 0; i < ConvoluteLayer.this.outNodeRow; i++) {
				for (int j = 0; j < ConvoluteLayer.this.outNodeCol; j++) {
					u[i][j] = filterBias;
					for(int m=0; m<filterHight; m++){
						for(int n=0; n<filterWidth; n++){
							int p = i * filterStride + m;
							int q = j * filterStride + n;
							u[i][j] += x[p][q] * filterWeight[m][n];
						}
					}
					// activation function = ReLU
					if (u[i][j] <= 0d) {
						// ReLU: any sum that is zero or below gives 0.
						y[i][j] = 0d;
					} else {
						y[i][j] = u[i][j];
					}
				}
			}
		}


		/*
		 * 勾配降下法で使う誤差を計算する。
		 */

		private void calcuGradient(){
			// 前回の値を消し、重なる枠からの勾配を足し合わせる
			for (int p = 0; p < ConvoluteLayer.this.inNodeRow; p++) {
				// dEdX is rebuilt from scratch on each call, unlike the weight and bias sums,
				// which keep adding up.
				for (int q = 0; q < ConvoluteLayer.this.inNodeCol; q++) {
					dEdX[p][q] = 0d;
				}
			}
			// Only outputs with u above 0 pass gradient, because ReLU's slope is 0 elsewhere.
			for (int i = 0; i < ConvoluteLayer.this.outNodeRow; i++) {
				for (int j = 0; j < ConvoluteLayer.this.outNodeCol; j++) {
					double delta = dEdY[i][j];

					if (u[i][j] > 0d) {
						for (int m = 0; m < filterHight; m++) {
							for (int n = 0; n < filterWidth; n++) {
								int p = i * filterStride + m;
								int q = j * filterStride + n;
								// dE/dW[m][n] adds delta times the input pixel that weight met in
								// this window.
								double deltaX = delta * x[p][q];
								dEdW_sum[m][n] += deltaX;
								// When stride is smaller than the filter, windows overlap, so one
								// input pixel collects gradient from several outputs.
								dEdX[p][q] += delta * filterWeight[m][n];
							}
						}
						// The bias feeds every output equally, so its gradient is the sum of the
						// passing deltas.
						dEdB_sum += delta;
					}
				}
			}
		}


		/*
		 * 確率的勾配降下法(SGD)
		 */

		class SGD extends GradientDescent {
			/*
			 * コンストラクター
			 */
			
			SGD(){}
			
			/*
			 * 蓄積した勾配でパラメータを更新する。
			 */
			@Override
			void descent() {
				// バイアスを更新する
				filterBias -= ConvoluteLayer.this.eta * dEdB_sum;
				// Clearing the sum after the step keeps the next batch from counting it again.
				dEdB_sum = 0d;
				// フィルターのウエイトを更新する。
				for (int i = 0; i < filterHight; i++) {
					for (int j = 0; j < filterWidth; j++) {
						// Plain step: weight minus eta times the summed gradient.
						filterWeight[i][j] = filterWeight[i][j] - ConvoluteLayer.this.eta * dEdW_sum[i][j];
						dEdW_sum[i][j] = 0d;
					}
				}

			}
		}

		/**
		 * AdaGrad scales each parameter's step by eta over the square root of that parameter's
		 * summed squared gradients, so parameters with large past gradients take smaller steps.
		 */
		class AdaGrad extends GradientDescent {
			/*
			 * コンストラクター
			 */
			
			AdaGrad(){}
			
			/*
			 * 蓄積した勾配でパラメータを更新する。
			 */
			@Override
			void descent() {
				// バイアスを更新する
				hBias += dEdB_sum * dEdB_sum;
				// With hBias at 1e-8 and a gradient of 0.5, hBias becomes about 0.25 and its root
				// 0.5, so the step is eta times 1.0.
				filterBias -= ConvoluteLayer.this.eta * 1d / Math.sqrt(hBias) * dEdB_sum;
				dEdB_sum = 0d;
				// フィルターのウエイトを更新する。
				for (int i = 0; i < filterHight; i++) {
					for (int j = 0; j < filterWidth; j++) {
						// hWeight only grows, so the step size for each weight keeps shrinking
						// over training.
						hWeight[i][j] = hWeight[i][j] + (dEdW_sum[i][j] * dEdW_sum[i][j]);
						filterWeight[i][j] = filterWeight[i][j] -
								ConvoluteLayer.this.eta * 1d / Math.sqrt(hWeight[i][j]) * dEdW_sum[i][j];
						dEdW_sum[i][j] = 0d;
					}
				}

			}
		}

	}
}
