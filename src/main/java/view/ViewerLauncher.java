package view;

/**
 * ViewerLauncher
 * Viewerを別スレッドで生成するランチャーの親クラス。
 */
public abstract class ViewerLauncher implements Runnable {
}
