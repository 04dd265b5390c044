/*
 * Thread factory that names each new thread with a fixed prefix and a per-factory number.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.app;

import app.util.CommonUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 利用しない。
 *
 */
class GreenDroidThreadFactory implements ThreadFactory {
    
    /**
     * Starts at 1, so the first thread is "GreenDroid thread #1".
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
        String name = CommonUtils.newBuilderOf("GreenDroid thread #").append(threadNumber.getAndIncrement()).toString();
        return new Thread(runnable, name);
    }
}
