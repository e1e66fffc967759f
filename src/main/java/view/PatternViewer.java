/*
 * Shows one or two numeric patterns in a window as two cards of a CardLayout, each card holding an
 * inner Canvas that turns double grids or cubes into float cubes and passes them to a PatternSub
 * object according to the pattern type. Each constructor builds the Swing components first, then
 * creates the two drawers and adds them to the verify and image cards. The "Next Page" button
 * flips between the cards, and the "Value" button toggles a numeric overlay on both drawers.
 * updatePattern swaps a drawer's data and repaints it, and every paint derives the float cube
 * again from the current doubles.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import util.DJ;
import util.TimeStamp;

public class PatternViewer extends Viewer {

	/** key name of bounds in properties */
	public static final String BOUNDS_NAME = "patternBounds";

	/**
	 * pattern type 0 ... plain, no change 1 ... checkered 2 ... spray
	 * (sub-range) 3 ... logic 4 ... group 5 ... Judge 6 ... Tuner 7 ... Servo
	 */

	public static final int PATTERN_PLAIN = 0;
	public static final int PATTERN_CHECK = 1;
	public static final int PATTERN_SPRAY = 2;
	public static final int PATTERN_LOGIC = 3;
	public static final int PATTERN_GROUP = 4;
	public static final int PATTERN_JUDGE = 5;
	public static final int PATTERN_TUNER = 6;
	public static final int PATTERN_SERVO = 7;

	/**
	 * verifyDrawer is shown on the first card as page 0 and imageDrawer on the second as page 1;
	 * every constructor assigns both.
	 */
	PatternDrawer verifyDrawer;
	PatternDrawer imageDrawer;

	/** Constructor */
	public PatternViewer(int verifyType, double[][] verifyData,
			String verifyComment) {
		// initComponents must run first: it creates valueButton, which initialize attaches a
		// listener to, and verifyCard and imageCard, which the drawers are added to below.
		initComponents();
		initialize();
		
		verifyDrawer = new PatternDrawer(verifyType, verifyData);
		verifyDrawer.setPage_Comment(0, verifyComment);
		verifyCard.add(verifyDrawer, BorderLayout.CENTER);

		// With a single dataset both cards get the same array, but the second uses PATTERN_PLAIN,
		// which paint ends after the header, so that card shows only page, comment and date.
		imageDrawer = new PatternDrawer(PATTERN_PLAIN, verifyData);
		imageDrawer.setPage_Comment(1, verifyComment);
		imageCard.add(imageDrawer, BorderLayout.CENTER);
	}

	/**
	 * @param verifyType
	 * @param verifyData
	 * @param verifyComment
	 * @param imageType
	 * @param imageData
	 * @param imageComment
	 */
	public PatternViewer(int verifyType, double[][] verifyData,
			String verifyComment, int imageType, double[][] imageData,
			String imageComment) {
		initComponents();
		initialize();
		verifyDrawer = new PatternDrawer(verifyType, verifyData);
		imageDrawer = new PatternDrawer(imageType, imageData);

		verifyDrawer.setPage_Comment(0, verifyComment);
		imageDrawer.setPage_Comment(1, imageComment);
		verifyCard.add(verifyDrawer, BorderLayout.CENTER);
		imageCard.add(imageDrawer, BorderLayout.CENTER);
	}

	/**
	 * @param verifyType
	 * @param verifyData
	 * @param verifyComment
	 * @param imageType
	 * @param imageData
	 * @param imageComment
	 */
	public PatternViewer(int verifyType, double[][][] verifyData,
			String verifyComment, int imageType, double[][] imageData,
			String imageComment) {
		initComponents();
		initialize();
		// The verify drawer keeps the cube in patternCube and the image drawer keeps the grid in
		// patternGrid; each drawer later works from whichever field is set.
		verifyDrawer = new PatternDrawer(verifyType, verifyData);
		imageDrawer = new PatternDrawer(imageType, imageData);

		verifyDrawer.setPage_Comment(0, verifyComment);
		imageDrawer.setPage_Comment(1, imageComment);
		verifyCard.add(verifyDrawer, BorderLayout.CENTER);
		imageCard.add(imageDrawer, BorderLayout.CENTER);
	}

	/**
	 * @param verifyType
	 * @param verifyData
	 * @param verifyComment
	 * @param imageType
	 * @param imageData
	 * @param imageComment
	 */
	public PatternViewer(int verifyType, double[][][] verifyData,
			String verifyComment, int imageType, double[][][] imageData,
			String imageComment) {
		initComponents();
		initialize();
		verifyDrawer = new PatternDrawer(verifyType, verifyData);
		imageDrawer = new PatternDrawer(imageType, imageData);

		verifyDrawer.setPage_Comment(0, verifyComment);
		imageDrawer.setPage_Comment(1, imageComment);
		verifyCard.add(verifyDrawer, BorderLayout.CENTER);
		imageCard.add(imageDrawer, BorderLayout.CENTER);
	}

	/** set bounds */
	public final void setBounds() {
		// initialize calls this from every constructor, so the stored bounds replace the size that
		// pack gave the window.
		PropertyViewer propertyViewer = DJ.getPropertyViewer();
		Rectangle rect;
		// set bounds from properties, or the default bounds
		rect = propertyViewer.getBoundsValue(BOUNDS_NAME);
		// With no stored bounds the window opens at (610, 410) with a size of 400 by 400.
		if (rect != null) {
			setBounds(rect);
		} else {
			setBounds(610, 410, 400, 400);
		}
	}

	/** set title */
	public void setTitle(String verifyTitle, String imageTitle) {
		// The null checks let this run before a constructor has created the drawers.
		if (verifyDrawer != null) {
			verifyDrawer.setPage_Comment(0, verifyTitle);
		}
		if (imageDrawer != null) {
			imageDrawer.setPage_Comment(1, imageTitle);
		}
	}

	/** update pattern */
	public void updatePattern(double[][] data) {
		// Only the first card changes; the image drawer keeps its previous data.
		verifyDrawer.setMatrix(data);
	}

	/** update pattern */
	public void updatePattern(double[][] verifyData, double[][] imageData) {
		verifyDrawer.setMatrix(verifyData);
		imageDrawer.setMatrix(imageData);
	}

	/** update pattern */
	public void updatePattern(double[][][] verifyData, double[][] imageData) {
		verifyDrawer.setMatrix(verifyData);
		imageDrawer.setMatrix(imageData);
	}

	/** update pattern */
	public void updatePattern(double[][][] verifyData, double[][][] imageData) {
		verifyDrawer.setMatrix(verifyData);
		imageDrawer.setMatrix(imageData);
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		mainPanel = new javax.swing.JPanel();
		verifyCard = new JPanel();
		imageCard = new JPanel();
		controlPanel = new javax.swing.JPanel();
		valueButton = new javax.swing.JButton();
		cardButton = new javax.swing.JButton();

		setTitle("DaiJa : Pattern viewer");
		setFocusable(false);
		mainPanel.setAutoscrolls(true);
		mainPanel.setLayout(null);

		cardLayout = new CardLayout();
		mainPanel.setLayout(cardLayout);

		verifyCard.setLayout(new BorderLayout());
		// Cards are added in this order, so the verify card shows first and next() alternates
		// verify, image, verify.
		mainPanel.add(verifyCard);
		verifyCard.setBounds(0, 0, 400, 350);

		imageCard.setLayout(new BorderLayout());
		mainPanel.add(imageCard);
		imageCard.setBounds(0, 0, 400, 350);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		controlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		controlPanel.setPreferredSize(new java.awt.Dimension(400, 24));
		controlPanel.setRequestFocusEnabled(false);

		valueButton.setText("Value");
		valueButton.setPreferredSize(new java.awt.Dimension(72, 18));

		cardButton.setText("Next Page");
		cardButton.setPreferredSize(new java.awt.Dimension(84, 18));
		// Only cardButton is wired here; valueButton gets its listener in initialize, after this
		// method returns.
		cardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cardButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout controlPanelLayout = new javax.swing.GroupLayout(
				controlPanel);
		controlPanel.setLayout(controlPanelLayout);
		

		controlPanelLayout.setHorizontalGroup(
			controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(controlPanelLayout.createSequentialGroup()
		        .addContainerGap()
		        .addComponent(valueButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		        .addGap(87, 87, 87)
		        .addComponent(cardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(136, Short.MAX_VALUE))
		);

		controlPanelLayout.setVerticalGroup(
			controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(controlPanelLayout.createSequentialGroup()
		        .addGroup(controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
		            .addComponent(valueButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(cardButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
		        .addGap(0, 2, Short.MAX_VALUE))
		);
		getContentPane().add(controlPanel, java.awt.BorderLayout.SOUTH);

		// pack fits the window to the preferred sizes, such as the 400 by 24 control panel.
		pack();
	}// GEN-END:initComponents

	private void cardButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cardButtonActionPerformed
		// CardLayout.next wraps from the last card back to the first.
		cardLayout.next(mainPanel);
	}// GEN-LAST:event_cardButtonActionPerformed

	
	/** initialization */
	private void initialize() {
		//setting the adapters
		PatternViewer_button_actionAdapter buttonAdapter = new PatternViewer_button_actionAdapter(
				this);
		valueButton.addActionListener(buttonAdapter);
		setBounds();
		
	}

	/** class for button_actionAdapter */
	class PatternViewer_button_actionAdapter implements
			java.awt.event.ActionListener {
		PatternViewer adaptee;

		PatternViewer_button_actionAdapter(PatternViewer adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			adaptee.button_actionPerformed(e);
		}
	}

	/** button_actionPerformed method */
	void button_actionPerformed(ActionEvent e) {
		/* get the button from ActionCommand */
		String cmd = e.getActionCommand();
		// No action command is set on the button, so it defaults to the button text "Value"; if
		// that text is renamed, this case no longer matches and the toggle stops working.
		switch (cmd) {
		case "Value":
			// Both flags start false and always flip together, so the two cards show or hide their
			// values in step.
			verifyDrawer.writeValueFlag = !verifyDrawer.writeValueFlag;
			verifyDrawer.repaint();

			imageDrawer.writeValueFlag = !imageDrawer.writeValueFlag;
			imageDrawer.repaint();
			
			break;

		}

	}

	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel mainPanel;
	private CardLayout cardLayout;
	private JPanel verifyCard;
	private JPanel imageCard;
	private javax.swing.JPanel controlPanel;
	private javax.swing.JButton valueButton;
	private javax.swing.JButton cardButton;
	// End of variables declaration//GEN-END:variables

	/** PatternDrawer class */
	public class PatternDrawer extends Canvas {

		/**
		 * paint dispatches on this value, which is one of the PATTERN_ constants; any value
		 * outside CHECK to SERVO falls to the default case and draws no pattern.
		 */
		int patternType;
		/**
		 * Each constructor sets only one of patternGrid and patternCube. If setMatrix later sets
		 * both, the grid takes priority in makeMatrix, getEmptyMatrix and scaleMatrix.
		 */
		double[][] patternGrid;
		double[][][] patternCube;
		/**
		 * Only the checkered path fills scaledGrid; it then becomes the single layer of
		 * scaledCube.
		 */
		float[][] scaledGrid;
		/**
		 * A cache that holds its size between paints; setMatrix sets it to null when the array
		 * changes, so the next paint allocates it again with the new dimensions.
		 */
		float[][][] scaledCube;
		boolean writeValueFlag = false;

		PatternSub ps;

		/**
		 * Drawn in the header as "P.n,", with 0 for the verify card and 1 for the image card.
		 */
		int page;
		String comment = "Pattern Name";

		/** Constructor */
		PatternDrawer(int patternType, double[][] patternData) {
			this.patternType = patternType;
			this.patternGrid = patternData;

			ps = new PatternSub();
			ps.getPaletColor(0);

		}

		PatternDrawer(int patternType, double[][][] patternData) {
			this.patternType = patternType;
			this.patternCube = patternData;

			ps = new PatternSub();
			ps.getPaletColor(0);
		}

		/** set page number */
		void setPage(int page) {
			this.page = page;
		}

		/** set page comment */
		void setComment(String comment) {
			this.comment = comment;
		}

		/** set page and comment */
		void setPage_Comment(int page, String comment) {
			this.page = page;
			this.comment = comment;
		}

		/** painting method */
		public void paint(Graphics g) {

			Dimension size = getSize();
			// The screen is prepared before the data check, so a drawer with no data still paints
			// its background.
			ps.prepareScreen(g, size);

			/* whether pattern exists or not */
			if (patternGrid == null && patternCube == null) {
				// With no data, the header is not drawn either.
				return;
			}
			drawPage(g);
			drawComment(g);
			drawDate(g);

			// decide pattern type
			switch (patternType) {
			case PATTERN_CHECK:
				checkered(g);
				break;
			case PATTERN_SPRAY:
				spray(g);
				break;
			case PATTERN_LOGIC:
				logic(g);
				break;
			case PATTERN_GROUP:
				group(g);
				break;
			case PATTERN_JUDGE:
				judge(g);
				break;
			case PATTERN_TUNER:
				tuner(g);
				break;
			case PATTERN_SERVO:
				servo(g);
				break;
			// PATTERN_PLAIN ends up here, so only the header is drawn; returning also skips
			// drawText, which would otherwise read scaledCube before any branch had allocated it.
			default:
				return;
			}

			// Every drawing branch fills scaledCube before this point, and drawText depends on
			// that.
			if (writeValueFlag) {
				drawText(g);
			}

		}

		/** Servo type */
		void servo(Graphics g) {

			// Raw values are copied without scaling, unlike the checkered path; servo and tuner
			// use drawServoFrame, while the other types use drawFrame.
			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawServoFrame(g);
			ps.drawServo(g, scaledCube);

		}

		/** Tuner type */
		void tuner(Graphics g) {

			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawServoFrame(g);
			ps.drawTuner(g, scaledCube);

		}

		/** Judge type */
		void judge(Graphics g) {

			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawFrame(g);
			ps.drawJudge(g, scaledCube);

		}

		/** Group type */
		void group(Graphics g) {

			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawFrame(g);
			ps.drawGroup(g, scaledCube);

		}

		/** Logic type */
		void logic(Graphics g) {

			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawFrame(g);
			ps.drawLogic(g, scaledCube);

		}

		/** Spray type */
		void spray(Graphics g) {

			makeMatrix(); // convert data from double[] to float[]
			ps.setAxesSpace(40, 10, 10, 25);
			ps.drawFrame(g);
			ps.drawSpray(g, scaledCube);

		}

		/** Checkered scheme */
		void checkered(Graphics g) {

			// getEmptyMatrix must run first, because in the grid case it allocates the scaledGrid
			// that scaleMatrix writes into.
			getEmptyMatrix(); // make empty scaled matrix
			scaleMatrix(); // convert data from double[] to float[] scaled into [0,1]

			/* space for framing */
			ps.framSpace = 30;

			Dimension size = getSize();
			Box board = Box.box(size.height - ps.framSpace, size.width
					- ps.framSpace); // internal space for drawing
			// nPat has a lower limit of 2, so a single image is sized as if it were one of two.
			int nPat = scaledCube.length;
			if (nPat < 2)
				nPat = 2;

			// standard position (x,y)
			int xFill = ps.framSpace / 2;
			int yFill = ps.framSpace / 2;

			if (scaledCube.length == 1)
				yFill = 140;
			else if (scaledCube.length >= 10) { // many pictures
				xFill = 220;
				yFill = 10;
			}

			// Num.num receives the column count and then the row count of the first layer.
			Num slot = Num.num(scaledCube[0][0].length, scaledCube[0].length);

			// in case of two images in one column
			Box pane = Box.box(
					board.h / slot.r / nPat * 2 - 2,
					board.w / slot.c / nPat * 2 - 2);

			// frame width and frame height
			Box frame = Box.box(pane.h * slot.r * 2, pane.w * slot.c * 2);

			// positions for frame
			int frameTop = ps.framSpace / 2 + 2;
			int frameBottom = board.h - frame.h - frameTop;
			int frameLeft = ps.framSpace / 2;
			int frameRight = board.w - frame.w - frameLeft;

			int xShift, yShift;
			// Images are laid out two to a row: k % 2 picks the column and k / 2 the row, so image
			// 3 shifts right by frame.w/2 + 10 and down by frame.h/2 + 10, where framSpace/3 = 10.
			for (int k = 0; k < scaledCube.length; k++) {

				// when there are more than two images
				xShift = (k % 2) * (frame.w / 2 + ps.framSpace / 3);
				yShift = (k / 2) * (frame.h / 2 + ps.framSpace / 3);

				for (int j = 0; j < slot.c; j++) {
					for (int i = 0; i < slot.r; i++) {
						int row = frameTop + pane.h * j + yShift;

						int col = frameLeft + pane.w * i + xShift;
						// Brightness is 1 minus the scaled value, so 0 paints white, 1 paints
						// black and 0.25 paints a light gray at brightness 0.75.
						g.setColor(Color.getHSBColor(0, 0,
								1.0f - scaledCube[k][j][i]));
						g.fillRect(col, row, pane.w, pane.h);
					}

				}

			} // for k
		}

		void drawPage(Graphics g) {
			g.setColor(Color.BLACK);
			// The header shares the baseline y = 15: the page at x = 40, the comment at x = 70 and
			// the timestamp at x = 260.
			g.drawString("P." + Integer.toString(page) + ",", 40, 15);
		}

		/** draw comment */
		void drawComment(Graphics g) {
			g.setColor(Color.BLACK);
			g.drawString(comment, 70, 15);
		}

		/** draw comment */
		void drawComment(Graphics g, String comment) {
			g.setColor(Color.BLACK);
			g.drawString(comment, 70, 15);
		}

		/** draw date */
		void drawDate(Graphics g) {
			g.setColor(Color.LIGHT_GRAY);
			g.drawString(TimeStamp.getTimeFormated(), 260, 15);
		}

		/** draw text */
		void drawText(Graphics g) {
			// Requires scaledCube to have at least one layer and one row; each layer sits 16*row +
			// 20 pixels below the one before it, so with 3 rows layer 1 starts at y = 35 + 68 =
			// 103.
			int lng = scaledCube.length;
			int row = scaledCube[0].length;
			int col = scaledCube[0][0].length;

			g.setColor(Color.RED);

			int x, y, yShift;
			for (int k = 0; k < lng; k++) {
				yShift = k * (16 * row + 20);
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
						// Columns are 90 pixels apart and rows 16 pixels, starting at (50, 35).
						x = 50 + j * 90;
						y = 35 + i * 16 + yShift;
						g.drawString(String.valueOf(scaledCube[k][i][j]), x, y);
					}
				}
			}

		}

		/** make scaledMatrix from patternMatrix */
		private void makeMatrix() {
			// Allocation happens only when the cache is empty, and its size comes from the first
			// row or layer; the values are copied again on every call, so changes made in place to
			// the same array still show up.
			if (scaledCube == null) {

				// grid data case
				if (patternGrid != null) {
					int row = patternGrid.length;
					int col = patternGrid[0].length;
					scaledCube = new float[1][row][col]; // three dimensional
				}
				// cube data case
				else if (patternCube != null) {
					int lng = patternCube.length;
					int row = patternCube[0].length;
					int col = patternCube[0][0].length;
					scaledCube = new float[lng][row][col]; // three dimensional
				}
			}

			// grid data case
			if (patternGrid != null) {
				int row = patternGrid.length;
				int col = patternGrid[0].length;
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
						scaledCube[0][i][j] = (float) patternGrid[i][j];
					}
				}
			}
			// cube data case
			else if (patternCube != null) {
				int lng = patternCube.length;
				int row = patternCube[0].length;
				int col = patternCube[0][0].length;
				for (int k = 0; k < lng; k++) {
					for (int i = 0; i < row; i++) {
						for (int j = 0; j < col; j++) {
							scaledCube[k][i][j] = (float) patternCube[k][i][j];
						}
					}
				}
			}
			return;
		}

		/**
		 * Allocates scaledGrid together with a one-layer scaledCube for grid data, or a full cube
		 * for cube data, and leaves the values for scaleMatrix to fill.
		 */
		private void getEmptyMatrix() {
			// when the scaled matrix does not exist
			if (scaledCube == null) {
				// grid data case
				if (patternGrid != null) {
					int row = patternGrid.length;
					int col = patternGrid[0].length;

					scaledGrid = new float[row][col];

					scaledCube = new float[1][row][col]; // three dimensional

				}
				// cube data case
				else if (patternCube != null) {
					int lng = patternCube.length;
					int row = patternCube[0].length;
					int col = patternCube[0][0].length;
					scaledCube = new float[lng][row][col]; // three dimensional
				}
			}

		}

		/**
		 * scaling method, which transforms data into [0,1] range, and convert
		 * data from double[] to float[]
		 */
		private void scaleMatrix() {
			if (patternGrid != null) {
				scaling(patternGrid, scaledGrid);
				// The scaled grid becomes the only layer, so the checkered loop sees
				// scaledCube.length == 1.
				scaledCube[0] = scaledGrid;
			} else if (patternCube != null) {
				scaling(patternCube, scaledCube);
			}
		}

		/**
		 * Two passes: the first copies each value and finds the minimum and maximum, and the
		 * second maps each value to (v - min) / diff; for example 2, 4 and 6 give min 2, diff 4
		 * and results 0, 0.5 and 1. Requires at least one row.
		 */
		public void scaling(double[][] original, float[][] floatMatrix) {
			int row = original.length;
			int col = original[0].length;
			// Starting at the float extremes means the first value replaces both min and max.
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			float val;
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					val = (float) original[i][j];
					floatMatrix[i][j] = val;
					if (val < min) {
						min = val;
					}
					if (val > max) {
						max = val;
					}
				}
			}
			float diff = (max > min) ? max - min : 1.0f; // all values equal: each is 0
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					floatMatrix[i][j] = (floatMatrix[i][j] - min) / diff;
				}
			}
		}

		/**
		 * One minimum and maximum are taken across all layers, so every image shares the same
		 * scale and their brightness can be compared from one image to the next.
		 */
		public void scaling(double[][][] original, float[][][] floatMatrix) {
			int lng = original.length;
			int row = original[0].length;
			int col = original[0][0].length;
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			float val;

			// get min and max values
			for (int k = 0; k < lng; k++) {
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
						val = (float) original[k][i][j];
						floatMatrix[k][i][j] = val;
						if (val < min) {
							min = val;
						}
						if (val > max) {
							max = val;
						}
					}
				}
			}

			// scaling process
			float diff = (max > min) ? max - min : 1.0f; // all values equal: each is 0
			for (int k = 0; k < lng; k++) {
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
						floatMatrix[k][i][j] = (floatMatrix[k][i][j] - min)
								/ diff;
					}
				}
			}
		}

		/** double buffering */
		public void update(Graphics g) {
			// Overrides Canvas.update, which would normally clear the background before painting;
			// here the whole frame is painted to an off-screen image and copied in one step, so
			// the display does not flicker.
			Dimension dim = getSize();
			Image offImage = createImage(dim.width, dim.height);
			Graphics offGraphics = offImage.getGraphics();
			if (offImage != null) {
				paint(offGraphics);
				g.drawImage(offImage, 0, 0, null);
				offGraphics.dispose();
			}
		}

		/** set model matrix double[][] */
		public void setMatrix(double[][] patternData) {
			// The test is on reference identity: passing the same array again keeps the cache,
			// which assumes its size has not changed, while its values are copied again at paint.
			// repaint schedules update and paint on the AWT event thread.
			if (patternData != patternGrid) scaledCube = null; // other data, maybe of other size: scaled anew
			this.patternGrid = patternData;
			repaint();
		}

		/** set model matrix double[][][] */
		public void setMatrix(double[][][] patternData) {
			if (patternData != patternCube) scaledCube = null; // other data, maybe of other size: scaled anew
			this.patternCube = patternData;
			repaint();
		}

	}// PatternDrawer

}
