/*
 * Trains a three-layer perceptron to sort four-feature iris samples into three classes. It uses
 * two ReLU linear layers and a SoftMax output layer. runTask prepares the pattern and graph
 * viewers through the launchers inherited from Task, then calls classifier. classifier connects
 * the layers by passing each layer's output array to the next layer's setX and each layer's dEdX
 * to the previous layer's setdEdY, then runs epoch+1 passes over shuffled samples. For each sample
 * it trains on the learning row, then runs the trial row at the same index forward only, and at
 * the end it prints predictions for four fixed inputs.
 */
package task;

import data.IrisData;

import java.util.ArrayList;
import java.util.Collections;

import layer.LinearLayer;

import util.DJ;
import util.TimeStamp;

public class Classifier extends Task {
	//--------------------------------------------------
	//	シンプルなニューラルネットワークのサンプル
	//	（３層のベーシックパーセプトロン）
	//	あやめの花のデータを分類する．
	//--------------------------------------------------

	private boolean trialFlag = false;

	//--------------------------------------------------
	//  パラメータ（Parameter）
	//--------------------------------------------------
	int epoch = 300;			//学習回数（繰り返し回数）
	/**
	 * Weights are updated only when j % batchNum == 0; with 75 samples and 10 that is
	 * j=0,10,...,70, so 8 updates per epoch.
	 */
	int batchNum = 10;			//バッチの数	1のとき逐次学習
	/**
	 * With 5, the flag is set at epochs 4, 9, 14, ..., and also at the last epoch.
	 */
	int interval = 5;			//表示のインターバル（数値の表示と時間計測）
	double initialCoef = 0.01;	//重みの初期値係数		0.01
	double eta = 0.05;			//学習係数
	double dropOutRate = 0.0;	//出力における学習時のドロップアウト率

	//各層のサイズ
	int inNodeNum = 4;
	/**
	 * inNodeNum and outNodeNum must match the four feature columns of the data rows and the three
	 * one-hot columns of groupData, because rows are copied by these counts.
	 */
	int midNodeNum = 50;
	int outNodeNum = 3;

	//--------------------------------------------------
	//  各層の宣言
	//--------------------------------------------------
	private LinearLayer middleLayer0;
	private LinearLayer middleLayer1;
	private LinearLayer outputLayer;

	@Override
	public void runTask(){
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();		//可視化のためのイベント待機を含む時間

		patternViewerFlag = true;
		patternData0 = new double[4][75];
		patternData1 = new double[4][75];
		patternViewerLauncher = DJ.pattern(4, patternData0, "Classifier0", 4, patternData1, "Classifier1");

		graphShift = 1;
		graphData = new double[4];
		dataName = new String[4];
		dataName[0] = "LearnError";
		dataName[1] = "LearnEntropy";
		dataName[2] = "TrialError";
		dataName[3] = "TrialEntropy";
		// graphData is only a buffer here; its four entries are filled in at each interval before
		// updateViewer is called.
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);

		classifier();
	}

	public void classifier(){
		DJ._print("Classifier.classifier() ==============================");

		DJ.print("・パラメータ");
		DJ.print_(" initialCoef=", initialCoef);
		DJ.print_(", eta=", eta);
		DJ.print(" epoch=", epoch);
		DJ.print_(", batchNum=", batchNum);
		DJ.print_(", dropOutRate=", dropOutRate);
		DJ.print(", interval=", interval);

		DJ._print("　各層のノード数");
		DJ.print_(" inNodeNum=", inNodeNum);
		DJ.print_(", midNodeNum=", midNodeNum);
		DJ.print(", outNodeNum=", outNodeNum);

		DJ._print("・入力データと教師データを作成");
		//--------------------------------------------------
		//  データ作成
		//--------------------------------------------------
		//パターン数
		int partNum = 25;
		// The three data arrays must each have dataNum rows, since the sample indices come from a
		// permutation of 0..dataNum-1.
		int dataNum = partNum * 3;

		DJ.print_(" partNum=", partNum);
		DJ.print(", dataNum=", dataNum);

		//アヤメのデータ（IrisData）
		double[][] learnData = IrisData.getLearnData();
		double[][] trialData = IrisData.getTrialData();
		double[][] groupData = IrisData.getGroupData();
		DJ.print("　学習用データ：learnData=", learnData);
		DJ.print("　試行用データ：trialData=", trialData);
		DJ.print("　種別データ：groupData=", groupData);

		//データ順序のランダム取得用
		ArrayList<Integer> randomIndexList = DJ.permutationRandom(dataNum);

		//--------------------------------------------------
		//  ニューラルネットワークの構築
		//--------------------------------------------------
		//データをスケールごとに分配
		patternData0 = new double[4][dataNum];
		patternData1 = new double[4][dataNum];

		DJ._print("・ニューラルネットの各層の初期化");

		middleLayer0 = new LinearLayer(inNodeNum, midNodeNum);
		middleLayer0.initialize(eta, initialCoef, "active.ReLU",1);
		double[] mid0X = middleLayer0.getX();
		double[] mid0Y = middleLayer0.getY();

		middleLayer1 = new LinearLayer(midNodeNum, midNodeNum);
		middleLayer1.initialize(eta, initialCoef, "active.ReLU",1);
		double[] mid1Y = middleLayer1.getY();
		double[] mid1dEdX = middleLayer1.getdEdX();

		outputLayer = new LinearLayer(midNodeNum, outNodeNum);
		outputLayer.initialize(eta, initialCoef, "active.SoftMax",1);

		double[] outY = outputLayer.getY();
		double[] outC = outputLayer.getC();
		double[] outdEdX = outputLayer.getdEdX();

		// The backward wiring means gradients flow output → middle1 → middle0, so backward must be
		// called in that order.
		middleLayer0.setdEdY(mid1dEdX);
		middleLayer1.setdEdY(outdEdX);

		// The forward wiring likewise requires forward to run middle0, middle1, output in turn.
		middleLayer1.setX(mid0Y);
		outputLayer.setX(mid1Y);

		//--------------------------------------------------
		//  ビューアの取得
		//--------------------------------------------------
		patternViewer = patternViewerLauncher.getPatternViewer();
		graphViewer = graphViewerLauncher.getGraphViewer();

		// The viewer can be null, so the axis shift is skipped in that case.
		if(graphViewer != null) graphViewer.shiftGraphAxis(graphShift);		//グラフのｘ軸を右に外す

		DJ._print(" ##### ニューラルネットの学習開始 #####");
		//--------------------------------------------------
		//][][][    メインループ（学習）
		//--------------------------------------------------
		double errorSum = 0; double entropySum = 0;
		double trialErrorSum = 0; double trialEntropySum = 0;
		double learnErrorVal = 0; double learnEntropyVal = 0;
		double trialErrorVal = 0; double trialEntropyVal = 0;		//試行のエラー

		// The bound i <= epoch gives epoch+1 passes (0..300), which is why the average time
		// divides by epoch + 1.
		for(int i = 0; i <= epoch; i++){
			startTime = System.nanoTime();
			// For example, with interval 5, i=9 gives 9 % 5 == 4, which is true; i=300 is also
			// true because it is the last epoch.
			intervalFlag = ((i % interval) == interval - 1)|(i == epoch);		//intervalフラグ

			// The list is reshuffled every epoch, so the sample order changes from pass to pass.
			Collections.shuffle(randomIndexList);
			for(int j=0; j<dataNum; j++){
				//--------------------------------------------------
				//  学習
				//--------------------------------------------------
				trialFlag = false;

				int randomIndex = randomIndexList.get(j);

				//入力データの取得
				System.arraycopy(learnData[randomIndex], 0, mid0X, 0, inNodeNum);

				//順伝播
				middleLayer0.forward();
				middleLayer1.forward();
				outputLayer.forward();

				//教師データの準備
				System.arraycopy(groupData[randomIndex], 0, outC, 0, outNodeNum);

				outputLayer.backward(outC);
				middleLayer1.backward();
				middleLayer0.backward();

				//重みの更新
				if(j % batchNum == 0){
					// Since j starts at 0, the first update in each epoch comes after only one
					// sample has been propagated back.
					middleLayer0.update();
					middleLayer1.update();
					outputLayer.update();
				}

				//Errorの検出：outYとoutCの差から
				errorSum += DJ.getSquareError(outY, outC);
				entropySum += DJ.getEntropyError(outY, outC);

				//--------------------------------------------------
				//  試行
				//--------------------------------------------------
				trialFlag = true;

				//入力データの準備
				for(int k=0; k < inNodeNum; k++){
					double trialVal = trialData[randomIndex][k];
					mid0X[k] = trialVal;
					// Features 0–1 go to rows 0–1 of patternData0, and features 2–3 go to rows 0–1
					// of patternData1.
					if(k < 2) patternData0[k][j] = trialVal;
					else patternData1[k - 2][j] = trialVal;
				}

				//順伝播
				middleLayer0.forward();
				middleLayer1.forward();
				outputLayer.forward();

				if(intervalFlag) {		//インターバルでパターンデータを置き換える
					for(int k=0; k < outNodeNum; k++) {
						double teachVal = groupData[randomIndex][k];
						// groupData rows are one-hot, so only the true class matches. For {0,1,0},
						// rows 2 and 3 get outY[1] and 1, which are the probability given to the
						// true class and its index.
						if(teachVal == 1){
							patternData0[2][j] = outY[k];
							patternData0[3][j] = k;
							patternData1[2][j] = outY[k];
							patternData1[3][j] = k;
						}
					}
				}

				// outC still holds this sample's teacher vector from the learning step, so the
				// trial output is scored against the same label.
				trialErrorSum += DJ.getSquareError(outY, outC);
				trialEntropySum += DJ.getEntropyError(outY, outC);
			}

			// Root of the mean squared error over all 75 samples; the entropy value is a plain
			// mean.
			learnErrorVal = Math.sqrt(errorSum / dataNum);
			learnEntropyVal = entropySum / (double)dataNum;

			trialErrorVal = Math.sqrt(trialErrorSum / dataNum);
			trialEntropyVal = trialEntropySum / (double)dataNum;

			errorSum = 0.0;		//初期化
			entropySum = 0.0;
			trialErrorSum = 0.0;
			trialEntropySum = 0.0;

			//処理時間の計測
			endTime = System.nanoTime();
			double lapTime_ = (endTime - startTime) / 1000000.0;
			// A zero measurement keeps the previous lapTime, so totalTime does not add a zero.
			if(lapTime_ > 0) lapTime = lapTime_;
			totalTime += lapTime;

			//各更新を実行
			if(intervalFlag){					//インターバルのとき
				DJ._print_(" i=" + i);
				DJ.print_(" Trial SQ-Root Error = " + trialErrorVal);
				DJ.print(", Trial Entropy Error = " + trialEntropyVal);

				graphData[0] = learnErrorVal;		//誤差の収束状況の表示
				graphData[1] = learnEntropyVal;		//誤差の収束状況の表示
				graphData[2] = trialErrorVal;		//試行エラーの表示
				graphData[3] = trialEntropyVal;	//試行エラーの表示

				updateViewer(i);					//各更新を実行

				DJ.print_(", lapTime = " + lapTime + "[msec]");

				// Sleeps SLEEP_TIME ms so the viewers can redraw. While pauseFlag is set, it waits
				// until notified.
				synchronized (this){
					try {
						this.wait(SLEEP_TIME);
						if(pauseFlag) this.wait();
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** "+getClass().getName()+"\n"
								+" Exception occur in wait(SLEEP_TIME):"+e.toString());
					}
				}
			}

			if(abortFlag) {
				//中断の処理
				DJ._print("##### Abort action requested");
				// Setting epoch to i ends the loop after this pass and makes the later average
				// divide by the i+1 passes actually run.
				this.epoch = i;
			}
		}

		DJ._print(" End of all epoch -------------------------------------------");

		DJ._print("・各層の変数の最終値");
		DJ.print(" Last epoch = ", epoch);

		DJ._print(" 抽出サンプルによる学習効果の検証 ----------------------------");
		DJ.print(" サンプル0～2はそれぞれ品種1,2,3,1だが,サンプル3は判別困難");

		// Four fixed feature vectors used to check the trained network. The second line printed
		// above says which species samples 0–2 should map to.
		double[] sampleData0 = {-1.14, -0.132, -1.34, -1.32};
		double[] sampleData1 = { 1.04,  0.0982, 0.365, 0.264};
		double[] sampleData2 = { 0.796, -0.132, 0.82, 1.05};
		double[] sampleData3 = { 0.553, -0.592, 0.763, 0.396};

		double[][] sampleData = new double[4][4];
		sampleData[0] = sampleData0;
		sampleData[1] = sampleData1;
		sampleData[2] = sampleData2;
		sampleData[3] = sampleData3;

		trialFlag = true;

		for(int i = 0; i < sampleData.length; i++) {
			//入力データの準備
			System.arraycopy(sampleData[i], 0, mid0X, 0, 4);

			//順伝播
			middleLayer0.forward();
			middleLayer1.forward();
			outputLayer.forward();

			// Since the output uses SoftMax, each printed outY lists the estimated probability of
			// each of the three species.
			DJ.print("出力（品種の推定確率）"+ i+" ", outY);
		}

		trialFlag = false;

		DJ._print_("・総実行時間："+(totalTime / 1000.0)+" [sec]");

		double aveTime = totalTime / (epoch + 1);		//平均実行時間（msec/epoch）
		DJ.print(", 平均実行時間："+aveTime+" [msec/epoch]");

		DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());

		// Unlike totalTime, this span includes the viewer waits and pauses.
		finishTime = System.currentTimeMillis();		//可視化のためのイベント待機を含む時間
		DJ.print(", タスク処理時間："+((finishTime- beginTime) / 1000.0)+" [sec]");
	}

}
