package task.qu;

import quan.QuBasis;
import quan.QuBit;

import task.Task;

import util.DJ;
import util.TimeStamp;
import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

public class Polarization extends Task{

	/** Constructor */
	public Polarization(){ }
	
	/** number of epoch for this task */
	int epoch = 6;

	/** display interval */
	int interval = 1;

	/** Overriding the runTask() method. */
	@Override public void runTask(){

		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		stepMode = true;
		
		polarization();
	}

	/** Execute a quantum computation */
	public void polarization(){
		DJ._print("Polarization.polarization() ========================");
		DJ._print("■偏光板による測定の考察");
		DJ.print("(1)１枚の偏光板による測定");
		DJ.print("(1-1)-π/4に偏光したPCモニタ画面の量子ビット");
		DJ.print("(1-2)-π/4回転したブラック偏光板を画面の前に置く");
		DJ.print("(1-3)①ブラック偏光板の吸収軸と透過軸");
		DJ.print("(1-3)②モニタ光子の吸収軸方向と透過軸方向の成分");
		DJ.print("(1-3)③吸収軸方向と透過軸方向に遷移する確率");
		DJ.print("(1-4)ブラック偏光板によるモニタ光子の吸収軸方向と透過軸方向の遷移確率");
		DJ._print("(2)２枚の偏光板による測定");
		DJ.print("(2-1)モニタ画面とブラック偏光板との間にブラウン偏光板を水平（角度０）に差し込む");
		DJ.print("(2-2)基底brownBasisでモニタ光子を測定");
		DJ.print("(2-3)ブラウン偏光板で偏光されたモニタ光子は、ブラウン偏光板の透過軸方向に遷移");
		DJ.print("(2-4)ブラック偏光板による測定");
		
		DJ.printS(2, "Polarization(1)", this);
		DJ.print("Code(1)１枚の偏光板による測定");
		DJ._print("Code(1-1)-π/4に偏光したPCモニタ画面の量子ビット");
		double theta = -Math.PI/4;
		//  モニタ光子の量子ビット（偏角-π/4）
		QuBit monitorQB = new QuBit(theta);
		DJ.print("monitorQB", monitorQB);
		DJ.printF("monitorQB", monitorQB);
		
		DJ.printS(1, "Polarization(1-2)", this);
		DJ._print("Code(1-2)-π/4回転したブラック偏光板を画面の前に置く");
		DJ.print("・座標を-π/4回転する行列m45RotateMatを求めます。");
		// 座標を-π/4回転して、対応する基底をもつ座標系を求めます。
		double lamda = 0, phi = 0;
		CompMat m45RotateMat = QuBasis.rotate(theta, lamda, phi);
		DJ.printF("m45RotateMat", m45RotateMat);
		DJ.print("(・ブラック偏光板の吸収軸と透過軸を求めます。");
		// blackBasisは第０列が吸収軸、第１列が透過軸を表すベクトル
		QuBasis blackBasis = new QuBasis(m45RotateMat);
		DJ.printF("blackBasis", blackBasis);
		DJ.print("・第０列が吸収軸方向、第１列が透過軸方向を表すベクトルです。");
		
		DJ.printS(1, "Polarization(1-3)", this);
		DJ.print("Code(1-3)ブラック偏光板によるモニタ光子の状態遷移");
		DJ.print("  モニタ光子の振動方向がブラック偏光板の\n　吸収軸と透過軸の方向に遷移する確率を求めます。");
		
		DJ._print("Code(1-3)①ブラック偏光板の吸収軸と透過軸");
		// 吸収軸
		CompVec blackVecA = blackBasis.copyBasisVec(0);
		DJ.printF("blackVecA", blackVecA);
		// 透過軸
		CompVec blackVecB = blackBasis.getBasisVec(1);
		DJ.printF("blackVecB", blackVecB);
		
		DJ.printS(1, "Polarization(1-3)②", this);
		DJ._print("Code(1-3)②モニタ光子の吸収軸方向と透過軸方向の成分");
		// 吸収軸方向の成分
		Complex blackPAa = blackVecA.innerProduct(monitorQB.getProbAmp());
		DJ.printF("blackPAa", blackPAa);
		// 透過軸方向の成分
		Complex blackPAb = blackVecB.innerProduct(monitorQB.getProbAmp());
		DJ.printF("blackPAb", blackPAb);
		
		DJ._print("Code(1-3)③吸収軸方向と透過軸方向に遷移する確率");
		double blackPa = blackPAa.square();
		DJ.print("blackPa = ", blackPa);
		double blackPb = blackPAb.square();
		DJ.print("blackPb = ", blackPb);
		
		DJ.printS(1, "Polarization(1-4)", this);
		DJ._print("Code(1-4)ブラック偏光板によるモニタ光子の\n　吸収軸方向と透過軸方向の遷移確率");
		QuBit blackBasisMontorQB = blackBasis.basisChang(monitorQB);
		DJ.printF("blackBasisMontorQB", blackBasisMontorQB);
		
		stepMode = true;
		
		DJ.printS(2, "Polarization(2)", this);
		DJ.print("Code(2)２枚の偏光板による測定");
		DJ._print("Code(2-1)モニタ画面とブラック偏光板との間に\n　ブラウン偏光板を水平（角度０）に差し込む");
		DJ._print("・ブラウン偏光板の吸収軸と透過軸を求めます。偏光板は\n　水平なので、基底brownBasisの回転角度は０[ラジアン]です。");
		// ブラウン偏光板を差し込んだ時の基底brownBasis
		QuBasis brownBasis = new QuBasis(0.0);
		DJ.printF("brownBasis", brownBasis);
		DJ.print("(第０列が吸収軸方向、第１列が透過軸方向を表すベクトルです。");
		
		DJ.printS(1, "Polarization(2-2)", this);
		DJ._print("Code(2-2)基底brownBasisでモニタ光子を測定");
		// モニタ光子の状態brownPAを、ブラウン偏光板の吸収軸と透過軸に分解する
		DJ.print("・モニタ光子の吸収軸方向と透過軸方向の成分を求めます。");
		// 吸収軸方向の成分
		Complex brownPAa = brownBasis.getBasisVec(0).innerProduct(monitorQB.getProbAmp());
		DJ.printF("brownPAa", brownPAa);
		// 透過軸方向の成分
		Complex brownPAb = brownBasis.getBasisVec(1).innerProduct(monitorQB.getProbAmp());
		DJ.printF("brownPAb", brownPAb);
		DJ._print("・モニタ光子の吸収軸方向と透過軸方向の成分を同時に求めます。");
		QuBit brownPA = brownBasis.basisChang(monitorQB);
		DJ.printF("brownPA", brownPA);
		DJ._print("　透過軸方向に遷移する確率を求めます。");
		// ブラウン偏光板の透過軸方向に遷移する確率
		double brownPb = brownPAb.square();
		DJ.printF("brownPb = ", brownPb);
		
		
		DJ.printS(1, "Polarization(2-3)", this);
		DJ._print("Code(2-3)ブラウン偏光板で偏光されたモニタ光子は、\n　ブラウン偏光板の透過軸方向に遷移");
		// ブラウン偏光板の透過軸方向のベクトルから量子ビットを作ります。
		CompVec brownBSbVec = brownBasis.getBasisVec(1);
		QuBit brownMeasuredQB = new QuBit(brownBSbVec);
		DJ.printF("brownMeasuredQB", brownMeasuredQB);
		
		DJ.printS(1, "Polarization(2-4)", this);
		DJ.print("Code(2-4)ブラック偏光板による測定");
		DJ.print("  ブラウン偏光板を通過した光子がブラック偏光板に到達します。");
		DJ._print("・光子がブラック偏光板を通過する際の、\n  吸収軸方向と透過軸方向の成分を求めます。");
		QuBit blackBasisQB = blackBasis.basisChang(brownMeasuredQB);
		DJ.printF("blackBasisQB", blackBasisQB);
		DJ._print("・透過軸方向に遷移する確率を求めます。");
		blackPAb = blackBasisQB.getProbAmp(1);
		blackPb = blackPAb.square();
		DJ.printF("blackPb = ", blackPb);

		stepMode = true;
		
		DJ._print("##### Polarizationの処理を終了します　#####");
		DJ.printS(2, "Polarization(Ending)", this);

		// =====================================================
		// --- Main Process ---
		// =====================================================
		
		for(int i = 0; i <= epoch; i++){
			// ---------------------------------------------------
			// --- Start timer
			// ---------------------------------------------------
			startTime = System.nanoTime();

			intervalFlag = i % interval == interval -1 | i == epoch;

			// ---------------------------------------------------
			// --- Elapsed time per epoch 
			// ---------------------------------------------------
			endTime = System.nanoTime();
			double lapTime_ = (endTime - startTime)/1_000_000.0;	// nsec -> msec
			if(lapTime_ > 0) lapTime = lapTime_;			// keep previous value if the measured lap is zero
			totalTime += lapTime;
			
			// ---------------------------------------------------
			// --- Abort requested
			// ---------------------------------------------------
			if(abortFlag){
				DJ._print("##### Abort action requested");
				epoch = i;
			}
		}

		DJ._print("・総実行時間：" + totalTime/1000.0 + " [sec]");
		// Elapsed time per epoch
		double aveTime = (double)totalTime/(double)epoch;
		DJ.print("・平均実行時間：" + aveTime + " [msec/epoch]");
		finishTime = System.currentTimeMillis();
		DJ.print_("・タスク処理時間：" + (finishTime - beginTime)/1000.0 + " [sec]");
		DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
		
		DJ._print("量子計算の完了");
		DJ.print("Polarization.polarization() ===========================");

	}
	
}
