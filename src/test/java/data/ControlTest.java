package data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import layer.ControlLayer;

/** The plant and its speed controller, and the control layer's error taken from the plant's response. */
class ControlTest {

	@Test
	void aStepIntegratesTheForceThroughInertiaAndFriction() {
		Control control = new Control();
		control.setParameter(0, 0, 2.0, 0.5);
		// With speed control stopped, the plant is driven by the force from setForce alone.
		control.stopSpeedControl();
		control.resetControl();
		control.setForce(1024);	// 1024 # = 5 V
		control.execute();
		// Worked numbers: 5 V against friction 0.5 at speed 0 over mass 2 gives 2.5, times one
		// step of 1/1000, gives 0.0025.
		double a1 = 5.0 / 2.0 / 1000;	// (5 V - 0.5 * 0) / 2, one step of 1/1000
		assertEquals(a1, control.getAcceleration(), 1e-15);
		assertEquals(a1, control.getSpeed(), 1e-15);
		// Position is advanced with the speed already updated in this step, so it gets 0.0025 /
		// 1000.
		assertEquals(a1 / 1000, control.getPosition(), 1e-15);
		control.execute();
		// The second step's friction uses the speed left by the first step.
		double a2 = (5.0 - 0.5 * a1) / 2.0 / 1000;
		assertEquals(a2, control.getAcceleration(), 1e-15);
		assertEquals(a1 + a2, control.getSpeed(), 1e-15);
		assertEquals((a1 + a1 + a2) / 1000, control.getPosition(), 1e-15);
	}

	@Test
	void controllerModes() {
		Control control = new Control();	// speed control and feedback on
		control.setParameter(1024, 0, 1.0, 0.0);
		control.resetControl();
		control.execute();
		assertEquals(1024, control.getForce(), 1e-12);	// unit step command, speed 0
		double speed = control.getSpeed();
		control.execute();
		assertEquals(1024 * (1 - speed), control.getForce(), 1e-9);	// P: gain * (command - speed)

		control.stopFeedback();	// open loop: the command alone
		control.execute();
		assertEquals(1024, control.getForce(), 1e-12);

		control.setParameter(0, 1000, 1.0, 0.0);	// integral: 1000 # per unit of command and time
		control.resetControl();
		for (int n = 0; n < 10; n++) control.execute();
		// The unit command error stays near 1 while the speed is still near 0, so 10 steps of
		// 1/1000 at 1000 # give about 10 #.
		assertEquals(10, control.getForce(), 1e-9);

		control.stopSpeedControl();	// the force given by setForce, also after resetControl
		control.resetControl();
		control.setForce(-300);
		control.execute();
		assertEquals(-300, control.getForce(), 0);
		// -300 # is -300 * 5 / 1024 V; with mass 1 and friction 0, one step adds that divided by
		// 1000 to the speed.
		assertEquals(-300 * 5.0 / 1024 / 1000, control.getSpeed(), 1e-15);

		// speed_step is the closed loop's step response: 1 - exp(-6.25 t) for 1280 # (6.25 V) per unit of speed
		control.setParameter(1280, 0, 1.0, 0.0);
		control.startSpeedControl();
		control.startFeedback();
		control.resetControl();
		for (int n = 1; n <= 1000; n++) {
			control.execute();
			// The tolerance of 0.005 allows for the gap between the stepped integration and the
			// exponential curve.
			assertEquals(control.speed_step(n / 1000.0), control.getSpeed(), 0.005);
		}
		assertEquals(1 - Math.exp(-6.25 * 0.5), control.speed_step(0.5), 1e-12);
		assertEquals(0.5, control.getS_Curve(0.5), 1e-12);
		assertEquals(1.0, control.getS_Curve(1.0), 1e-12);
	}

	@Test
	void massChangerFluttersAroundTheBase() {
		Control control = new Control();
		control.setMassBase(2.0);
		control.resetControl();
		double min = 10, max = 0;
		for (int n = 0; n < 1000; n++) {
			control.massChanger();
			control.execute();
			min = Math.min(min, control.getMass());
			max = Math.max(max, control.getMass());
		}
		// With a base of 2 the mass swings between 1 and 3, half the base either way.
		assertEquals(1.0, min, 1e-3);
		assertEquals(3.0, max, 1e-3);
	}

	@Test
	void controlLayerTakesItsErrorFromThePlantsResponse() {
		ControlLayer layer = new ControlLayer(2, 1);
		layer.initialize(0.1, 1.0, "active.Sigmoid", 0);
		layer.setW(new double[][] {{0.5, -1.0}});
		layer.setB(new double[] {0.25});
		double[] x = layer.getX();
		x[0] = 1.0;
		x[1] = 0.5;
		layer.forward();
		// 0.5 * 1 - 1.0 * 0.5 + 0.25 gives u = 0.25.
		double y = 1 / (1 + Math.exp(-0.25));	// sigmoid(0.5 - 0.5 + 0.25)
		assertEquals(y, layer.getY()[0], 1e-12);

		layer.backward(new double[] {0.3}, new double[] {0.8});	// teacher c, response s
		// The error is response minus teacher, s - c, not the layer's own y - c.
		double e = 0.8 - 0.3;
		assertEquals(e, layer.getE()[0], 1e-12);
		// The slope comes from the layer's own output y; the plant's response s only enters
		// through e.
		double delta = e * y * (1 - y);	// the layer's own slope, not the response's
		assertArrayEquals(new double[] {delta * 0.5, -delta}, layer.getdEdX(), 1e-12);
		layer.update();	// SGD: w -= eta * delta * x
		assertArrayEquals(new double[] {0.5 - 0.1 * delta, -1.0 - 0.1 * delta * 0.5}, layer.getW()[0], 1e-12);
		assertEquals(0.25 - 0.1 * delta, layer.getB()[0], 1e-12);

		double[] w = layer.getW()[0].clone();
		layer.clear();	// signals to 0 in place, coefficients kept
		// clear zeroes the arrays in place, so layers and tasks holding x by reference stay
		// linked.
		assertSame(x, layer.getX());
		assertArrayEquals(new double[2], x, 0);
		assertEquals(0, layer.getY()[0], 0);
		assertEquals(0, layer.getE()[0], 0);
		assertArrayEquals(new double[2], layer.getdEdX(), 0);
		assertArrayEquals(w, layer.getW()[0], 0);
	}
}
