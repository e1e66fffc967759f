/*
 * Runs a sample that compares the open-loop and closed-loop responses of one data.Control model
 * and shows both in a two-panel pattern viewer. runTask allocates the two 5-row display arrays and
 * launches the viewer, then calls servoControl. servoControl first runs a short wait loop that
 * honours pause and abort requests. It then runs the model dataNum steps with feedback stopped and
 * a reduced gain, resets it, and runs it again with speed control and feedback on. Each step
 * writes time, force, acceleration, speed and position into the arrays before a single
 * updatePattern call.
 */
package task.control;

import data.Control;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.TimeStamp;


/** 
* サーボ制御の応答を確認するサンプル・プログラム．
*
* 制御系と制御対象をdata.Controlクラスで作成し，
* オープンループ制御とクローズループ（PID）制御の応答をPatternViewerに表示する．
*/
public class ServoControl extends Task {
	
//---- インタフェース
	
	//----- パラメタとフラグ
  int epoch = 1;
  /**
   * With interval 1, n % 1 is always 0, which equals interval - 1, so every pass of the wait loop
   * counts as an interval.
   */
  int interval = 1;
  double initialCoef = 0.1;
  double eta = 0.1;
  int dataNum = 1000;

  //----- 制御系と制御対象のパラメタ
  int speedGain = 2048;
  int integralGain = 0;
  double inertia = 1.0;
  double friction = 2.0;

  //----- ノード数
  int inNodeNum = 2;
  int midNodeNum = 8;
  int outNodeNum = 1;

  //----- 層
  private ControlLayer middleLayer0;
  private ControlLayer outputLayer;


//---- ライフサイクルが定義された基底メソッド
  @Override
  public void runTask() {
    DJ._print( "・タスク開始日時：", TimeStamp.getTimeFormated() );
    beginTime = System.currentTimeMillis();

    //---- グラフィック表示の準備
    patternViewerFlag = true;
    // Rows are clock, force, acceleration, speed and position; each column is one of the dataNum
    // steps.
    patternData0 = new double[ 5 ][ dataNum ];
    patternData1 = new double[ 5 ][ dataNum ];
    patternViewerLauncher = DJ.pattern( 6, patternData0, "Open-loop Control", 6, patternData1, "Clos-loop Control" );

    //---------------　実際に内容を実行

    servoControl();

  }
  
  
//---- モデルと個別処理の実装

  /** サーボ制御の応答確認 */
  public void servoControl() {
    DJ._print( "ServoControl.servoControl() ==========================" );

    //----- パラメータの確認
    DJ._print( "・パラメータ" );
    DJ.print( ", 学習データ数：dataNum=", dataNum );

    DJ.print( "・制御系と制御対象のパラメータ" );
    DJ.print_( " 比例ゲイン:speedGain=", speedGain );
    DJ.print_( ", 積分ゲイン:integralGain=", integralGain );
    DJ.print_( ", 慣性質量:inertia=", inertia );
    DJ.print(  ", 粘性摩擦:friction=", friction );

    //----- 
    DJ._print( "・制御系と制御対象を設定" );
    // The same Control object serves both runs, so each run calls resetControl after its
    // parameters are set.
    Control control = new Control();

    // PatternViewerの取得
   patternViewer = patternViewerLauncher.getPatternViewer();


    //=====================================================================
    //---------- ループ処理 ----------
		for ( int n = 0; n <= epoch; n++ ) {

			startTime = System.nanoTime();
			// The last pass (n == epoch) always waits, even when interval does not divide evenly.
			intervalFlag = ( ( n % interval ) == ( interval - 1 ) ) | ( n == epoch );

			endTime = System.nanoTime();
			double lapTime_ = ( endTime - startTime ) / 1000000.0;
			if ( lapTime_ > 0.0 ) lapTime = lapTime_;
			totalTime += lapTime;


    //---------- インターバルの時間待ち処理 ----------
      if ( intervalFlag ) {
        synchronized ( this ) {
          try {

            // The wait gives up the monitor for up to 100 ms. A set pauseFlag then blocks until
            // another thread calls notify.
            wait( 100 );  // long millis
            if ( pauseFlag ) wait(); // 休止状態へ

          } catch ( InterruptedException e ) {
            DJ.print( "***** ERROR ***** " + this.getClass().getName() + "\n"
                      + " Exception occur in wait(sleepTime):" + e.toString() );
          }
        }

      }

      if ( abortFlag ) {
        DJ._print( "##### Abort action requested" );
        // Setting epoch to n makes the loop test n <= epoch fail after the increment, which ends
        // the loop early.
        epoch = n;
      }
			
		} //---------- ループの終わり ----------


    //=============================================================
    DJ._print( "・制御系と制御対象の実行準備" );
    // Four rows (force, acceleration, speed, position) are refilled by each run before being
    // copied for display.
    double trialData[][] = new double[ 4 ][ dataNum ];

    //------ openLoop 応答速度の確認
    DJ._print( "（１）オープンループ制御の応答速度" );
    // Integer division: 2048 / 10 gives 204.
    int openGain = speedGain / 10;
    control.setParameter(
    		openGain, 0, inertia, friction
    		);
    control.stopFeedback();
    control.resetControl();

    for ( int n = 0; n < dataNum; n++ ) {
      // The clock runs from 0 up to (dataNum-1)/dataNum; with dataNum 1000, step 500 gives 0.5.
      double clock = 0.0 + ( 1.0 / (double)dataNum * n );

      control.execute();
      trialData[0][n] = control.getForce();
      trialData[1][n] = control.getAcceleration();
      trialData[2][n] = control.getSpeed();
      trialData[3][n] = control.getPosition();

      //----- パネルに表示する
      patternData0[0][n] = clock;
      patternData0[1][n] = trialData[0][n];
      // Acceleration is scaled by 100 so it is visible next to the other curves.
      patternData0[2][n] = trialData[1][n] * 100.0;
      patternData0[3][n] = trialData[2][n] * 1.00;
      patternData0[4][n] = trialData[3][n] * 1.00;

    }

    //------ closedLoop PID制御 応答速度
    DJ._print( "（2）クローズループ（PID）制御の応答速度" );
    // Speed control and feedback are switched on before the full gains are set and the state is
    // reset.
    control.startSpeedControl();
    control.startFeedback();
    control.setParameter(
    		speedGain, integralGain, inertia, friction
    		);
    control.resetControl();
    

    for ( int n = 0; n < dataNum; n++ ) {
      double clock = 0.0 + ( 1.0 / (double)dataNum * n );

      control.execute();
      trialData[0][n] = control.getForce();
      trialData[1][n] = control.getAcceleration();
      trialData[2][n] = control.getSpeed();
      trialData[3][n] = control.getPosition();

      //----- パネルに表示する
        patternData1[0][n] = clock;
        patternData1[1][n] = trialData[0][n];
        patternData1[2][n] = trialData[1][n] * 100.0;
        patternData1[3][n] = trialData[2][n] * 1.00;
        patternData1[4][n] = trialData[3][n] * 1.00;
    }

    //---- グラフィック表示の更新
    updatePattern();


    //------------- 処理時間の表示
    DJ._print_( "・総実行時間：" + (double)totalTime / 1000.0 + " [sec]" );  //** タスクの実行時間（処理に関する時間）を表示
    // The divisor is epoch + 1 because the loop ran from 0 through epoch. After an abort it
    // matches the passes actually run.
    double aveTime = totalTime / (epoch + 1);
    DJ.print( ", 平均実行時間：" + aveTime + " [msec/epoch]" );

    //----- 処理時間の表示
    finishTime = System.currentTimeMillis();
    DJ.print_( "・タスク処理時間：" + (double)( finishTime - beginTime ) / 1000.0 + " [sec]" );
    //** タスクを実行した時間の表示（計測時間に含まれていない待ち時間を含む）
    DJ.print( ", タスク終了日時：", TimeStamp.getTimeFormated() );
    
  }

}
