/*
 * Holds one set of speech parameters: rate, pitch, volume, end pause, user dictionary file,
 * speaker settings and a text pointer string.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class TtsParam {
    /**
     * These initial values equal the fallbacks TtsParamTable uses for unparsable columns, so a
     * missing column and a malformed one give the same result.
     */
    public float  speed = 1;
    public float  pitch = 1;
    public float  volume = 1;
    public int    endPause = 1000;
    public String userDicFileName = null;
    public int    speakerSetting = 1;
    public int    defaultSpeaker = 0;
    public String ttsTextPtr = null;

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(" speed=").append(speed)
                .append(", pitch=").append(pitch)
                .append(", volume=").append(volume)
                .append(", endPause=").append(endPause)
                .append(", userDicFileName=").append(userDicFileName)
                .append(", speakerSetting=").append(speakerSetting)
                .append(", defaultSpeaker=").append(defaultSpeaker)
                .append(", ttsTextPtr=").append(ttsTextPtr)
                .append(" }").toString();
    } // toString()

} // class TtsParam
