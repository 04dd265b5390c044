/*
 * Exposes anim resource ids under plain constant names: each field copies the id that the
 * generated R class gives the animation of the same name, so the ids here always match R. The
 * class holds no state and has no method, so callers only read the fields.
 */
package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type anim, each equal to its field in {@link R}.
 */
public final class AnimRes {
    /**
     * A removed or renamed animation resource makes its line here fail to compile, which keeps
     * this list tied to the resource set.
     */
    public static final int mor_bottom_slide_in = R.anim.mor_bottom_slide_in;
    public static final int mor_bottom_slide_out = R.anim.mor_bottom_slide_out;
    public static final int mor_fade_in = R.anim.mor_fade_in;
    public static final int mor_fade_out = R.anim.mor_fade_out;
    public static final int mor_slide_in_actionbar = R.anim.mor_slide_in_actionbar;
    public static final int mor_slide_in_from_top = R.anim.mor_slide_in_from_top;
    public static final int mor_slide_out_actionbar = R.anim.mor_slide_out_actionbar;
    public static final int mor_sync_fade_out = R.anim.mor_sync_fade_out;
    public static final int mor_zoom_image_enter = R.anim.mor_zoom_image_enter;
    public static final int v_dnpiv_balloon_out_invisible = R.anim.v_dnpiv_balloon_out_invisible;
    public static final int v_dnpiv_navigation_in_visible = R.anim.v_dnpiv_navigation_in_visible;
    public static final int v_dnpiv_navigation_out_invisible = R.anim.v_dnpiv_navigation_out_invisible;
    public static final int vj_push_left_in = R.anim.vj_push_left_in;
    public static final int vj_push_left_out = R.anim.vj_push_left_out;
    public static final int vj_push_right_in = R.anim.vj_push_right_in;
    public static final int vj_push_right_out = R.anim.vj_push_right_out;
}
