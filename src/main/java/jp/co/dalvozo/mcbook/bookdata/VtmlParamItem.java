/*
 * Holds one row of speech settings: speed, pitch, volume, two pauses, a dictionary file name,
 * speaker choice and a text field. Each field has a default that stays in place when its column is
 * missing or not a number; VtmlParamSet fills it.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class VtmlParamItem {
    public int commaPause = 300;
    public int defaultSpeaker = 0;
    public int endPause = 800;
    public int pitch = 100;
    public int speakerSetting = 1;
    /**
     * Speed, pitch and volume use a percent scale, so 100 matches a TtsParam value of 1.0 after
     * VtmlParamSet multiplies by 100.
     */
    public int speed = 100;
    public String userDicFileName = null;
    public int volume = 100;
    public String vtmlTextPtr = null;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VtmlParamItem [speed=");
        sb.append(this.speed);
        sb.append(", pitch=");
        sb.append(this.pitch);
        sb.append(", volume=");
        sb.append(this.volume);
        sb.append(", endPause=");
        sb.append(this.endPause);
        sb.append(", commaPause=");
        sb.append(this.commaPause);
        sb.append(", userDicFileName=");
        sb.append(this.userDicFileName);
        sb.append(", speakerSetting=");
        sb.append(this.speakerSetting);
        sb.append(", defaultSpeaker=");
        sb.append(this.defaultSpeaker);
        sb.append(", vtmlTextPtr=");
        sb.append(this.vtmlTextPtr);
        sb.append("]");
        return sb.toString();
    }
}
