package jp.co.gartevex.ttt.luna;

/**
 * Wrapper to keep some instances
 *
 */
public class InstanceBridge {
    /** current view */
    public static LunaViewer viewerinst;
    /**
     * Process-wide static flag that starts false until set.
     */
    public static boolean firstCall_SearchActivity;

}
