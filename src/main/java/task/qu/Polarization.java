/*
 * Walks through, step by step with printed output, how polarizing plates measure a photon. The
 * photon is modelled as a qubit polarized at -π/4, and each plate is modelled as a two-column
 * basis whose column 0 is the absorption axis and column 1 is the transmission axis. First the
 * photon meets one black plate built by rotating the coordinates by the same angle. Then a
 * horizontal brown plate is placed in front: the photon that passes it is replaced by the brown
 * transmission vector, and that state is then measured again in the black basis. A timing loop
 * over the task's epoch count closes the run and reports total and average times.
 */
package task.qu;

import quan.QuBasis;
import quan.QuBit;

import task.Task;

import util.DJ;
import util.TimeStamp;
import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

/**
 * A Task subclass; runTask records the start time and then runs the whole demonstration in
 * polarization().
 */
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
		// beginTime, stepMode and the timing fields used below are not declared here, so they come
		// from Task; beginTime is subtracted from finishTime at the end to report the task's
		// wall-clock time.
		beginTime = System.currentTimeMillis();
		stepMode = true;
		
		polarization();
	}

	/** Execute a quantum computation */
	public void polarization() {
		DJ._print("Polarization.polarization() ========================");
		// 偏光板による測定の過程を構成する個々のプロセスを物理的な手順にそって説明します。
		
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
		
//============================================================================
// (1)１枚の偏光板による測定
		DJ.printS(2, "Polarization(1)", this);
		DJ.print("Code(1)１枚の偏光板による測定");
		
////////////////////////////////////////////////////////////////
// (1-1)-π/4に偏光したPCモニタ画面の量子ビット	
		DJ._print("Code(1-1)-π/4に偏光したPCモニタ画面の量子ビット");
		// theta is used both for the photon's polarization and for the black plate's rotation, so
		// the photon and the plate share the same angle.
		double theta = - Math.PI / 4;		// -π/4[ラジアン]
		QuBit monitorQB = new QuBit(theta);		// -π/4に偏光したモニタ光子
		DJ.print("monitorQB", monitorQB);
		DJ.printF("monitorQB", monitorQB);
		
///////////////////////////////////////////////////////////////////////
// (1-2)ブラック偏光板の回転
		DJ.printS(1, "Polarization(1-2)", this);
		DJ._print("Code(1-2)-π/4回転したブラック偏光板を画面の前に置く");
		DJ.print("・座標を-π/4回転する行列m45RotateMatを求めます。");
		// lamda and phi stay 0.0; lamda is also passed later as the brown basis argument, so
		// changing it would move the brown plate as well.
		double lamda = 0.0;
		double phi = 0.0;
		CompMat m45RotateMat = QuBasis.rotate(theta, lamda, phi);	// (-π/4, 0, 0)の回転行列
		DJ.printF("m45RotateMat", m45RotateMat);
		
		DJ.print("(・ブラック偏光板の吸収軸と透過軸を求めます。");
		QuBasis blackBasis = new QuBasis(m45RotateMat);
		DJ.printF("blackBasis", blackBasis);
		DJ.print("・第０列が吸収軸方向、第１列が透過軸方向を表わすベクトルです。");
		
////////////////////////////////////////////////////////////////////////
// (1-3)モニタ光子の振動方向が吸収軸と透過軸に測定される確率を求めます。

		DJ.printS(1, "Polarization(1-3)", this);
		DJ.print("Code(1-3)ブラック偏光板によるモニタ光子の状態遷移");
		DJ.print("  モニタ光子の振動方向がブラック偏光板の\n　吸収軸と透過軸の方向に遷移する確率を求めます。");
		
// (1-3)①ブラック偏光板の吸収軸と透過軸
		DJ._print("Code(1-3)①ブラック偏光板の吸収軸と透過軸");
		CompVec blackVecA = blackBasis.copyBasisVec(0);
		DJ.printF("blackVecA", blackVecA);	// 吸収軸方向のベクトル
		CompVec blackVecB = blackBasis.getBasisVec(1);
		DJ.printF("blackVecB", blackVecB);	// 透過軸方向のベクトル
		
// (1-3)②モニタ光子の吸収軸方向と透過軸方向の成分
		DJ.printS(1, "Polarization(1-3)②", this);
		DJ._print("Code(1-3)②モニタ光子の吸収軸方向と透過軸方向の成分");
		// Each inner product gives the photon's amplitude along one black axis; these two
		// amplitudes are squared below to get the transition probabilities.
		Complex blackPAa = blackVecA.innerProduct(monitorQB.getProbAmp());
		DJ.printF("blackPAa", blackPAa);
		Complex blackPAb = blackVecB.innerProduct(monitorQB.getProbAmp());
		DJ.printF("blackPAb", blackPAb);
	
// (1-3)③吸収軸と透過軸に遷移する確率
		DJ._print("Code(1-3)③吸収軸方向と透過軸方向に遷移する確率");
		// 絶対値の２乗でブラック偏光板の、吸収軸、透過軸、方向に遷移する確率を求めます
		double blackPa = blackPAa.square();
		DJ.print("blackPa = ", blackPa);	// 吸収軸方向に振動する確率
		double blackPb = blackPAb.square();
		DJ.print("blackPb = ", blackPb);	// 透過軸方向に振動する確率

		
// (1-4)ブラック偏光板によるモニタ光子の
//		  吸収軸方向と透過軸方向の遷移確率
		DJ.printS(1, "Polarization(1-4)", this);
		DJ._print("Code(1-4)ブラック偏光板によるモニタ光子の\n　吸収軸方向と透過軸方向の遷移確率");
		// 吸収軸－＞０、透過軸－＞１
		QuBit blackBasisMontorQB = blackBasis.basisChang(monitorQB);
		DJ.printF("blackBasisMontorQB", blackBasisMontorQB);

//============================================================================		
// (2)２枚の偏光板による測定
		stepMode = true;
		DJ.printS(2, "Polarization(2)", this);
		DJ.print("Code(2)２枚の偏光板による測定");
		DJ._print("Code(2-1)モニタ画面とブラック偏光板との間に\n　ブラウン偏光板を水平（角度０）に差し込む");
		DJ._print("・ブラウン偏光板の吸収軸と透過軸を求めます。偏光板は\n　水平なので、基底brownBasisの回転角度は0[ラジアン]です。");
		// brownBasisは、角度を０にしたブラウン偏光板の基底
		QuBasis brownBasis = new QuBasis(lamda);
		DJ.printF("brownBasis", brownBasis);
		DJ.print("(第０列が吸収軸方向、第１列が透過軸方向を表わすベクトルです。");
		
// (2-2)基底brownBasisでモニタ光子を測定
//		  モニタ光子の吸収軸方向と透過軸方向の成分
		DJ.printS(1, "Polarization(2-2)", this);
		DJ._print("Code(2-2)基底brownBasisでモニタ光子を測定");
		DJ.print("・モニタ光子の吸収軸方向と透過軸方向の成分を求めます。");
		Complex brownPAa =
			brownBasis.getBasisVec(0).innerProduct(monitorQB.getProbAmp());
		DJ.printF("brownPAa", brownPAa);	// 吸収軸方向の成分
		Complex brownPAb =
			brownBasis.getBasisVec(1).innerProduct(monitorQB.getProbAmp());
		DJ.printF("brownPAb", brownPAb);	// 透過軸方向の成分
	
		DJ._print("・モニタ光子の吸収軸方向と透過軸方向の成分を同時に求めます。");
		// 吸収軸－＞０、透過軸－＞１
		QuBit brownPA = brownBasis.basisChang(monitorQB);
		DJ.printF("brownPA", brownPA);
	
		DJ._print(	"　透過軸方向に遷移する確率を求めます。");
		// Only the transmission probability is computed, because only a photon that passes the
		// brown plate goes on to the black plate.
		double brownPb = brownPAb.square();
		DJ.printF("brownPb = ", brownPb);	// 透過軸方向に振動する確率

		
// (2-3)ブラウン偏光板で偏光されたモニタ光子は、
//    ブラウン偏光板の透過軸方向に遷移
		DJ.printS(1, "Polarization(2-3)", this);
		DJ._print("Code(2-3)ブラウン偏光板で偏光されたモニタ光子は、\n　ブラウン偏光板の透過軸方向に遷移");
		// ブラウン偏光板で偏光されたモニタ光子のQubit＝brownMeasuredQB
		// 偏光後のモニタ光子は、透過軸方向に振動
		CompVec brownBSbVec = brownBasis.getBasisVec(1);	// (1)＝透過軸方向
		// The photon that passed the brown plate is modelled as exactly the transmission basis
		// vector, so this state does not depend on brownPb.
		QuBit brownMeasuredQB = new QuBit(brownBSbVec);
		DJ.printF("brownMeasuredQB", brownMeasuredQB);
		
// (2-4)ブラック偏光板による測定
		DJ.printS(1, "Polarization(2-4)", this);
		DJ.print("Code(2-4)ブラック偏光板による測定");
		DJ.print("  ブラウン偏光板を通過した光子がブラック偏光板に到達します。");
		
		// ブラック偏光板の吸収軸と透過軸方向の成分
		DJ._print("・光子がブラック偏光板を通過する際の、\n  吸収軸方向と透過軸方向の成分を求めます。");
		// brownMeasuredQBをblackBasisに基底変換する
		QuBit blackBasisQB = blackBasis.basisChang(brownMeasuredQB);
		DJ.printF("blackBasisQB", blackBasisQB);

		DJ._print("・透過軸方向に遷移する確率を求めます。");
		// blackPAb and blackPb are overwritten here, so from this point they hold the two-plate
		// result instead of the one-plate one.
		blackPAb = blackBasisQB.getProbAmp(1);
		blackPb = blackPAb.square();
		DJ.printF("blackPb = ", blackPb);
		
//============================================================================		
// 終了
		stepMode = true;
		
		DJ._print("##### Polarizationの処理を終了します　#####");
		DJ.printS(2, "Polarization(Ending)", this);
		
		// Runs epoch + 1 iterations (7 with epoch = 6) and times each one; no computation sits
		// between the two timestamps.
		for (int i = 0; i <= epoch; i++) {
			startTime = System.nanoTime();	// 開始時刻の記録
			
			// フラグを立てる
			intervalFlag = i % interval == interval - 1 | i == epoch;
			
			// With interval = 1, i % 1 is always 0, so intervalFlag is set on every iteration.
			endTime = System.nanoTime();					// 終了時刻の記録
			double lapTime_ = (endTime - startTime)/ 1e6;	// [msec]
			// If the measured lap is not positive, the previous lapTime is kept and is still added
			// to totalTime.
			if(lapTime_ > 0) {								// 極稀にマイナス時間があるので、無視
				lapTime = lapTime_;
			}
			
			totalTime += lapTime;

			if(abortFlag) {
				DJ._print("##### Abort action requested");
				// Setting epoch to i ends the loop after this iteration, so the average below
				// divides by the number of iterations that actually ran.
				epoch = i;
			}
		}	// End of i loop (epoch)
		// totalTime accumulates milliseconds, so dividing by 1000 reports seconds.
		DJ._print("・総実行時間：" + totalTime / 1000. + " [sec]");
		double aveTime = totalTime / (epoch + 1);
		DJ.print("・平均実行時間：" + aveTime + " [msec/epoch]");
	
		finishTime = System.currentTimeMillis();
		DJ.print_("・タスク処理時間：" + (finishTime - beginTime)/1000.0 + " [sec]");
		DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());
		DJ._print("量子計算の完了");
		DJ.print("Polarization.polarization() ===========================");

	}
	
}
