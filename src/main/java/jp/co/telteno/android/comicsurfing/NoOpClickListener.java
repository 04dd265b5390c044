package jp.co.telteno.android.comicsurfing;

import android.view.View;

/**
 * 空リスナ.
 * <p>
 * <p>
 */
class NoOpClickListener implements View.OnClickListener
{
    /**
     * Clicks are taken and have no effect. reader is stored but not used here.
     */
    final BSReader				reader;				// 親オブジェクト 

    /**
     * コンストラクタ.
     * <p>
     * @param reader Activityクラス.<br>
     */ 
    NoOpClickListener( BSReader reader )
    {
        this.reader = reader;
    }

    @Override 
    public void onClick( View v )
    {
    }
}
