/*
 * Trains a small neural network as an inverse model of a simulated load and then checks it by
 * driving the same load with it. The network has three inputs, one or two hidden layers and one
 * output. Each sample feeds a scaled acceleration command, the target speed and the position
 * command forward, turns the output into a force on the Control plant, steps the plant, and
 * backpropagates using the plant's speed against the target speed. The layers read each other's
 * arrays, wired once before the loop, so the forward passes run input to output and the backward
 * passes run in reverse. Pattern rows and error values go to the viewers at each progress epoch.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;

/**<pre>
 * 負荷慣性を変化させる場合の応答と学習の例題
 *  フィードフォワード学習法：加速度指令、速度、位置を入力として、制御対象への力を推定する逆関数を学習する
 *
 * 加速度指令 → ノードへの入力 x1
 * 速度（学習時は教師データ、検証時は制御対象の現在値） → ノードへの入力 x2
 * 位置（学習時は位置指令、検証時は制御対象の現在値） → ノードへの入力 x3
 * 出力ノードの値 → 制御対象への力
 * 制御対象の応答速度と教師データの差 → 誤差逆伝播
</pre>*/
public class MassFlutter extends Task {

	/**
	 * layerNum is compared with this value; any other value gives a two-layer net with sigmoid
	 * hidden nodes, and middleLayer1 is then built but never run.
	 */
	static final int THREE_LAYER = 3;
	int layerNum = THREE_LAYER;
	/**
	 * The epoch loop runs from 0 to epoch inclusive, which is 10001 passes.
	 */
	int epoch = 10000;
	/**
	 * With batchNum 1, j % batchNum is always 0, so weights update after every sample.
	 */
	int batchNum = 1;
	/**
	 * Progress is shown when i % interval == interval-1, e.g. i = 99, 199, ... 9999, and also at i
	 * == epoch.
	 */
	int interval = 100;
	double initialCoef = 0.5;
	double eta = 0.4;
	/**
	 * Samples cover normalized time 0 to 1 in steps of 1/dataNum.
	 */
	int dataNum = 1000;

	private Control control;
	int speedGain = 1280;
	int integralGain = 0;
	double inertia = 1.0;
	double friction = 2.0;

	int inNodeNum = 3;
	int midNodeNum = 15;
	int outNodeNum = 1;

	private ControlLayer middleLayer0;
	private ControlLayer middleLayer1;
	private ControlLayer outputLayer;
	double squareError;
	double meanError;
	double aveError;

	/*-----------------------------------------
	 * runTask()
	 *-----------------------------------------*/
	@Override public void runTask() {  
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		patternViewerFlag = true;
		// Ten rows per viewer; row 0 holds the time axis and rows 1 to 9 hold the traces written
		// later.
		patternData0 = new double[10][dataNum];
		patternData1 = new double[10][dataNum];
		patternViewerLauncher =
				DJ.pattern(6,patternData0,"MassFlutter:Learning",6,patternData1,"MassFlutter:Trial");
		graphShift = 8;
		graphData = new double[2];
		dataName = new String[2];
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch,interval,dataName,graphData);
		massFlutter();
	}
	
	/*-----------------------------------------
	 * massFlutter()
	 *-----------------------------------------*/
	public void massFlutter() {
		DJ._print("DaiJa_V3, MassFlutter.massFlutter() ==========================");
		
		//##### パラメータ準備
		DJ._print("・パラメータ");
		DJ.print_(" 重みとバイアスの初期値係数:initialCoef="
				,initialCoef);
		DJ.print_(", 学習係数:eta=",eta);
		DJ.print(", エポックの回数:epoch=",epoch);
		DJ.print_(" バッチ数:batchNum=",batchNum);
		DJ.print_(", 経過表示間隔:interval=",interval);
		DJ.print(", 学習データ数：dataNum=",dataNum);

		DJ.print("・制御系と制御対象のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);

		DJ._print("・各層のノード数");
		DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
		DJ.print_(", 中間層ノード数:midNodeNum=", midNodeNum);
		DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);


		//##### 制御系と制御対象の設定
		DJ._print("・制御系と制御対象（負荷）を設定");
		control = new Control();
		control.setParameter(0,0, inertia, friction);
		control.setMassBase(inertia);
		control.stopSpeedControl();
		control.resetControl();
		double[] correctData = new double[dataNum];
		double[] accelCmd = new double[dataNum];
		double[] speedCmd = new double[dataNum];
		double[] positionCmd = new double[dataNum];

		//##### 入力データと教師データの作成
		DJ._print("・入力データと教師データを作成");
		DJ._print(" 制御系から所望速度を収集する");
		double spd = 0;
		double psn = 0;
		for(int j = 0; j < dataNum; j++){
			double clock = 0 + (1.0/dataNum)*j;
			// Acceleration rises from 0 to 4 at t=0.25 and back to 0 at t=0.5, then mirrors
			// negatively, so speed peaks at 1 at t=0.5 and returns to 0 at t=1.
			if(clock < 0.5){
				accelCmd[j] = 2*(1-Math.cos(4*Math.PI*clock));//加速運動の疑似データ		
			} else {
				accelCmd[j] = 2*(-1 + Math.cos(4*Math.PI*clock));//減速運動の疑似データ
			}
			// Euler integration with step 1/dataNum; position ends at about 0.5.
			spd += accelCmd[j] * 1.0/dataNum;
			speedCmd[j] = spd;
			psn += speedCmd[j] * 1.0/dataNum;
			positionCmd[j] = psn;
			// The teacher signal is the commanded speed.
			correctData[j] = speedCmd[j];
			patternData0[0][j] = clock;
			patternData1[0][j] = clock;
		}

		//##### ニューラルネットの各層の初期化
		DJ._print("・ニューラルネットの各層の初期化");
		middleLayer0 = new ControlLayer(inNodeNum,midNodeNum);
		if(layerNum == THREE_LAYER){
			middleLayer0.initialize(eta,initialCoef,"active.ReLU",1);
		} else {
			middleLayer0.initialize(eta,initialCoef,"active.Sigmoid",0);
		}
		double[] mid0X = middleLayer0.getX();
		double[] mid0Y = middleLayer0.getY();

		middleLayer1 = new ControlLayer(midNodeNum,midNodeNum);
		if(layerNum == THREE_LAYER){
			middleLayer1.initialize(eta,initialCoef,"active.ReLU",1);
		} else {
			middleLayer1.initialize(eta,initialCoef,"active.Sigmoid",0);
		}
		double[] mid1Y = middleLayer1.getY();
		double[] mid1dEdX= middleLayer1.getdEdX();

		outputLayer = new ControlLayer(midNodeNum,outNodeNum);
		outputLayer.initialize(eta,initialCoef,"active.Identity",1);
		double[] outY = outputLayer.getY();
		double[] outC = outputLayer.getC();
		double[] outE = outputLayer.getE();
		double[] outdEdX = outputLayer.getdEdX();

		// Holds the plant's measured speed; backward receives it in place of the network output.
		double[] outS = new double[outC.length];//途中変数

		//##### 各層のデータ受け渡しバッファを設定する
		if(layerNum == THREE_LAYER){
			// Each hidden layer's dEdY is the next layer's dEdX array and each layer's X is the
			// previous layer's Y array, so a change in call order would read stale values.
			middleLayer0.setdEdY(mid1dEdX);
			middleLayer1.setdEdY(outdEdX);
			middleLayer1.setX(mid0Y);
			outputLayer.setX(mid1Y);
		} else {//two-layer
			middleLayer0.setdEdY(outdEdX);
			outputLayer.setX(mid0Y);
		}

		//##### グラフビューアを準備する
		patternViewer = patternViewerLauncher.getPatternViewer();
		graphViewer = graphViewerLauncher.getGraphViewer();
		if(graphViewer!=null) graphViewer.shiftGraphAxis(graphShift);

		//##### エポックの繰り返し準備
		DJ._print(" ##### ニューラルネットの学習開始 #####");

		//############# エポック処理 ############################
		for(int i = 0; i <= epoch; i++){
			startTime = System.nanoTime();//**** エポック開始時刻

			//##### 経過表示フラグの設定
			intervalFlag = (i % interval == interval -1 )|(i==epoch);

			//##### エポック続行のセットアップ処理
			squareError = 0;
			meanError = 0;

			// The plant is reset each epoch so that every epoch replays the same trajectory from
			// rest.
			control.setParameter(0,0, inertia, friction);
			control.resetControl();

			//############# データ処理 ############
			for(int j = 0; j < dataNum; j++){
				int index = j;
				//**** 入力データの設定
				mid0X[0] = accelCmd[index] * 0.05;
				mid0X[1] = correctData[index];
				mid0X[2] = positionCmd[index];

				//**** ニューラルネットの順処理
				middleLayer0.forward();
				if(layerNum == THREE_LAYER) middleLayer1.forward();
				outputLayer.forward();

				//**** 出力の対処処理
				double force = outY[0] / 0.0048828125;//最大トルクを1.0に正規化
				// The plant is advanced one step with the new force before its speed is read for
				// the error.
				control.setForce(force);
				control.massChanger();
				control.execute();

				//**** 教師データの検算
				outS[0] = control.getSpeed();
				outC[0] = correctData[index];
				//**** ニューラルネットの逆処理
				outputLayer.backward(outC,outS);
				if(layerNum == THREE_LAYER) middleLayer1.backward();
				middleLayer0.backward();
				//**** バッチ処理
				if(j % batchNum==0) {
					middleLayer0.update();
					if(layerNum == THREE_LAYER) middleLayer1.update();
					outputLayer.update();
				}
				//**** 結果の保存
				if(intervalFlag){
					// squareError is overwritten on each sample, so the printed value is the last
					// sample's; meanError sums all samples, and only on progress epochs.
					squareError = outE[0] *outE[0]/2;
					meanError +=squareError;
					patternData0[1][j] = force * 0.001;
					patternData0[2][j] = outS[0];
					patternData0[3][j] = correctData[j];
					patternData0[4][j] = control.getAcceleration() * 100;
					patternData0[5][j] = control.getMass();
					patternData0[6][j] = control.getPosition();
					patternData0[7][j] = accelCmd[j] * 0.1;
					patternData0[8][j] = speedCmd[j];
					patternData0[9][j] = positionCmd[j];
				}
			}//****** データ処理

			//############# エポック処理の後始末 ################
			aveError = meanError / dataNum;//**** 二乗誤差の平均
			//**** エポック実行時間を計測
			endTime = System.nanoTime();
			double lapTime_ = (endTime - startTime)/1E06;
			// A non-positive lap keeps the previous lapTime.
			if(lapTime_ > 0) lapTime = lapTime_;
			totalTime += lapTime;

			//############# エポック処理結果の出力 #######################
			if(intervalFlag){
				DJ.print_(" i=" + i);
				DJ.print_(", squareError = " , squareError);
				DJ.print(", aveError = " , aveError);
				//**** グラフィ表示
				graphData[0] = squareError;
				graphData[1] = aveError;
				updateViewer(i);//**** クラス間通信経由でのグラフ更新依頼
				DJ.print_(", lapTime = " , lapTime);
				DJ.print("[msec]");
				//**** 一時停止されたまで待つ
				synchronized (this) {
					try {
						// Sleeps SLEEP_TIME; if pauseFlag is set, it then blocks until notified.
						wait(SLEEP_TIME);
						if(pauseFlag==true) wait();//**** 一時停止が要求されていれば止まる
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** "+this.getClass().getName() + "\n"
								+ " Exception occur in wait(sleepTime):" + e.toString());
					}
				}
			}
			//##### 人為的な実行中断を受け入れる
			if(abortFlag) {
				DJ._print("##### Abort action requested");
				// Setting epoch to i makes the loop condition fail after this pass and makes the
				// "Last epoch" report show i.
				epoch = i;
			}
		}
		//############# エポックの繰り返しの完了 #####################
		DJ._print(" End of all epoch --------------------------------------------");

		//##### エポック実行の終了処理
		DJ._print("・エポック実行回数");
		DJ.print(" Last epoch = " , epoch);
		//**** 結果をコンソール表示
		DJ.print_("・最終誤差: ");
		// These are the values from the last epoch that had intervalFlag set.
		for (int k = 0; k < graphData.length; k++) {
			DJ.print_("  " + dataName[k] + "=" + graphData[k]);
		}
		DJ.print("");

		DJ._print("・制御系と制御対象のパラメータ");
		DJ.print_(" 比例ゲイン:speedGain=", speedGain);
		DJ.print_(", 積分ゲイン:integralGain=", integralGain);
		DJ.print_(", 慣性質量:inertia=", inertia);
		DJ.print(", 粘性摩擦:friction=", friction);
		DJ._print("・収集データ数: ",dataNum);
		DJ.print("力操作量の推定値: f~",patternData0[1]);
		DJ.print("応答速度: v",patternData0[2]);


		//##### 学習した逆関数の検証
		DJ._print("・検証：学習した逆関数で制御対象を駆動し、応答速度を比較する");
		//##### 反復を停止して同じデータセットで検証を走らせる

		//##### 検証データの収集
		control.setParameter(0,0, inertia, friction);
		// The plant is reset so that the check starts from rest like the training epochs.
		control.stopSpeedControl();
		control.resetControl();

		//#### 同じデータセットで検証
		for(int j = 0; j < dataNum; j++){
			//**** 入力データの設定
			mid0X[0] = accelCmd[j] * 0.05;
			// Unlike learning, the speed and position inputs come from the plant itself, so the
			// net runs in closed loop on its own response.
			mid0X[1] = control.getSpeed();//**** 制御系の現在値を読み出して設定する
			mid0X[2] = control.getPosition();//**** 制御系の位置を読み出して設定する

			//**** ニューラルネットの順処理
			middleLayer0.forward();
			if(layerNum == THREE_LAYER) middleLayer1.forward();
			outputLayer.forward();


			double force = outY[0] / 0.0048828125;//最大トルクを1.0に正規化
			control.setForce(force);
			control.massChanger();
			control.execute();

			patternData1[1][j] = force * 0.001;
			patternData1[2][j] = -10;
			patternData1[3][j] = control.getMass();
			patternData1[4][j] = control.getAcceleration() * 100;
			patternData1[5][j] = control.getSpeed();
			patternData1[6][j] = control.getPosition();
			patternData1[7][j] = accelCmd[j] * 0.1;
			patternData1[8][j] = speedCmd[j];
			patternData1[9][j] = positionCmd[j];

		}
		// The verification traces are sent once, after the whole pass.
		updatePattern();//**** クラス間通信経由でグラフ更新依頼


		//##### 全体終了処理：エポック繰り返しの後
		//**** 実行時間を計測
		DJ._print_("・総実行時間：" + (double)totalTime/1000.0 + " [sec]");
		// Divides by epoch+1 because epochs 0 to epoch all ran.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");
		
		finishTime = System.currentTimeMillis();
		DJ.print_("・タスク処理時間：" + (double)(finishTime - beginTime)/1000.0 + " [sec]");
		DJ.print(", タスク終了日時：" , TimeStamp.getTimeFormated());
		DJ._print("##### MassFlutter 終了 #####");
		
	}//public void massFlutter()

}//public class MassFlutter
