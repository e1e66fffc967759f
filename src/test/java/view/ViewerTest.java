/*
 * Opens pattern and graph viewers through DJ.pattern and DJ.graph after ConsoleHarness.console has
 * started the program. It fills them with arrays laid out like the tasks' data and paints their
 * drawers into offscreen images on the EDT. Results are judged by pixels: colored counts strongly
 * coloured pixels, and differ compares two paintings below the top 22 rows. Several checks change
 * an array the viewer already holds and paint again without an update, so the drawers must read
 * their data at paint time. Each test disposes the viewers it gets back.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import util.DJ;

/** The pattern viewer's controls and drawers, and the graph viewer's record. */
class ViewerTest {

	/**
	 * Every drawer is sized to W×H before painting, and differ scans W×H, so all compared images
	 * must have this size.
	 */
	static final int W = 400, H = 350;

	@Test
	void patternViewerValueShowsNumbersAndNextPageFlips() throws Exception {
		ConsoleHarness.console();
		double[][] data = spray(20);
		// Spray goes to verifyDrawer and logic to imageDrawer, and Value sets the flag on both.
		PatternViewer pv = DJ.pattern(PatternViewer.PATTERN_SPRAY, data, "first",
				PatternViewer.PATTERN_LOGIC, logic(), "second").getPatternViewer();
		pv.updatePattern(data, logic());
		SwingUtilities.invokeAndWait(() -> pv.setVisible(true));

		BufferedImage plain = paint(pv.verifyDrawer);
		SwingUtilities.invokeAndWait(() -> ConsoleHarness.button(pv, "Value").doClick());
		assertTrue(pv.verifyDrawer.writeValueFlag && pv.imageDrawer.writeValueFlag);
		// The numbers add pixels to the painting, and a second click gives back the plain painting
		// pixel for pixel.
		assertTrue(differ(plain, paint(pv.verifyDrawer)), "Value draws the numbers");
		SwingUtilities.invokeAndWait(() -> ConsoleHarness.button(pv, "Value").doClick());
		assertFalse(differ(plain, paint(pv.verifyDrawer)), "Value again hides them");

		assertTrue(pv.verifyDrawer.getParent().isVisible());
		// Each Next Page click swaps which drawer's parent is visible, and two clicks return to
		// the first.
		SwingUtilities.invokeAndWait(() -> ConsoleHarness.button(pv, "Next Page").doClick());
		assertFalse(pv.verifyDrawer.getParent().isVisible());
		assertTrue(pv.imageDrawer.getParent().isVisible());
		SwingUtilities.invokeAndWait(() -> ConsoleHarness.button(pv, "Next Page").doClick());
		assertTrue(pv.verifyDrawer.getParent().isVisible());
		SwingUtilities.invokeAndWait(pv::dispose);
	}

	@Test
	void eachPatternTypeDrawsItsData() throws Exception {
		ConsoleHarness.console();
		// the shapes the tasks fill: logic (ExorLogic), spray (CurveFit), group (Classifier), tuner (control)
		double[][][] grids = {logic(), spray(50), group(), tuner(0.0), tuner(0.0)};
		int[] types = {PatternViewer.PATTERN_LOGIC, PatternViewer.PATTERN_SPRAY, PatternViewer.PATTERN_GROUP,
				PatternViewer.PATTERN_TUNER, PatternViewer.PATTERN_SERVO};
		for (int t = 0; t < types.length; t++) {
			PatternViewer pv = DJ.pattern(types[t], grids[t], "type" + types[t]).getPatternViewer();
			pv.updatePattern(grids[t]);
			assertTrue(colored(paint(pv.verifyDrawer)) > 50, "type " + types[t] + " draws its data");
			SwingUtilities.invokeAndWait(pv::dispose);
		}

		// judge (ImageRecognizer0) and checkered (ImageRecognizer1)
		double[][][] judge = new double[6][10][2];
		for (int i = 0; i < 6; i++) {
			judge[i][i][0] = 0.9;
			judge[i][i][1] = 1.0;
		}
		double[][] image = new double[8][8];
		for (int i = 0; i < 8; i++) image[i][i] = 1.0;
		PatternViewer pv = DJ.pattern(PatternViewer.PATTERN_JUDGE, judge, "judge",
				PatternViewer.PATTERN_CHECK, image, "check").getPatternViewer();
		pv.updatePattern(judge, image);
		assertTrue(colored(paint(pv.verifyDrawer)) > 50, "judge marks the teacher nodes");
		BufferedImage diagonal = paint(pv.imageDrawer);
		// The image changes after updatePattern, with no further update, and the next painting
		// still differs.
		image[0][7] = 1.0;
		assertTrue(differ(diagonal, paint(pv.imageDrawer)), "checkered draws each pixel");
		SwingUtilities.invokeAndWait(pv::dispose);
	}

	@Test
	void patternViewerDrawsTheDataItIsLaunchedWith() throws Exception {
		ConsoleHarness.console();
		PatternViewer pv = DJ.pattern(PatternViewer.PATTERN_LOGIC, logic(), "logic").getPatternViewer();
		// The data passed at launch is drawn with no updatePattern call.
		assertTrue(colored(paint(pv.verifyDrawer)) > 50, "drawn before any update");
		SwingUtilities.invokeAndWait(pv::dispose);

		// ImageRecognizer: a judge cube of one trial at the launch, then one of all the trials
		double[][][] judge = new double[6][10][2];
		for (int i = 0; i < 6; i++) {
			judge[i][i][0] = 0.9;
			judge[i][i][1] = 1.0;
		}
		// Launched with the single trial judge[3] and then updated with all six trials, so the
		// painting must change with the cube's size.
		PatternViewer cube = DJ.pattern(PatternViewer.PATTERN_JUDGE, new double[][][] {judge[3]}, "judge",
				PatternViewer.PATTERN_CHECK, new double[8][8], "check").getPatternViewer();
		BufferedImage one = paint(cube.verifyDrawer);
		assertTrue(colored(one) > 50, "the launched cube is drawn");
		cube.updatePattern(judge, new double[8][8]);
		assertTrue(differ(one, paint(cube.verifyDrawer)), "a larger cube is drawn in its size");
		SwingUtilities.invokeAndWait(cube::dispose);
	}

	@Test
	void launcherEndsTheWaitWhenTheViewerFails() throws Exception {
		ConsoleHarness.console();
		java.lang.reflect.Field console = DJ.class.getDeclaredField("console");
		console.setAccessible(true);
		Object saved = console.get(null);
		// Clearing DJ.console makes the viewer fail to open. The preemptive timeout fails the test
		// if DJ.pattern blocks instead of returning a null viewer, and finally restores the
		// console for later tests.
		console.set(null, null);	// no console yet: the viewer finds no property viewer for its bounds
		try {
			assertTimeoutPreemptively(Duration.ofSeconds(10), () ->
					assertNull(DJ.pattern(PatternViewer.PATTERN_LOGIC, logic(), "logic").getPatternViewer()));
		} finally {
			console.set(null, saved);
		}
	}

	@Test
	void tunerLeavesSeriesAtTenOffTheScale() throws Exception {
		ConsoleHarness.console();
		double[][] data = tuner(-10.0);
		PatternViewer pv = DJ.pattern(PatternViewer.PATTERN_TUNER, data, "tuner").getPatternViewer();
		pv.updatePattern(data);
		BufferedImage below = paint(pv.verifyDrawer);
		// Row 5 at +10 paints exactly like row 5 at -10, so neither is drawn and neither changes
		// the scale. A row of 0.5 does show.
		data[5] = tuner(10.0)[5];
		assertFalse(differ(below, paint(pv.verifyDrawer)), "a ±10 row neither shows nor rescales");
		data[5] = tuner(0.5)[5];
		assertTrue(differ(below, paint(pv.verifyDrawer)), "a row in range shows");
		SwingUtilities.invokeAndWait(pv::dispose);
	}

	@Test
	void graphViewerKeepsCopiesOfTheValues() throws Exception {
		ConsoleHarness.console();
		double[] graphData = {0.5, 0.25};
		GraphViewer gv = DJ.graph(100, 10, new String[] {"squareError", "aveError"}, graphData).getGraphViewer();
		assertEquals("DaiJa : Graph viewer", gv.getTitle());
		gv.shiftGraphAxis(2);
		gv.updateGraph(9, graphData);
		// The stored first point keeps 0.5 and 0.25 after the array is refilled, so updateGraph
		// must store copies.
		graphData[0] = 0.05;	// the task refills the same array
		graphData[1] = 0.01;
		gv.updateGraph(19, graphData);
		assertEquals(0.5, gv.values.get(0)[0]);
		assertEquals(0.25, gv.values.get(0)[1]);
		assertEquals(0.05, gv.values.get(1)[0]);
		// counters keep the counter passed to each update, here 9 then 19.
		assertEquals(19, gv.counters.get(1));

		gv.graphDrawer.setSize(W, H);
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = img.getGraphics();
			gv.graphDrawer.paint(g);
			g.dispose();
		});
		assertTrue(colored(img) > 50, "the lines are drawn");
		SwingUtilities.invokeAndWait(gv::dispose);
	}

	@Test
	void graphButtonTogglesTheTasksGraph() throws Exception {
		ConsoleHarness.runTask(ConsoleHarness.ini("task.ExorLogic", "PRM,int,epoch,20,学習回数",
				"PRM,int,interval,5,間隔"), 20000);
		java.lang.reflect.Field field = task.Task.class.getDeclaredField("graphViewer");
		field.setAccessible(true);
		GraphViewer gv = (GraphViewer) field.get(ConsoleHarness.task());
		assertTrue(gv.isShowing(), "the graph appears when its task starts");
		// With epoch 20 and interval 5, a point is added at counters 4, 9, 14 and 19, one per
		// interval, and the last epoch adds 20.
		assertEquals(List.of(4, 9, 14, 19, 20), gv.counters, "one point per interval and the last epoch");
		// Each Graph click hides or shows the task's graph viewer.
		ConsoleHarness.click("Graph");
		assertFalse(gv.isShowing());
		ConsoleHarness.click("Graph");
		assertTrue(gv.isShowing());
		SwingUtilities.invokeAndWait(gv::dispose);
	}

	// ---- data in the tasks' layout

	/** ExorLogic: rows input0, input1, estimate, teacher */
	static double[][] logic() {
		// Column j cycles through the four input pairs; for example j = 2 gives input0 0, input1 1
		// and teacher 0 ^ 1 = 1. The estimate equals the teacher.
		double[][] d = new double[4][64];
		for (int j = 0; j < 64; j++) {
			d[0][j] = j % 2;
			d[1][j] = j / 2 % 2;
			d[3][j] = (j % 2) ^ (j / 2 % 2);
			d[2][j] = d[3][j];
		}
		return d;
	}

	/** CurveFit: rows x, estimate, teacher */
	static double[][] spray(int n) {
		// x runs from 0 in steps of 1/n, the teacher is sin(6x) and the estimate is 0.9 of it.
		double[][] d = new double[3][n];
		for (int j = 0; j < n; j++) {
			d[0][j] = j / (double) n;
			d[2][j] = Math.sin(6.0 * d[0][j]);
			d[1][j] = d[2][j] * 0.9;
		}
		return d;
	}

	/** Classifier: rows feature0, feature1, output of the true group, group number */
	static double[][] group() {
		// Sample j is in group j % 3, with feature0 = 5 + group + 0.01j and an output cycling 0,
		// 0.3, 0.6, 0.9.
		double[][] d = new double[4][75];
		for (int j = 0; j < 75; j++) {
			d[0][j] = 5.0 + j % 3 + j * 0.01;
			d[1][j] = 3.0 + (j % 3) * 0.3 - j * 0.005;
			d[2][j] = (j % 4) * 0.3;
			d[3][j] = j % 3;
		}
		return d;
	}

	/** control tasks: row 0 time, rows 1..9 series, row 5 set to the given value */
	static double[][] tuner(double row5) {
		// Row 0 is time from 0 to 0.995. Row r is a sine of amplitude 0.1r, so at most 0.9, and
		// row 5 is overwritten with the constant.
		double[][] d = new double[10][200];
		for (int j = 0; j < 200; j++) {
			d[0][j] = j / 200.0;
			for (int r = 1; r < 10; r++) d[r][j] = Math.sin(2.0 * Math.PI * d[0][j] + r) * 0.1 * r;
			d[5][j] = row5;
		}
		return d;
	}

	// ---- painting

	static BufferedImage paint(PatternViewer.PatternDrawer drawer) throws Exception {
		// A fresh image for each call, with the drawer sized and painted on the EDT.
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			drawer.setSize(W, H);
			Graphics g = img.getGraphics();
			drawer.paint(g);
			g.dispose();
		});
		return img;
	}

	/** pixels of strong colour (not white, black or gray) */
	static int colored(BufferedImage img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y);
				// Shifts bind tighter than &, so each expression picks out one byte.
				int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
				// Counts a pixel when its channels spread by more than 80: pure red (255, 0, 0)
				// spreads 255 and counts, while gray (128, 128, 128) spreads 0 and does not.
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 80) n++;
			}
		}
		return n;
	}

	/** whether two paintings differ below the title line (which holds the clock time) */
	static boolean differ(BufferedImage a, BufferedImage b) {
		// Starts at row 22 to skip the title line, which shows the clock time, and returns at the
		// first differing pixel.
		for (int y = 22; y < H; y++) {
			for (int x = 0; x < W; x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) return true;
			}
		}
		return false;
	}
}
