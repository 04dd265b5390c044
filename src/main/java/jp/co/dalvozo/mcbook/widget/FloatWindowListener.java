package jp.co.dalvozo.mcbook.widget;

public interface FloatWindowListener {
    
    /**
     * Windowが隠れた時に呼び出される
     */
    public void onHide();
    
    /**
     * Paired with onHide on the same listener.
     */
    public void onShow();
    
}
