package task.qu;

import quan.QuBasis;
import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.DJ;
import util.TimeStamp;
import util.comp.CompVec;
import util.comp.Complex;

/**
 *  class BellsInequality extends Task -- ベルの不等式
 *  ベルの不等式とは、局所実在論の認識基底を
 *    P(a, b)≦P(a, c) + P(c, b)
 *  で定式化したもので、式中のa,b,cは量子状態空間の正規直交基底を表す。
 *  本タスクでは、量子演算によるベルの不等式の非成立を実証する。
 */

public class BellsInequality extends Task {
	/**
	 * Number of angle steps after the first; the graph loop runs i = 0..epoch. Before the loop it
	 * is cut to 90/delta, so the last angle never passes 90 degrees. With delta 30, the value 6
	 * becomes 3, which gives the angles 0, 30, 60 and 90.
	 */
	int epoch = 6; //計算繰り返し回数
	/**
	 * Only iterations where i % interval equals interval-1, or the last one, write graph points
	 * and refresh the panels. With 1 every iteration qualifies, because i % 1 is always 0. It must
	 * not be 0, since i % 0 throws ArithmeticException.
	 */
	int interval = 1;  //計算結果の表示間隔
	/**
	 * Degrees added to b2's angle on each iteration; b1 is always rotated twice as far. It divides
	 * 90 in integer arithmetic, so it must be positive. A value that does not divide 90 evenly,
	 * such as 40, gives iMax 3 and a last angle of 80 degrees.
	 */
	int delta = 30;  //計算１ループ当たりの角度の増分（度）
	/**
	 * Column count of both graph arrays. The loop index never exceeds 90/delta, so at most 91
	 * columns are written (delta 1), which fits within 200.
	 */
	int dataNum = 200; //グラフ表示点数
	
	/**
	 * Allocates the graph buffers and launches the viewer before calling bellsInequality. The loop
	 * there writes patternData0 and patternData1 by column index, so this order must be kept or
	 * the arrays would still be null.
	 */
	@Override
	public void runTask() {
		DJ._print("・タスク開始日時：",TimeStamp.getTimeFormated());
    	// Read again at the very end to report the whole task time in seconds, including all the
    	// explanatory printing.
    	beginTime = System.currentTimeMillis(); //タスク開始時刻の取得
 		patternViewerFlag = true;

   		//グラフ表示定義の初期化
    	patternData0 = new double[5][dataNum];
 		// Row 0 of each array holds theta in radians and rows 1 to 4 hold plotted values.
 		// Unwritten columns keep Java's default 0.0.
 		patternData1 = new double[5][dataNum];  //0行・・説明変数、他は関数値
    	// The launcher is kept so the loop can later fetch the viewer through getPatternViewer.
    	patternViewerLauncher = DJ.pattern(6,
    	                               //左辺と右辺の確率
    									patternData0, "Bell's Inequality", 6,
    									//左辺と右辺の確率の内訳
    									patternData1, "Bell's Inequality");
    	stepMode = true;  //step()の有効化
    	//主処理を呼出：メインメソッド
    	bellsInequality();
	}
	
  /**
   * メインメソッド：Bell's Inequalityの算出
   */
    public void bellsInequality() {
    	DJ._print("BellsInequality.bellsInequality() ========================");

    	DJ.print("■ベルの不等式：Bell's Inequality");
    	DJ.print("  局所実在論を仮定して得られるベルの不等式は、\n"
    			+"  実験により成立しないことが証明されました。\n"
    		    +"  本タスクでは、量子計算によりベルの不等式が\n"
    		    +"  破られることを示します。");
    	
    	DJ._print("・ベルの実験\n"
        		+"　織姫Vegaと彦星Altairは互いの測定結果が相手に伝わらないように、\n"
        		+"　十分に離れた距離（天の川の両岸、およそ１５光年）を隔てて、\n"
        		+"　もつれた２個の量子ビットのそれぞれ一方を測定します。\n"
        		+"　測定に使う基底は３個(b0, b1, b2)有りますが、織姫は基底b0とb2から、\n"
        		+"　彦星は基底b1とb2から測定ごとにどちらかをランダムに選んで使います。\n"
        		+"　先に織姫が測定します。量子ビットは測定に使った基底に従って遷移します。\n"
        		+"　織姫の測定により、もつれている彦星の量子ビットも織姫の量子ビットと\n"
        		+"　同じ量子状態に遷移します。その量子ビットを彦星が後から測定します。\n"
        		+"　選んだ基底のどの基底に遷移するかの確率が定まります。\n");

        DJ._print("・局所存在論（局所性と存在性）を仮定すると次の不等式が成立します。\n"
        		+"　Bellの不等式：P(b0_0, b1_1) <= P(b0_0, b2_1) + P(b2_0, b1_1)\n"
        		+"　ここで、P()は発生確率を表します。末尾の_0と_1は、それぞれ、\n"
        		+"　測定結果が選んだ基底の第０基底に遷移した場合を表し、\n"
        		+"　測定結果が選んだ基底の第０基底以外に遷移した場合を表します。\n\n"
        		+"　P(b0_0, b1_1)は織姫が基底b0で測定した結果が第０基底に遷移し、\n"
        		+"　　　彦星がb1で測定した結果が第１基底に遷移した場合の確率です。\n\n"
        		+"　P(b0_0, b2_1)は織姫が基底b0で測定した結果が第０基底に遷移し、\n"
        		+"　　　彦星がb2で測定した結果が第１基底に遷移した場合の確率です。\n\n"
        		+"　P(b2_0, b1_1)は織姫が基底b2で測定した結果が第０基底に遷移し、\n"
        		+"　　　彦星がb1で測定した結果が第１基底に遷移した場合の確率です。");

        DJ._print("・局所存在論では結果は測定する前から実在し、離れた場所での測定\n"
        		+"　結果は互いに他方には影響しない（相対論的に光の早さ以上の速さでは\n"
        		+"　情報は伝わらない）と考えて、確率は以下の集合に置き換えられます。");
        
        DJ._print("・測定結果を集合（ベン図：Venn Diagram）で表します。\n"
        		+"　ベン図は基底b0,b1,b2による全ての測定結果を含んでいます。");
        
        DJ._print("  左辺　　　P(b0_0, b1_1)は集合(b0_0,b1_1,b2_0)+(b0_0,b1_1,b2_1)\n"
        		+"  右辺第１項P(b0_0, b2_1)は集合(b0_0,b1_0,b2_1)+(b0_0,b1_1,b2_1)\n"
        		+"  右辺第２項P(b2_0, b1_1)は集合(b0_0,b1_1,b2_0)+(b0_1,b1_1,b2_0)");

        DJ._print("    ┌───────────────────────────┐     \n"
                 +"    │      　            (b0_0,b1_1,b2_1)                  │     \n"
                 +"    │                    左辺・右辺第１項                  │     \n"
                 +"    │      　          ┌─────────────────┼─┐ \n"
                 +"┌─┼─────────┼────────┐                │　│ \n"
                 +"│  │      　          │                │                │  │ \n"
                 +"│  │(b0_0,b1_0,b2_1)  │(b0_0,b1_0,b2_0)│(b0_0,b1_1,b2_0)│  │ \n"
                 +"│  │   右辺第１項     │　              │左辺・右辺第２項│  │ \n"
                 +"│  └─────────┼────────┼────────┘  │ \n"
                 +"│                      │                │  (b0_1,b1_1,b2_0)  │ \n"
                 +"│  (b0_1,b1_0,b2_1)    │(b0_1,b1_0,b2_0)│    右辺第２項      │ \n"
                 +"│                      └────────┼──────────────┘ \n"
                 +"└────────────────────┘                       ");
        
        DJ._print("・以上のように、左辺の２個の要素は全て右辺の集合に\n"
        		+"  含まれるので、Bellの不等式が導出されます。\n\n"
        		+"  P(b0_0, b1_1) <= P(b0_0, b2_1) + P(b2_0, b1_1)");
        
//-----コード説明          
        DJ.printS(3, "BellsInequality(0)", this);
        DJ.print("Code(0)タスク実行パラメータ");            
        DJ._print("・タスク実行パラメータ");        
        DJ.print("  エポックの回数：epoch = ", epoch);  
        DJ.print("  経過表示間隔：interval = ", interval);  
        DJ.print("・量子計算のパラメータ");        
        DJ.print("  基底角度の増分（度）：delta = ", delta);        
        DJ.printS(1, "BellsInequality(1)", this);
        DJ.print("Code(1)測定用基底の角度を固定した場合");
        DJ._print("Code(1-1)①測定用基底角度を0度、60度、30度に固定");
        DJ.print("・織姫と彦星は以下の３個の基底(b0, b1, b2)から、\n"        
                +"  それぞれ２個の基底(b0, b2)と(b1, b2)を使って測定します。\n"        
        		+"                                       \n"
                +"  b0 : θ = 0π  &  π/2 =  0 &  90deg \n"
                +"  b1 : θ = π/3 & 5π/6 = 60 & 150deg \n"
                +"  b2 : θ = π/6 & 2π/3 = 30 & 120deg \n"
        		+"                                       \n"
        		+"　先に織姫が測定し、測定により遷移した量子ビットを\n"
        		+"  彦星が後から測定します。\n");

        DJ.printS(2, "BellsInequality(1-1)②", this);
        DJ.print("Code(1-1)②ベルの実験の量子回路");
        DJ._print("・ベルの実験回路はHゲート(Hadamard Gate)と、\n"
        		+"　CXゲート(C-Notゲート)で構成されます。\n"
        		+"　HとCXゲートにより織姫と彦星の量子ビットqb0とqb1はもつれます。\n"
        		+"　織姫が第０量子ビットqb0をM0で測定すると、測定に使用した基底に\n"
        		+"　従って遷移します。織姫の測定と同時に彦星の量子ビットも遷移し、\n"
        		+"　織姫と彦星の量子ビットqb0とqb1のもつれも解消します。その後で、\n"
        		+"　彦星は選択した基底を使い第１量子ビットqb1をM1で測定します。\n"
        		+      "              ┌-┐  ┌-┐  ┌─┐          \n"
        		+"qb0 = [1 0]'─┤H├─┤C├─┤M0│          \n"
        		+"              ├-┤  │|│  ├─┤  ┌─┐  \n"
        		+"qb1 = [1 0]'─┤I├─┤X├─┤I ├─┤M1│  \n"
        		+"              └-┘  └-┘  └─┘  └─┘  ");
        
        DJ.printS(1, "BellsInequality(1-1)③", this);
        DJ.print("Code(1-1)③入力量子ビットの生成");
        DJ.print("・織姫と彦星の量子ビットqb0=[1 0]'とqb1=[1 0]'を生成します。");
        // Both qubits are default-constructed; the surrounding text prints them as [1 0]'.
        QuBit qb0 = new QuBit();
        DJ.printF("qb0", qb0);
        QuBit qb1 = new QuBit();
        DJ.printF("qb1", qb1);

        DJ.print("・二個の量子ビットqb0=qb1=[1 0]'を相互作用させ、\n"
        		+"  ２量子ビットqb0_1=[1 0 0 0]'を生成します。");
        // Combines Alice's qubit (index 0) and Bob's (index 1) into one two-qubit state, printed
        // as [1 0 0 0]'; every later gate and basis acts on this four-entry vector.
        QuBit qb0_1 = qb0.interactQuBit(qb1);
        DJ.printF("qb0_1", qb0_1);
        
        DJ.printS(2, "BellsInequality(1-2)", this);
        DJ.print("Code(1-2)量子ゲートの生成");

        DJ._print("Code(1-2)①Hゲート（Hadamardゲート）の生成");
        DJ.print("Hゲート \n"
        		+"          ┌      ┐ \n"
        		+" H = 1/√2│ 1   1│ \n"
        		+"          │ 1  -1│ \n"
        		+"          └      ┘ ");
        QuGate hadamardGate = new QuGate("H_GATE");
        DJ.printF("hadamardGate", hadamardGate);
        
        DJ.printS(1, "BellsInequality(1-2)②", this);
        DJ.print("Code(1-2)②Iゲート（恒等ゲート）の生成");
        DJ.print("Iゲート \n"
        		+"     ┌      ┐ \n"
        		+" I = │ 1   0│ \n"
        		+"     │ 0   1│ \n"
        		+"     └      ┘ ");
        QuGate iGate = new QuGate("I_GATE");
        DJ.printF("iGate", iGate);
        
        DJ.printS(1, "BellsInequality(1-2)③", this);
        DJ.print("Code(1-2)③HゲートとIゲートを相互作用させ、２量子ゲートを生成");
        DJ.print("H_Iゲート:H⊗I \n"
        		+"            ┌     ┐ \n"
        		+" H⊗I = 1/√2│ I  I│ \n"
        		+"            │ I -I│ \n"
        		+"            └     ┘ ");
        // H on qubit 0 and identity on qubit 1. From the printed block matrix, applying it to [1 0
        // 0 0]' gives 1/√2 [1 0 1 0]'.
        QuGate h_iGate = hadamardGate.interactQuGate(iGate);
        DJ.printF("h_iGate", h_iGate);
        
        DJ.printS(1, "BellsInequality(1-2)④", this);
        DJ.print("Code(1-2)④CXゲート（C-Notゲート）の生成");
        DJ.print("CXゲート \n"
        		+"      ┌              ┐ \n"
        		+" CX = │ 1   0   0   0│ \n"
        		+"      │ 0   1   0   0│ \n"
        		+"      │ 0   0   0   1│ \n"
        		+"      │ 0   0   1   0│ \n"
        		+"      └              ┘ ");
        
        DJ.print("・CXゲートの生成には、量子ビット数、および\n"        		
        		+"ターゲット量子ビット、制御量子ビット配列を指定します。");
        DJ.print(" QuGate cxGate = new QuGate( QuGate.CX_GATE, numOfBits, target, controlArray)");
        int numOfBits = 2; // 量子ビット数
        int target = 1;    // ターゲット量子ビット配置
        DJ.print_("numOfBits = "+numOfBits+", target = "+target);
        // A new int array of length numOfBits-1 holds one entry, which defaults to 0. Qubit 0 is
        // therefore the control and qubit 1, the target, is the one flipped.
        int[] controlArray = new int[numOfBits-1]; // 制御量子ビット配置
        DJ.print(", controlArray", controlArray);
        DJ.print("controlArray", controlArray);
        // Per the printed matrix, CX swaps entries 2 and 3, so 1/√2 [1 0 1 0]' becomes 1/√2 [1 0 0
        // 1]'. This is the entangled pair all later measurements start from.
        QuGate cxGate = new QuGate("CX_GATE", numOfBits, target, controlArray);
        DJ.printF("cxGate", cxGate);
        
        DJ.printS(2, "BellsInequality(1-3)", this);
        DJ.print("Code(1-3)測定対象となる量子ビットtargetQuBitの生成");
        DJ._print("Code(1-3)①入力量子ビットをHゲートで重ね合わせ状態に");
        // H must come before CX. CX applied to [1 0 0 0]' would leave it unchanged and
        // unentangled, because the control qubit would still be 0.
        QuBit qbH01 = h_iGate.apply(qb0_1);
        DJ.printF("qbH01", qbH01);
        
        DJ.printS(1, "BellsInequality(1-3)②", this);
        DJ.print("Code(1-3)②入力量子ビットをCXゲートでもつれ状態に");
        DJ.print("・量子ビットqbH01を量子ゲートcxGateに適用し、\n"
        		+"  測定対象のもつれた量子ビットtargetQuBitを生成します。");
        DJ.print("targetQuBit = cxGate.apply(qbH01");
        QuBit targetQuBit = cxGate.apply(qbH01);
        DJ.printF("targetQuBit", targetQuBit);
        
        DJ.printS(1, "BellsInequality(1-3)③", this);
        DJ.print("Code(1-3)③測定対象の量子ビットのもつれ状態を判定");
        // The boolean is only printed; nothing below branches on it.
        boolean checked = targetQuBit.entangleDetails(); 
        DJ._print("もつれ状態：", Boolean.toString(checked));
        
        DJ.printS(2, "BellsInequality(1-4)", this);
        DJ.print("Code(1-4)測定用の３種類の基底b0,b1,b2を生成");
  	    // One base angle: b1 uses 2θ (60 degrees) and b2 uses θ (30 degrees). The graph loop later
  	    // overwrites theta with each step's angle.
  	    double theta = Math.PI / 6.0 ;     // 角度θ=30度
  	    
  	    //----- エンタングルビットとの相互作用のための恒等基底eQuBasisを生成
  	    int numOfQuBit = 1;  //基底の量子ビット数を指定
  	    // Built from the int qubit count rather than an angle, so Java selects a different
  	    // overload than the double calls below. Pairing it with a one-qubit basis gives a
  	    // two-qubit basis that measures only Alice's qubit of the entangled pair.
  	    QuBasis eQuBasis = new QuBasis( numOfQuBit );			
  	    DJ.printF("eQuBasis", eQuBasis);
  	    
  	    //----- 織姫・彦星の測定に共通に使う基底ｂ０の生成と、恒等基底eQuBasisと
  	    //      相互作用させて２量子ビットの基底b0_eQuBasisを生成する。
  	    //      基底b０の回転角は0度。
        DJ._print("Code(1-4)①基底b0を生成（回転角を0度で指定）");
  	    // Built the same way as eQuBasis; the printed text gives its angle as 0 degrees. Its
  	    // axis-0 vector later stands for Bob's qubit after Alice's b0_0 result, and it stays fixed
  	    // for the whole task.
  	    QuBasis b0QuBasis = new QuBasis( numOfQuBit );  
  	    DJ.print("・基底b0QuBasisと恒等基底eQuBasisを相互作用させ、"
  	    		+"\n２量子ビット基底b0_eQuBasisを生成");
  	  	// The order b0 then e puts Alice's basis on qubit 0, matching the qubit order used when
  	  	// the state was built.
  	  	QuBasis b0_eQuBasis = b0QuBasis.interactQuBasis(eQuBasis);  
  	  	DJ.printF("b0_eQuBasis", b0_eQuBasis);  
  	  	
        DJ.printS(1, "BellsInequality(1-4)②", this);
        DJ.print("Code(1-4)②基底b1を生成（回転角を60度で指定）");
  	    QuBasis b1QuBasis = new QuBasis( 2.0 * theta );
  	    DJ.printF("b1QuBasis", b1QuBasis);  
  	    DJ.print("・基底b1QuBasisと恒等基底eQuBasisを相互作用させ、"
  	    		+"\n  ２量子ビット基底b1_eQuBasisを生成します。");
  	  	QuBasis b1_eQuBasis = b1QuBasis.interactQuBasis(eQuBasis);  
  	  	DJ.printF("b1_eQuBasis", b1_eQuBasis);  
  	  	DJ.print("・織姫は測定に基底（偏光板）b0とb2を使用するので、\n"
  	  	        +"  この２量子ビット基底b1_eQuBasisは使われません。"); 
  	    
        DJ.printS(1, "BellsInequality(1-4)③", this);
        DJ.print("Code(1-4)③基底b2を生成（回転角を30度で指定）");
  	    QuBasis b2QuBasis = new QuBasis( theta );
  	    DJ.printF("b2QuBasis", b2QuBasis);  
  	    
  	    DJ.print("・基底b2QuBasisと恒等基底eQuBasisを相互作用させ、"
  	    		+"\n  ２量子ビット基底b2_eQuBasisを生成します。");
  	  	QuBasis b2_eQuBasis = b2QuBasis.interactQuBasis(eQuBasis);  
  	  	DJ.printF("b2_eQuBasis", b2_eQuBasis);  
  	  	
        DJ.printS(2, "BellsInequality(1-5)", this);
        DJ.print("Code(1-5)ベルの不等式の左辺の確率 P(b0_0, b1_1)");

        DJ.print("Code(1-5)①織姫が対象量子ビットを基底b0_eで測定");
        DJ._print("・複数回測定し、各基底軸の遷移回数と古典ビットを求めます。");
    	// Measurements per countQuBasis call. The counts are only displayed; every probability in
    	// the summary and the graph comes from getTransProb and the amplitudes, not from these
    	// counts.
    	int tryalNo = 100; // 試行回数設定
        DJ.print("　countQuBasisルーチンの内部で試行回数回測定されます。");
        // 複数試行、各基底軸の遷移回数を求めるルーチンを実行する
    	// この時、targetQuBitの測定と同時にエンタングルしている彦星の
    	// 量子ビットの状態が遷移・解消し、もつれ状態がくずれ本被試験量子
        // ビットのみになる。
        int[] count = b0_eQuBasis.countQuBasis(targetQuBit, tryalNo);    
        DJ._print("・各基底軸への遷移回数を表示します。");
        DJ.print("count = ",count);          
        
        DJ.printS(1, "BellsInequality(1-5)②", this);
        DJ._print("Code(1-5)②測定により量子ビットが遷移した基底軸");
        DJ.print("・各測定で遷移した基底軸を表示します。");
    	// 選択された基底軸を再取得	
        QuBit[] selectedQBArray = b0_eQuBasis.getSelectedQuBits();
        DJ.print(QuBit.toFormat("selectedQBArray", selectedQBArray) );
        DJ._print("・遷移した基底軸に対応する古典ビットを表示します。\n"
        		+"　２量子ビットなので古典ビットは0,1,2,3になります。");
        int[] classicBitArray = b0_eQuBasis.getClassicBit();   
        DJ.print("classicBitArray = ",classicBitArray);      

        DJ.printS(1, "BellsInequality(1-5)③", this);
        DJ._print("Code(1-5)③量子ビットが各基底軸に遷移する確率");
        // Computed once here and reused unchanged inside the graph loop, which is valid because b0
        // and b0_e never change.
        QuBit qbb0e = b0_eQuBasis.basisChang(targetQuBit);  // 遷移
  	  	DJ.printF("qbb0e", qbb0e);  
        DJ.print("　基底b0_eの第０,１項、に遷移する確率は共に(1/√2)^2=1/2です。");
        
        DJ._print("・全量子ビットの遷移確率を求めます。");
        // Element [0][0] is later taken as P(b0_0), which the printed text gives as 1/2.
        double[][] tpb0e = qbb0e.getTransProb();
        DJ.printF("tpb0e",tpb0e);
        DJ.print("　基底b0_eの第０項に遷移する確率P(b0_0)は1/2です。");
        
        DJ.printS(1, "BellsInequality(1-5)④", this);
        DJ._print("Code(1-5)④織姫の測定により遷移した量子ビット");
        DJ.print("・遷移した量子ビットqbb0e_0を基底b0から取り出します。\n"
        		+"　取り出す基底軸は吸収軸である第０基底軸なので、\n"
        		+"　インデックスQuBasis.BASIS_0で指定します。");
        // Bob's qubit after Alice's result is taken directly as b0's axis-0 vector, not from a
        // measurement outcome. This follows the premise printed above that Bob's qubit goes to the
        // same state as Alice's.
        QuBit qbb0e_0 = b0QuBasis.getBasisQuBit(0);
        DJ.printF("qbb0e_0", qbb0e_0);  

        DJ.printS(1, "BellsInequality(1-5)⑤", this);
        DJ._print("Code(1-5)⑤遷移した量子ビットを彦星が基底b1で測定");
        DJ.print("・複数回測定し、各基底軸への遷移回数と古典ビットを求めます。");
        DJ.print("tryalNo = ", tryalNo );          
  	    // Same read-back rule as above: the following getSelectedQuBits and getClassicBit calls
  	    // now describe b1's measurements.
  	    count = b1QuBasis.countQuBasis(qbb0e_0, tryalNo);
        DJ.print("count = ", count);
        DJ._print("・各測定で遷移した基底を表示します。");
        selectedQBArray = b1QuBasis.getSelectedQuBits();
        DJ.print(QuBit.toFormat("selectedQBArray", selectedQBArray) );
        DJ._print("・遷移した基底軸に対応する古典ビットを表示します。\n"
        		+ "　１量子ビットなので古典ビットは0,1です。");
        classicBitArray = b1QuBasis.getClassicBit();   
        DJ.print("classicBitArray = ",classicBitArray);    
        
        DJ.printS(1, "BellsInequality(1-5)⑥", this);
        DJ._print("Code(1-5)⑥基底b1の第１基底軸への遷移確率");
        // Bob measures the b0 axis-0 state in b1, 60 degrees away. The printed text gives
        // amplitude -√3/2 on axis 1, so P(b1_1) = 3/4, and with P(b0_0) = 1/2 the left side is
        // 3/8.
        QuBit qbb0eb1 = b1QuBasis.basisChang(qbb0e_0);
  	  	DJ.printF("qbb0eb1", qbb0eb1);  
        DJ.print("　彦星の測定では第１基底軸へ遷移する確率なので、\n"
        		+"　第１確率振幅の自乗が遷移確率になります。");
        
        DJ._print("・各軸への遷移確率を求めます。");
        double[][] tpb0eb1 = qbb0eb1.getTransProb();
        DJ.printF("tpb0eb1",tpb0eb1);
        DJ.print("　第１確率振幅より遷移確率はP(b1_1) = (-√3/2)^2 = 3/4");
        DJ.print( "　左辺P(b0_0, b1_1) = P(b0_0)*P(b1_1) = 1/2 * 3/4 = 3/8");
        
        DJ.printS(1, "BellsInequality(1-5)⑦", this);
        DJ._print("Code(1-5)⑦織姫と彦星が同時に測定する場合");
        DJ.print("・基底b0QuBasisと基底b1QuBasisを相互作用させ、"
        		+"\n２量子ビット基底b0_b1QuBasisを生成");
        // The joint basis b0⊗b1 is applied straight to the entangled state, so all four joint
        // amplitudes come from one basis change, with no step for Bob's collapsed qubit.
        QuBasis b0_b1QuBasis = b0QuBasis.interactQuBasis( b1QuBasis);
        DJ.printF("b0_b1QuBasis", b0_b1QuBasis); 

        DJ._print("・基底b0_b1の各基底軸に遷移する確率");
        QuBit qbb0_b1 = b0_b1QuBasis.basisChang(targetQuBit);  // 遷移
        DJ.printF("qbb0_b1", qbb0_b1); 
        DJ.print("  織姫の量子ビットが[1 0]'へ遷移する確率は、\n"
        		   + "  量子ビットqbb0_b1の第０項あるいは１項に\n"
        		    + "  遷移する確率の和は(1/√2)^2=1/2です。");
        DJ._print("・全量子ビットの遷移確率を求めます。");
        double[][] tpb0b1 = qbb0_b1.getTransProb();
        DJ.printF("tpb0b1", tpb0b1);
        DJ.print("　基底b0_b1の第０項に遷移する確率P(0_0)は1/2です。");

        DJ._print("・左辺の確率P(b0_0, b1_1) は、"
        		 +"第１確率振幅の自乗");
        // Index 1 is the outcome with Alice on axis 0 and Bob on axis 1, i.e. (b0_0, b1_1).
        Complex qbb0b1pa1 = qbb0_b1.getProbAmp(1);
        // The amplitude is multiplied by itself. The printed result, 3/8, matches the sequential
        // 1/2 × 3/4.
        Complex tpb0b1pa1 = qbb0b1pa1.product( qbb0b1pa1 );
        DJ.printF("P(b0_0, b1_1)", tpb0b1pa1);

        DJ._print("・基底b0とb1で同時に測定した場合の遷移確率P(b0, b1)");
        CompVec b0_b1CompVec = qbb0_b1.copyProbAmpVec();
        // The return value of product is not assigned, so the printed vector shows b0_b1CompVec
        // after the operation.
        b0_b1CompVec.product( b0_b1CompVec );
        DJ.printF( "P(b0, b1)", b0_b1CompVec );
        DJ.print("　左辺P(b0_0, b1_1) = 3/8");
        
        DJ.printS(2, "BellsInequality(1-6)", this);
        DJ._print("Code(1-6)ベルの不等式の右辺第０項の確率P(b0_0, b2_1)");

        DJ.print("・織姫が対象量子ビットtargetQuBitを基底b0_eで測定し、\n"
        		+"　もつれ状態が解消した単独の量子ビットqbb0e_0が\n"
        		+"　得られるまでの過程は(1-5)の④までと同様です。");

        DJ.print("Code(1-6)①遷移した量子ビットを彦星が基底b2で測定");
        DJ._print("・彦星が量子ビットqbb0e_0を基底b2QuBasisで測定します。");
        DJ.print("　量子ビットqbb0e_0を基底b2QuBasisで複数回測定し、\n"
                +"　各基底軸への遷移回数と古典ビットを求めます。");
        
        DJ.print("tryalNo = ", tryalNo);   
    	count = b2QuBasis.countQuBasis(qbb0e_0, tryalNo);
        DJ.print("count = ", count);
        
        DJ.printS(1, "BellsInequality(1-6)②", this);
        DJ.print("Code(1-6)②彦星の測定で遷移した基底");
        DJ._print("・各測定で遷移した基底を表示します。");
        selectedQBArray = b2QuBasis.getSelectedQuBits();
        DJ.print(QuBit.toFormat("selectedQBArray", selectedQBArray) );
        DJ._print("・遷移した基底軸に対応する古典ビットを表示します。\n"
        		+"　１量子ビットなので古典ビットは0,1です。");
        classicBitArray = b2QuBasis.getClassicBit();   
        DJ.print("classicBitArray = ",classicBitArray);              
        
        DJ.printS(1, "BellsInequality(1-6)③", this);
        DJ.print("Code(1-6)③基底b2の第１基底軸への遷移確率");
        // b2 is 30 degrees from b0's axis 0. The printed amplitude on axis 1 is -1/2, so P(b2_1) =
        // 1/4 and P(b0_0, b2_1) = 1/2 × 1/4 = 1/8.
        QuBit qbb0eb2 = b2QuBasis.basisChang(qbb0e_0);
  	  	DJ.printF("qbb0eb2", qbb0eb2);  
        DJ.print("　彦星の測定では透過軸方向へ遷移する確率なので、"
                + "\n　第１基底に遷移する場合の確率になります。");
        DJ.print("　第１確率振幅より遷移確率はP(b2_1) = (-1/2)^2 = 1/4");
        
        DJ._print("・各軸への遷移確率を求めます。");
        double[][] tpb0eb2 = qbb0eb2.getTransProb();
        DJ.printF("tpb0eb2",tpb0eb2);
        DJ.print("　第１要素より遷移確率はP(b2_1) = 1/4");
        DJ.print("　右辺P(b0_0, b2_1) = P(b0_0)*P(b2_1) = 1/2*1/4 = 1/8");
        
        DJ.printS(1, "BellsInequality(1-6)④", this);
        DJ._print("Code(1-6)④織姫と彦星が同時に測定する場合");
        DJ.print("・基底b0とb2を相互作用させ、２量子基底b0_2を生成");
        // Same joint method as for b0⊗b1; amplitude index 1 again selects Alice axis 0 with Bob
        // axis 1, giving 1/8.
        QuBasis b0_b2QuBasis = b0QuBasis.interactQuBasis(b2QuBasis );
  	  	DJ.printF("b0_b2QuBasis", b0_b2QuBasis);  
  	  	
        DJ._print("・基底b0_2の各基底軸に遷移する確率");
        QuBit qbb0_b2 = b0_b2QuBasis.basisChang(targetQuBit);  // 遷移
  	  	DJ.printF("qbb0_b2", qbb0_b2);      
        DJ.print("  織姫の量子ビットが[1 0]'へ遷移する確率は、\n"
         + "  量子ビットqbb0_b2の第０項あるいは１項に\n"
          + "  遷移する確率は共に(1/√2)^2=1/2です。");

        DJ._print("・全量子ビットの遷移確率を求めます。");
        double[][] tpb0b2 = qbb0_b2.getTransProb();
        DJ.printF("tpb0b2",tpb0b2);
        DJ.print("　基底b0_b2の第０項に遷移する確率P(0_0)は1/2です。");

        DJ._print("・右辺P(b0_0, b2_1) の確率は、qbb0_b2の第１確率振幅の自乗");
        Complex b0b2pa1 = qbb0_b2.getProbAmp(1);
        Complex tpb0b2pa1 = b0b2pa1.product( b0b2pa1 );
        DJ.printF("P(b0_0, b2_1)", tpb0b2pa1);

        DJ._print("・基底b0とb2で同時に測定した場合の、\n"
        		+"  各基底への遷移確率P(b0, b2) を求めます。");
        
        CompVec b0_b2CompVec = qbb0_b2.copyProbAmpVec();
        b0_b2CompVec.product( b0_b2CompVec );
        DJ.printF( "P(b0, b2)", b0_b2CompVec );
        DJ.print("　右辺第０項P(b0_0, b2_1) = 1/8");
        
        DJ.printS(2, "BellsInequality(1-7)", this);
        DJ._print("Code(1-7)ベルの不等式の右辺第１項の確率P(b2_0, b1_1)");
        DJ._print("Code(1-7)①織姫が測定対象量子ビットを基底b2_eで測定");
        DJ.printF("targetQuBit", targetQuBit);
        DJ.printF("b2_eQuBasis", b2_eQuBasis); 
        // Alice now uses b2 on her qubit of the same entangled state. The printed sum gives
        // P(b2_0) = 3/8 + 1/8 = 1/2.
        QuBit qbb2e = b2_eQuBasis.basisChang(targetQuBit);  // 遷移
  	  	DJ.printF("qbb2e", qbb2e);  

        DJ.print("・織姫の測定で織姫の量子ビットが０になる、すなわち\n"
        		+"  基底b2の第０基底軸か第１基底軸に遷移する確率は、\n"
        		+"  (√3/(2√2))^2 + (1/2√2)^2 = 3/8 +1/8 = 1/2 です。");
        
        DJ.printS(1, "BellsInequality(1-7)②", this);
        DJ._print("Code(1-7)②測定で量子ビットが各基底軸に遷移する確率");
        double[][] tpb2e0 = qbb2e.getTransProb();
        DJ.printF("tpb2e0",tpb2e0);
        DJ._print("基底b2の第０基底軸に遷移する確率P(b2_0)は0.5です。");

        DJ.printS(1, "BellsInequality(1-7)③", this);
        DJ.print("Code(1-7)③織姫の測定により遷移した量子ビット");
        DJ._print("・織姫の測定で基底b2の第０基底軸に遷移した\n"
        		+"　量子ビットqbb2e_0をb2QuBasisから取り出します。");
        DJ.printF("b2QuBasis", b2QuBasis);
        DJ._print("・取り出す基底軸は吸収軸である第０基底軸なので、\n"
        		+"　インデックスQuBasis.BASIS_0で指定します。");
        // As with b0, Bob's qubit after Alice's b2_0 result is taken as b2's axis-0 vector.
        QuBit qbb2e_0 = b2QuBasis.getBasisQuBit(0);
  	  	DJ.printF("qbb2e_0", qbb2e_0);

        DJ.printS(1, "BellsInequality(1-7)④", this);
        DJ._print("Code(1-7)④遷移した量子ビットを彦星が基底b1で測定");
        DJ.printF("b1QuBasis", b1QuBasis); 
  	    // b1 at 60 degrees and b2's axis 0 at 30 degrees differ by 30 degrees. The printed
  	    // amplitude on axis 1 is -1/2, so P(b1_1) = 1/4 and the term is 1/2 × 1/4 = 1/8.
  	    QuBit qbb2eb1 = b1QuBasis.basisChang(qbb2e_0);
        DJ.printF("qbb2eb1", qbb2eb1);  
        DJ.print("　彦星の測定では透過軸方向へ遷移する確率なので、\n"
        		+"　第１基底に遷移する場合の確率になります。");
        DJ.print("　第１確率振幅より遷移確率はP(b1_1) = (-1/2)^2 = 1/4");

        DJ.printS(1, "BellsInequality(1-7)⑤", this);
        DJ._print("Code(1-7)⑤基底b1の第１基底軸への遷移確率");
        double[][] tpb2eb1 = qbb2eb1.getTransProb();
        DJ.printF("tpb2eb1",tpb2eb1);
        DJ.print("　第１軸への遷移確率はP(b1_1) = 1/4");
        DJ.print("　よって、右辺第１項P(b2_0, b1_1) = 1/2 * 1/4 = 1/8");
        
        DJ._print("・以上によりBellの不等式が導出されました。\n"
 		 +"\n　P(b0_0, b1_1) <= P(b0_0, b2_1) + P(b2_0, b1_1)");

        DJ.printS(2, "BellsInequality(1-7)⑥", this);
        DJ._print("Code(1-7)⑥織姫と彦星が同時に測定する場合");
        DJ.print("・基底b2とb1を相互作用させ、２量子基底b2_b1を生成");
        // b2 comes first because it is Alice's basis and Alice's qubit is index 0.
        QuBasis b2_b1QuBasis = b2QuBasis.interactQuBasis( b1QuBasis );
  	  	DJ.printF("b2_b1QuBasis", b2_b1QuBasis);  
  	  	
        DJ._print("・基底b2_b1の各基底軸に遷移する確率");
        QuBit qbb2_b1 = b2_b1QuBasis.basisChang(targetQuBit);  // 遷移
  	  	DJ.printF("qbb2_b1", qbb2_b1);      
        DJ.print("  織姫の量子ビットが[1 0]'へ遷移する確率は、\n"
         + "  量子ビットqbb2_b1の第０項あるいは１項に\n"
          + "  遷移する確率は(1/√2)^2=1/2です。");

        DJ._print("・全量子ビットの遷移確率を求めます。");
        double[][] tpb2b1 = qbb2_b1.getTransProb();
        DJ.printF("tpb2b1",tpb2b1);
        DJ.print("　基底b2_b1の第０項に遷移する確率P(2_0)は1/2です。");

        DJ._print("・右辺の確率P(b2_0, b1_1) は、第１確率振幅の自乗");
        Complex qbb2b1pa1 = qbb2_b1.getProbAmp(1);
        Complex tpb2b1pa1 = qbb2b1pa1.product( qbb2b1pa1 );
        DJ.printF("P(b2_0, b1_1)", tpb2b1pa1);

        DJ._print("・基底b2とb1で同時に測定した場合の、\n"
        		+"  各基底への遷移確率P(b2, b1) を求めます。");
        CompVec b2_b1CompVec = qbb2_b1.copyProbAmpVec();
        b2_b1CompVec.product( b2_b1CompVec );
        DJ.printF( "P(b2, b1)", b2_b1CompVec );
        DJ.print("　右辺第１項P(b2_0, b1_1) = 1/8");

        DJ.printS(2, "BellsInequality(1-8)", this);
        DJ.print("Code(1-8)測定結果のまとめ");
        DJ.print("Code(1-8)①各辺の確率");
        
        // In each transition-probability array the row is the basis axis and column 0 is read. For
        // 30 degrees, left = 0.5 × 0.75 = 0.375 and right = 0.5 × 0.25 + 0.5 × 0.25 = 0.25, so the
        // left side is larger.
        double tpb0e_0   = tpb0e[0][0];
        double tpb0eb1_1 = tpb0eb1[1][0];              
        double tpb0e_0b1_1 = tpb0e_0   * tpb0eb1_1;  // P(b0_0, b1_1)
        
        DJ.printF("・左辺の確率 P(b0_0, b1_1)=", tpb0e_0b1_1);
  	    double tpb0eb2_1 = tpb0eb2[1][0];              
        double tpb0e_0b2_1 = tpb0e_0   * tpb0eb2_1;   // P(b0_0, b2_1)
        
        DJ.printF("・右辺第０項確率 P(b0_0, b2_1)=", tpb0e_0b2_1);
        double tpb2e0_0  = tpb2e0[0][0];           
        double tpb2eb1_1 = tpb2eb1[1][0];
        double tpb2_0b1_1 = tpb2e0_0 * tpb2eb1_1;  // P(b2_0, b1_1)
        
        DJ.printF("・右辺第１項確率 P(b2_0, b1_1)=", tpb2_0b1_1);
        
        DJ._print("・測定結果");
        DJ.printF_("　左辺の確率 (", tpb0e_0b1_1);
        DJ.printF_(") >= 右辺の確率(", tpb0e_0b2_1+tpb2_0b1_1);
        DJ.print(")");
	    DJ._print("・このように、基底の回転角度が３０度と６０度の場合は、\n"
            +"  ベルの不等式が成立しません。\n"
            +"  実際の実験結果は量子論的に導かれた結果と一致し、\n"
     		 	  +"  局所実在論的に導かれる結果にはなりません。");
        DJ.print("・その理由は局所実在論での仮定（局所性と実在性）が誤っている\n"
        		+"  為と考えられます。おそらく、相対論的な局所性は満たされている\n"
        		+"  でしょうから、実在性に誤りがあるのではないかと推測されます。");        
                        
        DJ.printS(1, "BellsInequality(1-8)②", this);
        DJ._print("Code(1-8)②計算過程の確認");
        DJ._print("    ┌───────────────────────────┐     \n"
                +"    │      　            (b0_0,b1_1,b2_1)                  │     \n"
                +"    │                    左辺・右辺第１項                  │     \n"
                +"    │      　          ┌─────────────────┼─┐ \n"
                +"┌─┼─────────┼────────┐                │　│ \n"
                +"│  │      　          │                │                │  │ \n"
                +"│  │(b0_0,b1_0,b2_1)  │(b0_0,b1_0,b2_0)│(b0_0,b1_1,b2_0)│  │ \n"
                +"│  │   右辺第１項     │　              │左辺・右辺第２項│  │ \n"
                +"│  └─────────┼────────┼────────┘  │ \n"
                +"│                      │                │  (b0_1,b1_1,b2_0)  │ \n"
                +"│  (b0_1,b1_0,b2_1)    │(b0_1,b1_0,b2_0)│    右辺第２項      │ \n"
                +"│                      └────────┼──────────────┘ \n"
                +"└────────────────────┘                       ");
        DJ._print("・計算過程の変数");
        DJ.printF("　tpb0e_0"   , tpb0e_0  );
        DJ.printF("　tpb0eb1_1" , tpb0eb1_1);
        DJ.printF("　tpb0eb2_1" , tpb0eb2_1  );
        DJ.printF("　tpb2e0_0", tpb2e0_0);
        DJ.printF("　tpb2eb1_1", tpb2eb1_1);

//-----主処理の開始 
        stepMode = true;
        DJ.printS(3, "BellsInequality(2)", this);
        DJ._print("Code(2)測定用基底角度θを変化させて、確率をグラフ表示");
        patternViewer = patternViewerLauncher.getPatternViewer();  
        DJ._print("・グラフ表示用変数の準備します。");
        
//-----変数の設定-----------------------
        int iMax = (90/delta)+1;
        //エポックの回数のデフォルトが設定値を超える場合はiMax-1(90度)までに抑制
        if ( epoch > iMax-1 ) epoch = iMax-1;
        DJ.print("　エポックの回数：epoch = ", epoch);
        DJ.print("　計算の繰り返し回数：iMax = ", iMax);
        DJ.print("　経過表示間隔：interval = ", interval);
        
        DJ.print("・基底b0は変化しないのでグラフ表示中は生成しません。");
        // b0QuBasis, b0_eQuBasis, eQuBasis, qbb0e and targetQuBit carry over from the fixed-angle
        // part unchanged; only b1, b2 and values derived from them are rebuilt per step.
        DJ.printF("b0QuBasis", b0QuBasis);                
        DJ._print("・基底b0と恒等基底eを相互作用させ、  "
        		+"２量子ビット基底b0_eを生成します。" );    
        DJ.print( "  基底b0_eを 使うのは２量子ビットを測定する織姫だけです。"); 
        DJ.printF("b0_eQuBasis", b0_eQuBasis);               
       
    	DJ.printS(0, "BellsInequality(2-1)", this);
        DJ._print("Code(2-1)確率グラフの描画ループ開始"); 

    	// Inclusive bound: epoch 3 gives four iterations. The bound is re-read every pass, so
    	// lowering epoch inside the body ends the loop early.
    	for ( int i=0; i<=epoch; i++ ) {	      
    	      startTime = System.nanoTime();  //開始時刻の取得
        	  //階段状にデータ点を表示したい間隔を計算
        	  intervalFlag 
        		= (i%interval == (interval-1) | i == epoch);
        	  DJ.print_("===== 角度θを変えて計算：i=", i);
			  int angle = i * delta;  //角度（度）
			  DJ.print_(", angle[deg]=", angle);
			  // Degrees to radians, for example 60 to π/3. This is the x value stored in row 0 of
			  // both arrays.
			  theta = (Math.PI * angle) / 180.0;  //ラジアン
			  DJ.printF_(", theta[rad]=", theta);
			  DJ.print(" =====");
			  
        	  // b1 is rebuilt at twice b2's angle, keeping the fixed-angle layout where b2 lies
        	  // midway between b0 and b1.
        	  b1QuBasis = new QuBasis( 2.0 * theta );  //基底QuBasisを生成
        	  b2QuBasis = new QuBasis( theta );  		//基底QuBasisを生成

    	  	  //-----２量子ビット基底b2_eQuBasisを生成 
    		  b2_eQuBasis = b2QuBasis.interactQuBasis( eQuBasis );
    		  // The new b2 must exist before this line and before b2_eQuBasis is used, or the
    		  // previous step's basis would be measured.
    		  qbb2e_0  = b2QuBasis.getBasisQuBit(0);

    		  //-----量子ビットを織姫の基底b2_eで測定
              qbb2e  = b2_eQuBasis.basisChang(targetQuBit);  // 遷移 
              //-----軸0に遷移した量子ビットを彦星が基底b1で測定
        	  qbb2eb1  = b1QuBasis.basisChang(qbb2e_0);
              
           	  // 各軸への遷移確率を求める
              tpb0e =  qbb0e.getTransProb();   
              // Recomputed from the unchanged qbb0e, so it stays the 1/2 found above.
              tpb0e_0 = tpb0e[0][0];               
              //-----軸0に遷移した量子ビットを彦星が基底b1で測定
       	      qbb0e_0 = b0QuBasis.getBasisQuBit(0);

       	      // 遷移を調べるためにbasisChangを用いる 
        	  qbb0eb1  = b1QuBasis.basisChang(qbb0e_0);   
              tpb0eb1 =  qbb0eb1.getTransProb();     
              tpb0eb1_1 = tpb0eb1[1][0];              
              //　　求めるべき確率
              tpb0e_0b1_1 = tpb0e_0   * tpb0eb1_1;
              
              //-----軸0に遷移した量子ビットを彦星が基底b2で測定
              qbb0eb2  = b2QuBasis.basisChang(qbb0e_0);
              tpb0eb2 =  qbb0eb2.getTransProb();  
              tpb0eb2_1 = tpb0eb2[1][0]; 
              //　　求めるべき確率
              tpb0e_0b2_1 = tpb0e_0   * tpb0eb2_1; 
        	  // Holds the right side, P(b0_0, b2_1) + P(b2_0, b1_1); it is declared here because
        	  // it is only needed per iteration.
        	  double tpb0b2_b2b1;
              tpb2e0 =  qbb2e.getTransProb();  //全遷移確率を取得
              tpb2e0_0  = tpb2e0[0][0];        //求めるべき確率       

              //-----軸0に遷移した量子ビットを彦星が基底b1で測定した遷移確率
              tpb2eb1 =  qbb2eb1.getTransProb();  //遷移確率を取得
              tpb2eb1_1 = tpb2eb1[1][0];          
              //　　求めるべき確率
              tpb2_0b1_1 = tpb2e0_0 * tpb2eb1_1; 
        	        			  		
              DJ.printF_("　左辺の確率 (", tpb0e_0b1_1);
        	  //測定結果
        	  tpb0b2_b2b1 = tpb0e_0b2_1+tpb2_0b1_1;
          	  // Strict comparison: only a left side larger than the right is printed with >. Equal
          	  // values fall to the <= branch.
          	  if(tpb0e_0b1_1 > tpb0b2_b2b1 ) {
          		  DJ.printF_(") > (", tpb0b2_b2b1);
     		  } else {
    			  DJ.printF_(") <= (", tpb0b2_b2b1);
   		  	  }
          	  DJ.print(") 右辺の確率");

        	  endTime = System.nanoTime();  //終了時刻の取得
        	  // Nanoseconds to milliseconds.
        	  double lapTime_ = (endTime-startTime) / (1000.0 * 1000.0); //ミリ秒
        	  // Only a positive lap replaces lapTime. If a lap measures 0, the previous lap's
        	  // value is kept and added to totalTime again.
        	  if (lapTime_ > 0.0) lapTime = lapTime_;
        	  totalTime += lapTime;  //総実行時間

              if ( intervalFlag ) {
         	     //階段状にデータ点を表示したい間隔毎にパネル更新	  
        	     patternData0[0][i] = theta; //横軸角度

        	     patternData0[1][i] = tpb0e_0b1_1;    // 左辺の確率 P(b0_0, b1_1)
                 patternData0[2][i] = tpb0b2_b2b1;    // 右辺の確率
        	     // Rows 3 and 4 of the first panel get the fixed value 10.0 on every plotted step.
        	     patternData0[3][i] = 10.0; //定数項c1（データ表示）
        	     patternData0[4][i] = 10.0; //定数項c2（データ表示）
        	     //グラフ全表示、左辺と右辺の確率の内訳を表示
        	     patternData1[0][i] = theta;            //横軸角度
        	     patternData1[1][i] = tpb0e_0b1_1;    // 左辺の確率 P(b0_0, b1_1)
        	     patternData1[2][i] =  tpb0b2_b2b1;     // 右辺の確率
        	     patternData1[3][i] =  tpb0e_0b2_1;     // 右辺第０項の確率
        	     patternData1[4][i] =    tpb2_0b1_1;   // 右辺第1項の確率

                 // The panels are refreshed after all five rows of this column are written, so the
                 // viewer never sees a half-filled column.
                 updatePattern();
                 synchronized (this) {
                     try {
                         // wait must run while holding this object's monitor, hence the
                         // synchronized block. The 100 ms pause spaces out the panel updates.
                         wait(100L);  //少々待機する
                         // While pauseFlag is set, the thread blocks until another thread calls
                         // notify or notifyAll on this object.
                         if (pauseFlag) wait();  //一時停止
                     } catch(InterruptedException e) {
                         DJ.print("***** ERROR ***** " +getClass().getName()
                         +"\n Exception occur in wait(sleepTime):"+e.toString());
                     }
                 }
               }     
               if ( abortFlag ) {
                  DJ._print("##### Abort action requested");
                  // With epoch set to i, the loop condition fails after i++, so the current
                  // iteration finishes and the loop stops. Average time then divides by the
                  // iterations actually run.
                  epoch = i;  //ループ終了指示
               }
               // Step label for the next iteration, numbered from 1 after the loop's own starting
               // label.
               String id = Integer.toString(i + 1);
	           DJ.printS(0, "BellsInequality(2-"+id+")", this);
    	}
       	
    	DJ._print("グラフ表示終了");
   	    // totalTime is in milliseconds, so dividing by 1000 gives seconds.
   	    DJ._print_("・総実行時間："
   			       +(totalTime / 1000.0)+" [sec]");    
        // Milliseconds per iteration. With four iterations and a total of 8 ms this prints 2.0.
        double aveTime = totalTime / (epoch + 1);

        DJ.print(
        		", 平均実行時間："+aveTime+" [msec/epoch]"); 	        	
        // Both times come from currentTimeMillis, so the difference divided by 1000 is the task's
        // wall-clock time in seconds.
        finishTime = System.currentTimeMillis();   //終了時刻の取得
        DJ.print_("・タスク処理時間："
        		+((finishTime - beginTime) / 1000.0)+ " [sec]");
        DJ.print(", タスク終了日時：", TimeStamp.getTimeFormated());        	 
        	
  		DJ._print("量子計算の完了");

        DJ.print("BellsInequality.bellsInequality() =============================");	    	
    }

}
