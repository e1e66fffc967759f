/*
 * Checks the layer classes against finite differences and hand-worked numbers. A two-layer net is
 * linked through shared arrays, and its backward gradients and SGD weight changes are compared
 * with central differences of the output error. Further tests pin AdaGrad's first step, SoftMax
 * normalisation, max pooling, convolution gradients and LogEditor's loaders. The loader tests swap
 * private fields by reflection and restore them in finally blocks, so later tests see the original
 * state.
 */
package layer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import active.SoftMax;

import util.FileAccessor;
import util.LogEditor;

import view.ConsoleHarness;

/** The rules the neural-network tasks rest on. */
class LayerTest {

	/**
	 * Central-difference step; its truncation error is of order H squared, far below the 1e-6
	 * tolerances used.
	 */
	static final double H = 1e-6;

	/** A hidden layer and an output layer linked by reference, as the tasks link them. */
	static LinearLayer[] net(String hidden, String output) {
		// Three inputs, four hidden nodes and two outputs; eta is 1.0, so one SGD update changes
		// each weight by exactly its gradient.
		LinearLayer mid = new LinearLayer(3, 4);
		mid.initialize(1.0, 0.5, hidden, 0);
		LinearLayer out = new LinearLayer(4, 2);
		out.initialize(1.0, 0.5, output, 0);
		// The hidden layer takes its output gradient from the output layer's dEdX array, and the
		// output layer reads the hidden layer's y array, so forward and backward pass signals with
		// no copying.
		mid.setdEdY(out.getdEdX());
		out.setX(mid.getY());
		return new LinearLayer[] {mid, out};
	}

	/** The error of the output: squared for Identity/Sigmoid, cross entropy for SoftMax. */
	static double error(LinearLayer[] net, double[] x, double[] c, boolean entropy) {
		// Copies into the array the layer already holds, so the layer keeps its own input
		// reference.
		System.arraycopy(x, 0, net[0].getX(), 0, x.length);
		net[0].forward();
		net[1].forward();
		double sum = 0;
		double[] y = net[1].getY();
		for (int k = 0; k < y.length; k++) {
			// For cross entropy the sum is -Σ c ln y; otherwise it is half the squared error,
			// whose derivative is y - c.
			sum += entropy ? -c[k] * Math.log(y[k]) : (y[k] - c[k]) * (y[k] - c[k]) / 2;
		}
		return sum;
	}

	/** backward's dEdX and the weight change of update (eta = 1, SGD) against finite differences. */
	static void checkGradients(String hidden, String output, boolean entropy) {
		LinearLayer[] net = net(hidden, output);
		double[] x = {0.3, -0.7, 0.9};
		// With cross entropy the teacher is the one-hot {0, 1}; otherwise any targets serve, even
		// -0.4, which a sigmoid output cannot reach.
		double[] c = entropy ? new double[] {0, 1} : new double[] {0.2, -0.4};

		double[][] numW0 = new double[4][3];
		double[][] numW1 = new double[2][4];
		double[] numX = new double[3];
		// Nudges each weight of both layers by ±H, reruns the whole net and then restores the
		// weight, so each difference measures that one weight alone.
		for (int l = 0; l < 2; l++) {
			double[][] w = net[l].getW();
			double[][] num = l == 0 ? numW0 : numW1;
			for (int i = 0; i < w.length; i++) {
				for (int j = 0; j < w[i].length; j++) {
					double w0 = w[i][j];
					w[i][j] = w0 + H;
					double plus = error(net, x, c, entropy);
					w[i][j] = w0 - H;
					double minus = error(net, x, c, entropy);
					w[i][j] = w0;
					num[i][j] = (plus - minus) / (2 * H);
				}
			}
		}
		// Perturbs clones of x, so x itself stays at the point where backward is evaluated.
		for (int j = 0; j < 3; j++) {
			double[] xp = x.clone(), xm = x.clone();
			xp[j] += H;
			xm[j] -= H;
			numX[j] = (error(net, xp, c, entropy) - error(net, xm, c, entropy)) / (2 * H);
		}

		// A last forward pass at the unperturbed x, so backward sees the signals of x and not
		// those of the final perturbed input.
		error(net, x, c, entropy);
		// Runs backward from the output layer first, so the hidden layer's dEdY already holds the
		// output layer's dEdX when the hidden layer runs.
		net[1].backward(c);
		net[0].backward();
		assertArrayEquals(numX, net[0].getdEdX(), 1e-6);
		for (int l = 0; l < 2; l++) {
			double[][] w = net[l].getW();
			double[][] before = new double[w.length][];
			// Copies each row before update changes w in place; with eta 1 and SGD, the old weight
			// minus the new one must equal the numeric gradient.
			for (int i = 0; i < w.length; i++) before[i] = w[i].clone();
			net[l].update();
			double[][] num = l == 0 ? numW0 : numW1;
			for (int i = 0; i < w.length; i++) {
				for (int j = 0; j < w[i].length; j++) {
					assertEquals(num[i][j], before[i][j] - w[i][j], 1e-6, hidden + "/" + output + " layer " + l);
				}
			}
		}
	}

	/**
	 * Three pairs: sigmoid then identity, ReLU then sigmoid, and ReLU then SoftMax under cross
	 * entropy.
	 */
	@Test
	void linearLayerGradientsMatchFiniteDifferences() {
		checkGradients("active.Sigmoid", "active.Identity", false);
		checkGradients("active.ReLU", "active.Sigmoid", false);
		checkGradients("active.ReLU", "active.SoftMax", true);
	}

	@Test
	void updateUsesTheGradientsOnceAndAdaGradStepsByEta() {
		LinearLayer layer = new LinearLayer(1, 1);
		// eta is 0.1 and the last argument is 1, which this test treats as AdaGrad.
		layer.initialize(0.1, 0.5, "active.Identity", 1);
		layer.getX()[0] = 2.0;
		layer.forward();
		// The teacher sits 3 above the output, so e = -3, db = -3 and dw = -3 * 2 = -6. AdaGrad's
		// first step divides each gradient by its own size, so w and b both rise by eta, whatever
		// their gradients' magnitudes.
		layer.backward(new double[] {layer.getY()[0] + 3.0});
		double w0 = layer.getW()[0][0], b0 = layer.getB()[0];
		layer.update();
		// AdaGrad の最初の一歩は符号 × eta
		assertEquals(w0 + 0.1, layer.getW()[0][0], 1e-9);
		assertEquals(b0 + 0.1, layer.getB()[0], 1e-9);
		// No backward runs before this second update, so an unchanged w shows that update cleared
		// the stored gradients.
		layer.update();		// 勾配はクリアされている
		assertEquals(w0 + 0.1, layer.getW()[0][0], 1e-9);
	}

	@Test
	void softMaxSumsToOne() {
		double[] y = new double[4];
		// exp(1000) overflows a double, so the outputs sum to 1 only if SoftMax avoids that
		// overflow; the ratio y1 / y0 must be e^(1001 - 1000).
		new SoftMax().forward(new double[] {1000, 1001, 999, -5}, y);
		assertEquals(1.0, y[0] + y[1] + y[2] + y[3], 1e-12);
		assertEquals(Math.E, y[1] / y[0], 1e-9);
	}

	@Test
	void poolingTakesTheMaximumAndRoutesTheGradientToIt() {
		PoolingLayer pool = new PoolingLayer(4, 4);
		// Each output is the maximum of one 2x2 block: {1,5,2,3} gives 5, {0,0,0,7} gives 7,
		// {9,0,0,0} gives 9 and {1,1,4,1} gives 4.
		pool.initialize(1, 0, 2, 2);
		ArrayList<double[][]> xList = new ArrayList<>();
		xList.add(new double[][] {{1, 5, 0, 0}, {2, 3, 0, 7}, {9, 0, 1, 1}, {0, 0, 4, 1}});
		pool.set_xList(xList);
		pool.forward();
		assertArrayEquals(new double[] {5, 7}, pool.get_yList().get(0)[0]);
		assertArrayEquals(new double[] {9, 4}, pool.get_yList().get(0)[1]);

		double[][] dEdX = pool.get_dEdXList().get(0);
		// A stale 99 shows that backward rewrites every cell of dEdX; each dEdY value lands only
		// on its block's maximum, so 0.1 goes to the 5 at row 0, column 1.
		dEdX[0][0] = 99;	// 前回の値は消える
		double[][] dEdY = pool.get_dEdYList().get(0);
		dEdY[0][0] = 0.1; dEdY[0][1] = 0.2; dEdY[1][0] = 0.3; dEdY[1][1] = 0.4;
		pool.backward();
		assertArrayEquals(new double[] {0, 0.1, 0, 0}, dEdX[0]);
		assertArrayEquals(new double[] {0, 0, 0, 0.2}, dEdX[1]);
		assertArrayEquals(new double[] {0.3, 0, 0, 0}, dEdX[2]);
		assertArrayEquals(new double[] {0, 0, 0.4, 0}, dEdX[3]);
	}

	@Test
	void convolutionUsesSetWeightsAndSumsTheGradientOfOverlappingWindows() {
		ConvoluteLayer conv = new ConvoluteLayer(3, 3);
		conv.initialize(0.1, 0.01, 1, 2, 2, 1, 0);
		ArrayList<double[][]> weights = new ArrayList<>();
		weights.add(new double[][] {{1, 2}, {3, 4}});
		// The weights given here replace the filter's initial weights, so the expected numbers
		// follow from 1, 2, 3 and 4 alone.
		conv.setFilterWeightList(weights);
		double[][] x = conv.get_xList().get(0);
		for (double[] row : x) Arrays.fill(row, 1.0);
		ArrayList<double[][]> dEdYList = new ArrayList<>();
		dEdYList.add(new double[][] {{1, 1}, {1, 1}});
		conv.set_dEdYList(dEdYList);
		conv.forward();
		// With dEdY all ones, each input's gradient is the sum of the filter weights covering it.
		// The centre is covered by all four, 1+2+3+4 = 10; cell (0,1) gets 2+1 = 3; corner (0,0)
		// gets only 1. Equal results on both passes show that backward does not add to the
		// previous gradient.
		for (int pass = 0; pass < 2; pass++) {	// 前回の勾配は残らない
			conv.backward();
			double[][] dEdX = conv.get_dEdXList().get(0);
			assertArrayEquals(new double[] {1, 3, 2}, dEdX[0]);
			assertArrayEquals(new double[] {4, 10, 6}, dEdX[1]);
			assertArrayEquals(new double[] {3, 7, 4}, dEdX[2]);
		}
	}

	@Test
	void loadDataKeepsEveryColumn() throws Exception {
		ConsoleHarness.console();		// LogEditor reads from the start-up dialog's directory
		// One comma-separated row per line; decimals and integers both parse into doubles.
		Files.writeString(Path.of("LayerTest_data.txt"), "1.5,2,3\n4,5,6.25\n");
		double[][] data = LogEditor.loadData("LayerTest_data.txt");
		assertArrayEquals(new double[] {1.5, 2, 3}, data[0]);
		assertArrayEquals(new double[] {4, 5, 6.25}, data[1]);
		Files.writeString(Path.of("LayerTest_int.txt"), "7,8,9\n");
		assertArrayEquals(new int[] {7, 8, 9}, LogEditor.loadIntData("LayerTest_int.txt")[0]);
	}

	@Test
	void loadDataReportsAFileItCannotRead() throws Exception {
		ConsoleHarness.console();
		// For a missing file both loaders return null, and the harness console must show
		// loadIntData's error line.
		assertNull(LogEditor.loadData("LayerTest_missing.txt"));
		assertNull(LogEditor.loadIntData("LayerTest_missing.txt"));
		assertTrue(ConsoleHarness.text().contains("***** ERROR ***** LogEditor.loadIntData():"));

		// no file dialog has set the directory yet: the file is read from the working directory
		Files.writeString(Path.of("LayerTest_data.txt"), "1.5,2,3\n");
		// Nulls the fileDirectory of the accessor that createFileAccessor returns, and the finally
		// block puts the saved value back.
		Field dir = field(FileAccessor.class, "fileDirectory");
		FileAccessor accessor = FileAccessor.createFileAccessor();
		Object saved = dir.get(accessor);
		try {
			dir.set(accessor, null);
			assertArrayEquals(new double[] {1.5, 2, 3}, LogEditor.loadData("LayerTest_data.txt")[0]);
		} finally {
			dir.set(accessor, saved);
		}
	}

	@Test
	void loadTextBeforeAnyLogEditorReturnsNull() throws Exception {
		ConsoleHarness.console();
		// Both fields are static, so get and set take null as their target; with both nulled,
		// loadText must return null.
		Field console = field(LogEditor.class, "console"), accessor = field(LogEditor.class, "fileAccessor");
		Object savedConsole = console.get(null), savedAccessor = accessor.get(null);
		try {
			console.set(null, null);
			accessor.set(null, null);
			assertNull(LogEditor.loadText("LayerTest_data.txt"));
		} finally {
			console.set(null, savedConsole);
			accessor.set(null, savedAccessor);
		}
	}

	/**
	 * Opens private fields to reflection, both static and instance fields.
	 */
	static Field field(Class<?> clazz, String name) throws Exception {
		Field f = clazz.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
