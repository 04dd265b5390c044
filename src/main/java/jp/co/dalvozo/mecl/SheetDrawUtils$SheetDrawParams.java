package jp.co.dalvozo.mecl;

/**
 * Maps sheet coordinates to canvas pixels. A position becomes round(value × scalingFactor) +
 * offset, while sizes are scaled without the offset. width and height are the canvas size in
 * pixels.
 */
public class SheetDrawUtils$SheetDrawParams {
    public int width = 0;
    public int height = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public float scalingFactor = 1.0f;

    /**
     * With a scale of 1.5 and offsetX 10, x 7 becomes round(10.5) = 11 and then 21.
     */
    public int getDrawPositionX(int x) {
        return Math.round(x * scalingFactor) + offsetX;
    }

    public int getDrawPositionY(int y) {
        return Math.round(y * scalingFactor) + offsetY;
    }

    /**
     * Unlike the int overload, this result is not rounded.
     */
    public float getDrawSize(float size) {
        return size * scalingFactor;
    }

    public int getDrawSize(int size) {
        return Math.round(size * scalingFactor);
    }

    public void set(int width, int height, int offsetX, int offsetY,
            float scalingFactor) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scalingFactor = scalingFactor;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");

        builder.append(" width=").append(width);
        builder.append(", height=").append(height);
        builder.append(", offsetX=").append(offsetX);
        builder.append(", offsetY=").append(offsetY);
        builder.append(", scalingFactor=").append(scalingFactor);
        builder.append(" }");

        return builder.toString();
    }
}
