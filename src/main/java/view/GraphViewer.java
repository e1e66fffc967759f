/*
 * Plots recorded series against a counter on an X axis spanning 0 to epoch, with a base-10 log Y
 * axis. updateGraph stores a copy of each point under a lock on the values list, and the painter
 * takes the same lock, so task threads can add points while the screen redraws. The Y axis runs
 * from 10^-graphShift up to the decade of the largest recorded value, and out-of-range or
 * non-positive values are pinned to the edges.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;

import util.DJ;

/**
 * GraphViewer
 * 学習の誤差などgraphDataの各系列をエポックに対する折れ線グラフで描く。
 * Y軸は対数目盛で、shiftGraphAxis(n)によりX軸（グラフの下端）を10^-nに置く。
 */
public class GraphViewer extends Viewer {

	/** key name of bounds in properties */
	public static final String BOUNDS_NAME = "graphBounds";

	/** range of x axis */
	int epoch;

	/** names of the data series */
	String[] dataName;

	/** X軸原点の位置（10^-graphShiftの値がX軸上に来る） */
	int graphShift = 0;

	/** counters of the recorded points */
	ArrayList<Integer> counters;

	/** recorded values, a copy of graphData per point */
	ArrayList<double[]> values;

	GraphDrawer graphDrawer;

	/** Constructor */
	public GraphViewer(int epoch, int interval, String[] dataName, double[] graphData) {
		this.epoch = epoch;
		this.dataName = dataName;
		// Capacity assumes one point per interval; an interval of zero throws ArithmeticException
		// here.
		counters = new ArrayList<Integer>(epoch / interval + 2);
		values = new ArrayList<double[]>(epoch / interval + 2);

		setTitle("DaiJa : Graph viewer");
		setFocusable(false);
		graphDrawer = new GraphDrawer();
		getContentPane().add(graphDrawer, BorderLayout.CENTER);
		setBounds();
	}

	/** set bounds */
	public final void setBounds() {
		PropertyViewer propertyViewer = DJ.getPropertyViewer();
		Rectangle rect;
		// set bounds from properties, or the default bounds
		rect = propertyViewer.getBoundsValue(BOUNDS_NAME);
		if (rect != null) {
			setBounds(rect);
		} else {
			setBounds(0, 410, 600, 400);
		}
	}

	/** グラフのX軸原点設定：X軸を10^-nの値に置く */
	public void shiftGraphAxis(int n) {
		graphShift = n;
		graphDrawer.repaint();
	}

	/** update graph: graphDataの値をコピーして１点追加する */
	public void updateGraph(int counter, double[] graphData) {
		// Locks the same list the painter reads, so counters and values always gain entries in
		// pairs.
		synchronized (values) {
			counters.add(counter);
			// Cloning freezes the point, since the caller keeps reusing its graphData array.
			values.add(graphData.clone());
		}
		graphDrawer.repaint();
	}

	/** GraphDrawer class */
	class GraphDrawer extends JPanel {

		/** space around the graph area */
		static final int LEFT = 50, RIGHT = 20, TOP = 30, BOTTOM = 30;

		/** colors of the series */
		final Color[] colors = {Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA,
				Color.ORANGE, Color.CYAN, Color.GRAY, Color.BLACK};

		/** painting method */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int w = getWidth();
			int h = getHeight();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, w, h);

			int gw = w - LEFT - RIGHT;
			int gh = h - TOP - BOTTOM;
			if (gw <= 0 || gh <= 0) return;

			synchronized (values) {
				// Y軸の範囲（対数）：下端は-graphShift, 上端は最大値の桁（少なくとも10^0）
				int bottom = -graphShift;
				double max = 0.0;
				for (double[] v : values) {
					for (double d : v) {
						if (d > max) max = d;
					}
				}
				// Examples: max 35 gives log10 1.54 and top 2; max 0 gives log10 of -infinity,
				// which casts to Integer.MIN_VALUE and is raised to 0.
				int top = Math.max(0, (int) Math.ceil(Math.log10(max)));
				// Guarantees at least one decade so the decade height below never divides by zero.
				if (top <= bottom) top = bottom + 1;
				double decade = (double) gh / (top - bottom);

				// 桁ごとの目盛線
				for (int k = bottom; k <= top; k++) {
					// Example: bottom -3, top 0, gh 300 gives 100 pixels per decade, so k = -1
					// sits 200 pixels above the lower edge.
					int y = TOP + gh - (int) Math.round((k - bottom) * decade);
					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(LEFT, y, LEFT + gw, y);
					g.setColor(Color.BLACK);
					g.drawString("1e" + k, 5, y + 5);
				}
				// 枠とX軸の目盛
				g.setColor(Color.BLACK);
				g.drawRect(LEFT, TOP, gw, gh);
				g.drawString("0", LEFT - 3, TOP + gh + 15);
				String epochText = Integer.toString(epoch);
				g.drawString(epochText, LEFT + gw - g.getFontMetrics().stringWidth(epochText) / 2,
						TOP + gh + 15);

				// 折れ線と凡例
				int xEpoch = Math.max(epoch, 1);
				int legendX = LEFT + 5;
				for (int s = 0; s < dataName.length; s++) {
					g.setColor(colors[s % colors.length]);
					int px = 0, py = 0;
					for (int p = 0; p < values.size(); p++) {
						// The long product keeps gw times the counter from overflowing int on
						// large counters.
						int x = LEFT + (int) ((long) gw * counters.get(p) / xEpoch);
						double d = values.get(p)[s];
						// Zero or negative values have no logarithm and are drawn on the lower
						// edge.
						double logD = (d > 0.0) ? Math.log10(d) : bottom;
						logD = Math.max(bottom, Math.min(top, logD));
						int y = TOP + gh - (int) Math.round((logD - bottom) * decade);
						if (p > 0) {
							g.drawLine(px, py, x, y);
						} else {
							// The first point has no predecessor, so it gets a 3-pixel square
							// instead of a line.
							g.fillRect(x - 1, y - 1, 3, 3);
						}
						px = x;
						py = y;
					}
					g.drawLine(legendX, 15, legendX + 15, 15);
					g.drawString(dataName[s], legendX + 18, 20);
					// Each legend entry moves right by its text width plus room for the line
					// sample and a gap.
					legendX += 28 + g.getFontMetrics().stringWidth(dataName[s]);
				}
			}
		}
	}

}
