package view;

import javax.swing.JFrame;

/**
 * Viewer
 * DaiJaのウィンドウ（Console, PropertyViewer, PatternViewerなど）の親クラス。
 */
public class Viewer extends JFrame {
}
