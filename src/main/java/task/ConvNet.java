/*
 * Trains and tests a convolutional network that classifies images, loaded from text files, into 10
 * classes. runTask starts the pattern and graph viewers and then calls convNet. convNet loads and
 * normalizes the images, builds one-hot targets and splits the images 2:1 into learning and trial
 * sets. It then builds five layers that share their input, output and gradient arrays, so each
 * layer reads its neighbour's data directly. Each epoch runs forward, backward and a periodic
 * update on the learning set, and evaluates the trial set interleaved with it. At regular
 * intervals it reports errors, accuracy and filter images.
 */
package task;

import java.util.ArrayList;
import java.util.Collections;

import layer.ConvoluteLayer;
import layer.LinearLayer;
import layer.PoolingLayer;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

/**
 <h4>ConvolutionalNN: 畳み込みニューラルネットワークのタスク</h4>
 - 畳み込み層->プーリング層->中間層(２層)->出力層の構成\n
 - Direct Coding:直接計算モードによるコーディングのみ\n
 */
public class ConvNet extends Task{
	
  /** 試行フラグ */
	private boolean trialFlag = false;
	
	/** 
	 * 【ConvolutionalNN】課題のタスク固有のパラメータ
	 */
	/** 入力データと教師データ */
	double[] inData;
	/**
	 * Like inData, this is pointed at a row of a shared table during training rather than copied,
	 * so writing into it would change that table.
	 */
	double[] teachData;
	/** 最終試行回数 */
	int epoch = 500;
	/** バッチ数 */
	int batchNum = 10;
	/** 途中経過表示の間隔 */
	int interval = 5;
	/** 重みとバイアスの初期オーダ値 */	
	double initialCoef = 0.1;
	/** フィルタの初期オーダ値 */	
	double filterCoef = 0.05;
	/** 学習係数 */
	double eta = 0.01;
	/** ドロップアウト率 */
	double dropOutRate = 0.0;
	/** 畳み込み層を構成するパラメータ */
	/** フィルタの数 */
	int filterNum = 10;
	/** フィルタの高さ */
	int filterHight = 3;
	/** フィルタ幅 */
	int filterWidth = filterHight;
	/** フィルタとインデックスのストライド */
	int filterStride = 1;
	/** 入力データ周辺のパデング幅（ゼロ挿入で拡張） */
	int padding = 0;
	/** プーリング層を構成 */
	/*　プーリング枠の高さ */
	int poolingHight = 2;
	/* プーリング枠の幅 */
	int poolingWidth = poolingHight;
	/** 入力層を構成する画像のパラメータ */
	/** 入力画像枠の高さ */
	int inImageHight = 8;
	/** 入力画像枠の幅 */
	int inImageWidth = inImageHight;
	/** 入力層ノードの数 */
	int inNodeNum = inImageHight * inImageWidth;
	/** 畳み込み層の各フィルタのトレース画像の高さ */
	private final int convoNodeHight = (inImageHight - filterHight) / filterStride + 1;
	/** 畳み込み層の各フィルタのトレース画像の幅 */
	private final int convoNodeWidth = (inImageWidth - filterWidth) / filterStride + 1;
	/** 畳み込み層のノードの数。 */
	private final int convoNodeNum = filterNum * convoNodeHight * convoNodeWidth;
	/** プーリング層の各フィルタのトレース画像の高さ */
	private final int poolNodeHight = (convoNodeHight + padding * 2) / poolingHight;
	/** プーリング層の各フィルタのトレース画像の幅 */
	private final int poolNodeWidth = (convoNodeWidth + padding * 2)/ poolingWidth;
	/** プーリング層のノード数 */
	private final int poolNodeNum = filterNum * poolNodeHight * poolNodeWidth;
	/** 中間層のノードの数。 */
	private final int midNodeNum = poolNodeNum;
	/** 出力層のノードの数。１パターン当たりの出力データの次数でもある。 */
	private final int outNodeNum = 10;// 10種類の数字（0-9）を判別
	
	/** 各層の構成 */
	/** 畳み込み層 */
	private ConvoluteLayer convoLayer0;
	/** プーリング層 */
	private PoolingLayer poolLayer0;
	/** 中間層 */
	private LinearLayer middleLayer0;
	/** 中間層 */
	private LinearLayer middleLayer1;
	/** 出力層 */
	private LinearLayer outputLayer;
	//- 学習結果の確認用変数
	/** (ConvN)試行回数をカウント */
	int trialCount = 0;
	/** (ConvN)正解数をカウント */
	int correctCount = 0;
	/** (ConvN)正解判断用のレベル（信頼性） */
	double correctLevel = 0.5;
	/** (ConvN)正答率 */
	double correctRatio;
	/** (ConvN)パタン表示制御用フラグ */
	boolean patternViewerFlag;
	/** (ConvN)パターンビューアPatternViewer用入力・教師データ */
	double[][][] patternData0;//x-y
	/** (ConvN)パターンビューアPatternViewer用係数画像 */
	double[][][] patternData1;//x-y
	/** グラフ表示の座標軸がシフトしているかどうかに用いる。シフトしているとき1 */
	int graphShift = 0;
	/** (ConvN)グラフデータ用配列 */
	double[] graphData;
	/**  各グラフ・データの名称 */
	String[] dataName;

	/** タスクの実行 */
	@Override
	public void runTask(){
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		// Taken here and read again only at the very end of convNet, so the reported task time
		// includes viewer start-up and file loading.
		beginTime = System.currentTimeMillis();//タスク開始時刻の取得
		/*
		 *パターンビューアの始動
		 */
		patternData0 = new double[1][outNodeNum][2];
		// One filterHight×filterWidth grid per filter, matching the copy loop that fills it from
		// the convolution weights at each interval.
		patternData1 = new double[filterNum][filterHight][filterWidth];
		// Only the launcher is kept here; convNet asks it for the viewer later and retries while
		// the viewer is still null.
		patternViewerLauncher = DJ.pattern(5, patternData0, "ConvNet0", 1, patternData1,"ConvNet1");
		/*
		 *グラフビューアのlaunch
		 */
		graphData = new double[4];
		// The four names pair by index with graphData[0..3], which are filled in this same order
		// at each interval.
		dataName = new String[4];
		dataName[0] = "LearnError";
		dataName[1] = "LearnEntropy";
		dataName[2] = "TrialError";
		dataName[3] = "TrialEntropy";
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);
		/*
		 *学習の実行
		 */
		convNet();
	}//End of runTask().
	
	/** 【CED】.演算結果を用いた学習の実行 */
	public void convNet() {
		//ニューラルネットワークによる画像認識プログラムの説明;//Information
		DJ._print("ConvNet.convNet() ============================");
		DJ._print(" コンボリューショナル・ニューラル・ネットワークによる画像認識");
		
		//パラメータの表示;//Information
		DJ._print("・パラメータ");
		DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
		DJ.print_(" フィルタの初期値係数:filterCoef=", filterCoef);
		DJ.print_(", 学習係数:eta=", eta);
		DJ.print_(" エポック回数:epoch=", epoch);
		DJ.print_(", バッチ数:batchNum=", batchNum);
		DJ.print(", ドロップ・アウト率:dropOutRate=", dropOutRate);
		DJ.print(", 経過表示間隔:interval=", interval);
		//
		DJ._print("・ニューラルネットの構成"); 
		// The sizes printed here are final fields set once at construction in declaration order;
		// with the defaults, 8×8 input, 3×3 filter and stride 1 give 6×6 per filter, so 10×36=360
		// convolution nodes; 2×2 pooling gives 3×3, so 90 pooling and middle nodes. Changing
		// filterNum or the image size later does not recompute them.
		DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
		DJ.print(", 畳込層ノード数:convoNodeNum=", convoNodeNum);//全フィルタの合計
		DJ.print(" プーリング層ノード数:poolNodeNum=", poolNodeNum);
		DJ.print_(" 中間層ノード数:midNodeNum=", midNodeNum);
		DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);
		//畳み込みとプーリングの構成;//Information
		DJ._print("・畳み込みとプーリングの構成"); 
		DJ.print_(" ファイル数:filterNum=", filterNum);
		DJ.print_(", フィルタの高さ:filterHight=", filterHight);
		DJ.print(", フィルタの幅:filterHight=", filterWidth);
		DJ.print_(" フィルタの移動量:filterStride=", filterStride);
		DJ.print(", パデング量（畳込層用）:padding=", padding);
		DJ.print_(" プーリング枠の高さ:poolingHight=", poolingHight);
		DJ.print(", プーリング枠の幅:poolingWidth=", poolingWidth);
		//入力画像ファイルからの読み込み
		DJ._print("・入力画像をファイルから読込");//
		DJ.print(" DaiJa/resorce/DLearn/input_image.txt, コンマ区切り, 1797[枚]×64[画素]");
		// One row per image; forward reads inImageHight*inImageWidth values from each row.
		double[][] inputImage = LogEditor.loadData("input_image.txt");
		final int inputImageNum = inputImage.length;//学習画像の枚数
		// Reading row 0 fails if the file yields no rows.
		final int imageElementNum = inputImage[0].length;//画像の画素数
		DJ.print_(" 入力画像の枚数=" + inputImageNum);
		DJ.print(",  入力画像の要素数=" + imageElementNum);
		double average = DJ.average(inputImage);
		double stdDev = DJ.stdDev(inputImage);
		DJ.print(" 入力画像データの平均: average = inputImage.average()=", average);		
		DJ.print(" 標準偏差: stdDev = inputImage.stdDev()=", stdDev);		
		//入力画像の正規化
		DJ._print("・入力画像データの正規化：平均値 = 0, 標準偏差 = 1");
		// Every forward call reads from this normalized matrix; the raw matrix is used only for
		// the statistics printed above.
		double[][] inputImageStd = DJ.normalize(inputImage);//入力データの正規化
		average = DJ.average(inputImageStd);
		stdDev = DJ.stdDev(inputImageStd);
		DJ.print_(" 正規化された入力画像データの平均:averageNomal=", average);
		DJ.print(",  標準偏差=", stdDev);
		//正解ラベルファイル読込;//Information
		DJ._print("・正解文字列をファイルから読込");
		DJ.print(" プロジェクト・フォルダ/resorce/target_text.txt, 整数一桁, コンマ区切り, 1797[文字]");
		// Only row 0 is used, holding one label per image in image order.
		int[][] targetText = LogEditor.loadIntData("target_text.txt");//二重配列として取り込み
		int targetNum = targetText[0].length;//文字数
		DJ.print(" 正解文字列の長さ:targetNum=", targetNum);
		//正解データをone-hot表現で生成;//Information
		DJ._print("・正解データをone-hot表現で生成, 10[行]×1797[列]");
		// One-hot rows, e.g. label 3 gives 1.0 at index 3 and 0.0 elsewhere; a label outside 0..9
		// throws, and rows are looked up by image index, so targetNum must be at least the image
		// count.
		double[][] correctData = new double[targetNum][outNodeNum];
		int correctNumber;//正解データの示す番号
		for(int i = 0; i < targetNum; i++) {
			for(int j = 0; j < outNodeNum; j++){
				correctData[i][j] = 0.0;
			}
			correctNumber = targetText[0][i];//正解文字群の2次元配列から
			correctData[i][correctNumber] = 1.0;
		}
		//ランダムな試行インデックス配列の生成
		DJ._print("・ランダムなインデックスを生成, 1797[個]");
		DJ.print(" ランダム・インデックス数:inputImageNum=", inputImageNum);
		ArrayList<Integer> randomIndexList = DJ.permutationRandom(inputImageNum);
		int randomListNum = randomIndexList.size();
		DJ.print(" ランダム・リスト長:ranListNum=", randomListNum);
		//ランダムなインデックスから取り出した学習用と試行用のインデックス配列の編集
		DJ.print(" ランダムなインデックスを2:1で学習用と試行用に割り振り");
		ArrayList<Integer> learnIndexList = new ArrayList<Integer>();
		ArrayList<Integer> trialIndexList = new ArrayList<Integer>();
		// Positions 0,3,6,… go to the trial set and the rest to learning, e.g. 9 entries give 3
		// trial and 6 learning indices.
		for(int i = 0; i < randomListNum; i++) {
			if(i % 3 != 0) learnIndexList.add(randomIndexList.get(i));//2/3が学習用
			else trialIndexList.add(randomIndexList.get(i));//1/3が試行用
		}
		
		int learnNum = learnIndexList.size();
		int trialNum = trialIndexList.size();
		DJ.print_(" 学習用データ数:learnNum=", learnNum);
		DJ.print(", 試行用データ数:trialNum=", trialNum);

		//各層を構成する配列の初期化
		inData = new double[inNodeNum];
		teachData = new double[outNodeNum];
	
		//各層の初期化
		DJ._print("・ニューラルネットの各層の初期化");
		 //（第１層）畳み込み層の初期化
		convoLayer0 = new ConvoluteLayer(inImageHight, inImageWidth);//コンストラクタ
		// With the default sizes this layer maps one 8×8 input to 10 maps of 6×6.
		convoLayer0.initialize(eta, filterCoef, filterNum, filterHight, filterWidth, filterStride, 1);//畳み込み層の初期化
		// This list is handed to the pooling layer as its input, so pooling reads the convolution
		// output without a copy; all wiring below must happen before the first forward.
		ArrayList<double[][]> convo0yList = convoLayer0.get_yList();
		
		//（第２層）プーリング層の初期化
		poolLayer0 = new PoolingLayer(convoNodeHight, convoNodeWidth);//コンストラクタ
		poolLayer0.initialize(filterNum, padding, poolingHight, poolingWidth);//プーリング層の初期化
		// Given to the convolution layer as its dEdY list, so pooling's backward output is
		// convolution's backward input.
		ArrayList<double[][]> pool0dEdXList = poolLayer0.get_dEdXList();
		//（第３層）中間層の初期化
		middleLayer0 = new LinearLayer(poolNodeNum, midNodeNum);//コンストラクタ
		// Input width poolNodeNum matches the flattened pooling output copied in forward.
		middleLayer0.initialize(eta, initialCoef, "active.ReLU", 1);
		double[] mid0Y = middleLayer0.getY();
		//（第４層）中間層の初期化
		middleLayer1 = new LinearLayer(midNodeNum, midNodeNum);
		middleLayer1.initialize(eta, initialCoef, "active.ReLU", 1);//ReLU関数を使用
		double[] mid1Y = middleLayer1.getY();
		double[] mid1dEdX = middleLayer1.getdEdX();
		//（第５層）出力層の初期化
		outputLayer = new LinearLayer(midNodeNum, outNodeNum);//コンストラクタ
		outputLayer.initialize(eta, initialCoef, "active.SoftMax", 1);//ソフトマックス回帰分析を使用
		double[] outY = outputLayer.getY();//出力データ: 出力層から取り出している。
		double[] outdEdX = outputLayer.getdEdX();
		//レイヤ間の受け渡し用配列のセット
		middleLayer0.setdEdY(mid1dEdX);
		middleLayer1.setdEdY(outdEdX);
		//
		middleLayer1.setX(mid0Y);
		outputLayer.setX(mid1Y);
		//畳み込み層とプーリング層の間の配列の設定
		convoLayer0.set_dEdYList(pool0dEdXList);
		poolLayer0.set_xList(convo0yList);
		

		/*
		 * グラフ表示を追加;//Information
		 */
		patternViewer = patternViewerLauncher.getPatternViewer();//パターンビューア
		graphViewer = graphViewerLauncher.getGraphViewer();//グラフビューア
		// The viewer may not exist yet; the interval block retries and applies the same axis shift
		// then.
		if (graphViewer != null) {
			graphViewer.shiftGraphAxis(1);
		}
		
		//学習の実行;//Information
		DJ._print(" ##### ニューラルネットの学習開始 #####");
		// The bound is inclusive, so epoch+1 passes run, numbered 0..epoch.
		for(int i = 0; i <= epoch; i++){
			//処理時間測定用
			startTime = System.nanoTime();
			
			//経過表示の制御
			intervalFlag = (i % interval == interval - 1)|i == epoch;
			
			// With interval 5 the flag is true at i=4,9,…,499 and at i=500; counters reset only
			// then, so the ratio covers that one epoch's trial set.
			if(intervalFlag){
				trialCount = 0;//試行回数
				correctCount = 0;//正解数
			}
			//シャッフル.
			Collections.shuffle(learnIndexList);
			Collections.shuffle(trialIndexList);
			//誤差の累積値の初期化
			double learnErrorSum = 0.0;
			double learnEntropySum = 0.0;
			double trialErrorSum = 0.0;
			double trialEntropySum = 0.0;

			// Re-created every epoch with one row per trial sample; column 0 holds the output and
			// column 1 the teacher value.
			patternData0 = new double[trialNum][outNodeNum][2];//パターンビューア用配列
			//学習用サンプルセットを用いた学習ループ *********************************
			for(int j = 0; j < learnNum; j++){
				trialFlag = false;
				//入力データを取り込む
				int learnIndex = learnIndexList.get(j);
				// A reference to the normalized row, not a copy.
				inData = inputImageStd[learnIndex];
				forward(inData);
				teachData = correctData[learnIndex];
				backward(teachData);
				// Called at j=0,10,20,…, so the first update follows a single sample.
				if(j % batchNum == 0){//
					update();
				}
				//誤差自乗和と交差エントロピーの計算
				learnErrorSum += DJ.getSquareError(outY, teachData);//１パターンの誤差自乗和
				learnEntropySum += DJ.getEntropyError(outY, teachData);//１パターンの交差エントロピー
				//試行用サンプルによる試行
				if(j < trialNum){
				trialFlag = true;
				int trialIndex = trialIndexList.get(j);
				inData = inputImageStd[trialIndex];
				forward(inData);
				teachData = correctData[trialIndex];
				//誤差自乗和と交差エントロピーの累積計算
				trialErrorSum += DJ.getSquareError(outY, teachData);//１パターンの誤差自乗和
				trialEntropySum += DJ.getEntropyError(outY, teachData);//１パターンの交差エントロピー
				//
				if(intervalFlag){
					for(int k0 = 0; k0 < outNodeNum; k0++){
						patternData0[j][k0][0] = outY[k0];//出力データ
						patternData0[j][k0][1] = teachData[k0];//教師データ
						}
					//正答率を計算
					trialCount++;
					// A trial counts as correct when the output at its true label is at least
					// correctLevel, e.g. 0.62 at label 7 counts but 0.45 does not, even if it is
					// the largest output.
					correctNumber = targetText[0][trialIndex];
					double output = outY[correctNumber];//正解に対応した出力データ
					if(output >= correctLevel){
						correctCount++;
					}
				}//End of if(intervalFlag)
				}//End of if(j < trialNum)
				trialFlag = false;
			}//End of for(j...)
			//平方根平均
			double learnErrorVal = Math.sqrt(learnErrorSum / learnNum);
			double learnEntropyVal = learnEntropySum / (double)(learnNum);
			double trialErrorVal = Math.sqrt(trialErrorSum / trialNum);
			double trialEntropyVal = trialEntropySum / (double)(trialNum);
			//処理時間測定用
			endTime = System.nanoTime();
			// Converts nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5 ms; a zero reading
			// keeps the previous lapTime, which totalTime then adds again.
			double lapTime_ = (double)(endTime - startTime) / 1.0e6;// [nsec] → [msec]に変換
			if(lapTime_ > 0.0) {//0.0は除外する
				lapTime = lapTime_;
			}
			totalTime += lapTime;
			
			if(intervalFlag){
				//経過表示用ログデータの生成;//Information
				DJ.print_(" i=" + i);
				// For example 450 of 599 gives about 75.1%; a zero trialCount gives NaN, since the
				// division is in double.
				correctRatio = ((double)correctCount / (double)trialCount) * 100.0;
				DJ.print_(", 正答比率=", correctRatio + "[%]");
				
				//フィルタの重みをパターン表示用の配列に転記
				ArrayList<double[][]> filterWeightList = convoLayer0.getFilterWeightList();

				// Copies the weights element by element, so the viewer gets its own array rather
				// than the layer's.
				for(int k0 = 0; k0 < filterNum; k0++){
					for(int k1 = 0; k1 < filterHight; k1++){
						for(int k2 = 0; k2 < filterWidth; k2++){
							double[][] filterWeight = filterWeightList.get(k0);
							patternData1[k0][k1][k2] = filterWeight[k1][k2];
						}
					}
				}
													
				//パターン表示Viewer--------------**************************************
				
				if(patternViewer == null){
					patternViewer = patternViewerLauncher.getPatternViewer();
				}
				if(patternViewer != null){
					patternViewer.setVisible(true);
					patternViewer.updatePattern(patternData0, patternData1);
				}
				
				//線グラフ表示Viewer--**********************
				if(graphViewer == null){
					graphViewer = graphViewerLauncher.getGraphViewer();
					if (graphViewer != null) {
						graphViewer.shiftGraphAxis(1);
					}
				}
				if(graphViewer != null){
					graphData[0] = learnErrorVal;
					graphData[1] = learnEntropyVal;
					graphData[2] = trialErrorVal;
					graphData[3] = trialEntropyVal;
					graphViewer.updateGraph(i, graphData);
				}
				DJ.print(", lapTime=" + lapTime + "[msec]");
				
				// wait releases this object's monitor for SLEEP_TIME; when pauseFlag is set, the
				// second wait blocks until another thread calls notify on this object.
				synchronized(this){
					try {
						wait(SLEEP_TIME);//[ms]
				    	if(pauseFlag){
							wait();
						}
					}
					catch (InterruptedException e){
						// An interrupt is only logged and training continues.
						DJ.print("***** ERROR ***** ConvolutionalNN.\n Exception occur in wait(sleepTime):" + e.toString());
					}
				}//End of synchronized
			}
			if(abortFlag){
				DJ._print("##### Abort action requested");
				// Because i then increments past epoch, the loop ends after this pass, and aveTime
				// divides by the number of passes actually run; intervalFlag was already computed
				// for this pass.
				epoch = i;//ループの停止
			}//End of if(abortFlag)
		}//End of for( i=...)学習ループ ***************************************************
		DJ._print(" End of all epoch --------------------------------------------");
		
		//学習後の試行処理
		trialFlag = true;
		DJ._print(" 抽出サンプルによる学習効果の検証 ----------------------------");
		// Uses the first 10 indices of the last shuffle, so it needs at least 10 trial samples.
		for(int j = 0; j < 10; j++){
			DJ._print("抽出サンプル:" + j);
			int trialIndex = trialIndexList.get(j);
			int correctDigit = targetText[0][trialIndex];
			DJ.print("正解文字:correctDigit=", correctDigit);
			inData = inputImageStd[trialIndex];
			forward(inData);
			DJ.print("試行出力:outLayer.y=", DJ.reshape(outY, outNodeNum, 1));//
		}
		trialFlag = false;
		//エポック数とグラフ最終データの表示
		DJ._print("・最終誤差: ");//Information
		// graphData holds the values of the last interval pass, which is earlier than the final
		// pass when training was aborted.
		for(int k = 0; k < graphData.length; k++){
			DJ.print("  " + dataName[k] + "=" + graphData[k]);//Information
		}
		DJ._print_("・試行回数=", trialCount);//Information
		DJ.print_(", 正答回数=", correctCount);//Information
		DJ.print("・最終正答比率=", correctRatio + "[%]");//Information
		DJ.print_("・総実行時間：" + totalTime / 1e3 + " [sec]");//Information
		// For example 5010 ms over 501 passes gives 10 ms per epoch.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");//Information
		
		//処理終了時刻の取得
		DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
		finishTime = System.currentTimeMillis();
		//処理時間の算出
		long elapsedTime = finishTime - beginTime;//[msec]
		// The elapsed time in milliseconds is divided by 1e3 to print seconds.
		DJ.print(", タスク処理時間：" + ((double)(elapsedTime) / 1.0e3) + " [sec]");
	}//End of convNet()
	
	/** 順伝播処理。学習・試行と共通の処理 */
	private void forward(double[] x){
		//畳み込み層の準備;//先に入力データ（8*8画像に対応）を設定
		ArrayList<double[][]> xList = convoLayer0.get_xList();
		// Only the first grid of the input list is filled, row-major: x[inImageWidth*i+j], so
		// x[10] goes to row 1, column 2.
		double[][] xGrid = xList.get(0);//
		//引数のx[](1次元配列）を高さと幅で指定された2次元配列Gridに転記
		for(int i = 0; i < inImageHight; i++){
			for(int j = 0; j < inImageWidth; j++){
				xGrid[i][j] = x[inImageWidth * i + j];
			}
		}//End of for( i...)
			//畳み込み層の処理
			convoLayer0.forward();
			//プーリング層の処理
			poolLayer0.forward();
			//プーリング層の出力yListを中間層の入力xに転記。
			ArrayList<double[][]> yList = poolLayer0.get_yList();//①プーリング層の出力を取り出し
			// Flattens map k, row i to offset poolNodeWidth*(poolNodeHight*k+i), e.g. map 1, row 2
			// starts at 3*(3+2)=15 and fills 15..17.
			double[] mid0X = middleLayer0.getX();//②1次元配列に変換し、中間層（１層目）に設定
			for(int k = 0; k < filterNum; k++){//各フィルタごとの出力を一枚取り出して
				for(int i = 0; i < poolNodeHight; i++){
					System.arraycopy(yList.get(k)[i], 0
							, mid0X, poolNodeWidth * (poolNodeHight * k + i), poolNodeWidth);//1次元配列mid0X[]に展開
				}
			}
		    // The order matters because each layer reads the previous layer's output array.
		    middleLayer0.forward();
		    middleLayer1.forward();
		    outputLayer.forward();//ソフトマックス回帰分析の処理も含む
	} //End of forward(double[])
	
	/** (ConvN)出力層から畳み込み層へのバックワード処理 */
	private void backward(double[] teach){//教師データが加わる
		//出力層の特別な処理：教師データの転記
		double[] outC = outputLayer.getC();
		// Copies the teacher row into the output layer's own array, so the shared one-hot table is
		// not handed to the layer.
		System.arraycopy(teach, 0, outC, 0, outNodeNum);//teachDataの内容をoutputLayer.c[]に転記
		// Runs in reverse of forward; each layer picks up the next layer's dEdX through the arrays
		// linked in convNet.
		outputLayer.backward(outC);
		middleLayer1.backward();
		middleLayer0.backward();
		//
		double[] mid0dEdX = middleLayer0.getdEdX();//1次元配列dEdXをフィルタごとの2次元配列に変換
		// The inverse of the flattening in forward with the same index, e.g. mid0dEdX[15] goes to
		// map 1, row 2, column 0.
		ArrayList<double[][]> dEdYList = poolLayer0.get_dEdYList();
		for(int k = 0; k < filterNum; k++){
			double[][] dEdY = dEdYList.get(k);
			for(int i = 0; i < poolNodeHight; i++){
				for(int j = 0; j < poolNodeWidth; j++){
					dEdY[i][j] = mid0dEdX[poolNodeWidth * (poolNodeHight * k + i) + j];//dEdYを中間層の配列から[][]型に転記
				}
			}
		}//End of for(k...)
		// Pooling fills its dEdX list, which the convolution layer reads as its dEdY, so this call
		// must come first.
		poolLayer0.backward();
		convoLayer0.backward();
	}//End of Backward()

	/** (ConvN)重みデータとバイアスデータの更新の実行 */
	private void update(){
		// All five layers are updated together, the pooling layer included.
		convoLayer0.update();
		poolLayer0.update();
		middleLayer0.update();
		middleLayer1.update();
		outputLayer.update();
	}//End of update()

}//End of [ConvNet]Class
