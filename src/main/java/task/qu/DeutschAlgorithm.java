/*
 * Walks through Deutsch's algorithm as a narrated console demonstration. runTask records the start
 * time, allocates two pattern-data buffers and hands them to the pattern viewer, then calls
 * deutschAlgorithm, which prints explanations in numbered sections. Those sections tabulate the
 * four one-bit functions, query the oracle with the two basis inputs 00 and 10, and run the full
 * circuit: X on qubit 1, then H⊗H, the oracle, and H⊗I. They then rebuild each oracle from I, X
 * and CX matrices and check it the same way. Objects made early are reused in later sections, so
 * the sections must stay in this order: inQuBit, inputCB, inputQuBit, iGate, xGate, cxGate and
 * h_iGate.
 */
package task.qu;

import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.DJ;
import util.TimeStamp;

/*
 *  task.qu.DeutschAlgorithm.java
 */

/** ドイチュのアルゴリズムの解説と検証
 */
public class DeutschAlgorithm extends Task
{
    //データ数
    int dataNum=1000;
    
    /** カレントタスクの実行 */
    @Override
    public void runTask()
    {
        //タスク開始時刻を表示
        DJ._print("・タスク開始日時：", TimeStamp.getTimeFormated());
      
        //開始時刻の記録
        beginTime=System.currentTimeMillis();
        
        // パターン表示器を表示する
        patternViewerFlag=true;
        
        //パターンデータ配列
        patternData0=new double[5][dataNum];
        // Both buffers are 5 rows by dataNum (1000) columns and are passed as the two data series
        // to the pattern viewer launched on the next line. The step-by-step code in
        // deutschAlgorithm does not write into them.
        patternData1=new double[5][dataNum];
        
        //パターン表示器の起動(データ2系統)
        patternViewerLauncher = DJ.pattern(6, patternData0, "DeutschAlgorithm" , 6, patternData1, "DeutschAlgorithm" ); 
        
        //表示モード：ステップ実行
        stepMode = true; 
        
        // stepMode is set true before this call, and deutschAlgorithm sets it again itself.
        deutschAlgorithm();     
    }
    
    /**ドイチュのアルゴリズムの動作
    */   
    public void deutschAlgorithm()
    {
        // deutschAlgorithm is public, so it can be called without runTask. Setting stepMode here,
        // and again before sections (3) and (4), makes each major section start with stepMode true
        // either way.
        stepMode = true; 
        DJ._print("DeutschAlgorithm.deutschAlgorithm() ========================");           
        DJ.print("■量子計算の開始");
        
        // The four headings printed here list the top-level sections that follow, in the order
        // they run.
        DJ._print( "(1)ドイチュのアルゴリズムの概要");
        DJ.print( "(2)オラクル");
        DJ.print( "(3)ドイチュのアルゴリズム");
        DJ.print( "(4)関数別オラクル");
         
        //Code(1)ドイチュのアルゴリズムの概要
        DJ.printS( 1, "DeutschAlgorithm(1)", this);
        DJ.print( "Code(1)ドイチュのアルゴリズムの概要");
        DJ._print( "・ドイチュのアルゴリズムは関数ｆのタイプが、"
                + "\n　定数型か均衡型かを判定するアルゴリズムです。"
                + "\n　定数型は、入力が変化しても出力は定まった一方のみで"
                + "\n　均衡型は、入力が変化すると、出力も変化します。）");
        DJ._print( "・関数ｆの入力は０か１の２通り、出力も０か１の２通りで"
                + "\n  その組み合わせは４通りになります。"
                + "\n  関数f0：入力が０でも１でも出力は０→f1(0)=f1(1)=0"
                + "\n  関数f1：入力が０でも１でも出力は１→f2(0)=f2(1)=1"
                + "\n  関数f2：入力が０なら出力は０→f3(0)=0、入力が１なら出力は１→f3(1)=1"
                + "\n  関数f3：入力が０なら出力は１→f4(0)=1、入力が１なら出力は０→f4(1)=0");
        DJ._print( "・関数f0と関数f1は入力が変化しても出力は変わらないので定数型Constantです。"
                + "\n  関数f2と関数f3は入力が変化すると出力も変わるので均衡型Balancedです。");

        //Code(2)オラクル
        DJ.printS( 1, "DeutschAlgorithm(2)", this);
        DJ.print( "Code(2)オラクル");  
        DJ._print( "・一般に関数ｆはブラック・ボックスとして扱われ、"
                + "\n  その実装については問いません。つまり入力を与えると"
                + "\n  出力を返す便利な関数ｆとして導入されるため、"
                + "\n  オラクルoracle（神託、神託機械）と呼ばれます。");
        DJ._print( "※ここでは量子ゲートクラスQuGateのメソッドとして"
                + "\n  実装しますが、本来の量子ゲートではありません。" );
        
        //Code(2-1)関数fiの検証
        DJ._print( "Code(2-1)関数fiの検証");   
        // The four function types f0..f3 cover every map from one bit to one bit. This count
        // bounds the loops in sections 2-1, 2-4 and 3-4, and the checks that skip the last printS.
        int numOfFuncType=4;
        for(int funcType=0; funcType<numOfFuncType; funcType++)
        {
            // Each function type gets one output line, built from two in/out pairs printed with
            // print_ and ended by the empty print below.
            DJ.print_("・関数タイプ：f", funcType);
            for(int i=0;i<2; i++)
            {
                DJ.print_(",  in = ",i);
                // deutschFunction returns the classical output for the given type and input bit.
                // The explanation printed in section (1) lists the expected values, and this loop
                // prints the actual ones next to them.
                int out=QuGate.deutschFunction(funcType, i); 
                DJ.print_(" → out = ", out);     
            }
            DJ.print("");
        } 
        
        //Code(2-2)① オラクル（疑似的な量子ゲートUf）の検証します。
        DJ.printS( 2, "DeutschAlgorithm(2-2)①", this);
        DJ.print( "Code(2-2)①オラクル（疑似的な量子ゲートUf）の検証"); 
        DJ.print( "・ドイチュのアルゴリズムに対応する疑似的な量子ゲートUf"
                + "\n  public QuBit deutschGate(int functionType, QuBit inputQuBit)"
                + "\n  @param functionType int // 関数タイプ "
                + "\n  @param inputQuBit QuBit // 入力量子ビット（２量子ビット） "
                + "\n  @return outputQuBit QuBit // 出力量子ビット（２量子ビット）");
        DJ._print( "・オラクルの入力量子ビットinQuBitと出力量子ビットoutQuBitに対応する"
                + "\n  古典ビットをそれぞれ入力inputCBと出力outputCBとします。"
                + "\n                                                         "
                + "\n  inQuBit[i]           ┌───┐   outQuBit             "        
                + "\n  第０入力量子ビット ─┤Oracle├─ 第０出力量子ビット   "    
                + "\n    inputCB[i][0]      │      │     outputCB[i][0]     "    
                + "\n  第１入力量子ビット ─┤  Uf  ├─ 第１出力量子ビット   "    
                + "\n    inputCB[i][1]      └───┘     outputCB[i][1]     "   
                + "\n  インデックスi = 0,1は入力の２パターンを表わします。    ");

        
        //Code(2-2)② 入力古典ビットと出力古典ビットの関係を検証します。
        DJ.printS( 2, "DeutschAlgorithm(2-2)②", this);
        DJ.print( "Code(2-2)②入力古典ビットと出力古典ビットの関係"); 
        DJ.print( "・オラクル（疑似的な量子ゲートUf）の               "
                + "\n  入力古典ビットinputCBと出力古典ビットoutputCBの関係    "
                + "\n    outputCB[i][0] = inputCB[i][0]                       "
                + "\n    outputCB[i][1] = inputCB[i][1] ⊕ fi(inputCB[i][0])   "
                + "\n  演算子⊕：排他的論理和EX-OR                             "
                + "\n  入力inputCBは 00 と 10 の２パターン（input0のみ変化）  "
                + "\n  ゲートUfの入出力特性                                   "
                + "\n  関数    :f0        :f1         :f2         :f3         " 
                + "\n  inputCB :  00  10  :  00   10  :  00   10  :  00   10  " 
                + "\n  outputCB:  00  10  :  01   11  :  00   11  :  01   10  " 
                );
        
        //Code(2-3)オラクルへの入力を生成
        DJ.printS( 2, "DeutschAlgorithm(2-3)", this);
        DJ.print( "Code(2-3)オラクルへの入力を生成"); 
        // Only two input patterns are used because Deutsch's problem varies only the first input
        // bit. The second bit stays 0 in both patterns.
        int numOfInPattern=2;
        // inputCB keeps the classical form of each pattern so later sections can print it beside
        // the oracle's output bits. Each pattern is stored as {bit0, bit1}.
        int[][] inputCB=new int[numOfInPattern][2];
        // e0 and e1 are the two basis qubits. Every input pattern is assembled from them, so each
        // entry of inputCB selects one of these two objects.
        QuBit e0=new QuBit("std0QuBit");
        QuBit e1=new QuBit("std1QuBit");
        // inputQB holds one pair of single qubits per pattern, and inQuBit holds the combined
        // two-qubit state for the same pattern. Both are indexed by the pattern number i.
        QuBit[][] inputQB = new QuBit[numOfInPattern][2];
        QuBit inQuBit[]=new QuBit[numOfInPattern];
        // e maps a classical bit to its basis qubit: index 0 gives e0 and index 1 gives e1. Any
        // inputCB value other than 0 or 1 would go out of range here.
        QuBit[] e={e0,e1};
        for( int i=0; i<numOfInPattern; i++)
        {
            // i%2 gives bit 0 and i/2 gives bit 1. For i=0 that is 0,0, i.e. "00"; for i=1 it is
            // 1,0, i.e. "10". i/2 is 0 for both patterns because i < 2.
            inputCB[i][0]=i%2;
            inputCB[i][1]=i/2;
            DJ._print( "入力パターン:" ,i 
                    + ", 古典ビット（２進数）" + inputCB[i][0] + inputCB[i][1]);
            DJ.print("　１量子ビット２個での入力");
            // Array assignment shares references, so several slots point to the same e0 or e1
            // object. For example inputQB[0][0], inputQB[0][1] and inputQB[1][1] all refer to e0.
            inputQB[i][0]=e[inputCB[i][0]];
            inputQB[i][1]=e[inputCB[i][1]];
            DJ.print_( "  inputQB0 "  ,   inputQB[i][0] , false);
            DJ.print( ",  inputQB1 "  ,   inputQB[i][1] , false);
            DJ.print( "　２量子ビット１個での入力");
            // The qubit for bit 0 is the receiver and bit 1 is the argument, giving the two-qubit
            // state in QB0 ⊗ QB1 order. The results in inQuBit are reused unchanged by sections
            // 2-4 and 4-0 to 4-3.
            inQuBit[i]= inputQB[i][0].interactQuBit( inputQB[i][1] );  
            DJ.print( "  inQuBit "  ,   inQuBit[i] , false); 
           
        
        }
                
        //Code(2-4)オラクルに質問：４タイプ×２パターン
        DJ.printS( 2, "DeutschAlgorithm(2-4)", this);
        DJ.print( "Code(2-4)オラクルに質問：４タイプ × ２パターン"); 
        // One two-element buffer serves every function type and pattern. Both entries are
        // overwritten on each pass before they are printed, so no value carries over.
        int[] outputCB=new int[2]; 
        for(int funcType=0; funcType<numOfFuncType; funcType++)
        {
            DJ._print( "・関数タイプ：f" + funcType);    

            for( int i=0; i<numOfInPattern; i++)
            {
                DJ._print( "　入力パターン：inputType = " 
                                        , i);
                DJ.print( "・オラクルへの入力量子ビット（２量子ビット）：");
                DJ.print( "  inQuBit "  ,   inQuBit[i] , false); 
                // Each call passes the function type together with the basis input for pattern i.
                // The printed table in 2-2② gives the outputs expected for each of the eight
                // combinations.
                QuBit outQuBit= QuGate.deutschGate( funcType, inQuBit[i]);
                DJ.print( "・オラクルの出力量子ビット（２量子ビット１個）");
                DJ.print( "  outQuBit" , outQuBit , false);

                //出力量子ビットを古典ビットに変換
                DJ.print( "・オラクルの入力と出力を古典ビットで表示します。");
                DJ.print(  "　出力量子ビットを古典ビットに変換します。");
                // The output is turned back into classical bits through its transition
                // probabilities, and only row 0 of the returned array is read.
                double[][] outTransProb= outQuBit.getTransProb();
                DJ.printF( "outTransProb", outTransProb);
                // Bit 0 becomes 0 only when outTransProb[0][0] equals exactly 1. Any other value,
                // such as 0.0 or 0.5, gives bit 0 the value 1.
                if(  outTransProb[0][0]==1)
                {
                    outputCB[0]=0; 
                }
                else
                {
                    outputCB[0]=1;   
                }
                // The same exact-equality rule sets bit 1 from outTransProb[0][1]. For example, a
                // value of 1.0 prints bit 1 as 0, and 0.0 prints it as 1.
                if(  outTransProb[0][1]==1)
                {
                    outputCB[1]=0; 
                }
                else
                {
                    outputCB[1]=1;  
                }                                
                DJ._print( "・オラクルの入力古典ビット（２進数）"
                        + inputCB[i][0]+inputCB[i][1]);
                DJ.print( "・オラクルの出力古典ビット（２進数）"
                        + outputCB[0]+outputCB[1]);  
            }
            // The pause label is printed between function types but not after f3, because section
            // (3) begins with its own printS.
            if( funcType<numOfFuncType-1)
               DJ.printS( 1, "DeutschAlgorithm(2-4)", this);
        }
        
        // stepMode is set true again before the circuit section, as at the start of the method.
        stepMode = true; 
        //Code(3)ドイチュのアルゴリズムの量子回路
        DJ.printS( 3, "DeutschAlgorithm(3)", this);
        DJ.print( "Code(3)ドイチュのアルゴリズムの量子回路");          
        DJ.print( "・量子回路は量子ゲートとオラクルOracleで構成される"
                +   "\n                  ┌-┐┌───┐┌-┐┌-┐  "
                +   "\nQB0 = [1 0]'-─-─┤H├┤Oracle├┤H├┤M├  "
                +   "\n             ┌-┐│ ││      ││ │└-┘  "
                +   "\nQB1 = [1 0]'-┤X├┤H├┤  Uf  ├┤I├──-  "
                +   "\n             └-┘└-┘└───┘└-┘       ");
        DJ.print(    "  関数ｆによる疑似的な量子ゲートUfはオラクルと呼ばれます。"   );
        DJ._print(    "・この量子回路の出力の２量子ビットの第０量子ビットが、"
                +   "\n　[1 0]'（古典ビット０）ならば関数は定数型Constantで、"
                +   "\n　[0 1]'（古典ビット１）ならば関数は均衡型Balancedです。"   );         
        DJ._print(    "・量子回路への入力" );
        DJ.print( "  ２個の量子ビットQB0とQB1の初期値はどちらも[1 0]'ですが、"
                + "\n  QB1はXゲートで反転され、[0 1]'になります。" );

        //Code(3-1)入力量子ビットの生成とXゲートで反転
        DJ.printS( 1, "DeutschAlgorithm(3-1)", this);
        DJ.print( "Code(3-1)入力量子ビットの生成とXゲートで反転"); 
        DJ._print(    "・２個の標準量子ビットQB0とQB1を生成します。"
                );
        // Both qubits are created with the no-argument constructor. The text printed above
        // describes the starting value of each as [1 0]'.
        QuBit  qb0 = new QuBit( );
        QuBit  qb1 = new QuBit( );
        DJ.printF(    "qb0" ,   qb0  );
 
        //Xゲート生成
        DJ.print(  "・Xゲートを生成します。");
        QuGate xGate = new QuGate( "X_GATE" );
        DJ.printF( "xGate" , xGate  );
        
        //量子ビットQB1をXゲートで反転
        DJ.print(   "・量子ビットQB1をXゲートで反転します。");
        // Any return value is discarded and qb1 is used afterwards. The circuit therefore depends
        // on this call changing qb1 itself, into the [0 1]' described in the printed text.
        qb1.apply( xGate );
        DJ.printF( "qb1"  , qb1   );   
        
        //量子ビットQB0とQB1相互作用
        DJ.print(    "　量子ビットQB0とQB1相互作用させます。QB0 ⊗ QB1"  );      
        QuBit qb0_1 = qb0.interactQuBit( qb1 );
        DJ.printF( "qb0_1" , qb0_1   );           
        
        //Code(3-2)Ｈゲート（Hadamardゲート）を生成
        DJ.printS( 1, "DeutschAlgorithm(3-2)", this);
        DJ._print( "Code(3-2)Hゲート（Hadamardゲート）を生成" );         
        QuGate hGate = new QuGate( "H_GATE" );
        DJ.printF( "hGate" , hGate  );
        DJ.print(   "　Hゲート同士を相互作用させます。H ⊗ H"      );  
        // Combining hGate with itself gives the 4×4 gate that applies H to both qubits at once.
        QuGate h_hGate = hGate.interactQuGate( hGate );
        DJ.printF( "h_hGate" , h_hGate  );
        DJ._print( " 量子ビットQB0_1を量子ゲートH_Hに適用します。");  
        // Unlike qb1.apply above, this apply on a gate returns a new state, and that result is
        // what gets kept. inputQuBit is the superposed circuit input for every oracle in sections
        // 3-4 and 4-0 to 4-3. The matrix printed in 4-3⑥ shows it as 1/2[1 -1 1 -1]'.
        QuBit inputQuBit = h_hGate.apply( qb0_1 );
        DJ.printF( "inputQuBit" , inputQuBit);         
                 
        //Code(3-3)H_Iゲートを準備
        DJ.printS( 2, "DeutschAlgorithm(3-3)", this);
        DJ._print( "Code(3-3)H_Iゲートを準備");         
        DJ._print( "・Iゲートを生成します。" );
        QuGate iGate = new QuGate( "I_GATE" );
        DJ.printF( "iGate" , iGate  );
        DJ.print( "・HゲートとIゲートを相互作用させ、"
                + "H_Iゲートを生成します。" );  
        QuGate h_iGate= hGate.interactQuGate( iGate );
        DJ.printF( "h_iGate" , h_iGate  );
      
        //Code(3-4)仮想ゲートを呼び出し
        DJ.printS( 2, "DeutschAlgorithm(3-4)", this);
        DJ._print( "Code(3-4)仮想ゲートを呼び出し"
            + "\n  public QuBit deutschGate(int functionType, QuBit inputQuBit)"
            + "\n  @param functionType int // 関数タイプ "
            + "\n  @param inputQuBit QuBit // 入力量子ビット（２量子ビット） "
            + "\n  @return outputQuBit QuBit // 出力量子ビット（２量子ビット）");      
        DJ._print( "　測定後の第０量子ビットの遷移確率は１か０になります。"
                + "\n  遷移確率が[1 0]'ならば第０基底軸に遷移し、"
                + "\n  古典ビットは０になり、関数は定数型Constantです。"
                + "\n  遷移確率が[0 1]'ならば第１基底軸に遷移し、"
                + "\n  古典ビットは１になり、関数は均衡型Balancedです。" );      
        
        // Every iteration passes the same inputQuBit to deutschGate. The four results are
        // therefore comparable only if deutschGate leaves that input unchanged.
        for( int funcType =0; funcType < numOfFuncType; funcType++ )
        {
            //オラクルを通過し、出力量子ビットを獲得
            DJ._print("funcType", funcType);  
            QuBit outputQuBit = QuGate.deutschGate(funcType, inputQuBit);
            DJ._printF("outputQuBit" , outputQuBit);       

            //H_Iゲートを適用
            DJ.print("・オラクルを通過した２量子ビットoutputQuBitを "
                    + " H_Iゲートに適用します。");
            // The oracle output passes through H⊗I, which puts qubit 0 into a state that tells
            // constant functions apart from balanced ones.
            QuBit resultQB=h_iGate.apply( outputQuBit );
            DJ.printF( "resultQB" ,  resultQB);   

            //測定せずに第０量子ビットを分離できる
            DJ.print("・２量子ビットresultQBはもつれておらず、"
                    + "\n　第０量子ビットを分離できます。"); 
            
            //測定せずに第０基底軸に遷移する確率を求める。
            DJ._print("・２量子ビットresultQBの遷移確率を求めます。");
            // The printed text says qubit 0's transition probability ends up as [1 0]' for
            // constant f0 and f1, and as [0 1]' for balanced f2 and f3.
            double[][] resultTransProb=resultQB.getTransProb();
            DJ.printF( "resultTransProb" , resultTransProb);   
            DJ.print("　測定後の第０量子ビットの遷移確率は１か０になります。");            
            
            // As in section 2-4, the pause is skipped after the last function type because section
            // (4) opens with its own printS.
            if( funcType<numOfFuncType-1)
            DJ.printS( 1, "DeutschAlgorithm(3-4)", this);
        }
        
        // stepMode is set true once more before the section that builds each oracle explicitly.
        stepMode = true; 
        //Code(4)関数別オラクル
        DJ.printS( 3, "DeutschAlgorithm(4)", this);
        DJ.print( "Code(4)関数別オラクル"); 
  
        //Code(4-0)①関数f0のオラクル
        DJ._print( "Code(4-0)①関数f0のオラクル");  
        DJ.print(   "  f0(0) = f0(1) = 0：入力が０でも１でも出力は０");
        DJ._print(   "・関数f0は２個のIゲートにより次のように構成されます。"     
            );        
        DJ.print(  "  関数f0のオラクル " 
            + "\n    ┌-┐ "
            + "\n    ┤I├ "
            + "\n    ├-┤ "
            + "\n    ┤I├ "
            + "\n    └-┘ "
         );
        DJ.print(  "          ┌   ┐ ┌   ┐ ┌       ┐ " 
            + "\n  I ⊗ I = │1 0│⊗│1 0│=│1 0 0 0│ " 
            + "\n          │0 1│ │0 1│ │0 1 0 0│ " 
            + "\n          └   ┘ └   ┘ │0 0 1 0│ " 
            + "\n                          │0 0 0 1│ " 
            + "\n                          └       ┘ " 
         );     
        QuGate oracleF0Gate=   iGate.interactQuGate( iGate);
        DJ.printF(  "oracleF0Gate" , oracleF0Gate );
        
        //Code(4-0)②関数f0のオラクルを検証
        DJ.printS( 1, "DeutschAlgorithm(4-0)②", this);
        DJ.print( "Code(4-0)②関数f0のオラクルを検証");
        DJ._print( "・関数タイプ：f0");
        DJ.print( "  オラクルの入力と出力を古典ビットで表示します。" ); 
        
        // The same two basis inputs from section 2-3 are run through the hand-built oracle, so its
        // output can be compared with the deutschGate table.
        for( int i=0; i<numOfInPattern; i++)
        {
            DJ._print( "　入力パターン：inputType = " 
                    , i);
            
            // Here the oracle is applied as a plain gate, rather than through deutschGate. The
            // two-bit output is then converted with the same exact-equality rule used in section
            // 2-4.
            QuBit outQuBit= oracleF0Gate.apply( inQuBit[i] );

            //出力量子ビットを古典ビットに変換
            double[][] outTransProb= outQuBit.getTransProb();
            // The rule matches section 2-4: an entry of exactly 1.0 gives bit 0, and any other
            // value gives bit 1.
            if(  outTransProb[0][0]==1.0)
            {
                outputCB[0]=0; 
            }
            else
            {
                outputCB[0]=1;   
            }
            if(  outTransProb[0][1]==1.0)
            {
                outputCB[1]=0; 
            }
            else
            {
                outputCB[1]=1;  
            }            
            DJ.print(  "  オラクルの入力古典ビット（２進数）"
                    + inputCB[i][0]+inputCB[i][1]);
            DJ.print(  "  オラクルの出力古典ビット（２進数）"
                    + outputCB[0]+outputCB[1]);
        }
        
        //Code(4-0)③　関数f0のオラクルに入力量子ビットを適用
        DJ.printS( 1, "DeutschAlgorithm(4-0)③", this);
        DJ.print( "Code(4-0)③　関数f0のオラクルに入力量子ビットを適用");   
        DJ.print(    "QuBit outF0QuBit = oracleF0Gate.apply(inQuBit);");
        QuBit outF0QuBit=oracleF0Gate.apply(inputQuBit);
        DJ.printF( "outF0QuBit" , outF0QuBit);
        DJ.print(    "・オラクルを通過した量子ビットをH_Iゲートに適用します。");
        // resultQB is declared here and reassigned for f1, f2 and f3 below. Each of those reuses
        // h_iGate as the final gate.
        QuBit resultQB=h_iGate.apply( outF0QuBit );
        DJ.printF( "resultQB" ,  resultQB);   
        
        //Code(4-0)④　２量子ビットresultQBの遷移確率 
        DJ.printS( 1, "DeutschAlgorithm(4-0)④", this);
        DJ.print( "Code(4-0)④２量子ビットresultQBの遷移確率");  
        DJ.print( "       ┌ ┐ ┌ ┐   ┌ ┐   ┌ ┐    \n"    
            + " 1/√2(│1│-│0│+ 0│0│+ 0│0│) = \n"        
            + "       │0│ │1│   │0│   │0│    \n" 
            + "       │0│ │0│   │1│   │0│    \n"
            + "       │0│ │0│   │0│   │1│    \n"        
            + "       └ ┘ └ ┘   └ ┘   └ ┘    \n"
            + "                                     \n"    
            + "       ┌ ┐ ┌ ┐          ┌ ┐ ┌ ┐   \n" 
            + " 1/√2(│1│⊗│1│) - 1/√2(│1│⊗│0│)  \n"             
            + "       │0│ │0│          │0│ │1│   \n" 
            + "       └ ┘ └ ┘          └ ┘ └ ┘   \n"               
            + "         ↑    ↑            ↑    ↑     \n"                     
            + "         │    第１量子ビット│    第１量子ビット \n"
            + "         第０量子ビット      第０量子ビット       \n"            
            );
        // resultTransProb is declared here and reassigned for f1, f2 and f3 below.
        double[][] resultTransProb=resultQB.getTransProb();
        DJ.printF( "resultTransProb" , resultTransProb);   
        DJ.print( "　第０量子ビットの遷移確率は[1 0]'になり,"
                + "\n  測定により得られる古典ビットは０なので、"
                + "\n  関数f0は定数型Constantであると判定されます。" );        

        //Code(4-1)①関数f1のオラクル
        DJ.printS( 2, "DeutschAlgorithm(4-1)①", this);
        DJ._print( "Code(4-1)①関数f1のオラクル");  
        DJ.print(   "　f1(0) = f1(1) = 1：入力が０でも１でも出力は１");
        DJ._print(   "・関数f1はIゲートとXゲートにより構成されます。"     
            );
        DJ._print(    "  関数f1のオラクル " 
            + "\n  ┌-┐ "
            + "\n  ┤I├ "
            + "\n  ├-┤ "
            + "\n  ┤X├ "
            + "\n  └-┘ "
         );     

        DJ._print("  I ⊗ X = " 
            + "\n ┌   ┐ ┌   ┐ ┌       ┐  ┌   ┐  "
            + "\n │1 0│⊗│0 1│=│0 1 0 0│= │X O│  "
            + "\n │0 1│ │1 0│ │1 0 0 0│  │O X│  "
            + "\n └   ┘ └   ┘ │0 0 0 1│  └   ┘  "    
            + "\n                 │0 0 1 0│           "
            + "\n                 └       ┘           "
            );

        DJ.print("I ⊗ X");
        
        // I⊗X flips qubit 1 whatever the value of qubit 0, matching f1 = 1, so the second bit is
        // always XORed with 1. For example, 00 maps to 01 and 10 maps to 11.
        QuGate oracleF1Gate  =
            iGate.interactQuGate( xGate);
        DJ.printF(  "oracleF1Gate" , oracleF1Gate );    
        
        //Code(4-1)②　関数f1のオラクルを検証
        DJ.printS( 1, "DeutschAlgorithm(4-1)②", this);
        DJ.print( "Code(4-1)②　関数f1のオラクルを検証");
        DJ._print( "・関数タイプ：f1");
        
        DJ.print(  "  オラクルの入力と出力を古典ビットで表示します。" ); 
        
        for( int i=0; i<numOfInPattern; i++)
        {
            DJ._print( "　入力パターン：inputType = " 
                    , i);
            
            // The expected outputs for f1 are 01 and 11, matching the 2-2② table.
            QuBit outQuBit= oracleF1Gate.apply( inQuBit[i] );

            //出力量子ビットを古典ビットに変換
            double[][] outTransProb= outQuBit.getTransProb();
            if(  outTransProb[0][0]==1.0)
            {
                outputCB[0]=0; 
            }
            else
            {
                outputCB[0]=1;   
            }
            if(  outTransProb[0][1]==1.0)
            {
                outputCB[1]=0; 
            }
            else
            {
                outputCB[1]=1;  
            }               
            DJ.print(  "・オラクルの入力古典ビット（２進数）"
                    + inputCB[i][0]+inputCB[i][1]);
            DJ.print(  "・オラクルの出力古典ビット（２進数）"
                    + outputCB[0]+outputCB[1]);
        }
        
        //Code(4-1)③　関数f1のオラクルに入力量子ビットを適用
        DJ.printS( 1, "DeutschAlgorithm(4-1)③", this);
        DJ.print( "Code(4-1)③　関数f1のオラクルに入力量子ビットを適用");   
        DJ.print(    "QuBit outF1QuBit = oracleF1Gate.apply(inQuBit);");
        // As for f0, the oracle is applied to the superposed inputQuBit, and the result then goes
        // through H⊗I.
        QuBit outF1QuBit=oracleF1Gate.apply(inputQuBit);
        DJ.printF( "outF1QuBit" , outF1QuBit);
        
        DJ.print(    "・オラクルを通過した量子ビットをH_Iゲートに適用する。");
        // resultQB and resultTransProb are reassigned rather than redeclared, so each function's
        // result replaces the previous one.
        resultQB=h_iGate.apply( outF1QuBit );
        DJ.printF( "resultQB" ,  resultQB);
        
        //Code(4-1)④　２量子ビットresultQBの遷移確率
        DJ._print(   "・２量子ビットresultQBの遷移確率を求めます。");
        resultTransProb=resultQB.getTransProb();
        DJ.printF( "resultTransProb" , resultTransProb);   
        DJ.print( "　第０量子ビットの遷移確率は[1 0]'になり,"
                + "\n  測定により得られる古典ビットは０なので、"
                + "\n  関数f1は定数型Constantであると判定されます。" );           

       //Code(4-2)①関数f2のオラクル
        DJ.printS( 2, "DeutschAlgorithm(4-2)①", this);
        DJ._print( "Code(4-2)①関数f2のオラクル");    
        DJ.print(  "  f2(0) = 0, f2(1) = 1："
                + "\n  入力が０なら出力は０、入力が１なら出力は１" );
        DJ._print(   "・関数f2はCXゲート(control-notゲート)により構成されます。"     
            );     
        
        DJ._print(   "  関数f2のオラクル " 
            + "\n  ┌-┐ "
            + "\n  ┤C├ "
            + "\n  │|│ "
            + "\n  ┤X├ "
            + "\n  └-┘ "
         ); 
        DJ._print(  " ＣＸゲート = " 
            +  "\n ┌       ┐  ┌   ┐  "
            +  "\n │1 0 0 0│= │I O│  "
            +  "\n │0 1 0 0│  │O X│  "
            +  "\n │0 0 0 1│  └   ┘  "
            +  "\n │0 0 1 0│           "
            +  "\n └       ┘           "
            );
        
        // These are the two-qubit CX settings: qubit 1 is the target.
        int _numOfBits=2;
        int _target=1;
        // Java initialises a new int array to zeros, so the single control entry is 0 and qubit 0
        // is the control. The printed matrix shows 10 mapping to 11 and 11 mapping to 10.
        int _controlArray[]=new int[1];
        QuGate cxGate=new QuGate( "CX_GATE",
                _numOfBits,  _target,  _controlArray);
        
        // oracleF2Gate is a separate two-qubit gate that takes its matrix from cxGate through
        // copyGateMat. cxGate itself is used again below to build the f3 oracle.
        QuGate oracleF2Gate=new QuGate(_numOfBits);
        // CX computes exactly the f2 oracle, because f2(x) = x and the second bit becomes b XOR x.
        // For example, 00 maps to 00 and 10 maps to 11.
        oracleF2Gate.setGateMat( cxGate.copyGateMat() ); 
        
        DJ.printF(  "oracleF2Gate" , oracleF2Gate );  
        
        //Code(4-2)②　関数f2のオラクルを検証
        DJ.printS( 1, "DeutschAlgorithm(4-2)②", this);
        DJ.print( "Code(4-2)②関数f2のオラクルを検証");
        DJ._print( "・関数タイプ：f2");
        DJ.print(  "・オラクルの入力と出力を古典ビットで表示します。" );        

        for( int i=0; i<numOfInPattern; i++)
        {
            DJ._print( "　入力パターン：inputType = " 
                    , i);
            
            // The expected outputs for f2 are 00 and 11, matching the 2-2② table.
            QuBit outQuBit= oracleF2Gate.apply( inQuBit[i] );

            //出力量子ビットを古典ビットに変換
            double[][] outTransProb= outQuBit.getTransProb();
            if(  outTransProb[0][0]==1.0)
            {
                outputCB[0]=0; 
            }
            else
            {
                outputCB[0]=1;   
            }
            if(  outTransProb[0][1]==1.0)
            {
                outputCB[1]=0; 
            }
            else
            {
                outputCB[1]=1;  
            }               
            DJ.print(  "・オラクルの入力古典ビット（２進数）"
                    + inputCB[i][0]+inputCB[i][1]);
            DJ.print(  "・オラクルの出力古典ビット（２進数）"
                    + outputCB[0]+outputCB[1]);
        }
        
        //Code(4-2)③　関数f2のオラクルに入力量子ビットを適用
        DJ.printS( 1, "DeutschAlgorithm(4-2)③", this);
        DJ.print( "Code(4-2)③関数f2のオラクルに入力量子ビットを適用");   
        DJ.print(    "QuBit outF2QuBit = oracleF2Gate.apply(inQuBit);");
        // The superposed inputQuBit goes through the CX oracle. The printed conclusion gives qubit
        // 0 as [0 1]', i.e. balanced.
        QuBit outF2QuBit=oracleF2Gate.apply(inputQuBit);
        DJ.printF( "outF2QuBit" , outF2QuBit);
        
        DJ.print(    "・オラクルを通過した量子ビットをH_Iゲートに適用します。");
        resultQB=h_iGate.apply( outF2QuBit );
        DJ.printF( "resultQB" ,  resultQB);
        
        //Code(4-2)④　２量子ビットresultQBの遷移確率
        DJ._print(   "・２量子ビットresultQBの遷移確率を求めます。");
        resultTransProb=resultQB.getTransProb();
        DJ.printF( "resultTransProb" , resultTransProb);   
        DJ.print( "　第０量子ビットの遷移確率は[0 1]'になり,"
                + "\n  測定により得られる古典ビットは１なので、"
                + "\n  関数f2は均衡型Balancedであると判定されます。" );                 

       //Code(4-3)①関数f3のオラクル
        DJ.printS( 2, "DeutschAlgorithm(4-3)①", this);
        DJ._print( "Code(4-3)①関数f3のオラクル"
                + "\n  f3(0) = 1, f3(1) = 0：");   
        DJ.print(  "　入力が０なら出力は１、入力が１なら出力は０" );
        DJ._print(   "・関数f3は以下に示すXI_CX_XIゲートにより構成されます。"     
            );
        
        DJ._print(   "  関数f3のオラクル：XI_CX_XIゲート " 
            + "\n  ┌-┐┌-┐┌-┐ "
            + "\n  ┤X├┤C├┤X├ "
            + "\n  ├ ┤├|┤├ ┤ "
            + "\n  ┤I├┤X├┤I├ "
            + "\n  └-┘└-┘└-┘ "
         );       

        DJ.printS( 1, "DeutschAlgorithm(4-3)②", this);
        DJ.print( "Code(4-3)②XゲートとIゲートにより構成されるX_Iゲート");   
        DJ._print(   "XIゲート " 
            + "\n ┌-┐ "
            + "\n │X│ "
            + "\n ├ ┤ "
            + "\n │I│ "
            + "\n └-┘ "
         );
        DJ._print("  X ⊗ I = " 
            + "\n ┌   ┐ ┌   ┐ ┌       ┐  ┌   ┐  "
            + "\n │0 1│⊗│1 0│=│0 0 1 0│= │O I│  "
            + "\n │1 0│ │0 1│ │0 0 0 1│  │I O│  "
            + "\n └   ┘ └   ┘ │1 0 0 0│  └   ┘  "    
            + "\n                 │0 1 0 0│           "
            + "\n                 └       ┘           "
            );
        DJ.print("X ⊗ I");
        // With X in the first position, this gate flips qubit 0 and leaves qubit 1 unchanged. For
        // example, 00 maps to 10.
        QuGate xiGate=
            xGate.interactQuGate( iGate);
        DJ.printF(  "xiGate" , xiGate );         
        
        DJ.printS( 1, "DeutschAlgorithm(4-3)③", this);
        DJ.print( "Code(4-3)③CX_XIゲート");  
        DJ.print(   "cxGate = " 
            +  "\n ┌       ┐  ┌   ┐  "
            +  "\n │1 0 0 0│= │I O│  "
            +  "\n │0 1 0 0│  │O X│  "
            +  "\n │0 0 0 1│  └   ┘  "
            +  "\n │0 0 1 0│           "
            +  "\n └       ┘           "
            );
        DJ.printF(  "cxGate" , cxGate );

        DJ._print( "・CXゲートとX_Iゲートの内積によりCX_XIゲートを生成する。");         
        DJ._print("  CX・XI = "  
            + "\n ┌       ┐' ┌       ┐ ┌       ┐  ┌   ┐  "
            + "\n │1 0 0 0│・│0 0 1 0│=│0 0 1 0│= │O X│  "
            + "\n │0 1 0 0│  │0 0 0 1│ │0 0 0 1│  │I O│  "
            + "\n │0 0 0 1│  │1 0 0 0│ │0 1 0 0│  └   ┘  "
            + "\n │0 0 1 0│  │0 1 0 0│ │1 0 0 0│           "
            + "\n └       ┘  └       ┘ └       ┘           "
            );
        QuGate cx_xiGate = cxGate.innerProduct( xiGate );
        DJ.printF( "cx_xiGate" , cx_xiGate);
 
        DJ.printS( 1, "DeutschAlgorithm(4-3)④", this);
        DJ._print( "Code(4-3)④X_IゲートとCX_XIゲートの内積によりXI_CX_XIゲートを生成");         
        DJ.print("  XI_CX・XI  = "  
            + "\n ┌       ┐' ┌       ┐ ┌       ┐  ┌   ┐  "
            + "\n │0 0 1 0│・│0 0 1 0│=│0 1 0 0│= │X O│  "
            + "\n │0 0 0 1│  │0 0 0 1│ │1 0 0 0│  │O I│  "
            + "\n │1 0 0 0│  │0 1 0 0│ │0 0 1 0│  └   ┘  "
            + "\n │0 1 0 0│  │1 0 0 0│ │0 0 0 1│           "
            + "\n └       ┘  └       ┘ └       ┘           "
            );
        DJ._print("・オラクルoracleF3Gate：XI_CX_XIゲート");
        // The result flips qubit 0, applies CX, then flips qubit 0 back, so qubit 1 is flipped
        // only when qubit 0 is 0. Trace 00: 10, then 11, then 01. Trace 10: 00, then 00, then 10.
        // This matches f3's table, 00→01 and 10→10.
        QuGate oracleF3Gate=
            xiGate.innerProduct( cx_xiGate );
        DJ.printF(  "oracleF3Gate" , oracleF3Gate );

        //Code(4-3)⑤　関数f3のオラクルを検証
        DJ.printS( 1, "DeutschAlgorithm(4-3)⑤", this);
        DJ.print( "Code(4-3)⑤関数f3のオラクルを検証");
        DJ._print( "・関数タイプ：f3");
        DJ.print( "・オラクルの入力と出力を古典ビットで表示します。" );        

        for( int i=0; i<numOfInPattern; i++)
        {
            DJ._print( "　入力パターン：inputType = " 
                    , i);
            
            // The expected outputs for f3 are 01 and 10.
            QuBit outQuBit= oracleF3Gate.apply( inQuBit[i] );

            //出力量子ビットを古典ビットに変換
            double[][] outTransProb= outQuBit.getTransProb();
            if(  outTransProb[0][0]==1.0)
            {
                outputCB[0]=0; 
            }
            else
            {
                outputCB[0]=1;   
            }
            if(  outTransProb[0][1]==1.0)
            {
                outputCB[1]=0; 
            }
            else
            {
                outputCB[1]=1;  
            }               
            DJ.print( "・オラクルの入力古典ビット（２進数）"
                    + inputCB[i][0]+inputCB[i][1]);
            DJ.print( "・オラクルの出力古典ビット（２進数）"
                    + outputCB[0]+outputCB[1]);
        }
 
        //Code(4-3)⑥　関数f3のオラクルに入力量子ビットを適用
        DJ.printS( 1, "DeutschAlgorithm(4-3)⑥", this);
        DJ.print( "Code(4-3)⑥関数f3のオラクルに入力量子ビットを適用");   
        DJ.print(    "QuBit outF3QuBit = oracleF3Gate.apply(inQuBit);");
        // The matrix printed after this call shows the oracle taking 1/2[1 -1 1 -1]' to 1/2[-1 1 1
        // -1]'.
        QuBit outF3QuBit=oracleF3Gate.apply(inputQuBit);
        DJ._print( "  oracleF3Gate'・inQuBit= " 
            +  "\n ┌       ┐'    ┌  ┐     ┌  ┐  "
            +  "\n │0 1 0 0│・1/2│ 1│= 1/2│-1│  "
            +  "\n │1 0 0 0│     │-1│     │ 1│  "
            +  "\n │0 0 1 0│     │ 1│     │ 1│  "
            +  "\n │0 0 0 1│     │-1│     │-1│  "
            +  "\n └       ┘     └  ┘     └  ┘  "
            );
        DJ.printF( "outF3QuBit" , outF3QuBit);
        
        DJ.print(    "・オラクルを通過した量子ビットをH_Iゲートに適用します。");
        resultQB=h_iGate.apply( outF3QuBit );
        DJ.printF( "resultQB" ,  resultQB);
        
        //Code(4-3)⑦　２量子ビットresultQBの遷移確率
        DJ._print(   "・２量子ビットresultQBの遷移確率を求めます。");
        resultTransProb=resultQB.getTransProb();
        DJ.printF( "resultTransProb" , resultTransProb);   
        DJ.print( "　第０量子ビットの遷移確率は[0 1]'になり,"
                + "\n  測定により得られる古典ビットは１ですので、"             
                + "\n  関数f3は均衡型Balancedであると判定されます。" );                 
        // The closing banner mirrors the one printed at the start of the method.
        DJ._print( "量子計算の完了");        
        DJ.print(    "DeutschAlgorithm.deutschAlgorithm() ===========================");   
    }
}
