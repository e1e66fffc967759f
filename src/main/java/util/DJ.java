/*
 * Shared static helpers for the training and simulation code: a reproducible random source,
 * activation functions, error measures, statistics and reshaping for 2D arrays, and a large set of
 * print overloads that turn values into text and hand them to LogEditor. Each print overload keeps
 * the suffix pattern of its own name (print_, print, _print_, _print) and forwards to the
 * LogEditor method with that same name, so choosing a DJ variant only chooses which LogEditor
 * entry point receives the text. The state is held in static fields: the console set by the
 * constructor, the lazily built Random, and the average and deviation that normalize writes. A DJ
 * must be constructed before getPropertyViewer is called, and checkDJ reports whether that has
 * happened.
 */
package util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import quan.QuBasis;
import quan.QuBit;
import quan.QuGate;

import task.Task;

import util.comp.CompMat;
import util.comp.CompVec;
import util.comp.Complex;

import view.Console;
import view.GraphViewerLauncher;
import view.PatternViewerLauncher;
import view.PropertyViewer;
import view.SomViewerLauncher;

/**
 * Every member is static; the only instance behaviour is the constructor, which writes into static
 * state, so the class works as a global holder once one instance has been created.
 */
public class DJ {
	/**
	 * Null until the constructor runs; checkDJ tests it and getPropertyViewer dereferences it.
	 */
	private static Console console;
	/**
	 * Created on first use by getRandom and then shared by every caller, including
	 * permutationRandom.
	 */
	private static Random random;

	/**
	 * Overwritten by each normalize call before its zero-deviation check, so after a call that
	 * returns null it still holds that array's mean.
	 */
	private static double average = 0.0;
	/**
	 * Starts at 1.0 and is replaced by each normalize call with the population standard deviation
	 * of the last array, even when that value is zero and normalize returns null.
	 */
	private static double stdDev = 1.0;

	// 既定のファイル名
	private static final String DEFAULT_FILE_NAME = "DaiJa_text";

	// ===============================================================
	//    コンストラクタ
	// ===============================================================

	public DJ(Console aConsole) {
		// Assigns the static field, so each new DJ replaces the console seen by all static
		// callers; the last construction wins.
		console = aConsole;
	}

	//================================================================================
	//    DJクラスの状態チェック
	//================================================================================

	public static boolean checkDJ() {
		// True only after a constructor call with a non-null console, which is what
		// getPropertyViewer needs.
		if(console != null) {return true;}
		return false;
	}

	// ===============================================================
	//    乱数のインスタンス
	// ===============================================================

	public static Random getRandom() {
		// The fixed seed makes every run draw the same sequence, so shuffles and any other draws
		// from this generator repeat from run to run as long as the calls happen in the same
		// order.
		if(random == null) {
			random = new Random(314159265);
		}
		return random;
	}

	// ===============================================================
	//    整数のランダム順序リスト
	// ===============================================================

	public static ArrayList<Integer> permutationRandom(int num){
		// Builds the list 0..num-1 and shuffles it in place with the shared generator; num of 0 or
		// less gives an empty list. Each call advances the shared Random, so the order returned
		// depends on every earlier draw from getRandom.
		ArrayList<Integer> list = new ArrayList<Integer>();

		for (int i=0; i<num; i++) {
			list.add(i); //準備
		}
		// Shuffling with the seeded generator instead of the default one keeps the permutation
		// reproducible, e.g. num=3 gives the same ordering of 0, 1, 2 in every run that reaches
		// this call at the same point.
		Collections.shuffle(list, getRandom());

		return list;
	}

	// ===============================================================
	//    活性化関数その他
	// ===============================================================

    public static double sigmoid(double x) {
    	// Logistic function: x=0 gives 0.5 and x=2 gives about 0.8808; for very negative x,
    	// Math.exp overflows to Infinity and the result becomes 0.0 with no exception.
    	double y = 1. / (1. + Math.exp(-x));
    	return y;
    }

    public static double tanh(double x) {
    	// Delegates to Math.tanh, with outputs in (-1, 1); tanh(0)=0.
    	double y = Math.tanh(x);
    	return y;
    }

    public static double reLU(double x) {
    	double y;
    	// Zero maps to 0, so the gradient choice at the kink is left to callers.
    	if(x <= 0.) {y = 0.;} else {y = x;}
    	return y;
    }

    public static double leakyReLU(double x) {
    	double y;
    	// Negative inputs keep a slope of 0.01 instead of being cut off, e.g. x=-2 gives -0.02 and
    	// x=3 gives 3.
    	if(x <= 0.) {y = 0.01 * x;} else {y = x;}
    	return y;
    }

    public static int boolToInt(boolean b) {
    	int i;
    	// Maps true to 1 and false to 0, for use in sums or as numeric flags.
    	if(b) {i = 1;} else {i = 0;}
    	return i;
    }

    // ===============================================================
    //    ２次元配列のメソッド群
    // ===============================================================

    // 平均値
    public static double average(double[][] original) {
    	// Sums every element and divides by row times the length of the first row, so the array is
    	// taken as rectangular: a shorter later row throws, and entries past the first row's
    	// length in a longer row are skipped. Example {{1,2},{3,4}}: sum 10, 4 elements, result
    	// 2.5. An array with no rows throws at original[0]; rows of length zero add nothing, so
    	// the division 0.0/0 returns NaN.
    	double sum = 0.0;

    	int row = original.length;
    	// The column count comes from row 0 only; the loops below use it for every row.
    	int col = original[0].length;
    	for(int i=0; i<row; i++) {
    		for(int j=0; j<col; j++) {
    			sum += original[i][j];
    		}
    	}
    	int elementNumber = row * col;

		// 配列の要素がないとき
    	if((sum != 0.0) && (elementNumber <= 0)) {
    		LogEditor.print("***** ERROR ***** DJ.avarage(): ");
    		LogEditor.print("Element number of array <= 0.");

    		return Double.NaN;  // NaN
    	}

		// 配列が全部ゼロのときも、sum=0.0で実行継続

    	double average_ = sum / elementNumber;
    	return average_;
    }

    // 標準偏差
    public static double stdDev(double[][] original) {
    	// Population standard deviation, dividing by N and not N-1, using average for the mean, so
    	// it has the same rectangular-shape and empty-array behaviour. Example {{1,2},{3,4}}: mean
    	// 2.5, squared deviations 2.25+0.25+0.25+2.25=5, 5/4=1.25, sqrt gives about 1.118.
    	double average_ = average(original);
    	double sum = 0.0;

    	int row = original.length;
    	int col = original[0].length;
    	for(int i=0; i<row; i++) {
    		for(int j=0; j<col; j++) {
    			double diff = original[i][j] - average_;
    			// Squares each deviation so that values above and below the mean both add to the
    			// spread.
    			sum += diff*diff;
    		}
    	}
    	int elementNumber = row * col;

		// 配列の要素数がないとき
    	if((sum != 0.0) && (elementNumber <= 0)) {
    		LogEditor.print("***** ERROR ***** DJr.stdDev(): ");
    		LogEditor.print("Element number of array <= 0.");

    		return Double.NaN;  // NaN
    	}

		// 配列が全部ゼロのときも、sum=0.0で実行継続

    	double stdDev_ = Math.sqrt(sum / elementNumber);
    	return stdDev_;
    }

    //標準分布に正規化
    public static double[][] normalize(double[][] original){
    	// Writes both static fields before the check below, so a failed call still updates them.
    	average = average(original);
    	stdDev = stdDev(original);

		// 配列が全部同一の値であるとき
    	if(stdDev <= Double.MIN_VALUE) {
    		LogEditor.print("***** ERROR ***** DJ.normalize(): ");
    		LogEditor.print("Standard Deviation is neary Zero.");
    		return null;  // nullを返す
    	}

    	int row = original.length;
    	int col = original[0].length;
    	// A new array is returned and the input is left unchanged.
    	double[][] normalizedArray = new double[row][col];

    	for (int i=0; i<row; i++) {
    		for (int j=0; j<col; j++) {
    			// Standard score of each element: with {{1,2},{3,4}} the value 1 becomes
    			// (1-2.5)/1.118, about -1.342, and the result has mean 0 and population deviation
    			// 1.
    			normalizedArray[i][j] = (original[i][j]-average)/stdDev;
    		}
    	}
    	return normalizedArray;
    }

    // ===============================================================
    //    reshape()
    // ===============================================================

    public static double[][] reshape(double[] original, int resultRow, int resultCol){
    	// Fills the result row by row from the flat array, e.g. {1,2,3,4,5,6} with 2 rows and 3
    	// columns gives {{1,2,3},{4,5,6}}. The input needs at least resultRow*resultCol elements,
    	// or indexing throws; any extra elements are ignored.
    	double[][] result = new double[resultRow][resultCol];
    	int k = 0;
    	for(int i=0; i<resultRow; i++) {
    		for (int j=0; j<resultCol; j++) {
    			result[i][j] = original[k];
    			k++;
    		}
    	}
    	return result;
    }

    // ===============================================================
    //    教師信号teach[]からの誤差
    //       y:出力信号、teach:教師信号
    // ===============================================================

    // ニューロン素子数分の自乗誤差の和
    public static double getSquareError(double[] y, double[] teach) {
    	// Plain sum of squared differences over the outputs, not halved and not averaged; its
    	// length comes from y, so teach must be at least as long. Example y={0.8,0.2},
    	// teach={1,0}: 0.04+0.04=0.08.
    	double sum = 0.0;

    	int nodeNum = y.length;

    	for(int k=0; k<nodeNum; k++) {
    		// The sign of the difference is lost in the square, so only its size counts.
    		double deff = y[k] - teach[k];
    		sum += deff*deff;
    	}
        return sum;
    }

    // 交差エントロピー誤差
    public static double getEntropyError(double[] y, double[] teach) {
    	// Cross-entropy against a target vector: only entries where teach is nonzero contribute.
    	// Example teach={1,0}, y={0.8,0.2}: the result is -log(0.8000001), about 0.2231.
    	double sum = 0.0;

    	int nodeNum = y.length;

    	for(int k=0; k<nodeNum; k++) {
    		// Adding 1e-7 keeps the logarithm finite when an output is exactly 0; then log(1e-7)
    		// is about -16.12, so a confident wrong output costs about 16.12 per unit of target.
    		sum -= teach[k] * Math.log(y[k] + 1.e-7);
    	}
        return sum;
    }

    // ===============================================================
    //    Log Editor
    // ===============================================================

	public static void printL() {
		// Passes an empty string, so any output is only what LogEditor.print itself adds.
		LogEditor.print("");
	}

	public static void printL(int num) {
		// Builds num-1 newline characters: num=3 gives two, and num of 1 or less gives an empty
		// string, so printL(1) acts like printL().
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<num-1; i++) {
			sb.append("\n");
		}
		LogEditor.print(sb.toString());
	}

	public static void printS(int num, String comment, Task task1) {
		// The pause notice is logged and task1.stepMode() is called only when the task's stepMode
		// flag is set; printL(num) runs after that call returns, whatever the flag.
		if(task1.stepMode) {
			LogEditor.print("\n### 一時停止中 ### " + comment + "（Run/Pauseボタンで実行再開）");
			task1.stepMode();
		}
		printL(num);
	}

	/**
	 * The int, float and double overloads convert with the wrapper toString methods, so doubles
	 * may come out in scientific notation, e.g. 0.0001 prints as 1.0E-4; the printF variants below
	 * give fixed decimals.
	 */
	public static void print_(int val) {
		LogEditor.print_(Integer.toString(val));
	}

	public static void print(int val) {
		LogEditor.print(Integer.toString(val));
	}

	public static void _print_(int val) {
		LogEditor._print_(Integer.toString(val));
	}

	public static void _print(int val) {
		LogEditor._print(Integer.toString(val));
	}

	public static void print_(float val) {
		LogEditor.print_(Float.toString(val));
	}

	public static void print(float val) {
		LogEditor.print(Float.toString(val));
	}

	public static void _print_(float val) {
		LogEditor._print_(Float.toString(val));
	}

	public static void _print(float val) {
		LogEditor._print(Float.toString(val));
	}

	public static void print_(double val) {
		LogEditor.print_(Double.toString(val));
	}

	public static void print(double val) {
		LogEditor.print(Double.toString(val));
	}

	public static void _print_(double val) {
		LogEditor._print_(Double.toString(val));
	}

	public static void _print(double val) {
		LogEditor._print(Double.toString(val));
	}

	/**
	 * The printF variants pass the value through toFormat, so at most five decimals, no trailing
	 * zeros, and a leading space for non-negative values.
	 */
	public static void printF_(double val) {
		LogEditor.print_(toFormat(val));
	}

	public static void printF(double val) {
		LogEditor.print(toFormat(val));
	}

	public static void _printF_(double val) {
		LogEditor._print_(toFormat(val));
	}

	public static void _printF(double val) {
		LogEditor._print(toFormat(val));
	}

	/**
	 * The text of a Complex comes wholly from its own toString.
	 */
	public static void print_(Complex val) {
		LogEditor.print_(val.toString());
	}

	public static void print(Complex val) {
		LogEditor.print(val.toString());
	}

	public static void _print_(Complex val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(Complex val) {
		LogEditor._print(val.toString());
	}

	/**
	 * String overloads pass the message through unchanged.
	 */
	public static void print_(String message) {
		LogEditor.print_(message);
	}

	public static void print(String message) {
		LogEditor.print(message);
	}

	public static void _print_(String message) {
		LogEditor._print_(message);
	}

	public static void _print(String message) {
		LogEditor._print(message);
	}

	// message + 文字列

	public static void print_(String message, String val){
		// Message and value are joined with no separator, so callers must put any colon or space
		// in the message.
		LogEditor.print_(message + val);
	}

	public static void print(String message, String val){
		LogEditor.print(message + val);
	}

	public static void _print_(String message, String val){
		LogEditor._print_(message + val);
	}

	public static void _print(String message, String val){
		LogEditor._print(message + val);
	}

	// message + メンバ

	public static void print_(String message, int val) {
		// Same direct joining for numbers: ("n=", 5) gives "n=5".
		LogEditor.print_(message + Integer.toString(val));
	}

	public static void print(String message, int val) {
		LogEditor.print(message + Integer.toString(val));
	}

	public static void _print_(String message, int val) {
		LogEditor._print_(message + Integer.toString(val));
	}

	public static void _print(String message, int val) {
		LogEditor._print(message + Integer.toString(val));
	}

	public static void print_(String message, float val) {
		LogEditor.print_(message + Float.toString(val));
	}

	public static void print(String message, float val) {
		LogEditor.print(message + Float.toString(val));
	}

	public static void _print_(String message, float val) {
		LogEditor._print_(message + Float.toString(val));
	}

	public static void _print(String message, float val) {
		LogEditor._print(message + Float.toString(val));
	}

	public static void print_(String message, double val) {
		LogEditor.print_(message + Double.toString(val));
	}

	public static void print(String message, double val) {
		LogEditor.print(message + Double.toString(val));
	}

	public static void _print_(String message, double val) {
		LogEditor._print_(message + Double.toString(val));
	}

	public static void _print(String message, double val) {
		LogEditor._print(message + Double.toString(val));
	}

	/**
	 * Labeled formatted output goes through toFormat(String, double), which puts ":F " between
	 * label and value.
	 */
	public static void printF_(String message, double val) {
		LogEditor.print_(toFormat(message, val));
	}

	public static void printF(String message, double val) {
		LogEditor.print(toFormat(message, val));
	}

	public static void _printF_(String message, double val) {
		LogEditor._print_(toFormat(message, val));
	}

	public static void _printF(String message, double val) {
		LogEditor._print(toFormat(message, val));
	}

	// double型の値を小数点以下5桁までの形式で文字列にする
	public static String toFormat(String label, double val) {
    	// Joins label, ":F " and the formatted value, e.g. ("x", 1.234567) gives "x:F  1.23457",
    	// with two spaces because toFormat adds one before non-negative numbers.
    	StringBuilder sb = new StringBuilder(label + ":F ");

    	sb.append(toFormat(val));

    	return sb.toString();
    }

    public static String toFormat(double val) {
    	// The pattern keeps at most five fraction digits and no trailing zeros and needs no
    	// integer digit: 3.0 gives "3", 0.5 gives ".5". DecimalFormat rounds half-even by default
    	// and uses the default locale's decimal separator.
    	DecimalFormat fmt = new DecimalFormat("##.#####");

    	String string = fmt.format(val);

    	// Negative results already start with a minus sign and are returned as they are; others
    	// get one leading space so positive and negative values line up in columns, e.g. " .25"
    	// and "-.25".
    	if(string.contains("-")) {
    		return string;
    	}else {
    		return " " + string;
    	}
    }

	public static void print_(String message, Complex val) {
		// Label placement comes from Complex.toString(String).
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, Complex val) {
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, Complex val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, Complex val) {
		LogEditor._print(val.toString(message));
	}

	public static void printF_(String message, Complex val) {
		// Formatted labeled output comes from Complex.toFormat(String); its digit count is set in
		// Complex.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, Complex val) {
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, Complex val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, Complex val) {
		LogEditor._print(val.toFormat(message));
	}

	//================================================================================
	//    配列値の表示（１次とか２次とか構わず、配列なら全部表示）
	//================================================================================

	// 整数配列

	public static void print_(String message, int[] val) {
		// Message and bracketed list are joined directly; this int[] form has no "=\n" prefix,
		// unlike the float and double array forms.
		LogEditor.print_(message + arrayToString(val));
	}

	public static void print(String message, int[] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, int[] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, int[] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * Produces "[1, 2, 3]" for {1,2,3}; the first element is read before the loop, so an empty
	 * array throws and a one-element array gives "[7]".
	 */
	public static String arrayToString(int[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append("[").append(array[0]);

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(array[i]);
		}
		sb.append("]");

		return sb.toString();
	}

	// 普通に表示するときには、配列要素それぞれの間に", "を入れます

	public static void print_(String message, int[][] val) {
		// int[][] output starts on a new line after "=" and puts one row per line.
		LogEditor.print_(message + arrayToString(val));
	}

	public static void print(String message, int[][] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, int[][] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, int[][] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * Layout for {{1,2},{3,4}} is "=\n[[1, 2]\n[3, 4]\n]": the first row opens with a double
	 * bracket and the outer bracket closes on its own line. Each row uses its own length, so
	 * jagged rows print fully, but an empty outer array or empty row throws when its first element
	 * is read.
	 */
	public static String arrayToString(int[][] array) {
		StringBuilder sb = new StringBuilder();

		// 先頭
		sb.append("=\n");
		sb.append("[[").append(array[0][0]);
		for(int j=1; j<array[0].length; j++) {
			sb.append(", ").append(array[0][j]);
		}
		sb.append("]\n");

		// 2行目以降
		for(int i=1; i<array.length; i++) {
			sb.append("[").append(array[i][0]);
			for(int j=1; j<array[i].length; j++) {
				sb.append(", ").append(array[i][j]);
			}
			sb.append("]\n");
		}

		// 終わり
		sb.append("]");

		return sb.toString();
	}

	// 単精度(float)

	public static void print_(String message, float[] val) {
		// float[] forms go through the float arrayToString, which starts with "=\n".
		LogEditor.print_(message + arrayToString(val));
	}

	public static void print(String message, float[] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, float[] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, float[] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * For {1f,2f} this gives "=\n[1.0, 2.0]", using Java's float-to-text rules via
	 * StringBuilder.append.
	 */
	public static String arrayToString(float[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append("=\n");
		sb.append("[").append(array[0]);

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(array[i]);
		}
		sb.append("]");

		return sb.toString();
	}

	// float型の2次元配列をLogWindowに表示する

	public static void print_(String message, float[][] val) {
		// Same two-level layout as the int and double matrix forms, with float text.
		LogEditor.print_(message + arrayToString(val));
	}

	public static void print(String message, float[][] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, float[][] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, float[][] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * Identical structure to the int[][] version, so the same empty-array and jagged-row behaviour
	 * applies.
	 */
	public static String arrayToString(float[][] array) {
		StringBuilder sb = new StringBuilder();

		// 先頭
		sb.append("=\n");
		sb.append("[[").append(array[0][0]);
		for(int j=1; j<array[0].length; j++) {
			sb.append(", ").append(array[0][j]);
		}
		sb.append("]\n");

		// 2行目以降
		for(int i=1; i<array.length; i++) {
			sb.append("[").append(array[i][0]);
			for(int j=1; j<array[i].length; j++) {
				sb.append(", ").append(array[i][j]);
			}
			sb.append("]\n");
		}

		// 終わり
		sb.append("]");

		return sb.toString();
	}

	// 倍精度

	public static void print_(String message, double[] val) {
		// Full form with "=\n" and a closing bracket; compare print__ below.
		LogEditor.print_(message + arrayToString(val));
	}

	// 改行と閉じ括弧なし
	public static void print__(String message, double[] val) {
		// Uses the open-ended arrayToString_, so the text ends without a bracket and later output
		// can continue the same bracket.
		LogEditor.print_(message + arrayToString_(val));
	}


	public static void print(String message, double[] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, double[] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, double[] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * For {1.0, 2.0} this gives "=[1.0, 2.0" with no newline and no closing bracket; an empty
	 * array throws at array[0].
	 */
	public static String arrayToString_(double[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append("=");
		sb.append("[").append(array[0]);

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(array[i]);
		}

		return sb.toString();
	}

	/**
	 * For {1.0, 2.0} this gives "=\n[1.0, 2.0]".
	 */
	public static String arrayToString(double[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append("=\n");
		sb.append("[").append(array[0]);

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(array[i]);
		}
		sb.append("]");

		return sb.toString();
	}

	// 小数点以下5桁までのフォーマットで表示する

	public static void printF_(String message, double[] val) {
		// The formatted array forms round each element to at most five decimals but, unlike
		// toFormat(double), add no leading space to non-negative values.
		LogEditor.print_(message + arrayToFormat(val));
	}

	/**
	 * Open-ended formatted variant, matching print__ but with five-decimal rounding.
	 */
	public static void printF__(String message, double[] val) {  // 改行と閉じ括弧なし
		LogEditor.print_(message + arrayToFormat_(val));
	}

	public static void printF(String message, double[] val) {
		LogEditor.print(message + arrayToFormat(val));
	}

	public static void _printF_(String message, double[] val) {
		LogEditor._print_(message + arrayToFormat(val));
	}

	public static void _printF(String message, double[] val) {
		LogEditor._print(message + arrayToFormat(val));
	}

	/**
	 * For {0.5, 1.25} this gives "=[.5, 1.25", with the bracket left open.
	 */
	public static String arrayToFormat_(double[] array) {
		DecimalFormat fmt = new DecimalFormat("##.#####");

    	StringBuilder sb = new StringBuilder();

		sb.append("=");
		sb.append("[").append(fmt.format(array[0]));

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(fmt.format(array[i]));
		}

		return sb.toString();
	}

	/**
	 * For {0.5, -1.0} this gives "=\n[.5, -1]": whole numbers lose their decimal point and the
	 * fraction keeps no leading zero.
	 */
	public static String arrayToFormat(double[] array) {
		DecimalFormat fmt = new DecimalFormat("##.#####");

    	StringBuilder sb = new StringBuilder();

		sb.append("=\n");
		sb.append("[").append(fmt.format(array[0]));

		for(int i=1; i<array.length; i++) {
			sb.append(", ").append(fmt.format(array[i]));
		}
		sb.append("]");

		return sb.toString();
	}

	// double型の2次元配列をLogWindowに表示する

	public static void print_(String message, double[][] val) {
		// double[][] output uses the same multi-line layout as the int[][] form.
		LogEditor.print_(message + arrayToString(val));
	}

	public static void print(String message, double[][] val) {
		LogEditor.print(message + arrayToString(val));
	}

	public static void _print_(String message, double[][] val) {
		LogEditor._print_(message + arrayToString(val));
	}

	public static void _print(String message, double[][] val) {
		LogEditor._print(message + arrayToString(val));
	}

	/**
	 * For {{1.0,2.0},{3.0,4.0}} this gives "=\n[[1.0, 2.0]\n[3.0, 4.0]\n]"; an empty outer array
	 * or first row throws.
	 */
	public static String arrayToString(double[][] array) {
		StringBuilder sb = new StringBuilder();

		// 先頭
		sb.append("=\n");
		sb.append("[[").append(array[0][0]);
		for(int j=1; j<array[0].length; j++) {
			sb.append(", ").append(array[0][j]);
		}
		sb.append("]\n");

		// 2行目以降
		for(int i=1; i<array.length; i++) {
			sb.append("[").append(array[i][0]);
			for(int j=1; j<array[i].length; j++) {
				sb.append(", ").append(array[i][j]);
			}
			sb.append("]\n");
		}

		// 終わり
		sb.append("]");

		return sb.toString();
	}

	// 小数点以下5桁までのフォーマットで

	public static void printF_(String message, double[][] val) {
		// Formatted matrix output rounds each element with the five-decimal pattern.
		LogEditor.print_(message + arrayToFormat(val));
	}

	public static void printF(String message, double[][] val) {
		LogEditor.print(message + arrayToFormat(val));
	}

	public static void _printF_(String message, double[][] val) {
		LogEditor._print_(message + arrayToFormat(val));
	}

	public static void _printF(String message, double[][] val) {
		LogEditor._print(message + arrayToFormat(val));
	}

	// double型の配列を文字列にする（小数点以下5桁までのフォーマットで）
	public static String arrayToFormat(double[][] array){
		// A new formatter is built on each call; for {{0.123456, 2.0}} the row reads "[[.12346,
		// 2]".
		DecimalFormat fmt = new DecimalFormat("##.#####");

    	StringBuilder sb = new StringBuilder();

		// 先頭
		sb.append("=\n");
		sb.append("[[").append(fmt.format(array[0][0]));
		for(int j=1; j<array[0].length; j++) {
			sb.append(", ").append(fmt.format(array[0][j]));
		}
		sb.append("]\n");

		// 2行目以降
		for(int i=1; i<array.length; i++) {
			sb.append("[").append(fmt.format(array[i][0]));
			for(int j=1; j<array[i].length; j++) {
				sb.append(", ").append(fmt.format(array[i][j]));
			}
			sb.append("]\n");
		}

		// 終わり
		sb.append("]");

		return sb.toString();
    }

	//================================================================================
	//    Complex values
	//================================================================================

	// Complex[]

	public static void print_(Complex[] val) {
		// Complex arrays are rendered by the static helpers on Complex; DJ only selects the
		// LogEditor variant.
		LogEditor.print_(Complex.toString(val));
	}

	public static void print(Complex[] val) {
		LogEditor.print(Complex.toString(val));
	}

	public static void _print_(Complex[] val) {
		LogEditor._print_(Complex.toString(val));
	}

	public static void _print(Complex[] val) {
		LogEditor._print(Complex.toString(val));
	}


	/**
	 * The orient flag is passed to Complex untouched; what each value means is decided there.
	 */
	public static void print_(Complex[] val, boolean orient) {
		LogEditor.print_(Complex.toString(val, orient));
	}

	public static void print(Complex[] val, boolean orient) {
		LogEditor.print(Complex.toString(val, orient));
	}

	public static void _print_(Complex[] val, boolean orient) {
		LogEditor._print_(Complex.toString(val, orient));
	}

	public static void _print(Complex[] val, boolean orient) {
		LogEditor._print(Complex.toString(val, orient));
	}

	// 6桁

	public static void printF_(Complex[] val) {
		// The printF Complex forms use Complex.toFormat for the digit-limited rendering.
		LogEditor.print_(Complex.toFormat(val));
	}

	public static void printF(Complex[] val) {
		LogEditor.print(Complex.toFormat(val));
	}

	public static void _printF_(Complex[] val) {
		LogEditor._print_(Complex.toFormat(val));
	}

	public static void _printF(Complex[] val) {
		LogEditor._print(Complex.toFormat(val));
	}

	// 6桁で、orient指定できるもの

	public static void printF_(Complex[] val, boolean orient) {
		// Formatted Complex array output with the orient flag passed to Complex.
		LogEditor.print_(Complex.toFormat(val, orient));
	}

	public static void printF(Complex[] val, boolean orient) {
		LogEditor.print(Complex.toFormat(val, orient));
	}

	public static void _printF_(Complex[] val, boolean orient) {
		LogEditor._print_(Complex.toFormat(val, orient));
	}

	public static void _printF(Complex[] val, boolean orient) {
		LogEditor._print(Complex.toFormat(val, orient));
	}

	// message + Complex[]
	//    縦型・横型の表示を選択できる

	public static void print_(String message, Complex[] val) {
		// The message goes into Complex's helper, so where the label sits relative to the values
		// is decided there.
		LogEditor.print_(Complex.toString(message, val));
	}

	public static void print(String message, Complex[] val) {
		LogEditor.print(Complex.toString(message, val));
	}

	public static void _print_(String message, Complex[] val) {
		LogEditor._print_(Complex.toString(message, val));
	}

	public static void _print(String message, Complex[] val) {
		LogEditor._print(Complex.toString(message, val));
	}

	//  横型・縦型指定

	public static void print_(String message, Complex[] val, boolean orient) {
		// Same as the labeled form, plus the orient flag passed to Complex.
		LogEditor.print_(Complex.toString(message, val, orient));
	}

	public static void print(String message, Complex[] val, boolean orient) {
		LogEditor.print(Complex.toString(message, val, orient));
	}

	public static void _print_(String message, Complex[] val, boolean orient) {
		LogEditor._print_(Complex.toString(message, val, orient));
	}

	public static void _print(String message, Complex[] val, boolean orient) {
		LogEditor._print(Complex.toString(message, val, orient));
	}

	// 6桁

	public static void printF_(String message, Complex[] val) {
		// Labeled, digit-limited rendering by Complex.toFormat(String, Complex[]).
		LogEditor.print_(Complex.toFormat(message, val));
	}

	public static void printF(String message, Complex[] val) {
		LogEditor.print(Complex.toFormat(message, val));
	}

	public static void _printF_(String message, Complex[] val) {
		LogEditor._print_(Complex.toFormat(message, val));
	}

	public static void _printF(String message, Complex[] val) {
		LogEditor._print(Complex.toFormat(message, val));
	}

	//  横型・縦型指定

	public static void printF_(String message, Complex[] val, boolean orient) {
		// Labeled, formatted and oriented; all three choices are passed to Complex.
		LogEditor.print_(Complex.toFormat(message, val, orient));
	}

	public static void printF(String message, Complex[] val, boolean orient) {
		LogEditor.print(Complex.toFormat(message, val, orient));
	}

	public static void _printF_(String message, Complex[] val, boolean orient) {
		LogEditor._print_(Complex.toFormat(message, val, orient));
	}

	public static void _printF(String message, Complex[] val, boolean orient) {
		LogEditor._print(Complex.toFormat(message, val, orient));
	}

	// Complex[][]

	public static void print_(Complex[][] val) {
		// Two-dimensional Complex arrays use the Complex.toString overload for Complex[][].
		LogEditor.print_(Complex.toString(val));
	}

	public static void print(Complex[][] val) {
		LogEditor.print(Complex.toString(val));
	}

	public static void _print_(Complex[][] val) {
		LogEditor._print_(Complex.toString(val));
	}

	public static void _print(Complex[][] val) {
		LogEditor._print(Complex.toString(val));
	}

	// 6桁

	public static void printF_(Complex[][] val) {
		// Formatted output for Complex matrices by Complex.toFormat.
		LogEditor.print_(Complex.toFormat(val));
	}

	public static void printF(Complex[][] val) {
		LogEditor.print(Complex.toFormat(val));
	}

	public static void _printF_(Complex[][] val) {
		LogEditor._print_(Complex.toFormat(val));
	}

	public static void _printF(Complex[][] val) {
		LogEditor._print(Complex.toFormat(val));
	}

	// message + Complex[][]

	public static void print_(String message, Complex[][] val) {
		// Labeled Complex matrix output, rendered by Complex.
		LogEditor.print_(Complex.toString(message, val));
	}

	public static void print(String message, Complex[][] val) {
		LogEditor.print(Complex.toString(message, val));
	}

	public static void _print_(String message, Complex[][] val) {
		LogEditor._print_(Complex.toString(message, val));
	}

	public static void _print(String message, Complex[][] val) {
		LogEditor._print(Complex.toString(message, val));
	}

	// 6桁

	public static void printF_(String message, Complex[][] val) {
		// Labeled and formatted Complex matrix output.
		LogEditor.print_(Complex.toFormat(message, val));
	}

	public static void printF(String message, Complex[][] val) {
		LogEditor.print(Complex.toFormat(message, val));
	}

	public static void _printF_(String message, Complex[][] val) {
		LogEditor._print_(Complex.toFormat(message, val));
	}

	public static void _printF(String message, Complex[][] val) {
		LogEditor._print(Complex.toFormat(message, val));
	}

	//================================================================================
	//    CompVec
	//================================================================================

	// CompVec

	public static void print_(CompVec val) {
		// CompVec text comes from the vector's own toString.
		LogEditor.print_(val.toString());
	}

	public static void print(CompVec val){
		LogEditor.print(val.toString());
	}

	public static void _print_(CompVec val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(CompVec val) {
		LogEditor._print(val.toString());
	}

	/**
	 * In these toString forms the orient flag comes before the vector, while in the printF forms
	 * below it comes after; the compiler picks the overload by this order, so callers must match
	 * it.
	 */
	public static void print_(boolean orient, CompVec val) {
		LogEditor.print_(val.toString(orient));
	}

	public static void print(boolean orient, CompVec val){
		LogEditor.print(val.toString(orient));
	}

	public static void _print_(boolean orient, CompVec val) {
		LogEditor._print_(val.toString(orient));
	}

	public static void _print(boolean orient, CompVec val) {
		LogEditor._print(val.toString(orient));
	}

	// 6桁

	public static void printF_(CompVec val) {
		// Formatted vector output through CompVec.toFormat.
		LogEditor.print_(val.toFormat());
	}

	public static void printF(CompVec val){
		LogEditor.print(val.toFormat());
	}

	public static void _printF_(CompVec val) {
		LogEditor._print_(val.toFormat());
	}

	public static void _printF(CompVec val) {
		LogEditor._print(val.toFormat());
	}

	// 6桁でorient指定できるもの

	public static void printF_(CompVec val, boolean orient) {
		// Here orient follows the vector, unlike the unformatted orient forms above.
		LogEditor.print_(val.toFormat(orient));
	}

	public static void printF(CompVec val, boolean orient){
		LogEditor.print(val.toFormat(orient));
	}

	public static void _printF_(CompVec val, boolean orient) {
		LogEditor._print_(val.toFormat(orient));
	}

	public static void _printF(CompVec val, boolean orient) {
		LogEditor._print(val.toFormat(orient));
	}

	// message + CompVec

	public static void print_(String message, CompVec val) {
		// The message is handed to the vector, which places the label itself.
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, CompVec val){
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, CompVec val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, CompVec val) {
		LogEditor._print(val.toString(message));
	}

	// message + CompVec + orientが含まれる場合

	public static void print_(String message, CompVec val, boolean orient) {
		// Labeled output with orientation, both passed to CompVec.toString.
		LogEditor.print_(val.toString(message, orient));
	}

	public static void print(String message, CompVec val, boolean orient){
		LogEditor.print(val.toString(message, orient));
	}

	public static void _print_(String message, CompVec val, boolean orient) {
		LogEditor._print_(val.toString(message, orient));
	}

	public static void _print(String message, CompVec val, boolean orient) {
		LogEditor._print(val.toString(message, orient));
	}

	// 6桁

	public static void printF_(String message, CompVec val) {
		// Labeled, formatted vector output.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, CompVec val){
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, CompVec val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, CompVec val) {
		LogEditor._print(val.toFormat(message));
	}

	// 6桁 ＋ orientが含まれる場合

	public static void printF_(String message, CompVec val, boolean orient) {
		// Labeled, formatted and oriented vector output.
		LogEditor.print_(val.toFormat(message, orient));
	}

	public static void printF(String message, CompVec val, boolean orient){
		LogEditor.print(val.toFormat(message, orient));
	}

	public static void _printF_(String message, CompVec val, boolean orient) {
		LogEditor._print_(val.toFormat(message, orient));
	}

	public static void _printF(String message, CompVec val, boolean orient) {
		LogEditor._print(val.toFormat(message, orient));
	}

	//================================================================================
	//    CompMat
	//================================================================================

	// CompMat

	public static void print_(CompMat val) {
		// CompMat has plain, formatted and labeled forms only; no orient overloads are provided
		// for matrices.
		LogEditor.print_(val.toString());
	}

	public static void print(CompMat val){
		LogEditor.print(val.toString());
	}

	public static void _print_(CompMat val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(CompMat val) {
		LogEditor._print(val.toString());
	}

	// 6桁

	public static void printF_(CompMat val) {
		// Formatted matrix output through CompMat.toFormat.
		LogEditor.print_(val.toFormat());
	}

	public static void printF(CompMat val){
		LogEditor.print(val.toFormat());
	}

	public static void _printF_(CompMat val) {
		LogEditor._print_(val.toFormat());
	}

	public static void _printF(CompMat val) {
		LogEditor._print(val.toFormat());
	}

	// message + CompMat

	public static void print_(String message, CompMat val) {
		// Labeled matrix output; the matrix places the label.
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, CompMat val){
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, CompMat val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, CompMat val) {
		LogEditor._print(val.toString(message));
	}

	// 6桁

	public static void printF_(String message, CompMat val) {
		// Labeled, formatted matrix output.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, CompMat val){
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, CompMat val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, CompMat val) {
		LogEditor._print(val.toFormat(message));
	}

	//================================================================================
	//    QuGate
	//================================================================================

	// QuGate

	public static void print_(QuGate val) {
		// QuGate text comes from the gate's own toString.
		LogEditor.print_(val.toString());
	}

	public static void print(QuGate val){
		LogEditor.print(val.toString());
	}

	public static void _print_(QuGate val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(QuGate val) {
		LogEditor._print(val.toString());
	}

	// 6桁

	public static void printF_(QuGate val) {
		// Formatted gate output through QuGate.toFormat.
		LogEditor.print_(val.toFormat());
	}

	public static void printF(QuGate val){
		LogEditor.print(val.toFormat());
	}

	public static void _printF_(QuGate val) {
		LogEditor._print_(val.toFormat());
	}

	public static void _printF(QuGate val) {
		LogEditor._print(val.toFormat());
	}

	// message + QuGate

	public static void print_(String message, QuGate val) {
		// Labeled gate output; the gate places the label.
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, QuGate val){
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, QuGate val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, QuGate val) {
		LogEditor._print(val.toString(message));
	}

	// 6桁

	public static void printF_(String message, QuGate val) {
		// Labeled, formatted gate output.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, QuGate val){
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, QuGate val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, QuGate val) {
		LogEditor._print(val.toFormat(message));
	}

	//================================================================================
	//    QuBasis
	//================================================================================

	// QuBasis

	public static void print_(QuBasis val) {
		// QuBasis text comes from the basis object's toString.
		LogEditor.print_(val.toString());
	}

	public static void print(QuBasis val){
		LogEditor.print(val.toString());
	}

	public static void _print_(QuBasis val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(QuBasis val) {
		LogEditor._print(val.toString());
	}

	// 6桁

	public static void printF_(QuBasis val) {
		// Formatted basis output through QuBasis.toFormat.
		LogEditor.print_(val.toFormat());
	}

	public static void printF(QuBasis val){
		LogEditor.print(val.toFormat());
	}

	public static void _printF_(QuBasis val) {
		LogEditor._print_(val.toFormat());
	}

	public static void _printF(QuBasis val) {
		LogEditor._print(val.toFormat());
	}

	// message + QuBasis

	public static void print_(String message, QuBasis val) {
		// Labeled basis output.
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, QuBasis val){
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, QuBasis val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, QuBasis val) {
		LogEditor._print(val.toString(message));
	}

	// 6桁

	public static void printF_(String message, QuBasis val) {
		// Labeled, formatted basis output.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, QuBasis val){
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, QuBasis val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, QuBasis val) {
		LogEditor._print(val.toFormat(message));
	}

	//================================================================================
	//    QuBit
	//================================================================================

	// QuBit

	public static void print_(QuBit val) {
		// QuBit text comes from the qubit's own toString.
		LogEditor.print_(val.toString());
	}

	public static void print(QuBit val){
		LogEditor.print(val.toString());
	}

	public static void _print_(QuBit val) {
		LogEditor._print_(val.toString());
	}

	public static void _print(QuBit val) {
		LogEditor._print(val.toString());
	}

	/**
	 * For QuBit the orient flag follows the value in both the plain and formatted forms.
	 */
	public static void print_(QuBit val, boolean orient) {
		LogEditor.print_(val.toString(orient));
	}

	public static void print(QuBit val, boolean orient){
		LogEditor.print(val.toString(orient));
	}

	public static void _print_(QuBit val, boolean orient) {
		LogEditor._print_(val.toString(orient));
	}

	public static void _print(QuBit val, boolean orient) {
		LogEditor._print(val.toString(orient));
	}


	// 6桁

	public static void printF_(QuBit val) {
		// Formatted qubit output through QuBit.toFormat.
		LogEditor.print_(val.toFormat());
	}

	public static void printF(QuBit val){
		LogEditor.print(val.toFormat());
	}

	public static void _printF_(QuBit val) {
		LogEditor._print_(val.toFormat());
	}

	public static void _printF(QuBit val) {
		LogEditor._print(val.toFormat());
	}

	/**
	 * Formatted qubit output with orientation.
	 */
	public static void printF_(QuBit val, boolean orient) {
		LogEditor.print_(val.toFormat(orient));
	}

	public static void printF(QuBit val, boolean orient){
		LogEditor.print(val.toFormat(orient));
	}

	public static void _printF_(QuBit val, boolean orient) {
		LogEditor._print_(val.toFormat(orient));
	}

	public static void _printF(QuBit val, boolean orient) {
		LogEditor._print(val.toFormat(orient));
	}

	// message + QuBit

	public static void print_(String message, QuBit val) {
		// Labeled qubit output; the qubit places the label.
		LogEditor.print_(val.toString(message));
	}

	public static void print(String message, QuBit val){
		LogEditor.print(val.toString(message));
	}

	public static void _print_(String message, QuBit val) {
		LogEditor._print_(val.toString(message));
	}

	public static void _print(String message, QuBit val) {
		LogEditor._print(val.toString(message));
	}

	/**
	 * Labeled qubit output with orientation.
	 */
	public static void print_(String message, QuBit val, boolean orient) {
		LogEditor.print_(val.toString(message, orient));
	}

	public static void print(String message, QuBit val, boolean orient){
		LogEditor.print(val.toString(message, orient));
	}

	public static void _print_(String message, QuBit val, boolean orient) {
		LogEditor._print_(val.toString(message, orient));
	}

	public static void _print(String message, QuBit val, boolean orient) {
		LogEditor._print(val.toString(message, orient));
	}

	// 6桁

	public static void printF_(String message, QuBit val) {
		// Labeled, formatted qubit output.
		LogEditor.print_(val.toFormat(message));
	}

	public static void printF(String message, QuBit val){
		LogEditor.print(val.toFormat(message));
	}

	public static void _printF_(String message, QuBit val) {
		LogEditor._print_(val.toFormat(message));
	}

	public static void _printF(String message, QuBit val) {
		LogEditor._print(val.toFormat(message));
	}

	/**
	 * Labeled, formatted and oriented qubit output.
	 */
	public static void printF_(String message, QuBit val, boolean orient) {
		LogEditor.print_(val.toFormat(message, orient));
	}

	public static void printF(String message, QuBit val, boolean orient){
		LogEditor.print(val.toFormat(message, orient));
	}

	public static void _printF_(String message, QuBit val, boolean orient) {
		LogEditor._print_(val.toFormat(message, orient));
	}

	public static void _printF(String message, QuBit val, boolean orient) {
		LogEditor._print(val.toFormat(message, orient));
	}

	//================================================================================
	//    ArrayList
	//================================================================================

	// message + ArrayList
	public static void printList_(String message, ArrayList list){
		// The list is joined by listToStringBuffer with no brackets and appended straight after
		// the message.
		StringBuilder sb = listToStringBuffer(list);

		LogEditor.print_(message + sb.toString());
	}

	public static void printList(String message, ArrayList list){
		StringBuilder sb = listToStringBuffer(list);

		LogEditor.print(message + sb.toString());
	}

	public static void _printList_(String message, ArrayList list){
		StringBuilder sb = listToStringBuffer(list);

		LogEditor._print_(message + sb.toString());
	}

	public static void _printList(String message, ArrayList list){
		StringBuilder sb = listToStringBuffer(list);

		LogEditor._print(message + sb.toString());
	}

	/**
	 * Joins elements with ", " through StringBuilder.append(Object), so each element shows as its
	 * toString and null shows as "null"; [1, 2, 3] gives "1, 2, 3". An empty list gives an empty
	 * builder, with no exception, unlike the array helpers.
	 */
	public static StringBuilder listToStringBuffer(ArrayList list) {
		StringBuilder sb = new StringBuilder();

		// Appending the first element alone before the loop keeps the separator from leading the
		// text.
		if (!list.isEmpty()) sb.append(list.get(0));

		for(int i=1; i<list.size(); i++) {
			sb.append(", ").append(list.get(i));
		}

		return sb;
	}

	//================================================================================
	//    文字列の配列（String []）（2次元以上は未対応）
	//================================================================================

	public static String stringArrayToString(String[] stringArray) {
    	// Joins with ", " and no brackets; an empty array gives an empty string, e.g. {"a","b"}
    	// gives "a, b".
    	StringBuilder sb = new StringBuilder();

    	if (stringArray.length > 0) sb.append(stringArray[0]);

    	for(int i=1; i<stringArray.length; i++) {
    		sb.append(", ").append(stringArray[i]);
    	}

    	return sb.toString();
    }


	//================================================================================
	//    パターンビューアを起動する（２次元配列１つ）
	//================================================================================

	public static PatternViewerLauncher pattern(int patternType0, double[][] patternArray0
			, String patternComment0){
		// Constructs the launcher with one pattern type, 2D array and caption and returns it so
		// the caller can keep it; what opens and when is handled by PatternViewerLauncher.
		PatternViewerLauncher patternVL = new PatternViewerLauncher(
				patternType0, patternArray0, patternComment0);
		return patternVL;
	}

	//================================================================================
	//    パターンビューアを起動する（２次元配列用）
	//================================================================================

	public static PatternViewerLauncher pattern(
			int patternType0, double[][] patternTensor0, String patternComment0
			, int patternType1, double[][] patternTensor1, String patternComment1){
		// Two 2D patterns go to the launcher's six-argument constructor, each with its own type
		// and caption.
		PatternViewerLauncher patternVL = new PatternViewerLauncher(
				patternType0, patternTensor0, patternComment0
				, patternType1, patternTensor1, patternComment1);
		return patternVL;
	}

	//================================================================================
	//    パターンビューアを起動する（３次元配列用）
	//================================================================================

	// ２つドキュメント
	public static PatternViewerLauncher pattern(
			int patternType0, double[][][] patternTensor0, String patternComment0
			, int patternType1, double[][] patternTensor1, String patternComment1){
		// Mixed form: a 3D tensor first and a 2D array second, picked by the parameter types.
		PatternViewerLauncher patternVL = new PatternViewerLauncher(
				patternType0, patternTensor0, patternComment0
				, patternType1, patternTensor1, patternComment1);
		return patternVL;
	}

	// ２つドキュメント
	public static PatternViewerLauncher pattern(
			int patternType0, double[][][] patternTensor0, String patternComment0
			, int patternType1, double[][][] patternTensor1, String patternComment1){
		// Both patterns are 3D tensors, passed to the matching launcher constructor.
		PatternViewerLauncher patternVL = new PatternViewerLauncher(
				patternType0, patternTensor0, patternComment0
				, patternType1, patternTensor1, patternComment1);
		return patternVL;
	}

	//================================================================================
	//    グラフビューアーを起動する（１次元配列用）
	//================================================================================

	public static GraphViewerLauncher graph(int epoch, int interval, String[] dataName, double[] graphData){
		// All four arguments go to GraphViewerLauncher untouched; the names in dataName and the
		// values in graphData are read by the launcher.
		GraphViewerLauncher graphVL = new GraphViewerLauncher(epoch, interval, dataName, graphData);
		return graphVL;
	}

	//================================================================================
	//    SOMビューアーを起動する
	//================================================================================

	public static SomViewerLauncher launchSomViewer(int somType, String somComment){
		// The SOM type and caption go to the launcher, which is returned for the caller to keep.
		SomViewerLauncher somViewerLauncher = new SomViewerLauncher(somType, somComment);
		return somViewerLauncher;
	}

	//================================================================================
	//    PropertyViewer
	//       ConsoleのPropertyViewerを返す
	//================================================================================

    public static PropertyViewer getPropertyViewer() {
    	// Dereferences the static console, so a DJ must have been constructed first, or this
    	// throws NullPointerException; checkDJ reports whether that has happened.
    	return console.getPropertyViewer();
    }

}
