/*
 * Simulates the BB84 quantum key exchange on single qubits and prints each stage to the console.
 * runTask allocates the pattern-view arrays, sets step mode and then calls quantumComm. That
 * method builds four seeded 0/1 arrays of length keyLength: the sender's bits, the sender's bases,
 * the receiver's bases and the interceptor's bases. It also builds a standard basis and a
 * π/4-rotated basis. It then sends the bits once directly and once through an intermediate
 * measurement, reusing the same arrays both times. After each run it counts how often the sent and
 * decoded bits agree where the two bases match.
 */
package task.qu;

import java.util.Random;

import quan.QuBasis;
import quan.QuBit;

import task.Task;

import util.DJ;
import util.TimeStamp;
import util.comp.Complex;

/**
 * QuantumComm
 * （１）暗号通信：ＢＢ８４プロトコル
 * （２）織姫と彦星の量子通信－盗聴が無い場合
 * （３）カササギ（喜鵲）が盗聴した場合
 * 
 * 
 */
public class QuantumComm extends Task {
	
	/**
	 * Column count of both pattern arrays allocated in runTask.
	 */
	int dataNum = 1000;

	
	/**
	 * タスク開始時に呼び出される実行部分のこのクラスのメイン部分
	 */
	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();

		//測定結果のパターン図を構成します。
		patternViewerFlag = true;
		// Each array has 5 rows of dataNum columns and must exist before DJ.pattern receives it on
		// the next call.
		patternData0 = new double[5][dataNum];
		patternData1 = new double[5][dataNum];
		//パターンの表示と、データ構造の作成
		patternViewerLauncher = DJ.pattern(6, patternData0, "QuantumComm", 6, patternData1, "QuantumComm");
		
		//ステップ実行できるようにします。
		stepMode = true;

		//実行部分
		quantumComm();

	}

	/**
	 * 量子計算の実行
	 */
	public void quantumComm() {
		DJ._print("QuantumComm.quantumComm() ========================");
		
		DJ.print("■量子計算の開始");
		DJ._print("(1)暗号通信：ＢＢ８４プロトコル");
		DJ.print("(2)織姫と彦星の量子通信:盗聴がない場合");
		DJ.print("(3)カササギ（喜鵲）が盗聴した場合");
		stepMode = true;

		//ステップの開始：---------------------------------------------
		DJ.printS(3, "QuantumComm(1)", this);
		DJ.print("(1)暗号通信：ＢＢ８４プロトコル");
		DJ.print("・こと座の織姫Vegaは天の川の対岸のわし座の彦星Altairに、\n"
				+ "　2進数の文字列を量子ビットで送信します。しかし、\n"
				+ "　天帝Jade Emperorははくちょう座のカササギDenebに命じて\n"
				+ "　二人の通信を盗聴させます。（※著者のフィクションです。）");
		DJ._print("・織姫と彦星は２組の基底を用意します。\n"
				+ "  織姫はランダムに基底を選択し、量子ビット送信します。\n"
				+ "　彦星もランダムに基底を選択し、量子ビット受信します。\n"
				+ "　両者は基底が一致している場合の量子ビットを抽出して、\n"
				+ "　カササギ（喜鵲）による盗聴の有無を調べます。");

		DJ._print("Code(1-1)①暗号鍵の長さと疑似乱数の初期値");
		//暗号鍵を作るためのキーの長さ（初期値）
		int maxRand = 2;//ランダムに出す数値の範囲＝２（０−１）
		// Sizes every array below, and every counting loop runs over exactly this many trials.
		int keyLength = 200;//キーの長さを定義する
		DJ.print("keyLength = ", keyLength);

		// Each stream has its own fixed seed, so the four arrays are independent of one another
		// and identical on every run. Changing one seed alters only that party's array.
		long vBinaryRandomSeed = 5;//織姫の送信値用の乱数のシード
		long vBasisRandomSeed = 8;//織姫の基底選択用の乱数のシード
		long aBasisRandomSeed = 11;//彦星の基底選択用の乱数のシード
		long dBasisRandomSeed = 17;//カササギ（喜鵲）の基底選択用の乱数のシード

		DJ.printS(1, "QuantumComm(1-1)②", this);
		DJ.print("Code(1-1)②織姫Vegaが送信する２進数（乱数）");
		Random randForBinary = new Random(vBinaryRandomSeed); //Vega乱数     
		int[] vBinaryRandArray = new int[keyLength];
		int sum = 0;
		// nextInt(2) yields only 0 or 1, so sum is the number of ones; for 200 trials a value near
		// 100 shows a balanced sequence.
		for (int i = 0; i < keyLength; i++) {
			//0-(maxRand-1)の乱数を生成する。
			vBinaryRandArray[i] = randForBinary.nextInt(maxRand);
			sum += vBinaryRandArray[i];
		}
		DJ.print("vBinaryRandArray", vBinaryRandArray);
		DJ.print("sum = ", sum);

		DJ.printS(1, "QuantumComm(1-1)③", this);
		DJ.print("Code(1-1)③織姫Vegaの基底選択用乱数（２進数）");
		Random vRandForBasis = new Random(vBasisRandomSeed); //Vega乱数 
		int[] vBasisRandArray = new int[keyLength];
		sum = 0;
		for (int i = 0; i < keyLength; i++) {
			//0-(maxRand-1)の乱数を生成する。
			vBasisRandArray[i] = vRandForBasis.nextInt(maxRand);
			sum += vBasisRandArray[i];
		}
		DJ.print("vBasisRandArray", vBasisRandArray);
		DJ.print("sum = ", sum);

		DJ.print("Code(1-1)④彦星（Altair）の基底選択用乱数（２進数）");
		Random aRandForBasis = new Random(aBasisRandomSeed); //Altair乱数 
		int[] aBasisRandArray = new int[keyLength];
		sum = 0;
		for (int i = 0; i < keyLength; i++) {
			//0-(maxRand-1)の乱数を生成する。
			aBasisRandArray[i] = aRandForBasis.nextInt(maxRand);
			sum += aBasisRandArray[i];
		}
		DJ.print("aBasisRandArray", aBasisRandArray);
		DJ.print("sum = ", sum);

		DJ.print("Code(1-1)⑤カササギ（喜鵲）Denebの基底選択用乱数（２進数）");
		Random dRandForBasis = new Random(dBasisRandomSeed); //カササギ乱数 
		int[] dBasisRandArray = new int[keyLength];
		sum = 0;
		for (int i = 0; i < keyLength; i++) {
			//0-(maxRand-1)の乱数を生成する。
			dBasisRandArray[i] = dRandForBasis.nextInt(maxRand);
			sum += dBasisRandArray[i];
		}
		DJ.print("dBasisRandArray", dBasisRandArray);
		DJ.print("sum = ", sum);

		/**
		 * ２組の基底の生成
		 */
		DJ.printS(2, "QuantumComm(1-2)", this);
		DJ._print("Code(1-2)織姫と彦星が使う基底");
		DJ.print("①標準基底（１量子ビット）");
		int numOfQuBit = 1;
		// getBasisQuBit is later called with the bit value itself, so bit 0 or 1 selects which
		// vector of this basis is sent.
		QuBasis standardBasis = new QuBasis(numOfQuBit);
		DJ.print("standardBasis", standardBasis);

		DJ.print("②４５度（π/4）回転した基底");
		double theta = (Math.PI / 4.0);
		QuBasis rotate45Basis = new QuBasis(theta);
		DJ.printF("rotate45Basis", rotate45Basis);


		stepMode = true;

		/**
		 * 盗聴がない場合
		 */
		DJ.printS(3, "QuantumComm(2)", this);
		DJ.print("Code(2)盗聴がない場合の織姫と彦星の通信");
		DJ._print("・織姫がランダムに基底を選択して量子ビットを測定し、送信します。\n"
				+ "　彦星も量子ビットを受信し、ランダムに基底を選択し測定します。");
		//送信する二進数の個数：
		DJ.print_("Code(2-1)送信する二進数の個数：");
		DJ.print("size = ", keyLength);

		// Filled here and overwritten index by index in section (3), so no reset is needed between
		// runs.
		int[] aBinaryArray = new int[keyLength];

		DJ._print("Code(2-2)－－－－－  通信開始  －－－－－");
		for (int i = 0; i < keyLength; i++) {
			int vBinaryId = vBinaryRandArray[i];
			int vBasisId = vBasisRandArray[i];
			QuBit vQuBit;

			// Only basis id 0 selects the standard basis; every other id uses the rotated basis.
			if (vBasisId == 0) {
				// 標準基底で0か1のQuBitを作る。
				vQuBit = standardBasis.getBasisQuBit(vBinaryId);
			} else {
				// 45度回転基底でのQuBitを作る。
				vQuBit = rotate45Basis.getBasisQuBit(vBinaryId);
			}

			int aBasisId = aBasisRandArray[i];
			QuBit aQuBit;
			if (aBasisId == 0) {
				// 標準基底でのQuBitを測定する。
				aQuBit = standardBasis.measurement(vQuBit);
			} else {
				//45度回転基底でのQuBitを測定する。
				aQuBit = rotate45Basis.measurement(vQuBit);
			}
			// The decoded bit comes from the real part of amplitude 0 of the measured qubit. In
			// the standard basis, an amplitude of 1.0 passes the 0.5 threshold and gives bit 0,
			// while 0.0 gives bit 1.
			Complex probAmp = aQuBit.getProbAmp(0);
			//実数部をみて測定する0,1を決める。
			if (aBasisId == 0) {
				if (probAmp.getReal() > 0.5) {
					aBinaryArray[i] = 0;
				} else {
					aBinaryArray[i] = 1;
				}
			} else {
				// 基底が45度回転の場合は、実数部=0でうまく判定できないので、>0を使う。
				if (probAmp.getReal() > 0.0) {
					aBinaryArray[i] = 0;
				} else {
					aBinaryArray[i] = 1;
				}
			}

		}//(i)ループ終わり

		DJ.printS(2, "QuantumComm(2-3)", this);
		DJ._print("Code(2-3)－－－－－  通信完了  －－－－－");

		DJ._print("・通信結果");
		DJ.print("　織姫が送信する古典ビット配列、２進数");
		DJ.print("vBinaryRandArray", vBinaryRandArray);
		DJ.print("　彦星が受信した古典ビット配列、２進数");
		DJ.print("aBinaryArray", aBinaryArray);

		DJ.print("・単純に織姫と彦星の送受信値が一致した回数");
		// Counts every position, including those where the bases differ, so this total mixes
		// agreements that are certain with ones that happen by chance.
		int accord = 0;
		for (int i = 0; i < keyLength; i++) {
			if (vBinaryRandArray[i] == aBinaryArray[i]) {
				accord++;
			}
		}
		DJ.print_("accord = ", accord);
		DJ.print("回、　全試行回数 = ", keyLength);

		DJ.printS(1, "QuantumComm(2-4)", this);
		DJ._print("Code(2-4)基底と送受信値が一致した試行を抽出する");

		int sameBasis = 0;
		int correctCase = 0;
		// Sifting step: only indices whose basis ids are equal are kept, so correctCase can never
		// exceed sameBasis.
		for (int i = 0; i < keyLength; i++) {
			if (vBasisRandArray[i] == aBasisRandArray[i]) {
				sameBasis++;
				if (vBinaryRandArray[i] == aBinaryArray[i]) {
					correctCase++;
				}
			}
		}
		DJ.print("・試行" + keyLength + "回の内、基底が一致した回数");
		DJ.print("sameBasis = ", sameBasis);
		DJ.print("・更にそのうち、送受信値が一致した回数 \n"
				+ "　（基底が同じならば送受信値も一致するので、\n"
				+ "　基底が一致した回数と等しい）。");
		DJ.print("correctCase = ", correctCase);

		stepMode = true;

		/**
		 * カササギが盗聴する場合
		 */
		DJ.printS(3, "QuantumComm(3)", this);
		DJ.print("(3)カササギが盗聴する場合");
		DJ._print("Code(3-1)織姫がランダムな基底で量子ビットを送信し、\n"
				+ "　カササギ（喜鵲）がランダムな基底でそれを盗聴します。\n"
				+ "　カササギは盗聴で遷移した量子ビットを彦星に転送します。\n"
				+ "　さらに彦星もランダムな基底で量子ビットを受信します。");

		// Holds the interceptor's decoded bits; these are only printed and do not enter any count.
		int[] dBinaryArray = new int[keyLength];


		DJ._print("Code(3-2)－－－－－  通信開始  －－－－－");
		for (int i = 0; i < keyLength; i++) {
			int vBinaryId = vBinaryRandArray[i];
			int vBasisId = vBasisRandArray[i];
			QuBit vQuBit;

			if (vBasisId == 0) {
				// 標準基底で0か1のQuBitを作る。
				vQuBit = standardBasis.getBasisQuBit(vBinaryId);
			} else {
				// 45度回転基底でのQuBitを作る。
				vQuBit = rotate45Basis.getBasisQuBit(vBinaryId);
			}

			// The interceptor measures the sender's qubit in its own basis, using the same
			// decoding thresholds as the receiver.
			int dBasisId = dBasisRandArray[i];
			QuBit dQuBit;
			if (dBasisId == 0) {
				// 標準基底でのQuBitを測定する。
				dQuBit = standardBasis.measurement(vQuBit);
			} else {
				//45度回転基底でのQuBitを測定する。
				dQuBit = rotate45Basis.measurement(vQuBit);
			}
			Complex probAmp = dQuBit.getProbAmp(0);
			//実数部をみて測定する0,1を決める。
			if (dBasisId == 0) {
				if (probAmp.getReal() > 0.5) {
					dBinaryArray[i] = 0;
				} else {
					dBinaryArray[i] = 1;
				}
			} else {
				// 基底が45度回転の場合は、実数部=0でうまく判定できないので、>0を使う。
				if (probAmp.getReal() > 0.0) {
					dBinaryArray[i] = 0;
				} else {
					dBinaryArray[i] = 1;
				}
			}

			// The receiver measures dQuBit, the state left by the interception, not vQuBit. This
			// is how the disturbance reaches the counts below.
			int aBasisId = aBasisRandArray[i];
			QuBit aQuBit;
			if (aBasisId == 0) {
				// 標準基底でのQuBitを測定する。
				aQuBit = standardBasis.measurement(dQuBit);
			} else {
				//45度回転基底でのQuBitを測定する。
				aQuBit = rotate45Basis.measurement(dQuBit);
			}
			probAmp = aQuBit.getProbAmp(0);
			//実数部をみて測定する0,1を決める。
			if (aBasisId == 0) {
				if (probAmp.getReal() > 0.5) {
					aBinaryArray[i] = 0;
				} else {
					aBinaryArray[i] = 1;
				}
			} else {
				// 基底が45度回転の場合は、実数部=0でうまく判定できないので、>0を使う。
				if (probAmp.getReal() > 0.0) {
					aBinaryArray[i] = 0;
				} else {
					aBinaryArray[i] = 1;
				}
			}

		}//(i)ループ終わり

		DJ.printS(2, "QuantumComm(3-3)", this);
		DJ._print("Code(3-3)－－－－－  通信完了  －－－－－");
		DJ._print("・通信結果");
		DJ.print("　織姫が送信した２進数列vBinaryRandArray");
		DJ.print("vBinaryRandArray", vBinaryRandArray);
		DJ.print("　カササギ（喜鵲）が受信した２進数列dBinaryArray");
		DJ.print("dBinaryArray", dBinaryArray);
		DJ.print("　彦星が受信した２進数列aBinaryArray");
		DJ.print("aBinaryArray", aBinaryArray);

		DJ._print("・単純に織姫と彦星の送受信値が一致した回数");
		// Reset before recounting; otherwise the count from section (2) would be added in.
		accord = 0;
		for (int i = 0; i < keyLength; i++) {
			if (vBinaryRandArray[i] == aBinaryArray[i]) {
				accord++;
			}
		}
		DJ.print_("accord = ", accord);
		DJ.print("回、  全試行回数 = ", keyLength);

		DJ.printS(1, "QuantumComm(3-4)", this);
		DJ._print("Code(3-4)織姫と彦星の基底が一致した回数と、\n"
				+ "  基底および送受信値が両方とも一致した回数を数えます。");

		sameBasis = 0;//ここで０で初期化しないと、前回の数が加算される。
		// Reset for the same reason as sameBasis.
		correctCase = 0;
		for (int i = 0; i < keyLength; i++) {
			if (vBasisRandArray[i] == aBasisRandArray[i]) {
				sameBasis++;
				if (vBinaryRandArray[i] == aBinaryArray[i]) {
					correctCase++;
				}
			}
		}
		DJ._print("・試行" + keyLength + "回の内、基底が一致した回数");
		DJ.print("sameBasis = ", sameBasis);
		DJ.print("　更にそのうち、送受信値が一致した回数");
		DJ.print("correctCase = ", correctCase);

		DJ._print("・基底が同じならば送受信値も一致するので、\n"
				+ "　基底が一致した回数と等しくなるはずですが、\n"
				+ "　盗聴により 1/2*1/2*1/2 =1/8 は誤るので、\n"
				+ "　受信値が一致する割合は 1/2-1/8=3/8=0.375 になります。");

		// The cast avoids integer division, which would give 0 for any correctCase below
		// keyLength. The divisor is all trials, not sameBasis; for example, 75 agreements out of
		// 200 give 0.375.
		double correctRate = correctCase / (double) keyLength;
		DJ.print("一致した割合 = " + correctCase + " / " + keyLength + " = ", correctRate);
		DJ._print("・送受信値が一致した回数が約1/2→約3/8に減少したことから、\n"
				+ "　盗聴が行われたと推定されます。");

		// Final step marker; the two summary lines below close the run.
		DJ.printS(2, "QuantumComm(Ending)", this);
		DJ._print("量子計算の完了");
		DJ.print("QuantumComm.quantumComm() ===========================");
	}//quantumComm()終わり


}
