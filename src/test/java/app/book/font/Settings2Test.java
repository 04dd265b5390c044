/*
 * Drives the Settings2 singleton through save, clear and load against the settings file, and
 * checks that identifiers never show in plain text in that file. Before each test the application
 * context is handed to AppStrings, ContentPaths and DeviceInfo ahead of taking the singleton.
 * clear() then wipes values left by an earlier test, and the cipher lock is released for the
 * encrypt and decrypt calls that follow. The last test reads setting.conf through
 * ActivationSettings, a plist whose values are encrypted and then Base64-encoded.
 */
package app.book.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.LibraryTab;
import app.common.RegistrationState;
import app.common.SwitchState;
import app.common.ToggleState;
import app.common.StorageLocation;
import app.common.VisibilityOption;
import app.db.util.Base64Util;
import app.db.util.AppUtils;
import java.io.File;
import app.settings.ActivationSettings;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app settings file (setting.xml) kept by Settings2, its identifiers encrypted through libmbj. */
@RunWith(RobolectricTestRunner.class)
public class Settings2Test {
    /**
     * One shared singleton; the clear() in startApp keeps one test's values out of the next.
     */
    private Settings2 settings;

    @Before
    public void startApp() {
        // What AppActions.initializeApp does when the app starts.
        Application app = RuntimeEnvironment.getApplication();
        AppStrings.setContext(app);
        ContentPaths.setContext(app);
        DeviceInfo.getInstance().init(app);
        settings = Settings2.getInstance();
        settings.clear();
        CipherUtils.releaseLock();
    }

    @Test
    public void settingsAreSavedEncryptedLoadedAndReset() {
        // The value given to setDeviceId is read back below through getDeviceKey.
        settings.setUserId("user-1");
        settings.setDeviceId("device-key-1");
        settings.setRegistState(RegistrationState.REGISTERED);
        settings.setAutoSync(ToggleState.OFF);
        settings.setStartScreen(LibraryTab.MYLIST);
        settings.setToastStore(VisibilityOption.HIDE);
        assertEquals(0, settings.save());
        // Reading the raw file shows the identifiers were encrypted when written, not only held in
        // memory.
        String file = AppUtils.readFileText(Settings2.settingFilePath(), "UTF-8");
        assertFalse("identifiers are not stored in plain text", file.contains("user-1") || file.contains("device-key-1"));

        // Emptying memory first means the values asserted next can only have come from the file.
        settings.clear();
        assertEquals(0, settings.load());
        assertEquals("user-1", settings.getUserId());
        assertEquals("device-key-1", settings.getDeviceKey());
        assertEquals(RegistrationState.REGISTERED, settings.getRegistState());
        assertEquals(ToggleState.OFF, settings.getAutoSync());
        assertEquals(LibraryTab.MYLIST, settings.getStartScreen());
        assertEquals(VisibilityOption.HIDE, settings.getToastStore());

        // Reset clears the account and device, keeps the preferences, and writes the file.
        assertEquals(0, settings.resetAndSave());
        // Cleared again so the state asserted next is what resetAndSave wrote, not what is still
        // in memory.
        settings.clear();
        assertEquals(0, settings.load());
        assertEquals("", settings.getUserId());
        assertTrue(settings.isDeviceIdEmpty());
        assertEquals(RegistrationState.UNREGISTERED, settings.getRegistState());
        // Auto-sync stays OFF, showing that preferences survive the reset while the account and
        // device do not.
        assertEquals(ToggleState.OFF, settings.getAutoSync());
    }

    @Test
    public void loadRulesAndErrors() {
        // With no file, load fails and the user id set just before is still there, so a failed
        // load leaves memory as it was.
        new File(Settings2.settingFilePath()).delete();
        settings.setUserId("kept");
        assertEquals("no file", 21037313, settings.load());
        assertEquals("kept", settings.getUserId());

        // Non-XML content returns a code one above the no-file code (21037314 against 21037313).
        AppUtils.writeTextFile(Settings2.settingFilePath(), "not xml", "UTF-8");
        assertEquals("not XML", 21037314, settings.load());

        // A value that does not decrypt reads as null; missing tags take the load defaults, which
        // differ from clear()'s for the registration state and the all-download switch.
        AppUtils.writeTextFile(Settings2.settingFilePath(),
                "<setting><userId>bm90IGVuY3J5cHRlZA==</userId><startScreen>1</startScreen></setting>", "UTF-8");
        // Load still returns 0 even though the stored userId does not decrypt.
        assertEquals(0, settings.load());
        assertNull(settings.getUserId());
        assertEquals(RegistrationState.REGISTERED, settings.getRegistState());
        assertEquals(SwitchState.ON, settings.getAllDownload());
        // The tag text 1 maps to LibraryTab.LIBRARY.
        assertEquals(LibraryTab.LIBRARY, settings.getStartScreen());
    }

    /**
     * Produces a value in the form setting.conf holds: encrypted with KEY2, then Base64-encoded
     * over the whole byte array.
     */
    private static String encrypted(String value) {
        byte[] data = CipherUtils.encryptString(value, CipherKey.KEY2);
        return Base64Util.encode(data, data.length);
    }

    @Test
    public void activationValuesAreReadFromSettingConf() {
        // setting.conf sits under the library path, apart from the setting.xml file used above.
        String conf = ContentPaths.getLibraryPath() + "/setting.conf";
        ActivationSettings activation = new ActivationSettings();
        new File(conf).delete();
        // Codes from ActivationSettings are written in hex: 0x1ba0101 for a missing file, and
        // 0x1ba0102 for a malformed one further down.
        assertEquals("no file", 0x1ba0101, activation.loadSettings());

        // Two 15-digit parts followed by twelve zeros, 42 characters; the first thirty characters
        // are not all zeros, so this id takes the IMEI form.
        String deviceId = "356938035643809" + "440101234567890" + "000000000000";
        AppUtils.writeTextFile(conf, "<plist><dict>"
                + "<key>ActivationUserId</key><string>" + encrypted("user-1") + "</string>"
                + "<key>ActivationDeviceId</key><string>" + encrypted(deviceId) + "</string>"
                + "<key>ActivationAppPassword</key><string>not base64 !</string>"
                + "<key>ActivationIsActivated</key><string>1</string>"
                + "<key>saveFlg</key><string>1</string></dict></plist>", "UTF-8");
        assertEquals(0, activation.loadSettings());
        assertEquals("user-1", activation.getUserId());
        assertEquals("", activation.getAppPassword());
        assertEquals(RegistrationState.REGISTERED, activation.getActivationStatus());
        assertEquals(StorageLocation.MAIN, activation.getSaveFlag());
        // An IMEI-based device id splits into IMEI, IMSI and the zero tail; a MAC-based one
        // (thirty zeros first) gives only the MAC.
        assertEquals("356938035643809", activation.getDeviceIdPrefix());
        assertEquals("440101234567890", activation.getDeviceIdMiddle());
        // The twelve-zero tail gives an empty suffix.
        assertEquals("", activation.getDeviceIdSuffix());

        // The dict closing tag has no matching opening tag, so the plist is malformed.
        AppUtils.writeTextFile(conf, "<plist><key>ActivationUserId</key></dict>", "UTF-8");
        assertEquals("malformed", 0x1ba0102, activation.loadSettings());
    }
}
