package view;

/**
 * Box
 * 描画領域の高さhと幅wの組。
 */
public class Box {

	/** height */
	int h;

	/** width */
	int w;

	/** make a box of height h and width w */
	static Box box(int h, int w) {
		Box box = new Box();
		box.h = h;
		box.w = w;
		return box;
	}
}
