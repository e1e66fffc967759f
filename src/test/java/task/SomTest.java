/*
 * Runs the three SOM tasks through the console harness, then checks the map's rules on bare task
 * instances. The run tests parse printed quantisation errors and label maps, and they read the
 * task's private fields. SomPlayer gets its file names from dialogAnswers. The nested Rules tests
 * fill private fields with tiny hand-sized maps, call private methods such as loadFactor,
 * calculateUMatrix and makeLabelMap directly, and compare the results with worked numbers. The
 * reflection helpers look only at members declared by the object's own class.
 */
package task;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.ConsoleHarness.click;
import static view.ConsoleHarness.ini;
import static view.ConsoleHarness.runTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import view.ConsoleHarness;
import view.SomViewer;

/** The three SOM tasks run from Run/Pause on resorce/FactorFile, SomCode and Factor, then the rules of the map. */
class SomTest {

	/** A small map on the Iris FactorFile; its last three lines (vi48, vi49, vi50) are trial vectors. */
	static String smallMap(String appClass, int epoch) {
		// An 8x8 map with learning radius 4; the last three factor lines are held back as trial
		// vectors.
		return ini(appClass,
				"PRM,int,epoch," + epoch + ",エポック数",
				"PRM,int,dimOfCodeX,8,Ｘ軸格子数",
				"PRM,int,dimOfCodeY,8,Ｙ軸格子数",
				"PRM,double,learningRadius,4.0,学習半径",
				"PRM,int,numOfTrial,3,試行用因子ベクタ数");
	}

	@Test
	void selfOrganizingMapLearnsTheIrisMapAndTheSomButtonTogglesIt() throws Exception {
		String text = runTask(smallMap("task.SelfOrganizingMap", 20), 120000);
		List<Double> errors = numbers(text, "quantumError = ");
		// One figure per epoch from 0 to 20, so index 20 is the last epoch's, and it must be under
		// half of epoch 0's.
		assertTrue(errors.size() >= 21, text);		// epoch 0..20 (and the final line)
		assertTrue(errors.get(20) < errors.get(0) / 2, "quantum error did not fall: " + errors);

		String labelMapText = String.join("\n", lines(text, " labelMap = "));
		// Joins the printed label-map lines so every sample and trial label can be searched in one
		// string.
		assertAllLabelsPlaced(labelMapText, "★");

		SomViewer viewer = (SomViewer) get(ConsoleHarness.task(), "somViewer");
		assertEquals("DaiJa : SOM viewer", viewer.getTitle());
		assertTrue(viewer.isShowing());
		// The first click must hide the viewer at once; the second must show it again, which await
		// polls for up to five seconds.
		click("SOM");
		assertFalse(viewer.isShowing());
		click("SOM");
		await(viewer::isShowing);
	}

	@Test
	void somLinearLearnsTheIrisMap() throws Exception {
		// Only the first figure of each run is compared: after 15 epochs it must be smaller than
		// after one.
		double shortRun = numbers(runTask(smallMap("task.SomLinear", 1), 60000), "quantumError = ").get(0);
		double longRun = numbers(runTask(smallMap("task.SomLinear", 15), 120000), "quantumError = ").get(0);
		assertTrue(longRun < shortRun, "quantum error " + longRun + " after 15 epochs, " + shortRun + " after 1");

		// labelMap has 8 rows, one per grid step of the 8x8 map; each row is joined with commas
		// for the search.
		String[][] labelMap = (String[][]) get(ConsoleHarness.task(), "labelMap");
		assertEquals(8, labelMap.length);
		StringBuilder all = new StringBuilder();
		for (String[] row : labelMap) all.append(String.join(",", row)).append('\n');
		assertAllLabelsPlaced(all.toString(), "★");
	}

	@Test
	void somPlayerPlacesTheTrialVectorsAmongTheirSpecies() throws Exception {
		// Queued answers for the file dialogs the task opens, in this order: the code file, then
		// the factor file.
		ConsoleHarness.dialogAnswers.add("SomCode");
		ConsoleHarness.dialogAnswers.add("Factor");
		String text = runTask(ini("task.SomPlayer"), 60000);
		assertTrue(text.contains("trialLabels=setosa, versicolor, virginica"), text);

		// each class mean lands where the learned map holds only samples of its own species
		String[][] labelMap = (String[][]) get(ConsoleHarness.task(), "labelMap");
		// Twenty rows: here the map size comes from the SomCode file, not from smallMap.
		assertEquals(20, labelMap.length);
		String[] species = {"setosa", "versicolor", "virginica"};
		String[] prefix = {"se", "ve", "vi"};
		for (int k = 0; k < 3; k++) {
			int[] at = find(labelMap, "◎" + species[k]);
			// Gathers the cells within two steps on each axis of the species' ◎ mark, clipped to
			// 0..19, with ◎ marks removed, so only sample labels remain.
			StringBuilder near = new StringBuilder();
			for (int x = Math.max(0, at[0] - 2); x <= Math.min(19, at[0] + 2); x++) {
				for (int y = Math.max(0, at[1] - 2); y <= Math.min(19, at[1] + 2); y++) {
					near.append(labelMap[x][y].replaceAll(":?◎[a-z]+", ""));
				}
			}
			assertTrue(near.length() > 0, species[k] + " has no samples near it");
			for (int other = 0; other < 3; other++) {
				// The neighbourhood must hold the own species' prefix and neither of the other
				// two.
				assertEquals(other == k, near.indexOf(prefix[other]) >= 0, species[k] + " lands among " + near);
			}
		}

		// the same map with its empty label cells written empty ("a,,b,") and not as a space
		Files.writeString(Path.of("SomTest_code"), Files.readString(Path.of("SomCode")).replace(", ", ","));
		ConsoleHarness.dialogAnswers.add("SomTest_code");
		ConsoleHarness.dialogAnswers.add("Factor");
		runTask(ini("task.SomPlayer"), 60000);
		assertArrayEquals(labelMap, (String[][]) get(ConsoleHarness.task(), "labelMap"));
	}

	/** The rules the maps rest on (the three tasks share them). */
	@Nested
	class Rules {

		@Test
		void loadFactorReadsNamesVectorsLabelsAndTrialVectors() throws Exception {
			ConsoleHarness.console();
			// A title line, the factor names, two labelled learning rows, one labelled trial row
			// and a last row with one value and no label.
			Files.write(Path.of("SomTest_factor"), List.of(
					"#SOM Factor File : test",
					"a,b",
					"1.0, 2.0,p1",
					"3.0,4.0,p2",
					"5.5,6.5,t1",
					"7.0"), StandardCharsets.UTF_8);
			for (Class<?> clazz : new Class<?>[] {SelfOrganizingMap.class, SomLinear.class}) {
				Task task = (Task) clazz.getDeclaredConstructor().newInstance();
				set(task, "numOfTrial", 2);
				// With numOfTrial set to 2, the last two lines become trials; loadFactor returns
				// true when it has read the file.
				assertEquals(true, call(task, "loadFactor", "SomTest_factor"));
				assertEquals("#SOM Factor File : test", get(task, "titleLine"));
				assertArrayEquals(new String[] {"a", "b"}, (String[]) get(task, "factorNames"));
				assertEquals(2, get(task, "numOfFactor"));
				assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, (double[][]) get(task, "factorVectors"));
				assertArrayEquals(new String[] {"p1", "p2"}, (String[]) get(task, "factorLabels"));
				// trial vectors are the last numOfTrial lines; a missing element is 0.0, a missing label ""
				assertArrayEquals(new double[][] {{5.5, 6.5}, {7, 0}}, (double[][]) get(task, "trialVectors"));
				assertArrayEquals(new String[] {"t1", ""}, (String[]) get(task, "trialLabels"));
			}
		}

		/** 3x3 map of 1-dim code vectors: x = 0 and 1 are one cluster (0.0), x = 2 another (10.0). */
		@Test
		void uMatrixRisesOnlyBetweenClusters() throws Exception {
			for (Class<?> clazz : new Class<?>[] {SelfOrganizingMap.class, SomLinear.class, SomPlayer.class}) {
				Task task = (Task) clazz.getDeclaredConstructor().newInstance();
				double[][] code = new double[9][1];
				// With id = 3 * y + x, id % 3 == 2 picks x = 2, so the border runs between x = 1
				// and x = 2 on every row.
				for (int id = 0; id < 9; id++) code[id][0] = (id % 3 == 2) ? 10.0 : 0.0;	// id = 3 * y + x
				// A 6x6 u for a 3x3 map: even indices are nodes and odd ones the gaps between
				// neighbours, with x as the first index.
				double[][] u = new double[6][6];
				set(task, "dimOfFactor", 1);
				set(task, "dimOfCodeX", 3);
				set(task, "dimOfCodeY", 3);
				set(task, "dimOfUX", 6);
				set(task, "dimOfUY", 6);
				set(task, "codeVectorArray", code);
				set(task, "uMatrix", u);
				// calculateUMatrix fills the u array set above, so the assertions read the test's
				// own reference.
				call(task, "calculateUMatrix");
				for (int j = 0; j < 3; j++) {
					assertEquals(0.0, u[1][2 * j], clazz + " inside the cluster");
					assertEquals(10.0, u[3][2 * j], clazz + " across the border");
				}
				for (int i = 0; i < 3; i++) {
					assertEquals(0.0, u[2 * i][1], clazz + " along a column");
					assertEquals(0.0, u[2 * i][3], clazz + " along a column");
				}
				assertEquals(0.0, u[1][1], clazz + " diagonal inside");
				assertEquals(Math.sqrt(50.0), u[3][3], 1e-12, clazz + " diagonal across");
				// The four neighbours 0, 10, 0 and 0 sort to 0, 0, 0, 10, so their median is 0.
				assertEquals(0.0, u[2][2], clazz + " node: median of its four neighbours 0, 10, 0, 0");
				// the last row and column of u are not computed: a far corner, as (0, 0), is the mean of its two neighbours
				assertEquals(5.0, u[4][0], clazz + " far corner: mean of 10 and 0");
				assertEquals(5.0, u[4][4], clazz + " far corner: mean of 10 and 0");
			}
		}

		@Test
		void labelMapPutsEachLabelOnItsNearestCodeVectorAndMarksTrials() throws Exception {
			for (Class<?> clazz : new Class<?>[] {SelfOrganizingMap.class, SomLinear.class}) {
				// Code ids 0 to 3 sit at (x, y) = (0,0), (1,0), (0,1) and (1,1), with values 0 to
				// 3.
				Task som = (Task) clazz.getDeclaredConstructor().newInstance();
				set(som, "dimOfFactor", 1);
				set(som, "dimOfCodeX", 2);
				set(som, "dimOfCodeY", 2);
				set(som, "numOfCodeVector", 4);
				set(som, "codeVectorArray", new double[][] {{0}, {1}, {2}, {3}});	// (0,0) (1,0) (0,1) (1,1)
				set(som, "numOfFactor", 3);
				set(som, "factorVectors", new double[][] {{0.1}, {2.9}, {-5}});
				set(som, "factorLabels", new String[] {"a", "b", "c"});
				set(som, "numOfTrial", 1);
				set(som, "trialVectors", new double[][] {{1.8}});
				set(som, "trialLabels", new String[] {"t"});
				// a (0.1) and c (-5) are nearest 0, so they share labelMap[0][0] as "ac". b (2.9)
				// is nearest 3, at [1][1]. Trial t (1.8) is nearest 2 and goes to [0][1] with the
				// ★ mark, and [1][0] stays "".
				String[][] labelMap = new String[2][2];
				set(som, "labelMap", labelMap);
				set(som, "quantumError", 0.5);		// the sum of the learning pass
				call(som, "makeLabelMap");
				call(som, "appendLabelMap");
				assertArrayEquals(new String[][] {{"ac", "★t"}, {"", "b"}}, labelMap);
				// A quantumError preset to 0.5 must survive both calls unchanged.
				assertEquals(0.5, get(som, "quantumError"), clazz + ": the label maps add nothing to the quantization error");
			}
		}
	}

	static void assertAllLabelsPlaced(String labelMapText, String trialMark) {
		for (String p : new String[] {"se", "ve", "vi"}) {
			// vi stops at 47 because vi48 to vi50 are the trial vectors, which must carry the
			// trial mark.
			for (int n = 1; n <= (p.equals("vi") ? 47 : 50); n++) {
				String label = String.format("%s%02d", p, n);
				assertTrue(labelMapText.contains(label), label + " is not on the map:\n" + labelMapText);
			}
		}
		for (String trial : new String[] {"vi48", "vi49", "vi50"}) {
			assertTrue(labelMapText.contains(trialMark + trial), trial + " is not on the map:\n" + labelMapText);
		}
	}

	static int[] find(String[][] labelMap, String label) {
		for (int x = 0; x < labelMap.length; x++) {
			for (int y = 0; y < labelMap[x].length; y++) {
				// Returns {x, y} of the first cell containing the label, scanning x first.
				if (labelMap[x][y].contains(label)) return new int[] {x, y};
			}
		}
		throw new AssertionError(label + " is not on the map");
	}

	static List<String> lines(String text, String marker) {
		List<String> found = new ArrayList<>();
		for (String line : text.split("\n")) {
			if (line.contains(marker)) found.add(line);
		}
		return found;
	}

	static List<Double> numbers(String text, String marker) {
		List<Double> found = new ArrayList<>();
		// Accepts an optional minus sign and an exponent, as in 3.5E-4.
		Matcher m = Pattern.compile(Pattern.quote(marker) + "(-?[0-9.]+(E-?[0-9]+)?)").matcher(text);
		while (m.find()) found.add(Double.parseDouble(m.group(1)));
		assertFalse(found.isEmpty(), marker + " was not printed:\n" + text);
		return found;
	}

	static void await(java.util.function.BooleanSupplier condition) throws Exception {
		// Polls every 20 ms and fails once five seconds have passed.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Field field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared by the runtime class itself, not those of its
		// superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}

	static Object call(Object o, String name, Object... args) throws Exception {
		// Invokes the first declared method whose name and parameter count match; exceptions the
		// method throws come back wrapped in InvocationTargetException.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
