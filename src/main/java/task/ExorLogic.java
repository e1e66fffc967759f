/*
 * Trains a network of two sigmoid middle nodes and one step-activated output node to reproduce
 * exclusive OR on 64 randomly drawn bit pairs. runTask prepares the inherited timing and viewer
 * fields and calls exOR. exOR builds the samples and links the two LinearLayer objects so that the
 * middle output feeds the output layer and the output gradient flows back. It then trains for
 * epoch+1 passes, each over a freshly shuffled sample order. Because interval is 1, every pass
 * records its samples into patternData0, prints and plots errors, and may block for a pause; at
 * the end it prints final biases, weights and timing.
 */
package task;

import java.util.ArrayList;
import java.util.Collections;

import layer.LinearLayer;

import util.DJ;
import util.TimeStamp;

public class ExorLogic extends Task {

	//　学習定数
	int epoch = 50;			//　学習回数
	/**
	 * With interval 1, i % 1 is always 0, which equals interval-1, so every epoch is a display
	 * epoch.
	 */
	int interval = 1;			//　進捗状況を表示する間隔
	double initialCoef = 0.5;	//　結合係数の初期値
	double eta = 0.5;			//　係数修正比率
	//　学習データ
	int dataNum = 64;			//　学習データ数
	//　ニューロンの数
	int inNodeNum 	= 2;		//　入力ノード数
	int midNodeNum 	= 2;		//　中間ノード数
	int outNodeNum 	= 1;		//　出力ノード数
	//　ニューラルネットのインスタンス
	private LinearLayer middleLayer;
	private LinearLayer outputLayer;

	@Override
	public void runTask() {
		//　タスク開始時刻を表示
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		//　ビューア関連
		patternViewerFlag = true;
		// Rows 0 and 1 hold the two inputs, row 2 the estimate and row 3 the target.
		patternData0 = new double[4][dataNum];		//　入力２データ、推定値、正解
		patternViewerLauncher = DJ.pattern(3, patternData0, "ExorLogic");
		graphShift = 1;
		graphData = new double[2];
		dataName	= new String[2];
		dataName[0] = "squareError";
		dataName[1] = "aveError";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);
		//　本タスク用処理
		exOR();
	}

	//==========================================================
	//　EXORロジックを学習する
	public void exOR(){
		DJ._print("ExorLogic.exOR() ==================");

		//　パラメータの表示
		DJ.print("・パラメータ");
		DJ.print_(" initialCoef=", initialCoef);
		DJ.print_(", eta=", 	eta);
		DJ.print_(", epoch=", 	epoch);
		DJ.print_(", interval=",	interval);
		DJ.print(", 学習データ数：", dataNum);
		DJ._print("　各層のニューロン数");
		DJ.print_(" 入力層：", inNodeNum);
		DJ.print_(", 中間層：", midNodeNum);
		DJ.print(", 出力層：", outNodeNum);

		//　入出力データを作成
		DJ._print("・入力データと正解データを作成");
		int[][]inputData = new int[dataNum][2];		//　入力データ
		int[] correctData = new int[dataNum];			//　正解データ
		//　入力データと正解を設定
		for(int i = 0; i < dataNum; i++){
			boolean b0 = DJ.getRandom().nextBoolean();
			boolean b1 = DJ.getRandom().nextBoolean();
			// The target is the XOR of the two bits, e.g. true with false gives 1 and two equal
			// bits give 0; 64 random draws necessarily repeat the four possible cases.
			boolean bExor = b0 ^ b1;
			inputData[i][0] = DJ.boolToInt(b0);
			inputData[i][1] = DJ.boolToInt(b1);
			correctData[i] = DJ.boolToInt(bExor);
		}
		//　データのインデックスをランダムリストを作成
		ArrayList<Integer>	indexList = DJ.permutationRandom(dataNum);

		//　入力データ、正解データの表示
		DJ.print("inputData", inputData);
		DJ.print("correctData", correctData);
		patternData0 = new double[4][dataNum];

		//　ニューラルネットを作成
		DJ._print("・ニューラルネットの各層の初期化");

		//　中間層の作成
		middleLayer = new LinearLayer(inNodeNum, midNodeNum);

		middleLayer.initialize(eta, initialCoef, "active.Sigmoid", 0);
			//　中間層の入出力配列を取得
		double[]	midX = middleLayer.getX();
		double[]	midY = middleLayer.getY();

		//　出力層の作成
		outputLayer = new LinearLayer(midNodeNum, outNodeNum);
		// Only the activation name differs from the middle layer's setup; both layers share eta
		// and initialCoef.
		outputLayer.initialize(eta, initialCoef, "active.Step", 0);
		double[]	outY = outputLayer.getY();
		double[]	outC = outputLayer.getC();
		double[]	outE = outputLayer.getE();
		//　出力層のdEdXを中間層のdEdYに設定
		double[]	outdEdX = outputLayer.getdEdX();
		// Sharing the output layer's dEdX as the middle layer's dEdY, and midY as the output
		// layer's input, is why the loop orders forward calls middle then output and backward
		// calls output then middle.
		middleLayer.setdEdY(outdEdX);
		//　中間層の出力を出力層の入力に設定
		outputLayer.setX(midY);

		//　Viewerのインスタンスをコピー
		patternViewer = patternViewerLauncher.getPatternViewer();
		graphViewer = graphViewerLauncher.getGraphViewer();
		if(graphViewer != null){
			graphViewer.shiftGraphAxis(1);
		}

		//　ニューラルネットの学習開始
		double squareError = 0.0;
		double meanError = 0.0;

		DJ._print(" ##### ニューラルネットの学習開始 #####");
		// The bound is inclusive, so 51 passes run unless an abort sets epoch to i and ends the
		// loop after that pass.
		for(int i = 0; i <= epoch; i++){
			//　1回の処理時間を測定
			startTime = System.nanoTime();

			// ■中間表示フラグを設定
			intervalFlag = ((i % interval) == (interval-1)) | i == epoch;

			//　学習データの順序をシャッフル
			Collections.shuffle(indexList);
			// indexList was reshuffled in place just before this loop, so each pass sees all 64
			// samples once in a new order.
			for(int j = 0; j < dataNum; j++){
				//　ランダムな順序で学習を行う
				int index = indexList.get(j);

				//　中間層の入力に入力データを代入
				for(int k = 0; k < 2; k++){
					// The bound 2 matches inNodeNum and the column count of inputData; each int
					// bit is stored into the double input array.
					midX[k] = inputData[index][k];
				}

				//　入力層→中間層の処理
				middleLayer.forward();

				//　中間層→出力層の処理
				outputLayer.forward();

				//　出力層で誤差逆伝搬
				outC[0] = correctData[index];
				// The target goes into the output layer's C array, which is then passed to
				// backward.
				outputLayer.backward(outC);

				//　中間層で誤差逆伝搬
				middleLayer.backward();

				//　係数の更新　入力層→中間層、中間層→出力層
				middleLayer.update();
				outputLayer.update();

				if(intervalFlag){
					// squareError keeps only the last sample's half squared error, while meanError
					// sums over all 64.
					squareError = outE[0] * outE[0] / 2.0;
					meanError += squareError;

					//　入力データと正解、推定結果を保存
					patternData0[0][j] = midX[0];		//　入力
					patternData0[1][j] = midX[1];		//　入力
					patternData0[2][j] = outY[0];		// 推定値
					patternData0[3][j] = outC[0];		//　正解値
				}

			}		//　以上、dataNum回の1epochの処理
			//　graphData用の平均誤差
			double aveError = meanError/dataNum;
			// Clearing meanError keeps each pass's average independent of earlier passes.
			meanError = 0.0;


			// ■1回の処理時間を表示
			endTime = System.nanoTime();
			// Nanoseconds become milliseconds; a zero reading keeps the previous lapTime.
			double lapTime_ = (endTime - startTime)/1000000.0;
			//　lapTimeが有効値なら更新
			if(lapTime_ > 0.0){
				lapTime = lapTime_;
			}
			totalTime += lapTime;

			if(intervalFlag){
				DJ._print_(" i="+i);
				DJ.print_(", squareError = ", squareError);
				DJ.print(", aveError = ", aveError);

				graphData[0] = squareError;
				graphData[1] = aveError;

				updateViewer(i);

				DJ.print_(" lapTime = ", lapTime);
				DJ.print("[msec]");
				//　スレッドの一時停止をwait()で実現
				synchronized (this) {
					// wait releases the monitor for SLEEP_TIME ms, then blocks without timeout
					// while pauseFlag is set until notified or interrupted; an interrupt is only
					// printed.
					try {
						wait(SLEEP_TIME);
						if(pauseFlag == true){
							wait();
						}
					}catch(InterruptedException e) {
						DJ.print("***** ERROR ***** " + this.getClass().getName()
								+ "\n"	+" Exception occur in wait(sleepTime):" + e.toString() );
					}		// try - catch InterruptedException
				}		// synchronized
			}		// if intervalFlag

			//　タスクの実行を強制停止
			if(abortFlag){
				//　強制停止フラグが設定されたとき
				DJ._print("##### Abort action requested");
				// After an abort, epoch holds the last pass index, so the average below divides by
				// the passes actually run.
				epoch = i;
			}		//　if abortFlag
		}		//　iの学習ループ

		DJ._print(" End of all epoch ---------------");
		//　学習結果の表示
		DJ._print("・各層の変数の最終値");
		DJ.print(" Last epoch = ", epoch);
		//　中間層の変数の最終値
		DJ._print("　中間層のバイアスと重み");
		DJ.print(" midLayer.bias", middleLayer.getB());
		DJ.print(" midLayer.weight", middleLayer.getW());

		DJ._print("　出力層のバイアスと重み");
		DJ.print("outLayer.bias", outputLayer.getB());
		DJ.print("outLayer.weight", outputLayer.getW());

		DJ._print_("・総実行時間：" + (totalTime / 1000.0) + " [sec]");
		// The divisor is epoch+1 because passes 0 through epoch were counted.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + (aveTime) + " [msec/epoch]" );

		DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
		finishTime = System.currentTimeMillis();
		DJ.print(", タスク処理時間：" + ((finishTime - beginTime) / 1000.0) + " [sec]");
	}		// exOR()

}
