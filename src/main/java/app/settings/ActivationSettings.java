/*
 * Loads activation and display settings from setting.conf under the library path. loadSettings
 * pull-parses the file as XML, pairs each key element's text with the following string element's
 * text and passes both to applyEntry. applyEntry decrypts the three credential values and maps
 * flag values to enum states. Keys absent from the file keep the constructor defaults, which reset
 * also restores, and the device id getters split the id by offsets counted from its end.
 */
package app.settings;

import app.common.ContentPaths;
import app.common.DisplayState;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.VisibilityState;
import app.common.FontGuideVisibility;
import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.db.util.StringUtils;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActivationSettings {

    /**
     * userId, appPassword and deviceId hold decrypted text, or "" when decryption gives null;
     * lastUpdateVersion holds the value as read.
     */
    private String userId = "";
    private String appPassword = "";
    private String deviceId = "";
    private String lastUpdateVersion = "";
    private RegistrationState activationStatus;
    private DisplayState terminalRegistrationDisplay;
    private FontGuideVisibility fondConfirmDisplay;
    private StorageLocation saveFlag;
    private VisibilityState listMode;

    // Returns 0 on success, an error code otherwise
    public int loadSettings() {

        String s = AppUtils.readFileText(ContentPaths.getLibraryPath() + "/setting.conf", "UTF-8");
        if(null == s) {
            // Returned when readFileText gives null for the settings file.
            return 0x1ba0101;
        }

        // Starts as an error code and becomes 0 only after the whole document is parsed, so an
        // IOException returns this value.
        int res = 0x1ba0201;
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(s));
            int eventType = xpp.getEventType();

            String keyValue = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // nextText leaves the parser on the element's end tag and next() then steps past
                // it, so each key or string element is handled once, from its start tag.
                if(eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    String tag = xpp.getName();
                    if(tag.equalsIgnoreCase("key")) {
                        // The latest key is kept until the next key element, so each string value
                        // is applied under the key read before it.
                        keyValue = xpp.nextText();
                    } else if(tag.equalsIgnoreCase("string")) {
                        applyEntry(keyValue, xpp.nextText());
                    }
                }
                eventType = xpp.next();
            }


            res = 0;

        } catch (XmlPullParserException e) {
            // Malformed XML gives this code; entries applied before the error stay set.
            res = 0x1ba0102;
        } catch (IOException e) {
        }

        return res;
    }


    // Decodes the Base64 value and decrypts it; null when decoding fails
    private static String decrypt(String value) {
        // Null or whitespace-only values are returned as they are; applyEntry stores "" for null
        // and keeps blank text.
        if(StringUtils.isBlank(value)) {
            return value;
        }
        String response = null;
        try {
            byte[] buffer = Base64Util.decode(value);
            // The whole decoded buffer is decrypted with CipherKey.KEY2, and only
            // KeyDecodeException is caught here.
            response = CipherUtils.decryptToString(buffer, buffer.length, CipherKey.KEY2);
        } catch (KeyDecodeException e) {}
        return response;
    }


    private void applyEntry(String key, String value) {
        // Keys match ignoring case, and unknown keys are ignored. For the two-state flags a blank
        // value never matches, so it falls to the second state; a blank ActivationIsActivated
        // gives UNREGISTERED.
        if (true == key.equalsIgnoreCase("ActivationUserId")) {
            String decoded = decrypt(value);
            userId = decoded != null ? decoded : "";
        } else if (true == key.equalsIgnoreCase("ActivationAppPassword")) {
            String decoded = decrypt(value);
            appPassword = decoded != null ? decoded : "";
        } else if (true == key.equalsIgnoreCase("ActivationDeviceId")) {
            String decoded = decrypt(value);
            deviceId = decoded != null ? decoded : "";
        } else if (true == key.equalsIgnoreCase("LastUpdateVersion")) {
            lastUpdateVersion = value;
        } else if (true == key.equalsIgnoreCase("ActivationIsActivated")) {
            activationStatus = StringUtils.equalsIgnoreCaseNonBlank(value, RegistrationState.REGISTERED.getValueText())
                    ? RegistrationState.REGISTERED : RegistrationState.UNREGISTERED;
        } else if (true == key.equalsIgnoreCase("displayTerminalRegistration")) {
            terminalRegistrationDisplay = StringUtils.equalsIgnoreCaseNonBlank(value, DisplayState.HIDE.getValueText())
                    ? DisplayState.HIDE : DisplayState.VIEW;
        } else if (true == key.equalsIgnoreCase("displayFondConfirmDownLoad")) {
            // Three outcomes: the HIDE text, the VIEW text, and any other value, blank included,
            // which gives UNHIDE.
            if (StringUtils.equalsIgnoreCaseNonBlank(value, FontGuideVisibility.HIDE.getValueText())) {
                fondConfirmDisplay = FontGuideVisibility.HIDE;
            } else if (StringUtils.equalsIgnoreCaseNonBlank(value, FontGuideVisibility.VIEW.getValueText())) {
                fondConfirmDisplay = FontGuideVisibility.VIEW;
            } else {
                fondConfirmDisplay = FontGuideVisibility.UNHIDE;
            }
        } else if (true == key.equalsIgnoreCase("saveFlg")) {
            saveFlag = StringUtils.equalsIgnoreCaseNonBlank(value, StorageLocation.MAIN.getValueText())
                    ? StorageLocation.MAIN : StorageLocation.SD;
        } else if (true == key.equalsIgnoreCase("ListMode")) {
            // Only the text "0" means VIEW; any other value, blank included, gives HIDE.
            listMode = StringUtils.equalsIgnoreCaseNonBlank(value, "0")
                    ? VisibilityState.VIEW : VisibilityState.HIDE;
        }
    }


    /**
     * Returns whatever AppUtils.deleteFileIfExists reports for the same path that loadSettings
     * reads.
     */
    public static boolean hasSettingsFile() {
        String path = ContentPaths.getLibraryPath() + "/setting.conf";
        return AppUtils.deleteFileIfExists(path);
    }

    public String getAppPassword() {
        return appPassword;
    }

    public FontGuideVisibility getFondConfirmDisplay() {
        return fondConfirmDisplay;
    }

    /**
     * For a 40-character id the prefix is its first 13 characters, everything before the last 27.
     * Ids that are blank, shorter than 27, or 30 zeros followed by more text give "".
     */
    public String getDeviceIdPrefix() {
        if(StringUtils.isBlank(deviceId)) {
            return "";
        } else if(deviceId.matches("000000000000000000000000000000.+")) {
            return"";
        } else if(deviceId.length() < 27) {
            return"";
        }

        StringBuffer buf = new StringBuffer(deviceId);
        buf.delete(buf.length()-27, buf.length());

        return buf.toString();
    }

    public String getDeviceIdMiddle() {

        if(StringUtils.isBlank(deviceId)) {
            return "";
        } else if(deviceId.matches("000000000000000000000000000000.+")) {
            return"";

        } else if(deviceId.length() < 27) {
            return "";
        }

        // The 15 characters that end 12 before the end; for a 40-character id, indexes 13 through
        // 27.
        return deviceId.substring(deviceId.length() - 27, deviceId.length() - 12);
    }

    public String getDeviceIdSuffix() {
        if(StringUtils.isBlank(deviceId)) {
            return "";

        } else if(!deviceId.matches("000000000000000000000000000000.+")) {
            return "";

        } else if(deviceId.length() < 12) {
            return "";
        }

        return deviceId.substring(deviceId.length() - 12, deviceId.length());
    }

    public DisplayState getTerminalRegistrationDisplay() {
        return terminalRegistrationDisplay;
    }

    public RegistrationState getActivationStatus() {
        return activationStatus;
    }

    public StorageLocation getSaveFlag() {
        return saveFlag;
    }

    public VisibilityState getListMode() {
        return listMode;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getLastUpdateVersion() {
        return lastUpdateVersion;
    }


    /**
     * These defaults apply to any key missing from setting.conf; reset sets the same values and
     * also clears the four strings.
     */
    public ActivationSettings () {

        activationStatus      = RegistrationState.UNREGISTERED;
        terminalRegistrationDisplay = DisplayState.VIEW;
        fondConfirmDisplay    = FontGuideVisibility.VIEW;
        saveFlag              = StorageLocation.SD;
        listMode              = VisibilityState.VIEW;
    }


    public void reset() {

        userId = "";
        appPassword = "";
        deviceId = "";
        lastUpdateVersion = "";

        activationStatus      = RegistrationState.UNREGISTERED;
        terminalRegistrationDisplay = DisplayState.VIEW;
        fondConfirmDisplay    = FontGuideVisibility.VIEW;
        saveFlag              = StorageLocation.SD;
        listMode              = VisibilityState.VIEW;
    }
}
