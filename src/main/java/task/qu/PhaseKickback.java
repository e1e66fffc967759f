/*
 * Runs a step-by-step console demonstration of phase kickback on two qubits, printing each
 * intermediate state and gate. runTask records the start time and then calls phaseKickback.
 * phaseKickback first builds the shared pieces: the basis qubits e0QB and e1QB, the ancilla qb0
 * and the two-qubit gate hIQuGate. It then reuses them in each numbered section. Sections (3) to
 * (5) pair a controlled gate with eigenvector inputs, and section (6) reuses the composite gate
 * built in section (4), so the sections must run in the order written.
 */
package task.qu;

import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.DJ;
import util.TimeStamp;

//実験目的
//　位相キックバックの量子回路による実験。

public class PhaseKickback extends Task {

	/**
	 * runTask overrides the Task entry point. It sets the inherited beginTime and stepMode fields
	 * before the demonstration starts, so they hold for the whole run.
	 */
	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
		// beginTime holds wall-clock milliseconds from System.currentTimeMillis, taken after the
		// start timestamp has been printed.
		beginTime = System.currentTimeMillis();
		this.stepMode = true;
		this.phaseKickback();
	}

	public void phaseKickback() {
		DJ._print("PhaseKickback.phaseKickback() ========================");
		DJ.print("(1)位相キックバックの量子回路");
		DJ.print("(2)位相回転ゲートの固有値と固有ベクトル");
		DJ.print("(3)ユニタリ行列にZゲートを使用");
		DJ.print("(4)ユニタリ行列にXゲートを使用");
		DJ.print("(5)ユニタリ行列にSゲートを使用");
		DJ.print("(6)非固有ベクトルの場合");
		
		DJ.printS(2,"PhaseKickback(1)",this);

		//位相キックバック回路を作成1
		DJ._print("Code(1)位相キックバックの量子回路");
		DJ.print("・位相キックバックはアダマール・ゲートHと、\n"
				+ "　ユニタリ行列Uで構成されるアルゴリズムです。");
		DJ.print("・補助量子ビットと入力量子ビットを与えると、\n"
				+ "　U行列の固有値が補助量子ビットに反映されます。");
		DJ._print("・位相キックバックの量子回路\n"
				+ "               ┌-┐  ┌-┐  ┌-┐                  \n"
				+ "qb0 = [1 0]' ─┤H├─┤C├─┤M├ ← 補助量子ビット\n"
				+ "               ├-┤  ├|┤  └-┘                  \n"
				+ "qb1 = f  ───┤I├─┤U├─      ← 入力量子ビット\n"
				+ "               └-┘  └-┘                         \n"
				+ "全量子状態  qbf0   qbf1   qbf2     ");

		//位相キックバックの量子回路の実行に必要な、量子ビットと量子回路を準備します。
		DJ._print("・位相キックバックの量子回路の実行に必要な　量子ビットと量子回路を準備します。");
		DJ.printS(1,"PhaseKickback(1-1)",this);
		DJ._print("Code(1-1)標準量子ビットe0QBとe1QBを生成");
		// The two basis qubits serve as reference inputs for the rest of the method. Later
		// sections build their input qubits from them, either with new QuBit(...) or by applying H
		// to them.
		QuBit e0QB = new QuBit("std0QuBit");
		QuBit e1QB = new QuBit("std1QuBit");
		DJ.printF("e0QB",e0QB);
		DJ.printF("e1QB",e1QB);
		
		DJ.printS(1,"PhaseKickback(1-2)",this);
		DJ.print("Code(1-2)補助量子ビットを生成");
		DJ._print("・標準量子ビットe0QBを、補助量子ビットqb0にコピーします。");
		// qb0 is the ancilla for every circuit below. It is only passed to interactQuBit and is
		// never reassigned, so every section starts from the same ancilla variable.
		QuBit qb0 = new QuBit(e0QB);
		DJ.printF("qb0",qb0);

		DJ.print("・Iゲート（恒等ゲート）を生成します。");
		QuGate iGate = new QuGate("I_GATE");
		DJ.printF("iGate",iGate);

		DJ.printS(1,"PhaseKickback(1-3)",this);
		DJ.print("Code(1-3)Hゲート（Hadamardゲート）を生成");
		QuGate hQuGate = new QuGate("H_GATE");
		DJ.printF("hQuGate",hQuGate);

		DJ._print("Code(1-4)HIゲートを生成");
		DJ.print("・HゲートとIゲートを相互作用させ、２量子ゲート(H ⊗ I)を生成します。");
		QuGate hIQuGate = hQuGate.interactQuGate(iGate);
		DJ.printF("hIQuGate",hIQuGate);

		stepMode = true;
		//(2)位相回転ゲートの固有値と固有ベクトルを生成します。
		DJ.printS(2,"PhaseKickback(2)",this);
		DJ.print("Code(2)位相回転ゲートの固有値と固有ベクトル");
		DJ._print("Code(2-1)①Zゲートを生成");
		DJ.print("・Zゲートを通常の生成子で生成します。");
		QuGate zQuGate = new QuGate("Z_GATE");
		DJ.printF("zQuGate",zQuGate);
		DJ.print("・Zゲートの固有値はv0=+1とv1=-1で、\n"
				+ "  固有ベクトルはf0=[1 0]'とf1=[0 1]'です。");
		
		DJ._print("・固有値と固有ベクトルは次式を満たします。\n"
				+ "  Z f = v f");
		
		DJ.printS(1,"PhaseKickback(2-1)②",this);
		DJ._print("Code(2-1)②Zゲートの固有値と固有ベクトルを確認");
		DJ._print("・固有ベクトルf0をZゲートに適用します。\n"
				+ "  Z f0 = Z e0 = +1 [1 0]' = v0 f0");
		// Applying Z to the basis vectors checks Z f = v f numerically. e0 comes back unchanged
		// (v0 = +1), and e1 comes back with its amplitude negated (v1 = -1).
		QuBit z_e0QB = zQuGate.apply(e0QB);
		DJ.printF("z_e0QB",z_e0QB);
		DJ.print("・固有ベクトルと固有値の関係を満たしています。");
		
		DJ._print("・固有ベクトルf1をZゲートに適用します。\n"
				+ "  Z f1 = Z e1 = -1 [0 1]' = v1 f1");
		QuBit z_e1QB = zQuGate.apply(e1QB);
		DJ.printF("z_e1QB",z_e1QB);
		DJ.print("・固有ベクトルと固有値の関係を満たしています。");

		DJ.printS(1,"PhaseKickback(2-1)③",this);
		DJ._print("Code(2-1)③Zゲートを位相回転ゲートで生成");
		DJ.print("・R0ゲート(Rkゲートのk=0の場合)を生成します。");
		int k = 0;
		DJ.print_("k = ",k);
		// The code relies on RK_GATE with k = 0 giving the same matrix as zQuGate, because r0Gate,
		// not zQuGate, supplies the matrix for the controlled gate in (2-2).
		QuGate r0Gate = new QuGate("RK_GATE",k);
		DJ.printF(",  r0Gate = zQuGate",r0Gate);
		DJ.print("・Zゲートはk=0のRkゲートR0と同じです。\n"
				+ "  Zゲートの固有値はv0=+1とv1=-1で、\n"
				+ "  固有ベクトルはf0=[1 0]'とf1=[0 1]'です。");
		
		DJ.printS(1,"PhaseKickback(2-2)",this);
		DJ.print("Code(2-2)コントロール・ユニタリ・ゲートC-Uを生成");		
		DJ.print("　ユニタリ行列UとしてR0=Z行列を使います。");		
		// The controlled gate starts from a bare QuGate holding only the single-qubit matrix. With
		// numOfBits = 2, target = 1 and controlArray = {0}, qubit 0 is the control and the matrix
		// acts on qubit 1 only in the [0 1]' branch of qubit 0. The same four-step pattern is
		// repeated for X in (4-3) and for S in (5-3).
		QuGate targetGate = new QuGate();
		targetGate.setGateMat(r0Gate.copyGateMat());
		int numOfBits = 2;
		int target = 1;
		int[] controlArray = new int[1];
		controlArray[0] = 0;
		DJ.print_("targetGate = R0-Gate"
				+ "numOfBits = "+numOfBits+", target = "+target+", controlArray"
				, controlArray);	
		DJ.print("QuGate cR0Gate = new QuGate(targetGate, numOfBits, target, controlArray);");		
		QuGate cR0Gate = new QuGate(targetGate, numOfBits, target, controlArray);
		DJ.printF("cR0Gate",cR0Gate);

		stepMode = true;
		//(3)ユニタリ行列にZゲートを使用します。
		DJ.printS(2,"PhaseKickback(3)",this);
		DJ.print("Code(3)ユニタリ行列にZゲートを使用");
		DJ._print("Code(3-1)①入力量子ビットに固有ベクトルを使用");
		DJ.print("  入力量子ビットfに固有ベクトルf0=[1 0]'を使用し、\n"
				+ "  補助量子ビットqb0に入力量子ビットfを相互作用させ、\n"
				+ "　２量子ビットの量子ビット状態qbf0を生成します。");
		QuBit f0QB = new QuBit(e0QB);
		QuBit qbf0 = qb0.interactQuBit(f0QB);
		DJ.printF("qbf0",qbf0);
		
		DJ._print("・量子ビット状態qbf0を量子ゲートhiQuGateに適用します。");
		DJ.print("QuBit qbf1 = hiQuGate.apply(qbf0);");
		// Section (3) applies the two stages separately, first hIQuGate and then cR0Gate, so the
		// intermediate state qbf1 can be printed. Sections (4) and (5) instead merge the two
		// stages into a single gate.
		QuBit qbf1 = hIQuGate.apply(qbf0);
		DJ.printF("qbf1",qbf1);

		DJ.printS(1,"PhaseKickback(3-1)②",this);
		DJ._print("Code(3-1)②量子ビット状態をユニタリ量子ゲートに適用");
		DJ._print("  量子ビット状態qbf1を量子ゲートcR0Gateに適用します。");
		DJ.print("QuBit qbf2 = cR0Gate.apply(qbf1);");
		// Worked example: qbf1 = (1/√2)([1 0]' + [0 1]') ⊗ [1 0]'. The controlled Z acts only on
		// the [0 1]' ancilla term, and Z leaves [1 0]' unchanged, so qbf2 equals qbf1 and the
		// kicked-back phase is +1.
		QuBit qbf2 = cR0Gate.apply(qbf1);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf0=[1 0]'ですので、\n"
				+ "  補助量子ビットには固有値v0=+1が位相キックバックされます。");
		
		DJ._print("・量子ビットごとの遷移確率を収集します。");
		// For the ancilla, both outcomes come out at 0.5 because each amplitude has magnitude
		// 1/√2. A phase of +1 or -1 does not change these numbers.
		double[][] result = qbf2.getTransProb();
		DJ.printF("result",result);		
		DJ.print("・[1 0]'と[0 1]'への遷移確率は共に0.5になります。");

		DJ.printS(1,"PhaseKickback(3-2)①",this);
		DJ._print("Code(3-2)①入力量子ビットに固有ベクトルを使用");
		DJ.print("・入力量子ビットfに固有ベクトルはf1=[0 1]'を使用し、\n"
				+ "  補助量子ビットqb0に入力量子ビットfを相互作用させ、\n"
				+ "  ２量子ビットの量子ビット状態qbf0を生成します。");
		QuBit f1QB = new QuBit(e1QB);
		qbf0 = qb0.interactQuBit(f1QB);
		DJ.printF("qbf0",qbf0);
		
		DJ._print("・量子ビット状態qbf0を量子ゲートhiQuGateに適用します。");
		DJ.print("QuBit qbf1 = hiQuGate.apply(qbf0);");
		qbf1 = hIQuGate.apply(qbf0);
		DJ.printF("qbf1",qbf1);

		DJ.printS(1,"PhaseKickback(3-2)②",this);
		DJ._print("Code(3-2)②量子ビット状態をユニタリ量子ゲートに適用");
		DJ.print("  量子ビット状態qbf1を量子ゲートcRk0Gateに適用します。");
		// With input [0 1]', the control branch is multiplied by -1, giving the ancilla (1/√2)([1
		// 0]' - [0 1]'). The squared magnitudes are still 1/2 each, so result matches the f0 case
		// and the sign shows only in the printed qbf2.
		qbf2 = cR0Gate.apply(qbf1);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf1=[0 1]'の場合には"
				+ "  補助量子ビットには固有値v1=-1が  位相キックバックされます。");
		
		DJ._print("・量子ビットごとの遷移確率を収集します。");
		result = qbf2.getTransProb();
		DJ.printF("result",result);		
		DJ.print("・遷移確率は正の値なので確率は同じになります。");

		stepMode = true;
		//(4)ユニタリ行列にXゲートを使用します。
		DJ.printS(2,"PhaseKickback(4)",this);
		DJ.print("Code(4)ユニタリ行列にXゲートを使用");
		DJ._print("・位相キックバックの量子回路\n"
				+ "               ┌-┐  ┌-┐  ┌-┐                  \n"
				+ "qb0 = [1 0]' ─┤H├─┤C├─┤M├ ← 補助量子ビット\n"
				+ "               ├-┤  ├|┤  └-┘                  \n"
				+ "qb1 = f  ───┤I├─┤X├─      ← 入力量子ビット\n"
				+ "               └-┘  └-┘                         \n"
				+ "全量子状態  qbf0   qbf1   qbf2     ");

		DJ._print("・Xゲートを生成");
		QuGate xQuGate = new QuGate("X_GATE");
		DJ.printF("xQuGate",xQuGate);

		DJ.printS(1,"PhaseKickback(4-1)",this);
		DJ._print("Code(4-1)Xゲートの固有値と固有ベクトル");
		DJ.print("・Xゲートの固有値はv0=+1とv1=-1で、固有ベクトルは\n"
				+ "  f0=(1/√(2))[1 +1]'とf1=(1/√(2))[1 -1]'です。");

		DJ._print("・固有ベクトルf0とf1を生成します。");
		// The X eigenvectors are made by applying H to the basis qubits. H e0 = (1/√2)[1 1]'
		// belongs to v0 = +1, and H e1 = (1/√2)[1 -1]' belongs to v1 = -1. f0QB and f1QB are
		// reassigned here and replaced again in section (5).
		f0QB = hQuGate.apply(e0QB);
		DJ.printF("f0QB", f0QB);
		f1QB = hQuGate.apply(e1QB);
		DJ.printF("f1QB", f1QB);

		DJ.printS(1,"PhaseKickback(4-2)",this);
		DJ._print("Code(4-2)固有値と固有ベクトルを確認");
		DJ.print("・Xゲートに固有ベクトルf0を適用します。\n"
				+ "  X f0 = X (1/√(2))[1 +1]'="
				+ "  (1/√(2))[1 +1]'= v0 f0");
		QuBit x_f0QB = xQuGate.apply(f0QB);
		DJ.printF("x_f0QB",x_f0QB);
		DJ.print("・固有値v0と固有ベクトルf0の関係を満たしています。");

		DJ._print("・Xゲートに固有ベクトルf1を適用します。\n"
				+ "  X f1 = X (1/√(2))[1 -1]'="
				+ " -(1/√(2))[1 -1]'= v1 f1");
		QuBit x_f1QB = xQuGate.apply(f1QB);
		DJ.printF("x_f1QB",x_f1QB);
		DJ.print("・固有値v1と固有ベクトルf1の関係を満たしています。");
		
		DJ.printS(1,"PhaseKickback(4-3)",this);
		DJ.print("Code(4-3)コントロールNotゲートを生成");
		targetGate = new QuGate();
		targetGate.setGateMat(xQuGate.copyGateMat());
		numOfBits = 2;
		target = 1;
		controlArray = new int[1];
		controlArray[0] = 0;
		DJ.print("targetGate = X-Gate, numOfBits = "
		+ numOfBits+", target = "+target+", controlArray",controlArray);
		DJ.print("QuGate cxQuGate = new QuGate(targetGate, numOfBits, "
				+ "target, controlArray);");		
		QuGate cxQuGate = new QuGate(targetGate, numOfBits, target, controlArray);
		DJ.printF("cxQuGate",cxQuGate);
		
		DJ.printS(1,"PhaseKickback(4-4)",this);
		DJ.print("Code(4-4)HIゲートとC-Xゲートを合成");
		// innerProduct merges the controlled-X gate with hIQuGate into cXhIGate, so one apply to
		// qbf0 replaces the two applies of section (3). cXhIGate is also kept for section (6).
		QuGate cXhIGate = cxQuGate.innerProduct(hIQuGate);
		DJ.printF("cXhIGate",cXhIGate);
		
		DJ.printS(1,"PhaseKickback(4-5)①",this);
		DJ._print("Code(4-5)①入力量子ビットに固有ベクトルf0を使用");
		DJ.print("・補助量子ビットqb0に入力量子ビットf0を相互作用させ、\n"
				+ "  ２量子ビットの量子ビット状態qbf0を生成します。");
		qbf0 = qb0.interactQuBit(f0QB);
		DJ.printF("qbf0",qbf0);
		
		DJ.print("・量子ビット状態qbf0を合成ゲートcXhIGateに適用します。");
		qbf2 = cXhIGate.apply(qbf0);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf0=[1 0]'の場合は\n"
				+ "  補助量子ビットに固有値v0=+1が位相キックバックされます。");
		
		DJ.printS(1,"PhaseKickback(4-5)②",this);
		DJ._print("Code(4-5)②入力量子ビットに固有ベクトルf1を使用");
		DJ.print("  補助量子ビットqb0に入力量子ビットf1を相互作用させ、\n"
				+ "　２量子ビットの量子ビット状態qbf0を生成します。");
		qbf0 = qb0.interactQuBit(f1QB);
		DJ.printF("qbf0",qbf0);
		
		DJ.print("・量子ビット状態qbf0を合成ゲートcXhIGateに適用します。");
		// Worked example with f1 = (1/√2)[1 -1]': X turns f1 into -f1, so the control branch picks
		// up -1. The ancilla ends as (1/√2)([1 0]' - [0 1]'), the same ancilla state as the Z case
		// with input [0 1]'.
		qbf2 = cXhIGate.apply(qbf0);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf1=[0 1]'の場合は\n"
				+ "  補助量子ビットに固有値v1=-1が位相キックバックされます。");
		
		stepMode = true;
		//(5)ユニタリ行列にSゲートを使用します。
		DJ.printS(2,"PhaseKickback(5)",this);
		DJ.print("Code(5)ユニタリ行列にSゲートを使用");
		DJ._print("・位相キックバックの量子回路\n"
				+ "               ┌-┐  ┌-┐  ┌-┐                  \n"
				+ "qb0 = [1 0]' ─┤H├─┤C├─┤M├ ← 補助量子ビット\n"
				+ "               ├-┤  ├|┤  └-┘                  \n"
				+ "qb1 = f  ───┤I├─┤S├─      ← 入力量子ビット\n"
				+ "               └-┘  └-┘                         \n"
				+ "全量子状態  qbf0   qbf1   qbf2     ");

		DJ._print("Code(5-1)Sゲートを生成");
		DJ.print("・SゲートはR1ゲート(Rkゲートのk=1の場合)で生成します。");
		k = 1;
		DJ.print_("k = ",k);
		// k = 1 now selects the gate treated as S. Its eigenvalue +i on [0 1]' differs from Z's
		// -1, so the kicked-back phase is a quarter turn rather than a sign flip.
		QuGate sQuGate = new QuGate("RK_GATE",k);
		DJ.printF(", sQuGate=r1Gate", sQuGate);
		DJ.print("・Sゲート（R1ゲート）の固有値は v0=+1 と v1=+i で、\n"
				+ "　固有ベクトルは"
					 + " f0=[1 0]' と f1=[0 1]'です。");
		
		DJ.printS(1,"PhaseKickback(5-2)",this);
		DJ._print("Code(5-2)固有値と固有ベクトルを確認");
		DJ.print("・Sゲートに固有ベクトルf0を適用します。\n"
				+ "  S f0 = S [1 0]'= +1 [1 0]'= v0 f0");
		// f0QB and f1QB are rebuilt from the basis qubits because section (4) left them holding
		// the H-transformed X eigenvectors, which are not the S eigenvectors used here.
		f0QB = new QuBit(e0QB);
		QuBit s_f0QB = sQuGate.apply(f0QB);
		DJ.printF("s_f0QB",s_f0QB);
		DJ.print("・固有値v0と固有ベクトルf0の関係を満たしています。");

		DJ._print("・Sゲートに固有ベクトルf1を適用します。\n"
				+ "  S f1 = S [0 1]'= +i [0 1]'= v1 f1");
		f1QB = new QuBit(e1QB);
		QuBit s_f1QB = sQuGate.apply(f1QB);
		DJ.printF("s_f1QB",s_f1QB);
		DJ.print("・固有値v1と固有ベクトルf1の関係を満たしています。");
		
		DJ.printS(1,"PhaseKickback(5-3)",this);
		DJ.print("Code(5-3)コントロールSゲートC-Sを生成");
		DJ._print("・ユニタリ行列UとしてSゲートを使います。");
		targetGate = new QuGate();
		targetGate.setGateMat(sQuGate.copyGateMat());
		numOfBits = 2;
		target = 1;
		controlArray = new int[1];
		controlArray[0] = 0;
		DJ.print("targetGate = S_Gate, numOfBits = "
				+ numOfBits+", target = "+target+", controlArray"
				, controlArray);	
		DJ.print("QuGate csGate = new QuGate(targetGate, numOfBits, target, controlArray);");		
		QuGate csQuGate = new QuGate(targetGate, numOfBits, target, controlArray);
		DJ.printF("csQuGate",csQuGate);
		
		DJ.printS(1,"PhaseKickback(5-4)",this);
		DJ.print("Code(5-4)HIゲートとC-Sゲートを合成");
		QuGate cShIGate = csQuGate.innerProduct(hIQuGate);
		DJ.printF("cShIGate",cShIGate);
		
		DJ.printS(1,"PhaseKickback(5-5)①",this);
		DJ._print("Code(5-5)①入力量子ビットに固有ベクトルf0を使用");
		DJ.print("・補助量子ビットqb0に入力量子ビットf0を相互作用させ、\n"
				+ "  ２量子ビットの量子ビット状態qbf0を生成します。");
		qbf0 = qb0.interactQuBit(f0QB);
		DJ.printF("qbf0",qbf0);
		
		DJ.print("・量子ビット状態qbf0を合成ゲートcShIGateに適用します。");
		qbf2 = cShIGate.apply(qbf0);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf0=[1 0]'の場合は\n"
				+ "  補助量子ビットに固有値v0=+1が位相キックバックされます。");	
	
		DJ.printS(1,"PhaseKickback(5-5)②",this);
		DJ._print("Code(5-5)②入力量子ビットに固有ベクトルf1を使用");
		DJ.print("・補助量子ビットqb0に入力量子ビットf1を相互作用させ、\n"
				+ "  ２量子ビットの量子ビット状態qbf0を生成します。");
		qbf0 = qb0.interactQuBit(f1QB);
		DJ.printF("qbf0",qbf0);
		
		DJ.print("・量子ビット状態qbf0を合成ゲートcShIGateに適用します。");
		// Worked example with f1 = [0 1]': the control branch is multiplied by +i, giving the
		// ancilla (1/√2)([1 0]' + i[0 1]'). Only the relative phase changes; the magnitudes stay
		// 1/√2.
		qbf2 = cShIGate.apply(qbf0);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが固有ベクトルf0=[0 1]'の場合は\n"
				+ "  補助量子ビットに固有値v1=+iが位相キックバックされます。");		

		stepMode = true;
		//(6)非固有ベクトルの場合を考察します。
		//入力量子ビットfが非固有ベクトルの場合は、
		//どんな処理が実行されるのでしょうか。
		DJ.printS(2,"PhaseKickback(6)",this);
		DJ.print("Code(6)非固有ベクトルの場合");	
		DJ.print("・入力量子ビットfに非固有ベクトルを使い、\n"
				+ "  位相キックバックを調べます。");
		
		DJ._print("Code(6-1)入力量子ビットf0を角度θ=π/6で設定");
		double theta = Math.PI/6;
		// theta = π/6 is used to build an input that is not an eigenvector of X. For such an f,
		// cXhIGate yields (1/√2)([1 0]'⊗f + [0 1]'⊗Xf). Because Xf is not ±f, this state cannot be
		// split into an ancilla state times f, so no single eigenvalue lands on the ancilla.
		f0QB = QuBit.rotateRadianQuBit(theta);
		DJ.printF("f0QB", f0QB);

		DJ.print("・補助量子ビットqb0に入力量子ビットf0を\n"
				+ "  相互作用させ、２量子ビットqbf0を生成します。");
		qbf0 = qb0.interactQuBit(f0QB);
		DJ.printF("qbf0",qbf0);
		
		DJ.printS(1,"PhaseKickback(6-2)",this);
		DJ.print("Code(6-2)量子ビット状態qbf0を合成ゲートcXhIGateに適用");
		// This reuses cXhIGate from section (4), so section (6) depends on section (4) having run
		// first in this method.
		qbf2 = cXhIGate.apply(qbf0);
		DJ.printF("qbf2",qbf2);
		
		DJ.print("・入力量子ビットが非固有ベクトルf0=[√(3/2)  1/2]'の\n"
				+ "  場合は、補助量子ビットに(1/√2)が位相キックバックされます。");
		
		DJ._print("##### PhaseKickbackの処理を終了します　#####");
	}
}
