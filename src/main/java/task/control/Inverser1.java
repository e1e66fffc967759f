/*
 * Trains a small neural net to produce a force command whose plant response follows a speed step.
 * It first runs the speed control loop with its gains for dataNum steps to record the target
 * speed, force and acceleration. It then zeroes the gains, sets the plant's inertia and friction,
 * and calls stopSpeedControl, so that only the network output drives the plant. Each epoch replays
 * the same time axis from a reset state, backpropagates the error between measured speed and the
 * target, and updates both layers. runTask builds the viewers and their arrays first, because
 * inverser fills and reads them.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;

public class Inverser1 extends Task {

	int epoch = 50_000;
	/**
	 * With batchNum 1, j % batchNum is always 0, so weights update after every sample.
	 */
	int batchNum = 1;
	/**
	 * intervalFlag is true at i = 499, 999, … (i % interval == interval - 1) and at the final
	 * epoch.
	 */
	int interval = 500;
	double initialCoef = 1.0;
	double eta = 0.8;
	int dataNum = 1_000;

	/**
	 * These gains act only while the reference data is recorded; training runs with both set to 0.
	 */
	int speedGain = 1280;
	int integralGain = 0;
	double inertia = 1.0;
	double friction = 2.0;

	int inNodeNum = 1;
	int midNodeNum = 4;
	int outNodeNum = 1;

	private ControlLayer middleLayer0;
	private ControlLayer outputLayer;

	double squareError, meanError, aveError;

	// ###########################################
	@Override
	public void runTask() {

		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();

		//###### Setup GraphViewer and PatternViewer
		patternViewerFlag = true;
		// Ten rows per viewer: row 0 holds the time axis, and the other rows are filled on
		// interval epochs.
		patternData0 = new double[10][dataNum];
		patternData1 = new double[10][dataNum];
		patternViewerLauncher = DJ.pattern(6, patternData0, "Inverser1:Speed Step Response",
		                                      6, patternData1, "Inverser1:Acceleration, Force");
		graphShift = 10;
		graphData = new double[2];
		dataName = new String[2];
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);
		//##########################

		inverser();
	}

	// ###########################################
	public void inverser() {

		DJ._print("DaiJa_V3, Inverser1.inverser() ==========================");
		DJ._print("・パラメータ");
		DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
		DJ.print_(", 学習係数:eta=", eta);
		DJ.print(", エポックの回数:epoch=", epoch);
		DJ.print_(" バッチ数:batchNum=", batchNum);
		DJ.print_(", 経過表示間隔:interval=", interval);
		DJ.print(", 学習データ数：dataNum=", dataNum);

		DJ.print("・制御系のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);

		DJ._print("・各層のノード数");
		DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
		DJ.print_(", 中間層ノード数:midNodeNum=", midNodeNum);
		DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);

		DJ._print("・制御系と制御対象（負荷）を設定");
		Control control = new Control();
		// The same argument order as the later call gives unit inertia and zero friction while the
		// reference is recorded.
		control.setParameter(speedGain, integralGain, 1.0, 0.0);
		control.resetControl();

		// 入力データと正解データを作成
		DJ._print("　入力データと正解データを作成");
		double[] inputData = new double[dataNum];
		double[] correctData = new double[dataNum];
		double[] forceData = new double[dataNum];
		double[] acceleration = new double[dataNum];

		double inc = 1. / dataNum;
		// Starting at -inc makes the first value 0, so with dataNum 1000 the clock runs 0, 0.001,
		// … 0.999.
		double clock = - inc;
		for (int j = 0; j < dataNum; j++) {
			clock = clock + inc;
			control.execute();
			forceData[j] = control.getForce();
			acceleration[j] = control.getAcceleration()* 100.;
			inputData[j] = clock;
			correctData[j] = control.speed_step(clock);

			patternData0[0][j] = clock;
			patternData1[0][j] = clock;
		}

		DJ._print("・学習対象（制御系と制御対象）の実行準備");
		// With zero gains and the real load, the network output must supply the whole force.
		control.setParameter(0, 0, inertia, friction);
		control.stopSpeedControl();

		DJ._print("・ニューラルネットの各層の初期化");
		middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);
		middleLayer0.initialize(eta, initialCoef, "active.Sigmoid", 0);
		double[] mid0X = middleLayer0.getX();
		double[] mid0Y = middleLayer0.getY();

		outputLayer = new ControlLayer(midNodeNum, outNodeNum);
		outputLayer.initialize(eta, initialCoef, "active.Identity", 0);
		double[] outY = outputLayer.getY();
		double[] outC = outputLayer.getC();
		double[] outE = outputLayer.getE();
		double[] outdEdX = outputLayer.getdEdX();
		// Holds the measured plant speed, which stands in for the network output during backward.
		double[] outS = new double[outC.length];

		// Sharing these arrays links the layers, so forward must run middle then output, and
		// backward output then middle.
		middleLayer0.setdEdY(outdEdX);
		outputLayer.setX(mid0Y);

		patternViewer = patternViewerLauncher.getPatternViewer();
		graphViewer = graphViewerLauncher.getGraphViewer();
		if (graphViewer != null) {
			graphViewer.shiftGraphAxis(graphShift);
		}

		// Execution of epochs -------------------------------
		DJ._print(" ##### ニューラルネットの学習開始 #####");
		for (int i = 0; i <= epoch; i++) {
			startTime = System.nanoTime();
			intervalFlag = (((i % interval) == (interval - 1)) | (i == epoch));

			// Batch data start -----------------------
			squareError = 0.;
			meanError = 0.;
			// Resetting each epoch makes every pass start the trajectory from the same initial
			// state.
			control.resetControl();

			for (int j = 0; j < dataNum; j++) {
				int index = j; // batchNum==1, No Batch, same as j
				mid0X[0] = inputData[index];
				middleLayer0.forward();
				outputLayer.forward();

				// 推定した指令値を制御系を介して制御対象に適用
				control.setForce(outY[0]/0.0048828125); // [# / V] 単位あわせ
				control.execute(); // 制御系を実行して１ループ進める

				outS[0] = control.getSpeed(); // 直前のexecuteによる応答速度
				outC[0] = correctData[index];
				// The error is taken on the plant's speed against the step target, not on the
				// network output.
				outputLayer.backward(outC, outS);
				middleLayer0.backward();

				if ((j % batchNum) == 0) {
					middleLayer0.update();
					outputLayer.update();
				}

				// Conditions when displaying
				if (intervalFlag) {
					// Overwritten at each step, so it ends as the last sample's error, while
					// meanError sums all samples.
					squareError = outE[0]*outE[0]/2.;
					meanError += squareError;
					patternData0[1][j] = outY[0] * 0.1;
					patternData0[2][j] = outS[0];
					patternData0[3][j] = correctData[j];
					patternData0[4][j] = control.getAcceleration() * 100.;
					patternData0[5][j] = 10.;
					patternData0[6][j] = 10.;
					patternData0[7][j] = forceData[j]*0.0048828125* 0.1;
					patternData0[8][j] = acceleration[j];
					patternData0[9][j] = 10.;

					patternData1[1][j] = 10.;
					patternData1[2][j] = 10.;
					patternData1[3][j] = 10.;
					patternData1[4][j] = patternData0[1][j];
					patternData1[5][j] = patternData0[4][j];
					patternData1[6][j] = patternData0[2][j];
					patternData1[7][j] = patternData0[7][j];
					patternData1[8][j] = patternData0[8][j] - 0.01;
					patternData1[9][j] = patternData0[3][j];
				}
			} // ---- End of for (j)
			// meanError only accumulates on interval epochs, so on other epochs aveError is 0.
			aveError = meanError / dataNum;
			endTime = System.nanoTime();

			double lapTime_ = (endTime - startTime) / 1E06; //[msec]
			// A non-positive measurement keeps the previous epoch's lapTime.
			if (lapTime_ > 0.) lapTime = lapTime_; //[msec]				
			totalTime = totalTime + lapTime;

			if (intervalFlag) {
				DJ.print_(" i=" + i);
				DJ.print_(", squareError = ", squareError);
				DJ.print(", aveError = ", aveError);

				graphData[0] = squareError;
				graphData[1] = aveError;
				updateViewer(i); // graph and pattern displaying

				DJ.print_(", lapTime = ", lapTime);
				DJ.print("[msec]");

				// Thread check ---------------------------------
				synchronized (this) {
					try {
						// Waits SLEEP_TIME, then waits with no limit while pauseFlag is set, until
						// notified.
						wait(SLEEP_TIME);
						if (pauseFlag) wait();
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** " + this.getClass().getName() +
								"\n Exception occur in wait(sleepTime):" + e.toString());
					}
				}
			}

			if (abortFlag) {
				DJ._print("##### Abort action requested");
				// Setting epoch to i ends the loop after this pass, and the final report and
				// average use this count.
				epoch = i;
			}
		} // ---- End of for (i)
		DJ._print(" End of all epoch --------------------------------------------");

		DJ._print("・エポック実行回数");
		DJ.print(" Last epoch = ", epoch); 
		DJ._print("・最終誤差: ");

		for (int k = 0; k < graphData.length; k++) {
			DJ.print("  " + dataName[k] + "=" + graphData[k]);
		}

		DJ._print_("・最終学習時のデータ  ");
		DJ.print("収集データ数: ", dataNum);
		DJ.print("力操作量の推定値: f~", patternData0[1]);
		DJ.print("応答速度: v", patternData0[2]);

		DJ._print_("・総実行時間：" + (totalTime / 1000.) + " [sec]");
		// The loop runs from 0 through epoch inclusive, hence epoch + 1 passes.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

		finishTime = System.currentTimeMillis();
		DJ.print_(", タスク処理時間：" + ((finishTime - beginTime)/1000.) + " [sec]");
		DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
		DJ._print("##### Inverser1 終了 #####");

	}

} // End of class
