/*
 * Compares a plant simulated by Control with a two-layer neural network that emulates it, and
 * plots both responses side by side. runTask allocates two 10-row pattern buffers, opens the
 * viewer and calls targetEmulator. targetEmulator runs an epoch loop that times each pass and
 * handles pause and abort. It then drives the plant open loop with a staircase force and loads
 * weights and biases from a text file through loadCoef and loadLine. It replays the same forces
 * through the network, and finally feeds an S-shaped force to both plant and network. The layers
 * are linked through the arrays fetched from them, so middleLayer0.forward() must run before
 * outputLayer.forward(); force, acceleration, speed and position hold the emulator's state,
 * cleared by initEmulator and advanced by setForce.
 */
package task.control;

import data.Control;

import java.util.ArrayList;
import java.util.StringTokenizer;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

/**
 * 制御対象の応答をニューラルネットワークで模擬するエミュレータ。
 * 学習済みの係数を読み込み、制御系の応答とNNの推定応答を
 * パターンに設定してグラフビューに表示させる。
 */
public class TargetEmulator extends Task {
    
    /** シミュレーションパラメータ */
    /** 学習回数 */
    int epoch = 1;
    /** パターン更新間隔 */
    int interval = 1;
    /** 重みとバイアスの初期値 */
    double initialCoef = 0.2;
    /** 学習係数 */
    double eta = 0.2;
    /** データ数（分割数） */
    int dataNum = 1000;
    /** 制御系 */
    Control control;
    /** 比例ゲイン */
    int speedGain = 1280;
    /** 積分ゲイン */
    int integralGain = 0;
    /** 慣性と粘性抵抗の係数 */
    double inertia = 1.0;
    double friction = 2.0;
    
    /** ニューラルネットワークのノード数 */
   int inNodeNum = 2;
   /**
    * The middle layer uses these 8 nodes with a sigmoid; the single output node is read as the
    * emulated acceleration.
    */
   int midNodeNum = 8;
   int outNodeNum = 1;
   
    /** ニューラルネットワークの各層 */
    private ControlLayer middleLayer0;
    private ControlLayer outputLayer;
    /** 各層のデータの参照用配列 */
    private double[] mid0X;
    private double[] mid0U;
    private double[] mid0Y;
    private double[] outX;
    private double[] outU;
    private double[] outY;
    
    /** 制御対象の内部状態 */
    /** 操作量（力） */
    private double force;
    /** 力が作用していることによる加速度 */
    private double acceleration;
    /** 速度 */
    private double speed;
    /** 現在の位置 */
    private double position;
    

    /**
     * スレッドを起動する。
     */
    @Override
    public void runTask() {
        //----- スレッド開始時刻を表示し、ＣＰＵ時間計測を開始する
        DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
        // Wall-clock start, used at the end to report total task time alongside the summed
        // per-epoch CPU time.
        beginTime = System.currentTimeMillis();
        //----- 計算経過表示用のパターンを用意する
        
        patternViewerFlag = true;
        // Row 0 holds the clock, row 1 the scaled force, rows 2-3 dummies, rows 4-6 plant
        // acceleration, speed and position, and rows 7-9 the network's estimates of the same; each
        // row has one column per sample.
        patternData0 = new double[10][dataNum];
        patternData1 = new double[10][dataNum];
        // patternData0 receives the staircase replay and patternData1 the S-curve generalisation
        // test.
        patternViewerLauncher = DJ.pattern(
                    6,
                    patternData0, "TargetEmulator:Learnning  Result",
                    6,
                    patternData1, "TargetEmulator:Trial Result"
                    );
        targetEmulator();
    }

    
    /**
     * NNによるベクトル内積を繰り返して時間遷移のシュミレーションを行う
     */
    public void targetEmulator() {
        DJ._print("DaiJa_V3, TargetEmulator.targetEmulator() ====================");
        DJ._print("・パラメータ");
        DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
        DJ.print_(", 学習係数:eta=", eta);
        DJ.print(", エポックの回数:epoch=", epoch);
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
        
        DJ._print("・制御系と制御対象（負荷）を設定");
        control = new Control(); //----- 制御系を生成
        //----- 教師データのためのダミー信号を作る
        double[] clockData = new double[dataNum]; //----- 単調増加クロック
        // Starting at minus one step makes the first increment land on zero; with dataNum=1000 the
        // clock runs 0, 0.001, ... 0.999 and never reaches 1.
        double inc = 1.0 / dataNum;
        double clock = - inc;
        for (int j = 0; j < dataNum; j++) {
            clock += inc;
            clockData[j] = clock;
            patternData0[0][j] = clock; // 時刻情報
            patternData1[0][j] = clock;
        }
        //----- ニューラルネットワークを構成
        DJ._print("・ニューラルネットの各層の初期化");
        // Two inputs (scaled force and speed) feed the sigmoid middle layer, whose outputs feed an
        // identity output layer.
        middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);
        middleLayer0.initialize(eta, initialCoef, "active.Sigmoid", 0);
        mid0X = middleLayer0.getX(); // 入力内部状態の配列
        mid0Y = middleLayer0.getY(); // 出力応答信号の配列
        
        outputLayer = new ControlLayer(midNodeNum, outNodeNum);
        outputLayer.initialize(eta, initialCoef, "active.Identity", 0);
        outY = outputLayer.getY(); // 出力応答信号
        double[] outdEdX = outputLayer.getdEdX(); // 入力内部状態の情報
        // The output layer's dEdX array becomes the middle layer's dEdY, and mid0Y is handed in as
        // the output layer's input, so the layers exchange values through these arrays rather than
        // through explicit copies in this method.
        middleLayer0.setdEdY(outdEdX); // 参照渡しでエラー情報を送る
        outputLayer.setX(mid0Y);
        
        /*---------------------------------------------------------------------*/
        /* 学習the NeuralNetwork                                                   */
        /*---------------------------------------------------------------------*/
        patternViewer = patternViewerLauncher.getPatternViewer();
        
        //==========================================================================
        //-----  Leaning start
        //==========================================================================
        
        for (int i = 0; i <= epoch; i++) { //----- i番目の学習

            //----- メイン処理　開始　---------------------------------------------------

            startTime = System.nanoTime(); /* エポック実行時間測定開始[nsec] */

            // True on every interval-th pass and always on the last; with interval=10 and epoch=25
            // it is true for i = 9, 19 and 25.
            intervalFlag = ( (i % interval) == (interval - 1) ) | (i == epoch);
            
            //----- メイン処理　終了　---------------------------------------------------

            //----- CPU時間計測データを出力する
            endTime = System.nanoTime(); /* エポック実行時間測定終了[nsec] */
            // Nanoseconds to milliseconds; if the timer reports no elapsed time, the previous
            // lapTime is reused so totalTime still grows.
            double lapTime_ = (endTime - startTime) / 1000000.0; // 経過時間[msec]
            if (lapTime_ > 0) lapTime = lapTime_; // System.nanoTime()が有効な場合はlapTime_を使う
            totalTime += lapTime;
            
            //----- Task終了指示と一時停止指示を処理する -----
            
            //----- waitの処理
            if (intervalFlag) {
                // wait(100) releases the monitor, which gives other threads a chance to set
                // pauseFlag; wait() then blocks until notify is called on this task.
                synchronized (this) { // 共有資源を同期化する
                    try {
                        wait(100); // アトミックタスク切り替えインターバル
                        if (pauseFlag) {
                            wait(); // notifyを受けるまで一時停止する
                        }
                    } catch (InterruptedException e) {
                        DJ.print(new StringBuilder("***** ERROR ***** ").append(this.getClass().getName()).append("\n")
                                .append(" Exception occur in wait(sleepTime):").append(e.toString()).toString());
                    }
                }
            }

            //----- スレッドを停止する
            if (abortFlag) { // stopTaskがtrueなら
                DJ._print("##### Abort action requested");
                // Lowering epoch to i makes the loop condition fail on the next check, and the
                // average time later divides by the epochs actually run.
                epoch = i;
            }
        }
        
        //==========================================================================
        //-----  Test start
        //==========================================================================
        
        DJ._print("・制御対象を学習したNNの精度を検討する");
        //----- 制御系を停止させる
                {
            //----- 制御系パラメータの設定
            control.setParameter(0, 0, inertia, friction);
            // Zero proportional and integral gains together with a stopped speed loop leave the
            // plant driven directly by the force that is set.
            control.stopSpeedControl(); // 速度制御ループを停止させる
            control.resetControl(); //----- 初期化後、一巡させて値を取り込む
        }
        
        //--------------------------------------------------------------------------
        //---   重みとバイアスの学習結果を検証する   ---------------------------------
        //--------------------------------------------------------------------------
        DJ._print("１．制御対象に力操作量を与えた場合の応答速度");
        // Rows are the applied force and the plant's resulting acceleration, speed and position
        // per sample.
        double[][] trialData = new double[4][dataNum];
        force = 0; // forceを初期化
        for (int j = 0; j < dataNum; j++) {//----- j番目のデータで試行しトレースする
            clock = clockData[j]; // クロック信号
            //----- ステップデータ -----
            int cycle = dataNum / 5;
            // With dataNum=1000, cycle=200, and force accumulates per step: it climbs to 500,
            // falls to -100, rises to 200, falls to -200 and ends at -50. Any remainder of
            // dataNum/5 falls into the last branch.
            if (j < cycle) {
                force += 2.5;
            } else if (j < cycle * 2) {
                force -= 3.0;
            } else if (j < cycle * 3) {
                force += 1.5;
            } else if (j < cycle * 4) {
                force -= 2.0;
            } else {
                force += 0.75;
            }
            trialData[0][j] = force;
            // The force must be set before execute() so the readings below reflect this step's
            // input.
            control.setForce(trialData[0][j]); // 制御系を繰り返し演算させて、
            control.execute(); // 時間と制御対象の状態のデータを同時に取得する
            trialData[1][j] = control.getAcceleration();
            trialData[2][j] = control.getSpeed();
            trialData[3][j] = control.getPosition();
        }
        
        DJ._print("ニューラルネットの係数（重みとバイアス）の読み込み");
        // Resolved relative to the working directory by LogEditor.getText.
        String fileName = "DaiJa-V4_Emulator.dat";
        //----- テキストファイルから読み込む
        ArrayList<double[][]> coeffList = loadCoef(fileName);
        // The list is expected in this order: middle-layer weights, middle-layer biases (first row
        // only), output-layer weights, output-layer biases.
        double[][] coef = coeffList.get(0); // 読み出したデータを取り出す
        middleLayer0.setW(coef);
        DJ.print("middleLayer0.w", coef);
        coef = coeffList.get(1);
        middleLayer0.setB(coef[0]);
        DJ.print("middleLayer0.b", coef[0]);
        coef = coeffList.get(2);
        outputLayer.setW(coef);
        DJ.print("outputLayer.w", coef);
        coef = coeffList.get(3);
        outputLayer.setB(coef[0]);
        DJ.print("outputLayer.b", coef[0]);
        
        //--------------------------------------------------------------------------
        //---   学習結果を使った場合の推定データを取得する   -------------------------
        //--------------------------------------------------------------------------
        DJ._print("２．学習されているNNに力操作量を与えた場合の応答速度");
        //----- 制御系を停止させる
                {
            //----- 制御系パラメータの設定
            control.setParameter(0, 0, inertia, friction);
            control.stopSpeedControl(); // 速度制御ループを停止させる
            control.resetControl(); //----- 初期化後、一巡させて値を取り込む
        }
        
        //----- Emulatorを初期化する
        initEmulator();
        //----- 推定データを作成する
        for (int j = 0; j < dataNum; j++) {
            // The single-argument setForce estimates the current speed from the network's previous
            // output before running forward, so each call depends on the state left by the
            // previous one.
            acceleration = setForce( trialData[0][j] );
            speed = getSpeed();
            position = getPosition();
            //----- パターンを設定する
            patternData0[1][j] = trialData[0][j] * 0.001;
            patternData0[2][j] = -10.0; // dummy
            patternData0[3][j] = -10.0; // dummy
            patternData0[4][j] = trialData[1][j] * 100.0;
            patternData0[5][j] = trialData[2][j];
            patternData0[6][j] = trialData[3][j] * 2.0;
            patternData0[7][j] = acceleration * 1.0;
            patternData0[8][j] = speed * 10.0;
            patternData0[9][j] = position * 20.0;
        }
        
        //--------------------------------------------------------------------------
        //---   学習結果の汎化能力を確認する   ---------------------------------------
        //--------------------------------------------------------------------------
        DJ._print("３．学習されているNNにＳ字状の力操作量を与えた場合の応答");
        //----- 制御系を停止させる
                {
            //----- 制御系パラメータの設定
            control.setParameter(0, 0, inertia, friction);
            control.stopSpeedControl(); // 速度制御ループを停止させる
            control.resetControl(); //----- 初期化後、一巡させて値を取り込む
        }
        //----- 制御対象を初期化しておく
        middleLayer0.clear();
        outputLayer.clear();
        acceleration = 0;
        speed = 0;
        position = 0;
        //----- 推定データを作成する
        for (int j = 0; j < dataNum; j++) {//----- j番目のデータで試行しトレースする
            clock = clockData[j]; // クロック信号
            //----- S字ステップデータ -----
            force = (-2.0 * clock + 3.0) * clock * clock;
            force *= 500.0;
            //----- 制御系の操作量にsetForce(forceData)する
            trialData[0][j] = force;
            //----- 制御系の応答データを取得する
            control.setForce(trialData[0][j]); // 制御系を繰り返し演算させて、
            control.execute(); // 時間と制御対象の状態のデータを同時に取得する
            trialData[1][j] = control.getAcceleration();
            trialData[2][j] = control.getSpeed();
            trialData[3][j] = control.getPosition();
            //----- 中間層のやり方を使う=================
            mid0X[0] = force * 0.002;
            mid0X[1] = trialData[2][j];
            middleLayer0.forward(); // ここでmid0Y[]値が算出される
            outputLayer.forward();
            acceleration = outY[0];
            // Euler integration with a step of 1/dataNum: the speed gains acceleration/1000 per
            // sample when dataNum=1000.
            speed += acceleration / dataNum;
            position += speed / dataNum;
            //---------------------------------------------
            //----- パターンを設定する
            patternData1[1][j] = trialData[0][j] * 0.001;
            patternData1[2][j] = -10.0; // dummy
            patternData1[3][j] = -10.0; // dummy
            patternData1[4][j] = trialData[1][j] * 100.0;
            patternData1[5][j] = trialData[2][j];
            patternData1[6][j] = trialData[3][j] * 2.0;
            patternData1[7][j] = acceleration * 1.0;
            patternData1[8][j] = speed * 10.0;
            patternData1[9][j] = position * 20.0;
        } // for(j) 試行
        
        //----- 計算結果をパターンに反映する
        updatePattern(); // ここでパターンをアップデートする
        // Leaves the emulator at rest so later external setForce calls start from zero state.
        initEmulator();
        
        //----- 経過時間を表示する
        DJ._print_( new StringBuilder("・総実行時間：").append(totalTime / 1000.0).append(" [sec]").toString());
        // totalTime is in milliseconds, so this is the mean per pass over epoch+1 passes.
        double aveTime = totalTime / (epoch + 1);
        DJ.print(new StringBuilder(", 平均実行時間：").append(aveTime).append(" [msec/epoch]").toString());
        //----- CPU時間を表示し、時刻に変換する
        finishTime = System.currentTimeMillis();
        DJ.print_(new StringBuilder("・タスク処理時間：").append((finishTime - beginTime) / 1000.0).append(" [sec]").toString());
        DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
        //----- スレッドが終了後は待機状態とする（管理スレッドから起動されるのを待つ）
        DJ._print("##### TargetEmulator 準備完了：待機中 #####");
    }
    
    
    /**
     * ニューラルネットワークを初期化する。
     */
    public void initEmulator() {
        // Re-fetching the input array makes later setForce calls write into the middle layer's
        // current input buffer.
        mid0X = middleLayer0.getX();
        middleLayer0.clear();
        outputLayer.clear();
        force = 0; // forceを初期化
        acceleration = 0;
        speed = 0;
        position = 0;
    }
    
    
    /**
     * 操作量に応答ループを通過した加速度を設定する。
     * @param force_ 操作量（力）を設定する
     * @return acceleration 応答される加速度を返す
     */
    public double setForce(double force_) {
        // The previous output is used as acceleration to predict this step's speed; speed_ is only
        // a network input and does not update the speed field.
        double acceleration_ = outY[0]; // 前回の出力層の値から加速度を取得する
        double speed_ = speed + acceleration_ / dataNum; // 前回の時系列データから速度を算出する
        mid0X[0] = force_ * 0.002;
        // This variant scales speed by 10 before feeding it, unlike the two-argument form, which
        // passes speed unchanged.
        mid0X[1] = speed_ * 10.0;
        middleLayer0.forward(); // ここでmid0Y[]値が算出される
        outputLayer.forward();
        acceleration = outY[0];
        //----- 加速度情報から速度を算出する
        speed += acceleration / dataNum;
        position += speed / dataNum;
        return acceleration;
    }
    
    
    /**
     * 操作量に応答ループを通過した加速度を設定する。
     * @param force_ 操作量（力）を設定する
     * @param speed_ 操作量に同期して設定される速度
     * @return acceleration 応答される加速度を返す
     */
    public double setForce(double force_, double speed_) {
        // The caller supplies the speed input directly, so the network is driven by an external
        // speed rather than its own integrated estimate.
        mid0X[0] = force_ * 0.002;
        mid0X[1] = speed_;
        middleLayer0.forward(); // ここでmid0Y[]値が算出される
        outputLayer.forward(); // ここでoutY[]値が算出される
        acceleration = outY[0];
        //-------------------------------------------------
        //----- 加速度情報から速度を算出する
        speed += acceleration / dataNum; // 1秒あたりに換算される（Emulator用）
        position += speed / dataNum;
        return acceleration;
    }
    
    
    /**
     * 操作量から応答される加速度を取得する。
     * @return acceleration 応答される加速度を返す
     */
    public double getAcceleration() {
        // Returns the value left by the last setForce, or zero after initEmulator.
        return acceleration;
    }
    
    
    /**
     * 操作量から応答される速度を取得する。
     * @return speed 応答される速度を返す
     */
    public double getSpeed() {
        return speed;
    }
    
    
    /**
     * 操作量から応答される位置を取得する。
     * @return position 応答される位置を返す
     */
    public double getPosition() {
        return position;
    }


    /**
     * テキストファイルから重みとバイアスの係数を取得する。
     * @param fileName ファイル名
     * @return coeffList データの配列をArrayListで返す
     */
    public static ArrayList<double[][]> loadCoef(String fileName) {
        //---- テキストファイルから読み込む
        ArrayList<String> stringList = LogEditor.getText(fileName);
        DJ.print("File title:", stringList.get(1));
        //----- List stringListから係数データを復元する
        int dataSize = Integer.parseInt(stringList.get(2));
        int lineNum = 2; // ２ヶ所の読み込みでカウントする
        ArrayList<double[][]> coeffList = new ArrayList<>(dataSize);
        for (int k = 0; k < dataSize; k++) { // k番目の層の重みかバイアスか
            // stringListから取り出す行の位置を記録する
            lineNum ++;
            // Each block starts with its row count, followed by that many comma-separated rows; a
            // missing line throws IndexOutOfBoundsException and a non-integer count throws
            // NumberFormatException.
            int nodeNum = Integer.parseInt(stringList.get(lineNum));
            double[][] coef = new double[nodeNum][];
            for (int i = 0; i < nodeNum; i++) {
                lineNum ++;
                coef[i] = loadLine( stringList.get(lineNum) );
            }
            coeffList.add(coef);
        }
        return coeffList;
    }
    
    
    /**
     * カンマ区切りの文字列をdouble配列に変換する。
     * 空のトークンは警告を出して読み飛ばす
     * @param lineString 文字列形式のデータを入力する
     * @return doubleArray double配列として出力する
     */
    private static double[] loadLine(String lineString) {
        ArrayList<Double> doubleList = new ArrayList<>();
        // StringTokenizer never returns empty tokens between adjacent commas, so the check below
        // only catches tokens made of whitespace.
        StringTokenizer lineToken = new StringTokenizer(lineString, ",");
            while ( lineToken.hasMoreTokens() ) {
                String nextStr = lineToken.nextToken().trim();
                if ("".equals(nextStr)) {
                    DJ._print_("***** WARNING ***** TargetEmulator.loadLine():");
                    DJ.print(" Next token in a lineString is void.");
                    continue;
                }
                // A non-numeric token throws NumberFormatException, which propagates out of
                // loadCoef.
                double d = Double.parseDouble(nextStr);
                doubleList.add(d);
            }
            //----- doubleList<Double> ⇒ double[] の変換を行う
            int listSize = doubleList.size();
            // Copies the boxed values into a primitive array whose length equals the number of
            // numeric tokens; a row with no numbers yields an empty array.
            double[] doubleArray = new double[listSize];
            for (int i = 0; i < listSize; i++) {
                doubleArray[i] = doubleList.get(i);
            }
            return doubleArray;
    }
    
    
}
