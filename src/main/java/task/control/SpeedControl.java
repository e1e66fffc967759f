/*
 * Trains a small neural network as an inverse model of a simulated plant: from a planned
 * acceleration, speed and position it produces a force, and the error is the plant's resulting
 * speed against the planned speed. runTask opens the pattern and graph viewers, then speedControl
 * builds the reference trajectory and wires the layers. It runs epoch+1 training passes, each
 * replaying the whole trajectory through a freshly reset plant, then replays it once more without
 * learning to record a trial. The viewer arrays and timing fields inherited from Task are filled
 * here and shown through updateViewer and updatePattern.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;

/**
 * 速度制御の教師有り学習をシミュレーションで行うFunction-Task
 */
public class SpeedControl extends Task {

	// == インスタンス変数（パラメータ）==
	//       layerNum : ニューラルネットワークの層数（２または３）
	//          epoch : ネットワークの学習エポック回数
	//       batchNum : バッチ学習の計算を行う間隔・データ数
	//       interval : 結果をビューアに表示する学習エポックの間隔数
	//     initialCoef: ニューラルネットワークの結合係数の初期値
	//            eta : ニューラルネットワークの学習係数
	//        dataNum : 学習データの数
	//      speedGain : 比例制御系のゲイン（制御対象の従属変数の値を比較）
	//  integralGain  : 積分制御系のゲイン（制御対象の従属変数の値を比較）
	//        inertia : 制御対象の慣性定数（モデルパラメータ）
	//       friction : 制御対象の粘性定数（モデルパラメータ）
	//       inNodeNum: 入力層ノード数（目標値、モデルの入力）
	//      midNodeNum: 中間層ノード数（隠れ層の１層）
	//      outNodeNum: 出力層ノード数（モデルの出力）
	static final int THREE_LAYER = 3;
	/**
	 * Any value other than THREE_LAYER selects the two-layer path, in which a Sigmoid middleLayer0
	 * feeds the output layer directly.
	 */
	int layerNum = THREE_LAYER;
	int epoch = 50000;
	/**
	 * Weights update when j % batchNum is zero, so 1 updates after every sample; zero would throw
	 * ArithmeticException, as would an interval of zero.
	 */
	int batchNum = 1;
	int interval = 500;
	double initialCoef = 0.05;
	double eta = 0.05;
	int dataNum = 1000;
	int speedGain = 1280, integralGain = 0;
	double inertia = 1.0, friction = 2.0;
	/**
	 * inNodeNum must be at least 3 because the three network inputs are written to indexes 0 to 2.
	 */
	int inNodeNum = 3, midNodeNum = 8, outNodeNum = 1;

	// == インスタンス変数（ツールの状態と実装用）==
	private ControlLayer middleLayer0, middleLayer1;
	private ControlLayer outputLayer;

/**
 *  Functionタスクを処理するrunTaskの実装
 */
	@Override public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis(); // タスク処理開始時間の計測
		// 学習パターンを表示する描画コンポーネントを生成
		patternViewerFlag = true;
		// Row 0 holds the time axis; rows 1 to 9 hold the curves recorded during learning and
		// during the trial.
		patternData0 = new double[10][dataNum];
		patternData1 = new double[10][dataNum];
		patternViewerLauncher
			 = DJ.pattern(6, patternData0, "SpeedControl:Learning", 6, patternData1, "SpeedControl:Trial");
		graphShift = 8; // グラフを＋８方向シフトして描く
		// 学習状況を表すグラフを表示する描画コンポーネントを生成
		graphData = new double[2]; // グラフ描画するデータ配列Ｙ軸方向
		dataName = new String[2];
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);
		speedControl(); // 教師あり学習のシミュレーション
	}

/**
 * 速度制御の教師有り学習をシミュレーションで行う。
 */
	public void speedControl() { // ============================================//
		DJ._print("SpeedControl.speedControl() ==========================");
		// パラメータをすべてコンソールに表示する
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
		// 学習対象（制御系と制御対象）の実行準備
		DJ._print("・学習対象（制御系と制御対象）の実行準備");
		// Speed control is stopped, so only the force computed from the network drives the plant.
		Control control = new Control();
		control.setParameter(10, 10, inertia, friction);
		control.stopSpeedControl();
		control.resetControl();
		// 速度制御系の学習用入力データと教師データを作成
		DJ._print("・入力データと教師データを作成");
		DJ._print(" 目標値を収集する");
		double[] correctData = new double[dataNum];
		double[] accelCmd = new double[dataNum];
		double[] speedCmd = new double[dataNum];
		double[] positionCmd = new double[dataNum];
		double spd = 0.0, psn = 0.0;
		// Integrates a raised-cosine acceleration twice; with dataNum 1000 the acceleration peaks
		// at 4 at clock 0.25, speed reaches about 1 at clock 0.5 and falls back near 0, and
		// position ends near 0.5.
		for (int j = 0; j < dataNum; j++) {
			double clock = 0.0 + (1.0 / dataNum) * j;
			if (clock < 0.5) { //加速と減速のＳＩＮの波を作る
				accelCmd[j] = (1.0 - Math.cos(2.0 * Math.PI * 2.0 * clock)) * 2.0;
			} else {
				accelCmd[j] = (-1.0 + Math.cos(2.0 * Math.PI * 2.0 * clock)) * 2.0;
			}
			spd += accelCmd[j]/(double)dataNum; // 加速度を加算して次の速度を得る
			speedCmd[j] = spd;                  // 速度指令値
			psn += speedCmd[j]/(double)dataNum; // 速度を加算して次の位置を得る
			positionCmd[j] = psn;               // 位置指令値
			// The teacher is the planned speed, so the network is judged by how the plant moves,
			// not by its own output.
			correctData[j] = speedCmd[j];       // 教師データは速度の目標値
			patternData0[0][j] = clock;         // 学習用パターン表示のＸ軸　教師信号とモデルの比較用
			patternData1[0][j] = clock;         // 学習用パターン表示のＸ軸　制御対象の動作を実測用
		}
		// 第一隠れ層オブジェクトを生成、ニューラルネットの初期化
		DJ._print("・ニューラルネットワークの各層の初期化");
		middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);
		if (layerNum == THREE_LAYER){
			// 三層ネットワークの場合第一隠れ層(middleLayer0)の活性化関数はReLU関数
			middleLayer0.initialize(eta, initialCoef, "active.ReLU", 1);
		} else {
			// 二層ネットワークの場合第一隠れ層(middleLayer0)の活性化関数はSigmoid関数
			middleLayer0.initialize(eta, initialCoef, "active.Sigmoid", 0);
		} // ニューラルネットワークの中間層配列を取得
		// These arrays are fetched once and reused; inputs are written into mid0X before each
		// forward call.
		double[] mid0X = middleLayer0.getX();// 第一隠れ層の入力配列の取得
		double[] mid0Y = middleLayer0.getY(); // 第一隠れ層の出力配列の取得
		// 第二隠れ層オブジェクトを生成、ニューラルネットの初期化
		middleLayer1 = new ControlLayer(midNodeNum, midNodeNum);
		if (layerNum == THREE_LAYER) {
			// 三層ネットワークの場合第二隠れ層(middleLayer1)の活性化関数はReLU関数
			middleLayer1.initialize(eta, initialCoef, "active.ReLU", 1);
		} else {
			// 二層ネットワークの場合第二隠れ層(middleLayer1)の活性化関数はSigmoid関数
			middleLayer1.initialize(eta, initialCoef, "active.Sigmoid", 0);
		}
		//ニューラルネットの第二中間層の出力配列とその偏微分の取得
		double[] mid1Y = middleLayer1.getY();
		double[] mid1dEdX = middleLayer1.getdEdX();
		// 出力層オブジェクトを生成、ニューラルネットの初期化
		outputLayer = new ControlLayer(midNodeNum, outNodeNum);
		outputLayer.initialize(eta, initialCoef, "active.Identity", 1);
		// 出力層の出力・教師・誤差・偏微分の配列の取得
		double[] outY = outputLayer.getY();//出力層の出力配列の取得・力操作量
		double[] outC = outputLayer.getC();//出力層の教師配列の取得・正解値
		double[] outE = outputLayer.getE();//出力層の誤差配列の取得
		double[] outdEdX = outputLayer.getdEdX();//出力層の偏微分の値の取得
		// Holds the measured plant speed, which backward compares against outC in place of the
		// network output.
		double[] outS = new double[outC.length];//制御対象の応答速度・outCと同じ配列の長さ
		// 三層ネットワークと二層ネットワークの各層の接続処理
		if (layerNum == THREE_LAYER) {
			// Each layer's dEdY is set to the next layer's dEdX and each X to the previous layer's
			// Y, linking the forward and backward chains.
			middleLayer0.setdEdY(mid1dEdX);
			middleLayer1.setdEdY(outdEdX);
			middleLayer1.setX(mid0Y);
			outputLayer.setX(mid1Y);
		} else {
			middleLayer0.setdEdY(outdEdX);
			outputLayer.setX(mid0Y);
		}
		patternViewer = patternViewerLauncher.getPatternViewer();//パターン描画オブジェクトの取得
		graphViewer = graphViewerLauncher.getGraphViewer();//グラフ描画オブジェクトの取得
		if (graphViewer != null) {
			graphViewer.shiftGraphAxis(graphShift);//グラフ描画をグラフシフト＋８でシフトして描く
		}
		DJ._print(" ##### ニューラルネットワークの学習開始 #####");
		for (int i = 0; i <= epoch; i++) {//正解教師をつかって学習する
			startTime = System.nanoTime();//計算時間の計測開始！
			// With interval 500 and epoch 50000 this is true at i = 499, 999, …, 49999 and at the
			// final pass 50000, since the loop bound is inclusive.
			intervalFlag = (i % interval == interval - 1) | (i == epoch);//最後はとるっ
			// 速度制御のニューラルネット学習の計算をdataNum個のデータのすべてを計算していく
			double squareError = 0.0, meanError = 0.0;
			// Resetting every epoch makes each pass start the plant from the same state.
			control.setParameter(10, 10, inertia, friction);//制御対象の初期化
			control.resetControl();
			for (int j = 0; j < dataNum; j++){
				int index = j;
				// The trial loop applies the same 0.05 input scaling, so both must change
				// together.
				mid0X[0] = accelCmd[index]*0.05; // 第一中間層の入力配列に加速度指令値を設定
				mid0X[1] = correctData[index]; // 第一中間層の入力配列にデータをセット（目標速度）
				mid0X[2] = positionCmd[index];
				middleLayer0.forward(); // 第一隠れ層(middleLayer0)の順方向計算
				if (layerNum == THREE_LAYER) {middleLayer1.forward();}// 三層目がある場合第二隠れ層(middleLayer1)の順方向計算
				outputLayer.forward(); 	// 出力層の順方向計算
				// 制御対象で計算
				double force = outY[0] / (5. / 0x400);//力を計算
				control.setForce(force); // 制御対象にモーター力を与える
				control.execute(); // 制御対象の処理を実行する
				outS[0] = control.getSpeed();
				outC[0] = correctData[index];//outCに教師データのセット
				// The plant sits as a fixed stage after the network: the error is target speed
				// minus the speed this force produced.
				outputLayer.backward(outC, outS); // outputLayerの学習処理を実行、教師と現在の出力の誤差をつかって
				// 三層目がある場合第二中間層(middleLayer1)の学習処理、誤差のBack-Propagetion
				if (layerNum == THREE_LAYER) {middleLayer1.backward();}
				// 第一中間層(middleLayer0)の学習処理を実行する、ＢａｃｋＰｒｏｐ計算を終わらせる
				middleLayer0.backward();
				// バッチ数単位で結合係数をアップデート
				if (j % batchNum == 0) {
					// All backward calls run before any update, so gradients come from the weights
					// used in this sample's forward pass.
					middleLayer0.update();
					if (layerNum == THREE_LAYER) {middleLayer1.update();}
					outputLayer.update();
				}
				// 結果を表示するポイントは表示用配列にデータをセット
				if (intervalFlag) {	// 一定の間隔で表示
					// 二乗誤差（出力層の誤差から計算）
					squareError = outE[0] * outE[0] / 2.0;
					// squareError is overwritten per sample, so after the loop it holds only the
					// last sample's value while meanError holds the sum.
					meanError += squareError;

					// 学習状況を表示するためのデータを蓄積
					patternData0[1][j] = force*0.001;
					patternData0[2][j] = outS[0];
					patternData0[3][j] = correctData[j];
					patternData0[4][j] = control.getAcceleration()*100;//ｘ１００をした
					patternData0[5][j] = -10;
					patternData0[6][j] = control.getPosition();
					patternData0[7][j] = accelCmd[j]*0.1;
					patternData0[8][j] = speedCmd[j];
					patternData0[9][j] = positionCmd[j];
				}
			}
			// On non-reporting epochs meanError stays zero, so aveError is zero there.
			double aveError = meanError / dataNum; // 平均二乗誤差
			endTime = System.nanoTime();
			double lapTime_ = (double) (endTime - startTime) / 1.e6;// nano -> milli
			// A zero reading keeps the previous lapTime, which totalTime then adds again.
			if (lapTime_ > 0) {lapTime = lapTime_;} // 計算時間が０より大きい時だけ計算時間を得る

			totalTime += lapTime; // 総計算時間を計測

			//グラフに表示する
			if (intervalFlag) {
				DJ.print_(" i=" + i);  //エポックの回数を表示
				DJ.print_(", squareError = ", squareError);  //二乗誤差の表示
				DJ.print(", aveError = ", aveError);

				graphData[0] = squareError;
				graphData[1] = aveError;
				this.updateViewer(i);
				DJ.print_(", lapTime = ", lapTime);

				DJ.print("[msec]");
				// Waiting on this object only at reporting epochs gives the viewers time to draw
				// and lets a pause hold the loop until another thread notifies it.
				synchronized (this) {
					try {
						this.wait(SLEEP_TIME);	       // スレッドをウェイト状態にする：1ms後に開始
						if (pauseFlag) {this.wait();}// オブジェクトが pause()されていたら停止させる
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** "+this.getClass().getName()+"\n"
								+ " Exception occur in wait(sleepTime):" + e.toString());
					}
				}
			}
			if (abortFlag) {
				DJ._print("##### Abort action requested");// タスクオブジェクトの処理の中止要求（強制終了）
				// Setting epoch to i makes the inclusive bound fail on the next check, and the
				// later report and average use this count.
				epoch = i;
			} // 全ての教師データでのタスク処理ループ終了の処理
		}

		DJ._print(" End of all epoch --------------------------------------------");
		// 学習終了時の状態を表示する
		DJ._print("・エポック実行回数");
		DJ.print(" Last epoch = ", epoch);
		DJ.print_("・最終誤差: ");
		for (int k = 0; k < graphData.length; k++) {
			DJ.print_("  " +dataName[k] + "=" + graphData[k]);
		} DJ.print(""); // 改行

		// 学習に使用したパラメータを表示する
		DJ._print("・制御系と制御対象のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);
		DJ._print("・収集データ数: ", dataNum);
		DJ.print("力操作量の推定値: f~", patternData0[1]);
		DJ.print("応答速度: v", patternData0[2]);

		// 検証（学習した逆関数で制御系を稼動して応答と目標値を比較
		DJ._print("・検証：学習した逆関数で制御対象を駆動し、応答速度を比較する");
		// The trial starts from the same plant state but never calls backward or update, so the
		// weights stay fixed.
		control.setParameter(10, 10, inertia, friction);//制御対象を初期化
		control.stopSpeedControl();
		control.resetControl();
		// 検証用のタスク処理ループ
		for (int j = 0; j < dataNum; j++) {
			mid0X[0] = accelCmd[j]*0.05; // 第一中間層の入力配列に加速度指令値を設定
			mid0X[1] = correctData[j]; // 第一中間層の入力配列にデータをセット（目標速度）
			mid0X[2] = positionCmd[j];
			middleLayer0.forward(); // 第一隠れ層(middleLayer0)の順方向計算
			if (layerNum == THREE_LAYER) {middleLayer1.forward();}// 三層目がある場合第二隠れ層(middleLayer1)の順方向計算
			outputLayer.forward(); 	// 出力層の順方向計算
			//制御対象で計算
			double force = outY[0] / (5. / 0x400);//力を計算
			control.setForce(force); // 制御対象にモーター力を与える
			control.execute(); // 制御対象の処理を実行する
			patternData1[1][j] = force*0.001;//制御入力・力
			patternData1[2][j] = -10;
			// Rows 2 and 3 are parked at -10; here row 5 carries the measured speed that row 2
			// carried during learning.
			patternData1[3][j] = -10; // この系列は表示範囲外に置く
			//出力結果
			patternData1[4][j] = control.getAcceleration()*100;
			patternData1[5][j] = control.getSpeed();
			patternData1[6][j] = control.getPosition();
			patternData1[7][j] = accelCmd[j]*0.1;
			patternData1[8][j] = speedCmd[j];
			patternData1[9][j] = positionCmd[j];
		}

		// 学習結果をパターンビューアに表示
		this.updatePattern();
		// タスク処理時間
		DJ._print_("・総実行時間：" + totalTime / 1000.0 + " [sec]");
		// epoch + 1 matches the number of passes actually run, including after an abort.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

		finishTime = System.currentTimeMillis();
		DJ.print_("・タスク処理時間：" + (finishTime - beginTime) / 1000.0 + " [sec]");
		DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());

		DJ._print("##### SpeedControl 終了 #####");

	}	// ======================================= SpeedControl

}
