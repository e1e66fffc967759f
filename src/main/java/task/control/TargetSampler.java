/*
 * Drives a simulated controlled object with a stepwise ramped force and records time, force,
 * acceleration, speed and position for dataNum steps. It shows scaled copies of these in a pattern
 * viewer and writes the raw samples to a comma-separated file. runTask must run first: it
 * allocates patternData0 and starts the viewer launcher that targetSampler later reads.
 * targetSampler also builds input and teacher arrays and two linked ControlLayer objects, then
 * runs an epoch loop that times each pass, waits between intervals and honors the pause and abort
 * flags.
 */
package task.control;

import data.Control;

import java.util.ArrayList;

import layer.ControlLayer;

import task.Task;

import util.DJ;
import util.LogEditor;
import util.TimeStamp;

/**
 * 制御対象の動作データを収集する．
 * @see data.Control
 */

public class TargetSampler extends Task {
//--------------------------------------------------- Instance variables
	/** エポック回数　*/
	int epoch = 1;

	/** バッチ数　*/
	int batchNum = 1;

	/** インターバル数　*/
	int interval = 1;

	/** 学習係数初期値　*/
	double initialCoef = 0.01;

	/** 学習係数　*/
	double eta = 0.01;

	/** データ数　*/
	int dataNum = 1000;

	/** 学習対象の比例ゲイン */
	int speedGain = 1280;

	/** 学習対象の積分ゲイン */
	int integralGain = 0;

	/** 学習対象の慣性質量 */
	double inertia = 1.0;

	/** 学習対象の粘性摩擦 */
	double friction = 2.0;

	/** 入力ユニットの数　*/
	int inNodeNum = 1;
	
	/** 中間ユニットの数　*/
	int midNodeNum = 1;
	
	/** 出力ユニットの数　*/
	int outNodeNum = 1;
	
	/** Sigmoid関数の中間層　*/
	private ControlLayer middleLayer0;
	
	/** 恒等関数の出力層　*/
	private ControlLayer outputLayer; 
	
	/** ファイル名　*/
	private static final String FILE_NAME = "DaiJa-V4_SampledData.dat";
	
	
//--------------------------------------------------- Instance method
	/** タスクを実行
	　*/
	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		patternViewerFlag = true;
		// Five rows, one per sampled quantity; they are filled with display-scaled values later in
		// targetSampler.
		patternData0 = new double[5][dataNum];	
    	patternViewerLauncher 
    		= DJ.pattern(6, patternData0, "TargetSampler0");	
    	
		targetSampler();
	}

	/** 制御対象の動作データを収集する．
	 */
public void targetSampler(){	
	DJ._print("DaiJa_V3, TargetSampler.targetSampler() ======================");
	DJ._print("・パラメータ");
	DJ.print(", エポックの回数:epoch=",epoch);
	DJ.print(", 学習データ数：dataNum=",dataNum);
	DJ.print("・制御系と制御対象のパラメータ");
	DJ.print_(" 比例ゲイン:speedGain=", speedGain );
	DJ.print_(", 積分ゲイン:integralGain=", integralGain );
	DJ.print_(", 慣性質量:inertia=", inertia );
	DJ.print(", 粘性摩擦:friction=", friction );
	
	
 // -------------------------------------------------- 収集データの準備
	DJ._print("・制御系と制御対象（負荷）を設定");
	Control control = new Control();
	// The object is set up with the configured inertia and friction and zero for the first two
	// parameters, then reset so the first sample starts from a reset state.
	control.setParameter(0,0, inertia, friction);
	control.stopSpeedControl();
	control.resetControl();

	
	//（１）sampleDataに，時刻，力操作量, 応答加速度,応答速度,応答位置を保存.
	// （２）patternDataに，表示用の倍率を掛けた値を保存.
	
	DJ._print("・制御対象の実行データを収集");
	double[][] sampleData = new double[5][dataNum];
	
	double f = 0;
	double inc = 1.0/(double)dataNum;
	// Starting at -inc makes the first increment yield 0, so sample j gets time j/dataNum; for
	// 1000 samples that runs from 0.0 to 0.999.
	double clock = -inc;
	for(int j=0; j < dataNum; j++ ){
		clock += inc;                            //clock ;時刻
		sampleData[0][j]  = clock;              //・- 時刻　
		
	//-------------------------------------------
	//　力操作量を生成
	//	データを8等分した区間ごとに力操作量を増減する．
		int cycle = dataNum /8 ;
		double fInc = 80;
		// With dataNum=1000, cycle is 125 and f changes by 80 per step. It stays 0 at j=0, rises
		// to 10000 by j=125, falls to -10000 by 375, returns to 0 by 500, falls to -10000 by 625,
		// rises to 10000 by 875, and then falls to 80 at j=999.
		if( j > cycle * 8 ) 						f =    0;//f ;力操作量
		else if( j > cycle * 7 ) 				f -= fInc;
		else if( j > cycle * 5 ) 				f += fInc;
		else if( j > cycle * 4 ) 				f -= fInc;
		else if( j > cycle * 3 ) 				f += fInc;
 		else if( j > cycle * 1 ) 				f -= fInc;
 		else if( j > 0 ) 							f += fInc; 
		sampleData[1][j]  = f;                    //・-力操作量
	//-------------------------------------------

	//	力操作量から加速度，速度，位置を算出
		control.setForce(f);
		// The force must be set before execute, because the response getters below read the state
		// after this step.
		control.execute();
		sampleData[2][j] = control.getAcceleration();   //・- 応答加速度
		sampleData[3][j] = control.getSpeed();          //・- 応答速度
		sampleData[4][j] = control.getPosition();       //・- 応答位置
    }	
	int dataNum_ = sampleData[0].length;
 	if( dataNum_ != dataNum ){
			DJ.print("***** ERROR ***** TargetSampler.targetSampler()\n Size of sampleData("
					+dataNum_+") is not equal to "+dataNum+".");
		return;
	}
	
	//* ・patternData配列に値を代入 *
	for(int j=0; j < dataNum; j++ ){
		patternData0[0][j]  = sampleData[0][j];		//・- 時刻
		// The factors bring the quantities into comparable display ranges; for example, a peak
		// force of 10000 becomes 10.
		patternData0[1][j]  = sampleData[1][j] * 0.001;	//・- 力操作量 
		patternData0[2][j]  = sampleData[2][j] * 200.0;	//・- 応答加速度
		patternData0[3][j]  = sampleData[3][j] * 5.0;		//・- 応答速度
		patternData0[4][j]  = sampleData[4][j] * 100.0;	//・- 応答位置
	}

	//	制御系の準備
	DJ._print("・学習対象（制御系と制御対象）の実行準備");
	// The object is reconfigured only after sampling, so sampleData keeps the run made with zero
	// for the first two parameters.
	control.setParameter(10,10, inertia, friction);
	control.stopSpeedControl();

    DJ._print(" 学習用見本データ：sampleData");
    DJ.print_(", 行数：" + sampleData.length+"（時点,操作量,応答）");
    DJ.print(", 列数：", sampleData[0].length + "（選点）");


	
	
	// ---------------------------------------------------- 入出力データの作成
	DJ._print("・入力データと教師データを作成");
	double[] inputData = new double[dataNum];                 //-・- 0.000～1.000
	double[] correctData = new double[dataNum ];              //-・- 制御対象からの出力データ
	clock = -inc;                                               //-・- 0.000～1.000
	for(int j=0; j<dataNum; j++){
		clock += inc;
		inputData[j]   =  clock;
		// The teacher value is the sampled acceleration times 10, paired with the same time axis
		// used as input.
		correctData[j] = sampleData[2][j]  * 10.0;
	}

	// ------------------------------------------------------ ニューラルネットの各層の初期化
	DJ._print("・ニューラルネットの各層の初期化");
	middleLayer0 = new ControlLayer(inNodeNum, midNodeNum);   //-・- ニューロン層の新規インスタンス
	middleLayer0.initialize(eta, initialCoef, "active.Sigmoid",0);   //-・- 係数更新の準備
	double[] mid0Y = middleLayer0.getY();

	outputLayer = new ControlLayer(midNodeNum, outNodeNum);   //-・- ニューロン層の新規インスタンス
	outputLayer.initialize(eta, initialCoef,"active.Identity",0);    //-・- 係数更新の準備
	double[] outC = outputLayer.getC();
	double[] outdEdX = outputLayer.getdEdX();
	double[] outS = new double[outC.length];

	// The layers are linked: the middle layer takes the output layer's dEdX array as its dEdY, and
	// the output layer takes the middle layer's Y array as its X.
	middleLayer0.setdEdY(outdEdX);                            //-・- 次に接続する層の勾配を待避
	outputLayer.setX(mid0Y);
	//---------------------------------- PatternViewerの実行
	patternViewer = patternViewerLauncher.getPatternViewer();
	
	// The loop runs epoch+1 passes, i from 0 to epoch inclusive, which is why the average below
	// divides by epoch+1.
	for(int i=0; i<=epoch; i++){
		startTime = System.nanoTime();
		// With interval=1 every pass qualifies; with interval=10, passes 9, 19, … qualify, plus
		// the final pass.
		intervalFlag = (i%interval) == (interval - 1)
			| (i == epoch);	 

		//------------------------------------== データ経過
		endTime = System.nanoTime();
		double lapTime_ = (endTime - startTime) / 1000000.0;
    	// A zero-length lap keeps the previous lapTime, so totalTime still grows on that pass.
    	if( lapTime_ > 0.0 ){ lapTime = lapTime_;
		}
		totalTime += lapTime;

		if( intervalFlag ){	//(i%interval)==(interval-1)
			synchronized(this){             //-・- ブロック
				try{
					// wait releases the monitor for up to 100 ms; if pauseFlag is set, the untimed
					// wait blocks until another thread notifies.
					wait(100);
					if( pauseFlag ) wait();     // ポーズで一時停止
				}catch(InterruptedException e){
					DJ.print("***** ERROR ***** "+getClass().getName()
							+"\n Exception occur in wait(sleepTime):"+e.toString());
				}	
			}
		}

		//----------------------------------- 中断処理
		if( abortFlag ) {
			DJ._print("##### Abort action requested");
			// Setting epoch to i ends the loop after this pass and makes the average cover only
			// the passes that ran.
			epoch = i;
		}
	}	// for(int i=0;i<=epoch;i++)
	DJ._print(" End of all epoch --------------------------------------------");

	updatePattern();

// ------------------------------------------------------ 結果の表示
	DJ._print("・制御系と制御対象のパラメータ");
	DJ.print_(" 比例ゲイン:speedGain=", speedGain );
	DJ.print_(", 積分ゲイン:integralGain=", integralGain );
	DJ.print_(", 慣性質量:inertia=", inertia );
	DJ.print(", 粘性摩擦:friction=", friction );
	
	DJ._print("・収集データ");
	DJ.print(" 収集データ数: ", dataNum );
	DJ.print_(" クロック: ");
	DJ.print("clock", sampleData[0] );
	DJ.print_(" 力操作量: ");
	DJ.print("fm", sampleData[1] );
	DJ.print_(" 応答加速度: ");
	DJ.print("a", sampleData[2] );
	DJ.print_(" 応答速度: ");
	DJ.print("v", sampleData[3] );
	DJ.print_(" 応答位置: ");
	DJ.print("p", sampleData[4] );
	
	DJ._print_("・収集データをファイルに保存する");

	// The raw, unscaled samples are saved, not the display copies in patternData0.
	saveData(sampleData, FILE_NAME);
	
//******************************** 実行時間の評価
	DJ._print_("・総実行時間：" + (double)totalTime/1000.0 +" [sec]" );
	double aveTime_ = totalTime / (epoch + 1);
	DJ.print( ", 平均実行時間：" + aveTime_ + " [msec/epoch]" );

	finishTime = System.currentTimeMillis();         //-・- 現在の時刻[msec]
	DJ.print_("・タスク処理時間：" +(finishTime - beginTime)/1000.0+" [sec]");
	DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated() );
	DJ._print("##### TargetSampler 終了 #####");
}


	/**
	 * Each row becomes one CRLF-terminated line of comma-separated values, so a 5×1000 array gives
	 * five lines of 1000 values. Every row needs at least one element and as many as row 0.
	 */
	public static void saveData( double[][] sampleData, String fileName ){
		//--- String Builder
		int row = sampleData.length;
		ArrayList<String> buf = new ArrayList<String>(row);
		StringBuilder str = null;
		for(int i=0;i<row;i++){
			str = new StringBuilder();
			str.append(sampleData[i][0]);
			for(int j=1;j<sampleData[0].length;j++){ str.append(",").append(sampleData[i][j]); }
			buf.add( str.toString() + "\r\n"); 
		}
		
		LogEditor.saveText( buf, fileName ); 
	}
	
}		// end of class TargetSampler.java
