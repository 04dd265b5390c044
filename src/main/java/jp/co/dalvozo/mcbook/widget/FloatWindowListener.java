package jp.co.dalvozo.mcbook.widget;

public interface FloatWindowListener {
    
    /**
     * Windowが隠れた時に呼び出される
     */
    public void onHide();
    
    /**
     * Called once the window has faded out after onHide.
     */
    public void onClosed();
    
}
