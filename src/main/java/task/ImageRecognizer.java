/*
 * Trains a network of two ReLU hidden layers and a softmax output layer, as named in the
 * activation strings, to classify 8×8 digit images into ten classes. runTask opens the pattern and
 * graph viewers and then calls imageRecognizer. imageRecognizer loads the pixel rows and a one-row
 * integer label file, normalizes the pixels, builds one-hot targets and splits a random
 * permutation 2:1 into learning and trial index lists. Each epoch trains on every learning sample
 * and runs a forward-only pass on a trial sample for each early step. At interval epochs it
 * reports a correct ratio and pushes four error values to the viewers, and after training it
 * prints ten trial outputs.
 */
package task;

import java.util.ArrayList;
import java.util.Collections;

import layer.LinearLayer;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

/**
 * Neural Network の画像認識演習 (4層NN, 学習/試行データ分離, One-Hot表現) <br>
 * 　画像ファイル：8×8pixel×1797枚の画像データを読み込み、0～9の数字を認識する
 * <pre>
 *  ImageRecognizer.imageRecognizer()
 *                                |-DJ.permutationRandom(num)         ランダムなインデックスの生成
 *                                |-●LinearLayer()                    線形層インスタンス生成
 *                                |-DJ.getSquareError(out, correct)   2乗誤差
 *                                |-DJ.getEntropyError(out, correct)  交差エントロピー誤差
 *                                |-※PatternViewerLauncher()         パターン表示
 *                                |-※GraphViewerLauncher()           エラーグラフ表示
 *                                |-DJ.normalize(inData)              データ正規化
 *                                |-DJ.average(inData)                平均
 *                                |-DJ.stdDev(inData)                 標準偏差
 *                                |-DJ.print(),_print(),print_()      文字列＋値の表示
 *                                |-DJ.reshape(out, row, col)         データ整形
 * </pre>
 */
public class ImageRecognizer extends Task {

  int epoch = 300;               // エポック数
  int batchNum = 15;             // ミニバッチ学習データのサンプル数
  /**
   * Reporting period: an epoch reports when i%interval == interval-1, so with 5 that is i=4, 9, …,
   * 299, plus the final epoch.
   */
  int interval = 5;
  /**
   * Passed to every layer's initialize together with eta.
   */
  double initialCoef = 0.05;
  double eta = 0.01;
  double dropOutRate = 0.30;

  int    inImageHight = 8;       // 入力画像の縦の画素数
  int    inImageWidth = inImageHight;                  // 入力画像の横の画素数
  int    inNodeNum = inImageHight * inImageWidth;      // 入力層ノード数
  int    midNodeNum = 64;        // 中間層ノード数
  /**
   * Fixes the one-hot width, so every label read from the label file must lie in 0..9 or the write
   * into correctData fails with an index error.
   */
  private final int outNodeNum = 10;        // 出力層ノード数は、数字0→9を表す10文字分

  private LinearLayer middleLayer0;
  private LinearLayer middleLayer1;
  private LinearLayer outputLayer;

  /**
   * trialCount and correctCount are reset only at interval epochs, so their values after the loop
   * describe the last reporting epoch.
   */
  int trialCount = 0;
  int correctCount = 0;
  /**
   * A trial counts as correct when the output at the true digit's node is at least this value,
   * e.g. 0.62 at node 7 for a 7 counts and 0.48 does not.
   */
  double correctLevel = 0.50;
  double correctRatio;

  boolean patternViewerFlag;
  /**
   * Indexed [trial sample][output node][0 = network output, 1 = teach value] for the pattern
   * viewer.
   */
  double[][][] patternData0;
  double[][] patternData1;        // 8×8画素

  double[] inData;                // 入力画像データから1枚抽出(入力層に転送)
  double[] teachData;             // 教師データ

  /**
   * Passed to shiftGraphAxis when the graph viewer is found before training; the later lookup
   * passes the literal 1 instead.
   */
  int graphShift = 1;
  double[] graphData;
  String[] dataName;

  private boolean trialFlag;

  /**
   * 画像認識タスクの実行<br>
   * <pre>
   *  ImageRecognizer.runTask()
   *                    |-DJ._print()                          実行開始日時
   *                    |-DJ.pattern()                         パターン表示
   *                    |-DJ.graph()                           エラーグラフ表示
   *                    |-imageRecognizer()                    画像認識の本体処理
   * </pre>
   */
  @Override
  public void runTask() {

    DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());  // 実行開始日時
    beginTime  = System.currentTimeMillis();
    patternViewerFlag = true;
    // Viewer1に画像データpatternData0, Viewer2に画像データpatternData1を表示
    patternData0 = new double[1][outNodeNum][2];
    patternData1 = new double[inImageHight][inImageWidth];
    patternViewerLauncher = DJ.pattern(5, patternData0, "ImageRecognizer0", 1, patternData1, "ImageRecognizer1");
    // The four slots match dataName by position and are refilled at each reporting epoch.
    graphData = new double[4];
    dataName = new String[4];
    dataName[0] = "LearnError";
    dataName[1] = "LearnEntropy";
    dataName[2] = "TrialError";
    dataName[3] = "TrialEntropy";
    graphViewerLauncher = DJ.graph(epoch, interval, dataName, graphData);

    //## imageRecognizer()の実行 --------------------------------------------------------------------------------------------------
    imageRecognizer();

  }

  /**
   * 画像認識タスクの本体処理<br>
   * 画像データと正解文字列をファイルから読み込み、2:1で学習用と試行用に分けて学習し、
   * インターバル毎に誤差と正答比率を表示する
   */
  public void imageRecognizer(){

    DJ._print("ImageRecognizer.imageRecognizer() ==========================");
    //================= パラメータ設定 =======================================================
    DJ._print("・パラメータ");

    DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
    DJ.print_(", 学習係数:eta=", eta);
    DJ.print(", エポックの回数:epoch=", epoch);
    DJ.print_(" バッチ数:batchNum=", batchNum);
    DJ.print_(", ドロップ・アウト率:dropOutRate=", dropOutRate);
    DJ.print(", 経過表示間隔:interval=", interval);

    DJ._print("　各層のノード数");
    DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
    DJ.print_(", 中間層ノード数:midNodeNum=", midNodeNum);
    DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);

    //================= 入力画像データファイルの内容を読み出す(LogEditor.loadData()) ===============
    //		inputImage配列1次元目に画像, inputImage配列2次元目に画素データ
    DJ._print("・入力画像をファイルから読込");
    DJ.print(" DaiJa/resorce/input_image.txt, コンマ区切り, 1797[枚]×64[画素]");
    // Each row is one image and each column one pixel; reading row 0 below means an empty file
    // throws before training.
    double[][] inputImage = LogEditor.loadData("input_image.txt");
    int inputImageNum = inputImage.length;               // inputImage配列の次元サイズを求める
    int imageElementNum = inputImage[0].length;
    DJ.print(" 入力画像の枚数inputImage.getLength(DIM_1ST)=" + inputImageNum);
    DJ.print(" 入力画像の画素数inputImage.getLength(DIM_2ND)=" + imageElementNum);

    double average = DJ.average(inputImage);
    double stdDev = DJ.stdDev(inputImage);
    DJ.print(" 入力画像データの平均average = inputImage.average(): average=", average);
    DJ.print(" 標準偏差stdDev = inputImage.stdDev(): stdDev=", stdDev);

    DJ._print("・入力画像データの正規化, 平均=0, 標準偏差=1");
    // Only this normalized matrix feeds the network; the raw inputImage is used just for the
    // printed statistics.
    double[][] inputImageStd = DJ.normalize(inputImage);
    double averageNomal = DJ.average(inputImageStd);
    double stdDevNomal = DJ.stdDev(inputImageStd);
    DJ.print_(" 正規化された入力画像データの平均=", averageNomal);
    DJ.print(", 標準偏差=", stdDevNomal);

    //================= 正解データファイルの内容を読み出す(LogEditor.loadIntData()) =========
    //		targetText配列1次元目は1行, targetText配列2次元目に正解文字
    DJ._print("・正解文字列をファイルから読込");
    DJ.print(" プロジェクト・フォルダ/resorce/target_text.txt, 整数一桁, コンマ区切り, 1797[文字]");
    // Labels are read as a single row, and the same random indices address both this row and the
    // image rows, so its length must match the image count.
    int[][] targetText = LogEditor.loadIntData("target_text.txt");
    int targetNum = targetText[0].length;
    DJ.print(" 正解文字列の長さ:targetNum=", targetNum);

    // 正解データの処理
    DJ._print("・正解データをone-hot表現で生成, 10[行]×1797[列]");
    double[][] correctData = new double[targetNum][outNodeNum];
    int k;
    for(int i=0; i<targetNum; i++) {
      for(int j=0; j<outNodeNum; j++){
        correctData[i][j] = 0.0;
      }
      // For label 3 the row becomes [0,0,0,1,0,0,0,0,0,0].
      k = targetText[0][i];         //画像サンプルインデックスi番目の正解文字を取得
      correctData[i][k] = 1.0;
    }

    //================= ランダムなインデックスの生成と学習データと試行データの分離 ===============
    DJ._print("・ランダムなインデックスを生成, 1797[個]");
    DJ.print(" ランダム・インデックス数:inputImageNum=", inputImageNum);
    // Permutation of 0..inputImageNum-1; its positions, not its values, decide the split below.
    ArrayList<Integer> randomIndexList = DJ.permutationRandom(inputImageNum);
    int randomListNum = randomIndexList.size();
    DJ.print(" ランダム・リスト長:ranListNum=", randomListNum);

    DJ.print(" ランダムなインデックスを2:1で学習用と試行用に割り振り");
    ArrayList<Integer> learnIndexList = new ArrayList<>();
    ArrayList<Integer> trialIndexList = new ArrayList<>();
    for (int i=0; i<randomListNum; i++){
      // Positions 0, 3, 6, … go to trial, so for the 1797 images named in the message 599 are
      // trial and 1198 are learning samples.
      if(i%3!=0){
        learnIndexList.add(randomIndexList.get(i));
      } else {
        trialIndexList.add(randomIndexList.get(i));
      }
    }
    int learnNum = learnIndexList.size();
    int trialNum = trialIndexList.size();
    DJ.print_(" 学習用データ数:learnNum=", learnNum);
    DJ.print(", 試行用データ数:trialNum=", trialNum);

    //================= Layer の初期化 ==================================
    inData = new double[inNodeNum];    //入力
    teachData = new double[outNodeNum];

    DJ._print("・ニューラルネットの各層の初期化");
    //## 中間層の生成 -------------------------------------------------------------------
    middleLayer0 = new LinearLayer(inNodeNum, midNodeNum);
    middleLayer0.initialize(eta, initialCoef, "active.ReLU", 1);
    // Arrays obtained from the layers: mid0X receives each input sample, mid0Y and mid1Y are
    // handed to the next layer as input, and outY is read for errors.
    double[] mid0X = middleLayer0.getX();
    double[] mid0Y = middleLayer0.getY();

    middleLayer1 = new LinearLayer(midNodeNum, midNodeNum);
    middleLayer1.initialize(eta, initialCoef, "active.ReLU", 1);
    double[] mid1Y = middleLayer1.getY();
    double[] mid1dEdX = middleLayer1.getdEdX();

    //## 出力層の生成 -------------------------------------------------------------------
    outputLayer = new LinearLayer(midNodeNum, outNodeNum);
    outputLayer.initialize(eta, initialCoef, "active.SoftMax", 1);
    double[] outY = outputLayer.getY();
    // outC receives the one-hot target before each backward call on the output layer.
    double[] outC = outputLayer.getC();
    double[] outdEdX = outputLayer.getdEdX();

    //## 出力関係の設定 -----------------------------------------------------------------
    middleLayer0.setdEdY(mid1dEdX);
    middleLayer1.setdEdY(outdEdX);

    //## 入力関係の設定 -----------------------------------------------------------------
    middleLayer1.setX(mid0Y);
    outputLayer.setX(mid1Y);

    //## 表示関係の設定 ---------------------------------------------------------------
    patternViewer = patternViewerLauncher.getPatternViewer();

    //## グラフ・ビューアの設定 --------------------------------------------------------------
    graphViewer = graphViewerLauncher.getGraphViewer();
    if(graphViewer!=null) graphViewer.shiftGraphAxis(graphShift);   // グラフのX軸原点設定

    //================= 学習部 ================================================
    DJ._print(" ##### ニューラルネットの学習開始 #####");
    //##### for学習エポック ---------------------------------------------------------------
    for(int i=0; i<= epoch; i++) {            // エポック(繰返し計算)回数分繰り返し
      startTime = System.nanoTime();
      intervalFlag = (i%interval == interval-1) |(i==epoch);           // インターバル毎のフラグ(最終エポックも対象)
      if(intervalFlag) {
        trialCount = 0;
        correctCount = 0;
      }
      //========= ランダムなインデックスの更新 ============
      Collections.shuffle(learnIndexList);
      Collections.shuffle(trialIndexList);
      double learnErrorSum = 0.0;
      double learnEntropySum = 0.0;
      double trialErrorSum = 0.0;
      double trialEntropySum = 0.0;

      // Rebuilt every epoch; rows are filled only on reporting epochs.
      patternData0 = new double[trialNum][outNodeNum][2];

      //******************** 学習時(for学習データ数 t)　***************************
      for(int t=0; t<learnNum; t++){    // 学習データ数分繰り返し
        trialFlag = false;

        int learnIndex = learnIndexList.get(t).intValue();
        inData = inputImageStd[learnIndex];

        //========= 入力データへの転送 ================
        System.arraycopy(inData, 0, mid0X, 0, inNodeNum);    // コピー元配列,コピー元開始位置,コピー先配列,コピー先開始位置,コピー項数
        middleLayer0.forward();
        middleLayer1.forward();
        outputLayer.forward();

        //## 教師データの転送 --
        teachData = correctData[learnIndex];
        //========= 出力層への転送(全て) ================
        System.arraycopy(teachData, 0, outC, 0, outNodeNum);

        //================= 逆方向処理 ===============================================================
        outputLayer.backward(outC);
        middleLayer1.backward();
        middleLayer0.backward();

        //## ミニバッチ学習 ----------------------------------------------------------------------
        // tがbatchNumの倍数の時に重みを更新
        if(t%batchNum==0) {
          middleLayer0.update();
          middleLayer1.update();
          outputLayer.update();
        }

        //========= 誤差関数の計算 ======================================================
        learnErrorSum += DJ.getSquareError(outY, teachData);
        learnEntropySum += DJ.getEntropyError(outY, teachData);

        //##############################################################################
        if(t<trialNum){
          trialFlag = true;

          int trialIndex = trialIndexList.get(t).intValue();
          inData = inputImageStd[trialIndex];

          //========= 入力データへの転送 ================
          System.arraycopy(inData, 0, mid0X, 0, inNodeNum);    // コピー元配列,コピー元開始位置,コピー先配列,コピー先開始位置,コピー項数
          middleLayer0.forward();
          middleLayer1.forward();
          outputLayer.forward();

          teachData = correctData[trialIndex];

          trialErrorSum += DJ.getSquareError(outY, teachData);
          trialEntropySum += DJ.getEntropyError(outY, teachData);

          if(intervalFlag) {    // インターバル毎のフラグ
            for(k=0; k<outNodeNum; k++) {    //k:出力ノードインデックス
              patternData0[t][k][0] = outY[k];
              patternData0[t][k][1] = teachData[k];
            }

            trialCount++;
            // The check reads only the true digit's output node, not whether it is the largest
            // output.
            int correctNumber =  targetText[0][trialIndex];
            double output = outY[correctNumber];
            if (output >= correctLevel) correctCount++;
          }
          trialFlag = false;
        }
      }       // ********* for (int t = 0; t < learnNum; t++) *********

      // Root of the mean square error, e.g. a sum of 119.8 over 1198 samples gives sqrt(0.1) ≈
      // 0.316; entropy stays a plain mean.
      double learnErrorVal = Math.sqrt(learnErrorSum/learnNum);
      double learnEntropyVal = learnEntropySum/learnNum;
      double trialErrorVal = Math.sqrt(trialErrorSum/trialNum);
      double trialEntropyVal = trialEntropySum/trialNum;

      //=========== ログ表示・パターン画像の更新 =========================================
      endTime = System.nanoTime();
      double lapTime_ = (endTime - startTime)/1000000.0;      // msecに変換
      // lapTime keeps its previous value when the measured time is not positive, and totalTime
      // still adds it.
      if(lapTime_ > 0.0) lapTime = lapTime_;
      totalTime += lapTime;

      if(intervalFlag) {    // インターバル毎のフラグ
        DJ.print_(" i=" + (i));
        // On reporting epochs trialCount equals trialNum, since every trial step is counted; with
        // zero trials the double division yields NaN rather than an exception.
        correctRatio = ((double)correctCount/(double)trialCount) * 100D;   // 正答比率の算出
        DJ.print_(", 正答比率=", correctRatio + "[%]");
        //=============== パターン画面の更新 =============================================
        if(patternViewer == null) {
          patternViewer = patternViewerLauncher.getPatternViewer();
        }
        if(patternViewer != null) {
          // inData holds the last sample visited in the loop, which is the final learning sample
          // whenever learnNum exceeds trialNum.
          patternData1 = DJ.reshape(inData, inImageHight, inImageWidth);  // 8×8画素
          patternViewer.setVisible(true);
          patternViewer.updatePattern(patternData0, patternData1);
        }

        //=============== グラフ画面にデータを追加 =============================================
        if(graphViewer == null) {
          graphViewer = graphViewerLauncher.getGraphViewer();
          if(graphViewer != null) graphViewer.shiftGraphAxis(1);   // グラフのX軸原点設定
        }
        if(graphViewer != null) {
          graphData[0] = learnErrorVal;
          graphData[1] = learnEntropyVal;
          graphData[2] = trialErrorVal;
          graphData[3] = trialEntropyVal;
          graphViewer.updateGraph(i, graphData);
        }

        DJ.print_(", lapTime = ", lapTime);
        DJ.print("[msec]");

        //## 待ち処理の実行 --------
        synchronized (this) {
          try {
            wait(SLEEP_TIME); // １ミリ秒待機
            if(pauseFlag) wait();       // 一時停止フラグがオンの時は待ち状態
          } catch(InterruptedException e) {
            DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n" + " Exception occur in wait(sleepTime):" 
            		+e.toString());
          }
        }

      }

      // #####################################################################
      if(abortFlag) {
        DJ._print("##### Abort action requested");
        epoch =  i;
      }
    }       // ********* for (int i = 0; i <= epoch; i++) *********
    DJ._print(" End of all epoch --------------------------------------------");

    //================= 抽出サンプルによる学習効果の検証 =====================================
    int tPattern = 10;                             // 抽出する試行パターンの数
    DJ._print(" 抽出サンプルによる学習効果の検証 ----------------------------");
    trialFlag = true;

    for(int t=0; t<tPattern; t++) {

      DJ._print("抽出サンプル:" + t);
      int trialIndex = trialIndexList.get(t).intValue();

      int correctDigit =  targetText[0][trialIndex];
      DJ.print("正解文字:correctDigit=", correctDigit);

      inData = inputImageStd[trialIndex];

      //========= inDataを入力データへコピーし、順方向演算を実行 =========================================
      System.arraycopy(inData, 0, mid0X, 0, inNodeNum); //入力コピー：コピー元,位置,コピー先,位置,個数
      // Forward only, with the trained weights; no backward or update, so these samples do not
      // change the network.
      middleLayer0.forward();
      middleLayer1.forward();
      outputLayer.forward();
      DJ.print("試行出力:outLayer.y=", DJ.reshape(outY, outNodeNum, 1));      //出力Yデータ縦型1列表示

    }      //  ***** for (int t = 0; t < tPattern; t++) *****

    trialFlag = false;

    DJ._print("・最終誤差: ");
    // graphData holds the values of the last reporting epoch, which is the final one, but only if
    // a graph viewer was found then.
    for(int i=0; i<graphData.length; i++) {
      DJ.print("  " + dataName[i] + "=" + graphData[i]);
    }
    // Counts come from the last reporting epoch, since they are reset at each one.
    DJ._print_("・試行回数=", trialCount);
    DJ.print_(", 正答回数=", correctCount);
    DJ.print("・最終正答比率=", correctRatio + "[%]");

    // totalTime is summed in milliseconds, so dividing by 1000 gives seconds.
    DJ.print_("・総実行時間：" + totalTime/1000.0 + " [sec]");
    double aveTime = totalTime / (epoch + 1);
    DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");
    DJ.print_("・タスク終了日時：", TimeStamp.getTimeFormated());  // 終了時間を取得
    finishTime = System.currentTimeMillis();
    DJ.print(", タスク処理時間：" + (finishTime - beginTime)/1000.0 + " [sec]");
  }
}
