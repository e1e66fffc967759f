/*
 * Property typed to a window Rectangle, tagged "BoundsProperty" when constructed.
 */
package view;

import java.awt.Rectangle;

/** ウィンドウの位置と大きさのプロパティ（BND行）。PropertyViewerがリフレクションで生成する。 */
public class BoundsProperty extends Property<Rectangle> {

	public BoundsProperty() {
		setType("BoundsProperty");
	}
}
