/*
 * Holds one property-file entry as four mutable fields: a type string, a name, a value of type T
 * and a comment, each with a plain getter and setter.
 */
package view;

/**
 * Property
 * プロパティ・ファイルの一項目（型、名前、値、コメント）を保持する。
 *
 * @param <T> 値の型
 */
public class Property<T> {

	String type;
	String name;
	T value;
	String comment;

	public String getType() {return type;}
	public void setType(String type) {this.type = type;}

	public String getName() {return name;}
	public void setName(String name) {this.name = name;}

	public T getValue() {return value;}
	public void setValue(T value) {this.value = value;}

	public String getComment() {return comment;}
	public void setComment(String comment) {this.comment = comment;}
}
