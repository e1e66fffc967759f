/*
 * Property holding a Float, tagged with the type name "float" when constructed.
 */
package view;

/** float型のプロパティ（PRM行） */
public class FloatProperty extends Property<Float> {

	public FloatProperty() {
		setType("float");
	}
}
