/*
 * Runs each neural-network task end to end from the console harness with a small epoch count, then
 * parses the printed log. Error figures must fall between the first and last report, and the digit
 * recognisers must beat chance by a wide margin. epochs builds the ini text from PRM lines, and
 * buttonHides checks that the console's buttons reach the viewers each task opened.
 */
package task;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.ConsoleHarness.click;
import static view.ConsoleHarness.ini;
import static view.ConsoleHarness.runTask;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import view.GraphViewer;
import view.PatternViewer;

/** The six neural-network tasks, each run from Run/Pause with few epochs, learning for real. */
class NeuralNetworkTest {

	/** Every number printed after the label, in order. */
	static List<Double> values(String text, String label) {
		List<Double> list = new ArrayList<>();
		// The value pattern accepts digits, sign, point and E, so exponent forms such as 1.2E-4
		// parse too.
		Matcher m = Pattern.compile(Pattern.quote(label) + "\\s*([-0-9.E]+)").matcher(text);
		while (m.find()) list.add(Double.valueOf(m.group(1)));
		// At least two reports are needed so that first and last are different reports.
		assertTrue(list.size() >= 2, label + " was not printed each interval:\n" + text);
		return list;
	}

	static double first(List<Double> list) {return list.get(0);}
	static double last(List<Double> list) {return list.get(list.size() - 1);}

	static String epochs(String appClass, int epoch, int interval) {
		// Each PRM line gives type, name, value and label; interval sets how often the task prints
		// its figures.
		return ini(appClass, "PRM,int,epoch," + epoch + ",学習回数", "PRM,int,interval," + interval + ",表示間隔");
	}

	/** The console's button reaches the task's viewer: the click hides the one showing. */
	static void buttonHides(String button, Class<? extends Window> viewer) throws Exception {
		List<Window> showing = new ArrayList<>();
		// Collects the matching viewers visible before the click; the check passes if any one of
		// them is hidden afterwards.
		for (Window w : Window.getWindows()) {
			if (viewer.isInstance(w) && w.isShowing()) showing.add(w);
		}
		assertFalse(showing.isEmpty(), viewer + " is not showing");
		click(button);
		assertTrue(showing.stream().anyMatch(w -> !w.isShowing()), button + " did not reach " + viewer);
	}

	@Test
	void exorLogicLearnsWithAStepOutput() throws Exception {
		// Fifty epochs reported every epoch; the closing "Last epoch = 50" shows the run finished.
		String text = runTask(epochs("task.ExorLogic", 50, 1), 60000);
		List<Double> error = values(text, "aveError = ");
		assertTrue(last(error) < first(error), text);
		assertTrue(text.contains(" Last epoch = 50"), text);
	}

	@Test
	void curveFitFitsTheCubic() throws Exception {
		String text = runTask(epochs("task.CurveFit", 1000, 50), 60000);
		List<Double> error = values(text, "aveError = ");
		// The error must end below a fifth of its first report.
		assertTrue(last(error) < first(error) / 5, text);
	}

	@Test
	void formFitFitsTheSurface() throws Exception {
		String text = runTask(epochs("task.FormFit", 300, 50), 60000);
		List<Double> error = values(text, "aveError = ");
		assertTrue(last(error) < first(error) / 5, text);
	}

	@Test
	void classifierSeparatesTheIrisSpecies() throws Exception {
		String text = runTask(epochs("task.Classifier", 30, 1), 60000);
		List<Double> entropy = values(text, "Trial Entropy Error = ");
		// 初めは３品種が等確率（ln 3 = 1.10）
		assertTrue(last(entropy) < 0.5 && last(entropy) < first(entropy), text);
		// サンプル0～2は品種1,2,3
		for (int i = 0; i < 3; i++) {
			// Finds the printed probability array for sample i and splits it into its three
			// values.
			Matcher m = Pattern.compile("出力（品種の推定確率）" + i + " =\n\\[([^\\]]*)\\]").matcher(text);
			assertTrue(m.find(), text);
			String[] p = m.group(1).split(", ");
			// Above 0.5 means sample i's own species, species i + 1, holds most of the
			// probability.
			assertTrue(Double.parseDouble(p[i]) > 0.5, m.group());
		}
	}

	@Test
	void imageRecognizerReadsTheDigits() throws Exception {
		String text = runTask(epochs("task.ImageRecognizer", 10, 5), 120000);
		assertTrue(text.contains("入力画像の画素数inputImage.getLength(DIM_2ND)=64"), text);
		assertTrue(text.contains("正解文字列の長さ:targetNum=1797"), text);
		// 偶然なら10%
		assertTrue(last(values(text, "正答比率=")) > 80, text);
		// Checked after the run, while the task's viewers are still open.
		buttonHides("Pattern", PatternViewer.class);
		buttonHides("Graph", GraphViewer.class);
	}

	@Test
	void convNetReadsTheDigits() throws Exception {
		String text = runTask(epochs("task.ConvNet", 10, 5), 120000);
		assertTrue(text.contains("入力画像の要素数=64"), text);
		// 偶然なら10%
		assertTrue(last(values(text, "正答比率=")) > 80, text);
		buttonHides("Pattern", PatternViewer.class);
		buttonHides("Graph", GraphViewer.class);
	}
}
