/*
 * Runs each quantum task through ConsoleHarness.runTask, which clicks past its step pauses and
 * returns the console text. Each test then looks for known printed results, mostly in the text
 * that after() cuts from behind a section marker. The nested Rules class calls Complex, QuBit,
 * QuBasis and QuGate directly on small real matrices built by mat and checks values worked out by
 * hand. A task still running after 30 seconds is aborted and fails.
 */
package task.qu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.ConsoleHarness.ini;
import static view.ConsoleHarness.runTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import quan.QuBasis;
import quan.QuBit;
import quan.QuGate;
import util.comp.CompMat;
import util.comp.Complex;

/** The quantum tasks, each run from Run/Pause through its step pauses to its last computed result. */
class QuantumTaskTest {

	/** The 2-qubit uniform state [1 1 1 1]'/2 as DJ.printF prints it. */
	static final String UNIFORM = "\n┌       ┐\n│ 0.5+0i│\n│ 0.5+0i│\n│ 0.5+0i│\n│ 0.5+0i│\n└       ┘";

	/** The text after the last place the marker was printed. */
	static String after(String text, String marker) {
		// lastIndexOf makes a repeated marker count from its final print. The returned text runs
		// to the end of the console text, so a check can also match something printed after that
		// section.
		int i = text.lastIndexOf(marker);
		assertTrue(i >= 0, marker + " was not printed:\n" + text);
		return text.substring(i + marker.length());
	}

	@Test
	void bellsInequalityIsBrokenAt30Degrees() throws Exception {
		String text = runTask(ini("task.qu.BellsInequality", "PRM,int,epoch,1,計算繰り返し回数"), 30000);
		// P(b0_0,b1_1) = 3/8 > P(b0_0,b2_1) + P(b2_0,b1_1) = 1/8 + 1/8
		assertTrue(after(text, "angle[deg]=30,").contains("左辺の確率 (:F  0.375) > (:F  0.25) 右辺の確率"), text);
		assertTrue(text.contains("量子計算の完了"), text);
	}

	@Test
	void deutschAlgorithmTellsConstantFromBalanced() throws Exception {
		String text = runTask(ini("task.qu.DeutschAlgorithm"), 30000);
		// 第０量子ビットが[1 0]'なら定数型(f0)、[0 1]'なら均衡型(f3)
		assertTrue(after(text, "Code(4-0)④").contains("resultTransProb=\n[[1, 0.5]\n[0, 0.5]\n]"), text);
		// The first column changes from [1 0]' for the constant f0 to [0 1]' for the balanced f3,
		// while the second column stays at 0.5 and 0.5.
		assertTrue(after(text, "Code(4-3)⑥").contains("resultTransProb=\n[[0, 0.5]\n[1, 0.5]\n]"), text);
	}

	@Test
	void hadamardTestMeasuresTheExpectedValue() throws Exception {
		// Worked: (1 + 0.866025)/2 = 0.933013 prints as 0.93301, and 1 - 0.93301 = 0.06699.
		String text = runTask(ini("task.qu.HadamardTest"), 30000);
		// P0 = (1 + Re f'Uf)/2 with f'Uf = √3/2
		assertTrue(after(text, "Code(5-3)").contains("result=\n[[0.93301, 0.5]\n[0.06699, 0.5]\n]"), text);
	}

	@Test
	void phaseEstimationReadsThePhaseOfTheLastInput() throws Exception {
		String text = runTask(ini("task.qu.PhaseEstimation"), 30000);
		// Each column is read as one qubit's probabilities of 0 and 1, as the Deutsch comment
		// reads them. Qubit 0 reads 0 with certainty and qubits 1 to 4 read 1.
		assertTrue(after(text, "paId = 3").contains("result=\n[[1, 0, 0, 0, 0]\n[0, 1, 1, 1, 1]\n]"), text);
		assertTrue(text.contains("・５量子ビット量子位相推定の実行完了"), text);
	}

	@Test
	void phaseKickbackOfANonEigenvector() throws Exception {
		// Worked: (√3/2)/√2 = 0.61237 and (1/2)/√2 = 0.35355 give the printed amplitudes.
		String text = runTask(ini("task.qu.PhaseKickback"), 30000);
		// f0 = [√3/2 1/2]' through C-X・(H⊗I)
		assertTrue(after(text, "Code(6-2)").contains(
				"qbf2:F \n┌           ┐\n│ 0.61237+0i│\n│ 0.35355+0i│\n│ 0.35355+0i│\n│ 0.61237+0i│"), text);
	}

	@Test
	void polarizationLetsHalfThroughWithTheMiddlePlate() throws Exception {
		String text = runTask(ini("task.qu.Polarization"), 30000);
		// The one-plate result prints without the :F format and is searched in the whole text,
		// while the two-plate result is searched only after Code(2-4).
		assertTrue(text.contains("blackPb = 0.0"), text);	// １枚の偏光板: 透過しない
		assertTrue(after(text, "Code(2-4)").contains("blackPb = :F  0.5"), text);	// ２枚: 半分透過
	}

	@Test
	void quantumCommDetectsTheEavesdropper() throws Exception {
		// These counts are exact, so the checks hold only while the task draws the same random
		// sequence on every run. 77/200 = 0.385 lies near 3/8.
		String text = runTask(ini("task.qu.QuantumComm"), 30000);
		// 盗聴なし: 基底が一致すれば全て一致、盗聴あり: 約3/8に減少
		assertTrue(after(text, "Code(2-4)").contains("sameBasis = 107\n・更にそのうち"), text);
		assertTrue(text.contains("correctCase = 107"), text);
		assertTrue(after(text, "Code(3-4)").contains("一致した割合 = 77 / 200 = 0.385"), text);
	}

	@Test
	void quantumFourierTransformByRotationGatesEqualsTheWGate() throws Exception {
		String text = runTask(ini("task.qu.QuantumFourierTransfrom"), 30000);
		// The W gate maps std0QuBit to the uniform state in one step, and the rotation-gate
		// circuit in Code(2-2)④ must print that same state.
		assertTrue(text.contains("QuBit ft0QB = wGate.apply(std0QuBit);\nft0QB:F " + UNIFORM), text);
		assertTrue(after(text, "Code(2-2)④").contains("ih_hie20QB:F " + UNIFORM), text);
	}

	/** The complex arithmetic, states, bases and gates the tasks are built of, on inputs the tasks don't give. */
	@Nested
	class Rules {

		/** A complex matrix of the real values, a row a line. */
		Complex[][] mat(double[][] re) {
			// Every row of re needs at least re[0].length values. Only real parts are set, and the
			// printed products below show the imaginary parts as 0.0.
			Complex[][] m = Complex.complexMatrix(re.length, re[0].length);
			for (int i = 0; i < re.length; i++) for (int j = 0; j < re[0].length; j++) m[i][j].setReal(re[i][j]);
			return m;
		}

		@Test
		void complexQuotientArgumentAndDeterminant() {
			assertEquals(-1.0, Complex.div(1.0, new Complex(0, 1)).getImag());	// 1/i = -i
			// -1+i lies in the second quadrant, so its argument is 3π/4, not the -π/4 that im/re
			// alone would give.
			assertEquals(3 * Math.PI / 4, new Complex(-1, 1).arg(), 1e-15);
			assertEquals(0.0, Complex.determinant(mat(new double[][] {{0, 1}, {0, 2}})).getReal());
		}

		@Test
		void complexProductsAndConjugateOfANonSquareMatrix() {
			Complex[][] a = mat(new double[][] {{1, 2, 3}, {4, 5, 6}});
			// Worked: 1 - 3 = -2 and 4 - 6 = -2.
			Complex[] av = Complex.product(a, mat(new double[][] {{1, 0, -1}})[0]);
			assertEquals(List.of(-2.0, -2.0), List.of(av[0].getReal(), av[1].getReal()));
			// A times its transpose: 1+4+9 = 14, 4+10+18 = 32, 16+25+36 = 77.
			Complex[][] aat = Complex.product(a, mat(new double[][] {{1, 4}, {2, 5}, {3, 6}}));
			assertEquals("[[14.0+0.0i, 32.0+0.0i]\n[32.0+0.0i, 77.0+0.0i]]", Complex.toString(aat));
			// The conjugate of this 2×3 matrix comes back 3×2, so it also transposes. 3+1i lands
			// in row 2 as 3-1i, and the negated zero imaginary parts print as -0.0.
			a[0][2].setImag(1);
			assertEquals("[[1.0-0.0i, 4.0-0.0i]\n[2.0-0.0i, 5.0-0.0i]\n[3.0-1.0i, 6.0-0.0i]]",
					Complex.toString(Complex.conjugate(a)));
		}

		@Test
		void quBitConjugateAndTensorProductOfAList() {
			QuBit f = new QuBit(new Complex(0.6, 0), new Complex(0, 0.8));
			assertEquals("[0.6-0.0i, 0.0-0.8i]", f.conjugate().toString());
			// The tensor order follows the list, with the first qubit as the highest index bit. So
			// |0>⊗|1>⊗f puts f's amplitudes at indices 2 and 3 (binary 010 and 011).
			QuBit q = new QuBit(new ArrayList<>(List.of(new QuBit("std0QuBit"), new QuBit("std1QuBit"), f)));
			assertEquals("[0.0+0.0i, 0.0+0.0i, 0.6+0.0i, 0.0+0.8i, 0.0+0.0i, 0.0+0.0i, 0.0+0.0i, 0.0+0.0i]",
					q.toString());
		}

		/**
		 * Worked for f: [0 1; -1 0]·(0.6, 0.8) = (0.8, -0.6), the third column.
		 */
		@Test
		void basisChangeOfQuBitsStoredAsColumns() {
			// (e0 e1 f) in the basis rotated by π/2: its conjugate transpose is [0 1; -1 0]
			CompMat qbs = new QuBasis(Math.PI / 2).basisChang(new CompMat(mat(new double[][] {{1, 0, 0.6}, {0, 1, 0.8}})));
			assertEquals("[[0.0+0.0i  1.0+0.0i  0.8+0.0i]\n[-1.0+0.0i  0.0+0.0i  -0.6+0.0i]]", qbs.toString());
		}

		@Test
		void controlledSwapAlsoSwapsWhereAnOtherQuBitIsOne() {
			// control qubit 0, targets 1 and 2, qubit 3 neither (qubit 0 is the highest bit of the index)
			QuGate cSwap = QuGate.makeCSwapQuGate(4, new int[] {1, 2}, new int[] {0});
			for (int k = 0; k < 16; k++) {
				// Below 8 the control bit is 0 and k maps to itself. Otherwise bits 8 and 1 stay
				// and bits 4 and 2 trade places; for example 12 = 1100 maps to 8 | 2 = 10 = 1010.
				// Only the 1 at each image row is checked.
				int image = k < 8 ? k : (k & 9) | (k & 4) >> 1 | (k & 2) << 1;
				assertEquals(1.0, cSwap.getElement(image, k).getReal(), "column " + k);
			}
		}
	}
}
