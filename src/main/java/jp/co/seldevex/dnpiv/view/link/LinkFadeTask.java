/*
 * Plays one shared fade animation on every visible view inside each link area of a layout, as a
 * Runnable that can be posted to run later. The RichProgress view types receive it through their
 * own playAnimation method, and any other view through startAnimation.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * リンクのフェード処理
 */
class LinkFadeTask implements Runnable {

    /** リンクのレイアウト */
	final LinkLayout layout;
	
    /** アニメーション */
    final AlphaAnimation animation;

    /**
     * コンストラクタ
     *
     * @param layout リンクレイアウト
     * @param animation アニメーション
     */
	LinkFadeTask(LinkLayout layout, AlphaAnimation animation)
	{
		this.layout = layout;
		this.animation = animation;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		for (int i = 0; i < layout.getChildCount(); i ++)
		{
			// Every direct child of the layout must be a LinkArea, or this cast throws
			// ClassCastException.
			LinkArea link = (LinkArea)layout.getChildAt(i);
			AlphaAnimation alpha = animation;
			for (int j = 0; j < link.getChildCount(); j ++)
			{
				View child = link.getChildAt(j);
				// Hidden or gone children are skipped, so this run starts no animation on them.
				if (child.getVisibility() != View.VISIBLE) continue;
				if (child instanceof RichProgressView) {
					((RichProgressView)child).playAnimation(alpha);
				} else if (child instanceof RichProgressHorizontalView) {
					((RichProgressHorizontalView)child).playAnimation(alpha);
				} else {
					child.startAnimation(alpha);
				}
			}
		}
	}
}
