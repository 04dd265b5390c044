package jp.co.dalvozo.mecl;

/**
 * Process-wide holder for one raster array reused between draws. Callers synchronize on the
 * instance while filling and drawing it.
 */
public class SheetDrawUtils$SharedBuffer {
    private static SheetDrawUtils$SharedBuffer instance = null;

    private int[] rasterizeBuffer = null;

    public static SheetDrawUtils$SharedBuffer getInstance() {
        if (instance == null) {
            instance = new SheetDrawUtils$SharedBuffer();
        }

        return instance;
    }

    /**
     * The buffer only grows, so the returned array may be longer than size.
     */
    public int[] getRasterizeBuffer(int size) {
        if (rasterizeBuffer == null || rasterizeBuffer.length < size) {
            rasterizeBuffer = null;
            rasterizeBuffer = new int[size];
        }

        return rasterizeBuffer;
    }
}
