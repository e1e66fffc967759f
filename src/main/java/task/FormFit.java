/*
 * Trains a small network to fit a polynomial of two inputs sampled on a 21 × 21 grid over [-1, 1]
 * in each coordinate. runTask opens the pattern and graph viewers through DJ and then calls
 * formFit. formFit builds the data and links a sigmoid middle layer to an identity output layer
 * through shared arrays. It then trains one sample at a time in a new random order each epoch,
 * honouring the pause and abort flags. On reporting epochs it records errors and viewer data, and
 * at the end it prints per-point results, weights and timings.
 */
package task;

import java.util.ArrayList;
import java.util.Collections;

import layer.LinearLayer;

import util.DJ;
import util.TimeStamp;

// 3次多項式を学習して重みを決める
// 入力層→連続リニア中間層→連続リニア出力層
public class FormFit extends Task {

	// パラメータ
	int epoch = 3000;// 学習のエポック数
	/**
	 * Reporting happens on epochs where i % interval == interval - 1, so with 50 that is 49, 99,
	 * …, 2999, and also on the final epoch.
	 */
	int interval = 50;// 表示インターバル

	double initialCoef = 0.05;// 乱数の係数
	double eta = 0.1;// 学習係数

	// 入力データ
	// 格子点の数
	int x0GridNum = 21;
	/**
	 * dataNum is derived from these counts when the object is built: 21 × 21 = 441 samples. Each
	 * count must be at least 2, because the grid spacing divides by count − 1.
	 */
	int x1GridNum = 21;

	// 学習データの数
	int dataNum = x0GridNum * x1GridNum;

	// 各層のノード数
	int inNodeNum = 2;
	int midNodeNum = 8;
	int outNodeNum = 1;

	// ニューラルネットワークの各層
	private LinearLayer middleLayer;
	private LinearLayer outputLayer;

	// タスクを管理
	@Override
	public void runTask() {

		// 開始時刻
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		// ビューア用
		patternViewerFlag = true;
		// Row 0 holds the fed x0, row 1 the network output and row 2 the target, with one column
		// per sample index.
		patternData0 = new double[3][dataNum];
		patternViewerLauncher = DJ.pattern(2, patternData0, "FormFit");

		// グラフ用に変数を用意
		graphShift = 2;
		graphData = new double[2];
		dataName = new String[2];
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);

		// 学習を実行
		formFit(); // 学習を実行

	}// end of runTask()

	// ニューラルネットワークを生成して学習
	public void formFit() {

		DJ._print("CurveFit.curveFit() ==================");
		DJ.print("・パラメータ");
		DJ.print_(" initialCoef=", initialCoef);
		DJ.print_(", eta=", eta);
		DJ.print_(", epoch=", epoch);
		DJ.print_(", interval=", interval);
		DJ.print(", 学習データ数：", dataNum);
		DJ._print("　各層のノード数");
		DJ.print_(", 入力層のノード数：", inNodeNum);
		DJ.print_(", 中間層のノード数：", midNodeNum);
		DJ.print(", 出力層のノード数：", outNodeNum);

		// ******************************
		// ニューラルネットワークの準備
		// ******************************

		// ****************
		// 入力データを作成
		// ****************
		// ・データを生成
		DJ._print("・入力データと教師データを作成");
		double[][] inputData = new double[2][dataNum];// [input][numData]
		// [0] x0Data
		// [1] x1Data
		double[] polyData = new double[dataNum];
		double y;

		double[] x0 = new double[x0GridNum];
		double[] x1 = new double[x1GridNum];
		// 格子点を作る
		for (int i = 0; i < x0GridNum; i++) {
			// With 21 points the step is 2 / 20 = 0.1, giving -1, -0.9, …, 1.
			x0[i] = -1 + (2.0 / (x0GridNum - 1)) * i;
		}
		for (int j = 0; j < x1GridNum; j++) {
			x1[j] = -1 + (2.0 / (x1GridNum - 1)) * j;
		}

		// ・格子点上の値を教師データに設定
		for (int i = 0; i < x0GridNum; i++) {
			for (int j = 0; j < x1GridNum; j++) {
				// Flattens (i, j) in row-major order, so i = 1, j = 2 gives k = 23.
				int k = i * x1GridNum + j;
				// The fed x0 is shifted by 0.005·j, up to 0.1 at j = 20, while the target below
				// uses the unshifted x0[i].
				inputData[0][k] = x0[i] + 0.005 * j;
				inputData[1][k] = x1[j];
				// Target is 1.8x0³ + 0.2x0² − x0 − 0.5x1² − 0.2x1 − 0.1; for example x0 = x1 = 1
				// gives 1.8 + 0.2 − 1 − 0.5 − 0.2 − 0.1 = 0.2.
				y = (1.8 * x0[i] * x0[i] * x0[i] + 0.2 * x0[i] * x0[i] - 1.0
						* x0[i] - 0.5 * x1[j] * x1[j] - 0.2 * x1[j] - 0.1);
				polyData[k] = y;
			}
		}

		// 学習データの順序
		ArrayList<Integer> indexList = DJ.permutationRandom(dataNum);
		DJ.printList("indexList=\n", indexList);

		// データ系列の表示
		DJ.print("inputData[0]", inputData[0]);
		DJ.print("inputData[1]", inputData[1]);
		DJ.print("polyData", polyData);

		// **************
		// 学習系列の初期化
		// **************
		// ***************
		// 入力層の準備
		// 入力値をそのまま使うので不要
		// ***************

		// ***************
		// 中間層の準備
		// ***************
		DJ._print("・ニューラルネットの各層の初期化");
		middleLayer = new LinearLayer(inNodeNum, midNodeNum);
		// 層の初期化
		middleLayer.initialize(eta, initialCoef, "active.Sigmoid", 0);
		// データ配列への参照
		double[] midX = middleLayer.getX();
		double[] midY = middleLayer.getY();

		// ***************
		// 出力層の準備
		// ***************
		// 出力層
		outputLayer = new LinearLayer(midNodeNum, outNodeNum);
		// 層の初期化
		outputLayer.initialize(eta, initialCoef, "active.Identity", 0);
		// データ配列への参照
		double[] outY = outputLayer.getY();
		double[] outC = outputLayer.getC();
		double[] outE = outputLayer.getE();
		double[] outdEdX = outputLayer.getdEdX();

		// 中間層→出力層の誤差関連の取り出し（参照ポインタで）
		middleLayer.setdEdY(outdEdX);
		// 中間層→出力層の信号入力（参照ポインタで）
		outputLayer.setX(midY);

		// ******
		// 学習
		// ******

		// グラフ用変数
		double squareError = 0.0;
		double meanError = 0.0;

		// ビューア
		patternViewer = patternViewerLauncher.getPatternViewer();
		graphViewer = graphViewerLauncher.getGraphViewer();
		if (graphViewer != null) {
			graphViewer.shiftGraphAxis(graphShift);
		}

		DJ._print(" ##### ニューラルネットの学習開始 #####");

		for (int i = 0; i <= epoch; i++) {
			// 開始時刻
			startTime = System.nanoTime();
			// The last epoch is always included, because the loop runs from 0 to epoch inclusive.
			intervalFlag = (((i % interval) == (interval - 1)) | (i == epoch));
			// ランダム順にする
			Collections.shuffle(indexList);
			for (int j = 0; j < dataNum; j++) {

				// Per sample, forward runs middle then output, and backward runs output then
				// middle. The middle layer's dEdY is the output layer's dEdX array, so reversing
				// the backward order would use stale gradients.
				int index = indexList.get(j);

				// 入力データをニューラルネットワークに供給
				midX[0] = inputData[0][index];
				midX[1] = inputData[1][index];

				// ******************
				// 学習ここから
				// ******************
				// 順伝搬での計算
				middleLayer.forward();
				outputLayer.forward();

				// 信号の逆伝搬と重み係数の修正
				// 目標値を渡す
				outC[0] = polyData[index];
				outputLayer.backward(outC);// outE[] の計算
				middleLayer.backward();
				// パラメータの更新
				// 中間層→出力層のパラメータの更新
				middleLayer.update();
				outputLayer.update();

				// ******************
				// 学習ここまで
				// ******************

				if (intervalFlag) {
					// 1サンプルでの二乗誤差
					squareError = (outE[0] * outE[0]) / 2.0;
					meanError += squareError;

					// ビューア
					patternData0[0][index] = midX[0];
					patternData0[1][index] = outY[0];
					patternData0[2][index] = outC[0];
				}

			} // end of j [dataNum]
			double aveError = meanError / dataNum;
			// クリア
			meanError = 0.0;

			// 経過時間
			endTime = System.nanoTime();
			// Converts nanoseconds to milliseconds. A zero lap keeps the previous lapTime, which
			// is still added to totalTime.
			double lapTime_ = (endTime - startTime) / 1000000.0;
			if (lapTime_ > 0.0) {
				lapTime = lapTime_;
			}
			totalTime += lapTime;

			if (intervalFlag) {
				DJ.print_(" i=" + i);
				DJ.print_(", squareError = ", squareError);
				DJ.print(", aveError = ", aveError);
				// ビューアの更新用
				// 二乗誤差の値を渡す
				graphData[0] = squareError;
				// 平均誤差の値を渡す
				graphData[1] = aveError;
				updateViewer(i);
				DJ.print_(" lapTime = ", lapTime);
				DJ.print("[msec]");

				// ポーズ機能＝時間待ち
				synchronized (this) {
					try {
						// 1ミリ秒だけ停止して次のステップへ移行
						wait(SLEEP_TIME);
						// フラグが立っていたら待機（無限に
						if (pauseFlag) {
							wait();
						}
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** "
								+ this.getClass().getName() + "\n"
								+ " Exception occur in wait(sleepTime):"
								+ e.toString());
					}
				}
			}

			// アボート機能（現在のエポックを最終エポックにする）
			if (abortFlag) {
				DJ._print("##### Abort action requested");
				// Setting epoch to i makes the loop condition fail after this epoch. The shortened
				// epoch is also what is printed and used for the average time.
				epoch = i;
			}

		} // end of i [epoch]
		DJ._print(" End of all epoch ---------------");

		// ************
		// 学習結果
		// ************
		DJ._print("・学習結果");
		DJ.print(" Last epoch = ", epoch);

		DJ._print("　関数の入力、推定値、正解値、誤差％");
		DJ.print("id, input, estimated, correct data");
		for (int j = 0; j < dataNum; j++) {
			DJ.print_(j + ": ");
			DJ.print_(", ", patternData0[0][j]);
			DJ.print_(", ", patternData0[1][j]);
			DJ.print_(", ", patternData0[2][j]);
			// Percent error relative to the target, using values from the last reporting epoch. A
			// zero target gives infinity or NaN in double arithmetic instead of throwing.
			double err = (patternData0[1][j] - patternData0[2][j])
					/ patternData0[2][j] * 100.0;
			DJ.print(", ", err);
		}

		DJ._print("　最終誤差");
		// graphData holds the values from the last reporting epoch.
		if (graphViewer != null) {
			DJ.print(dataName[0] + " = ", graphData[0]);
			DJ.print(dataName[1] + " = ", graphData[1]);
		}

		DJ._print("　中間層のバイアスと重み");
		DJ.print("middleLayer.b", middleLayer.getB());
		DJ.print("middleLayer.w", middleLayer.getW());

		DJ._print("　出力層のバイアスと重み");
		DJ.print("outputLayer.b", outputLayer.getB());
		DJ.print("outputLayer.w", outputLayer.getW());

		// ・実行時間
		DJ._print_("・総実行時間：" + totalTime / 1000.0 + " [sec]");
		// Divides by epoch + 1 because the loop is inclusive; a full run is 3001 epochs.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

		// ***************
		// タスクの終了
		// ***************
		DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
		finishTime = System.currentTimeMillis();
		DJ.print(", タスク処理時間：" + (finishTime - beginTime) / 1000.0 + " [sec]");

	}// end of formFit()

}// end of class
