/*
 * Runs a printed, step-by-step walk through the quantum Fourier transform using the quan gate and
 * qubit classes, with DJ printing every gate and state. runTask records the start time and hands
 * off to quantumFourierTransfrom, which builds W gates for one, two and three qubits, applies them
 * to the first and last basis states, and undoes the transform with the conjugate gate. A second
 * part rebuilds the two-qubit transform from Hadamard, identity and controlled-Rk gates. Local
 * variables such as wGate, iGate, std0QuBit and ft0QB are reassigned between sections, so each
 * name holds the value from the most recent section.
 */
package task.qu;

import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.DJ;
import util.TimeStamp;
import util.comp.CompMat;

/**
 * クラス　QuantumFourierTransfrom
 * 機能　量子フーリエ変換QFTのWゲート・Hゲート・回転量子ゲートによる演算
 *
 */

public class QuantumFourierTransfrom extends Task {

	/**
	 * These task parameters are only printed in the parameter banner; no calculation below reads
	 * them.
	 */
	int epoch = 2, interval = 1, dataNum = 200, delta = 30;

	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		beginTime = System.currentTimeMillis();
		// stepMode is a Task field; every printS call passes this task, so it can read this flag.
		stepMode = true;

		quantumFourierTransfrom();
	}


	/**
	 * 量子フーリエ変換QFTのWゲート・Hゲート・回転量子ゲートによる演算 codeメソッド
	 *
	 * 量子フーリエ変換Quantum Fourier Transfromのための演算緒元を
	 * 行列表記して確認します。
	 * W量子ゲート、Hadamardゲートによる量子フーリエ変換から
	 * 始め、回転量子ゲートによる量子フーリエ変換に至ります。
	 *
	 */
	public void quantumFourierTransfrom() {
		DJ._print("QuantumFourierTransfrom.quantumFourierTransfrom() ========================");
		DJ.print("■量子フーリエ変換 QFT： Quantum Fourier Transfrom");
		DJ.print("(1)量子フーリエ変換用ゲート（Wゲート）");
		DJ.print("(1-1)量子ビット用フーリエ変換用ゲートwGate(1)");
		DJ.print("(1-2)２量子ビット用フーリエ変換用ゲートwGate(2)");
		DJ.print("(1-3)３量子ビット用フーリエ変換用ゲートwGate(3)");
		DJ.print("(2)回転量子ゲート（RKゲート）による量子フーリエ変換");
		DJ.print("(2-1)１量子ビットの量子フーリエ変換");
		DJ.print("(2-2)２量子ビットを量子フーリエ変換");

		DJ._print("・タスク実行パラメータ");
		DJ.print("　エポックの回数：epoch = ", epoch);
		DJ.print("　経過表示間隔：interval = ", interval);
		DJ.print("　学習データ数：dataNum = ", dataNum);

		DJ.print("・量子計算のパラメータ");
		DJ.print("　基底角度の増分（度）：delta = ", delta);

		// The first argument of each printS call is a level, either 1, 2 or 3; the string labels
		// the section that follows.
		DJ.printS(3, "QuantumFourierTransfrom(1)", this);

		DJ._print("Code(1)量子フーリエ変換");
		DJ._print("Code(1-1)量子フーリエ変換用ゲート（Wゲート）");
		DJ.print("Code(1-1)①１量子ビットのフーリエ変換用ゲートwGate(1)を生成");
		// numOfQuBit is reused for each section, and each section sets it again before building
		// gates or qubits.
		int numOfQuBit = 1;
		DJ.print("numOfQuBit = ", numOfQuBit);
		QuGate wGate = new QuGate("W_GATE", numOfQuBit);
		DJ.printF("wGate(" + numOfQuBit + ")", wGate);
		DJ._print("　wGate(1)ゲートとアダマールゲートと比較します。");
		// hGate is built once here and reused in part (2), both alone and as an operand when
		// forming two-qubit gates.
		QuGate hGate = new QuGate("H_GATE");
		DJ.printF("hGate", hGate);

		DJ.printS(1, "QuantumFourierTransfrom(1-1)②", this);

		DJ._print("Code(1-1)②１量子ビットの標準量子ビットstd0QuBitを生成");
		QuBit std0QuBit = new QuBit("std0QuBit");
		DJ.printF("std0QuBit(" + numOfQuBit + ")", std0QuBit);
		DJ._print("・標準量子ビットstd0QuBitを量子ゲートwGateに適用し、フーリエ変換します。");
		DJ.print("QuBit ftQB = wGate.apply(std0QuBit);");
		QuBit ft0QB = wGate.apply(std0QuBit);
		DJ.printF("ft0QB", ft0QB);

		DJ.printS(1, "QuantumFourierTransfrom(1-1)③", this);

		DJ._print("Code(1-1)③１量子ビットの標準量子ビットstd1QuBitを生成");
		QuBit std1QuBit = new QuBit("std1QuBit");
		DJ.printF("std1QuBit(" + numOfQuBit + ")", std1QuBit);
		DJ._print("・標準量子ビットstd1QuBitを量子ゲートwGateに適用し、フーリエ変換します。");
		DJ.print("ft1QB = wGate.apply(std1QuBit);");
		QuBit ft1QB = wGate.apply(std1QuBit);
		DJ.printF("ft1QB", ft1QB);

		DJ.printS(2, "QuantumFourierTransfrom(1-1)④", this);

		DJ.print("Code(1-1)④逆量子フーリエ変換");
		DJ._print("・量子ゲートwGateが逆行列に等しいことを検証します。");
		QuGate iGate = wGate.innerProduct(wGate);
		DJ.printF("iGate", iGate);
		DJ._print("・量子ゲートwGateの共役転置行列wInvGateを求めます。");
		// For a unitary gate the conjugate transpose is its inverse, so applying wInvGate to ft1QB
		// should give std1QuBit back. The message printed after it is fixed text, not the result
		// of a comparison.
		QuGate wInvGate = wGate.conjugate();
		DJ.printF("wInvGate", wInvGate);
		DJ._print("・フーリエ変換された量子ビットft1QBを量子ゲートwInvGateに\n　適用し、逆フーリエ変換します。");
		QuBit wInvQB = wInvGate.apply(ft1QB);
		DJ.printF("wInvQB", wInvQB);
		DJ.print("　元の標準量子ビットstd1QuBitに戻りました。");

		DJ.printS(2, "QuantumFourierTransfrom(1-2)", this);

		DJ._print("Code(1-2)２量子ビット用のWゲート");
		DJ._print("Code(1-2)①２量子ビットのフーリエ変換用ゲートを生成");
		numOfQuBit = 2;
		DJ.print("numOfQuBit = ", numOfQuBit);
		wGate = new QuGate("W_GATE", numOfQuBit);
		DJ.printF("wGate(" + numOfQuBit + ")", wGate);
		DJ._print("・wGateの各要素に2を掛けて標準化します。");
		// Only the copied matrix is scaled and printed; later steps still apply wGate itself.
		CompMat wGateMat = wGate.copyGateMat();
		// 2 is √4, the square root of the four amplitudes of two qubits. If the gate carries the
		// usual 1/√N factor of a Fourier matrix, this scaling shows its entries without that
		// factor.
		wGateMat.product(2.0);
		DJ.printF("wGateMat(" + numOfQuBit + ")", wGateMat);

		DJ.printS(2, "QuantumFourierTransfrom(1-2)②", this);

		DJ._print("Code(1-2)②２量子ビットの量子フーリエ変換");
		DJ._print("・２量子ビットの標準量子ビットstd0QuBitを生成します。");
		numOfQuBit = 2;
		DJ.print("numOfQuBit = ", numOfQuBit);
		// Basis index 0 selects the all-zero state; its transform is the input later matched in
		// part (2-2).
		std0QuBit = QuBit.unitQuBit(numOfQuBit, 0);
		DJ.printF("std0QuBit(" + numOfQuBit + ")", std0QuBit);
		DJ._print("・標準量子ビットstd1QuBitを量子ゲートwGateに適用し、フーリエ変換します。");
		DJ.print("QuBit ft0QB = wGate.apply(std0QuBit);");
		ft0QB = wGate.apply(std0QuBit);
		DJ.printF("ft0QB", ft0QB);

		DJ.printS(2, "QuantumFourierTransfrom(1-2)③", this);

		DJ._print("Code(1-2)③２量子ビットの標準量子ビットstd1QuBitを生成");
		numOfQuBit = 2;
		DJ.print_("numOfQuBit = ", numOfQuBit);
		// numOfPa is the amplitude count. With 2^n amplitudes, two qubits give 4, and numOfPa - 1
		// = 3 picks the last basis state.
		int numOfPa = QuBit.calcNumOfProbAmp(numOfQuBit);
		DJ.print(",  numOfPa = ", numOfPa);
		std1QuBit = QuBit.unitQuBit(numOfQuBit, numOfPa - 1);
		DJ.printF("std1QuBit(" + numOfQuBit + ")", std1QuBit);
		DJ._print("・標準量子ビットstd1QuBitを量子ゲートwGateに適用し、フーリエ変換します。");
		DJ.print("QuBit ft1QB = wGate.apply(std1QuBit);");
		ft1QB = wGate.apply(std1QuBit);
		DJ.printF("ft1QB", ft1QB);

		DJ.printS(2, "QuantumFourierTransfrom(1-2)④", this);

		DJ._print("Code(1-2)④量子ゲートwGateが逆行列に等しいことを検証");
		iGate = wGate.innerProduct(wGate);
		DJ.printF("iGate", iGate);

		DJ.printS(2, "QuantumFourierTransfrom(1-3)", this);

		DJ._print("Code(1-3)量子フーリエ変換用ゲート（3量子ビットのWゲート）");
		DJ._print("Code(1-3)①３量子ビットのフーリエ変換用ゲートwGateを生成");
		numOfQuBit = 3;
		DJ.print("numOfQuBit = ", numOfQuBit);
		QuGate w3Gate = new QuGate("W_GATE", numOfQuBit);
		DJ.printF("w3Gate", w3Gate);
		DJ._print("・wGateの各要素に2√2を掛けて標準化します。");
		CompMat w3GateMat = w3Gate.copyGateMat();
		// 2√2 is √8, matching the eight amplitudes of three qubits in the same way that 2 matched
		// four.
		w3GateMat.product(2.0 * Math.sqrt(2.0));
		DJ.printF("w3GateMat", w3GateMat);

		DJ.printS(2, "QuantumFourierTransfrom(1-3)②", this);

		DJ._print("code(1-3)②３量子ビットを量子フーリエ変換");
		DJ._print("・３量子ビットの標準量子ビットstd0QuBitを生成します。");
		numOfQuBit = 3;
		DJ.print("numOfQuBit = ", numOfQuBit);
		QuBit std3_0QuBit = QuBit.unitQuBit(numOfQuBit, 0);
		DJ.printF("std3_0QuBit", std3_0QuBit);
		DJ._print("　標準量子ビットstd3_0QuBitを量子ゲートw3Gateに適用し、フーリエ変換します。");
		DJ.print("QuBit ft3_0QB = w3Gate.apply(std3_0QuBit);");
		QuBit ft3_0QB = w3Gate.apply(std3_0QuBit);
		DJ.printF("ft3_0QB", ft3_0QB);

		DJ.printS(2, "QuantumFourierTransfrom(1-3)③", this);

		DJ._print("Code(1-3)③３量子ビットの標準量子ビットstd1QuBitを生成");
		numOfQuBit = 3;
		DJ._print_("numOfQuBit = ", numOfQuBit);
		numOfPa = QuBit.calcNumOfProbAmp(numOfQuBit);
		DJ.print(",  numOfPa = ", numOfPa);
		// For three qubits numOfPa - 1 selects the last basis index, which is 7 if there are 8
		// amplitudes.
		QuBit std3_1QuBit = QuBit.unitQuBit(numOfQuBit, numOfPa - 1);
		DJ.printF("std3_1QuBit", std3_1QuBit);
		DJ._print("・標準量子ビットstd3_1QuBitを量子ゲート3Gateに適用し、フーリエ変換します。");
		DJ.print("QuBit ft3_1QB = w3Gate.apply(std3_1QuBit);");
		QuBit ft3_1QB = w3Gate.apply(std3_1QuBit);
		DJ.printF("ft3_1QB", ft3_1QB);

		DJ.printS(2, "QuantumFourierTransfrom(1-3)④", this);

		DJ._print("Code(1-3)④３量子ビットの逆行列");
		DJ._print("・量子ゲートwGateが逆行列に等しいことを検証します。");
		QuGate i3Gate = w3Gate.innerProduct(w3Gate);
		DJ.printF("i3Gate", i3Gate);
		DJ.printF("w3Gate", w3Gate);

		DJ.printS(2, "QuantumFourierTransfrom(1-3)⑤", this);

		DJ._print("Code(1-3)⑤３量子ビットの逆フーリエ変換");
		DJ._print("・量子ゲートw3Gateの共役転置行列w3InvGateを求めます。");
		// Undoes the three-qubit transform of the last basis state. As with one qubit, the message
		// that follows is printed unconditionally.
		QuGate w3InvGate = w3Gate.conjugate();
		DJ.printF("w3InvGate", w3InvGate);
		DJ._print("・フーリエ変換された量子ビットft3_1QBを量子ゲートw3InvGateに\n　適用し、逆フーリエ変換します。");
		QuBit w3InvQB = w3InvGate.apply(ft3_1QB);
		DJ.printF("w3InvQB", w3InvQB);
		DJ.print("　元の標準量子ビットstd3_1QuBitに戻りました。");

		// stepMode is set to true again before part (2), whether or not anything above changed it.
		stepMode = true;
		DJ.printS(3, "QuantumFourierTransfrom(2)", this);

		DJ._print("Code(2)回転量子ゲートによる量子フーリエ変換");
		DJ._print("Code(2-1)①１量子ビットの量子フーリエ変換");
		// The diagram shows a single H on QB0. A one-qubit transform has no controlled rotations,
		// so hGate alone does the work.
		DJ._print("・回転量子ゲートによる量子フーリエ変換という\n  タイトルにも拘わらず、１量子ビットの場合には\n  回転しない（０度の回転）ため、回転量子ゲートは\n  使われず、量子回路はアダマールゲート(Hゲート)\n  のみで構成されます。\n                 \n        ┌-┐    \n  QB0 ─┤H├─  \n        └-┘    ");
		DJ._print("・Hゲートを生成します。");
		DJ.printF("hGate", hGate);

		DJ.printS(2, "QuantumFourierTransfrom(2-1)②", this);

		DJ._print("Code(2-1)②１量子ビットを量子フーリエ変換");
		DJ._print("・１量子ビットの標準量子ビットe1_0QBを生成します。");
		// The same constructor name as std0QuBit is used, so e1_0QB is built the same way as that
		// one-qubit state.
		QuBit e1_0QB = new QuBit("std0QuBit");
		DJ.printF("e1_0QB", e1_0QB);
		DJ._print("・標準量子ビットe1_0QBを量子ゲートhGateに適用し、フーリエ変換します。");
		QuBit ft1_0QB = hGate.apply(e1_0QB);
		DJ.printF("ft1_0QB", ft1_0QB);

		DJ.printS(2, "QuantumFourierTransfrom(2-1)③", this);

		DJ._print("Code(2-1)③１量子ビットの標準量子ビットe1_1QBを生成");
		QuBit e1_1QB = new QuBit("std1QuBit");
		DJ.printF("e1_1QB", e1_1QB);
		DJ._print("　標準量子ビットe1_1QBを量子ゲートhGateに適用し、フーリエ変換します。");
		DJ.print("QuBit ft1_1QB = hGate.apply(e1_1QBt);");
		QuBit ft1_1QB = hGate.apply(e1_1QB);
		DJ.printF("ft1_1QB", ft1_1QB);

		DJ.printS(3, "QuantumFourierTransfrom(2-2)", this);

		DJ._print("Code(2-2)２量子ビットを量子フーリエ変換");
		DJ._print("・アダマールゲートと回転量子ゲートで、２量子ビットを量子フーリエ変換します。");
		DJ._print("・量子回路はアダマールゲート(Hゲート)と、\nコントロール回転量子ゲート（C-Rkゲート）で構成されます。\n                              \n      ┌-┐  ┌─-┐  ┌-┐   \nQB0 ─┤H├─┤ Rk├─┤I├─ \n      ├-┤  ├ | ┤  ├-┤   \nQB0 ─┤I├─┤ C ├─┤H├─ \n      └-┘  └─-┘  └-┘   ");

		DJ.printS(2, "QuantumFourierTransfrom(2-2)①", this);

		DJ._print("Code(2-2)①１量子ビットのIゲートを生成");
		// iGate now holds a one-qubit identity, replacing the products stored under this name
		// earlier.
		iGate = new QuGate("I_GATE");
		DJ.printF("iGate", iGate);
		DJ._print("　HゲートにIゲートを相互作用させ、２量子ゲートに拡張します。");
		// The operand order of interactQuGate decides which qubit gets H and which gets I. The
		// later call on iGate reverses the order so that H acts on the other qubit.
		QuGate h_iGate = hGate.interactQuGate(iGate);
		DJ.printF("h_iGate", h_iGate);

		DJ.printS(2, "QuantumFourierTransfrom(2-2)②", this);

		DJ._print("Code(2-2)②入力として２量子ビットe2_0QBを生成");
		numOfQuBit = 2;
		DJ.print("numOfQuBit = ", numOfQuBit);
		QuBit e2_0QB = QuBit.unitQuBit(numOfQuBit, 0);
		DJ.printF("e2_0QB", e2_0QB);
		DJ._print("　２量子ビットe2_0QBを量子ゲートh_iGateに適用します。");
		// The input is the all-zero two-qubit basis state, the same state that was fed to the
		// two-qubit W gate.
		QuBit hi_e20QB = h_iGate.apply(e2_0QB);
		DJ.printF("hi_e20QB", hi_e20QB);

		DJ.printS(2, "QuantumFourierTransfrom(2-2)③", this);

		DJ._print("Code(2-2)③Rk-Cゲートを生成");
		DJ.print("・Rk-Cゲートの生成では、ターゲット量子ビット、\n制御量子ビット配列、および位相パラメータkを指定します。");
		// Qubit 0 is the rotation target and qubit 1 the single control, following the C-Rk box in
		// the printed diagram.
		int numOfBits = 2, target = 0;
		DJ.print_("numOfBits = " + numOfBits + ", target = " + target);
		int[] controlArray = new int[1];
		controlArray[0] = 1;
		// In the standard QFT, Rk adds a phase of 2π/2^k to the target when the control is 1. With
		// k = 2 that phase is π/2.
		int k = 2;
		DJ.print(", controlArray", controlArray);
		DJ.print("QuGate rkCGate = QuGate.makeCRkQuGate(numOfBits, target, controlArray, _k);");
		// The printed call text names the phase argument _k; the actual call passes k = 2.
		QuGate r2cGate = QuGate.makeCRkQuGate(numOfBits, target, controlArray, k);
		DJ.printF("r2cGate", r2cGate);
		DJ._print("　量子ビットhi_e20QBを量子ゲートr2cGateに適用します。");
		QuBit r2c_hie20QB = r2cGate.apply(hi_e20QB);
		DJ.printF("r2c_hie20QB", r2c_hie20QB);

		DJ.printS(2, "QuantumFourierTransfrom(2-2)④", this);

		DJ._print("Code(2-2)④Hゲートを２量子ゲートに拡張");
		DJ._print("・IゲートにHゲートを相互作用させ、２量子ゲートに拡張します。");
		// This completes the circuit: H, then the controlled rotation, then H on the other qubit.
		QuGate i_hGate = iGate.interactQuGate(hGate);
		DJ.printF("i_hGate", i_hGate);
		DJ._print("・量子ビットr2c_hie20QBを量子ゲートi_hGateに適用します。");
		QuBit ih_hie20QB = i_hGate.apply(r2c_hie20QB);
		DJ.printF("ih_hie20QB", ih_hie20QB);
		// ft0QB was last assigned the two-qubit W-gate transform of basis state 0, so it is the
		// result this message compares ih_hie20QB against.
		DJ._print("　得られた量子ビットは、Wゲートを使用した\n　量子フーリエ変換の結果ft0QBと一致しています。");
		stepMode = true;
		DJ.printS(2, "QuantumFourierTransfrom（Ending）", this);
	}

}//class
