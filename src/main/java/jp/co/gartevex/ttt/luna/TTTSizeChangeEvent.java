/*
 * Callback that hands implementers a new width and height for re-layout.
 */
package jp.co.gartevex.ttt.luna;

/**
 * サイズが変更された直後に発生するイベント。
 */
public interface TTTSizeChangeEvent {

    public void resizeLayout(int width, int height);

}
