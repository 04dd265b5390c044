/*
 * Exposes string resource ids under plain constant names, each copied from the R field of the same
 * name. A different class, app.common.AppConstants, shares this simple name, so an import must
 * name the package to get the right one.
 */
package app.resource;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type string, each equal to its field in {@link R}.
 */
public final class AppConstants {
    /**
     * The values are ids, so the text itself is read with getString; SyncInfoRequest reads its
     * device type and app id the same way, through AppStrings.getString with ids taken from
     * StringRes.
     */
    public static final int h_app_code = R.string.h_app_code;
    public static final int h_app_id = R.string.h_app_id;
    public static final int h_device_type = R.string.h_device_type;
    public static final int h_html_viewerguide_a = R.string.h_html_viewerguide_a;
    public static final int h_html_viewerguide_b = R.string.h_html_viewerguide_b;
    public static final int h_master_key_book = R.string.h_master_key_book;
    public static final int h_master_key_comic = R.string.h_master_key_comic;
    public static final int h_shop_id = R.string.h_shop_id;
    public static final int h_shop_id_dalvozo = R.string.h_shop_id_dalvozo;
    /**
     * The h_url_ entries name string resources; the addresses they hold are kept in those
     * resources, not in this class.
     */
    public static final int h_url_android_adobereader = R.string.h_url_android_adobereader;
    public static final int h_url_app_auth = R.string.h_url_app_auth;
    public static final int h_url_app_regist = R.string.h_url_app_regist;
    public static final int h_url_app_remove = R.string.h_url_app_remove;
    public static final int h_url_contents_list = R.string.h_url_contents_list;
    public static final int h_url_error = R.string.h_url_error;
    public static final int h_url_font = R.string.h_url_font;
    public static final int h_url_mylist = R.string.h_url_mylist;
    public static final int h_url_store_cart = R.string.h_url_store_cart;
    public static final int h_url_syncinfo = R.string.h_url_syncinfo;
    public static final int h_url_top = R.string.h_url_top;
}
