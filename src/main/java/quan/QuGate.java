package quan;

import util.DJ;
import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

/** 量子ゲートを表すクラス。
 *
 * 量子ゲートの行列を複素行列 util.comp.CompMat で生成・保持し、量子ビットへの演算を行う。
 *
 */
public class QuGate
{
   /**
    * メンバー変数
    */
   //
   // 1量子ビット・ゲート等
   //
   public static final String I_GATE = "I_GATE",     // 不変ゲート
                              X_GATE = "X_GATE",     // パウリ X ゲート、NOT ゲート
                              Y_GATE = "Y_GATE",     // パウリ Y ゲート
                              Z_GATE = "Z_GATE",     // パウリ Z ゲート
                              H_GATE = "H_GATE",       // アダマール・ゲート
                              RX_GATE = "RX_GATE",     // X-軸回転角ゲート
                              RY_GATE = "RY_GATE",     // Y-軸回転角ゲート
                              RZ_GATE = "RZ_GATE",     // Z-軸回転角ゲート
                              RK_GATE = "RK_GATE";     // 回転角 PI/(2^k) ゲート
   /**
    * CnX
    */
   //
   // 制御付きゲートのラベル
   //
   public static final String CX_GATE = "CX_GATE",       // 制御付き X ゲート
                              C2X_GATE = "C2X_GATE";     // 2制御ビット X ゲート
   //
   // フーリエ変換
   //
   public static final String W_GATE = "W_GATE";         // フーリエ・ゲート
   //
   // Swap ゲート
   //
   public static final String SWAP_GATE = "SWAP_GATE";
   //
   // 量子ビットの種別
   //
   public static final String N_TYPE = "NONCHALANT",          // (Nonchalant) コントロール・ビットでもターゲット・ビットでもない
                              C_TYPE = "CONTROL",             // (Control)    コントロール・ビット
                              X_TYPE = "X_GATE";              // (X)          ターゲット・ビット
   //
   public static final int NOP = 0,          // 何もしない
                           CONTROL = 1,      // 制御ビット
                           TARGET = 2;       // ターゲット・ビット
   /**
    * gateMat is null after any constructor that prints an error and returns early. Every accessor
    * here then throws NullPointerException.
    */
   private CompMat gateMat;

   /**
    * コンストラクター #0 : ノンパラメーター
    */
   public QuGate()
   {
      gateMat = new CompMat(2);
   }
   /**
    * コンストラクター #1 : 単位行列の生成
    *
    * @param NumOfQuBit : 量子ビット数
    */
   public QuGate(int NumOfQuBit)
   {
      int _numOfProbAmp = QuBit.calcNumOfProbAmp(NumOfQuBit);
      gateMat = new CompMat(_numOfProbAmp);
   }
   /**
    * コンストラクター #2 : 空行列の生成
    *
    * row および col が 2 の（整数の）ベキ乗でない場合はエラーを出力し、行列を生成しない。
    *
    * @param row : 行列の行要素数
    * @param col : 行列の列要素数
    */
   public QuGate(int row, int col)
   {
      // product and interactQuGate build their results through this constructor, so their
      // dimensions are subject to the same power-of-two rule.
      if( !QuBit.checkPowerOfTwo(row) ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(int row, int col)\n row(="+row+") is not power of 2.");
         return;
      }
      if( !QuBit.checkPowerOfTwo(col) ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(int row, int col)\n col(="+col+") is not power of 2.");
         return;
      }
      gateMat = new CompMat(row, col);
   }
   /**
    * コンストラクター #3 : 適当な元の値を持つ対角行列の生成
    *
    * @param NumOfQuBit : 量子ビット数
    * @param element : 対角要素の複素数
    */
   public QuGate(int NumOfQuBit, Complex element)
   {
      int _numOfProbAmp = QuBit.calcNumOfProbAmp(NumOfQuBit);
      gateMat = new CompMat(_numOfProbAmp, element);
   }
   /**
    * コンストラクター #4 : 複素ベクトルから量子ゲートの行列の生成
    *
    * 引数の複素ベクトルの長さ length は length = 2^n*2^n となっていないと行列に出来ない。
    * 
    * @param element : 量子ゲートの行列の要素となる複素ベクトル
    */
   public QuGate(CompVec element)
   {
      // The elements are read as a square matrix in row-major order. Length 16 gives order 4, with
      // element (i,j) taken from index i*4+j. The order must be a power of two; otherwise gateMat
      // stays null.
      int ng = element.length();
      double dm = java.lang.Math.sqrt(ng); // 行列の次数
      long _dim = java.lang.Math.round(dm);
      int numOfProbAmp = (int)_dim;  // 整数値にして、2^n 数値(行列の次数)とする
      // 次数が大きすぎ
      if( _dim > java.lang.Integer.MAX_VALUE ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(CompVec element)\n Length of element (="+element+") is too big.");
         return;
      }
      // 次数が 2 の自然数乗になっていない
      if( !QuBit.checkPowerOfTwo(numOfProbAmp) ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(CompVec element)\n Length of element (="+element+") is not power of two.");
         return;
      }
      this.gateMat = new CompMat(numOfProbAmp);
      for( int i=0; i< numOfProbAmp; ++i ) {
         int index = i*numOfProbAmp;
         for( int j=0; j<numOfProbAmp; ++j )
           this.gateMat.setComp(i, j, element.copyComp(index+ j));
      } // end of for
   } 
   /**
    * コンストラクター #5 : ラベル文字列で指定される単一量子ビットの量子ゲートの生成
    *
    * @param gateLabel : ゲートを識別するラべル文字列 ⏐ I_GATE, X_GATE, Y_GATE, Z_GATE, H_GATE 
    */
   public QuGate(String gateLabel)
   {
      if( gateLabel == null ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel)\n Argument String (gateLabel) is null.");
         return;
      }
      //--- ラベル文字列に対応した単一量子ビット量子ゲートの生成
      Complex zero = new Complex(),
              one  = new Complex(1.0, 0.0);
      // A label outside the five listed cases leaves the switch and gives a 2x2 zero matrix, with
      // no message. A null label leaves gateMat null.
      switch( gateLabel ) {
         //------------------------------
         //  不変ゲート
         //------------------------------
         case I_GATE:
            // 単位行列
            Complex[] compArrayI = {one,  zero,
                                    zero, one};
            this.gateMat = new CompMat(compArrayI);
            return;
         //------------------------------
         //  X 軸対称反転ゲート
         //------------------------------
         case X_GATE:
            // パウリ X 量子ゲートの行列表現
            Complex[] compArrayX = {zero, one,
                                    one, zero};
            this.gateMat = new CompMat(compArrayX);
            return;
         //------------------------------
         //  Y 軸対称反転ゲート
         //------------------------------
         case Y_GATE:
            // i と -i
            Complex iOne  = new Complex(0.0, 1.0);
            Complex _iOne = new Complex(0.0, -1.0);
            // パウリ Y 量子ゲートの行列表現
            Complex[] compArrayY = {zero,  _iOne,
                                    iOne, zero};
            this.gateMat = new CompMat(compArrayY);
            return;
         //------------------------------
         //  Z 軸対称反転ゲート
         //------------------------------
         case Z_GATE:
            // (-1)
            Complex _one = new Complex(-1.0, 0.0);
            // パウリ Z ゲートの行列表現
            Complex[] compArrayZ = {one,  zero,
                                    zero, _one};
            this.gateMat = new CompMat(compArrayZ);
            return;
         //------------------------------
         //  H_GATE
         //------------------------------
         case H_GATE:
            // 1/ルート2
            Complex oneRt2  = new Complex(1.0/java.lang.Math.sqrt(2.0), 0.0);
            // -(1/ルート2)
            Complex _oneRt2 = new Complex(-oneRt2.getReal(), 0.0);
            // アダマール量子ゲートの行列表現
            Complex[] compArrayH = { oneRt2,  oneRt2,
                                     oneRt2, _oneRt2};
            this.gateMat = new CompMat(compArrayH);
            return;
      }
      //--- ここに来たらラベル文字列があやまり
      // ナル（零）量子ゲート
      Complex[] compArrayNull = { zero, zero,
                                 zero, zero};
      this.gateMat = new CompMat(compArrayNull);
      return;
   }
   /**
    * コンストラクター #6 : ラベル文字列とパラメーターで指定される単一量子ビットの回転量子ゲートの生成
    *
    * @param gateLabel : ゲートを識別するラべル文字列 ⏐ RX_GATE, RY_GATE, RZ_GATE, RK_GATE 
    * @param parameter : パラメーター 回転角度（ラジアン）。RK_GATEの場合は K 値
    */
   public QuGate(String gateLabel, double parameter)
   {
      if( gateLabel == null ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, double parameter)\n" +
                  " Argument String (gateLabel) is null.");
         return;
      }
      //--- 
      // sin(θ/2), cos(θ/2)
      double sinTheat = java.lang.Math.sin(parameter/2.0);
      double cosTheat = java.lang.Math.cos(parameter/2.0);
      Complex zero = new Complex(),
              one  = new Complex(1.0, 0.0),
              cos  = new Complex(cosTheat, 0.0),
              isin  = new Complex(0.0, sinTheat),
              _isin = new Complex(0.0, -sinTheat);
      Complex sin, _sin, pk;
      Complex[] compArray, compArrayRX, compArrayRY, compArrayRZ, compArrayRK;

      // The sin and cos of parameter/2 computed above serve RX, RY and RZ. RK recomputes them from
      // the full angle PI/2^k.
      switch( gateLabel ) {
         //------------------------------
         // X-軸回転角ゲート
         //------------------------------
         case RX_GATE:
            //
            compArrayRX = new Complex[4];    // 4 = 2^1 * 2^1
            compArrayRX[0] = cos ;   // compArray[0] = cos(θ/2)
            compArrayRX[1] = _isin;  // compArray[1] = -i*sin(θ/2);
            compArrayRX[2] = _isin;  // compArray[2] = -i*sin(θ/2);
            compArrayRX[3] = cos ;   // compArray[3] = cos(θ/2)
            this.gateMat = new CompMat(compArrayRX);
            return;
         //------------------------------
         // Y-軸回転角ゲート
         //------------------------------
         case RY_GATE:
            sin  = new Complex(sinTheat, 0.0);
            _sin  = new Complex(-sinTheat, 0.0);
            compArrayRY = new Complex[4];    // 4 = 2^1 * 2^1
            compArrayRY[0] = cos ;  // compArray[0] = cos(θ/2)
            compArrayRY[1] = _sin;  // compArray[1] = -sin(θ/2)
            compArrayRY[2] = sin ;  // compArray[2] = sin(θ/2)
            compArrayRY[3] = cos ;  // compArray[3] = cos(θ/2)
            this.gateMat = new CompMat(compArrayRY);
            return;
         //------------------------------
         // Z-軸回転角ゲート
         //------------------------------
         case RZ_GATE:
            // add changes isin and _isin in place, so they become e^(i*θ/2) and e^(-i*θ/2) and
            // cannot be reused as pure sines. With θ=PI the gate is diag(-i, i).
            isin.add(cos);  //  i*sin(θ/2) + cos(θ/2)
            _isin.add(cos); // -i*sin(θ/2) + cos(θ/2)
            compArrayRZ = new Complex[4];    // 4 = 2^1 * 2^1
            compArrayRZ[0] = _isin;  // compArray[0] = -i*sin(θ/2) + cos(θ/2)
            compArrayRZ[1] = zero  ;
            compArrayRZ[2] = zero  ;
            compArrayRZ[3] = isin; //  i*sin(θ/2) + cos(θ/2)
            this.gateMat = new CompMat(compArrayRZ);
            return;
         //------------------------------
         // 回転角 PI/(2^k) ゲート
         //  パラメーターが k 値
         //------------------------------
         case RK_GATE:
            // 回転角 theta = PI/(2^k)
            double theta = java.lang.Math.PI /java.lang.Math.pow(2.0, parameter );
            // k=0 gives the phase -1 and k=1 gives i. A non-integer k is accepted here.
            cosTheat = java.lang.Math.cos(theta);
            sinTheat = java.lang.Math.sin(theta);
            pk = new Complex(cosTheat, sinTheat);
            //
            compArrayRK = new Complex[4];
            compArrayRK[0] = one ;
            compArrayRK[1] = zero;
            compArrayRK[2] = zero;
            compArrayRK[3] = pk  ;
            this.gateMat = new CompMat(compArrayRK);
            return;
      } // end of switch( gateLabel ) {
      //--- ここに来たらラベル文字列があやまり
      // ナル（零）量子ゲート
      compArray = new Complex[4];
      compArray[0] = zero;
      compArray[1] = zero;
      compArray[2] = zero;
      compArray[3] = zero;
      this.gateMat = new CompMat(compArray);
   }
   /**
    * コンストラクター #7 : ラベル文字列とパラメーターで指定されるゲートの生成
    *
    * @param gateLabel : ゲートを識別するラべル文字列 ⏐ W_GATE, RK_GATE
    * @param parameter : パラメーター（W_GATE の場合は量子ビット数、RK_GATE の場合は k 値）
    */
   public QuGate(String gateLabel, int parameter )
   {
      // A null gateLabel throws NullPointerException from the String switch. An int argument binds
      // to this overload rather than #6, so RK_GATE with an int k comes here and yields the same
      // matrix as #6. W_GATE is handled only here.
      switch( gateLabel ) {
         //------------------------------
         //  W_GATE（量子フーリエ変換行列）
         //------------------------------
         case W_GATE:
            gateMat = createWGate(parameter);
            return;
         //------------------------------
         // 回転角 PI/(2^k) ゲート
         //  パラメーターが k 値
         //------------------------------
         case RK_GATE:
            // 回転角 theta = PI/(2^k)
            Complex zero = new Complex(),
                    one  = new Complex(1.0, 0.0);
            double theta = java.lang.Math.PI /java.lang.Math.pow(2.0, parameter );
            double cosTheat = java.lang.Math.cos(theta);
            double sinTheat = java.lang.Math.sin(theta);
            Complex pk = new Complex(cosTheat, sinTheat);
            //
            Complex[] compArrayRK = new Complex[4];
            compArrayRK[0] = one ;
            compArrayRK[1] = zero;
            compArrayRK[2] = zero;
            compArrayRK[3] = pk  ;
            this.gateMat = new CompMat(compArrayRK);
            return;
      } // end of switch( gateLabel ) {
      //--- ここに来たらラベル文字列があやまり
      DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, int numOfQuBit)\n" +
               " There are no such a gate("+gateLabel+").");
   }
   /**
    * 指定された数の量子ビットに対応する次数の量子フーリエ変換ゲートを生成する。
    *
    * @param numOfQuBit : フーリエ行列の次数に対応する量子ビット数
    * @return CompMat : 量子フーリエ変換行列
    */
   public final CompMat createWGate(int numOfQuBit)
   {
      // 行列の次数を得る
      int numOfProbAmp = QuBit.calcNumOfProbAmp(numOfQuBit);
      // 量子フーリエ変換行列
      CompMat wCompMat = new CompMat(numOfProbAmp, numOfProbAmp);
      // 量子フーリエ変換の重み
      Complex wkj;
      for( int k=0; k < numOfProbAmp; ++k ) {
         for( int j=0; j< numOfProbAmp; ++j ) {
            // Wkj を生成
            wkj = getWkj(numOfProbAmp, k, j);
            // Wkj を行列に格納
            wCompMat.setComp(k, j, wkj);
         } // end of for( int j=0; j<numOfProbAmp; ++j ) {
      } // end of for( int k=0; k < numOfProbAmp; ++k ) {
      return wCompMat;
   }
   /**
    * 引数 numOfProbAmp 次の量子フーリエ変換の重み Wkj をつくる。
    *
    * @param numOfProbAmp : 量子フーリエ変換の次数（＝確率振幅数）
    * @param k : フーリエ行列の行位置
    * @param j : フーリエ行列の列位置
    * @return : 量子フーリエ変換の重み Wkj
    */
   public Complex getWkj(int numOfProbAmp, int k, int j)
   {
      // 指数部分の角度を計算
      double kj = 2.0*java.lang.Math.PI*k*j / numOfProbAmp;
      // Wkj の実数項
      double real = java.lang.Math.cos(kj);
      // Wkj の虚数項
      double imag = java.lang.Math.sin(kj);
      // 新規複素数 wkj を生成( wkj = Wkj )
      Complex wkj = new Complex(real, imag);
      // 正規化のため sqrt(N) で割る
      wkj.div(java.lang.Math.sqrt(numOfProbAmp));
      // Wkj
      return wkj;
   }
   
   /**
    * コンストラクター #8 : ラベル文字列で指定される多量子ビット・ゲートの生成
    *
    * @param gateLabel : ゲートを識別するラべル文字列 ⏐ SWAP_GATE, CX_GATE
    * @param numOfQuBit : 量子ビット数
    * @param targets : ターゲット・ビットのインデックス値の集合
    * @param controls : コントロール・ビットのインデックス値の集合
    */
   public QuGate(String gateLabel, int numOfQuBit, int[] targets, int[] controls)
   {
      if( gateLabel == null ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, int numOfBit, int[] targets, int[] controls)\n" +
                  " Gate Label String (gateLabel) is null.");
         return;
      }
      if( numOfQuBit <= 0 ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, int numOfBit, int[] targets, int[] controls)\n" +
                  " Number of quBit (qbTypeArray ="+numOfQuBit+") is Less than eaqual to zero.");
         return;
      }
      //--- ラベル文字列に対応したインスタンス生成
      switch( gateLabel ) {
         //------------------------------
         //  SWAP_GATE ゲート
         //------------------------------
         case SWAP_GATE:
            gateMat = createSwapGate(numOfQuBit, targets, controls);
            return;
         //------------------------------
         //  CX_GATE ゲート
         //------------------------------
         case CX_GATE:
             gateMat = createCXGate(numOfQuBit, targets, controls);
             return;
      }
      // ラベル文字列があやまりの場合
      Complex[] compArrayNull = Complex.complexArray(4);
      gateMat = new CompMat(compArrayNull);
   }
   /**
    * CX_GATE ゲートを生成する。
    *
    * @param numOfQuBit : 量子コンピュータの量子ビット数
    * @param targets : ターゲットのインデックス値
    * @param controls : コントロールのインデックス値集合
    * @return CompMat : 量子ゲートの複素数行列
    */
   public final CompMat createCXGate(int numOfQuBit, int[] targets, int[] controls)
   {
      //--- CX ゲートの生成
      DJ.print_("$ numOfQuBit = ", numOfQuBit);
      int numOfProbAmp = QuBit.calcNumOfProbAmp(numOfQuBit); // = 2^n
      DJ.print(",  $ numOfProbAmp = ", numOfProbAmp);
      CompMat cxCompMat = new CompMat(numOfProbAmp);
      // 各インデックスの2進表現
      int[][] binaly = makeBinalyArray(numOfQuBit);
      //--- ターゲット指定を確認
      int numOfTarget = targets.length;
      DJ.print_("$ numOfTarget = ", numOfTarget);
      DJ.print(",  $ targetIndes = ", targets);
      int targetId0 = targets[0];
      //--- コントロール指定を確認
      int numOfControl = controls.length;
      DJ.print_("$ numOfControl = ", numOfControl);
      if( numOfControl < 1 )
         DJ.print("$ controlIndes = null");
      else
         DJ.print( ",  $ controlIndes = ", controls);
      // ターゲットが 0 のインデックス
      int maxTag = (int)java.lang.Math.pow(2, numOfQuBit-numOfTarget);
      int[] tag0 = new int[maxTag];
      // ターゲットが 1 のインデックス
      int[] tag1 = new int[maxTag];
      int count0=0, count1=0;
      if( numOfControl <= 0 ) {
         // コントロールのない CX ゲート
         for( int i=0; i<numOfProbAmp; ++i ) {
            // binaly[i][t] is bit t counted from the most significant end, so target 0 is the top
            // bit of the index.
            if( binaly[i][targetId0] == 0 )
               tag0[count0++] = i;
            else if( binaly[i][targetId0] == 1 )
               tag1[count1++] = i;
         }
      }
      else {
         // コントロールを持つ CX ゲート
         int controlIndex = controls[0];
         DJ.print("$ controlIndex = ", controlIndex);
         // コントロールにヒットしているか？
         for( int i=0; i<numOfProbAmp; ++i ) {
            // コントロールにヒットしている場合だけ、ターゲットが 0 か 1 かを決める
            if( checkControl(i, controls, binaly) == true ) {
               if( binaly[i][targetId0] == 0 )
                  tag0[count0++] = i;
               else if( binaly[i][targetId0] == 1 )
                  tag1[count1++] = i;
            }
         } // end of for( int i=0; i<numOfProbAmp; ++i ) {
      } // end of if( numOfControl <= 0 ) {
      // The k-th index with target bit 0 pairs with the k-th index with target bit 1. Indices are
      // scanned in ascending order and setting one bit keeps their order, so tag0[k] and tag1[k]
      // differ only in the target bit. Example with n=2, target 1 and no controls: tag0={0,2} and
      // tag1={1,3}.
      for( int k=0; k<count0; ++k ) {
         cxCompMat.setComp(tag0[k], tag0[k], 0.0, 0.0);
         cxCompMat.setComp(tag0[k], tag1[k], 1.0, 0.0);
         cxCompMat.setComp(tag1[k], tag1[k], 0.0, 0.0);
         cxCompMat.setComp(tag1[k], tag0[k], 1.0, 0.0);
      }
      return cxCompMat;
   }
   /**
    * 指定された数の量子ビットに対応する次数のSWAP_GATE ゲートを生成する。
    *
    * @param numOfQuBit : 量子コンピュータの量子ビット数
    * @param targets : ターゲットのインデックス値
    * @param controls : コントロールのインデックス値集合
    * @return CompMat : 量子ゲートの複素数行列
    */
   public final CompMat createSwapGate(int numOfQuBit, int[] targets, int[] controls)
   {
      //--- SWAP ゲートの生成
      DJ.print_("$ numOfQuBit = ", numOfQuBit);
      int numOfProbAmp = QuBit.calcNumOfProbAmp(numOfQuBit); // = 2^n
      DJ.print(",  $ numOfProbAmp = ", numOfProbAmp);
      CompMat swapCompMat = new CompMat(numOfProbAmp);
      // 各インデックスの2進表現
      int[][] binaly = makeBinalyArray(numOfQuBit);
      //--- ターゲット指定を確認
      int numOfTarget = targets.length;
      DJ.print_("$ numOfTarget = ", numOfTarget);
      DJ.print(",  $ targetIndes = ", targets);
      int targetId0 = targets[0];
      int targetId1 = targets[1];
      //--- コントロール指定を確認
      int numOfControl = controls.length;
      DJ.print_("$ numOfControl = ", numOfControl);
      if( numOfControl < 1 )
         DJ.print("$ controlIndes = null");
      else
         DJ.print( ",  $ controlIndes = ", controls);
      // ターゲットが 01 のインデックス
      int maxTag = (int)Math.pow(2, numOfQuBit-numOfTarget);
      int[] tag0 = new int[maxTag];
      // ターゲットが 10 のインデックス
      int[] tag1 = new int[maxTag];
      int count0=0, count1=0;
      if( numOfControl <= 0 ) {
         // コントロールのない SWAP ゲート
         for( int i=0; i<numOfProbAmp; ++i ) {
            if( binaly[i][targetId0] == 0 && binaly[i][targetId1] == 1 ) {
               tag0[count0++] = i;
            }
            else if( binaly[i][targetId0] == 1 && binaly[i][targetId1] == 0 )
               tag1[count1++] = i;
         }
      }
      else {
         // コントロールを持つ SWAP ゲート
         int controlIndex = controls[0];
         DJ.print("$ controlIndex = ", controlIndex);
         // コントロールにヒットしているか？
         for( int i=0; i<numOfProbAmp; ++i ) {
            // コントロールにヒットしている場合だけ、ターゲットの組み合わせを決める
            if( checkControl(i, controls, binaly) == true ) {
               if( binaly[i][targetId0] == 0 && binaly[i][targetId1] == 1 )
                             tag0[count0++] = i;
               else if( binaly[i][targetId0] == 1 && binaly[i][targetId1] == 0 )
                  tag1[count1++] = i;
            }
         } // end of for( int i=0; i<numOfProbAmp; ++i ) {
      } // end of if( numOfControl <= 0 ) {
      // tag0 holds target bits 01 and tag1 holds 10. Moving from one to the other is a fixed index
      // offset, so the k-th entries pair up. Example with n=2 and targets {0,1}: tag0={1} and
      // tag1={2}. targets must have at least two entries.
      for( int k=0; k<count0; ++k ) {
         swapCompMat.setComp(tag0[k], tag0[k], 0.0, 0.0);
         swapCompMat.setComp(tag0[k], tag1[k], 1.0, 0.0);
         swapCompMat.setComp(tag1[k], tag1[k], 0.0, 0.0);
         swapCompMat.setComp(tag1[k], tag0[k], 1.0, 0.0);
      }
      return swapCompMat;
   }
   /**
    * 各確率振幅インデックスの2進表現配列を作る。
    *
    * @param numOfQuBit : 量子コンピュータの量子ビット数
    * @return int[][] : 函数が作る2次元バイナリー配列
    */
   private int[][] makeBinalyArray(int numOfQuBit )
   {
      int numOfProbAmp = QuBit.calcNumOfProbAmp(numOfQuBit); // = 2^n
      int[][] binalyMarker = new int[numOfProbAmp][numOfQuBit];
      // 各インデックスを2進数に展開する（上位ビットが先頭）
      for( int i=0; i<numOfProbAmp; ++i ) {
         int k = i;
         for( int j=0;j <numOfQuBit; ++j ) {
            // Bits are stored most significant first; for n=3, i=6 becomes {1,1,0}.
            binalyMarker[i][numOfQuBit-1-j] = k%2;
            k /= 2;
         }
      }
      return binalyMarker;
   }
   /**
    * 指定インデックスの全コントロール・ビットが 1 であるかを調べる。
    *
    * @param index : 行列の行または列インデックス
    * @param controls : コントロールのインデックス値集合
    * @param binaly : バイナリー配列
    * @return boolean : 全コントロール・ビットが 1 ならば true
    */
   private boolean checkControl(int index, int[] controls, int[][] binaly)
   {
      // An empty controls array yields true, so every index counts as hit.
      boolean flag = true;
      // 指定を確認
      int numOfControl = controls.length;
      // コントロール指定
      if( numOfControl > 0 ) {
         for( int i=0; i<numOfControl; ++i ) {
            // 一ケでも 0 コントロールがあれば処理はおしまい
            if( binaly[index][controls[i]] == 0 ) {
               flag = false;
               return flag;
            }
         }
         return flag;
      }
      return flag;
   }
   /**
    * コンストラクター #9 : 制御付きゲートの生成
    *
    * @param gateLabel : ゲートを識別するラべル文字列 ⏐ CX_GATE
    * @param numOfBit : 量子ビット数
    * @param target : ターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値の集合
    */
   public QuGate(String gateLabel, int numOfBit, int target, int[] controls)
   {
      if( gateLabel == null ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, int numOfBit, int target, int[] controls)\n" +
                  " Gate Label String (gateLabel) is null.");
         return;
      }
      if( numOfBit <= 0 ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(String gateLabel, int numOfBit, int target, int[] controls)\n" +
                  " Number of quBit (qbTypeArray ="+numOfBit+") is Less than eaqual to zero.");
         return;
      }
      //--- ラベル文字列に対応したインスタンス生成
      switch( gateLabel ) {
         //------------------------------
         //  CX_GATE ゲート
         //------------------------------
         case CX_GATE:
             int[] qbTypeArray = getQuBitTypeArray(numOfBit, target, controls);
             int[] gateMarker = getGateMarker(qbTypeArray);
             gateMat = createCXGate( gateMarker, controls);
             return;
      }
      // ラベル文字列があやまりの場合
      Complex[] compArrayNull = Complex.complexArray(4);
      gateMat = new CompMat(compArrayNull);
   }
   /**
    * 指定された量子ビット配列に対する制御付き量子ゲートの量子ビット・タイプ配列を作る。
    *
    * 各量子ビットについて 2 要素（|0> 側、|1> 側の値）を持つ。
    *  コントロール・ビット : 0, 1
    *  ターゲット・ビット   : 1, 2
    *  その他のビット       : i*2+1, i*2+3 （i は配列上の位置）
    * 
    * @param numOfQuBit : 量子ビットの個数
    * @param target : ターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値集合
    * @return 量子ビット・タイプ配列
    */
   public static int[] getQuBitTypeArray(int numOfQuBit, int target, int[] controls)
   {
      // 量子ビットタイプ配列
      int qbTypeLength = numOfQuBit*2;
      int[] qbTypeArray = new int[qbTypeLength];
      int cntNumber = controls.length; // コントロール・ビットの個数
      int cnt2;
      // An uninvolved qubit at position p gets 4p+1 and 4p+3 (1,3 for qubit 0; 5,7 for qubit 1). A
      // control gets 0,1, so every index with that control bit at 0 ends with marker 0. A target
      // gets 1,2, so the |1> partner of an index has exactly twice its marker.
      for( int i=0; i<qbTypeLength; i+=2 ) {
         // 非関与ビットの初期値
         qbTypeArray[i]   = i*2+1;     // 1, 5, 9, 13, ..
         qbTypeArray[i+1] = qbTypeArray[i]+2; // 3, 7, 11, 15, ..
      }
      for( int i=0; i< cntNumber; ++i ) {
          cnt2 = controls[i]*2;
          qbTypeArray[cnt2] = 0;
          qbTypeArray[cnt2+1] = 1;
      }
      // The target is written after the controls and overrides a control at the same index. A
      // target or control index of numOfQuBit or more throws ArrayIndexOutOfBoundsException.
      cnt2 = target*2;
      qbTypeArray[cnt2] = 1;
      qbTypeArray[cnt2+1] = 2;
      return qbTypeArray;
   }
   /**
    * 指定された量子ビット配列に対応するゲイト合成配列を作る。
    *
    * @param quBitTypeArray : 量子ビットのタイプ配列
    * @return int[] : ゲイト合成配列
    */
   public static int[] getGateMarker(int[] quBitTypeArray)
   {
      // An odd length returns null. The builders that take the marker then throw
      // NullPointerException on gateMaker.length.
      int bitTypeLength = quBitTypeArray.length;
      if( bitTypeLength%2 != 0 ) {
         DJ.print("***** ERROR ***** QuGate.getGateMarker(int[] quBitTypeArray)\n" +
                  " QuBit-Type-Array length ("+bitTypeLength+") is not even.");
         return null;
      }
      // 量子ビットの数
      int numOfQuBit = bitTypeLength/2;
      // 量子ゲート配列
      int gateOrder = QuBit.calcNumOfProbAmp(numOfQuBit); // = 2^n
      int[] gateMarker = new int[gateOrder];
      // ０番バイトと１番バイト
      gateMarker[0] = quBitTypeArray[bitTypeLength-2];
      gateMarker[1] = quBitTypeArray[bitTypeLength-1];
      // ２番以降 上位ビットの値を掛けて配列を倍に広げる
      int mkLength=1, pa0, pa1;
      // This builds, for every basis index, the product of the per-qubit type values, with qubit 0
      // as the most significant bit. It starts from the last qubit's pair, and each earlier qubit
      // doubles the array: the low half takes its |0> value and the high half its |1> value.
      // Example with 2 qubits, control 0 and target 1: the type array {0,1,1,2} gives {1,2}, then
      // {0,0,1,2}.
      for( int i=numOfQuBit-2; i>=0; --i ) {
         // 前回までの結果配列の長さ
         mkLength *= 2;
         for( int k=0; k<mkLength; ++k ) {
            // ベース１
            pa1 =  quBitTypeArray[i*2+1];  // i*2+1 : 1, 3, 5, 7, 9, 11, ..
            pa1 = pa1 * gateMarker[k];
            // The upper half is written from gateMarker[k] before gateMarker[k] itself is
            // overwritten. Swapping these two steps would multiply the |1> side by an already
            // scaled value.
            gateMarker[mkLength+k] = pa1;
            // ベース０
            pa0 =  quBitTypeArray[i*2];    // i*2   : 0, 2, 4, 6, 8, 10, ..
            pa0 = pa0 * gateMarker[k];
            gateMarker[k] = pa0;
         } // end of for( int k=0; k < mkLength; ++k ) {
      } // end of for( int i=numOfQuBit-2; i>=0; --i ) {
      return gateMarker;
   }
   /**
    * CX_GATE ゲートを生成する。
    *
    * @param gateMaker : ゲイト合成配列
    * @param controls : コントロール・ビットのインデックス値集合
    * @return CompMat : 量子ゲートの複素数行列
    */
   public final CompMat createCXGate( int[] gateMaker, int[] controls)
   {
      // 合成量子ゲートの行列次数
      int order = gateMaker.length;
      CompMat cXGateMat = new CompMat(order);
      // コントロール個数
      int numOfControl = controls.length;
      // 量子ビット数
      int numOfQuBit = QuBit.calcNumOfQuBit(order);
      // ターゲットの 0/1 ペア数
      double power = (numOfQuBit-1) -numOfControl;
      // There is one pair per setting of the uninvolved bits, 2^((n-1)-c). For n=3 with one
      // control this is 2. When the exponent is negative, Math.pow gives a fraction that casts to
      // 0, so it is raised to 1.
      int seek = (int)Math.pow(2, power);
      if( seek <= 0 )
         // ペア数は最低 1
         seek = 1;
      // ターゲット・ビットのインデックス値の配列
      int[][] pairs = new int[seek][2];
      int index=0;
      // The scan runs in ascending index order. Each nonzero marker starts a pair with the first
      // later index that holds exactly double its value. A start with no doubled partner leaves
      // index unchanged, so its slot is overwritten by the next start. The scan stops once seek
      // pairs are found. Example with 3 qubits, control 0 and target 2: markers
      // {0,0,0,0,5,10,7,14} give the pairs (4,5) and (6,7).
      for( int k=0; k<order; ++k ) {
         if( gateMaker[k] != 0 ) {
            pairs[index][0] = k;
            // ０と１のペアを探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == gateMaker[k]*2 ) {
                  pairs[index][1] = i;
                  ++index;
                  break;
               }
            }
         }
         // 位置を見つけるのは seek 箇所
         if( index >= seek )
            break;
      } // 位置を見つける
      //--- 位置関係に当てはめて NOT ゲートを当てはめる
      for( int k=0; k<seek; ++k ) {
         // The matrix starts as from CompMat(order), as in constructor #1. Only the paired rows
         // are replaced by the X block [[0,1],[1,0]].
         cXGateMat.setComp(pairs[k][0], pairs[k][0], 0.0, 0.0);
         cXGateMat.setComp(pairs[k][0], pairs[k][1], 1.0, 0.0);
         cXGateMat.setComp(pairs[k][1], pairs[k][0], 1.0, 0.0);
         cXGateMat.setComp(pairs[k][1], pairs[k][1], 0.0, 0.0);
      }
      return cXGateMat;
   }
   /**
    * コンストラクター #10 : 指定された 1量子ビット・ゲートによる Controlled ゲートを生成する。
    *
    * 指定されたゲートは、一量子ビット・ゲートであること。
    * このゲートは、このクラスのメソッド getQuBitTypeArray() で得られる量子ビット・タイプ配列のうち、
    * ターゲット・ビットに対応する要素に、指定されたゲートを当てはめる。
    *
    * @param targetGate : ターゲット・ビットに当てはめるゲート
    * @param numOfBit : 量子ビット数
    * @param target : ターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値の集合
    */
   public QuGate(QuGate targetGate, int numOfBit, int target, int[] controls)
   {
      if( numOfBit < 1 ) {
         DJ.print("***** ERROR ***** QuGate.QuGate(QuGate targetGate, int numOfBit, int target, int[] controls)\n" +
                  " Number of quBit (qbTypeArray ="+numOfBit+") is Less than one.");
         return;
      }
      //--- 量子ビットのタイプ列に基づき、与えられたゲートをターゲット・ビットに当てはめる
      int[] qbTypeArray = QuGate.getQuBitTypeArray(numOfBit, target, controls);
      int[] gateMarker = QuGate.getGateMarker(qbTypeArray);
      this.gateMat = createMultiGate(targetGate, gateMarker, controls);
   }
   /**
    * 指定された 1量子ビット・ゲートを用いる制御付きゲートを生成する。
    *
    * @param targetGate : ターゲット・ビットに当てはめるゲート
    * @param gateMaker : ゲイト合成配列
    * @param controls : コントロール・ビットのインデックス値集合
    * @return CompMat : 量子ゲートの複素数行列
    */
   public final CompMat createMultiGate( QuGate targetGate, int[] gateMaker, int[] controls)
   {
      // 合成量子ゲートの行列次数
      int order = gateMaker.length;
      CompMat cXGateMat = new CompMat(order);
      // コントロール個数
      int numOfControl = controls.length;
      // 量子ビット数
      int numOfQuBit = QuBit.calcNumOfQuBit(order);
      // ターゲットの 0/1 ペア数
      double power = (numOfQuBit-1) -numOfControl;
      int seek = (int)Math.pow(2, power);
      if( seek <= 0 )
         // ペア数は最低 1
         seek = 1;
      // ターゲット・ビットのインデックス値の配列
      int[][] pairs = new int[seek][2];
      int index=0;
      for( int k=0; k<order; ++k ) {
         if( gateMaker[k] != 0 ) {
            pairs[index][0] = k;
            // ０と１のペアを探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == gateMaker[k]*2 ) {
                  pairs[index][1] = i;
                  ++index;
                  break;
               }
            }
         }
         // 位置を見つけるのは seek 箇所
         if( index >= seek )
            break;
      } // 位置を見つける
      //--- 位置関係に当てはめて指定ゲートを当てはめる
      for( int k=0; k<seek; ++k ) {
         // Only the top-left 2x2 block of targetGate is used, so it must be at least 2x2. Its
         // first row goes to the |0> index of each pair and its second row to the |1> index.
         cXGateMat.setComp(pairs[k][0], pairs[k][0], targetGate.copyElement(0,0));
         cXGateMat.setComp(pairs[k][0], pairs[k][1], targetGate.copyElement(0,1));
         cXGateMat.setComp(pairs[k][1], pairs[k][0], targetGate.copyElement(1,0));
         cXGateMat.setComp(pairs[k][1], pairs[k][1], targetGate.copyElement(1,1));
      }
      return cXGateMat;
   }
   /**
    * 制御付き Uk ゲートを生成する。
    *
    * 指定された条件の量子ゲートを生成する。Uk=e^(i*PI/2^k) なので、k=0 の制御付き位相 e^(i*PI) は Z に等しい。
    *
    * @param numOfBit : 量子ビット数
    * @param target : ターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値集合
    * @param parameter : Uk ゲートの k 値
    * @return QuGate : 函数が量子ゲート
    */
   public static QuGate makeCUkQuGate(int numOfBit, int target, int[] controls, int parameter)
   {
      // At least two qubits are required; otherwise this returns null.
      if( numOfBit <= 1 ) {
         DJ.print("***** ERROR ***** QuGate.makeCUQuGate(int numOfBit, int target, int[] controls, int parameter)\n" +
                  " Number of quBit ("+numOfBit+") is less than eaqual to one.");
         return null;
      }
      //--- 量子ビットのタイプ列に基づき、Uk ゲートをターゲット・ビットに当てはめる
      QuGate cUkGate = new QuGate(numOfBit);
      int[] qbTypeArray = QuGate.getQuBitTypeArray( numOfBit, target, controls);
      DJ.print("# qbTypeArray", qbTypeArray);
      int[] gateMarker = QuGate.getGateMarker(qbTypeArray);
      DJ.print("# gateMarker", gateMarker);
      // The matrix made by new QuGate(numOfBit) only supplies the object and is replaced here.
      cUkGate.gateMat = cUkGate.createCUkQuGate(gateMarker, controls, parameter);
      DJ.print("# cUkGate.gateMat", cUkGate.gateMat);
      return cUkGate;
   }
   /**
    * 指定された制御付き Uk ゲートを生成する。
    * 制御付き Uk ゲートを返す。Uk=e^(i*PI/2^k) なので、k=0 の制御付き位相 e^(i*PI) は Z に等しい。
    *
    * @param gateMaker : ゲイト合成配列
    * @param controls : コントロール・ビットのインデックス値集合
    * @param parameter : Uk ゲートの k 値
    * @return CompMat : 函数が量子ゲートの複素数行列
    */
   public final CompMat createCUkQuGate( int[] gateMaker, int[] controls, int parameter)
   {
      // 合成量子ゲートの行列次数
      int order = gateMaker.length;
      CompMat cUkGateMat = new CompMat(order);
      // コントロール個数
      int numOfControl = controls.length;
      // 量子ビット数
      int numOfQuBit = QuBit.calcNumOfQuBit(order);
      // ターゲットの 0/1 ペア数
      double power = (numOfQuBit-1) -numOfControl;
      int seek = (int)Math.pow(2, power);
      if( seek <= 0 )
         // ペア数は最低 1
         seek = 1;
      // ターゲット・ビットのインデックス値の配列
      int[][] pairs = new int[seek][2];
      int index=0;
      for( int k=0; k<order; ++k ) {
         if( gateMaker[k] != 0 ) {
            pairs[index][0] = k;
            // ０と１のペアを探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == gateMaker[k]*2 ) {
                  pairs[index][1] = i;
                  ++index;
                  break;
               }
            }
         }
         // 位置を見つけるのは seek 箇所
         if( index >= seek )
            break;
      } // 位置を見つける
      // 回転角 theta = PI/(2^k)
      double theta = java.lang.Math.PI /java.lang.Math.pow(2.0, parameter );
      // sin(θ), cos(θ)
      double sinTheat = java.lang.Math.sin(theta);
      double cosTheat = java.lang.Math.cos(theta);
      //--- 位置関係に当てはめて Uk ゲートを当てはめる
      for( int k=0; k<seek; ++k ) {
         // Uk = e^(i*θ) = cos(θ) + i*sin(θ)
         cUkGateMat.setComp(pairs[k][0], pairs[k][0], 1.0, 0.0);
         cUkGateMat.setComp(pairs[k][0], pairs[k][1], 0.0, 0.0);
         cUkGateMat.setComp(pairs[k][1], pairs[k][0], 0.0, 0.0);
         // Only the corner where control and target are all 1 gets the phase. k=0 gives -1, k=1
         // gives i, and k=2 gives (1+i)/sqrt(2).
         cUkGateMat.setComp(pairs[k][1], pairs[k][1], cosTheat, sinTheat);
      }
      return cUkGateMat;
   }
   /**
    * 制御付き Rk ゲートを生成する。
    *
    * 指定された条件の量子ゲートを生成する。
    *
    * @param numOfBit : 量子ビット数
    * @param target : ターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値集合
    * @param parameter : パラメーター（Rk ゲートの k 値）
    * @return QuGate : 函数が量子ゲート
    */
   public static QuGate makeCRkQuGate(int numOfBit, int target, int[] controls, int parameter)
   {
      if( numOfBit <= 1 ) {
         DJ.print("***** ERROR ***** QuGate.makeCRkQuGate(int numOfBit, int target, int[] controls, int parameter)\n" +
                  " Number of quBit ("+numOfBit+") is less than eaqual to one.");
         return null;
      }
      //--- 量子ビットのタイプ列に基づき、Rk ゲートをターゲット・ビットに当てはめる
      QuGate cRk = new QuGate(numOfBit);
      int[] qbTypeArray = QuGate.getQuBitTypeArray(numOfBit, target, controls);
      DJ.print("# qbTypeArray", qbTypeArray);
      int[] gateMarker = QuGate.getGateMarker(qbTypeArray);
      DJ.print("# gateMarker", gateMarker);
      cRk.gateMat = cRk.createCRkQuGate(gateMarker, controls, parameter);
      return cRk;
   }
   /**
    * 制御付き Rk ゲートを生成する。
    *
    * @param gateMaker : ゲイト合成配列
    * @param controls : コントロール・ビットのインデックス値集合
    * @param parameter : パラメーター（Rk ゲートの k 値）
    * @return CompMat : 量子ゲートの複素数行列
    */
   public final CompMat createCRkQuGate( int[] gateMaker, int[] controls, int parameter)
   {
      // 合成量子ゲートの行列次数
      int order = gateMaker.length;
      DJ.print("$ order = ", order);
      CompMat cRkGateMat = new CompMat(order);
      // コントロール個数
      int numOfControl = controls.length;
      // 量子ビット数
      int numOfQuBit = QuBit.calcNumOfQuBit(order);
      // ターゲットの 0/1 ペア数
      double power = (numOfQuBit-1) -numOfControl;
      int seek = (int)Math.pow(2, power);
      if( seek <= 0 )
         // ペア数は最低 1
         seek = 1;
      // ターゲット・ビットのインデックス値の配列
      int[][] pairs = new int[seek][2];
      int index=0;
      for( int k=0; k<order; ++k ) {
         if( gateMaker[k] != 0 ) {
            pairs[index][0] = k;
            // ０と１のペアを探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == gateMaker[k]*2 ) {
                  pairs[index][1] = i;
                  ++index;
                  break;
               }
            }
         }
         // 位置を見つけるのは seek 箇所
         if( index >= seek )
            break;
      } // 位置を見つける
      // 回転角 theta = PI/(2^k)
      double theta = java.lang.Math.PI /java.lang.Math.pow(2.0, parameter );
      // sin(θ), cos(θ)
      double sinTheat = java.lang.Math.sin(theta);
      double cosTheat = java.lang.Math.cos(theta);
      //--- 位置関係に当てはめて Rk ゲートを当てはめる
      for( int k=0; k<seek; ++k ) {
         // Rk = e^(i*θ) = cos(θ) + i*sin(θ)
         cRkGateMat.setComp(pairs[k][0], pairs[k][0], 1.0, 0.0);
         cRkGateMat.setComp(pairs[k][0], pairs[k][1], 0.0, 0.0);
         cRkGateMat.setComp(pairs[k][1], pairs[k][0], 0.0, 0.0);
         // This is the same placement and phase as createCUkQuGate: k=1 puts i in the |1>|1>
         // corner.
         cRkGateMat.setComp(pairs[k][1], pairs[k][1], cosTheat, sinTheat);
      }
      return cRkGateMat;
   }
   /**
    * SWAP ゲートを 3 つの CX ゲートの積で生成する。
    *
    * @param numOfQuBit : 量子ビット数
    * @param targets : ターゲット・ビットのインデックス値の集合
    * @return QuGate : SWAP 量子ゲート
    */
   public static QuGate makeSwapQuGate(int numOfQuBit, int[] targets)
   {
      //--- SWAPのチェック
      if( numOfQuBit < 2 ) {
         DJ.print("***** ERROR ***** QuGate.makeSwapQuGate(int numOfQuBit, int[] targets)\n" +
                  " Number of quBit ("+numOfQuBit+") is less than two.");
         return null;
      }
      int numOfTarget = targets.length;
      if( numOfTarget < 2 ) {
         DJ.print("***** ERROR ***** QuGate.makeSwapQuGate(int numOfQuBit, int[] targets)\n" +
                  " Number of target ("+numOfTarget+") is less than two.");
         return null;
      }
      int target = targets[1];
      DJ.print_("#: numOfQuBits = "+numOfQuBit+", control = "+target);
      int[] controlArray = {targets[0]};
      DJ.print(", target", controlArray);
      // SWAP is CX(control t0, target t1) x CX(control t1, target t0) x CX(control t0, target t1).
      // The first and last factors are the same gate, so the order of the two products does not
      // change the result.
      QuGate cxGate = new QuGate(CX_GATE, numOfQuBit, target, controlArray);
      DJ.printF("#; cxGate", cxGate);
      target = targets[0];
      DJ.print_("#: numOfQuBits = "+numOfQuBit+", target0 = "+target);
      // controlArray can be reused because cxGate's matrix is already built, and constructor #9
      // only reads the array.
      controlArray[0] = targets[1];
      DJ.print(", target1", controlArray);
      QuGate xcGate = new QuGate(CX_GATE, numOfQuBit, target, controlArray);
      DJ.printF("#; xcGate", xcGate);
      QuGate swapGate = cxGate.product(xcGate);
      DJ.printF("#; Transient swapGate", swapGate);
      swapGate = swapGate.product(cxGate);
      DJ.printF("#; swapGate", swapGate);
      return swapGate;
   }
   /**
    * 制御付き SWAP ゲートを生成する。
    *
    * @param numOfQuBit : 量子ビット数
    * @param targets : ターゲット・ビットのインデックス値の集合
    * @param controls : コントロール・ビットのインデックス値の集合
    * @return QuGate : 制御付き SWAP 量子ゲート
    */
   public static QuGate makeCSwapQuGate(int numOfQuBit, int[] targets, int[] controls)
   {
      // The initial matrix is replaced below. targets needs two entries, and numOfQuBit must
      // exceed 2 plus the number of controls for seek to be at least 1.
      QuGate cSwapGate = new QuGate(numOfQuBit);
      int[] qbTypeArray = QuGate.getSwapBitArray(numOfQuBit, targets, controls);
      DJ.print("# qbTypeArray", qbTypeArray);
      int[] gateMarker = QuGate.getSwapGateMarker(qbTypeArray);
      DJ.print("# gateMarker", gateMarker);
      cSwapGate.gateMat = QuGate.createSwapGate(gateMarker, controls);
      return cSwapGate;
   }
   /**
    * SWAP ゲート用の量子ビット・タイプ配列を作る。
    *
    * ターゲット0 は 3, 5、ターゲット1 は 7, 11 とし、交換対象の積が 33 と 35 になるようにする。
    *
    * @param numOfQuBit : 量子コンピュータの量子ビット数
    * @param target : 2 つのターゲット・ビットのインデックス値
    * @param controls : コントロール・ビットのインデックス値集合
    * @return int[] : 量子ビット・タイプ配列
    */
   public static int[] getSwapBitArray(int numOfQuBit, int[] target, int[] controls)
   {
      // 量子ビットタイプ配列
      int qbTypeLength = numOfQuBit*2;
      int[] qbTypeArray = new int[qbTypeLength];
      int cnt2;
      for( int i=0; i<qbTypeLength; i+=2 ) {
         // 非関与ビットの初期値
         qbTypeArray[i]   = 1;
         qbTypeArray[i+1] = 1;
      }
      // コントロール・ビットのタイプを整える
      int cntNumber = controls.length; // コントロール・ビットの個数
      if( cntNumber > 0 ) {
         for( int i=0; i<cntNumber; ++i ) {
            cnt2 = controls[i]*2;
            qbTypeArray[cnt2] = 0;
            qbTypeArray[cnt2+1] = 1;
         }
      }
      // The target types 3,5 and 7,11 make the product of the two target factors 21 for 00, 33 for
      // 01, 35 for 10 and 55 for 11. Uninvolved bits contribute 1 and controls contribute 0 or 1,
      // so only 33 and 35 mark swap candidates, and only when every control bit is 1. Targets are
      // written after controls, so they override a control given at the same index.
      cnt2 = target[0]*2; // 0, 2, 4
      qbTypeArray[cnt2] = 3;
      qbTypeArray[cnt2+1] = 5;
      cnt2 = target[1]*2;
      qbTypeArray[cnt2] = 7;
      qbTypeArray[cnt2+1] = 11;
      return qbTypeArray;
   }
   /**
    * 指定された量子ビット配列に対応するゲイト合成配列を作る。
    *
    * @param quBitTypeArray : 量子ビットのタイプ配列
    * @return int[] : ゲイト合成配列
    */
   public static int[] getSwapGateMarker(int[] quBitTypeArray)
   {
      int bitTypeLength = quBitTypeArray.length;
      if( bitTypeLength%2 != 0 ) {
         DJ.print("***** ERROR ***** QuGate.getGateMarker(int[] quBitTypeArray)\n" +
                  " QuBit-Type-Array length ("+bitTypeLength+") is not even.");
         return null;
      }
      // 量子ビットの数
      int numOfQuBit = bitTypeLength/2;
      // 量子ゲート配列
      int gateOrder = QuBit.calcNumOfProbAmp(numOfQuBit); // = 2^n
      int[] gateMarker = new int[gateOrder];
      // ０番バイトと１番バイト
      gateMarker[0] = quBitTypeArray[bitTypeLength-2];
      gateMarker[1] = quBitTypeArray[bitTypeLength-1];
      // ２番以降 上位ビットの値を掛けて配列を倍に広げる
      int mkLength=1, pa0, pa1;
      for( int i=numOfQuBit-2; i>=0; --i ) {
         // 前回までの結果配列の長さ
         mkLength *= 2;
         for( int k=0; k<mkLength; ++k ) {
            // ベース１
            pa1 =  quBitTypeArray[i*2+1];  // i*2+1 : 1, 3, 5, 7, 9, 11, ..
            pa1 = pa1 * gateMarker[k];
            gateMarker[mkLength+k] = pa1;
            // ベース０
            pa0 =  quBitTypeArray[i*2];    // i*2   : 0, 2, 4, 6, 8, 10, ..
            pa0 = pa0 * gateMarker[k];
            gateMarker[k] = pa0;
         } // end of for( int k=0; k < mkLength; ++k ) {
      } // end of for( int i=numOfQuBit-2; i>=0; --i ) {
      return gateMarker;
   }
   /**
    * 制御付き SWAP ゲートの行列を生成する。
    *
    * @param gateMaker : ゲイト合成配列
    * @param controls : コントロール・ビットのインデックス値集合
    * @return CompMat : 量子ゲートの複素数行列
    */
   public static CompMat createSwapGate( int[] gateMaker, int[] controls)
   {
      // 合成量子ゲートの行列次数
      int order = gateMaker.length;
      DJ.print("$ order = ", order);
      CompMat cSwapGateMat = new CompMat(order);
      // Swap ペアを探す（非関与ビットの値の組み合わせごとに 1 組）
      int seek = (int)Math.pow(2, QuBit.calcNumOfQuBit(order)-2-controls.length);
      int[][] pairs = new int[seek][2];
      int index=0;
      for( int k=0; k<order; ++k ) {
         if( gateMaker[k] == 33 ) {
            pairs[index][0] = k;
            // 交換相手を探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == 33+2 ) {
                  pairs[index][1] = i;
                  // Zeroing the used partner stops a later scan step from pairing it again. In the
                  // 3-qubit example with targets {0,1} and no controls, the markers are
                  // {21,21,33,33,35,35,55,55}. Index 2 takes 4, so index 3 must skip 4 and take 5.
                  // This also means the caller's gateMaker array is changed by this method.
                  gateMaker[i] = 0;   // 交換相手は一度だけ使う
                  ++index;
                  break;
               }
            }
         } // end of if( gateMaker[k] == 33 ) {
         else if( gateMaker[k] == 33+2 ) {
            pairs[index][0] = k;
            // 交換相手を探す
            for( int i=k+1; i<order; ++i ) {
               if( gateMaker[i] == 33 ) {
                  pairs[index][1] = i;
                  gateMaker[i] = 0;   // 交換相手は一度だけ使う
                  ++index;
                  break;
               }
            }
         } // end of else if( gateMaker[k] == 33+2 ) {
         // 位置を見つけるのは seek 箇所
         if( index >= seek )
            break;
      } // 位置を見つける
      //--- 位置関係に当てはめて交換を当てはめる
      for( int k=0; k<seek; ++k ) {
         cSwapGateMat.setComp(pairs[k][0], pairs[k][0], 0.0, 0.0);
         cSwapGateMat.setComp(pairs[k][0], pairs[k][1], 1.0, 0.0);
         cSwapGateMat.setComp(pairs[k][1], pairs[k][0], 1.0, 0.0);
         cSwapGateMat.setComp(pairs[k][1], pairs[k][1], 0.0, 0.0);
      }
      return cSwapGateMat;
   }
   /**
    * 次元数 (order) を得る。
    *
    * @return int : ゲートの次元数
    */
   public int getOrder()
   {
      // Uses the row count, taking the gate as square.
      return this.gateMat.rowNumber();
   }
   /**
    * ゲート行列の行の要素数を得る。
    *
    * @return int : ゲート行列の行の要素数
    */
   public int rowNumber()
   {
      return this.gateMat.rowNumber();
   }
   /**
    * ゲート行列の列の要素数を得る。
    *
    * @return int : ゲート行列の列の要素数
    */
   public int colNumber()
   {
      return this.gateMat.colNumber();
   }
   /**
    * ゲート行列を取得する（返す）。
    *
    * ここでは、ゲート行列の参照が返される。
    *
    * @return CompMat : ゲート行列
    */
   public CompMat getGateMat()
   {
      return this.gateMat;
   }
   /**
    * ゲート行列を設定する。
    *
    * @param gateMat : ゲート行列
    */
   public void setGateMat(CompMat gateMat)
   {
      this.gateMat = gateMat;
   }
   /**
    * ゲート行列の要素を取得する（返す）。
    *
    * ここでは、ゲート行列の参照が返される。
    *
    * @param row : 要素の行位置
    * @param col : 要素の列位置
    * @return Complex : ゲート行列要素の参照
    */
   public Complex getElement(int row, int col)
   {
      return this.gateMat.getComp(row, col);
   }
   /**
    * ゲート行列要素を設定する。
    *
    * @param row : 要素の行位置
    * @param col : 要素の列位置
    * @param element : ゲート行列要素
    */
   public void setElement(int row, int col, Complex element)
   {
      gateMat.setComp(row, col, element);
   }
   /**
    * ゲート行列の複製を作る（返す）。
    *
    * @return CompMat : ゲート行列
    */
   public CompMat copyGateMat()
   {
      CompMat _gateMat = this.gateMat.copyCompMat();
      return _gateMat;
   }
   /**
    * ゲート行列要素の複製をつくる（返す）。
    *
    * @param row : 要素の行位置
    * @param col : 要素の列位置
    * @return Complex : ゲート行列要素
    */
   public Complex copyElement(int row, int col)
   {
      return this.gateMat.copyComp(row, col);
   }
   /**
    * ゲート行列要素を引数の複素数で設定する。
    *
    * @param row : 要素の行位置
    * @param col : 要素の列位置
    * @param element : 設定する要素
    */
   public void copyElement(int row, int col, Complex element)
   {
      // Stores element through setComp, exactly as setElement does.
      gateMat.setComp(row, col, element);
   }
   /**
    * ゲート行列要素の配列を返す。
    *
    * @return Complex[][] : ゲート行列要素
    */
   public Complex[][] getElement()
   {
      return gateMat.getMatrix();
   }
   /**
    * ゲート行列要素の複製を作る（返す）。
    *
    * @return Complex[][] : ゲート行列要素
    */
   public Complex[][] copyElement()
   {
      return gateMat.copyMatrix();
   }
   /**
    * 共役ゲートを生成する（返す）。
    *
    * 共役ゲートは、対象ゲート行列の共役転置行列を持つゲートである。
    *
    * @return QuGate : 共役ゲート
    */
   public QuGate conjugate()
   {
      // 量子ゲートの次数
      int order = this.gateMat.rowNumber();
      // 量子ビット数
      int numOfQuBit = QuBit.calcNumOfQuBit(order);
      // 共役量子ゲートの生成
      QuGate conjuQuGate = new QuGate(numOfQuBit);
      // Every element is overwritten with the conjugate of its transposed partner, so the initial
      // contents do not matter. The gate is taken as square.
      CompMat conjuMat = conjuQuGate.gateMat;
      for( int i=0; i<order; ++i ) {
         for( int j=0; j<order; ++j ) {
            // ゲート行列の共役転置を共役ゲートに設定
            conjuMat.setComp(j, i, this.gateMat.getComp(i, j).conjugate());
         } // end of for( int j=0; j<order; ++j ) {
      } // end of for( int i=0; i<order; ++i ) {
      return conjuQuGate;
   }
   /**
    * このクラスの量子ゲートを引数の量子ビットに適用する。
    *
    * @param operand : 適用対象の量子ビット
    * @return QuBit : 演算結果の量子ビット
    */
   public QuBit apply(QuBit operand)
   {
      // ゲートの行列要素の格納配列
      Complex[][] _gateMat = this.gateMat.getMatrix();
      // QuBit の確率振幅の格納配列
      Complex[] _qbVec = operand.getProbAmpArray();
      // 長さが合っているか？調べる
      if( _gateMat[0].length != _qbVec.length ) {
         DJ.print("***** ERROR ***** QuGate.apply(QuBit operand)\n" +
                  " gate size ("+_gateMat[0].length+") is not equal to QuBit size ("+_qbVec.length+").");
         return null;
      }
      // ゲートと量子ビットの積を求める
      Complex[] result = Complex.product(_gateMat, _qbVec);
      // 結果の量子ビットを生成
      QuBit resultQB = new QuBit(result);
      // 
      return resultQB;
   }
   /**
    * 引数の量子ゲートとの行列積を求める。
    *
    * @param operand : 右から掛ける量子ゲート
    * @return QuGate : 演算結果の量子ゲート
    */
   public QuGate product(QuGate operand)
   {
      // 量子ゲートの行数・列数
      int row = this.gateMat.rowNumber();
      int col = this.gateMat.colNumber();
      // 演算対象の行数・列数
      int operandRow = operand.rowNumber();
      int operandCol = operand.colNumber();
      // 行列の列数・要素数が合っているか？調べる
      if( col != operandRow ) {
         DJ.print("***** ERROR ***** QuGate.innerProduct(QuGate operand)\n" +
                  " Element numbers are not same. target col number is "+col + ", " +
                  " operand row number is "+operandRow+".");
         return null;
      }
      // row and operandCol must be powers of two. Otherwise the constructor leaves gateMat null
      // and the next line throws NullPointerException.
      QuGate productedGate = new QuGate(row, operandCol);
      // 結果合成ゲート
      CompMat productedMat = productedGate.gateMat;
      // Product
      for( int i=0; i<row; ++i ) {
        for( int j=0; j<operandCol; ++j ) {
           //  積和計算
           for( int k=0; k<col; ++k ) {
              Complex element = this.gateMat.copyComp(i, k);
              element.mul(operand.getElement(k, j));
              // This accumulates in place into the result element, relying on QuGate(row, col)
              // providing zero elements. copyComp keeps this gate's own element from being changed
              // by mul.
              productedMat.getComp(i, j).add(element); 
           }
        } // end of for( int j=0; j<operandCol; ++j ) {
      } // end of for( int i=0; i<row; ++i ) {
      return productedGate;
   }
   /**
    * 引数の量子ゲートと内積演算を行う。
    *
    * このゲートの共役行列と引数のゲートの行列積を求める。
    *
    * @param operand : 演算対象の量子ゲート
    * @return QuGate : 演算結果の量子ゲート
    */
   public QuGate innerProduct(QuGate operand)
   {
      //--- 内積演算に適合するか調べて、パラメータを揃える
      // 量子ゲートの行数・列数
      int row = this.gateMat.rowNumber();
      int col = this.gateMat.colNumber();
      // 演算対象の行数・列数
      int operandRow = operand.rowNumber();
      int operandCol = operand.colNumber();
      // 行列の行数・要素数が合っているか？調べる
      if( row != operandRow ) {
         DJ.print("***** ERROR ***** QuGate.innerProduct(QuGate operand)\n" +
                  " Element numbers are not same. target row number is "+row + ", " +
                  " operand row number is "+operandRow+".");
         return null;
      }
      // 共役行列を得る
      CompMat _conjugate = gateMat.conjugate();
      // 結果合成ゲート
      QuGate productedGate = new QuGate(col, operandCol);
      CompMat productedMat = productedGate.gateMat;
      for( int i=0; i<col; ++i ) {
        for( int j=0; j<operandCol; ++j ) {
           //  内積計算
           for( int k=0; k<row; ++k ) {
              Complex conj = _conjugate.copyComp(i, k);
              conj.mul(operand.getElement(k, j));
              productedMat.getComp(i, j).add(conj); 
           }
        } // end of for( int j=0; j<operandCol; ++j ) {
      } // end of for( int i=0; i<col; ++i ) {
      return productedGate;
   }
   /**
    * 指定の量子ゲートとのテンソル積で合成量子ゲートを生成する（返す）。
    *
    * @param operandGate : 合成する量子ゲート
    * @return QuGate : 合成量子ゲート
    */
   public QuGate interactQuGate(QuGate operandGate)
   {
      // 量子ゲートの行数・列数
      int row0 = this.gateMat.rowNumber();
      int col0 = this.gateMat.colNumber();
      // 
      CompMat operandMat = operandGate.gateMat;
      int row1 = operandMat.rowNumber();
      int col1 = operandMat.colNumber();
      // 結果合成行列
      QuGate interactedGate = new QuGate(row0*row1, col0*col1);
      //--- 
      for( int i0=0; i0<row0; ++i0 ) {
         for( int j0=0; j0<col0; ++j0 ) {
            //--- operandMat の要素を掛け、適切な行列要素位置に配置する
            for( int i1=0; i1<row1; ++i1 ) {
               for( int j1=0; j1<col1; ++j1 ) {
                  // 生成する結果要素の位置
                  int i = i0*row1 + i1;
                  int j = j0*col1 + j1;
                  Complex element = this.gateMat.copyComp(i0, j0);
                  // 要素を乗じる
                  element.mul(operandMat.getComp(i1, j1));
                  // 結果量子ゲートに要素を設定する
                  interactedGate.setElement(i, j, element);
               } //  end of for( int j1=0; j1<col1; ++j1 ) {
            } //  end of for( int i1=0; i1<row1; ++i1 ) {
         } // end of for( int j0=0; j0< col0; ++j0 ) {
      } // end of for( int i0=0; i0< row0; ++i0 ) {
      return interactedGate;
   }
   /**
    * 引数の函数形と入力量子ビットを用いてドイッチ演算器の演算を行う。
    *
    * functionType は整数値で表現される。
    *  ・定数値 0 函数 : functionType = 0
    *  ・定数値 1 函数 : functionType = 1
    *  ・等値函数      : functionType = 2
    *  ・反転函数      : functionType = 3
    *
    * @param functionType : ドイッチ演算の函数
    * @param inputQuBit : 入力量子ビット
    * @return outputQuBit : 出力量子ビット
    */
   static public QuBit deutschGate(int functionType, QuBit inputQuBit)
   {
      // 入力量子ビットの確率振幅ベクトル
      CompVec inputProbAmpVec = inputQuBit.copyProbAmpVec();

      // inputQuBit must have at least four amplitudes; indices 0 to 3 are read.
      QuBit quBit0 = new QuBit("std0QuBit");
      // 確率振幅の 0_0
      quBit0.product(inputProbAmpVec.getComp(0));
      // 入力バイナリー値は 0
      int inCB0 = 0;
      // 函数出力をバイナリー形態で求める
      int qbVal = deutschFunction(functionType, inCB0);

      QuBit quBit1;
      if( qbVal == 0 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      QuBit outputQuBit = quBit0.interactQuBit(quBit1);
      //--- 
      quBit0 = new QuBit("std0QuBit");
      // 確率振幅の 0_1
      quBit0.product(inputProbAmpVec.getComp(1));
      if( qbVal == 1 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      quBit0 = new QuBit("std1QuBit");
      // 確率振幅の 1_0
      quBit0.product(inputProbAmpVec.getComp(2));
      // For functionType 0 and 1, f(1)=f(0); for 2 and 3, f(1)=1-f(0), which matches
      // deutschFunction for those types. Basis indices 0..3 are x,y = 00, 01, 10, 11. Each term
      // maps |x,y> to the std0QuBit/std1QuBit choice for y XOR f(x), which is why the choice is
      // reversed for y=1.
      if( functionType > 1 )
        // 定数値函数ではないので、函数出力の 0/1 を逆転する。
        qbVal = 1-qbVal;
      if( qbVal == 0 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      quBit0 = new QuBit("std1QuBit");
      // 確率振幅の 1_1
      quBit0.product(inputProbAmpVec.getComp(3));
      if( qbVal == 1 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      return outputQuBit;
   }
   /**
    * 途中経過を出力するドイッチ量子ゲート。
    * 引数の函数形と入力量子ビットを用いてドイッチ演算器の演算を行う。
    *
    * functionType は整数値で表現される。
    *  ・定数値 0 函数 : functionType = 0
    *  ・定数値 1 函数 : functionType = 1
    *  ・等値函数      : functionType = 2
    *  ・反転函数      : functionType = 3
    *
    * @param functionType : ドイッチ演算の函数
    * @param inputQuBit : 入力量子ビット
    * @return outputQuBit : 出力量子ビット
    */
   static public QuBit deutschGate_0(int functionType, QuBit inputQuBit)
   {
      // 入力量子ビットの確率振幅ベクトル
      CompVec inputProbAmpVec = inputQuBit.copyProbAmpVec();

      QuBit quBit0 = new QuBit("std0QuBit");
      // 確率振幅の 0_0
      quBit0.product(inputProbAmpVec.getComp(0));
      // 入力バイナリー値は 0
      int inQB0 = 0;
      // 函数出力をバイナリー形態で求める
      int qbVal = deutschFunction(functionType, inQB0);
      DJ.print_("  $0 関数出力qbVal("+functionType+") = ", qbVal);

      QuBit quBit1;
      if( qbVal == 0 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      QuBit outputQuBit = quBit0.interactQuBit(quBit1);
      //--- 
      quBit0 = new QuBit("std0QuBit");
      // 確率振幅の 0_1
      quBit0.product(inputProbAmpVec.getComp(1));
      DJ.print_(", ", qbVal);
      if( qbVal == 1 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      quBit0 = new QuBit("std1QuBit");
      // 確率振幅の 1_0
      quBit0.product(inputProbAmpVec.getComp(2));
      // The same inversion rule as in deutschGate applies. The printed values are the f(x) or y
      // XOR f(x) choices in term order.
      if( functionType > 1 )
        // 定数値函数ではないので、函数出力の 0/1 を逆転する。
        qbVal = 1-qbVal;
      DJ.print_(", ", qbVal);
      if( qbVal == 0 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      quBit0 = new QuBit("std1QuBit");
      // 確率振幅の 1_1
      quBit0.product(inputProbAmpVec.getComp(3));
      DJ.print(", ", qbVal);
      if( qbVal == 1 )
         quBit1 = new QuBit("std0QuBit");
      else
         quBit1 = new QuBit("std1QuBit");
      outputQuBit.sum(quBit0.interactQuBit(quBit1));
      //--- 
      return outputQuBit;
   }
   /**
    * ドイッチ演算器の函数出力を求める。
    *
    * @param functionType : 函数のタイプ（0:定数 0, 1:定数 1, 2:等値, その他:反転）
    * @param input : 函数への入力値（0 or 1）
    * @return int : 函数出力
    * @throws IllegalArgumentException : 引数 input は 0 か 1 とする。
    */
   static public int deutschFunction(int functionType, int input)
   {
      // input は 0 か 1 とする。
      if( input != 0 && input != 1 ) {
         // The error is printed before the exception is thrown, so both the message and
         // IllegalArgumentException reach the caller.
         DJ.print("***** ERROR ***** QuGate.deutschOracle(int functionType, int input)\n" +
                  " Input value is not 0 nor 1. input value is "+input+".");
         throw new IllegalArgumentException("引数 input の値が不正です。");
      }
      //
      int output;
      // Any functionType other than 0, 1 and 2, including negative ones, acts as the inversion.
      switch(functionType) {
         // 定数値 0 函数
         case 0:
            output = 0;
            break;
         // 定数値 1 函数
         case 1:
            output = 1;
            break;
         // 等値函数
         case 2:
            output = input;
            break;
         // 反転函数
         default:
            output = 1-input;
      } // end of switch(functionType) {
      return output;
   }
   /**
    * 指定された個数の空白を生成して返す。
    *
    * @param size : 空白サイズ
    * @return String : 指定された個数の空白
    */
   private String getSpace(int size)
   {
      StringBuilder space = new StringBuilder();
      for( int i=0; i<size; ++i )
         space.append(" ");
      return space.toString();
   }
   /**
    * このクラスのインスタンス状態をプレイン・テキストで出力する（返す）。
    *
    * @return String : ゲート行列の状態を示すテキスト
    */
   @Override
   public String toString()
   {
      // Example 2x2 output: "\n[[a  b]\n[c  d]]". Each row's trailing two spaces become "]\n", and
      // the final "\n" becomes "]".
      int row = this.gateMat.rowNumber();
      int col = this.gateMat.colNumber();

      StringBuilder sb = new StringBuilder("\n[");
      for( int i=0; i<row; ++i ) {
         sb.append("[");
         for( int j=0; j<col; ++j ) {
            // 数値文字列を追加
            sb.append(this.gateMat.getComp(i, j).toString());
            // 成分区切りの２つ空白を追加
            sb.append("  ");
         }
         // 文字列バッファーの総長さを得る
         int index = sb.length();
         // 文字列バッファーの最後の２つ空白を ]↓ に置き換える
         sb.replace(index-2, index, "]\n");
      } // end of for( int i=0; i<row; ++i ) {
      // 文字列バッファーの総長さを得る
      int index = sb.length();
      // 末尾の改行文字を ] に置き換える
      sb.replace(index-1, index, "]");

      return sb.toString();
   }
   /**
    * ゲート行列の各要素を罫線表記でプレイン・テキストで出力する。
    *
    * @return String : ゲート行列の状態を示すテキスト
    */
   public String toFormat()
   {
      // Columns are at least 5 wide. A non-negative real part gets a leading space so its digits
      // line up with the "-" of negatives.
      int row = this.gateMat.rowNumber();
      int col = this.gateMat.colNumber();

      // 各列の最大表示幅
      int[] maxWide = new int[col];
      // 幅の初期値
      for( int j=0; j<col; ++j )
        maxWide[j] = 5;
      // 各要素を展開
      String[][] buf = new String[row][col];
      // 各要素の表示幅
      int[][] wides = new int[row][col];

      for( int i=0; i<row; ++i ) {
         for( int j=0; j<col; ++j ) {
            // 要素文字列
            String text = this.gateMat.getComp(i, j).toFormat();
            // 実数値が正の場合は文字列の頭に１つ空白を挿入し、負の場合の「-」と桁をそろえる
            if(this.gateMat.getReal(i, j) >= 0 ) {
               buf[i][j] = (" "+text);
               wides[i][j] = text.length()+1;
            }
            // 実数値が負の場合はそのまま
            else {
               buf[i][j] = (text);
               //  要素文字列の幅を登録
               wides[i][j] = text.length();
            }
            // 要素の文字幅が最大値を超えるかテスト
            if(  wides[i][j] > maxWide[j] )
               // 最大値を更新
               maxWide[j] = wides[i][j];
         }
      }
      // 
      StringBuilder sb = new StringBuilder("F\n");

      //   │...  ...  ...│
      String filler = "  ";
      // 成分区切りの空白文字数
      int gap = filler.length();
      // 上下の角かっこの間の空白数を数える
      int spaces = maxWide[0];
      // The corner lines span all column widths plus one gap between each pair of columns. For
      // widths {6,7} and a gap of 2 this is 15.
      for( int j=1; j<col; ++j )
        // 各列の幅に区切りの空白数も足していく
        spaces += gap+maxWide[j];

      // 上付き角かっこを追記("┌　　　┐")
      sb.append("┌").append(getSpace(spaces)).append("┐\n");

      for( int i=0; i<row; ++i ) {
         // 罫線の 「│」表記
         sb.append("│");
         for( int j=0; j<col; ++j ) {
            // 数値文字列を追加
            sb.append(buf[i][j]);
            // 成分区切りの空白を追加
            sb.append(getSpace(maxWide[j]-wides[i][j])).append(filler);
         }
         // 文字列バッファーの総長さを得る
         int index = sb.length();
         // 文字列バッファーの最後の区切り空白を │↓ に置き換える
         sb.replace(index-gap, index, "│\n");
      } // end of for( int i=0; i<row; ++i ) {
      // 下付き角かっこを追記("└　　　┘")
      sb.append("└").append(getSpace(spaces)).append("┘");
      return sb.toString();
   }
   /**
    * このクラスのインスタンス状態をプレイン・テキストで出力する（返す）。
    *
    * @param label : ラベル文字列
    * @return String : ゲート行列の状態を示すテキスト
    */
   public String toString(String label)
   {
      int row = this.gateMat.rowNumber();
      int col = this.gateMat.colNumber();

      // Same layout as toString(), with "label:" and a newline in place of the leading newline.
      StringBuilder sb = new StringBuilder(label+":\n[");
      for( int i=0; i<row; ++i ) {
         sb.append("[");
         for( int j=0; j<col; ++j ) {
            // 数値文字列を追加
            sb.append(this.gateMat.getComp(i, j).toString());
            // 成分区切りの２つ空白を追加
            sb.append("  ");
         }
         // 文字列バッファーの総長さを得る
         int index = sb.length();
         // 文字列バッファーの最後の２つ空白を ]↓ に置き換える
         sb.replace(index-2, index, "]\n");
      } // end of for( int i=0; i<row; ++i ) {
      // 文字列バッファーの総長さを得る
      int index = sb.length();
      // 末尾の改行文字を ] に置き換える
      sb.replace(index-1, index, "]");

      return sb.toString();
   }
   /**
    * ゲート行列の各要素を罫線表記でプレイン・テキストで出力する。
    *
    * @param label : ラベル文字列
    * @return String : ゲート行列の状態を示すテキスト
    */
   public String toFormat(String label)
   {
      String str = toFormat();
      return label+":"+str;
   }
} // end of class QuGate
