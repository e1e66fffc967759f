/*
 * Trains a self-organizing map on factor vectors read from a comma-separated text file and shows
 * its progress in a SOM viewer and a graph. runTask sets up the graph series and the viewer, then
 * somLinear loads the data, sizes the lattice and U-matrix arrays, and seeds the code vectors
 * inside each factor's min-max range. It then runs epochs 0 through epoch inclusive, using either
 * online updates (linearly shrinking radius and rate) or batch updates (Gaussian neighbourhood,
 * exponentially shrinking radius). On display epochs it rebuilds the U-matrix and label map in
 * place, plots disorder, quantization error and optionally a path-length quantity, and honours
 * pause and abort requests. A lattice index id maps to x = id % dimOfCodeX and y = id / dimOfCodeX
 * throughout.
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
 * 線形漸化式による自己組織化写像(SOM: Self Organizing Map)の訓練と可視化
 */
public class SomLinear extends Task {

  // 学習方法の選択パラメータ
  public static final int LEARN_ONLINE = 0, LEARN_BATCH = 1;

  // 初期化方法の選択パラメータ
  public static final int INITIAL_SHUFFLE = 0, INITIAL_LOAD = 1;

  // ランダムシャッフル関連の定数
  public static final int RANDOM_SHUFFLE = 0, LINEAR_SHUFFLE = 1;

  // デフォルトの乱数の種
  public static final long DEFAULT_RANDOM_SEED = 314159265358979L;

  // 自己組織化写像の計算量フラグ
  public static final int QUANTITY_OFF = 0, QUANTITY_LOW = 1,
          QUANTITY_MID = 2, QUANTITY_ALL = 3;

  /* ユーザパラメータ */
  // 訓練のパラメータ
  int epoch = 400; // 学習を繰り返す回数（エポック数）
  /**
   * Display epochs are those with i % interval == interval - 1, plus the final epoch; with
   * interval 1 every epoch is displayed.
   */
  int interval = 1; // 学習結果の表示間隔
  public double learningRate = 0.100; // 学習係数
  /**
   * Starting neighbourhood radius in lattice units; online learning shrinks it linearly toward 1,
   * batch learning exponentially toward lastRadius.
   */
  public double learningRadius = 10.00; // 学習半径 初期値
  /**
   * Lower bound for the batch radius only; the online schedule approaches 1 instead.
   */
  public double lastRadius = 1.00; // 学習半径 最終値

  // 因子ベクタのファイル
  public String factorFileName = "FactorFile";
  /**
   * Count of rows at the end of the data file held back as trial vectors; they are never trained
   * on, only placed on the label map with a star prefix.
   */
  public int numOfTrial = 0;

  // コードベクタの配列の大きさ
  public int dimOfCodeX = 20; // Ｘ軸格子数
  /**
   * Code vectors are stored flat, dimOfCodeX * dimOfCodeY of them.
   */
  public int dimOfCodeY = 20; // Ｙ軸格子数

  // Ｕマップの表示サイズ
  public int uMapXSize = 400;
  public int uMapYSize = 400;

  // U-matrixの等高線の数と高さと範囲
  public int numOfContour = 10;
  public int baseContour = 10;
  public double borderContour = 0.2;

  // 評価方法
  public int evaluationType = 0;
  /**
   * Divisors for the plotted quantization error and U-map disorder sit in the denominators of
   * their shifts, so larger coefficients scale the curves up.
   */
  public double quantumCoeff = 1.0;
  public double disorderCoef = 1.0;

  // 学習方法のフラグ
  public int learningType = LEARN_ONLINE;

  // 初期化方法のフラグ
  public int initialType = INITIAL_SHUFFLE;

  // ランダムシャッフル方法のフラグ
  public int shuffleMethod = RANDOM_SHUFFLE;

  // 評価計算量フラグ
  public int quantityFlag = QUANTITY_OFF;
  /**
   * Path-length measure from calculateQuantity; -1 marks an empty or degenerate measurement.
   */
  private double quantity = 0.0;
  /**
   * Starts at MAX_VALUE so the first complete placement is recorded.
   */
  private double lowestQuantity = Double.MAX_VALUE;
  private int lowestQuantityId = 0;

  // ランダムシャッフル用の乱数の種
  private final long randomSeed = DEFAULT_RANDOM_SEED;

  // 学習に使用する因子ベクタのインデックス
  private int index;

  // 繰り返し計算の回数（オンライン学習用）
  private long numberOfLearning = 500;

  /* 入力データファイル */
  private String titleLine = "#SOM Facter File : ";
  private String[] factorNames;
  private int dimOfFactor;
  private int numOfFactor;
  /**
   * Training rows, numOfFactor by dimOfFactor; trial rows are kept apart in trialVectors.
   */
  private double[][] factorVectors;
  private String[] factorLabels;
  /**
   * Per-dimension range of the training rows, used to draw random initial code vectors.
   */
  private double[] minElement;
  private double[] maxElement;
  private double[][] trialVectors;
  private String[] trialLabels;

  // 学習データのインデックスが保存されたリスト
  private ArrayList<Integer> indexList;

  // コードベクタの配列
  private int numOfCodeVector;
  /**
   * One row per lattice node in the order id = y * dimOfCodeX + x.
   */
  private double[][] codeVectorArray;

  // 自己組織化写像の大きさ
  private int dimOfUX;
  /**
   * The U-matrix is double the lattice size: even positions correspond to nodes, odd positions to
   * distances between neighbouring nodes.
   */
  private int dimOfUY;
  // Ｕマップ
  private double[][] uMatrix;
  // ラベルマップ
  private String[][] labelMap;
  /**
   * Copy of labelMap from the moment lowestQuantity was last improved.
   */
  private String[][] lowestLabelMap;

  /**
   * Sum of winner distances for the current epoch, added to by findWinner and cleared at the end
   * of each epoch.
   */
  private double quantumError;
  private double disorderError;
  /**
   * Count of U-matrix cells at or above the midpoint threshold from the previous call of
   * getUmapDisorder.
   */
  private int oldNumOfUpper;

  // バッチ学習用変数
  private double[][] wN;
  /**
   * Batch accumulators: wN holds neighbourhood-weighted sums of factor vectors, wD the matching
   * weight sums, per node and dimension.
   */
  private double[][] wD;

  // 自己組織化写像の表示ウィンドウ・ランチャ
  private SomViewerLauncher somViewerLauncher;
  // 自己組織化写像の表示用パネル
  private SomViewer somViewer;
  // 乱数生成用
  private Random randamGenerator;

  /**
   * Prepares the graph series, adding a third Quantity series only when quantityFlag is not OFF.
   * It then launches the SOM viewer and runs the whole training synchronously through somLinear.
   */
  @Override
  public void runTask() {

    DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
    beginTime = System.currentTimeMillis();

    graphShift = 1;
    // グラフに描くデータ名
    if (quantityFlag == QUANTITY_OFF) {
      graphData = new double[2]; // 評価項目の数
      dataName = new String[2]; // 評価項目の数
      dataName[0] = "uMapDisorder";
      dataName[1] = "quantumError";
    } else {
      graphData = new double[3]; // 評価項目の数
      dataName = new String[3]; // 評価項目の数
      dataName[0] = "uMapDisorder";
      dataName[1] = "quantumError";
      dataName[2] = "Quantity";
    }
    // グラフ表示の起動
    graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);

    // 自己組織化写像の描画エンジンの生成
    somViewerLauncher = DJ.launchSomViewer(0, "SelfOrganizingMap");

    // 処理本体
    somLinear();
  }

  // 線形漸化式型自己組織化写像の処理本体
  public void somLinear() {
    DJ._print("SomLinear.somLinear() ==================");

    // 入力データの読み込み
    DJ._print(" ##### 入力データの読み込み #####");
    // ファイルから因子ベクタを読み込み
    DJ.print(" 入力データのファイル名：", factorFileName);
    // A false return covers an unreadable file, no factor names, or fewer than one training row;
    // the lattice arrays below are then not allocated.
    if (!loadFactor(factorFileName)) {
      DJ.print("***** ERROR ***** SomLinear.somLinear() "
              + "Failed to load Factor Data file.");
      return;
    }

    DJ._print(" ##### SOMの準備 #####");
    // コードベクタ数の設定
    numOfCodeVector = dimOfCodeX * dimOfCodeY;
    // 参照ベクタの配列生成
    codeVectorArray = new double[numOfCodeVector][dimOfFactor];
    // バッチ処理用変数配列の生成
    wN = new double[numOfCodeVector][dimOfFactor];
    wD = new double[numOfCodeVector][dimOfFactor];

    // 自己組織化写像の大きさを設定（格子数の２倍に）
    dimOfUX = dimOfCodeX * 2;
    dimOfUY = dimOfCodeY * 2;
    // Ｕマップの配列を生成
    uMatrix = new double[dimOfUX][dimOfUY];
    // ラベルマップの配列を生成
    labelMap = new String[dimOfCodeX][dimOfCodeY];
    lowestLabelMap = new String[dimOfCodeX][dimOfCodeY];

    // 学習の総回数（エポックは0からepochまで）
    numberOfLearning = (epoch + 1) * numOfFactor;

    // 最小値と最大値の計算
    DJ._print("・各要因ごとの最小値と最大値を求める");
    minElement = new double[dimOfFactor];
    maxElement = new double[dimOfFactor];
    // Needs factorVectors loaded and the min/max arrays allocated just above.
    getMinMaxOfVector();
    DJ.print("Minimum of Factor", minElement);
    DJ.print("Maximum of Factor", maxElement);

    // 参照ベクタの生成
    DJ._print("・参照ベクタを生成");
    switch (initialType) {
      case INITIAL_LOAD:
        break;
      case INITIAL_SHUFFLE:
        switch (shuffleMethod) {
          case LINEAR_SHUFFLE:
            break;
          case RANDOM_SHUFFLE:
          default:
            // A fixed seed makes the initial map identical from run to run for the same data.
            randamGenerator = new Random(randomSeed); // ランダムジェネレータ発生

            // 入力ベクタの範囲内でランダムに参照ベクタを初期化
            for (int id = 0; id < numOfCodeVector; id++) {
              // Each code vector is drawn independently and uniformly inside the data's bounding
              // box; e.g. min 0 and max 10 in a dimension give values in [0, 10).
              codeVectorArray[id] = getRandomShuffledCode(minElement, maxElement);
            }
            break;
        }
        break;

    }

    // グラフ受信ポートの取得
    graphViewer = graphViewerLauncher.getGraphViewer();
    // The graph is optional; training proceeds without it.
    if (graphViewer != null) {
      graphViewer.shiftGraphAxis(graphShift);
    }

    // 自己組織ダイアログのデータ受信ポートの取得
    somViewer = somViewerLauncher.getSomViewer();
    // Unlike the graph, the SOM viewer is required, because every display epoch calls updateMap on
    // it.
    if (somViewer == null) {
      DJ.print("***** ERROR ***** "
              + getClass().getName() + "\n"
              + " SomViewer is null.");
      return;
    }
    // タイトルとコメント文のセット
    somViewer.appendComment(titleLine);

    // データ項目をセット
    somViewer.setProperty(numOfTrial, evaluationType, numOfContour, baseContour, borderContour, uMapXSize, uMapYSize);
    somViewer.setParameter(dimOfFactor, dimOfCodeX, dimOfCodeY, factorNames, numOfFactor, factorVectors, factorLabels);
    // 自己組織化写像をセット
    somViewer.setMap(codeVectorArray, uMatrix, labelMap);
    // 自己組織化写像の表示を可視状態に
    somViewer.setVisible(true);

    // 自己組織化写像Ｕマップ不均衡の初期化
    oldNumOfUpper = 0;
    // 自己組織化写像の性能の初期化
    quantumError = 0;
    quantity = 0.0;
    lowestQuantity = Double.MAX_VALUE;
    // Resetting the record before training makes lowestQuantity reflect only this run.
    lowestQuantityId = 0;

    // 自己組織化写像Ｕマップ不均衡のシフト値の計算
    double disorderShift = (dimOfFactor * numOfCodeVector) / disorderCoef;
    // 自己組織化写像の性能のシフト値の計算
    double quantumShift = (dimOfFactor) / quantumCoeff * 100.0;

    // パラメータ一覧のモニタ画面への出力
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
    DJ._print("・参照ベクタ");
    DJ.print_("　Ｘ軸格子数：dimOfCodeX=", dimOfCodeX);
    DJ.print_(", Ｙ軸格子数：dimOfCodeY=", dimOfCodeY);
    DJ.print(", 参照ベクタ数：numOfCodeVector=", numOfCodeVector);
    DJ._print("・Ｕマップ");
    DJ.print_("　Ｘ軸格子数：dimOfUX=", dimOfUX);
    DJ.print_(", Ｙ軸格子数：dimOfUY=", dimOfUY);
    DJ.print_(", Ｘ軸表示幅：uMapXSize=", uMapXSize);
    DJ.print(", Ｙ軸表示幅：uMapYSize=", uMapYSize);
    DJ.print_("　等高線数：numOfContour=", numOfContour);
    DJ.print_(", 基準等高線：baseContour=", baseContour);
    DJ.print(", 境界等高線：borderContour=", borderContour);

    // Epoch indices run from 0 to epoch inclusive, so epoch + 1 passes are made.
    DJ._print(" ##### ニューラルネットの学習開始 #####");
    // 学習ループ
    for (int i = 0; i <= epoch; i++) { // エポックの繰り返し
      // 実行開始時刻
      startTime = System.nanoTime();
      // The bitwise OR of two booleans evaluates both sides; e.g. interval 10 and epoch 400
      // display at i = 9, 19, ..., 399 and 400.
      intervalFlag = (i % interval == interval - 1) | (i == epoch);

      // 学習ステップ
      switch (learningType) {
        case LEARN_BATCH:
          // バッチ学習
          batch(i);
          break;
        // Any unrecognised learningType falls back to online learning.
        case LEARN_ONLINE:
        default:
          // 逐次学習
          online(i);
          break;
      }

      // 実行終了時刻
      endTime = System.nanoTime();
      // 実行時間の計算
      double lapTime_ = (endTime - startTime) / 1000000.0;
      // A non-positive measurement reuses the previous lapTime in the running total.
      if (lapTime_ > 0.0) {
        lapTime = lapTime_;
      }
      totalTime += lapTime;

      // U-matrixを表示
      if (intervalFlag) {
        // Order matters: the U-matrix comes from the updated code vectors, makeLabelMap clears and
        // refills labelMap, and appendLabelMap then adds trial labels to it.
        calculateUMatrix();
        makeLabelMap();
        appendLabelMap();

        // 学習回数を自己組織化写像の表示に渡す
        int iCount = i * numOfFactor;
        // The count passed is the number of training samples seen before this epoch, i *
        // numOfFactor.
        somViewer.updateMap(iCount);
      }

      // Ｕマップ不均衡の計算
      disorderError = getUmapDisorder(uMatrix) / disorderShift;

      // 量子化誤差の計算
      double qErr = quantumError / quantumShift;
      // The epoch's accumulated error has just been divided by quantumShift = dimOfFactor /
      // quantumCoeff * 100, e.g. 200 for two dimensions and coefficient 1; clearing it here starts
      // the next epoch's sum from zero.
      quantumError = 0.0;

      // disorderError was divided by dimOfFactor * numOfCodeVector / disorderCoef, e.g. 2 * 400 /
      // 1 = 800, so a jump of 10 cells (disorder 100) plots as 0.125.
      if (intervalFlag) {
        // 学習結果の評価をグラフ画面に表示
        graphData[0] = disorderError;
        graphData[1] = qErr;
        // Quantity is computed here only on display epochs, then scaled by 0.002 for the graph;
        // under QUANTITY_ALL online learning also computes it after every sample.
        if (quantityFlag > QUANTITY_OFF) {
          // 自己組織化写像の計算量を計算
          calculateQuantity(i);
          // グラフ表示用にスケーリング
          graphData[2] = quantity * 0.002;
        }

        updateGraph(i);

        // モニタ画面に学習途中経過の表示
        DJ.print_("epoch=" + i + " ");
        // Only QUANTITY_ALL prints the first two elements of the first five code vectors, which
        // needs at least five nodes and two dimensions.
        if (quantityFlag > QUANTITY_MID) {
          for (int k = 0; k < 5; k++) {
            DJ.print_("U" + k + "=["
                    + String.format("%.3f", codeVectorArray[k][0]) + " "
                    + String.format("%.3f", codeVectorArray[k][1]) + "] ");
          }
        }
        DJ.print("");

        // AbortActionやPauseActionの実行要求に対処
        synchronized (this) {
          try {
            // wait(SLEEP_TIME) both paces the display and releases this object's monitor; if the
            // inherited pauseFlag is set, the second wait blocks until another thread notifies
            // this object.
            wait(SLEEP_TIME);
            if (pauseFlag) {
              wait();
            }
          } catch (InterruptedException e) {
            // An interruption is only logged; training continues.
            DJ.print("***** ERROR ***** "
                    + getClass().getName() + "\n"
                    + " Exception occur in wait(sleepTime):" + e.toString());
          }
        }
      }

      if (abortFlag) {
        DJ._print("##### Abort action requested #####");
        // Lowering epoch to the current index ends the for loop after this pass and makes the
        // final report use the epoch actually reached.
        epoch = i;
      }
    }

    DJ._print(" End of all epoch ---------------");
    DJ._print("・因子名");
    DJ.print(" factorNames=", DJ.stringArrayToString(factorNames));
    DJ._print("・学習済み参照ベクタ");
    DJ.print(" codeVectorArray", codeVectorArray);
    DJ._print(" Last epoch = ", epoch);
    DJ.print("　最終誤差と計算量");
    if (quantityFlag > QUANTITY_OFF) {
      DJ.print(" lowestLabelMap(" + lowestQuantityId + ")：");
      for (int i = 0; i < lowestLabelMap.length; i++) {
        DJ.print(" labelMap = ",
                DJ.stringArrayToString(lowestLabelMap[i]));
      }
      DJ.print_(dataName[2] + " = ", quantity);
      DJ.print(", lowestQuantity(" + lowestQuantityId + ") = ", lowestQuantity);
    }
    if (graphViewer != null) {
      DJ.print_(dataName[0] + " = ", graphData[0]);
      DJ.print(", " + dataName[1] + " = ", graphData[1]);
    }
    DJ._print_("・総実行時間：" + (totalTime / 1000.0) + " [sec]");
    // Averaged over epoch + 1 passes because the epoch indices include both 0 and the final value.
    double aveTime = totalTime / (epoch + 1);
    DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

    DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
    finishTime = System.currentTimeMillis();
    DJ.print(", タスク処理時間：" + ((finishTime - beginTime) / 1000.0) + " [sec]");
  }

  /**
   * 要因ベクタの範囲内でランダムに学習ベクタを生成する
   */
  double[] getRandomShuffledCode(double[] min, double[] max) {
    double[] aCodeVector = new double[dimOfFactor];
    for (int i = 0; i < dimOfFactor; i++) {
      // max - min scales nextDouble's [0, 1) to the factor's range; with equal min and max the
      // element is fixed at min.
      aCodeVector[i] = (max[i] - min[i]) * randamGenerator.nextDouble() + min[i];
    }
    return aCodeVector;
  }

  /**
   * 因子ベクタのリストのファイルを読み込む
   * 1行目はタイトル、2行目は因子名、以降は因子ベクタと試行用因子ベクタ（末尾の要素はラベル）
   */
  private boolean loadFactor(String fileName) {
    // データファイルから要因ベクタ配列と要因名の配列を読み込む
    // 戻り値はファイルの各行の文字列を要素とするリスト
    ArrayList<String> stringList = LogEditor.getText(fileName);
    // Null means the file could not be read; a non-null list must still hold at least the title
    // and name entries, since entries 0 and 1 are read unconditionally.
    if (stringList == null) {
      DJ.print("***** ERROR ***** SomLinear.loadFactor() "
              + "Failed to load Factor-Vector file.");
      return false;
    }

    // コメント＝タイトル
    DJ.print(" （１）String comment:入力データ・ファイルのタイトルとコメント");
    titleLine = stringList.get(0);

    // 因子ベクタの次数と因子名を読み込む
    DJ.print(" （２）String[] factorName:因子名配列");
    // 因子名の文字列を取り出してコンマで区切る
    String dataNameLine = stringList.get(1);
    // Names are split on commas only and kept untrimmed; StringTokenizer skips empty tokens, so
    // consecutive commas add no name. The name count fixes dimOfFactor for every data row.
    StringTokenizer dataNameToken = new StringTokenizer(dataNameLine, ",");
    // 因子名の文字列を格納するArrayListを作成
    ArrayList<String> factorNameList = new ArrayList<>();
    // 変量名を取り出して配列に追加
    while (dataNameToken.hasMoreTokens()) {
      // トークンから因子名を取り出してリストに追加する
      factorNameList.add(dataNameToken.nextToken());
    }
    // 要因ベクタの次数
    dimOfFactor = factorNameList.size();
    if (dimOfFactor < 1) {
      DJ.print("***** ERROR ***** "
              + "SomLinear.loadFactor() Dimension of factorNameList < 1.");
      return false;
    }

    // 要因ベクタの名前をArray Listから要因配列に移す
    factorNames = new String[dimOfFactor];
    for (int i = 0; i < dimOfFactor; i++) {
      factorNames[i] = factorNameList.get(i);
    }

    DJ.print(" （３）double[][] factorVectors:因子ベクタ配列");
    DJ.print(" （４）String[] factorLabels:因子ベクタ・ラベル配列");

    // 行数（タイトル行＋因子名行＋因子ベクタ数＋試行用因子ベクタ数）
    int numOfLines = stringList.size();
    // 因子ベクタ数＝（全体行数-コメント・タイトル行）-試行用因子ベクタ数
    numOfFactor = (numOfLines - 2) - numOfTrial;
    // Trial rows come last in the file: e.g. 12 entries with numOfTrial 2 give 8 training rows
    // (entries 2 to 9) and trial rows from entries 10 and 11.
    if (numOfFactor < 1) {
      DJ.print("***** ERROR ***** SomLinear.loadFactor() "
              + "Number of Facter Vector is less than 1.");
      return false;
    }
    // indexList, built next, is a permutation of 0..numOfFactor-1 that online learning reshuffles
    // every epoch.
    factorVectors = new double[numOfFactor][dimOfFactor];
    factorLabels = new String[numOfFactor];

    // 指標ランダムリストの作成(0,1,・・・,n-1)をランダムな順番に入れ替える
    indexList = DJ.permutationRandom(numOfFactor);

    DJ.print(" （５）double[][] trialVectors:試行用因子ベクタ配列");
    DJ.print(" （６）String[] trialLabels:試行用因子ベクタ・ラベル配列");
    // 試行用因子ベクタが無い場合もダミーを1つ確保
    if (numOfTrial < 1) {
      // With no trial rows, one-element arrays keep trialVectors and trialLabels non-null for
      // printing; appendLabelMap skips them because numOfTrial < 1.
      trialVectors = new double[1][dimOfFactor];
      trialLabels = new String[1];
    } else {
      trialVectors = new double[numOfTrial][dimOfFactor];
      trialLabels = new String[numOfTrial];
    }

    // データ行の行数
    int rowNum = numOfLines - 2;
    // Row j below numOfFactor fills the training arrays; later rows fill the trial arrays at j -
    // numOfFactor.
    for (int j = 0; j < rowNum; j++) {
      // 行の文字列を取り出し、コンマで区切ってトークンを作る
      String dataLine = stringList.get(j + 2);
      StringTokenizer dataToken = new StringTokenizer(dataLine, ",");
      // トークンから数値を取り出して配列に追加する（足りない要素は0.0）
      for (int i = 0; i < dimOfFactor; i++) {
        if (dataToken.hasMoreTokens()) {
          // Tokens are trimmed before parsing; a non-numeric token throws NumberFormatException
          // out of loadFactor.
          double value = Double.parseDouble(dataToken.nextToken().trim());
          if (j < numOfFactor) {
            factorVectors[j][i] = value;
          } else {
            trialVectors[j - numOfFactor][i] = value;
          }
        } else {
          // Short rows are padded with 0.0, so a missing value is indistinguishable from a
          // recorded zero.
          if (j < numOfFactor) {
            factorVectors[j][i] = 0.0;
          } else {
            trialVectors[j - numOfFactor][i] = 0.0;
          }
        }
      }
      // 最後の要素をラベルとして要因ラベルにセット
      if (dataToken.hasMoreTokens()) {
        // The label is the token right after the dimOfFactor numbers, untrimmed; any further
        // tokens are ignored.
        String label = dataToken.nextToken();
        if (j < numOfFactor) {
          factorLabels[j] = label;
        } else {
          trialLabels[j - numOfFactor] = label;
        }
      } else {
        if (j < numOfFactor) {
          // An unlabeled row gets an empty string, which makeLabelMap then adds to a cell without
          // changing its text.
          factorLabels[j] = "";
        } else {
          trialLabels[j - numOfFactor] = "";
        }
      }
    }

    return true;
  }

  /**
   * 要因ベクタの各要素の最小値と最大値の計算
   */
  private void getMinMaxOfVector() {

    for (int i = 0; i < dimOfFactor; i++) {
      // -Double.MAX_VALUE is the most negative double, whereas Double.MIN_VALUE is the smallest
      // positive one.
      minElement[i] = Double.MAX_VALUE;
      maxElement[i] = -Double.MAX_VALUE;
    }
    // numOfFactor is at least 1 here, so every bound is replaced by an actual data value.
    for (int j = 0; j < numOfFactor; j++) {
      for (int i = 0; i < dimOfFactor; i++) {
        if (factorVectors[j][i] < minElement[i]) {
          minElement[i] = factorVectors[j][i];
        }
        if (factorVectors[j][i] > maxElement[i]) {
          maxElement[i] = factorVectors[j][i];
        }
      }
    }

  }

  /**
   * 入力ベクタに最も近い参照ベクタ（BMU）のインデックスを返し、量子化誤差を累積する
   */
  public int findWinner(double[] factorVector) {
    // 最短距離の２乗を一時的に保存する変数
    double leastNorm = Double.MAX_VALUE;
    int winnerIndex = -1;

    for (int i = 0; i < numOfCodeVector; i++) {
      // 入力ベクタとの２乗誤差を初期化
      double aNorm = 0.0;
      // ２乗誤差を累積計算
      for (int j = 0; j < dimOfFactor; j++) {
        double delta = codeVectorArray[i][j] - factorVector[j];
        aNorm = aNorm + delta * delta;
        // 既に最短距離を超えたら打ち切り
        if (aNorm > leastNorm) {
          // Once the partial sum exceeds the best so far, this node cannot win, so the remaining
          // dimensions are skipped.
          break;
        }
      }
      // Strict < keeps the lowest index on ties; e.g. two nodes both at squared distance 4 give
      // the earlier id.
      if (aNorm < leastNorm) {
        // 前回までの最短距離よりも短かったら記録しておく
        leastNorm = aNorm;
        winnerIndex = i;
      }
    }

    // 量子化誤差の累積加算
    quantumError += Math.sqrt(leastNorm);

    // The Euclidean distance to the winner was added to quantumError; callers that should not
    // count it, such as makeLabelMap, save and restore the sum around their calls.
    return winnerIndex;
  }

  // 勝者ニューロンと近傍ニューロンの更新（オンライン学習）
  private void adaptNeighbour(double[] factorVector,
          int bestMatchIndex, int iCount) {
    // 学習の残り割合（学習の進行に従って線形に減少）
    double r = 1.0 - (double) iCount / numberOfLearning;
    // 近傍半径はlearningRadiusから1まで線形に減少
    double radius = 1.0 + (learningRadius - 1.0) * r;

    // 勝者のインデックスを座標に戻す
    int bestX = bestMatchIndex % dimOfCodeX;
    // Worked example: count 2005 of 4010 gives r = 0.5 and, with learningRadius 10, radius 5.5;
    // winner index 45 on a 20-wide lattice decodes to x 5, y 2.
    int bestY = bestMatchIndex / dimOfCodeX;

    // 全ての格子点について近傍なら更新する
    for (int id = 0; id < numOfCodeVector; id++) {
      // 格子点のインデックスをXY座標に戻す
      int tempX = id % dimOfCodeX;
      int tempY = id / dimOfCodeX;
      // 勝者と格子点との間のグリッド上の距離
      double distance = getGridDistance(bestX, bestY, tempX, tempY);

      // A node at grid distance 2 then gets wRate = 0.1 * (1 - 2/5.5) * 0.5 ≈ 0.032; nodes beyond
      // the radius are untouched, and a node exactly on the radius gets rate 0.
      if (distance <= radius) {
        // 勝者から離れるほど、また学習が進むほど学習率を小さくする
        double wRate = learningRate * (1.0 - distance / radius) * r;
        // 参照ベクタの更新
        adaptCode(id, factorVector, wRate);
      }
    }
  }

  /**
   * Moves node id a fraction rate of the way toward factorVector; codeVector is the same array as
   * codeVectorArray[id], so the update happens in place, element by element.
   */
  private void adaptCode(int id, double[] factorVector, double rate) {
    double[] codeVector = codeVectorArray[id];
    for (int i = 0; i < dimOfFactor; i++) {
      // 参照ベクタを因子ベクタへ近づける
      codeVectorArray[id][i] = codeVector[i] + rate * (factorVector[i] - codeVector[i]);
    }
  }

  // オンライン学習
  private void online(int iEpoch) {
    // 学習順序をシャッフル
    Collections.shuffle(indexList);
    // After the shuffle the training rows are visited in a new random order each epoch;
    // Collections.shuffle uses its own random source, not randamGenerator.
    for (int j = 0; j < numOfFactor; j++) {

      // 学習ベクタの選択
      index = indexList.get(j);
      // 勝者ベクタの探索
      int bestMatchIndex = findWinner(factorVectors[index]);

      // 通算の学習回数
      int currentCount = iEpoch * numOfFactor + j;
      // 勝者ニューロンと近傍ニューロンの更新
      adaptNeighbour(factorVectors[index], bestMatchIndex, currentCount);
      // 学習毎に自己組織化写像の表示を更新
      if (quantityFlag >= QUANTITY_ALL) {
        // U-matrixを表示
        calculateUMatrix();
        // The per-sample refresh (QUANTITY_ALL only) uses currentCount both as the viewer's count
        // and as the quantity record id.
        makeLabelMap();
        appendLabelMap();

        // 学習回数を自己組織化写像の表示に渡す
        somViewer.updateMap(currentCount);
      }

      // モニタ画面に途中経過の表示
      if (quantityFlag >= QUANTITY_ALL) {
        DJ._print_(" Number of trial = " + currentCount);
        DJ.print__(", Factor(" + j + ")", factorVectors[index]);
        DJ.print(", BMU index=", bestMatchIndex);
      }
      if (quantityFlag >= QUANTITY_ALL) {
        // 自己組織化写像の計算量を計算
        calculateQuantity(currentCount);
        DJ.print_(" quantity=", quantity);
        DJ.print(", lowestQuantity(" + lowestQuantityId + ")", lowestQuantity);
      }

      // 自己組織化写像の参照ベクトルを表示
      if (quantityFlag >= QUANTITY_ALL) {
        DJ.print(" 参照ベクタ", codeVectorArray);
      }

      // ラベルマップを表示
      if (quantityFlag >= QUANTITY_ALL) {
        DJ.print(" ラベルマップ");
        for (int i = 0; i < labelMap.length; i++) {
          DJ.print(" " + i + ":  ",
                  DJ.stringArrayToString(labelMap[i]));
        }
      }

      // AbortActionやPauseActionの実行要求に対処
      synchronized (this) {
        try {
          // This wait runs after every sample whatever quantityFlag is, so SLEEP_TIME is spent
          // numOfFactor times per online epoch.
          wait(SLEEP_TIME);
          if (pauseFlag) {
            wait();
          }
        } catch (InterruptedException e) {
          DJ.print("***** ERROR ***** "
                  + getClass().getName() + "\n"
                  + " Exception occur in wait(sleepTime):" + e.toString());
        }
      }

      if (abortFlag) {
        if (quantityFlag >= QUANTITY_LOW) {
          DJ.print(" ;");
        }
        DJ._print("##### Abort action requested #####");
        // Setting epoch and returning stops this epoch early; somLinear then sees abortFlag too
        // and ends its loop.
        epoch = iEpoch;
        return;
      }
    }
    if (quantityFlag >= QUANTITY_ALL) {
      DJ.print_(" ;");
    }
  }

  // 一括学習
  private void batch(int iEpoch) {
    // 配列の初期化
    for (int id = 0; id < numOfCodeVector; id++) {
      for (int k = 0; k < dimOfFactor; k++) {
        wN[id][k] = 0.0;
        wD[id][k] = 0.0;
      }
    }

    // 近傍半径はlearningRadius*exp(-τ*エポック/総エポック)、下限はlastRadius
    final double tau = 2.5;
    // e.g. learningRadius 10 and epoch 400: epoch 200 gives 10 * exp(-1.25) ≈ 2.87, and the last
    // epoch gives 10 * exp(-2.5) ≈ 0.82, which is floored to lastRadius 1.0.
    double et = learningRadius * Math.exp(-tau * iEpoch / epoch);
    double radius = Math.max(et, lastRadius);

    // 各因子ベクタの勝者を求め、近傍関数で重み付けして累積
    for (int j = 0; j < numOfFactor; j++) {
      // All winners are found against the code vectors from before this epoch's update, since
      // codeVectorArray changes only in the loop after accumulation.
      int bestMatchIndex = findWinner(factorVectors[j]);
      for (int id = 0; id < numOfCodeVector; id++) {
        double sr = 2.0 * radius * radius;
        double norm = getGridNorm(bestMatchIndex, id);
        // Gaussian weight exp(-d² / (2r²)): with radius 2, a node at grid distance 2 (norm 4) gets
        // exp(-0.5) ≈ 0.61, and the winner itself gets 1.
        double nFunc = Math.exp(-norm / sr);
        for (int k = 0; k < dimOfFactor; k++) {
          // wD receives the same weight in every dimension k, so each new code vector is the
          // weighted mean of all training rows.
          wN[id][k] += (nFunc * factorVectors[j][k]);
          wD[id][k] += nFunc;
        }
      }
    }

    for (int id = 0; id < numOfCodeVector; id++) {
      for (int k = 0; k < dimOfFactor; k++) {
        // Division is skipped only when the weight sum is exactly zero, which requires every
        // Gaussian term to underflow; the node then keeps its old value.
        if (wD[id][k] > 0.0 || wD[id][k] < 0.0) {
          codeVectorArray[id][k] = wN[id][k] / wD[id][k];
        }
      }
    }
  }

  // 勝者と格子点との格子上のユークリッド距離を計算
  private double getGridDistance(int bestX,
          int bestY, int tempX, int tempY) {

    // The int squares are widened to double before the square root; e.g. (5,2) to (7,3) gives
    // sqrt(4 + 1) ≈ 2.24.
    int delta = bestX - tempX;
    double distance = delta * delta;
    delta = bestY - tempY;
    distance += delta * delta;
    // ２乗した結果を平方根にもどす
    distance = Math.sqrt(distance);
    return distance;
  }

  // 勝者と格子点との格子上の距離の２乗を計算
  private double getGridNorm(int bestIndex, int tempIndex) {
    // X座標の距離
    int bestX = bestIndex % dimOfCodeX;
    // Uses the same x/y decoding as adaptNeighbour; the squared distance is returned without a
    // square root because the Gaussian uses d² directly.
    int bestY = bestIndex / dimOfCodeX;
    int tempX = tempIndex % dimOfCodeX ;
    int tempY = tempIndex / dimOfCodeX;

    int delta = bestX - tempX;
    double norm = delta * delta;
    // Y座標の距離
    delta = bestY - tempY;
    norm += delta * delta;
    return norm;
  }

  // Uマップを算出する
  private void calculateUMatrix() {
    // U-matrixの計算
    // 隣同士の参照ベクタ距離を計算して２倍の解像度の格子に保存する
    for (int i = 0; i < dimOfCodeX; i++) {
      for (int j = 0; j < dimOfCodeY; j++) {
        // Node (i, j) lands at U-matrix position (2i, 2j); its right, upper and diagonal neighbour
        // distances go to (2i+1, 2j), (2i, 2j+1) and (2i+1, 2j+1).
        int id = j * dimOfCodeX + i;

        // X方向
        if (i < (dimOfCodeX - 1)) {
          double dx = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k] - codeVectorArray[id + 1][k];
            dx += delta * delta;
          }
          uMatrix[2 * i + 1][2 * j] = Math.sqrt(dx);
        }

        // Y方向
        if (j < (dimOfCodeY - 1)) {
          double dy = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k] - codeVectorArray[id + dimOfCodeX][k];
            dy += delta * delta;
          }
          uMatrix[2 * i][2 * j + 1] = Math.sqrt(dy);
        }

        // 斜め方向
        if ((j < (dimOfCodeY - 1)) && (i < (dimOfCodeX - 1))) {
          double dz1 = 0.0;
          double dz2 = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k] - codeVectorArray[id + dimOfCodeX + 1][k];
            dz1 += delta * delta;
            delta = codeVectorArray[id + dimOfCodeX][k] - codeVectorArray[id + 1][k];
            dz2 += delta * delta;
          }

          // Each diagonal length is divided by √2 to match a unit step, then the two crossing
          // diagonals are averaged: dz1 = 8 and dz2 = 2 give (2 + 1) / 2 = 1.5.
          double dz = (Math.sqrt(dz1 / 2.0) + Math.sqrt(dz2 / 2.0)) / 2.0;
          uMatrix[2 * i + 1][2 * j + 1] = dz;
        }
      }
    }

    // 格子点に対応する位置（i,jとも偶数）の値を隣接値の中央値で補間する
    // 最後の行と列は計算されないので、端では内側の隣接値だけを使う
    for (int i = 0; i < dimOfUX; i += 2) {
      // Even indices stop at dimOfUX - 2 and dimOfUY - 2, the last node column and row; the final
      // odd index on each axis is never written and stays 0.
      for (int j = 0; j < dimOfUY; j += 2) {
        // 内側では隣接する上下左右の値の中央値を求める
        if (i > 0 && j > 0 && i < dimOfUX - 2 && j < dimOfUY - 2) {
          double[] medtable = new double[4];
          medtable[0] = uMatrix[i - 1][j]; // ←
          medtable[1] = uMatrix[i + 1][j]; // →
          medtable[2] = uMatrix[i][j - 1]; // ↓
          medtable[3] = uMatrix[i][j + 1]; // ↑
          // medtableを小さい順にソートして中間の2つの値の平均値を計算
          Arrays.sort(medtable);
          // e.g. neighbours 1, 3, 2, 5 sort to 1, 2, 3, 5 and give (2 + 3) / 2 = 2.5.
          uMatrix[i][j] = ((medtable[1] + medtable[2]) / 2.0);
        } else if ((j == 0 || j == dimOfUY - 2) && i > 0 && i < dimOfUX - 2) {
          // j=0と最後の辺
          double[] medtable = new double[3];
          medtable[0] = uMatrix[i - 1][j]; // ←
          medtable[1] = uMatrix[i + 1][j]; // →
          medtable[2] = uMatrix[i][j == 0 ? j + 1 : j - 1]; // ↑（最後の辺は↓）
          Arrays.sort(medtable);
          // With three neighbours, the middle of the sorted values is the median.
          uMatrix[i][j] = medtable[1];
        } else if ((i == 0 || i == dimOfUX - 2) && j > 0 && j < dimOfUY - 2) {
          // i=0と最後の辺
          double[] medtable = new double[3];
          medtable[0] = uMatrix[i == 0 ? i + 1 : i - 1][j]; // →（最後の辺は←）
          medtable[1] = uMatrix[i][j - 1]; // ↓
          medtable[2] = uMatrix[i][j + 1]; // ↑
          Arrays.sort(medtable);
          uMatrix[i][j] = medtable[1];
        } else {
          // 四隅は内側の横と縦の隣接値の平均値
          uMatrix[i][j] = (uMatrix[i == 0 ? i + 1 : i - 1][j] + uMatrix[i][j == 0 ? j + 1 : j - 1]) / 2.0;
        }
      }
    }
  }

  // 自己組織化写像の不均衡度の算出
  // 最小値と最大値の中間以上の格子数の、前回からの変化量の２乗
  public double getUmapDisorder(double[][] uMatrix) {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    int numOfX = uMatrix.length;
    // Assumes at least one row; every cell, including the never-written last row and column, takes
    // part in min, max and the count.
    int numOfY = uMatrix[0].length;
    for (int i = 0; i < numOfX; i++) {
      for (int j = 0; j < numOfY; j++) {
        if (uMatrix[i][j] < min) {
          min = uMatrix[i][j];
        }
        if (uMatrix[i][j] > max) {
          max = uMatrix[i][j];
        }
      }
    }

    int numOfUpper = 0;
    // 最小値と最大値の中間を閾値とする
    double threshold = min + (max - min) * 0.5;
    for (int i = 0; i < numOfX; i++) {
      for (int j = 0; j < numOfY; j++) {
        if (uMatrix[i][j] >= threshold) {
          numOfUpper++;
        }
      }
    }

    // Disorder is the squared change of the above-midpoint count since the previous call: 300 then
    // 310 gives 100. It is called every epoch, so on non-display epochs, where the U-matrix is not
    // recomputed, the count is unchanged and the result is 0.
    double diff = numOfUpper - oldNumOfUpper;
    double disorder = diff * diff;
    oldNumOfUpper = numOfUpper;

    return disorder;
  }

  // 入力データのラベルマップを作成する
  public void makeLabelMap() {
    // ラベル付けの勝者探索は量子化誤差に数えない
    double learningError = quantumError;
    // 配列の初期化
    for (int i = 0; i < dimOfCodeX; i++) {
      for (int j = 0; j < dimOfCodeY; j++) {
        labelMap[i][j] = "";
      }
    }
    for (int id = 0; id < numOfFactor; id++) {
      // 勝者(ＢＭＵ)の探索
      int bestMatchIndex = findWinner(factorVectors[id]);
      // 勝者のインデックスを座標に戻す
      int i = bestMatchIndex % dimOfCodeX;
      int j = bestMatchIndex / dimOfCodeX;
      // ラベルマップに加える
      if (labelMap[i][j].equals("")) {
        labelMap[i][j] = factorLabels[id];
      } else {
        labelMap[i][j] = labelMap[i][j] + factorLabels[id];
      }
    }
    quantumError = learningError;
  }

  // 試行用因子ベクタのラベルをラベルマップにアペンドする
  public void appendLabelMap() {
    if (numOfTrial < 1) {
      return;
    }
    // ラベル付けの勝者探索は量子化誤差に数えない
    double learningError = quantumError;

    for (int id = 0; id < numOfTrial; id++) {
      // 勝者(ＢＭＵ)の探索
      int bestMatchIndex = findWinner(trialVectors[id]);
      // 勝者のインデックスを座標に戻す
      int i = bestMatchIndex % dimOfCodeX;
      int j = bestMatchIndex / dimOfCodeX;
      // ラベルマップに加える
      if (labelMap[i][j].equals("")) {
        labelMap[i][j] = "★" + trialLabels[id];
      } else {
        // Trial labels are marked with ★ and, when the cell is already occupied, joined with ':',
        // e.g. AB:★T.
        labelMap[i][j] = labelMap[i][j] + ":" + "★" + trialLabels[id];
      }
    }
    quantumError = learningError;
  }

  /**
   * ラベルマップの第0列で隣り合うラベルの因子ベクタ（先頭２要素）間の距離の合計を計算量とする<br>
   * 全ラベルが配置されたときの最小値とそのラベルマップを記録する
   */
  public final void calculateQuantity(int currentCount) {
    double sum = 0.0;
    double xS = 0.0;
    double yS = 0.0;
    double xE = 0.0;
    double yE = 0.0;
    String labelS = "";
    String labelE = "";
    int labelCount = 0;

    // The loop index i is the x coordinate; only labelMap[i][0], the y = 0 row of the lattice, is
    // examined.
    int i;
    // 第0列で最初の非空ラベルを探す
    for (i = 0; i < labelMap.length; i++) {
      labelS = labelMap[i][0];
      if (!labelS.equals("")) {
        labelCount++;
        break;
      }
    }
    // ラベルが見つからなければ無効
    if (labelS.equals("")) {
      // An empty y = 0 row yields quantity -1 and leaves the record untouched.
      DJ.print("***** WARNING ***** "
              + "SelfOrganizingMap.calculateQuantity()"
              + " Failed to find first factor label.");
      quantity = -1;
      return;
    }

    // Step past the start cell so the inner search looks for the next occupied one.
    i++;
    // 非空ラベルを順に処理
    for (; i < labelMap.length; i++) {
      // 次の非空ラベルを取り出す
      boolean findFlag = false;
      for (; i < labelMap.length; i++) {
        labelE = labelMap[i][0];
        if (!labelE.equals("")) {
          labelCount++;
          findFlag = true;
          break;
        }
      }
      // 次のラベルが無ければ終了
      if (!findFlag) {
        break;
      }
      // 始点Ｓと終点Ｅのラベルに一致する要因ベクタのデータを取り出す
      for (int j = 0; j < numOfFactor; j++) {
        // Cell labels are matched to training rows by exact equality, taking the first match; a
        // concatenated label such as AB equals no single row label, so the previously held
        // coordinates (initially 0, 0) are used for it.
        if (labelS.equals(factorLabels[j])) {
          xS = factorVectors[j][0];
          yS = factorVectors[j][1];
          break;
        }
      }
      for (int j = 0; j < numOfFactor; j++) {
        if (labelE.equals(factorLabels[j])) {
          xE = factorVectors[j][0];
          yE = factorVectors[j][1];
          break;
        }
      }
      // 線形距離を直接計算
      double val = (xE - xS) * (xE - xS) + (yE - yS) * (yE - yS);
      // Straight-line distance in the first two factor dimensions; e.g. A at (0, 0) and B at (3,
      // 4) add 5, and the sum is the length of the label path along the row.
      sum += Math.sqrt(val);
      // 終点を次回の始点にする
      labelS = labelE;
    }
    quantity = sum;

    // A near-zero path, as with a single occupied cell, is reported as -1.
    if (quantity < 0.0000001) {
      DJ.print("***** WARNING ***** "
              + "SelfOrganizingMap.calculateQuantity()"
              + " quantity is too small. quantity = " + quantity);
      quantity = -1;
      return;
    }

    // 全てのラベルが配置されたときの最小値の記録を更新
    if (quantity < lowestQuantity && labelCount == numOfFactor) {
      lowestQuantity = quantity;
      lowestQuantityId = currentCount;
      // その時点のラベルマップの写しを保存
      for (int k = 0; k < lowestLabelMap.length; k++) {
        // Each row is cloned so that later refills of labelMap do not alter the saved copy.
        lowestLabelMap[k] = labelMap[k].clone();
      }
    }
  }

}
