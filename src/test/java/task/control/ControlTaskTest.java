package task.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.ConsoleHarness.ini;
import static view.ConsoleHarness.runTask;
import static view.ConsoleHarness.task;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import layer.ControlLayer;

import task.Task;
import util.DJ;

/** The neural-control tasks, each run from Run/Pause to its end, checked on the curves it computed. */
class ControlTaskTest {

	static final String EPOCHS = "PRM,int,epoch,200,エポック";
	static final String INTERVAL = "PRM,int,interval,50,表示間隔";

	/** Each task starts from the program's own random seed, as in a fresh start. */
	@BeforeEach
	void freshRandom() throws Exception {
		// The static generator is cleared before each test so the draws of an earlier test in the
		// same JVM do not carry over.
		Field random = DJ.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, null);
	}

	/** Row k of the task's patternData0 or patternData1. */
	static double[] pattern(String field, int k) throws Exception {
		// patternData0 and patternData1 are declared in Task, so the field is looked up there
		// rather than on the subclass.
		Field f = Task.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((double[][]) f.get(task()))[k];
	}

	static double rms(double[] a, double[] b) {
		double sum = 0;
		for (int j = 0; j < a.length; j++) sum += (a[j] - b[j]) * (a[j] - b[j]);
		// The mean runs over a.length, so b must be at least as long as a.
		return Math.sqrt(sum / a.length);
	}

	/** The first and the last aveError the task printed. */
	static double[] firstAndLastAveError(String text) {
		// The leading ", " picks only aveError values printed after a comma.
		Matcher m = Pattern.compile(", aveError = ([-0-9.E]+)").matcher(text);
		assertTrue(m.find(), text);
		double first = Double.parseDouble(m.group(1)), last = first;
		while (m.find()) last = Double.parseDouble(m.group(1));
		return new double[] {first, last};
	}

	@Test
	void servoControlsClosedLoopOutrunsTheOpenLoop() throws Exception {
		String text = runTask(ini("task.control.ServoControl"), 30000);
		assertTrue(text.contains("（2）クローズループ（PID）制御の応答速度"), text);
		// 2048 # = 10 V per unit of speed against friction 2: 10/12; open loop 204 # (~1 V) reaches 0.5 (1 - e^-2)
		assertEquals(10.0 / 12, pattern("patternData1", 3)[999], 1e-3);
		// 204 # is about 0.996 V; against friction 2 the end speed is about 0.498, and this row
		// has reached 1 - e^-2 of it.
		assertEquals(204 * 5.0 / 1024 / 2 * (1 - Math.exp(-2)), pattern("patternData0", 3)[999], 2e-3);
	}

	@Test
	void targetSamplerSavesTheResponseItIntegrated() throws Exception {
		Path file = Path.of("DaiJa-V4_SampledData.dat");
		Files.deleteIfExists(file);
		String text = runTask(ini("task.control.TargetSampler"), 30000);
		assertTrue(text.contains("##### TargetSampler 終了 #####"), text);
		List<String> lines = Files.readAllLines(file);
		// The file must hold five rows of 1000 values each.
		assertEquals(5, lines.size());
		double[][] data = new double[5][];
		for (int i = 0; i < 5; i++) {
			data[i] = Arrays.stream(lines.get(i).split(",")).mapToDouble(Double::parseDouble).toArray();
			assertEquals(1000, data[i].length);
		}
		assertEquals(10000, data[1][125], 0);	// the force ramp: 125 steps of 80 #
		for (int j = 1; j < 1000; j++) {	// each step: speed += acceleration, position += speed / 1000
			// Equality within 1e-12 holds only because the file holds exactly the values the
			// sampler integrated, step by step.
			assertEquals(data[2][j], data[3][j] - data[3][j - 1], 1e-12);
			assertEquals(data[3][j] / 1000, data[4][j] - data[4][j - 1], 1e-12);
		}
	}

	@Test
	void targetEmulatorRespondsAsThePlant() throws Exception {
		String text = runTask(ini("task.control.TargetEmulator"), 30000);
		assertTrue(text.contains("middleLayer0.w"), text);
		assertTrue(text.contains("##### TargetEmulator 準備完了：待機中 #####"), text);
		// the emulator's speed (x10) against the plant's: force steps, then the S-shaped force
		assertEquals(0, rms(pattern("patternData0", 5), pattern("patternData0", 8)), 0.005);
		assertEquals(0, rms(pattern("patternData1", 5), pattern("patternData1", 8)), 0.005);
		assertEquals(0, rms(pattern("patternData1", 4), pattern("patternData1", 7)), 0.005);	// acceleration
	}

	@Test
	void speedControlDrivesTheSpeedAlongTheCommand() throws Exception {
		String text = runTask(ini("task.control.SpeedControl", EPOCHS, INTERVAL), 60000);
		double[] error = firstAndLastAveError(text);
		// The last error must fall below a tenth of the first.
		assertTrue(error[1] < error[0] / 10, text);
		assertEquals(0, rms(pattern("patternData1", 5), pattern("patternData1", 8)), 0.01);	// trial speed, command
	}

	@Test
	void massFlutterFollowsTheCommandUnderAChangingMass() throws Exception {
		String text = runTask(ini("task.control.MassFlutter", EPOCHS, INTERVAL), 60000);
		assertTrue(text.contains("##### MassFlutter 終了 #####"), text);
		double[] mass = pattern("patternData1", 3);
		// The mass must swing between 0.5 and 1.5 during the run.
		assertEquals(0.5, Arrays.stream(mass).min().getAsDouble(), 1e-3);
		assertEquals(1.5, Arrays.stream(mass).max().getAsDouble(), 1e-3);
		assertEquals(0, rms(pattern("patternData1", 5), pattern("patternData1", 8)), 0.1);	// trial speed, command
	}

	@Test
	void inverser1LearnsTheControllersForce() throws Exception {
		String text = runTask(ini("task.control.Inverser1", EPOCHS, INTERVAL), 60000);
		double[] error = firstAndLastAveError(text);
		// Inverser1 needs only a halving of the error.
		assertTrue(error[1] < error[0] / 2, text);
		double[] netForce = pattern("patternData0", 1), speed = pattern("patternData0", 2);
		assertEquals(0, rms(speed, pattern("patternData0", 3)), 0.01);	// the controller's step response
		// the controller drove a plant without friction: the learned force nears its force + friction 2 * speed
		// (rows in V x 0.1; the controller's force falls from 6.25 V)
		double[] lessFriction = new double[1000];
		for (int j = 0; j < 1000; j++) lessFriction[j] = netForce[j] - 0.1 * 2.0 * speed[j];
		assertEquals(0, rms(lessFriction, pattern("patternData0", 7)), 0.05);
	}

	@Test
	void inverser4LearnsTheForceForALinearAcceleration() throws Exception {
		String text = runTask(ini("task.control.Inverser4", EPOCHS, INTERVAL), 60000);
		assertTrue(text.contains("##### Inverser4 終了 #####"), text);
		assertEquals(0, rms(pattern("patternData0", 4), pattern("patternData0", 8)), 0.005);	// acceleration x100
		assertEquals(0, rms(pattern("patternData1", 5), pattern("patternData1", 9)), 0.1);	// trial speed, t^2
		// the trial drives the net with the commanded acceleration it learned on (row 8: command x100)
		Field layer = Inverser4.class.getDeclaredField("middleLayer0");
		layer.setAccessible(true);
		// The net's first input holds the commanded acceleration divided by 100, so times 100 it
		// matches row 8's last value.
		assertEquals(pattern("patternData1", 8)[999], ((ControlLayer) layer.get(task())).getX()[0] * 100, 1e-12);
	}

	@Test
	void targetControllerDrivesThePlantAlongTheSCurve() throws Exception {
		String text = runTask(ini("task.control.TargetController", EPOCHS, INTERVAL), 60000);
		assertTrue(text.contains("##### TargetController 終了 #####"), text);
		assertEquals(0, rms(pattern("patternData0", 2), pattern("patternData0", 3)), 0.01);	// emulator's speed, S-curve
		assertEquals(0, rms(pattern("patternData1", 8), pattern("patternData1", 5)), 0.01);	// plant speed, S-curve
	}
}
