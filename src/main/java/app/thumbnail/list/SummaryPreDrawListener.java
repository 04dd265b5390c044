/*
 * One-shot hook that delays a summary view's load until its first draw. It unregisters itself and
 * checks that the position is still in range. If so, it binds the item, queues the load and starts
 * the owner's loader thread when none is alive. Returning true lets that draw go ahead.
 */
package app.thumbnail.list;

import android.view.ViewTreeObserver;

import jp.co.seldevex.dnpiv.view.PageSummaryView;

class SummaryPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final PageSummaryAdapter owner;

	final PageSummaryView view;

	final int position;

	SummaryPreDrawListener(PageSummaryAdapter owner, PageSummaryView view, int position) {
		this.owner = owner;
		this.view = view;
		this.position = position;
	}

	@Override
	public boolean onPreDraw() {
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		if (position < owner.getCount()) {
			view.setItem((PageItem) owner.getItem(position));
			owner.pageLoader.enqueue(view, (PageItem) owner.getItem(position));
			if (owner.loadThread == null || owner.loadThread.isAlive() == false) {
				owner.loadThread = new Thread(owner.pageLoader);
				owner.loadThread.start();
			}
		}
		return true;
	}

}
