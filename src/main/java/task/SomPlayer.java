/*
 * Loads a trained self-organizing map from a text file, rebuilds its U-Matrix, shows it in a
 * viewer, then waits to be resumed and marks trial factor vectors on the map. runTask opens the
 * viewer launcher and hands control to somPlayer. somPlayer first runs a timing loop that waits
 * and honours the pause and abort flags, then calls loadSom, calculateUMatrix and the viewer
 * setters, and after a second wait calls loadTrialFactor and appendLabelMap. The loaders fill
 * shared fields such as dimOfFactor, codeVectorArray, dimOfCodeX, dimOfCodeY and labelMap, which
 * the later steps index, so loadSom must succeed before the other steps run.
 */
package task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.StringTokenizer;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

import view.SomViewer;
import view.SomViewerLauncher;

/**
 * SOMの再生
 */
public class SomPlayer extends Task {
  //============================================================================
  // VARIABLES
  //============================================================================
  // タスク変数
  int epoch = 1; // 1 : エポック数
  /**
   * Drives intervalFlag through i % interval, so it must not be zero; with the default 1, every
   * pass of the loop waits.
   */
  int interval = 1; // 1 : 表示更新間隔
  
  public double learningRate = 0.1; // 1 : 学習係数
  public double learningRadius = 10.0; // 1 : 学習範囲(初期値)
  public double lastRadius = 1.0; // 1 : 学習範囲(最終値)
  
  public String factorFileName = "FactorFile"; // 1 : 因子ベクタ・ファイル名
  
  /**
   * Overwritten by loadSom from the file, then replaced by loadTrialFactor with the number of
   * trial rows that appendLabelMap iterates over.
   */
  public int numOfTrial = 0; // 1 : 試行用因子ベクタ数
  /**
   * Overwritten by loadSom with the label map's row count; together with dimOfCodeY it fixes the
   * grid that code vector indices map onto.
   */
  public int dimOfCodeX = 20; // 1 : 参照ベクタ列数
  public int dimOfCodeY = 20; // 1 : 参照ベクタ列数
  /**
   * Overwritten by loadSom and only passed on to the viewer through setProperty.
   */
  public int uMapXSize = 400; // 1 : U-Matrixマップのx座標軸次元
  public int uMapYSize = 400; // 1 : U-Matrixマップのy座標軸次元
  
  /**
   * These four values are read from the SOM file in loadSom and handed to the viewer unchanged.
   */
  public int numOfContour = 10; // 1 : 等高線の数
  public int baseContour = 10; // 1 : 等高線からの基準高さ
  public double borderContour = 0.2; // 1 : U-Matrixの境界色指定
  public int evaluationType = 0; // 1 : 品質評価の種類
  public double quantumCoeff = 1.0; // α // 1 : 量子化誤差結合係数
  public double disorderCoef = 1.0; // α // 1 : 位相乱れ結合係数
  
  public int learningType; // 1 : 学習方法種別
  public long initialType; // 1 : 初期化種別
  public int shuffleMethod; // 1 : Shuffling Method Type
  
  /**
   * Replaced by the first line of the SOM file and passed to the viewer as its comment.
   */
  private String titleLine = "#SOM Data : "; // SOMファイルのタイトルとコメント
 /**
  * Replaced by the first line of the trial file; it is only logged.
  */
 private String trialTitleLine = "#SOM Trial Data : "; // 試行用因子ベクタ・ファイルのタイトル
  
  // SOMコード変数
  private String factorNames[]; // 因子名配列
  /**
   * Number of components per vector, taken in loadSom from the count of factor names; every vector
   * array is allocated with this width.
   */
  private int dimOfFactor;
  /**
   * Row count of factorVectors; loadSom requires it to equal the number of factor labels.
   */
  private int numOfFactor;
  private double[][] factorVectors; // 因子ベクタ配列
  private String factorLabels[]; // 因子ラベル配列
  
 /**
  * Both trial arrays have numOfTrial rows, with row j of the vectors paired with label j.
  */
 private double[][] trialVectors; // 試行用因子ベクタ配列
 private String[] trialLabels; // 試行用因子ベクタ・ラベル配列
  
  /**
   * Must equal dimOfCodeX * dimOfCodeY; the code vector for grid cell (x, y) sits at index x + y *
   * dimOfCodeX.
   */
  private int numOfCodeVector; // 格納ベクタ数
  private double codeVectorArray[][]; // 格納ベクタ配列
  
  /**
   * Twice the grid size: even/even cells stand for nodes and cells with an odd index hold
   * neighbour distances.
   */
  private int dimOfUX; // U-Matrix配列のX軸次元
  private int dimOfUY; // U-Matrix配列のY軸次元
  private double uMatrix[][]; // U-Matrix配列

  /**
   * Indexed [x][y] like the grid, so code vector index k lands at [k % dimOfCodeX][k /
   * dimOfCodeX].
   */
  private String labelMap[][]; // ラベル・マップ
  
  /**
   * Sum of winning distances over every findWinner call; nothing here resets it.
   */
  private double quantumError; // 量子化誤差（反復回数の累計）
  
  // ベクタ変数
  double[][] wN;
  double[][] wD;
  
  // クラス変数
  private Random randamGenerator;
  /**
   * Set by runTask, and somPlayer reads the viewer from it, so somPlayer relies on runTask running
   * first.
   */
  private SomViewerLauncher somViewerLauncher; // SOMビューア起動部
  // SOMビューア
  private SomViewer somViewer;

  //============================================================================
  // OVERRIDE METHODS
  //============================================================================
  // タスク処理メソッド
  @Override
  @SuppressWarnings("SleepWhileInLoop")
  public void runTask() {
    // beginTime is kept so the end of somPlayer can report the whole processing time.
    DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
    beginTime = System.currentTimeMillis(); // タスク開始日時

    // ** Open SOM Viewer_Launcher **
    somViewerLauncher = DJ.launchSomViewer(0, "SelfOrganizingMap");

    // ** SOM Player Task **
    somPlayer();
  } // end of runTask
  
  //============================================================================
  // METHODS
  //============================================================================
  public void somPlayer() {
    // Steps run strictly in order: the timing loop, the SOM load, the U-Matrix, the first display,
    // a wait for resume, the trial load, the label overlay and the second display. Each failed
    // load returns early and skips everything after it.
    DJ._print("SomPlayer.somPlayer() ==================");
    // ** Set SOM Viewer **
    somViewer = somViewerLauncher.getSomViewer();
    
    // Without a viewer there is nowhere to draw, so the method stops before reading any file.
    if (somViewer == null) { // SOM Viewer guard
      DJ.print("***** ERROR ***** " + getClass().getName() + "\n"
                + " SomViewer is null.");
      return;
    } // end of if

    // タスク周期処理を反復する（interval周期で待機・一時停止を確認）
    for (int i = 0; i <= epoch; i++) {
      // The loop runs epoch + 1 passes (i from 0 to epoch inclusive); each pass only times the
      // computation of intervalFlag.
      startTime = System.nanoTime(); // レディ → ゴー
      // With interval 3 and epoch 7, the flag is true at i = 2 and 5 from the modulo test and at i
      // = 7 from the final-pass test.
      intervalFlag = ((i % interval) == (interval - 1)) | (i == epoch);
      endTime = System.nanoTime(); // ゴール → ダッシュ

      // nanoTime difference converted to milliseconds.
      double lapTime_ = (endTime - startTime) / 1000000.0;
      // A zero measurement keeps the previous lapTime, so totalTime still grows on passes too
      // short to measure.
      if (lapTime_ > 0.0) {
        lapTime = lapTime_;
      } // end of if
      totalTime += lapTime;

      if (intervalFlag) {
        // wait must hold this object's monitor; it releases the lock so another thread can change
        // pauseFlag and notify.
        synchronized (this) {
          // connect sleep method
          try {
            // Sleeps up to SLEEP_TIME, then, if paused, blocks with no timeout until notified.
            wait(SLEEP_TIME);
            if (pauseFlag) {
              wait();
            } // end of if
          } catch (InterruptedException e) {
            // An interrupt is only logged, and the loop carries on.
            DJ.print(" ***** ERROR ***** " + getClass().getName() + "\n"
                    + " Exception occur in wait(sleepTime):" + e.toString());
          } // end try&catch
        } // end of sync
      } // end of if
      // Setting epoch to the current i makes the loop test fail on the next pass; the shortened
      // epoch also feeds iCount and the average time below.
      if (abortFlag) {
        DJ._print(" ##### Abort action requested #####");
        epoch = i;
      } // end of if
    } // end of for
    //
    DJ._print(" ############################################################");
    DJ.print(" ##");
    DJ.print(" ##      ・学習済みのSOMコードを読込むには、             ");
    DJ.print(" ##      コンソールの「Run/Pause」ボタンをクリックして、 ");
    DJ.print(" ##      表示されたファイル・ダイアログで                ");
    DJ.print(" ##      SOMコード・ファイル(SomCode_xxxxx.dat)を選択し ");
    DJ.print(" ##      「開く」ボタンをクリックしてください。          ");
    DJ.print(" ##");
    DJ.print(" ############################################################");
    DJ._print(" ##### SOMコードの読み込み #####");
    // The fixed name goes to loadSom, which hands it to LogEditor.loadText.
    String somFileName = "SomCode"; // only now，fixed file name can use.
    DJ.print(" SOMコード・ファイル名：", somFileName);
    //
    if (!loadSom(somFileName)) {
      DJ.print("***** ERROR ***** SomPlayer.somPlayer() "
              + "Failed to load SOM Code file.");
      return;
    } // end of if
    //
    // Calculate U-Matrix
    dimOfUX = dimOfCodeX * 2;
    dimOfUY = dimOfCodeY * 2;
    uMatrix = new double[dimOfUX][dimOfUY];
    calculateUMatrix();

    // ** Update Map **
    // Update SOM Viewr
    somViewer.setComment(titleLine);
    // All property values here came from the SOM file in loadSom.
    somViewer.setProperty(numOfTrial, evaluationType, numOfContour, baseContour,
            borderContour, uMapXSize, uMapYSize);
    somViewer.setParameter(dimOfFactor, dimOfCodeX, dimOfCodeY, factorNames,
            numOfFactor, factorVectors, factorLabels);
    somViewer.setMap(codeVectorArray, uMatrix, labelMap);
    // With epoch 1 and 30 factor vectors the serial number passed to updateMap is 30; the same
    // value is reused for the second update.
    int iCount = epoch * numOfFactor;  // serial number
    somViewer.updateMap(iCount);
    somViewer.setVisible(true);
    //
    DJ._print(" ############################################################");
    DJ.print(" ##");
    DJ.print(" ##      ・試行用因子ベクタを読込むには、             ");
    DJ.print(" ##      コンソールの「Run/Pause」ボタンをクリックして、 ");
    DJ.print(" ##      表示されたファイル・ダイアログで                ");
    DJ.print(" ##      試行用因子ベクタ・ファイル(Factor_xxxx.csv)を選択し、");
    DJ.print(" ##      「開く」ボタンをクリックしてください。          ");
    DJ.print(" ##");
    DJ.print(" ############################################################");
    // The flag is set before the synchronized block; if another thread clears it before the check,
    // wait is skipped and loading goes ahead at once.
    pauseFlag = true;  // Pause
    synchronized (this) {
      // connect sleep method
      try {
        if (pauseFlag) {
          wait();
        } // end of if
      } catch (InterruptedException e) {
        DJ.print("***** ERROR ***** " + getClass().getName() + "\n"
                + " Exception occur in wait(sleepTime):" + e.toString());
      } // end try&catch
    } // end of sync

    // **----------------
    DJ._print(" ##### 試行用因子ベクタの読み込み #####");
    String trialFileName = "Factor"; // only now，fixed file name can use.
    DJ.print(" 試行用因子ベクタ・ファイル名：", trialFileName);
    //
    if (!loadTrialFactor(trialFileName)) {
      DJ.print("***** ERROR ***** SomPlayer.somPlayer() "
              + "Failed to load Trial Factor Vector file.");
      return;
    } // end of if
    //
    appendLabelMap();
    // ** Update SOM Viewr **
    somViewer.updateMap(iCount);
    // Shown again so the trial labels added to labelMap appear.
    somViewer.setVisible(true);

    // Show total and average playing time
    DJ._print_("・総実行時間：" + totalTime / 1000.0 + " [sec]");
    // Divides by the epoch + 1 passes the loop made; for example 3 ms over epoch 1 gives 1.5 ms
    // per pass.
    double aveTime = totalTime / (epoch + 1);
    DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");

    // Show task finished Date&Time
    DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());
    // Measured against beginTime from runTask, so it covers the time spent waiting for the user as
    // well.
    finishTime = System.currentTimeMillis();
    DJ.print(", タスク処理時間：" + (finishTime - beginTime) / 1000.0 + " [sec]");
  } // end of somPlayer
  
  /**
   * 最小値・最大値の範囲で乱数の参照ベクタを作る
   */
  double[] getRandomShuffledCode(double[] min,
          double[] max) {
    // Each component is drawn uniformly from [min[i], max[i]); with min 2, max 5 and a draw of 0.4
    // it is 3.2. Both arrays need at least dimOfFactor entries.
    double[] aCodeVector = new double[dimOfFactor];
    for (int i = 0; i < dimOfFactor; i++) {
      aCodeVector[i] = (max[i] - min[i]) * randamGenerator.nextDouble() + min[i];
    }
    return aCodeVector;
  }

  /**
   * 試行用因子ベクタの読み込み
   *
   * @param fileName 試行用因子ベクタ・ファイル名
   * @return true/false=読み込み完了/失敗
   */
  private boolean loadTrialFactor(String fileName) {
    // A null list means the text could not be read.
    ArrayList<String> stringList = LogEditor.loadText(fileName);
    if (stringList == null) {
      DJ.print("***** ERROR ***** SomPlayer.loadTrialFactor() "
              + "Failed to load Trial Factor-Vector file.");
      return false;
    }
    int numOfLines = stringList.size();
    // At least a title line, a name line and one data row are needed.
    if (numOfLines < 3) {
      DJ.print("***** ERROR ***** SomPlayer.loadTrialFactor() "
              + "Num of lines in Factor-Vector file less than 3.");
      return false;
    }
    //
    DJ.print(" （１）String comment:試行用因子データ・ファイルのタイトルとコメント");
    // id is a cursor into the lines that advances once per line consumed.
    int id = 0;
    //
    trialTitleLine = stringList.get(id); //タイトルとコメント String
    DJ.print("Title and comment of Trial Factor Files : ", trialTitleLine);
    id++;
    //    
    DJ.print(" （２）String[] factorName:因子名配列");
    // StringTokenizer drops empty fields, so "a,,b" yields two names, not three.
    String dataNameLine = stringList.get(id); //因子名Line
    StringTokenizer dataNameToken = new StringTokenizer(dataNameLine, ",");
    ArrayList<String> factorNameList = new ArrayList<>();
    while (dataNameToken.hasMoreTokens()) {
      factorNameList.add(dataNameToken.nextToken());
    }
    DJ.printList("Name of Factors : ", factorNameList);
    // The trial file must have exactly as many columns as the loaded SOM, or its vectors could not
    // be compared with the code vectors.
    if (factorNameList.size() != dimOfFactor) {
      DJ.print("***** ERROR ***** SomPlayer.loadTrialFactor() "
              + "Dimension of factorNameList != dimOfFactor.");
      return false;
    } // end of if
    id++;
    //
    DJ.print(" （３）double[][] trialVectors:試行用因子ベクタ配列");
    DJ.print(" （４）String[] trialLabels:試行用因子ベクタ・ラベル配列");
    // Every line after the title and name lines is one trial vector; for example 5 lines give 3
    // trials.
    numOfTrial = numOfLines - 2;
    if (numOfTrial < 1) {
      DJ.print("***** ERROR ***** SomPlayer.loadTrialFactor() "
              + "Number of Trial Facter Vector is less than 1.");
      return false;
    } // end of if
    trialVectors = new double[numOfTrial][dimOfFactor];
    trialLabels = new String[numOfTrial];
    int rowNum = numOfLines - 2;
    for (int j = 0; j < rowNum; j++) {
      String dataLine = stringList.get(id); // 試行用因子ベクタLine
      StringTokenizer dataToken = new StringTokenizer(dataLine, ",");
      // Missing trailing values become 0.0; "1.5,2" with dimOfFactor 3 gives [1.5, 2.0, 0.0]. A
      // non-numeric token throws NumberFormatException, which is not caught here.
      for (int i = 0; i < dimOfFactor; i++) {
        if (dataToken.hasMoreTokens()) {
          double value = Double.parseDouble(dataToken.nextToken().trim());
          trialVectors[j][i] = value;
        } else {
          trialVectors[j][i] = 0.0; // 欠損時のデフォルト値
        }
      }
      // The first token after the values is the label, so "1,2,3,A" with three dimensions gives
      // label "A". Any further tokens are ignored, and the label is not trimmed.
      if (dataToken.hasMoreTokens()) {
        String label = dataToken.nextToken();
        trialLabels[j] = label;//試行用因子ベクタ・ラベル
      } else {
        trialLabels[j] = ""; // 欠損時のデフォルト値
      }
      id++;
    }
    DJ.print("　試行用因子ベクタ数：numOfTrial=", numOfTrial);
    DJ.print("　試行用因子ベクタ配列：trialVectors", trialVectors);
    DJ.print("　試行用因子ベクタのラベル：trialLabels=", 
            DJ.stringArrayToString(trialLabels));
    //
    return true;
  } // end of loadTrialFactor

  /**
   * SOM コードの読み込み
   *
   * @param fileName SOMコード・ファイル名
   * @return true/false=読み込み完了/失敗
   */
  private boolean loadSom(String fileName) {
    // The SOM file is read as a fixed sequence of lines; a missing line makes get throw
    // IndexOutOfBoundsException.
    ArrayList<String> stringList = LogEditor.loadText(fileName);
    if (stringList == null) {
      DJ.print("***** ERROR ***** SomPlayer.loadSom() "
              + "Failed to load SOM Code file.");
      return false;
    }
    //
    int id = 0;
    DJ.print(" （１）String titleLine:タイトル,因子種別,因子数,因子ベクタ数");
    titleLine = stringList.get(id);
    DJ.print("Title of SOM Files", titleLine);
    //
    DJ.print(" （２）Property // プロパティ");
    id++;
    // Each property takes a header line, a tag line and a value line. id moves one line at a time,
    // and the values are parsed with Integer.valueOf or Double.valueOf.
    String dataLine = stringList.get(id); // "Property://",
    id++;
    String tag = stringList.get(id); // numOfTrial
    id++;
    // This count is replaced later when the trial file is loaded.
    numOfTrial = Integer.valueOf(stringList.get(id));
    DJ.print(tag, numOfTrial);
    id++;
    tag = stringList.get(id); // evaluationType
    id++;
    evaluationType = Integer.valueOf(stringList.get(id));
    DJ.print(tag, evaluationType);
    id++;
    tag = stringList.get(id); // numOfContour
    id++;
    numOfContour = Integer.valueOf(stringList.get(id));
    DJ.print(tag, numOfContour);
    id++;
    tag = stringList.get(id); // baseContour
    id++;
    baseContour = Integer.valueOf(stringList.get(id));
    DJ.print(tag, baseContour);
    id++;
    tag = stringList.get(id); // borderContour
    id++;
    borderContour = Double.valueOf(stringList.get(id));
    DJ.print(tag, borderContour);
    id++;
    tag = stringList.get(id); // uMapXSize
    id++;
    uMapXSize = Integer.valueOf(stringList.get(id));
    DJ.print(tag, uMapXSize);
    id++;
    tag = stringList.get(id); // uMapYSize
    id++;
    uMapYSize = Integer.valueOf(stringList.get(id));
    DJ.print(tag, uMapYSize);
    
    //
    DJ.print(" （３）String[] factorName; // 因子名");
    id++;
    dataLine = stringList.get(id); // "// 因子名", "// String[] factorNames",
    id++;
    tag = stringList.get(id); // "// String[] factorNames",
    id++;
    // This declared dimension is replaced below by the actual number of names on the next line.
    dimOfFactor = Integer.valueOf(stringList.get(id));
    DJ.print(tag, dimOfFactor);
    //
    DJ.print(" （４）String[] factorNames;");
    id++;
    dataLine = stringList.get(id); // "// String[] factorNames",
    id++;
    tag = stringList.get(id); // "// String[] factorNames",
    id++;
    String factorNameLine = stringList.get(id);
    StringTokenizer factorNameToken = new StringTokenizer(factorNameLine, ",");
    ArrayList<String> factorNameList = new ArrayList<>();
    while (factorNameToken.hasMoreTokens()) {
      factorNameList.add(factorNameToken.nextToken());
    }
    // The name count is what sizes every vector array from here on.
    dimOfFactor = factorNameList.size();
    if (dimOfFactor < 1) {
      DJ.print("***** ERROR ***** SomPlayer.loadSom() "
              + "Dimension of factorNameList < 1.");
      return false;
    } // end of if
    factorNames = new String[dimOfFactor];
    for (int i = 0; i < dimOfFactor; i++) {
      factorNames[i] = factorNameList.get(i);
    }
    DJ.print(tag, DJ.stringArrayToString(factorNames));
    //
    DJ.print(" （５）double[][] factorVectors; // 因子ベクタ配列[個数][次元]");
    id++;
    tag = stringList.get(id); // "// double[][] factorVectors",
    id++;
    // A count line is followed by numOfFactor rows, one vector per line.
    numOfFactor = Integer.valueOf(stringList.get(id));
    factorVectors = new double[numOfFactor][dimOfFactor];
    for (int j = 0; j < numOfFactor; j++) {
      id++;
      dataLine = stringList.get(id); // 因子ベクタ
      StringTokenizer factorToken = new StringTokenizer(dataLine, ",");
      // Components missing from a short row keep the 0.0 that array allocation gives them.
      for (int i = 0; i < dimOfFactor; i++) {
        if (factorToken.hasMoreTokens()) {
          factorVectors[j][i] = Double.parseDouble(factorToken.nextToken().trim());
        } // end of if
      } // end of for
    } // end of for
    DJ.print(tag.replace("=", ""), factorVectors);
    //
    DJ.print(" （６）String[] factorLabels; // 因子ラベル配列[個数]");
    id++;
    dataLine = stringList.get(id); // "// 因子ラベル配列[個数]","// String[] factorLabels;//
    id++;
    tag = stringList.get(id); // "// String[] factorLabels;", 
    id++;
    // Declared count; the parsed labels must match it and also the number of factor vectors.
    int numOfFactorLabels = Integer.valueOf(stringList.get(id));
    DJ.print(tag + " ", numOfFactorLabels);
    id++;
    String factorLabelLine = stringList.get(id);
    StringTokenizer factorLabelToken = new StringTokenizer(factorLabelLine, ",");
    ArrayList<String> factorLabelList = new ArrayList<>();
    while (factorLabelToken.hasMoreTokens()) {
      factorLabelList.add(factorLabelToken.nextToken());
    }
    if(factorLabelList.size() != numOfFactorLabels) {
      DJ.print("***** ERROR ***** SomPlayer.loadSom() "
              + "Size of factorLabelList != numOfFactorLabels.");
      return false;
    }
    if(factorLabelList.size() != numOfFactor) {
      DJ.print("***** ERROR ***** SomPlayer.loadSom() "
              + "Size of factorLabelList != numOfFactor.");
      return false;
    }
    factorLabels = new String[numOfFactor];
    for (int i = 0; i < numOfFactor; i++) {
      factorLabels[i] = factorLabelList.get(i);
    }
    DJ.print(tag, DJ.stringArrayToString(factorLabels));
//
    DJ.print(" （７）、（８）int numOfCodeVectore; // 参照ベクタの個数");
    id++;
    dataLine = stringList.get(id); // "// 参照ベクタの個数", 
    id++;
    tag = stringList.get(id); // "// int numOfCodeVectorArray;", 
    id++;
    // Code vectors follow the same one-row-per-line layout as factor vectors.
    numOfCodeVector = Integer.valueOf(stringList.get(id));
    DJ.print(tag + " ", numOfCodeVector);
//
    DJ.print(" （９）double[][] codeVectorArray; // 参照ベクタ配列[個数][次元]");
    id++;
    tag = stringList.get(id); // "// double[][] codeVectorArray;",
    codeVectorArray = new double[numOfCodeVector][dimOfFactor];
    for (int j = 0; j < numOfCodeVector; j++) {
      id++;
      dataLine = stringList.get(id); // 参照ベクタ
      StringTokenizer codeToken = new StringTokenizer(dataLine, ",");
      for (int i = 0; i < dimOfFactor; i++) {
        if (codeToken.hasMoreTokens()) {
          codeVectorArray[j][i] = Double.parseDouble(codeToken.nextToken().trim());
        } // end of if
      } // end of for
    } // end of for
    // Equals signs are stripped from the tag only for printing.
    DJ.print(tag.replace("=", ""), codeVectorArray);
//
    DJ.print(" （10）、（11）int labelMap.length; // ラベル・マップの行数");
    id++;
    dataLine = stringList.get(id); // "// ラベル・マップの行数",
    id++;
    tag = stringList.get(id); // "// int labelMap.length",
    id++;
    // The label map's row count becomes the grid's x dimension, and its column count the y
    // dimension.
    dimOfCodeX = Integer.valueOf(stringList.get(id));
    DJ.print(tag + " : ", dimOfCodeX);
    DJ.print(" （12）、（13）int labelMap[0].length; // ラベル・マップの列数");
    id++;
    tag = stringList.get(id); // "// int labelMap[0].length;", 
    id++;
    dimOfCodeY = Integer.valueOf(stringList.get(id));
    DJ.print(tag + " : ", dimOfCodeY);
    DJ.print(" labelMap[" + dimOfCodeX + "][" + dimOfCodeY + "] = ");
    //
    DJ.print(" （14）、（15）String[][] labelMap; // ラベル・マップ（ラベル行列）");
    id++;
    tag = stringList.get(id); // "// String[][] labelMap;", 
    //
        if (numOfCodeVector != dimOfCodeX * dimOfCodeY) {
          DJ._print("***** ERROR ***** SomPlayer.loadSom() "
                  + "Number of labels is diferent from number of CodeVectors.");
          DJ.print_(" Number of labels", numOfCodeVector);
          DJ.print(" Number of CodeVectors", dimOfCodeX * dimOfCodeY);
          return false;
        } // end of if
    //
    labelMap = new String[dimOfCodeX][dimOfCodeY];
    for (int j = 0; j < dimOfCodeX; j++) {
      id++;
      dataLine = stringList.get(id); // ラベル・マップ・データ
      // split with limit -1 keeps empty fields, so ",A,," gives four entries and each label stays
      // in its own column.
      String[] labelToken = dataLine.split(",", -1); // 空の欄もラベルなしの１欄
      for (int i = 0; i < dimOfCodeY; i++) {
        if (i < labelToken.length) {
          labelMap[j][i] = labelToken[i].trim();
        } // end of if
      } // end of for
    } // end of for
    DJ.print(tag);
    for (int j = 0; j < dimOfCodeX; j++) {
      DJ.print(" " + j + " ", DJ.stringArrayToString(labelMap[j]));
    }
    //
    return true;
  } // end of loadSom

  /**
   * 最小距離の参照ベクタ（優勝ベクタ）を探す
   *
   * @param factorVector 因子ベクタ
   * @return 優勝ベクタのインデクス
   */
  public int findWinner(double[] factorVector) {
    // Linear scan over all code vectors using squared Euclidean distance, so no square root is
    // needed per candidate.
    double leastNorm = Double.MAX_VALUE;
    int bestMatchIndex = -1;
    for (int i = 0; i < numOfCodeVector; i++) {
      double aNorm = 0.0;
      for (int j = 0; j < dimOfFactor; j++) {
        double delta = codeVectorArray[i][j] - factorVector[j];
        aNorm += delta * delta;
        // All terms are non-negative, so once the partial sum exceeds the best it can only grow;
        // stopping early does not change the winner.
        if (aNorm > leastNorm) {
          break;
        } // end of if
      } // end of for
      // Strict comparison keeps the lower index on ties. Example: code vectors (0,0) and (3,4)
      // with input (3,3) give 18 and 1, so index 1 wins and quantumError grows by 1.
      if (aNorm < leastNorm) {
        leastNorm = aNorm; // 最小距離更新
        bestMatchIndex = i; // 最小距離ベクタ番号
      } // end of if
    } // end of for
    // 量子化誤差
    quantumError += Math.sqrt(leastNorm);
    // 優勝ベクタのインデクスを返す
    return bestMatchIndex;
  } // end of findWinner()

  /**
   * 隣接する参照ベクタ間の距離から U-Matrix を計算する
   */
  private void calculateUMatrix() {
    // Node (i, j) is code vector i + dimOfCodeX * j; the first pass fills only the cells between
    // nodes.
    for (int j = 0; j < dimOfCodeY; j++) {
      for (int i = 0; i < dimOfCodeX; i++) {
        int id = dimOfCodeX * j + i;
        // The distance to the right neighbour goes to the odd x, even y cell.
        if (i < dimOfCodeX - 1) {  // x
          double dx = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k] - codeVectorArray[id + 1][k];
            dx += delta * delta;
          } // end of for
          uMatrix[2 * i + 1][2 * j] = Math.sqrt(dx);
        } // end of if
        // The neighbour one row down is dimOfCodeX indices later; its distance goes to the even x,
        // odd y cell.
        if (j < dimOfCodeY - 1) {  // y
          double dy = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k] - codeVectorArray[id + dimOfCodeX][k];
            dy += delta * delta;
          } // end of for
          uMatrix[2 * i][2 * j + 1] = Math.sqrt(dy);
        } // end of if
        // Both diagonals of the 2 x 2 block are measured. Each squared distance is halved before
        // its root, then the two roots are averaged: dz1 8 and dz2 2 give (2 + 1) / 2 = 1.5.
        if (j < dimOfCodeY - 1 && i < dimOfCodeX - 1) { // 4つのコードベクタの平均平方距離
          double dz1 = 0.0;
          double dz2 = 0.0;
          for (int k = 0; k < dimOfFactor; k++) {
            double delta = codeVectorArray[id][k]
                    - codeVectorArray[id + dimOfCodeX + 1][k];
            dz1 += delta * delta;
            delta = codeVectorArray[id + dimOfCodeX][k]
                    - codeVectorArray[id + 1][k];
            dz2 += delta * delta;
          } // end of for
          // 各コードベクタ同士の平方距離の平均平方根
          double dz = (Math.sqrt(dz1 / 2) + Math.sqrt(dz2 / 2)) / 2;
          uMatrix[2 * i + 1][2 * j + 1] = dz;
        } // end of if
      } // end of for
    } // end of for
    // 隣の距離の中央値で埋める（最後の行と列は計算されないので、端では内側の隣だけ）
    for (int j = 0; j < dimOfUY; j += 2) {
      for (int i = 0; i < dimOfUX; i += 2) {
        // Interior node: median of its four neighbours, taken as the mean of the middle two after
        // sorting; 1, 4, 2, 3 sorts to 1, 2, 3, 4 and gives 2.5.
        if (i > 0 && j > 0 && i < dimOfUX - 2 && j < dimOfUY - 2) { // (x,y以外) -> 平均平方根の中央値（N/S/W/E）
          double[] medtable = new double[4]; // med3 〜 med4
          medtable[0] = uMatrix[i - 1][j];
          medtable[1] = uMatrix[i + 1][j];
          medtable[2] = uMatrix[i][j - 1];
          medtable[3] = uMatrix[i][j + 1];
          Arrays.sort(medtable);
          uMatrix[i][j] = (medtable[1] + medtable[2]) / 2.0;
        } else if ((j == 0 || j == dimOfUY - 2) && i > 0 && i < dimOfUX - 2) { // (x,y=0/最後) -> 平均平方根の中央値（E/Wと内側)
          double[] medtable = new double[3]; // med3 〜 med4
          medtable[0] = uMatrix[i - 1][j];
          medtable[1] = uMatrix[i + 1][j];
          medtable[2] = uMatrix[i][j == 0 ? j + 1 : j - 1];
          Arrays.sort(medtable);
          uMatrix[i][j] = medtable[1];
        } else if ((i == 0 || i == dimOfUX - 2) && j > 0 && j < dimOfUY - 2) { // (x=0/最後,y) -> 平均平方根の中央値（S/Nと内側)
          double[] medtable = new double[3]; // med3 〜 med4
          medtable[0] = uMatrix[i == 0 ? i + 1 : i - 1][j];
          medtable[1] = uMatrix[i][j - 1];
          medtable[2] = uMatrix[i][j + 1];
          Arrays.sort(medtable);
          uMatrix[i][j] = medtable[1];
        } else { // 四隅 -> 内側の縦と横の隣の平均
          // Corner: the mean of its one horizontal and one vertical inner neighbour.
          uMatrix[i][j] = (uMatrix[i == 0 ? i + 1 : i - 1][j] + uMatrix[i][j == 0 ? j + 1 : j - 1]) / 2.0;
        } // end of if
      } // end of for
    } // end of for
  } // end of calculateUMatrix

  /**
   * ラベル・マップを作成する
   */
  public void makeLabelMap() {
    // Initialize
    for (int i = 0; i < dimOfCodeX; i++) {
      // Clears every cell first, so the labels come only from the factor vectors.
      for (int j = 0; j < dimOfCodeY; j++) {
        labelMap[i][j] = ""; // 空欄
      } // end of for
    } // end of for
    for (int id = 0; id < numOfFactor; id++) { // 最小距離ベクタの位置にラベルを足し込む。
      // Each call also adds that vector's winning distance to quantumError.
      int bestMatchIndex = findWinner(factorVectors[id]); // x+y*w
      // The index is decoded as x + y * width; with dimOfCodeX 20, index 45 is cell (5, 2).
      int i = bestMatchIndex % dimOfCodeX;
      int j = bestMatchIndex / dimOfCodeX;
      if (labelMap[i][j].equals("")) {
        labelMap[i][j] = factorLabels[id];
      } else {
        // Labels sharing a winner are joined with no separator: "A" then "B" gives "AB".
        labelMap[i][j] += factorLabels[id];
      } // end of if - else
    } // end of for
  } // end of makeLabelMap

  /**
   * 試行ベクタに対するラベル・マップを作成するためにラベルを追加する
   */
  public void appendLabelMap() {
    // Leaves labelMap as loaded when there are no trial vectors.
    if (numOfTrial < 1) {
      DJ._print("***** WARNING ***** SomPlayer.appendLabelMap() "
              + "Number of labels is less than 1.");
      return;
    } // end of if
    // 最小距離ベクタに:◎ラベルを付けて足し込む。
    for (int id = 0; id < numOfTrial; id++) {
      // Labels loaded from the file stay in place, and trial labels are added after them.
      int bestMatchIndex = findWinner(trialVectors[id]);
      int i = bestMatchIndex % dimOfCodeX;
      int j = bestMatchIndex / dimOfCodeX;
      if (labelMap[i][j].equals("")) {
        labelMap[i][j] = "◎" + trialLabels[id];
      } else {
        // An occupied cell gains a colon and the marked label: "A" plus trial "t1" gives "A:◎t1".
        labelMap[i][j] += ":" + "◎" + trialLabels[id];
      } // end of if - else
    } // end of for
  } // end of appendLabelMap
  //
} // ***** END OF FILE *****
