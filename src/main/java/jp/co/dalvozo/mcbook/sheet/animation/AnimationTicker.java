package jp.co.dalvozo.mcbook.sheet.animation;

class AnimationTicker implements Runnable {
	final CurlPageContainer owner;
	
	AnimationTicker(CurlPageContainer container){
		owner = container;
	}

	@Override
	public void run() {
		// Reposts every 50 ms while running; clearing running ends the chain.
		if (owner.running) {
			owner.tick();
			owner.postDelayed(owner.tickRunnable, 50L);
		}
	}
}
