/*
 * Maps an original video file name to the name it is stored under.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class VideoEntry {
    public String mccFileName = null;
    public String originalFileName = null;

    @Override
    public String toString() {
        return new StringBuilder().append("[mccFileName").append("=").append(mccFileName)
                .append(", originalFileName").append("=").append(originalFileName)
                .append("]").toString();
    }

} // VideoEntry
