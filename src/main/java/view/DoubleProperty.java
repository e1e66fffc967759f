/*
 * Property holding a Double, tagged with the type name "double" when constructed.
 */
package view;

/** double型のプロパティ（PRM行） */
public class DoubleProperty extends Property<Double> {

	public DoubleProperty() {
		setType("double");
	}
}
