/*
 * Draws a self-organizing map window: a U-matrix grid shaded by contour band, with border cells in
 * a separate hue, plus labels at code-vector positions. Callers set display properties, factor
 * parameters and the map arrays. The arrays are kept by reference, so the owner changes them in
 * place and calls updateMap to repaint with a new count. The inner MapPanel reads the viewer's
 * fields directly when painting.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * SOM viewer
 * 自己組織化マップのＵマップ（U-matrix）とラベルマップを表示する。
 * 配列はタスクから参照で受け取り、タスクが書き換えた内容を updateMap で再描画する。
 */
public class SomViewer extends Viewer {

	/** 描画の余白 */
	static final int MARGIN = 10;
	/** 上部の文字列の領域の高さ */
	static final int HEAD = 36;
	/** 下部の文字列の領域の高さ */
	static final int FOOT = 22;

	/** タイトルとコメント */
	String comment = "";
	/** 学習回数 */
	int iCount;

	// プロパティ
	int numOfTrial;
	int evaluationType;
	int numOfContour = 10;			// 等高線の分割数
	int baseContour = 10;			// 等高線の間隔（高さの範囲の％）
	double borderContour = 0.2;		// 境界とする上位の高さの割合
	int uMapXSize = 400;			// Ｕマップの横のピクセル数
	int uMapYSize = 400;			// Ｕマップの縦のピクセル数

	// パラメータ
	int dimOfFactor;
	int dimOfCodeX;
	int dimOfCodeY;
	String[] factorNames;
	int numOfFactor;
	double[][] factorVectors;
	String[] factorLabels;

	// マップ（タスクの配列を参照）
	double[][] codeVectorArray;
	double[][] uMatrix;
	String[][] labelMap;

	/** マップの描画パネル */
	MapPanel mapPanel;

	/** Constructor */
	public SomViewer() {
		setTitle("DaiJa : SOM viewer");
		setFocusable(false);
		mapPanel = new MapPanel();
		mapPanel.setPreferredSize(new Dimension(uMapXSize + MARGIN * 2, uMapYSize + HEAD + FOOT));
		getContentPane().add(mapPanel, BorderLayout.CENTER);
		pack();
		setLocation(620, 100);
	}

	/** タイトルとコメントを置き換える */
	public void setComment(String comment) {
		this.comment = comment;
		mapPanel.repaint();
	}

	/** タイトルとコメントに追加する */
	public void appendComment(String comment) {
		this.comment = this.comment + comment;
		mapPanel.repaint();
	}

	/** 表示のプロパティを設定する */
	public void setProperty(int numOfTrial, int evaluationType,
			int numOfContour, int baseContour, double borderContour,
			int uMapXSize, int uMapYSize) {
		this.numOfTrial = numOfTrial;
		this.evaluationType = evaluationType;
		this.numOfContour = numOfContour;
		this.baseContour = baseContour;
		this.borderContour = borderContour;
		this.uMapXSize = uMapXSize;
		this.uMapYSize = uMapYSize;
		// Resizing and packing here lets a new map size grow or shrink the window; setParameter,
		// by contrast, triggers no repaint.
		mapPanel.setPreferredSize(new Dimension(uMapXSize + MARGIN * 2, uMapYSize + HEAD + FOOT));
		pack();
	}

	/** 因子とマップの大きさを設定する */
	public void setParameter(int dimOfFactor, int dimOfCodeX, int dimOfCodeY,
			String[] factorNames,
			int numOfFactor, double[][] factorVectors, String[] factorLabels) {
		this.dimOfFactor = dimOfFactor;
		this.dimOfCodeX = dimOfCodeX;
		this.dimOfCodeY = dimOfCodeY;
		this.factorNames = factorNames;
		this.numOfFactor = numOfFactor;
		this.factorVectors = factorVectors;
		this.factorLabels = factorLabels;
	}

	/** 参照ベクタ、Ｕマップ、ラベルマップの配列を設定する（参照のまま保持） */
	public void setMap(double[][] codeVectorArray, double[][] uMatrix, String[][] labelMap) {
		this.codeVectorArray = codeVectorArray;
		this.uMatrix = uMatrix;
		this.labelMap = labelMap;
		mapPanel.repaint();
	}

	/** 学習回数を受け取り、マップを再描画する */
	public void updateMap(int iCount) {
		this.iCount = iCount;
		mapPanel.repaint();
	}

	/**
	 * Ｕマップの高さの等高線の段（0 から numOfContour - 1）
	 * 高さの範囲を baseContour ％ ごとに区切る。
	 */
	int contourLevel(double height, double min, double max) {
		// A flat map, where max equals min, would divide by zero, so every cell falls on band 0.
		if (max <= min) return 0;
		double percent = (height - min) / (max - min) * 100.0;
		// Example: min 0, max 2, height 1.3 and baseContour 10 give 65 percent and band 6; height
		// 2 gives band 10, clamped to numOfContour - 1 = 9.
		int level = (int) (percent / baseContour);
		return Math.max(0, Math.min(level, numOfContour - 1));
	}

	/** MapPanel class */
	class MapPanel extends JPanel {

		/** painting method */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setColor(Color.BLACK);
			g.drawString(comment, MARGIN, 15);
			g.drawString("count = " + iCount + ",  map = " + dimOfCodeX + " x " + dimOfCodeY
					+ ",  factors = " + numOfFactor, MARGIN, 30);
			if (factorNames != null) {
				g.drawString(String.join(", ", factorNames), MARGIN, HEAD + uMapYSize + 16);
			}

			// The header and factor names are still drawn when no map is set; the map waits for a
			// U-matrix and positive map sizes.
			if (uMatrix == null || dimOfCodeX < 1 || dimOfCodeY < 1) return;
			drawUMatrix(g);
			if (labelMap != null) drawLabels(g);
		}

		/** Ｕマップを等高線の段ごとの濃淡で描く（低い所は明るく、境界は暗く） */
		void drawUMatrix(Graphics g) {
			// 最後の行と列は計算されないので、(2X - 1) x (2Y - 1) の格子を描く
			int nx = Math.max(1, dimOfCodeX * 2 - 1);
			int ny = Math.max(1, dimOfCodeY * 2 - 1);
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < nx; i++) {
				for (int j = 0; j < ny; j++) {
					min = Math.min(min, uMatrix[i][j]);
					max = Math.max(max, uMatrix[i][j]);
				}
			}
			// Cells in the top borderContour share of the height range count as border; with min
			// 0, max 2 and 0.2, cells at or above 1.6 take the border hue.
			double border = max - (max - min) * borderContour;
			for (int i = 0; i < nx; i++) {
				for (int j = 0; j < ny; j++) {
					// Edges are derived from the index so neighbouring cells meet without gaps:
					// with 10 code columns nx is 19, and column 0 spans x from 10 to 31 on a
					// 400-pixel map.
					int x0 = MARGIN + uMapXSize * i / nx;
					int x1 = MARGIN + uMapXSize * (i + 1) / nx;
					int y0 = HEAD + uMapYSize * j / ny;
					int y1 = HEAD + uMapYSize * (j + 1) / ny;
					int level = contourLevel(uMatrix[i][j], min, max);
					// Brightness falls linearly from 1.0 at band 0 to 0.4 at the top band; the max
					// guard avoids dividing by zero when there is a single band.
					float brightness = 1.0f - 0.6f * level / Math.max(1, numOfContour - 1);
					// The max > min test keeps a flat map from painting every cell as border,
					// since every value would equal the threshold.
					if (max > min && uMatrix[i][j] >= border) {
						g.setColor(Color.getHSBColor(0.08f, 0.5f, brightness));		// 境界
					} else {
						g.setColor(Color.getHSBColor(0.55f, 0.25f, brightness));
					}
					g.fillRect(x0, y0, x1 - x0, y1 - y0);
				}
			}
			g.setColor(Color.GRAY);
			g.drawRect(MARGIN, HEAD, uMapXSize, uMapYSize);
		}

		/** 参照ベクタの格子点にラベルを描く（格子点を中心に、試行用のラベルは赤） */
		void drawLabels(Graphics g) {
			int nx = Math.max(1, dimOfCodeX * 2 - 1);
			int ny = Math.max(1, dimOfCodeY * 2 - 1);
			double cellW = (double) uMapXSize / nx;
			double cellH = (double) uMapYSize / ny;
			// Code vector (i, j) sits on U-matrix cell (2i, 2j). Example: 19 cells over 400 pixels
			// give cellW about 21 and a width of 73, and cellH times 0.9 is 18, clamped to 12
			// points.
			int width = (int) (cellW * 3.5);		// 隣の格子点との間隔の1.75倍まで
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.min(12, (int) (cellH * 0.9)))));
			FontMetrics fm = g.getFontMetrics();
			for (int i = 0; i < dimOfCodeX && i < labelMap.length; i++) {
				for (int j = 0; j < dimOfCodeY && j < labelMap[i].length; j++) {
					String label = labelMap[i][j];
					if (label == null || label.trim().isEmpty()) continue;
					int cx = MARGIN + (int) (cellW * (2 * i + 0.5));
					int y = HEAD + (int) (cellH * (2 * j + 0.5)) + fm.getAscent() / 2 - 1;
					String factorPart = label;
					String trialPart = "";
					// A label such as A:B★3 splits at the first mark into the factor part AB,
					// colons removed, and the trial part ★3, any colons becoming spaces; with no
					// mark the whole label is the factor part.
					int mark = indexOfTrialMark(label);
					if (mark >= 0) {
						factorPart = label.substring(0, mark).replace(":", "");
						trialPart = label.substring(mark).replace(":", " ");
					}
					if (!factorPart.isEmpty()) {
						String text = fit(factorPart, fm, width);
						g.setColor(Color.BLACK);
						g.drawString(text, labelLeft(cx, fm.stringWidth(text)), y);
						y += fm.getAscent();
					}
					if (!trialPart.isEmpty()) {
						int x = labelLeft(cx, fm.stringWidth(trialPart));
						g.setColor(Color.WHITE);
						// A white box behind the red trial text keeps it readable over dark cells.
						g.fillRect(x, y - fm.getAscent(), fm.stringWidth(trialPart), fm.getAscent() + 2);
						g.setColor(Color.RED);
						g.drawString(trialPart, x, y);
					}
				}
			}
		}

		/** 中心 cx、幅 w の文字列の左端（マップの内側に収める） */
		int labelLeft(int cx, int w) {
			// Example: cx 15 and width 30 give left 0, which is raised to the margin 10; text
			// wider than the map starts at the margin.
			return Math.max(MARGIN, Math.min(cx - w / 2, MARGIN + uMapXSize - w));
		}

		/** 試行用ラベルの印（★ または ◎）の位置 */
		int indexOfTrialMark(String label) {
			int a = label.indexOf('★');
			int b = label.indexOf('◎');
			if (a < 0) return b;
			if (b < 0) return a;
			return Math.min(a, b);
		}

		/** 格子の間隔に収まるように切り詰める（切り詰めたら末尾に + ） */
		String fit(String text, FontMetrics fm, int width) {
			if (fm.stringWidth(text) <= width) return text;
			int n = text.length();
			while (n > 1 && fm.stringWidth(text.substring(0, n) + "+") > width) n--;
			return text.substring(0, n) + "+";
		}
	}
}
