/*
 * Builds a list row that shows a table-of-contents entry as two text views: the entry title and
 * its position text. createView inflates the row layout and fills both views from the stored
 * fields. setItemData and setTitle first store the new values, then use the base getView(null,
 * null) to update only a row view that already exists. Values set before the row is built
 * therefore still appear once createView runs.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

/**
 * 目次観覧用のListViewの行レイアウト
 */
public class CustomListLayoutIndex extends CustomRowLayout{

    public static final String CLASS_NAME = "CUSTOM_INDEX_ROW";

    /**
     * Returned by getLayoutID and inflated by createView, while CLASS_NAME is what getClassName
     * reports.
     */
    private static final int LAYOUT_ID = LayoutRes.s_list_layout_index;

    protected String strTitle;   // テキストデータ
    /**
     * Goes into the position text view, while strTitle goes into the main text view.
     */
    protected String srtPosition; // サブテキストデータ

    /**
     * 目次表示用の行レイアウト
     *
     * ・テキスト／サブテキスト構成でレイアウトを使う
     * ・データの再セットはsetItemData()で行う
     *
     * strTitle:    目次のテキスト
     * srtPosition: 目次の位置を示すテキスト
     */
    public CustomListLayoutIndex(String tag, String strTitle, String srtPosition) {
        super(tag);
        this.strTitle = strTitle;
        this.srtPosition = srtPosition;
    }

    /**
     * 行データのビューを作成。CustomRowLayout#getView()から呼び出される
     * 必要なビューが見つからない場合はnullを返す
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = null;

        // 対応するレイアウトを作成
        view = inflater.inflate(getLayoutID(), parent, false);

        if (view != null) {
            // 行レイアウトのビューを取得
            TextView objectText1 = (TextView)view.findViewById(ResourceIds.s_list_layout_index_position_text);
            TextView objectText2 = (TextView)view.findViewById(ResourceIds.s_list_layout_index_main_text);

            // If the inflated layout lacks either text view, the whole row is discarded and null
            // is returned, so a caller never receives a half-filled row.
            if(objectText1 == null || objectText2 == null) {
                view = null;
            } else {
                // テキストをフィールドから設定
                objectText1.setText(this.srtPosition);
                objectText2.setText(this.strTitle);
            }
        }

        return view;
    }

    /* (非 Javadoc)
     * @see jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRowLayout#getClassName()
     */
    public String getClassName(){
        return CLASS_NAME;
    }

    /* (非 Javadoc)
     * @see jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRowLayout#getLayoutID()
     */
    public int getLayoutID() {
        return LAYOUT_ID;
    }

	public void setItemData(String strTitle,String srtPosition){
		this.strTitle = strTitle;
		this.srtPosition = srtPosition;
        // With a null inflater and parent, getView only returns a view created earlier and never
        // builds one here, so the fields stored above are what a later createView shows.
        View view = getView(null,	null);

        // 項目行全体のビューが生成されていたら
        if(view != null) {
        	((TextView)view.findViewById(ResourceIds.s_list_layout_index_position_text)).setText(this.srtPosition);
        	((TextView)view.findViewById(ResourceIds.s_list_layout_index_main_text)).setText(this.strTitle);
        }
	}

	/**
	 * Changes only the main title text; the stored and shown position text stay as they are.
	 */
	public void setTitle(String strTitle){
		this.strTitle = strTitle;
        View view = getView(null,	null);

        // 項目行全体のビューが生成されていたら
        if(view != null) {
        	((TextView)view.findViewById(ResourceIds.s_list_layout_index_main_text)).setText(this.strTitle);
        }

	}
}
