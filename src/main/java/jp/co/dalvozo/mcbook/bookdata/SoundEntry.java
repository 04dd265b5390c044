/*
 * Holds one sound row: a sync file, a sound file and the text range they cover.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class SoundEntry {
    /**
     * There are no initializers, so fields left unset by a short row stay null or 0.
     */
    public String syncFileName;
    public String soundFileName;
    public int    startTextPointer;
    public int    endTextPointer;

    @Override
    public String toString() {
        return new StringBuilder().append("{ syncFileName=").append(syncFileName)
                .append(", soundFileName=").append(soundFileName)
                .append(", startTextPointer=").append(startTextPointer)
                .append(", endTextPointer=").append(endTextPointer)
                .append(" }").toString();
    } // toString()


} // class SoundEntry
