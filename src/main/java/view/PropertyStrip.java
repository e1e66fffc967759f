/*
 * Lays out one property as a horizontal row of four text fields in type, name, value, comment
 * order. The first three get fixed widths so stacked rows line up in columns, and the type and
 * comment fields are read-only.
 */
package view;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * PropertyStrip
 * パラメータ一つ分の表示行。子は順に type, name, value, comment のJTextField。
 * name と value は編集できる。
 */
public class PropertyStrip extends JPanel {

	JTextField typeField = new JTextField();
	JTextField nameField = new JTextField();
	JTextField valueField = new JTextField();
	JTextField commentField = new JTextField();

	public PropertyStrip() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		fixWidth(typeField, 54);	// PropertyViewerの見出し（Type, Name, Value）に揃える
		fixWidth(nameField, 90);
		fixWidth(valueField, 82);
		typeField.setEditable(false);
		commentField.setEditable(false);
		add(typeField);
		add(nameField);
		add(valueField);
		add(commentField);
	}

	/**
	 * Pinning both preferred and maximum size stops BoxLayout from stretching the field, while the
	 * height stays at the field's own preferred height.
	 */
	private static void fixWidth(JTextField field, int width) {
		Dimension size = new Dimension(width, field.getPreferredSize().height);
		field.setPreferredSize(size);
		field.setMaximumSize(size);
	}

	public void setType(String type) {typeField.setText(type);}

	@Override
	public void setName(String name) {nameField.setText(name);}

	public void setValue(String value) {valueField.setText(value);}

	public void setComment(String comment) {commentField.setText(comment);}
}
