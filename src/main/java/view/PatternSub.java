/*
 * Draws pattern plots from float[][][] data: each draw method computes a value range, passes it to
 * drawRange, which labels the axes and stores it, and then maps values to pixels through px and
 * py. prepareScreen must come first so the plot area follows the current size, and drawRange must
 * precede px and py. Tuner and Servo share timeRange, which limits the Y range to values below 10
 * in magnitude and skips the rest when drawing.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * PatternSub
 * PatternViewerの各パターン（spray, logic, group, judge, tuner, servo）の描画処理。
 * 描画データはfloat[][][]で、[0]の各行が１系列（tuner, servo, sprayは0行目がX軸）。
 */
public class PatternSub {

	/** space for framing of the checkered pattern */
	int framSpace = 30;

	/** height of the title line drawn by PatternDrawer */
	static final int TITLE_SPACE = 20;

	/** screen size */
	Dimension size = new Dimension(400, 350);

	/** axes space: left, top, right, bottom */
	int left = 40, top = 10, right = 10, bottom = 25;

	/** ticks of the range painted by drawRange	*/
	float xMin, xMax, yMin, yMax;

	/** palette colors */
	static final Color[] PALET = {Color.BLACK, Color.RED, Color.BLUE, new Color(0, 150, 0),
			Color.MAGENTA, new Color(230, 130, 0), Color.CYAN.darker(), Color.GRAY,
			new Color(140, 70, 0), Color.PINK.darker()};

	/** returns the palette color of number i */
	Color getPaletColor(int i) {
		// The modulo wraps indexes past the palette end; index 10 returns black again.
		return PALET[i % PALET.length];
	}

	/** clear the screen */
	void prepareScreen(Graphics g, Dimension size) {
		// Stored size drives the area methods, so it must be set before any range or point is
		// computed.
		this.size = size;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
	}

	/** set the spaces between the window edges and the plot area */
	void setAxesSpace(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	// plot area
	int areaX() { return left; }
	int areaY() { return TITLE_SPACE + top; }
	/**
	 * At least one pixel, so px and py never scale by zero.
	 */
	int areaW() { return Math.max(1, size.width - left - right); }
	int areaH() { return Math.max(1, size.height - TITLE_SPACE - top - bottom); }

	/** frame with a coarse grid */
	void drawFrame(Graphics g) {
		drawGrid(g, 4, 4);
	}

	/** frame with a fine grid for time series */
	void drawServoFrame(Graphics g) {
		drawGrid(g, 10, 8);
	}

	private void drawGrid(Graphics g, int nx, int ny) {
		int x = areaX(), y = areaY(), w = areaW(), h = areaH();
		g.setColor(new Color(225, 225, 225));
		for (int i = 1; i < nx; i++) {
			// Example: nx = 4 draws 3 inner lines at one, two and three quarters of the width.
			g.drawLine(x + w * i / nx, y, x + w * i / nx, y + h);
		}
		for (int i = 1; i < ny; i++) {
			g.drawLine(x, y + h * i / ny, x + w, y + h * i / ny);
		}
		g.setColor(Color.BLACK);
		g.drawRect(x, y, w, h);
	}

	/** set the ranges of x and y, and write them at the axes */
	private void drawRange(Graphics g, float x0, float x1, float y0, float y1) {
		// A degenerate range is widened by 0.5 on each side, e.g. all x = 2 gives [1.5, 2.5], so
		// px and py never divide by zero.
		if (x1 <= x0) { x0 -= 0.5f; x1 += 0.5f; }
		if (y1 <= y0) { y0 -= 0.5f; y1 += 0.5f; }
		// px and py use these stored limits, so they are valid only after this call.
		xMin = x0; xMax = x1; yMin = y0; yMax = y1;
		g.setColor(Color.BLACK);
		int x = areaX(), y = areaY(), w = areaW(), h = areaH();
		g.drawString(label(y1), 2, y + 10);
		g.drawString(label(y0), 2, y + h);
		g.drawString(label(x0), x, y + h + 14);
		String s = label(x1);
		g.drawString(s, x + w - g.getFontMetrics().stringWidth(s), y + h + 14);
	}

	private String label(float v) {
		// Three significant digits, e.g. 0.001234 prints as 0.00123.
		return String.format("%.3g", v);
	}

	int px(float v) {
		// Linear map: with range [0, 10] and width 200, v = 5 lands 100 pixels right of the left
		// edge.
		return areaX() + Math.round((v - xMin) / (xMax - xMin) * areaW());
	}

	int py(float v) {
		// Subtracted from the bottom because screen y grows downward, so larger values appear
		// higher.
		return areaY() + areaH() - Math.round((v - yMin) / (yMax - yMin) * areaH());
	}

	/**
	 * Starts from the given bound, so rows can be folded together; an empty row returns the bound
	 * itself.
	 */
	private static float min(float[] row, float low) {
		for (float v : row) if (v < low) low = v;
		return low;
	}

	private static float max(float[] row, float high) {
		for (float v : row) if (v > high) high = v;
		return high;
	}

	/**
	 * Spray type: 0行目がX、1行目以降（推定値、正解値）を点で描く。
	 */
	void drawSpray(Graphics g, float[][][] cube) {
		float[][] d = cube[0];
		float y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (int r = 1; r < d.length; r++) {
			y0 = min(d[r], y0);
			y1 = max(d[r], y1);
		}
		drawRange(g, min(d[0], Float.MAX_VALUE), max(d[0], -Float.MAX_VALUE), y0, y1);
		// Drawn in reverse so row 1 lands on top of the others.
		for (int r = d.length - 1; r >= 1; r--) {	// 推定値（1行目）を最後に描く
			g.setColor(getPaletColor(r));
			for (int j = 0; j < d[0].length; j++) {
				g.fillOval(px(d[0][j]) - 2, py(d[r][j]) - 2, 5, 5);
			}
		}
	}

	/**
	 * Logic type: 0, 1行目が入力、2行目が推定値、3行目が正解値。
	 * 入力平面の各点に、正解値の色の輪と推定値の色の点を描く（1は赤、0は青）。
	 */
	void drawLogic(Graphics g, float[][][] cube) {
		float[][] d = cube[0];
		float lo = Math.min(min(d[0], Float.MAX_VALUE), min(d[1], Float.MAX_VALUE));
		float hi = Math.max(max(d[0], -Float.MAX_VALUE), max(d[1], -Float.MAX_VALUE));
		// Half the span, but at least 0.5: inputs from 0 to 1 give the range -0.5 to 1.5.
		float margin = Math.max(hi - lo, 1.0f) * 0.5f;
		drawRange(g, lo - margin, hi + margin, lo - margin, hi + margin);
		// Marker radius scales with the smaller plot side, at least 3 pixels.
		int cell = Math.max(3, Math.min(areaW(), areaH()) / 36);
		for (int j = 0; j < d[0].length; j++) {
			// 同じ入力の点は小さな格子に並べる
			int x = px(d[0][j]) + (int) ((j % 8 - 3.5) * cell * 1.5);
			int y = py(d[1][j]) + (int) ((j / 8 % 8 - 3.5) * cell * 1.5);
			g.setColor(logicColor(d[3][j]));
			g.drawOval(x - cell, y - cell, cell * 2, cell * 2);
			g.setColor(logicColor(d[2][j]));
			g.fillOval(x - cell / 2, y - cell / 2, cell, cell);
		}
	}

	private Color logicColor(float v) {
		// Clamped to [0, 1] and blended from blue (0) to red (1); 0.5 gives purple.
		float t = Math.max(0f, Math.min(1f, v));
		return new Color(t, 0f, 1f - t);
	}

	/**
	 * Group type: 0, 1行目が特徴量（X, Y）、2行目が正解種別の出力、3行目が種別番号。
	 * 種別ごとの色で描き、出力が0.5以上なら塗りつぶし、未満なら輪。
	 */
	void drawGroup(Graphics g, float[][][] cube) {
		float[][] d = cube[0];
		drawRange(g, min(d[0], Float.MAX_VALUE), max(d[0], -Float.MAX_VALUE),
				min(d[1], Float.MAX_VALUE), max(d[1], -Float.MAX_VALUE));
		for (int j = 0; j < d[0].length; j++) {
			int x = px(d[0][j]), y = py(d[1][j]);
			// Adding one skips palette entry 0, so type 0 is drawn red rather than black.
			g.setColor(getPaletColor((int) d[3][j] + 1));
			if (d[2][j] >= 0.5f) {
				g.fillOval(x - 3, y - 3, 7, 7);
			} else {
				g.drawOval(x - 3, y - 3, 7, 7);
			}
		}
	}

	/**
	 * Judge type: cube[t][k][0]が試行tの出力ノードkの出力、cube[t][k][1]が教師値。
	 * 正解（教師値1のノード）ごとに１行、各出力ノードの出力の平均を濃淡で描き、正解のノードを赤枠で囲む。
	 */
	void drawJudge(Graphics g, float[][][] cube) {
		// n comes from the first trial, so every trial needs n node rows.
		int n = cube[0].length;
		float[][] sum = new float[n][n];
		int[] count = new int[n];
		for (float[][] trial : cube) {
			int c = -1;
			for (int k = 0; k < n; k++) {
				// If several nodes have a teacher of at least 0.5, the last one wins.
				if (trial[k][1] >= 0.5f) c = k;
			}
			if (c < 0) continue;	// 未設定の試行
			count[c]++;
			for (int k = 0; k < n; k++) {
				sum[c][k] += trial[k][0];
			}
		}
		// Cells at least 2 pixels square; the matrix is n by n with rows for the correct node and
		// columns for outputs.
		int x = areaX(), y = areaY(), w = Math.max(2, areaW() / n), h = Math.max(2, areaH() / n);
		g.setColor(Color.BLACK);
		for (int k = 0; k < n; k++) {
			g.drawString(Integer.toString(k), x + w * k + w / 2 - 3, y + areaH() + 14);
			g.drawString(Integer.toString(k), x - 14, y + h * k + h / 2 + 5);
		}
		for (int c = 0; c < n; c++) {
			if (count[c] == 0) continue;
			for (int k = 0; k < n; k++) {
				// The mean output is clamped to [0, 1] and drawn darker as it grows: 1 is black, 0
				// is white.
				float v = Math.max(0f, Math.min(1f, sum[c][k] / count[c]));
				g.setColor(Color.getHSBColor(0f, 0f, 1f - v));
				g.fillRect(x + w * k + 1, y + h * c + 1, w - 1, h - 1);
			}
			g.setColor(Color.RED);
			// Two nested red rectangles mark the diagonal cell where output node equals correct
			// node.
			g.drawRect(x + w * c + 1, y + h * c + 1, w - 2, h - 2);
			g.drawRect(x + w * c + 2, y + h * c + 2, w - 4, h - 4);
		}
	}

	/**
	 * Tuner type: 0行目が時刻（X軸）、1行目以降の系列を折れ線で描く。
	 * Y軸は[-1, 1]を基本とし、絶対値10以上の値（表示範囲外に置いた系列）は描かない。
	 * 未設定の点（X軸が戻る点）へは線を引かない。
	 */
	void drawTuner(Graphics g, float[][][] cube) {
		float[][] d = cube[0];
		timeRange(g, d);
		for (int r = 1; r < d.length; r++) {
			g.setColor(getPaletColor(r));
			for (int j = 1; j < d[r].length; j++) {
				// Segments are skipped when either end is hidden or when time goes backwards, so
				// unfilled tail points draw no line.
				if (shown(d[r][j - 1]) && shown(d[r][j]) && d[0][j] >= d[0][j - 1]) {
					g.drawLine(px(d[0][j - 1]), py(d[r][j - 1]), px(d[0][j]), py(d[r][j]));
				}
			}
		}
	}

	/**
	 * Servo type: Tunerと同じ軸で、1行目以降の系列を点で描く。
	 */
	void drawServo(Graphics g, float[][][] cube) {
		float[][] d = cube[0];
		timeRange(g, d);
		for (int r = 1; r < d.length; r++) {
			g.setColor(getPaletColor(r));
			for (int j = 0; j < d[r].length; j++) {
				if (shown(d[r][j])) {
					g.fillRect(px(d[0][j]) - 1, py(d[r][j]) - 1, 3, 3);
				}
			}
		}
	}

	private static boolean shown(float v) {
		// Values of magnitude 10 or more count as off-screen for both range and drawing.
		return Math.abs(v) < 10f;
	}

	/** ranges, zero line and series keys of Tuner and Servo */
	private void timeRange(Graphics g, float[][] d) {
		// The Y range always includes [-1, 1] and widens only for shown values.
		float y0 = -1f, y1 = 1f;
		for (int r = 1; r < d.length; r++) {
			for (float v : d[r]) {
				if (shown(v)) {
					y0 = Math.min(y0, v);
					y1 = Math.max(y1, v);
				}
			}
		}
		drawRange(g, min(d[0], Float.MAX_VALUE), max(d[0], -Float.MAX_VALUE), y0, y1);
		g.setColor(Color.GRAY);
		// Gray line at y = 0 across the full plot width.
		g.drawLine(areaX(), py(0f), areaX() + areaW(), py(0f));
		for (int r = 1; r < d.length; r++) {
			g.setColor(getPaletColor(r));
			// Series numbers sit right-aligned at the top, 12 pixels apart, the last series
			// closest to the right edge.
			g.drawString(Integer.toString(r), areaX() + areaW() - 12 * (d.length - r), areaY() + 12);
		}
	}
}
