/*
 * Integer-typed property whose constructor records its type as "int".
 */
package view;

/** int型のプロパティ（PRM行） */
public class IntProperty extends Property<Integer> {

	public IntProperty() {
		setType("int");
	}
}
