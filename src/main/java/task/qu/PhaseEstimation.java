/*
 * Builds and runs a quantum phase estimation demo. It assembles Hadamard layers, controlled powers
 * of a unitary made from Rk gates, and an inverse quantum Fourier transform, then pushes basis
 * states through them and reads out the probabilities. runTask sets the inherited timing and step
 * fields and calls phaseEstimation, which does all the work in one straight pass. Gates built
 * early (H, I, S and T) are reused as building blocks for later, wider gates, so each must be
 * built before it is used. Two runs are done: one with three qubits (two ancilla, one input) and
 * one with five (three ancilla, two input), each looping over several input basis states.
 */
package task.qu;

import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.DJ;
import util.TimeStamp;

/**
 * Task subclass with no fields of its own; beginTime and stepMode come from Task.
 */
public class PhaseEstimation extends Task {

  /**
   * Entry point: records the start time in beginTime, turns stepMode on, then runs the whole
   * demonstration.
   */
  @Override
  public void runTask() {
    //  タスク開始時刻と開始時刻をセットする
    DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
    beginTime = System.currentTimeMillis();
    stepMode = true;
    phaseEstimation();
  } //  runTask()


  /**
   * Runs sections (1) to (6) in order, and later sections depend on gates built in earlier ones,
   * so they cannot be reordered freely. Every gate applied to a state must have the same qubit
   * count as that state: three in section (5), five in section (6).
   */
  public void phaseEstimation() {

    DJ._print("PhaseEstimation.phaseEstimation() ========================");
    DJ.print("(1)量子位相推定の量子回路");
    DJ.print("(2)アダマール・ゲート");
    DJ.print("(3)コントロール・ユニタリ・ゲート");
    DJ.print("(4)逆量子フーリエ変換");
    DJ.print("(5)量子位相推定を実行：３量子ビット");
    DJ.print("(6)量子位相推定を実行：５量子ビット");

    //  [1] 量子位相推定の量子回路
    DJ.printS(2, "PhaseEstimation(1)", this);
    DJ._print("Code(1)量子位相推定の量子回路");
    DJ.print("・ユニタリ行列Uの固有値（位相）を推定します。");
    DJ.print("・アダマール・ゲートHとユニタリ行列U、逆量子フーリエ変換QFT'で構成されます。");
    DJ._print("・量子位相推定の量子回路、m:入力量子ビット数、n:補助量子ビット数"
    + "  \n" 
      + " qb0     ┌-┐┌-─┐  ┌-───┐┌─┐┌-┐                     \n"
    +"  =[1 0]'┤H├┤ I ├…┤   C   ├┤Q'├┤M├ ←補助量子ビット0   \n"
    +"     :   │:││ : │  │   |   ││F ││:│     r0              \n"
    +" qbn-1   │:││ : │  │   |   ││T ││:│      :              \n"
    +"  =[1 0]'┤H├┤ C ├…┤   |   ├┤  ├┤M├ ←補助量子ビットn-1 \n"
    +"         ├-┤├ | ┤  ├─ | ─┤└─┘└-┘     rn-1            \n"
    +" f0QB──┤I├┤ | ├…┤   |   ├─────  ←入力量子ビット0   \n"
    +"  :      │:││U^1│  │ U^k+1 │                 :              \n"
    +" fkQB──┤I├┤   ├…┤k=2^m-1├─────  ←入力量子ビットn   \n"
    + " k=2^m-1 └-┘└-─┘  └-───┘                                \n"
    +"       qbf  qbf0   qbf1         qbfn  qbfn+1  ←全量子状態        ");

    //  [2] アダマール・ゲート(Hadamardゲート)を生成
    //  Hadamardゲート : H = 1/√2[1 1 ; 1 -1]
    DJ.printS(1, "PhaseEstimation(2)", this);
    DJ.print("Code(2)アダマール・ゲート");
    DJ._print("Code(2-1)Hゲート（Hadamardゲート）を生成");
    // H is the one-qubit building block for every Hadamard layer below, since hhGate, hhiGate and
    // hhhGate all derive from it.
    QuGate hQuGate = new QuGate("H_GATE");
    DJ.printF( "hQuGate", hQuGate );

    //  [3] 恒等ゲート：Iゲートを生成
    DJ.print("・Iゲート（恒等ゲート）を生成します。");
    // The one-qubit identity pads the Hadamard layers and the inverse transform so the input
    // qubits pass through unchanged.
    QuGate iQuGate = new QuGate("I_GATE");
    DJ.printF( "iQuGate", iQuGate );

    //  [4] HHIゲートを生成
    DJ.printS(1, "PhaseEstimation(2-2)", this);
    DJ.print("Code(2-2)HHIゲートを生成");
    DJ.print("・HHゲート(H⊗H)を生成します。");
    // interactQuGate combines two gates into a wider one, written in the code's text as the tensor
    // product H⊗H; the receiver's qubits come first.
    QuGate hhGate = hQuGate.interactQuGate(hQuGate);
    DJ.printF( "hhGate", hhGate );
    DJ.print("・HHIゲート(H⊗H⊗I)を生成します。");
    QuGate hhiGate = hhGate.interactQuGate(iQuGate);
    DJ.printF( "hhiGate", hhiGate );

    //  [5] 入力量子ビットの量子ゲート：S,T
    stepMode = true;
    DJ.printS(2, "PhaseEstimation(3)", this);
    DJ.print("Code(3)コントロール・ユニタリ・ゲート");
    DJ.print("　Sゲートを生成し、コントロールSゲートC-Sにします。\n"
      +"　Tゲートを生成し、コントロールTゲートC-Tにします。");

    DJ._print("Code(3-1)Sゲート（R1）をRk行列k=1で生成");
    DJ._print("　固有値v=1,i、固有ベクトル|f>=[1 0]',[0 1]'です。");
    // The Rk gate is selected by k; per the printed text, k=1 gives the S gate and k=2 below gives
    // the T gate.
    int k = 1;
    DJ.print_("k = ", k);
    QuGate sQuGate = new QuGate("RK_GATE", k);
    DJ.printF( ",  sQuGate = r1Gate", sQuGate );

    DJ.printS(1, "PhaseEstimation(3-1)", this);
    DJ._print("Code(3-2)コントロールSゲートC-Sを生成");
    QuGate targetGate = new QuGate();
    targetGate.setGateMat( sQuGate.copyGateMat() );
    // Two-qubit controlled S with control qubit 0 and target qubit 1; the same target/control
    // pattern is reused later with larger numOfBits.
    int numOfBits = 2, target = 1; int[] controlArray = {0};
    DJ.print_("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray);
    DJ.print("QuGate cSGate = new QuGate(\ntargetGate, numOfBits, target, controlArray);");
    QuGate cSGate = new QuGate(targetGate, numOfBits, target, controlArray);
    DJ.printF( "cSGate", cSGate );

    //  Tゲートを生成：８回適用すると回転が一巡する。
    DJ.printS(1, "PhaseEstimation(3-3)", this);
    DJ._print("Code(3-3)Tゲート(R2)をRk行列k=2で生成");
    k = 2;
    DJ.print_("k = ", k);
    QuGate tQuGate = new QuGate("RK_GATE", k);
    DJ.printF( ",  tQuGate = r2Gate", tQuGate );

    DJ._print("Code(3-4)コントロールTゲートC-Tを生成");
    // A new targetGate object is made before setGateMat, so loading the T matrix does not modify
    // the object used to build cSGate.
    targetGate = new QuGate();
    targetGate.setGateMat( tQuGate.copyGateMat() );
    numOfBits = 2; target = 1; controlArray = new int[]  {0};
    DJ.print("targetGate = T-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray);
    QuGate cTGate = new QuGate(targetGate, numOfBits, target, controlArray);
    DJ.printF( "cTGate", cTGate );

    //  [7]逆量子フーリエ変換（W2InvGate）を生成
    stepMode = true;
    DJ.printS(2, "PhaseEstimation(4)", this);
    DJ.print("Code(4)逆量子フーリエ変換");
    DJ.print("  量子フーリエ変換Wを２量子ビットで生成し、共役転置により逆行列にします。\n"
          +"  １量子ビットの単位ゲートと相互作用させ、３量子ビットにします。");
    DJ._print("(4-1)２量子ビットのフーリエ変換を生成");
    int numOfQuBit = 2;
    DJ.print("numOfQuBit = ", numOfQuBit);
    DJ.print("QuGate w2Gate = new QuGate(QuGate.W_GATE, numOfQuBit);");
    // Two-qubit Fourier transform matrix, sized to the two ancilla qubits of the three-qubit run.
    QuGate w2Gate = new QuGate("W_GATE", numOfQuBit);
    DJ.printF( "w2Gate", w2Gate );

    DJ.printS(1, "PhaseEstimation(4-2)", this);
    DJ.print("(4-2)逆量子フーリエ変換を算出");
    DJ.print("・フーリエ変換w2Gateを逆行列にします。");
    // conjugate gives the conjugate transpose, which for the unitary Fourier matrix is its
    // inverse.
    QuGate w2InvGate = w2Gate.conjugate();
    DJ.printF( "w2InvGate", w2InvGate );

    DJ.printS(1, "PhaseEstimation(4-3)", this);
    DJ.print("(4-3)逆量子フーリエ変換QFT'を生成");
    DJ.print("・逆行列w2InvGateとIゲートを相互作用させ、３量子ゲートを生成します。");
    DJ.print("  w2Inv_I = w2InvGate⊗I");
    DJ.print("  QuGate w2InvIGate = w2InvGate.interactQuGate(iQuGate)");
    QuGate w2InvIGate = w2InvGate.interactQuGate(iQuGate);
    DJ.printF( "w2InvIGate", w2InvIGate );


    //  [9]量子位相推定実行：３量子ビット
    stepMode = true;
    DJ.printS(2, "PhaseEstimation(5)", this);
    DJ.print("Code(5)量子位相推定を実行：３量子ビット");
    DJ._print("・例題の実装では、補助量子ビットを２個、入力量子ビットを１個として、\n　全体で３量子ビットの量子回路を構成します。");
    DJ._print("・１量子ビットのユニタリ行列は、Sゲートを使用します。");
    DJ._print("・量子位相推定の量子回路、入力量子ビット数:1、補助量子ビット数:2 \n"
     + " qb0     ┌-┐┌-─┐  ┌-─┐┌─┐┌-┐                       \n"
   +"  =[1 0]'┤H├┤ I ├…┤ C ├┤Q'├┤M├ ←補助量子ビット0：r0 \n"
   +" qbn-1   ├-┤│ | │  │ | ││F ││ │                       \n"
   +"  =[1 0]'┤H├┤ C ├…┤ I ├┤T ├┤M├ ←補助量子ビット1：r1 \n"
   +"         ├-┤├ | ┤  ├ | ┤└─┘└-┘                       \n"
   +" qb=f──┤I├┤U^1├…┤U^2│            ←入力量子ビット0     \n"
   +"         └-┘└-─┘  └-─┘                                  \n"
   + "       qbf  qbf0    qbf1     qbfn  qbfn+1 ←全量子状態          "
    );

    //  [1]コントロールSゲートICS
    DJ.printS(1, "PhaseEstimation(5-1)", this);
    DJ.print("Code(5-1)コントロールSゲートICSを生成");
    DJ.print("・コントロールSゲートICSを３量子ビットで生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat( sQuGate.copyGateMat() );
    // Control qubit 1 (ancilla r1) and target qubit 2 (the input); applied once, this is the
    // controlled U^1 stage.
    numOfBits = 3; target = 2; controlArray = new int[]{1};
    DJ.print("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray);
    DJ.print("QuGate icSGate = new QuGate(targetGate, numOfBits, target, controlArray);");
    QuGate icSGate = new QuGate(targetGate, numOfBits, target, controlArray);
    DJ.printF( "icSGate", icSGate );

    DJ.printS(1, "PhaseEstimation(5-2)", this);
    DJ.print("Code(5-2)コントロールSゲートCISを生成");
    DJ.print("・コントロールSゲートCISを３量子ビットで生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat( sQuGate.copyGateMat() );
    // Control qubit 0 (ancilla r0) with the same target; the run loop applies it twice to form
    // controlled U^2, so the higher-order ancilla carries the larger power.
    numOfBits = 3; target = 2; controlArray = new int[]{0};
    DJ.print("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target+
                           ", controlArray", controlArray);
    DJ.print("QuGate ciSGate = new QuGate(\ntargetGate, numOfBits, target, controlArray);");
    QuGate ciSGate = new QuGate(targetGate, numOfBits, target, controlArray);
    DJ.printF( "ciSGate", ciSGate );

    //  量子位相推定を繰り返す
    DJ.printS(1, "PhaseEstimation(5-3)", this);
    DJ.print("Code(5-3)量子位相推定を実行");
    DJ.print("・入力量子ビットの量子状態を実行毎に変化させます。");

    //  paIdの値を変えて量子位相推定を実行
    numOfQuBit = 3;
    DJ.print("QuBit qbf0 = QuBit.unitQuBit(numOfQuBit, paId);");
    DJ.print("numOfQuBit = "+numOfQuBit);
    DJ.print("");
    // Two runs, paId 0 and 1, each starting from a different three-qubit basis state chosen by
    // paId.
    for(int pa=0; pa < 2; pa++) {

      int paId = 0 +pa;
      DJ._print_("paId = ", paId);
          // unitQuBit builds the basis state of numOfQuBit qubits indexed by paId; numOfQuBit was
          // set to 3 just above to match the three-qubit gates.
          QuBit qbf0 = QuBit.unitQuBit( numOfQuBit, paId);
          DJ.printF( ",  qbf0", qbf0);
         
          DJ.print("①入力量子ビットqbf0を量子ゲートhhiGateに適用します。");
          DJ.print("QuBit qbf1 = hhiGate.apply(qbf0);");
          // Step order follows the printed diagram: Hadamard layer, controlled U^1, controlled
          // U^2, inverse transform, then readout.
          QuBit qbf1 = hhiGate.apply(qbf0);
          DJ.printF("qbf1", qbf1);

          DJ.print("②量子ビットqbf1を量子ゲートicSGateに１回適用します。");
          // Controlled U^1: qubit 1 decides whether S acts on the input qubit.
          QuBit oprandQB = icSGate.apply(qbf1);
          DJ.printF("qbf2", oprandQB);
          
          DJ.print("③量子ビットqbf2を量子ゲートciSGateに２回適用します。");
          // Two applications of controlled S equal controlled S^2, which realises U^2 without
          // building a squared matrix.
          for(int i=0; i<2; i++) //  U^2 として２回適用する
              oprandQB = ciSGate.apply(oprandQB);
          DJ.printF("qbfn", oprandQB);
          
          DJ.print("④量子ビットqbfnを逆量子フーリエ変換w2InvIGateに適用します。");
          // The inverse transform acts on the ancillas only after all controlled stages, so the
          // phases they picked up map to basis amplitudes.
          oprandQB = w2InvIGate.apply(oprandQB);
          DJ.printF("qbfn+1", oprandQB);
                      
          DJ.print("⑤３量子ビットqbfn+1の遷移確率を求めます。");
          // result holds the probabilities from getTransProb for the final three-qubit state; it
          // is printed and then replaced on the next run.
          double[][] result = oprandQB.getTransProb();
          DJ.printF("result", result);

    } //  for()_paId

    DJ._print("・３量子ビット量子位相推定の実行完了");

    //  [10]量子位相推定実行：５量子ビット
    stepMode = true;
    DJ.printS(2, "PhaseEstimation(6)", this);
    DJ.print("Code(6)量子位相推定を実行：５量子ビット");
    DJ._print("・例題の実装では、入力量子ビット２個、補助量子ビット３個として、\n"
    +"  全体で５量子ビットの量子回路を構成します。");
    DJ.print("・２量子ビットのユニタリ行列には、SゲートとTゲートを使用します。");
    DJ._print("・量子位相推定の量子回路、入力量子ビット数２個、補助量子ビット数３個\n"
    +" qb0     ┌-┐┌-─┐┌-─┐┌-─┐┌─┐┌-┐                    \n"
   +"  =[1 0]'┤H├┤ I ├┤ I ├┤ C ├┤Q'├┤M├ ←補助量子ビットr0 \n"
   +" qb1     ├-┤├-─┤├-─┤├ | ┤│F ││:│      :             \n"
   +"  =[1 0]'┤H├┤ I ├┤ C ├┤ | ├┤T ├┤M├ ←補助量子ビットr1 \n"
   +" qb2     ├-┤├-─┤├ | ┤├ | ┤│  ││:│      :             \n"
   +"  =[1 0]'┤H├┤ C ├┤ | ├┤ | ├┤  ├┤M├ ←補助量子ビットr2 \n"
   +"         ├-┤├ | ┤├ | ┤├ | ┤└─┘└-┘                    \n"
   +" f0QB──┤I├┤ | ├┤ | ├┤ | ├─────  ←入力量子ビット0  \n"
   +"  :      ├-┤│U^1││U^2││U^4│                 :             \n" 
   +" f1QB──┤I├┤   ├┤   ├┤   ├─────  ←入力量子ビット1  \n" 
   +"         └-┘└-─┘└-─┘└-─┘                               \n"
   +"       qbf  qbf0   qbf1   qbf2  qbfn    qbfn+1 ←全量子状態       "
    );

    //  [1]HHHゲート
    DJ.printS(1, "PhaseEstimation(6-1)", this);
    DJ.print("Code(6-1)①HHHゲート(H⊗H⊗H)を生成");
    DJ._print("・HHHゲート(H⊗H⊗H)を生成します。");
    // Tensoring one more H onto hhGate gives the three-ancilla Hadamard layer for section (6).
    QuGate hhhGate = hhGate.interactQuGate(hQuGate);
    DJ.printF("hhhGate", hhhGate);

    //  [2]HHHIIゲート
    DJ.printS(1, "PhaseEstimation(6-1)②", this);
    DJ.print("Code(6-1)②HHHIIゲートを生成");
    DJ._print("・HHHIIゲート(H⊗H⊗H⊗I⊗I)を生成します。");
    QuGate hhhiiGate = new QuGate();
    hhhiiGate.setGateMat( hhhGate.copyGateMat() );
    for(int i=0; i < 2; i++)
      hhhiiGate = hhhiiGate.interactQuGate(iQuGate);
    DJ.printF( "hhhiiGate", hhhiiGate );

    //  コントロール・ユニタリ・ゲートを生成する
    DJ.printS(2, "PhaseEstimation（6-2）", this);
    DJ.print("Code(6-2)コントロール・ユニタリ・ゲートC-U0を作成");

    DJ._print("Code(6-2)①C-SゲートIICSIを生成");
    targetGate = new QuGate();
    targetGate.setGateMat( sQuGate.copyGateMat() );
    // U on the two input qubits is S on qubit 3 together with T on qubit 4; both parts share
    // control qubit 2, giving controlled U^1. They act on different qubits, so their order does
    // not change the result.
    numOfBits = 5; target = 3; controlArray = new int[]{2};
    DJ.print("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray);
    QuGate iicSiGate = new QuGate(targetGate, numOfBits, target, controlArray);

    DJ._print("Code(6-2)②C-TゲートIICITを生成");
    targetGate = new QuGate();
    targetGate.setGateMat( tQuGate.copyGateMat() );
    numOfBits = 5; target = 4; controlArray = new int[]{2};
    DJ.print("targetGate = T-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray );
    QuGate iiciTGate = new QuGate(targetGate, numOfBits, target, controlArray);


    DJ.printS(1, "PhaseEstimation（6-3）", this);
    DJ.print("Code(6-3)コントロール・ユニタリ・ゲートC-U1を作成");

    DJ._print("Code(6-3)①C-SゲートICISIを生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat( sQuGate.copyGateMat() );
    // Same S and T targets with control qubit 1; the run loop applies this pair twice for
    // controlled U^2.
    numOfBits = 5; target = 3; controlArray = new int[]{1};
    DJ.print("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray );
    QuGate iciSiGate = new QuGate(targetGate, numOfBits, target, controlArray);

    DJ._print("Code(6-3)②C-TゲートICIITを生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat( tQuGate.copyGateMat() );
    numOfBits = 5; target = 4; controlArray = new int[]{1};
    DJ.print("targetGate = T-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray );
    QuGate iciiTGate = new QuGate(targetGate, numOfBits, target, controlArray);

    
    DJ.printS(1, "PhaseEstimation（6-4）", this);
    DJ.print("Code(6-4)コントロール・ユニタリ・ゲートC-U2を作成");
    DJ._print("Code(6-4)①コントロールSゲートCIISIを生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat(sQuGate.copyGateMat());
    numOfBits = 5;
    target = 3;
    // Control qubit 0, the highest-order ancilla; the S and T pair built here is applied four
    // times for controlled U^4.
    controlArray = new int[1];
    controlArray[0] = 0;
    DJ.print("targetGate = S-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray );
    QuGate ciiSiGate = new QuGate(targetGate, numOfBits, target, controlArray);
    
    DJ._print("Code(6-4)②コントロールTゲートCIIITを生成します。");
    targetGate = new QuGate();
    targetGate.setGateMat( tQuGate.copyGateMat() );
    numOfBits = 5; target = 4; controlArray = new int[]{0};
    DJ.print("targetGate = T-Gate, numOfBits = " +numOfBits+", target = " +target
                            +", controlArray", controlArray );
    QuGate ciiiTGate = new QuGate(targetGate, numOfBits, target, controlArray);

    //  量子フーリエ変換を予め準備する：３量子ビット
    stepMode = true;
    DJ.printS(2, "PhaseEstimation(6-5)", this );
    DJ.print("Code(6-5)逆量子フーリエ変換");
    DJ.print("　量子フーリエ変換行列Wを３量子ビットで生成し、\n"
    +"共役転置により逆行列にします。\n"
    +"　２量子ビットの単位ゲートと相互作用させ、５量子ビットにします。");
    DJ._print("Code(6-5)①３量子ビットの量子フーリエ変換行列Wを生成");
    numOfQuBit = 3;

    DJ.print("numOfQuBit = ", numOfQuBit);
    DJ.print("QuGate wGate = new QuGate(QuGate.W_GATE, numOfQuBit);");
    // Three-qubit Fourier matrix, one qubit per ancilla in the five-qubit run.
    QuGate w3Gate = new QuGate("W_GATE", numOfQuBit);
    DJ.printF( "w3Gate", w3Gate );

    DJ.printS(1, "PhaseEstimation(6-5)②", this);
    DJ._print("Code(6-5)②逆量子フーリエ変換行列を算出");
    QuGate w3InvGate = w3Gate.conjugate();
    DJ.printF( "w3InvGate", w3InvGate );

    DJ.printS(1, "PhaseEstimation(6-6)", this);
    DJ.print("Code(6-6)逆量子フーリエ変換を生成");
    DJ.print("・行列wInvGateとIIゲートを相互作用させ、\n"
    +"５量子ゲートを生成します。");
    DJ.print("  w3Inv_I2 = w3InvGate⊗I2");

    DJ._print("Code(6-6)①２量子ビットの単位ゲートを生成");
    numOfQuBit = 2;
    // Two-qubit identity, used to pad the inverse transform over the two input qubits.
    QuGate iiQuGate = new QuGate(numOfQuBit);
    DJ.printF("iiQuGate", iiQuGate);

    DJ.printS(1, "PhaseEstimation(6-6)②", this);
    DJ.print("Code(6-6)②行列WInvIIを生成");
    DJ.print("・行列w3InvGateとIIゲートを相互作用させます。");
    DJ.print("  w3Inv_II = w3InvGate⊗II");
    DJ.print("  QuGate w3InvIiGate = w3InvGate.interactQuGate(iiQuGate)");
    // w3InvGate⊗II acts on ancillas 0 to 2 and leaves qubits 3 and 4 unchanged, making it five
    // qubits wide to match the run's states.
    QuGate w3InvIiGate = w3InvGate.interactQuGate(iiQuGate);

    DJ.printS(1, "PhaseEstimation(6-7)", this );
    DJ.print("Code(6-7)量子位相推定を実行");
    DJ.print("・ターゲット量子ビットの量子状態を実行毎に変化させます。");

    DJ.print("QuBit e30_fQB = QuBit.unitQuBit(numOfQuBit, paId);");
    // numOfQuBit was last set to 2 for the identity gate. Resetting it to 5 here is required, or
    // unitQuBit would build states too small for the five-qubit gates.
    numOfQuBit = 5;
    DJ.print("numOfQuBit = "+numOfQuBit);
    DJ.print("");
    // Four runs, paId 0 to 3, each from a different five-qubit basis state.
    for(int pa=0; pa < 4; pa++) {
      int paId = 0 + pa;
      DJ._print("paId = ", paId);
      QuBit qbf0 = QuBit.unitQuBit(numOfQuBit, paId);
      DJ.print("qbf0", qbf0);
      DJ.print("QuBit qbf1 = hhhiiGate.apply(qbf0);");
          // The Hadamard layer is applied once, before any controlled stage.
          QuBit qbf1 = hhhiiGate.apply(qbf0);

          //  C-U0：C-S, C-Tを１回適用する
          QuBit oprandQB = iicSiGate.apply(qbf1);
          // Together with the previous line this is controlled U^1: S on qubit 3, then T on qubit
          // 4, both controlled by qubit 2.
          oprandQB = iiciTGate.apply(oprandQB );

          //  C-U1：C-S, C-Tを２回適用する
          for(int i=0; i<2; i++) {
              // Each pass applies one controlled U, so two passes give controlled U^2 on control
              // qubit 1.
              oprandQB = iciSiGate.apply(oprandQB);
              oprandQB = iciiTGate.apply(oprandQB);
          }

          //  C-U2：C-S, C-Tを４回適用する
          for(int i=0; i<4; i++) {
              // Four passes give controlled U^4 on control qubit 0; across powers 1, 2 and 4 that
              // is 7 controlled-U applications in total.
              oprandQB = ciiSiGate.apply(oprandQB);
              oprandQB = ciiiTGate.apply(oprandQB);
          }

          // The inverse transform comes last, after all three controlled stages, as in the
          // diagram.
          oprandQB = w3InvIiGate.apply(oprandQB);
          DJ.printF("qbfn+1", oprandQB);
          
          // Readout probabilities of the five-qubit result, printed for each paId.
          double[][] result = oprandQB.getTransProb();
          DJ.printF("result", result);

    } //  for(paId)

    DJ._print("・５量子ビット量子位相推定の実行完了");

    DJ._print("##### PhaseEstimationの処理を終了します　#####");

  } //  phaseEstimation()

} //  PhaseEstimation.java
