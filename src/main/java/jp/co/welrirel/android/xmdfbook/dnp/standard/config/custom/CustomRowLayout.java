package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CustomRowLayoutのベース
 */
public abstract class CustomRowLayout {

    /** 行レイアウトを識別する識別子 */
    private String tag; // 文字列での識別子

    /** 行レイアウトのビュー */
    private View view = null; // 実際に表示するビュー

    /** 行レイアウト選択可否 */
    private boolean enabled;

    /**
     * コンストラクタ<br>
     * tagはnull,enabledはtrue
     *
     */
    public CustomRowLayout() {
        tag = null;
        enabled = true;
    }

    /**
     * コンストラクタ
     * @param tag
     */
    public CustomRowLayout(String tag) {
        // A new row starts enabled; the view itself is created later by getView().
        this.tag = tag;
        this.enabled = true;
    }

    /**
     * 行ビューの作成。
     * getView()内から呼び出される。
     * @param inflater
     * @param parent
     * @return 作成されたView
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * レイアウトを識別する識別子を返す。
     * @return クラスを識別する文字列
     */
    public abstract String getClassName();

    /**
     * レイアウトに対応するID値を返す。
     *
     * @return レイアウトに対応するID値
     */
    public abstract int getLayoutID();

    /**
     * 行レイアウトの識別IDの取得。
     * @return 行レイアウトの識別ID
     */
    public String getTag() {
        return tag;
    }

    /**
     * 行ビューの取得。生成済みなら取得するだけ。
     * 未生成で、inflaterとparentが指定されていれば作成し、
     * 選択可否を反映する。
     *
     * @return 行ビュー。未生成ならnull
     */
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // The view is created at most once and then cached. With a null inflater or parent this is
        // a lookup only. createView() must return a non-null view here, because setEnabled() is
        // applied to it at once.
        if(view == null && inflater != null && parent != null) {
            view = createView(inflater, parent);
            view.setEnabled(enabled);
        }

        return view;
    }

    /**
     * 項目行の選択可否を取得
     * @return 項目行の選択可否
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 項目行の選択可否を設定
     * @param enabled 項目行の選択可否
     */
    public void setEnabled(boolean enabled) {
        // Stored even when no view exists yet, so getView() applies it on creation.
        this.enabled = enabled;
        if(view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * 項目行の識別IDの設定
     * @param tag セットしたい新しい識別ID
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
