/*
 * Trains a two-layer neural network to output a force command that makes an emulated plant follow
 * a target speed curve, then drives a Control plant with the trained network and plots the result.
 * runTask sets up the pattern and graph viewers and then calls targetController. targetController
 * builds the time ramp and target data, links the layers through shared arrays and runs the epoch
 * loop. Each epoch resets both plants; for each sample it feeds time and target speed forward,
 * applies the scaled output as a force and backpropagates using the emulator's scaled speed. The
 * pattern, graph and timing fields come from Task and are filled in place.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;


public class TargetController extends Task{

    /**
     * Training settings; with batchNum 1, weights update after every sample, and progress is
     * reported every interval epochs.
     */
    int epoch = 20000;
    int batchNum = 1;
    int interval = 200;
    double initialCoef = 0.8;
    double eta = 0.3;
    int dataNum = 1000;
    Control control;
    /**
     * The two gains are only printed; inertia and friction are the values passed to
     * Control.setParameter.
     */
    int speedGain = 1280;
    int integralGain = 0;

    double inertia = 1.0;
    double friction = 2.0;
    /**
     * Network shape: the inputs are time and target speed, and the single output is the scaled
     * force command.
     */
    int inNodeNum = 2;
    int midNodeNum = 7;
    int outNodeNum = 1;
    private ControlLayer middleLayer0;
    private ControlLayer outputLayer;

    /**
     * squareError holds the last sample's error in a reporting epoch, and aveError is the mean
     * over all dataNum samples.
     */
    double squareError;
    double meanError;
    double aveError;

/**
 * Pattern row 0 holds the time axis, and rows 1 to 9 hold the plotted curves, so both arrays have
 * 10 rows.
 */
public void runTask() {

  DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
  beginTime = System.currentTimeMillis();

  patternViewerFlag = true;
  patternData0 = new double[10][dataNum];
  patternData1 = new double[10][dataNum];
  patternViewerLauncher = 
    DJ.pattern(6,patternData0,"TargetController:Learning", 6, patternData1, "TargetController:Trial");

  graphShift = 8;
  
  graphData = new double[2];
  dataName = new String[2];
  dataName[0] = "squareError";
  dataName[1] = "aveError";
  graphViewerLauncher = 
     DJ.graph(epoch, interval, dataName, graphData);

  targetController();

}

/**
 * The layers must be linked before the loop, because forward and backward exchange data only
 * through the shared arrays fetched here.
 */
public void targetController() {

    DJ._print("DaiJa_V3, TargetController.targetController() ================");
	DJ._print("・パラメータ");
    DJ.print_(" 重みとバイアスの初期値係数:initialCoef=", initialCoef);
    DJ.print_(", 学習係数:eta=", eta);
    DJ.print(", エポックの回数:epoch=", epoch);
    DJ.print_(" バッチ数:batchNum=", batchNum);
    DJ.print_(", 経過表示間隔:interval=", interval);
    DJ.print(", 学習データ数：dataNum=", dataNum);

    DJ.print("・制御系のパラメータ");
    DJ.print_(" 比例ゲイン:speedGain=", speedGain);
    DJ.print_(", 積分ゲイン:integralGain=", integralGain);
    DJ.print_(", 慣性質量:inertia=", inertia);
    DJ.print(", 粘性摩擦:friction=", friction);
	
  	DJ._print("・各層のノード数");
    DJ.print_(" 入力層ノード数:inNodeNum=", inNodeNum);
    DJ.print_(", 中間層ノード数:midNodeNum=", midNodeNum);
    DJ.print(", 出力層ノード数:outNodeNum=", outNodeNum);

    DJ._print("・制御系と制御対象を設定");
    control = new Control();
    control.setParameter(0, 0, inertia, friction);
    control.stopSpeedControl();
    control.resetControl();

    DJ._print("・制御対象から入力（力操作量）と出力（応答速度）を収集する");
    DJ._print("　入力データと教師データを作成");
    double[] inputData = new double[dataNum];
    double[] correctData = new double[dataNum];
    // With dataNum 1000, inc is 0.001 and clock starts at -0.001, so the ramp runs from 0.0 to
    // 0.999.
    double inc = 1.0/dataNum;
    double clock = -inc;
    for (int j = 0; j < dataNum; j++) {
    	clock += inc;          
        inputData[j] = clock;
        correctData[j] = control.getS_Curve(clock);
        patternData0[0][j] = clock;
        patternData1[0][j] = clock;
    }
 
    DJ._print("・制御対象（仮想制御対象）を設定");
    // The emulator is what the network trains against; the Control plant is driven alongside it
    // and in the final trial.
    TargetEmulator emulator = new TargetEmulator();
    emulator.runTask();
    emulator.initEmulator();
	
    DJ._print("・ニューラルネットの各層の初期化");
    int randomMode = 1;
    middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);
    String activeClassName = "active.Sigmoid";
    middleLayer0.initialize(eta, initialCoef, activeClassName, randomMode); 
    double[] mid0X = middleLayer0.getX();
    double[] mid0Y = middleLayer0.getY();
    
    outputLayer = new ControlLayer(midNodeNum, outNodeNum);
    activeClassName = "active.Identity";
    outputLayer.initialize(eta, initialCoef, activeClassName, randomMode); 
    double[] outY = outputLayer.getY();
    double[] outC = outputLayer.getC();
    double[] outE = outputLayer.getE();
    double[] outdEdX = outputLayer.getdEdX();
    double[] outS = new double[outC.length];
	
    // Aliasing: the middle layer's Y is the output layer's X, and the output's dEdX is the middle
    // layer's dEdY, so neither needs copying.
    middleLayer0.setdEdY(outdEdX);
    outputLayer.setX(mid0Y);
    
    patternViewer = patternViewerLauncher.getPatternViewer();  
    graphViewer = graphViewerLauncher.getGraphViewer();
    if (graphViewer != null) {
      graphViewer.shiftGraphAxis(graphShift); 
    }

    DJ._print(" ##### ニューラルネットの学習開始 #####");
	int i = 0;
	for (i = 0; i <= epoch; i++) { 
		
		startTime = System.nanoTime();

    	// With interval 200 and epoch 20000, this is true at i = 199, 399, …, 19999 and again at
    	// 20000.
    	intervalFlag = ((i % interval) == (interval-1) | (i == epoch));


    // Both plants restart from rest each epoch, so every pass sees the same trajectory from time
    // 0.
    squareError = meanError = 0.0;
    control.setParameter(0, 0, inertia, friction);
    control.stopSpeedControl();
    control.resetControl();
    emulator.initEmulator();

        for (int j = 0; j < dataNum; j++) {
      
        int index = j;
        // Writing into mid0X sets the middle layer's input in place.
        mid0X[0] = inputData[index];
        mid0X[1] = correctData[index];
        middleLayer0.forward();
        outputLayer.forward();

        // Dividing by 0.0048828125 multiplies the network output by 204.8 to get the applied
        // force.
        control.setForce(outY[0] / 0.0048828125);
        control.execute();

        double force = outY[0] / 0.0048828125;
        emulator.setForce(force);
        double speed = emulator.getSpeed();
        // backward receives the target in outC and this emulator speed, scaled by 10, in outS.
        outS[0] = speed * 10.0;
        double position = emulator.getPosition();

        outC[0] = correctData[index] * 1.0;

        outputLayer.backward(outC, outS);
        middleLayer0.backward();
  
          // With batchNum 1, j % 1 is always 0, so the weights update after every sample.
          if ((j % batchNum) == 0) {
              middleLayer0.update();
              outputLayer.update();
          }
        // Errors and curves are recorded only in reporting epochs; in other epochs meanError stays
        // 0, but aveError is printed only here.
        if (intervalFlag) {
          squareError = outE[0] * outE[0]/2.0;
          meanError += squareError;
          int k = 1;
          patternData0[k++][j] = outY[0] * 0.0048828125 * 20.0;
          patternData0[k++][j] = outS[0];
          patternData0[k++][j] = correctData[j];
          patternData0[k++][j] = -10.0;
          patternData0[k++][j] = speed * 10.0 + 0.01;
          patternData0[k++][j] = position * 10.0;
          patternData0[k++][j] = -10.0;
          patternData0[k++][j] = control.getSpeed();
          patternData0[k++][j] = control.getPosition();

          k = 1;
          // patternData1 rows 4 and 5 reuse the target and scaled speed from patternData0 rows 3
          // and 2.
          patternData1[k++][j] = patternData0[1][j];
          patternData1[k++][j] = -10.0;
          patternData1[k++][j] = -10.0;
          patternData1[k++][j] = patternData0[3][j];
          patternData1[k++][j] = patternData0[2][j];
          patternData1[k++][j] = patternData0[4][j];
          patternData1[k++][j] = -10.0;
          patternData1[k++][j] = control.getSpeed();
          patternData1[k++][j] = control.getPosition();

        }
		
    }
    
    aveError = meanError/dataNum;
	
    endTime = System.nanoTime();

    // A lap of zero or less keeps the previous lapTime, so totalTime never adds a non-positive
    // value.
    double lapTime_ = (endTime - startTime)/1e6;
    if (lapTime_ > 0.0) {
      lapTime = lapTime_;
    }
    totalTime += lapTime;

    if (intervalFlag) {
      DJ.print_(" i="+i);
      DJ.print_(", squareError = ", squareError);    
      DJ.print(", aveError = ", aveError);
      
      graphData[0] = squareError;
      graphData[1] = aveError;
      
      updateViewer(i);
          
      DJ.print_(", lapTime = ", lapTime);
      DJ.print("[msec]");

      // Waits SLEEP_TIME ms between reports, and if paused, waits until notified.
      synchronized(this) {
        try {
          wait(SLEEP_TIME);
          if (pauseFlag == true) {
            wait();
          }
        } catch (InterruptedException e) {
          DJ.print("***** ERROR ***** " + this.getClass().getName() + "\n"
              + " Exception occur in wait(sleepTime):" + e.toString())	;
        }
      }
    }
    
    // Setting epoch to i ends the loop after this pass; an abort at i = 500 leaves epoch 500, with
    // 501 epochs run.
    if (abortFlag) {
      DJ._print("##### Abort action requested");
      epoch = i;
    } 
    
  }
    
	DJ._print(" End of all epoch --------------------------------------------");

	DJ._print("・エポック実行回数");
    DJ.print(" Last epoch = ", epoch);

    DJ.print_("・最終誤差: ");
    for (int k = 0; k < graphData.length; k++) {
      DJ.print_("  " + dataName[k]  + "=" + graphData[k]);
    }
    DJ.print("");

	DJ._print("・制御系と制御対象のパラメータ");
	DJ.print_(" 比例ゲイン:speedGain=", speedGain);
	DJ.print_(", 積分ゲイン:integralGain=", integralGain);
	DJ.print_(", 慣性質量:inertia=", inertia);
	DJ.print(", 粘性摩擦:friction=", friction);  
	
	DJ._print("・収集データ数: ", dataNum);
	// Row 1 holds the scaled network output and row 2 the scaled emulator speed from the last
	// reporting epoch.
	DJ.print("力操作量の推定値: f~", patternData0[1]);
	DJ.print("応答速度: v", patternData0[2]);

	DJ._print("・学習した逆関数で制御対象を駆動し、応答を得る");
    // The emulator is not used here; only the Control plant is reset and driven by the trained
    // network, and this overwrites rows 1 to 9 of patternData1.
    control.setParameter(0, 0, inertia, friction);
    control.stopSpeedControl();
    control.resetControl();
	 for (int j = 0; j < dataNum; j++) {
		mid0X[0] = inputData[j];
		mid0X[1] = correctData[j];
	    middleLayer0.forward();
	    outputLayer.forward();
	    
	    control.setForce(outY[0] / 0.0048828125);
	    control.execute();
	    
	    patternData1[1][j] = outY[0] * 0.0048828125 * 20.0;
	    patternData1[2][j] = -10.0;
	    patternData1[3][j] = -10.0;
	    patternData1[4][j] = -10.0;
	    patternData1[5][j] = correctData[j];
	    patternData1[6][j] = -10.0;
	    patternData1[7][j] = -10.0;
	    patternData1[8][j] = control.getSpeed() * 1.0;
	    patternData1[9][j] = control.getPosition() * 1.0;
	 }
	
    updatePattern();
	 
	DJ._print_("・総実行時間：" + totalTime/1000. + " [sec]");
	// epoch + 1 counts the passes run, because the loop includes both 0 and epoch.
	double aveTime = totalTime/(epoch + 1);
	DJ.print(", 平均実行時間：" + aveTime + " [msec/epoch]");
	finishTime = System.currentTimeMillis();
    DJ.print_("・タスク処理時間：" + (finishTime - beginTime)/1000. + " [sec]");
    DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
	DJ._print("##### TargetController 終了 #####");

}

}
