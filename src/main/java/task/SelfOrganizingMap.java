/*
 * Trains a self-organizing map on factor vectors read from a comma-separated text file, shows its
 * U-matrix and label map in a viewer, and plots per-epoch measures on a graph. runTask creates the
 * graph and viewer launchers, then selfOrganizingMap loads the file, sizes every array from the
 * file's dimensions, seeds the code vectors inside each factor's min/max range, and runs epoch
 * passes through either online or batch. codeVectorArray is the shared state: adaptCode and batch
 * rewrite it in place, while findWinner, calculateUMatrix and makeLabelMap read it. Every
 * findWinner call adds to quantumError, and the labelling methods restore that sum so only
 * training searches count toward the plotted error.
 */
package task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.StringTokenizer;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

import view.SomViewer;
import view.SomViewerLauncher;

/**
 * 自己組織化マップの主クラス
 */
public class SelfOrganizingMap extends Task {
	/**
	 * パラメータの定義
	 */
	/** 学習方法：逐次学習 */ public static final int LEARN_ONLINE = 0;
	/** 学習方法：一括学習 */ public static final int LEARN_BATCH = 1;
	/** 初期参照ベクタ：ランダム生成 */ public static final int INITIAL_SHUFFLE = 0;
	/** 初期参照ベクタ：ファイルから呼び出し（未実装）*/ public static final int INITIAL_LOAD = 1;
	/** 乱数発生法 */ public static final int RANDOM_SHUFFLE = 0;
	/** 等分割と乱数法 */ public static final int LINEAR_SHUFFLE = 1;
	/** デフォルトの乱数系列 */ public static final long DEFAULT_RANDOM_SEED = 314159265358979L;		// 擬似乱数の系列
	/** 計算量の表示フラグ 0:off, 1:on */ public static final int QUANTITY_OFF = 0;
	
	/**
	 * The loop runs from 0 to epoch inclusive, so there are epoch + 1 passes. An abort lowers this
	 * value to end the loop.
	 */
	int epoch = 400;				// エポック数
	/**
	 * An epoch is a display epoch when i % interval == interval - 1, and the final epoch always is
	 * one. For example, with 10 the display epochs are 9, 19, 29 and so on.
	 */
	int interval = 1;			// 表示間隔
	public double learningRate = 0.1;		// 学習係数
	public double learningRadius = 10.0;		// 初期の学習半径
	public double lastRadius = 1.0;					// 最終の学習半径
	public String factorFileName = "FactorFile";	// 入力データ・ファイル名
	/**
	 * The last numOfTrial data lines of the file become trial vectors, not training vectors. Trial
	 * vectors are only labelled on the map and never train it.
	 */
	public int numOfTrial = 0;							// 試行用の入力要因ベクタ数
	/**
	 * Grid nodes are numbered id = y * dimOfCodeX + x, and every index decode in this class
	 * divides or takes the remainder by this width.
	 */
	public int dimOfCodeX = 20;					// マップのＸ軸格子数
	public int dimOfCodeY = 20;					// マップのＹ軸格子数
	public int uMapXSize = 400;					// Ｕマップの横（Ｘ方向）のピクセル数
	public int uMapYSize = 400;					// Ｕマップの縦（Ｙ方向）のピクセル数
	public int numOfContour = 10;					// Ｕマップの等高線分割数
	public int baseContour = 10;					// Ｕマップの基準高さ
	public double borderContour = 0.2;				// Ｕマップの境界が自動決定されたときの係数
	public int evaluationType = 0;			// Ｕマップからの評価方法 0:quantumError, 1:高くなった曲面面積、2:一定の高さ以上の曲面率
	public double quantumCoeff = 1.0;			// 平均量子化誤差の表示倍率
	public double disorderCoef = 1.0;				// アームラインの乱れ具合の表示倍率
	public int learningType = LEARN_ONLINE;		// 学習方法： 0:逐次学習、1:一括学習
	public int initialType = INITIAL_SHUFFLE;			// 初期参照ベクタの決定法 ： 0:ランダム発生法（INITIAL_SHUFFLE）
	public int shuffleMethod = RANDOM_SHUFFLE;		// 乱数発生法　0:RANDOM_SHUFFLE, 1:LINEAR_SHUFFLE
	public int quantityFlag = QUANTITY_OFF;					// 計算量を表示する場合は1
	
	
	/**
	 * calculateQuantity sets this to -1.0 when grid row y = 0 holds no label.
	 */
	private double quantity = 0.0;							// 計算量
	private final long randomSeed = DEFAULT_RANDOM_SEED;	// 擬似乱数の系列
	private int index;										// ベクタの通し番号
	/**
	 * selfOrganizingMap overwrites this with (epoch + 1) * numOfFactor before training, and
	 * adaptNeighbour divides by it.
	 */
	private long numberOfLearning = 500L;	// 実際の学習の数
	private int sleepTime = 1;
	
	// テキストファイルから読み込む値
	private String titleLine = "#SOM Facter File : ";				// コメント表示用の文字列
	private String[] factorNames;									// 因子の名称
	/**
	 * Set from the number of comma-separated names on the file's second line.
	 */
	private int dimOfFactor;								// 因子ベクトルの次数＝入力層のユニット数＝参照ベクタの次数
	private int numOfFactor;								// 因子ベクトルの数
	private double[][] factorVectors;							// 因子ベクトル
	private String[] factorLabels;							// 因子ベクトルのラベル
	private double[] minElement;								// 因子ベクトルの各要素の最小値
	private double[] maxElement;								// 因子ベクトルの各要素の最大値
	private double[][] trialVectors;							// 試行用因子ベクトル
	private String[] trialLabels;							// 試行用因子ベクトルのラベル
	/**
	 * online shuffles this list at the start of each epoch, so factor vectors are visited in a new
	 * order every pass.
	 */
	private ArrayList<Integer> indexList;						// 因子ベクトルのインデックス配列
	
	private int numOfCodeVector;								// 参照ベクタ数＝出力層のユニット数＝マップの格子数
	private double[][] codeVectorArray;						// 学習されて内容が変化して行く参照ベクタ
	/**
	 * Doubling the grid leaves room for cells between nodes: odd positions hold distances to
	 * neighbours, and even/even positions hold values interpolated at the nodes.
	 */
	private int dimOfUX;									// Ｕマップの横（Ｘ方向）の次数 = x2
	private int dimOfUY;									// Ｕマップの縦（Ｙ方向）の次数 = y2
	private double[][] uMatrix;								// Ｕマップの要素
	private String[][] labelMap;								// 参照ベクタのラベルマップ
	/**
	 * A running sum of winner distances. It is cleared after each epoch once it has been scaled
	 * into the graph value.
	 */
	private double quantumError;
	private double disorderError;
	/**
	 * Holds the previous high-cell count, so each getUmapDisorder call compares against the call
	 * before it.
	 */
	private int oldNumOfUpper;
	/**
	 * Batch accumulators. For each node, wN sums neighbourhood-weighted factor vectors and wD sums
	 * the weights, which are the same for every component k.
	 */
	private double[][] wN;									// 参照ベクトルの更新に用いる
	private double[][] wD;									// 参照ベクトルの更新に用いる
	/**
	 * Created with the fixed seed, so the initial code vectors are the same on every run.
	 */
	private Random randamGenerator;
	
	private SomViewerLauncher somViewerLauncher;
	private SomViewer somViewer;			// マップの表示用
	

	// ここからタスク処理本体
	
	/**
	 * 自己組織化マップのメインルーチン
	 */
	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		
		// Passed to graphViewer.shiftGraphAxis once the viewer exists.
		graphShift = 1;
		
		// グラフ表示の準備（定数エポックと表示間隔）
		if(quantityFlag == QUANTITY_OFF) {
			graphData = new double[2];
			dataName = new String[2];
			dataName[0] = "uMapDisorder";
			dataName[1] = "quantumError";
		} else {
			graphData = new double[3];
			dataName = new String[3];
			dataName[0] = "uMapDisorder";
			dataName[1] = "quantumError";
			dataName[2] = "Quantity";
		}
		
		// The graph gets graphData itself, and the loop fills that array before each updateGraph
		// call.
		graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);
		
		// launchSomViewerメソッドを呼び出し、マップ表示を管理するクラスを起動
		somViewerLauncher = DJ.launchSomViewer(0, "SelfOrganizingMap");
		
		// 自己組織化マップのメインルーチン
		selfOrganizingMap();
	}
	
	
	/**
	 * 自己組織化マップのメインルーチン
	 */
	public void selfOrganizingMap() {
		DJ._print("SelfOrganizingMap.selfOrganizingMap() ==================");

		// 入力データの読み込み
		DJ._print(" ##### 入力データの読み込み #####");
		DJ.print(" 入力データのファイル名：", factorFileName);
		// Loading has to come first, because dimOfFactor and numOfFactor are read from the file
		// and size every array below. On failure, nothing is allocated.
		if(!loadFactor(factorFileName)) {
			DJ.print("***** ERROR ***** SelfOrganizingMap.selfOrganizingMap() Failed to load Factor Data file.");
			return;
		}
		
		// 配列の宣言と値の設定
		DJ._print(" ##### SOMの準備 #####");
		// For example, a 20 x 20 grid gives 400 code vectors, each with dimOfFactor components.
		numOfCodeVector = dimOfCodeX * dimOfCodeY;				// 出力層のユニット数
		codeVectorArray = new double[numOfCodeVector][dimOfFactor];		// 学習されて内容が変化して行く参照ベクタ: 出力層のユニット
		wN = new double[numOfCodeVector][dimOfFactor];
		wD = new double[numOfCodeVector][dimOfFactor];
		// A 20 x 20 grid gives a 40 x 40 U-matrix.
		dimOfUX = dimOfCodeX * 2;								// マップのＵ軸格子数
		dimOfUY = dimOfCodeY * 2;								// マップのＶ軸格子数
		uMatrix = new double[dimOfUX][dimOfUY];				// Ｕマップの高さ
		labelMap = new String[dimOfCodeX][dimOfCodeY];		// 参照ベクトルの入力要因ラベルのマップ
		// The largest count passed by online is epoch * numOfFactor + numOfFactor - 1, which is
		// this value minus one. So the remainder in adaptNeighbour stays positive through the last
		// sample.
		numberOfLearning = (epoch + 1) * numOfFactor;		// 実際の学習の数（i = 0 から epoch まで）

		// 配列の値を設定：各因子ごとの最小値と最大値
		DJ._print("・各要因ごとの最小値と最大値を求める");
		minElement = new double[dimOfFactor];
		maxElement = new double[dimOfFactor];
		// These ranges must exist before initialization, because each random code component is
		// drawn between them.
		getMinMaxOfVector();
		DJ.print("Minimum of Factor", minElement);
		DJ.print("Maximum of Factor", maxElement);
		
		// 配列の値を設定：　参照ベクタ
		DJ._print("・参照ベクタを生成");
		// Random seeding is used for RANDOM_SHUFFLE and for any unlisted method value. The
		// generator is created just before use, so the draws always start at the beginning of the
		// seeded sequence.
		if(initialType == INITIAL_SHUFFLE) {
			switch(shuffleMethod) {
			case LINEAR_SHUFFLE:
				break;
			default: case RANDOM_SHUFFLE:
				randamGenerator = new Random(randomSeed);
				for(int id = 0; id < numOfCodeVector; id++) {
					codeVectorArray[id] = getRandomShuffledCode(minElement, maxElement);
				}
			} 
		}
		
		// グラフ表示の準備
		graphViewer = graphViewerLauncher.getGraphViewer();
		if(graphViewer != null) {
			graphViewer.shiftGraphAxis(graphShift);
		}
		
		// マップ表示用の準備			
		somViewer = somViewerLauncher.getSomViewer();
		// Without a viewer, the method returns before any training epoch.
		if (somViewer == null) {
			DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n"
			+ " SomViewer is null.");
			return; 
		}
		
		somViewer.appendComment(titleLine);
		somViewer.setProperty(
				numOfTrial,
				evaluationType,
				numOfContour, baseContour, borderContour,
				uMapXSize, uMapYSize);
		somViewer.setParameter(dimOfFactor, dimOfCodeX, dimOfCodeY,
				factorNames,
				numOfFactor, factorVectors, factorLabels);
		somViewer.setMap(codeVectorArray, uMatrix, labelMap);
		somViewer.setVisible(true);
		
		// Starts at zero, so the first disorder value is the square of the first high-cell count.
		oldNumOfUpper = 0;						// Uマップの境界の乱れを測るとき用

		// グラフ表示用の処理（定数、変数の宣言と値の設定）
		quantumError = 0.0;
		quantity = 0.0;

		
		// Scales disorder for the graph. For example, 3 factors and 400 code vectors with a
		// coefficient of 1 give 1200.
		double disorderShift = dimOfFactor * numOfCodeVector / disorderCoef;	// 乱れ具合を求める定数
		// Scales the summed quantization error. For example, 3 factors with a coefficient of 1
		// give 300.
		double quantumShift = dimOfFactor / quantumCoeff * 100.0;			// 平均量子化誤差を求める定数
		
		// パラメータリストを表示
		DJ._print("・パラメータ");
		DJ.print_("　学習方法：learningType=", learningType);
		DJ.print(",  0:逐次学習(線形関数), 1:一括学習(線形関数), 2:一括学習(指数関数)");
		DJ.print_("　エポック回数：epoch=", epoch);
		DJ.print(", 表示間隔：interval=", interval);
		DJ.print("　エポック毎の学習データ数（因子ベクタ数）：numOfFactor=", numOfFactor);
		DJ.print_("　学習係数：learningRate=", learningRate);
		DJ.print(", 学習半径：learningRadius=", learningRadius);
		DJ.print_("　評価方法：evaluationType=", evaluationType);
		DJ.print(", 量子化誤差表示係数：quantumCoeff=", quantumCoeff);

		
		// 入力データを表示
		DJ._print("・入力データ");
		DJ.print("　入力データ・ファイル : ", titleLine);
		DJ.print_("　因子ベクタ次数：dimOfFactor=", dimOfFactor);
		DJ.print("　因子ベクタ数：numOfFactor=", numOfFactor);
		DJ.print("　因子名リスト：factorNames=", DJ.stringArrayToString(factorNames));
		DJ.print("　因子ベクタ配列：factorVectors", factorVectors);
		DJ.print("　試行用因子ベクタ数：numOfTrial=", numOfTrial);
		DJ.print("　試行用因子ベクタ配列：trialVectors", trialVectors);
		DJ.print("　因子ベクタのラベル：factorLabels=", DJ.stringArrayToString(factorLabels));
		DJ.print("　試行用因子ベクタのラベル：trialLabels=", DJ.stringArrayToString(trialLabels));

		// 計算用配列: 参照べクタ
		DJ._print("・参照ベクタ");
		DJ.print_("　Ｘ軸格子数：dimOfCodeX=", dimOfCodeX);
		DJ.print_(", Ｙ軸格子数：dimOfCodeY=", dimOfCodeY);
		DJ.print(", 参照ベクタ数：numOfCodeVector=", numOfCodeVector);
		
		// 計算用配列: Ｕマップ
		DJ._print("・Ｕマップ");
		DJ.print_("　Ｘ軸格子数：dimOfUX=", dimOfUX);
		DJ.print_(", Ｙ軸格子数：dimOfUY=", dimOfUY);
		DJ.print_(", Ｘ軸表示幅：uMapXSize=", uMapXSize);
		DJ.print(", Ｙ軸表示幅：uMapYSize=", uMapYSize);
		DJ.print_("　等高線数：numOfContour=", numOfContour);
		DJ.print_(", 基準等高線：baseContour=", baseContour);
		DJ.print(", 境界等高線：borderContour=", borderContour);
		
		// 学習用メインループ
		DJ._print(" ##### ニューラルネットの学習開始 #####");
		for(int i = 0; i <= epoch; i++) {
			
			startTime = System.nanoTime();
			// The non-short-circuit | evaluates both tests. Either one being true makes this a
			// display epoch.
			intervalFlag = (i % interval == (interval - 1)) | (i == epoch);
			switch(learningType) {
			case SelfOrganizingMap.LEARN_BATCH:
				batch(i);
				break;
			case SelfOrganizingMap.LEARN_ONLINE: default:			// 逐次学習
				online(i);
			}
			endTime = System.nanoTime();
			// Converts nanoseconds to milliseconds. A zero reading keeps the previous lapTime, so
			// the previous value is added to the total again.
			double lapTime_ = (double)(endTime -startTime) / 1000000.;
			if(lapTime_ > 0.)
				lapTime = lapTime_;
			totalTime = totalTime + lapTime;
			

			if(intervalFlag) {
				// On display epochs, the U-matrix is rebuilt, then the labels, then the trial
				// labels. The trial step appends to the freshly cleared labelMap, so this order
				// matters. iCount is the number of samples presented before this epoch.
				calculateUMatrix();
				makeLabelMap();
				appendLabelMap();
				int iCount = i * numOfFactor;
				somViewer.updateMap(iCount);
			}


			// Runs on every epoch. In batch mode uMatrix changes only on display epochs, so
			// between them the count repeats and disorder is 0. Online mode rebuilds uMatrix after
			// every sample.
			disorderError = getUmapDisorder(uMatrix) / disorderShift;
			// quantumError holds exactly this epoch's training winner distances. The labelling
			// calls restore it, and clearing it here starts the next epoch's sum.
			double qErr = quantumError / quantumShift;
			quantumError = 0.0;
			if(intervalFlag) {
				graphData[0] = disorderError;
				graphData[1] = qErr;
				if(quantityFlag != QUANTITY_OFF) {
					calculateQuantity();
					graphData[2] = quantity;
				}
				updateGraph(i);
				
				DJ.print_(" i=" + i);
				DJ.print_(", " + dataName[0] + " = ", graphData[0]);
				if(quantityFlag == QUANTITY_OFF) {
					DJ.print(", " + dataName[1] + " = ", graphData[1]);
				} else {					
					DJ.print_(", " + dataName[1] + " = ", graphData[1]);
					DJ.print(", " + dataName[2] + " = ", quantity);
				}
				
				
				// wait releases this object's monitor for sleepTime milliseconds. When pauseFlag
				// is set, the loop blocks until another thread notifies this object.
				synchronized (this) {
					try {
						wait(sleepTime);
						if(pauseFlag) wait();
					} catch (InterruptedException e) {
						DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n"
								+ " Exception occur in wait(sleepTime):" + e.toString());
					}
				}
			}
			if(abortFlag) {
				DJ._print("##### Abort action requested #####");
				// Setting epoch to the current i makes the loop condition fail after this pass. It
				// also makes the average below divide by the number of passes actually run.
				epoch = i;
			}

		}
		
		// 実行終了後、最終結果を表示
		DJ._print(" End of all epoch ---------------");
		DJ._print("・因子名");
		DJ.print(" factorNames=", DJ.stringArrayToString(factorNames));
		DJ._print("・学習済み参照ベクタ");
		DJ.print(" codeVectorArray", codeVectorArray);
		DJ._print("・ラベルマップ[Ｘ軸格子数＊Ｙ軸格子数]");
		DJ.print(" labelMap[" + labelMap.length  + "] = ");
		for(int i = 0; i < labelMap.length; i++) {
			DJ.print(" labelMap = ", DJ.stringArrayToString(labelMap[i]));
		}
		
		DJ._print(" Last epoch = ", epoch);
		DJ._print("　最終誤差と計算量");
		if(graphViewer != null) {
			DJ.print(dataName[0] + " = ", graphData[0]);
			DJ.print(dataName[1] + " = ", graphData[1]);
			if(quantityFlag != QUANTITY_OFF) {
				DJ.print(dataName[2] + " = ", quantity);
			} 
		}
		DJ._print_("・総実行時間：" + totalTime / 1000. + " [sec]");
		// Divides by epoch + 1 because epoch 0 is also a pass.
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

		DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
		finishTime = System.currentTimeMillis();
		DJ.print(", " + "タスク処理時間：" + (finishTime - beginTime) / 1000. + " [sec]");
		
	}

	
	/**
	 * 参照ベクタのランダムシャッフル
	 * @param min
	 * @param max
	 * @return */
	double[] getRandomShuffledCode(double[] min, double[] max) {
		// Each component is uniform in [min, max). If a factor is constant, the component equals
		// that constant.
		double[] aCodeVector = new double[dimOfFactor];
		for(int i = 0; i < dimOfFactor; i++) {
			aCodeVector[i] = (max[i] - min[i])* randamGenerator.nextDouble() + min[i];
		}
		return aCodeVector;
	}
	
	
	/**
	 * 因子ベクタを読み込む
	 * @param fileName　因子ベクタのファイル名
	 * @return 読み込み結果　true:成功、　false:失敗
	 */
	private boolean loadFactor(String fileName) {
		
		ArrayList<String> stringList = LogEditor.getText(fileName);
		if(stringList == null) {
			DJ.print("***** ERROR ***** SelfOrganizingMap.loadFactor() Failed to load Factor-Vector file.");
			return false;
		}
		
		// （１）String comment:　入力データ・ファイルのタイトルとコメント
		DJ.print(" （１）String comment:入力データ・ファイルのタイトルとコメント");
		titleLine = stringList.get(0);
		
		// （２）String[] factorName:因子名配列
		DJ.print(" （２）String[] factorName:因子名配列");
		String dataNameLine = stringList.get(1);
		// StringTokenizer drops empty tokens, so a header "a,,b" yields two names, not three.
		StringTokenizer dataNameToken = new StringTokenizer(dataNameLine, ",");
		ArrayList<String> factorNameList = new ArrayList<String>();
		while(dataNameToken.hasMoreTokens()) {
			factorNameList.add(dataNameToken.nextToken());
		}
		
		dimOfFactor = factorNameList.size();
		if(dimOfFactor < 1) {
			DJ.print("***** ERROR ***** SelfOrganizingMap.loadFactor() Dimension of factorNameList < 1.");
			return false;
		}
		factorNames = new String[dimOfFactor];
		for(int i = 0; i < dimOfFactor; i++) {
			factorNames[i] = factorNameList.get(i);
		}
		
		// （３）double[][] factorVectors:因子ベクタ配列
		DJ.print(" （３）double[][] factorVectors:因子ベクタ配列");
		
		// （４）String[] factorLabels:因子ベクタ・ラベル配列
		DJ.print(" （４）String[] factorLabels:因子ベクタ・ラベル配列");
		int numOfLines = stringList.size();
		// For example, 52 lines with numOfTrial = 5 give 45 training rows and 5 trial rows.
		// Loading fails if no training row remains.
		numOfFactor = numOfLines - 2 - numOfTrial;
		if(numOfFactor < 1) {
			DJ.print("***** ERROR ***** SelfOrganizingMap.loadFactor() Number of Facter Vector is less than 1.");
			return false;
		}
		factorVectors = new double[numOfFactor][dimOfFactor];
		factorLabels = new String[numOfFactor];
		// Supplies the visiting order of factor indices that online reshuffles each epoch.
		indexList = DJ.permutationRandom(numOfFactor);
		
		// （５）double[][] trialVectors:試行用因子ベクタ配列
		DJ.print(" （５）double[][] trialVectors:試行用因子ベクタ配列");
		
		
		// （６）String[] trialLabels:試行用因子ベクタ・ラベル配列
		DJ.print(" （６）String[] trialLabels:試行用因子ベクタ・ラベル配列");
		// With no trials, one-row arrays still exist, so the later printing of trialVectors and
		// trialLabels has something to print.
		if(numOfTrial < 1) {
			trialVectors = new double[1][dimOfFactor];
			trialLabels = new String[1];
		} else {
			trialVectors = new double[numOfTrial][dimOfFactor];
			trialLabels = new String[numOfTrial];
		}
		
		
		// Rows are filled in file order. The first numOfFactor rows go to training, and the
		// remaining rows go to trials at offset j - numOfFactor.
		int rowNum = numOfLines - 2;
		for(int j = 0; j < rowNum; j++) {
			String dataLine = stringList.get(j + 2);
			StringTokenizer dataToken = new StringTokenizer(dataLine, ",");
			for(int i = 0; i < dimOfFactor; i++) {
				// Missing values become 0.0. For example, "1.5,2" with three factors gives [1.5,
				// 2.0, 0.0] and an empty label.
				if(dataToken.hasMoreTokens()) {
					double value = Double.parseDouble(dataToken.nextToken().trim());
					if(j < numOfFactor) {
						factorVectors[j][i] = value;
					} else {
						trialVectors[j - numOfFactor][i] = value;
					}
				} else {
					if(j < numOfFactor) {
						factorVectors[j][i] = 0.0;
					} else {
						trialVectors[j - numOfFactor][i] = 0.0;
					}
				}
			}
			// The token after dimOfFactor values is the label, and any further tokens are ignored.
			// Values are trimmed but the label is not.
			if(dataToken.hasMoreTokens()) {
				String label = dataToken.nextToken();
				if(j < numOfFactor) {
					factorLabels[j] = label;
				} else {
					trialLabels[j - numOfFactor] = label;
				}
			} else {
				if(j < numOfFactor) {
					factorLabels[j] = "";
				} else {
					trialLabels[j - numOfFactor] = "";
				}
				
			}
		}		
		return true;
	}
	
	
	/**
	 * 因子ベクタの各要素ごとの最大値と最小値を求める
	 */
	private void getMinMaxOfVector() {
		// Extreme sentinels make the first factor value replace both bounds for each component.
		for(int i = 0; i < dimOfFactor; i++) {
			minElement[i] = Double.MAX_VALUE;
			maxElement[i] = -Double.MAX_VALUE;
		}
		
		for(int j = 0; j < numOfFactor; j++) {
			for(int i = 0; i < dimOfFactor; i++) {
				if(factorVectors[j][i] < minElement[i]) minElement[i] = factorVectors[j][i];
				if(factorVectors[j][i] > maxElement[i]) maxElement[i] =factorVectors[j][i]; 
			}
		}	
	}

	/**
	 * leastNorm を勝者とするFindWinner
	 * @param factorVector
	 * @return id
	 */
	public int findWinner(double[] factorVector) {
		// Finds the node with the least squared Euclidean distance to the input. It returns -1
		// only if no node is better than the sentinel.
		double leastNorm = Double.MAX_VALUE;
		int bestMatchIndex = -1;
		for(int i = 0; i < numOfCodeVector; i++) {
			double aNorm = 0.0;	
			for(int j = 0; j < dimOfFactor; j++) {		// 因子の数
				double delta = codeVectorArray[i][j] - factorVector[j];
				aNorm += delta * delta;
				// Partial sums only grow, so once this one passes the best so far, the node cannot
				// win, and the rest of its components are skipped.
				if(aNorm > leastNorm) break;
			}
			// Strict comparison means a tie keeps the lower node index.
			if(aNorm < leastNorm) {
				leastNorm = aNorm;
				bestMatchIndex = i;
			}
		}
		// Adds the winner's Euclidean distance, the square root of the best squared norm.
		quantumError += Math.sqrt(leastNorm);
		return bestMatchIndex;
	}

	/**
	 * 勝者ベクトルの近傍の参照ベクトルを更新する
	 * @param factorVector
	 * @param bestMatchIndex
	 * @param iCount
	 */
	private void adaptNeighbour(double[] factorVector ,int bestMatchIndex, int iCount) {
		// 学習半径の線形関数（エポックに対して直線的に変化）
		double remainder = 1.0 - (double)iCount / numberOfLearning;
		// The remainder falls from 1 toward 0 over the whole run, and the radius shrinks from
		// learningRadius toward 1. For example, halfway through with a radius of 10 gives a
		// remainder of 0.5 and a radius of 5.5.
		double radius = 1.0 + (learningRadius - 1.0) * remainder;
		
		// Decodes the winner's grid coordinates. On a 20-wide grid, id 45 becomes x = 5, y = 2.
		int bestX = bestMatchIndex % dimOfCodeX;
		int bestY = bestMatchIndex / dimOfCodeX;
		for(int id = 0; id < numOfCodeVector; id++) {
			int tempX = id % dimOfCodeX;
			int tempY = id / dimOfCodeX;
			double distance = getGridDistance(bestX, bestY, tempX, tempY);
			// With radius 5.5, remainder 0.5 and rate 0.1, a node at distance 2 gets 0.1 * (1 -
			// 2/5.5) * 0.5, about 0.0318. The winner itself gets 0.05.
			if(distance <= radius) {
				// 線形関数　学習係数と学習半径を直線的に小さくする
				double rate = learningRate * (1.0 - distance / radius) * remainder;

				adaptCode(id, factorVector, rate);
			}
		}
	}
	
	/**
	 * 参照ベクトルを1個更新する
	 * @param id
	 * @param factorVector
	 * @param rate
	 */
	private void adaptCode(int id, double[] factorVector ,double rate)
	{
		// codeVector refers to the same row being written. Each component is read before it is
		// overwritten, so no update uses a stale value.
		double[] codeVector = codeVectorArray[id];
		for(int i = 0; i < dimOfFactor; i++) {
			// Moves the component a fraction rate toward the input. Rate 0.05, code 2 and input 4
			// give 2.1.
			codeVectorArray[id][i] = codeVector[i] + rate * (factorVector[i] - codeVector[i]);
		}
	}
	
	/**
	 * グループのメイン処理1：逐次学習
	 * @param iEpoch 現在のエポック回数
	 */
	private void online(int iEpoch)
	{
		// 全部の因子ベクタをランダムな順番により、参照ベクタ・マップを作成
		Collections.shuffle(indexList);
		
		// Each sample is matched, adapted, and then the U-matrix and labels are rebuilt. This is a
		// full grid pass per sample, and the labelling searches do not change quantumError.
		for(int j = 0; j < numOfFactor; j++) {
			index = indexList.get(j);
			int bestMatchIndex = findWinner(factorVectors[index]);
			int currentCount = iEpoch * numOfFactor + j;
			adaptNeighbour(factorVectors[index], bestMatchIndex, currentCount);
			calculateUMatrix();
			makeLabelMap();
			appendLabelMap();
		}
	}
	
	/**
	 * グループのメイン処理2：一括学習
	 */
	private void batch(int iEpoch)
	{
		// The accumulators must be cleared each epoch, because the loop below only adds to them.
		for(int id = 0; id < numOfCodeVector; id++ ) {
			for(int k = 0; k < dimOfFactor; k++) {
				wN[id][k] = 0.0;
				wD[id][k] = 0.0;
			}
		}
		
		//　学習半径の指数関数（エポックに対して指数的に減少、下限はlastRadius）
		double tau = 2.5;
		// The radius decays exponentially over epochs. With radius 10 and 400 epochs, epoch 200
		// gives about 2.865, and the last epoch gives about 0.821, which is raised to lastRadius.
		// This line divides by epoch.
		double et = learningRadius * Math.exp(-tau * iEpoch / epoch); 
		double radius = Math.max(et, lastRadius);
		
		for(int j = 0; j < numOfFactor; j++) {
			// All winners in this epoch are found against the code vectors from before the epoch,
			// because the vectors only change after the loop.
			int bestMatchIndex = findWinner(factorVectors[j]);
			for(int id = 0; id < numOfCodeVector; id++) {
				// Gaussian neighbourhood exp(-d² / 2r²). The winner gets weight 1, and weights
				// fall with squared grid distance.
				double sr = 2 * radius * radius;
				double norm = getGridNorm(bestMatchIndex, id);
				double nFunc = Math.exp(-norm / sr);
				for(int k = 0; k < dimOfFactor; k++) {
					wN[id][k] += nFunc * factorVectors[j][k];
					wD[id][k] += nFunc;
				}
			}
		}
		
		// Each node becomes the weighted mean of all factor vectors. A zero denominator, possible
		// only if every weight underflows, leaves the old component unchanged.
		for(int id = 0; id < numOfCodeVector; id++ ) {
			for(int k = 0; k < dimOfFactor; k++) {
				if (wD[id][k] > 0.0 || wD[id][k] <0.0) {
					codeVectorArray[id][k] = wN[id][k] / wD[id][k];
				}
			}
		}
	}

	/**
	 * 2つの格子点間の距離を求める
	 * @param bestX
	 * @param bestY
	 * @param tempX
	 * @param tempY
	 * @return
	 */
	private double getGridDistance(int bestX, int bestY, int tempX, int tempY) 
	{
		// Returns the Euclidean distance in grid units between two nodes. adaptNeighbour compares
		// it against the linear radius.
		int delta = bestX - tempX;
		double distance = delta * delta;
		delta = bestY - tempY;
		distance += delta * delta;
		distance = Math.sqrt(distance);
		return distance;
	}
	
	/**
	 * 2つの格子点間の距離の2乗を求める
	 * @param bestIndex
	 * @param tempIndex
	 * @return ノルム
	 */
	private double getGridNorm(int bestIndex, int tempIndex) 
	{
		// Decodes both indices and returns the squared grid distance without a square root, as the
		// Gaussian in batch needs.
		int bestX = bestIndex % dimOfCodeX;
		int bestY = bestIndex / dimOfCodeX;
		int tempX = tempIndex % dimOfCodeX;
		int tempY = tempIndex / dimOfCodeX;
		int delta = bestX - tempX;
		double norm = delta * delta;
		delta = bestY - tempY;
		norm += delta * delta;
		return norm;
	}

	/**
	 * Ｕマップ行列を求める
	 */
	private void calculateUMatrix()
	{
		// id=格子点の通し番号　0から numOfCodeVector - 1 
		for(int i = 0; i < dimOfCodeX; i++) {
			for(int j = 0; j < dimOfCodeY; j++) {
				// Node (i, j) has index j * dimOfCodeX + i, so id + 1 is the right neighbour and
				// id + dimOfCodeX is the neighbour below.
				int id = dimOfCodeX * j + i;
				if(i < dimOfCodeX - 1) {
					double dx = 0.0;
					for(int k = 0; k < dimOfFactor; k++) {
						double delta = codeVectorArray[id][k] - codeVectorArray[id + 1][k];
						dx += delta * delta;
					}
					// The distance to the right neighbour is stored in the odd-x cell between the
					// two nodes.
					uMatrix[2*i + 1][2*j] = Math.sqrt(dx);
				}
				if(j < dimOfCodeY - 1) {
					double dy = 0.0;
					for(int k = 0; k < dimOfFactor; k++) {
						double delta = codeVectorArray[id][k] - codeVectorArray[id + dimOfCodeX][k];
						dy += delta * delta;
					}
					// The distance to the neighbour below is stored in the odd-y cell between the
					// two nodes.
					uMatrix[2*i][2*j + 1] = Math.sqrt(dy);
				}
				if((j < dimOfCodeY - 1) && (i < dimOfCodeX - 1)) {
					double dz1 = 0.0;
					double dz2 = 0.0;
					for(int k = 0; k < dimOfFactor; k++) {
						double delta = codeVectorArray[id][k] - codeVectorArray[id + dimOfCodeX + 1][k];		// ＝右下
						dz1 += delta * delta;
						delta = codeVectorArray[id +  dimOfCodeX][k] - codeVectorArray[id + 1][k];				// ＝左上
						dz2 += delta * delta;
					}
					// Each squared diagonal distance is halved before its root, then the two
					// diagonals are averaged. For example, 8 and 2 give (2 + 1) / 2 = 1.5.
					double dz = (Math.sqrt(dz1/2.0) + Math.sqrt(dz2/2.0)) / 2.0;	//　2つの対角方向の距離の平均
					uMatrix[2*i + 1][2*j + 1] = dz;
				}
			}
		}
		
		// 未定義のところを4のメジアンフィルターで補間（最後の行と列は計算されないので、端では内側の隣だけを使う）
		// 補間の適用範囲を広げるたいときは、以下のループを繰り返すか、メジアンフィルタを複数回適用する
		for(int i = 0; i < dimOfUX; i += 2) {
			for(int j = 0; j < dimOfUY; j += 2) {
				if((i > 0) && (j > 0) && (i < dimOfUX - 2) && (j < dimOfUY - 2)) {
					double[] medtable = new double[4];
					medtable[0] = uMatrix[i-1][j];
					medtable[1] = uMatrix[i+1][j];
					medtable[2] = uMatrix[i][j-1];
					medtable[3] = uMatrix[i][j+1];
					Arrays.sort(medtable);
					// Interior nodes take the mean of the middle two of four neighbours. For
					// example, 1, 4, 2, 3 sort to 1, 2, 3, 4 and give 2.5.
					uMatrix[i][j] = (medtable[1] + medtable[2]) / 2.0;	// 中央の2値の平均をメジアンとする
					
				} else
				if(((j == 0) || (j == dimOfUY - 2)) && (i > 0) && (i < dimOfUX - 2)) {		// 横方向=0と最後
					double[] medtable = new double[3];
					medtable[0] = uMatrix[i-1][j];
					medtable[1] = uMatrix[i+1][j];
					// Top and bottom edge nodes have only one vertical neighbour, inward, so the
					// median of three values is used.
					medtable[2] = uMatrix[i][(j == 0) ? j+1 : j-1];
					Arrays.sort(medtable);
					uMatrix[i][j] = medtable[1];
					
				} else
				if(((i == 0) || (i == dimOfUX - 2)) && (j > 0) && (j < dimOfUY - 2)) {		// 縦方向=0と最後
					double[] medtable = new double[3];
					// Left and right edge nodes take their single horizontal neighbour from the
					// inward side.
					medtable[0] = uMatrix[(i == 0) ? i + 1 : i - 1][j];
					medtable[1] = uMatrix[i][j-1];
					medtable[2] = uMatrix[i][j+1];
					Arrays.sort(medtable);
					uMatrix[i][j] = medtable[1];

				} else {				// 四隅の頂点
					// Corners average their two inward neighbours.
					uMatrix[i][j] = (uMatrix[(i == 0) ? i + 1 : i - 1][j] + uMatrix[i][(j == 0) ? j + 1 : j - 1]) / 2.0;
				}
			}
		}
	}

	/**
	 * Ｕマップの高さが中間値以上の格子点数について、前回からの変化量の2乗を求める
	 * @param uMatrix Ｕマップの要素
	 * @return 乱れ具合
	 */
	public double getUmapDisorder(double[][] uMatrix) {
		
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		int numOfx = uMatrix.length;		// Ｕマップのｘ軸の格子数
		int numOfy = uMatrix[0].length;		// Ｕマップのy軸の格子数

		// Ｕマップの格子点の最大値と最小値を求める
		for(int i = 0; i < numOfx; i++) {
			for(int j = 0; j < numOfy; j++) {
				if(uMatrix[i][j] < min) min = uMatrix[i][j];
				if(uMatrix[i][j] > max) max = uMatrix[i][j];
			}
		}
		
		// 格子点が高い部分の数を数える
		int numOfUpper = 0;
		// The threshold is the midpoint of the surface range. For example, min 0 and max 2 give a
		// threshold of 1.
		double threshold = min + (max - min) * 0.5;
		for(int i = 0; i < numOfx; i++) {
			for(int j = 0; j < numOfy; j++) {
				if(uMatrix[i][j] >= threshold) numOfUpper++;
			}
		}
		
		double diff = numOfUpper - oldNumOfUpper;
		// Squares the change in how many cells reach the threshold. A change from 120 to 130 gives
		// 100.
		double disorder = diff * diff;
		// Storing the count means a second call on an unchanged matrix returns 0, so only one call
		// per epoch gives a meaningful value.
		oldNumOfUpper = numOfUpper;
		return disorder;
	}

	/**
	 * 参照ベクトルのラベルマップを作成する
	 */
	public void makeLabelMap() {
		// findWinner adds to quantumError, so the sum is saved here and restored at the end.
		double learningError = quantumError;		// ラベル付けの勝者探索は量子化誤差に数えない
		
		for(int i = 0; i < dimOfCodeX; i++) {
			for(int j = 0; j < dimOfCodeY; j++) {
				labelMap[i][j] = "";
			}
		}
		for(int id = 0; id < numOfFactor; id++) {		// 全部の入力因子ベクトルを調べる
			int bestMatchIndex = findWinner(factorVectors[id]);
			int i = bestMatchIndex % dimOfCodeX;
			int j = bestMatchIndex / dimOfCodeX;
			if(labelMap[i][j].equals("")) {
				labelMap[i][j] = factorLabels[id];	// 最初のラベルの登録
			} else {
				// Labels of factors sharing a node are joined without a separator. For example,
				// "A" and then "B" give "AB".
				labelMap[i][j] = labelMap[i][j] + factorLabels[id];	// 2番目以降のラベルの登録
			}
		}
		quantumError = learningError;
	}

	/**
	 * 参照ベクトルのラベルマップに試行用因子ベクトルのラベルを追加する
	 */
	public void appendLabelMap() {
		
		// 試行用因子ベクトルがない場合、終了
		if(numOfTrial < 1 ) return;
		double learningError = quantumError;		// ラベル付けの勝者探索は量子化誤差に数えない
		
		for(int id = 0; id < numOfTrial; id++) {		// 全部の試行用因子ベクトルを調べる
			int bestMatchIndex = findWinner(trialVectors[id]);
			int i = bestMatchIndex % dimOfCodeX;
			int j = bestMatchIndex / dimOfCodeX;
			if(labelMap[i][j].equals("")) {
				// Trial labels are prefixed with a star and joined with colons. This relies on
				// makeLabelMap having just cleared and refilled labelMap.
				labelMap[i][j] = "★" + trialLabels[id];	// 最初のラベルの登録
			} else {
				labelMap[i][j] = labelMap[i][j] + ":" + "★" + trialLabels[id];	// 2番目以降のラベルの登録
			}
		}
		quantumError = learningError;
	}

	
	/**
	 * 移動経路の長さを計量する・現状では数字だけの例
	 */
	final public void calculateQuantity() {
		double sum = 0.0;
		double xS = 0.0;
		double yS = 0.0;
		double xE = 0.0;
		double yE = 0.0;
		String labelS = "";
		String labelE = "";
		
		// 最初のラベルを探す
		int id = 0;
		// Scans grid row y = 0, where labelMap[x][0] is node x, for the first non-empty label.
		for(id = 0; id < labelMap.length; id++) {
			labelS = labelMap[id][0];
			if(!labelS.equals("")) break;
		}
		if(labelS.equals("")) {
			DJ.print("***** WARNING ***** SelfOrganizingMap.calculateQuantity() Failed to find first factor label.");
			quantity = -1.0;
			return;
		}

		// 2番目以降のラベルを探す
		for(id++; id < labelMap.length; id++) {
			boolean findFlag = false;
			// Advances to the next labelled node in the same row. If none remains, the walk ends.
			for(; id < labelMap.length; id++) {
				labelE = labelMap[id][0];
				if(!labelE.equals("")) {
					findFlag = true;
					break;
				}
			}
			if(!findFlag) break;
			
			// 始点の位置を求める
			for(int k = 0; k < numOfFactor; k++) {
				// The label must exactly match a factor label. A combined label like "AB" or a
				// starred trial label matches none, and the previous coordinates are kept. Only
				// the first two components are used, so at least two factors are needed.
				if(labelS.equals(factorLabels[k])) {
					xS = factorVectors[k][0];
					yS = factorVectors[k][1];
					break;
				}
			}
			
			// 終点の位置を求める
			for(int k = 0; k < numOfFactor; k++) {
				if(labelE.equals(factorLabels[k])) {
					xE = factorVectors[k][0];
					yE = factorVectors[k][1];
					break;
				} 
			}
			// 始点から終点への移動距離を求める
			double val = (xE - xS) * (xE - xS) + (yE - yS) * (yE - yS);
			// Adds the straight-line distance between consecutive labelled factors in the plane of
			// the first two components. For example, (0, 0) to (3, 4) adds 5.
			sum += Math.sqrt(val);
			labelS = labelE;
		}
		quantity = sum;
	}

	
	/**
	 * マップの表示
	 */
	public void showSom() {		
		// Toggles the viewer's visibility, and only logs a message if the viewer was never
		// obtained.
		if(somViewer != null) {
			if(somViewer.isShowing()) {
				somViewer.setVisible(false);
			} else {
				somViewer.setVisible(true);
			}
		} else {
			DJ._print("SomViewer is null.");
		}
	}
	
}
