/*
 * Reads the wall clock through one static method, with no instances.
 */
package app.time;

/**
 * 現在時刻の取得
 */
public class Clock {

    private Clock() {
    }

    /**
     * @return 現在時刻 (1970年1月1日からのミリ秒)
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
