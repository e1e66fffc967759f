/*
 * A Property holding a String value, its type preset to "String".
 */
package view;

/** String型のプロパティ（PRM行） */
public class StringProperty extends Property<String> {

	public StringProperty() {
		setType("String");
	}
}
