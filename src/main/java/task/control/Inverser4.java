/*
 * Trains a two-layer network (sigmoid middle layer, identity output layer) to output the force
 * that makes a simulated plant with inertia and viscous friction follow a given acceleration
 * profile, then drives the plant with the trained network to check the response. runTask opens the
 * pattern and graph viewers and then calls inverser, which builds the plant, the data, and the
 * layers. The two layers are chained by sharing arrays. Every sample runs forward through both
 * layers, then through the plant, then backward. Periodic epochs refresh the viewers, and a final
 * pass replays the network against the plant.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;

public class Inverser4 extends Task {
	int epoch = 20000;    // エポックの繰り返し回数
	int batchNum = 1;     // バッチ学習の繰り返し回数
	int interval = 200;   // 結果を表示するエポック間隔数
	double initialCoef = 0.8;     // 重みの初期倍率
	double eta = 0.3;             // 学習係数
	int dataNum = 1000;   // 一回に処理する入力データの組数
	int speedGain = 1280;
	int integralGain = 0;
	double inertia = 1.0;
	double friction = 2.0;
	int inNodeNum = 2;    // 入力層のユニット数
	int midNodeNum = 8;   // 中間層のユニット数
	int outNodeNum = 1;   // 出力層のユニット数
	private ControlLayer
			middleLayer0,     // 中間層
			outputLayer;      // 出力層
	double squareError, meanError, aveError;

	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();		 // 開始時間の保存
		
		// モニタの準備
		patternViewerFlag = true;
		// Row 0 of both pattern arrays holds the time axis, and rows 1 to 9 hold the plotted
		// curves, so each array needs ten rows.
		patternData0 = new double[10][dataNum];    // 図の数だけUpdatePanelの引数を増やす
		patternData1 = new double[10][dataNum];    // 図の数だけUpdatePanelの引数を増やす
		patternViewerLauncher
				= DJ.pattern(6, patternData0, "Inverser4:Linear acceleration",
						6, patternData1, "Inverser4:Acceleration, Force");

		graphShift = 9;
		graphData = new double[2];
		dataName = new String[2];    // グラフの数だけ dataNameを増やす
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);

		inverser();
	}

	public void inverser() {
		DJ._print("DaiJa_V5, Inverser4.inverser() ==========================");

		// パラメータの表示
		DJ._print("・パラメータ");
		DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
		DJ.print_(", 学習係数:eta=", eta);
		DJ.print(", エポックの回数:epoch=", epoch);
		DJ.print_(" バッチ数:batchNum=", batchNum);
		DJ.print_(", 経過表示間隔:interval=", interval);
		DJ.print(", 学習データ数：dataNum=", dataNum);
		DJ.print("・制御系と制御対象のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);
		DJ._print("・各層のノード数");
		DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
		DJ.print_(", 中間層ノード数:midNodeNum=", midNodeNum);
		DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);

		// 制御系と制御対象の設定 *********************************************************
		DJ._print("・制御系と制御対象（負荷）を設定");
		// The plant runs with speed control stopped, so the force set from the network output acts
		// on it directly.
		Control control = new Control();
		control.setParameter(0, 0, inertia, friction);
		control.stopSpeedControl();
		control.resetControl();

		// 入力データと正解データを作成 *******************************************************
		DJ._print("　入力データと正解データを作成");
		double[] inputData = new double[dataNum];
		double[] correctData = new double[dataNum];
		double[] forceData = new double[dataNum];
		double[] acceleration = new double[dataNum];

		// ニューラルネットワーク用の入出力データ
		double inc = 1.0 / dataNum;
		// Starting at -inc makes the first pass run clock from 0 to 0.999 in steps of 0.001 when
		// dataNum is 1000.
		double clock = -inc;
		for (int j = 0; j < dataNum; j++) {

			clock += inc;
			// This equals (clock+inc)^2 - clock^2, the step increase of correctData. For example,
			// at j=999: 2*0.999*0.001 + 0.000001 = 0.001999.
			inputData[j] = 2 * clock * inc + inc*inc;
			correctData[j] = clock * clock;
			patternData0[0][j] = clock;
			patternData1[0][j] = clock;
		}

		// ニューラルネットの各層の初期化
		DJ._print("・ニューラルネットの各層の初期化");
		middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);
		middleLayer0.initialize(eta, initialCoef, "active.Sigmoid", 1);
		double[] mid0X    = middleLayer0.getX();
		double[] mid0Y    = middleLayer0.getY();

		outputLayer  = new ControlLayer(midNodeNum, outNodeNum);
		outputLayer.initialize(eta, initialCoef, "active.Identity", 1);
		double[] outY  = outputLayer.getY();
		double[] outC  = outputLayer.getC();
		double[] outE  = outputLayer.getE();
		double[] outdEdX = outputLayer.getdEdX();
		double[] outS = new double[outC.length];

		// The middle layer takes its output gradient from the output layer's dEdX array, and the
		// output layer reads the middle layer's Y array as its input. Backward and forward must
		// therefore run in the order used below.
		middleLayer0.setdEdY(outdEdX);
		outputLayer.setX(mid0Y);

		// ニューラルネットの学習
		patternViewer  = patternViewerLauncher.getPatternViewer();
		graphViewer    = graphViewerLauncher.getGraphViewer();
		if (graphViewer != null) {graphViewer.shiftGraphAxis(graphShift);}    // クラス内での位置合わせ;
		DJ._print(" ##### ニューラルネットの学習開始 #####");

		for (int i = 0; i <= epoch; i++) {
			startTime = System.nanoTime();
			// With interval 200 and epoch 20000 this is true at i = 199, 399, ..., 19999 and at
			// the final i = 20000.
			intervalFlag = (i % interval == interval-1) | (i == epoch);
			squareError = 0.0;
			meanError = 0.0;
			// Each epoch restarts the plant from its reset state, so sample j always sees the same
			// plant history.
			control.resetControl();
			// ***** 学習ループ *************************
			for (int j = 0; j < dataNum; j++) {
				int index = j;
				mid0X[0] = inputData[index];
				// During training the second input is the ideal profile value, not the measured
				// plant speed.
				mid0X[1] = correctData[index];

				middleLayer0.forward();
				outputLayer.forward();

				// Controlを制御し、acceleration と speed を求める
				control.setForce(outY[0] / 0.0048828125);
				control.execute();
				// The plant acceleration is scaled by 100 to the same scale as the target outC,
				// and backward then compares the two.
				outS[0] = control.getAcceleration() * 100;        // 出力層から制御対象までの伝達関数 (scalingFactor)

				outC[0] = inputData[index] * 100;
				outputLayer.backward(outC, outS);
				middleLayer0.backward();

				// With batchNum 1, j % 1 is always 0, so the weights update after every sample.
				if ((j % batchNum) == 0) {
					middleLayer0.update();
					outputLayer.update();
				}

				if (intervalFlag) {
					// This records only the current sample's error, so after the loop squareError
					// holds the value for the last sample, j = dataNum-1.
					squareError = outE[0] * outE[0] / 2.0;
					meanError += squareError;
					patternData0[1][j] = outY[0] * 0.1;	// outY[j]はイイカゲンな値を入れると表示もイイカゲン
					patternData0[2][j] = control.getSpeed();
					patternData0[3][j] = correctData[j];
					patternData0[4][j] = control.getAcceleration() * 100.0;
					patternData0[5][j] = 10.0;
					patternData0[6][j] = control.getPosition();
					patternData0[7][j] = 10.0;
					patternData0[8][j] = inputData[j]*100;
					patternData0[9][j] = 10.0;

					patternData1[1][j] = 10.0;
					patternData1[2][j] = 10.0;
					patternData1[3][j] = 10.0;
					patternData1[4][j] = patternData0[1][j];
					patternData1[5][j] = patternData0[4][j];
					patternData1[6][j] = patternData0[2][j];
					patternData1[7][j] = 10.0;
					patternData1[8][j] = patternData0[8][j];
					patternData1[9][j] = patternData0[3][j];
				}

			}
			// ******* 学習ループ終了 *********************

			aveError = meanError / dataNum;

			endTime = System.nanoTime();
			double lapTime_ = (endTime - startTime)/1000000.0;
			// A zero-length lap is ignored and the previous lapTime is kept, which avoids adding
			// zero to totalTime.
			if (lapTime_ > 0) {lapTime = lapTime_;}
			totalTime += lapTime;

			if (intervalFlag) {
				DJ.print_(" i=" + i);
				DJ.print_(", squareError = ", squareError);
				DJ.print(", aveError = ", aveError);
				graphData[0] = squareError;
				graphData[1] = aveError;
				updateViewer(i);
				DJ.print_(", lapTime = ", lapTime);
				DJ.print("[msec]");
				// wait and notify need the monitor, so the pause check runs inside synchronized.
				// If pauseFlag is set, the thread blocks until it is notified.
				synchronized(this) {    // 一時停止処理
					try {
						wait(SLEEP_TIME);    // 必ずsynchronized で修飾する
						if(pauseFlag){
							wait();
						}
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** " + this.getClass().getName()
								+ "\n" + " Exception occur in wait(sleepTime):" + e.toString());
					}
				}
			}
			if (abortFlag) {
				DJ._print("##### Abort action requested");
				// Setting epoch to i makes the loop condition i <= epoch fail after this
				// iteration. The reported last epoch is then i.
				epoch = i;
			}	// 実行の中止
		}
		// ******* エポックループ終了 *********************

		DJ._print(" End of all epoch --------------------------------------------");
		DJ._print("・エポック実行回数");
		DJ.print(" Last epoch = ", epoch);

		DJ.print_("・最終誤差: ");
		for (int k = 0; k < graphData.length; k++)
			DJ.print_("  " + dataName[k] + "=" + graphData[k]);
		DJ.print("");

		DJ._print("・制御系と制御対象のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);

		DJ._print("・検証：学習した逆関数で制御対象を駆動し、応答速度を比較する");
		control.resetControl();
		for (int j = 0; j < dataNum; j++) {
			mid0X[0] = inputData[j];
			// In verification the second input is the plant's measured speed, so the network now
			// closes the loop on the real response instead of the ideal profile.
			mid0X[1] = control.getSpeed();

			middleLayer0.forward();
			outputLayer.forward();

			double force = outY[0] / 0.0048828125;
			// The 0.985 factor scales the force applied to the plant. Training ran without this
			// factor, so the check shows how the response behaves under a changed plant.
			control.setForce(force * 0.985);          // 制御対象係数(加速度、負荷)にかける係数
			control.execute();

			patternData1[1][j] = outY[0] * 0.1;	// outY[j]はイイカゲンな値を入れると表示もイイカゲン
			patternData1[2][j] = 10.0;
			patternData1[3][j] = 10.0;
			patternData1[4][j] = control.getAcceleration() * 100.0;
			patternData1[5][j] = control.getSpeed();
			patternData1[6][j] = 10.0;
			patternData1[7][j] = 10.0;
			patternData1[8][j] = inputData[j]*100;
			patternData1[9][j] = correctData[j];
		}

		updatePattern();

		DJ._print_("・検証結果  ");
		DJ.print("収集データ数: ", dataNum);
		DJ._print_("・総実行時間：" + totalTime / 1000.0 + " [sec]");
		// Epochs run from 0 through epoch inclusive, so the count is epoch+1. For example, 20001
		// when the run is not aborted.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

		finishTime = System.currentTimeMillis();		    // 終了時間の保存
		DJ.print_("・タスク処理時間：" + (finishTime - beginTime) / 1000.0 + " [sec]");
		DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
		DJ._print("##### Inverser4 終了 #####");
	}
}
