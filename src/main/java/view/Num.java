package view;

/**
 * Num
 * 画像のマス目の数の組。rは１行の画素数（列の数）、cは行の数。
 */
public class Num {

	/** number of pixels in a row (number of columns) */
	int r;

	/** number of rows */
	int c;

	/** make a pair of counts */
	static Num num(int r, int c) {
		Num num = new Num();
		num.r = r;
		num.c = c;
		return num;
	}
}
