/*
 * Repeats updateFlipState every 50 ms by reposting owner.ticker while tickerPosted stays true.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

class AnimationTicker implements Runnable {
	final PageFlipView owner;
	
	AnimationTicker(PageFlipView container){
		owner = container;
	}

	@Override
	public void run() {
		if (owner.tickerPosted) {
			owner.updateFlipState();
			owner.postDelayed(owner.ticker, 50L);
		}
	}
}
