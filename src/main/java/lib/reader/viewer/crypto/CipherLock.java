package lib.reader.viewer.crypto;

import java.util.concurrent.Semaphore;

/**
 * Serialises the native cipher calls of CipherUtils: one holder at a time; reset frees a lock
 * left held.
 */
public class CipherLock {

    private final Semaphore semaphore = new Semaphore(1);

    public void acquire() {
        semaphore.acquireUninterruptibly();
    }

    public void release() {
        if (semaphore.availablePermits() == 0) {
            semaphore.release();
        }
    }

    public void reset() {
        release();
    }
}
