/*
 * Holds the application's settings in one lazily created instance and round-trips them through an
 * XML file under the library path. load reads the file, decrypts the Base64 identifier fields and
 * maps each stored code back to an enum value, falling back to a default when the text matches
 * nothing. save builds the XML in serialize, encrypting the same identifiers, and writes it out.
 * Both bracket their work with enter and release on a shared static TaskCounter. getInstance runs
 * clear on first creation, so every field holds its default, and the counter is reset, until load
 * or a setter changes them.
 */
package app.book.font;

import app.common.AppConstants;
import app.common.ContentPaths;
import app.common.DisplayState;
import app.common.LibraryTab;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.StorageType;
import app.common.SwitchState;
import app.common.ToggleState;
import app.common.ViewVisibility;
import app.common.Visibility;
import app.common.VisibilityOption;
import app.common.VisibilityState;
import app.common.FontGuideVisibility;

import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.db.util.StringUtils;
import app.db.util.TaskCounter;

import app.util.CommonUtils;

import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.Element;

/**
 * Application settings singleton, persisted as {@code setting.xml}.
 * Account and device identifiers are stored encrypted and Base64-encoded;
 * the other settings are stored as the codes of their enum values.
 */
public class Settings2 {
    /**
     * Shared by load and save; each of their early returns calls release before returning, so
     * every enter is paired with a release on the paths shown, and clear resets it.
     */
    private static TaskCounter lock = new TaskCounter();
    /**
     * Created only through getInstance, which is synchronized, so concurrent first calls cannot
     * build two instances.
     */
    private static Settings2 instance;

    /**
     * The next seven strings are encrypted and Base64-encoded in the file; version and
     * latestVersion are stored as plain text.
     */
    private String userId = "";
    private String appPassword = "";
    private String imei = "";
    private String imsi = "";
    private String macAddress = "";
    private String deviceId = "";
    private String idCheckConfirmDate = "";
    private String version = "";
    private String latestVersion = "";
    private RegistrationState registState = RegistrationState.UNREGISTERED;
    private DisplayState registGuide = DisplayState.VIEW;
    private FontGuideVisibility fontGuide = FontGuideVisibility.VIEW;
    private StorageLocation save = StorageLocation.SD;
    private ToggleState autoSync = ToggleState.ON;
    private SwitchState allDownload = SwitchState.OFF;
    private VisibilityState thumbnailDisplay = VisibilityState.VIEW;
    /**
     * Evaluated at construction time from AppConstants.defaultStorage, so it gives LIBRARY for
     * external storage and STORE otherwise.
     */
    private LibraryTab startScreen = defaultStartScreen();
    private String startScreenDetail = "";
    private String mainLibrary = "";
    private VisibilityOption toastStore = VisibilityOption.VIEW;
    private VisibilityOption toastLibrary = VisibilityOption.VIEW;
    private VisibilityOption toastDownloadList = VisibilityOption.VIEW;
    private VisibilityOption toastMyListSummary = VisibilityOption.VIEW;
    private ViewVisibility optIn = ViewVisibility.VIEW;
    private Visibility viewerGuideA = Visibility.VIEW;
    private Visibility viewerGuideB = Visibility.VIEW;



    /** Persist settings to the on-disk XML file. Returns 0 on success or an error code. */
    public int save() {
        // Entered before the path is resolved; both return paths below release it.
        lock.enter();

        String filePath = settingFilePath();
        // settingFilePath always ends in "/setting.xml", so the file always has a parent folder to
        // create.
        String folder = new File(filePath).getParentFile().getPath();

        // Serialising first means an encoding failure returns an error code before any folder is
        // created or the file is opened.
        String serialized = serialize();
        if (serialized == null) {
            lock.release();
            return 21037569;
        }

        // The write is attempted only when the folder exists or could be made; otherwise ok stays
        // false and the method falls through to the failure code.
        boolean ok = AppUtils.ensureDirectory(folder);
        if (ok) {
            FileOutputStream stream = null;
            BufferedWriter writer = null;
            try {
                // FileOutputStream replaces any existing contents of the file rather than
                // appending to them.
                stream = new FileOutputStream(filePath);
                writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
                // The text is written as UTF-8, matching the encoding load passes to readFileText.
                writer.write(serialized);
            } catch (IOException e) {
                ok = false;
            } finally {
                // Closing the BufferedWriter flushes its buffer, so a failure here also means the
                // data may not have reached the file and is reported as a failure.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                // The stream is closed separately in case the writer was never built; an error at
                // this point is ignored because any write or flush failure has already set ok.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        lock.release();
        return ok ? 0 : 21037570;
    }

    /** Pack every bean field into a single XML document, or null if one of the identifier fields could not be encoded. */
    private String serialize() {
        // The seven identifier fields are encrypted before escaping; blank values pass through
        // encryptValue unchanged, so an empty field is written as an empty element.
        String eUserId = StringUtils.escapeXml(encryptValue(userId));
        String eAppPassword = StringUtils.escapeXml(encryptValue(appPassword));
        String eImei = StringUtils.escapeXml(encryptValue(imei));
        String eImsi = StringUtils.escapeXml(encryptValue(imsi));
        String eMac = StringUtils.escapeXml(encryptValue(macAddress));
        String eDeviceId = StringUtils.escapeXml(encryptValue(deviceId));
        String eIdCheckDate = StringUtils.escapeXml(encryptValue(idCheckConfirmDate));
        String eVersion = StringUtils.escapeXml(version);
        String eLatestVersion = StringUtils.escapeXml(latestVersion);
        // Four settings here and optIn are stored by getValueText while the others use
        // getCodeString; load compares each tag against the same accessor, so the two must stay in
        // step.
        String eRegistState = StringUtils.escapeXml(registState.getValueText());
        String eRegistGuide = StringUtils.escapeXml(registGuide.getValueText());
        String eFontGuide = StringUtils.escapeXml(fontGuide.getValueText());
        String eSave = StringUtils.escapeXml(save.getValueText());
        String eAutoSync = StringUtils.escapeXml(autoSync.getCodeString());
        String eAllDownload = StringUtils.escapeXml(allDownload.getCodeString());
        String eThumbnail = StringUtils.escapeXml(thumbnailDisplay.getCodeString());
        String eStartScreen = StringUtils.escapeXml(startScreen.getCodeString());
        String eStartDetail = StringUtils.escapeXml(startScreenDetail);
        String eMainLib = StringUtils.escapeXml(mainLibrary);
        String eToastStore = StringUtils.escapeXml(toastStore.getCodeString());
        String eToastLib = StringUtils.escapeXml(toastLibrary.getCodeString());
        String eToastDl = StringUtils.escapeXml(toastDownloadList.getCodeString());
        String eToastMyList = StringUtils.escapeXml(toastMyListSummary.getCodeString());
        String eOptIn = StringUtils.escapeXml(optIn.getValueText());
        String eGuideA = StringUtils.escapeXml(viewerGuideA.getCodeString());
        String eGuideB = StringUtils.escapeXml(viewerGuideB.getCodeString());

        // Only these six escaped identifiers are checked; a null among them makes save return its
        // serialisation error code without touching the disk.
        if (eUserId == null || eAppPassword == null || eImei == null
                || eImsi == null || eMac == null || eDeviceId == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><setting>");
        sb.append("<userId>").append(eUserId).append("</userId>");
        sb.append("<appPassword>").append(eAppPassword).append("</appPassword>");
        // Each literal passed here closes one element and opens the next, so the arguments must
        // follow the tag order exactly or the document becomes malformed.
        sb.append("<imei>");               CommonUtils.appendFourStrings(sb, eImei,    "</imei><imsi>",                 eImsi,    "</imsi><macAddress>");
        CommonUtils.appendFourStrings(sb, eMac,     "</macAddress><deviceId>",       eDeviceId, "</deviceId><idCheckConfirmDate>");
        CommonUtils.appendFourStrings(sb, eIdCheckDate, "</idCheckConfirmDate><version>", eVersion, "</version><latestVersion>");
        CommonUtils.appendFourStrings(sb, eLatestVersion, "</latestVersion><registState>", eRegistState, "</registState><registGuide>");
        CommonUtils.appendFourStrings(sb, eRegistGuide, "</registGuide><fontGuide>",   eFontGuide, "</fontGuide><save>");
        CommonUtils.appendFourStrings(sb, eSave,     "</save><autoSync>",                 eAutoSync,    "</autoSync><allDownload>");
        CommonUtils.appendFourStrings(sb, eAllDownload, "</allDownload><thumbnailDisplay>", eThumbnail, "</thumbnailDisplay><startScreen>");
        CommonUtils.appendFourStrings(sb, eStartScreen, "</startScreen><startScreenDetail>", eStartDetail, "</startScreenDetail><mainLibrary>");
        CommonUtils.appendFourStrings(sb, eMainLib, "</mainLibrary><toastStore>", eToastStore,    "</toastStore><toastLibrary>");
        CommonUtils.appendFourStrings(sb, eToastLib, "</toastLibrary><toastDownloadList>", eToastDl,    "</toastDownloadList><toastMyListSummary>");
        CommonUtils.appendFourStrings(sb, eToastMyList, "</toastMyListSummary><optIn>", eOptIn, "</optIn><viewerGuideA>");
        // The last two elements are appended directly, and the final literal closes the setting
        // root.
        sb.append(eGuideA).append("</viewerGuideA><viewerGuideB>");
        sb.append(eGuideB).append("</viewerGuideB></setting>");
        return sb.toString();
    }

    /**
     * Clears the account and device identifiers and marks the registration as unregistered, but
     * keeps display, storage and start-screen settings, then persists the result and returns
     * save's code.
     */
    public int resetAndSave() {
        setUserId(null);
        setImei(null);
        setImsi(null);
        setMacAddress(null);
        // Assigned directly instead of through setDeviceId; both leave the field empty.
        deviceId = "";
        // setIdCheckConfirmDate stores null as "", so this field becomes "".
        setIdCheckConfirmDate(null);
        setAppPassword(null);
        registState = RegistrationState.UNREGISTERED;
        return save();
    }

    /**
     * Reports whether getDeviceKey will build a key from imei, imsi or macAddress rather than
     * return deviceId.
     */
    public boolean isDeviceIdEmpty() {
        return StringUtils.isBlank(deviceId);
    }

    /**
     * Restores the same defaults as the field declarations, including the storage-dependent start
     * screen, and resets the shared counter; it does not touch the file.
     */
    public void clear() {
        userId = "";
        appPassword = "";
        imei = "";
        imsi = "";
        macAddress = "";
        deviceId = "";
        idCheckConfirmDate = "";
        version = "";
        latestVersion = "";
        registState = RegistrationState.UNREGISTERED;
        registGuide = DisplayState.VIEW;
        fontGuide = FontGuideVisibility.VIEW;
        save = StorageLocation.SD;
        autoSync = ToggleState.ON;
        allDownload = SwitchState.OFF;
        thumbnailDisplay = VisibilityState.VIEW;
        startScreen = defaultStartScreen();
        startScreenDetail = "";
        mainLibrary = "";
        toastStore = VisibilityOption.VIEW;
        toastLibrary = VisibilityOption.VIEW;
        toastDownloadList = VisibilityOption.VIEW;
        toastMyListSummary = VisibilityOption.VIEW;
        optIn = ViewVisibility.VIEW;
        viewerGuideA = Visibility.VIEW;
        viewerGuideB = Visibility.VIEW;
        lock.reset();
    }

    /**
     * Private so the only instance is the one made by getInstance.
     */
    private Settings2() {
    }

    /**
     * For example, with defaultStorage set to EXTERNAL this returns LIBRARY; with any other
     * storage type it returns STORE.
     */
    public static LibraryTab defaultStartScreen() {
        if (AppConstants.defaultStorage == StorageType.EXTERNAL) {
            return LibraryTab.LIBRARY;
        }
        return LibraryTab.STORE;
    }

    public static String settingFilePath() {
        return ContentPaths.getLibraryPath() + "/setting.xml";
    }

    /**
     * The first call also runs clear, so a fresh instance holds defaults until load is called.
     */
    public static synchronized Settings2 getInstance() {
        if (instance == null) {
            instance = new Settings2();
            instance.clear();
        }
        return instance;
    }

    public static boolean settingFileExists() {
        return AppUtils.fileExists(settingFilePath());
    }

    /** Read every recognised tag of the XML document into the bean. Returns 0 on success or an error code. */
    public int load() {
        // Each early return below releases the counter first, so enter and release stay paired on
        // every return path.
        lock.enter();
        String xml = AppUtils.readFileText(settingFilePath(), "UTF-8");
        if (xml == null) {
            lock.release();
            return 21037313;
        }
        Element root = AppUtils.parseElement(xml);
        if (root == null) {
            lock.release();
            return 21037314;
        }
        // A missing tag reads as an empty string, which decryptValue passes back as it is; a value
        // whose Base64 decode throws KeyDecodeException comes back as null.
        userId = decryptValue(readElementText(root, "userId"));
        appPassword = decryptValue(readElementText(root, "appPassword"));
        imei = decryptValue(readElementText(root, "imei"));
        imsi = decryptValue(readElementText(root, "imsi"));
        macAddress = decryptValue(readElementText(root, "macAddress"));
        deviceId = decryptValue(readElementText(root, "deviceId"));
        idCheckConfirmDate = decryptValue(readElementText(root, "idCheckConfirmDate"));
        version = readElementText(root, "version");
        latestVersion = readElementText(root, "latestVersion");

        String raw;
        raw = readElementText(root, "registState");
        // Only text equal, ignoring case, to the UNREGISTERED value text gives UNREGISTERED; any
        // other value makes the account count as REGISTERED.
        registState = StringUtils.equalsIgnoreCaseNonBlank(raw, RegistrationState.UNREGISTERED.getValueText())
            ? RegistrationState.UNREGISTERED : RegistrationState.REGISTERED;

        raw = readElementText(root, "registGuide");
        registGuide = StringUtils.equalsIgnoreCaseNonBlank(raw, DisplayState.HIDE.getValueText())
            ? DisplayState.HIDE : DisplayState.VIEW;

        raw = readElementText(root, "fontGuide");
        // Three values are recognised here, and anything else loads as HIDE, whereas clear and the
        // field declaration default to VIEW.
        if (StringUtils.equalsIgnoreCaseNonBlank(raw, FontGuideVisibility.HIDE.getValueText())) {
            fontGuide = FontGuideVisibility.HIDE;
        } else if (StringUtils.equalsIgnoreCaseNonBlank(raw, FontGuideVisibility.VIEW.getValueText())) {
            fontGuide = FontGuideVisibility.VIEW;
        } else if (StringUtils.equalsIgnoreCaseNonBlank(raw, FontGuideVisibility.UNHIDE.getValueText())) {
            fontGuide = FontGuideVisibility.UNHIDE;
        } else {
            fontGuide = FontGuideVisibility.HIDE;
        }

        raw = readElementText(root, "save");
        // Only the MAIN value text selects MAIN; any other value loads as SD.
        save = StringUtils.equalsIgnoreCaseNonBlank(raw, StorageLocation.MAIN.getValueText())
            ? StorageLocation.MAIN : StorageLocation.SD;

        raw = readElementText(root, "autoSync");
        // autoSync is ON unless the stored code matches OFF, while allDownload below is OFF only
        // on an OFF match and otherwise ON.
        autoSync = StringUtils.equalsIgnoreCaseNonBlank(raw, ToggleState.OFF.getCodeString())
            ? ToggleState.OFF : ToggleState.ON;

        raw = readElementText(root, "allDownload");
        allDownload = StringUtils.equalsIgnoreCaseNonBlank(raw, SwitchState.OFF.getCodeString())
            ? SwitchState.OFF : SwitchState.ON;

        raw = readElementText(root, "thumbnailDisplay");
        thumbnailDisplay = StringUtils.equalsIgnoreCaseNonBlank(raw, VisibilityState.HIDE.getCodeString())
            ? VisibilityState.HIDE : VisibilityState.VIEW;

        raw = readElementText(root, "startScreen");
        // Starts from the storage-dependent default, so text that matches no tab keeps LIBRARY or
        // STORE as defaultStartScreen chooses.
        LibraryTab screen = defaultStartScreen();
        if (StringUtils.equalsIgnoreCaseNonBlank(raw, LibraryTab.STORE.getCodeString())) {
            // A stored STORE tab is kept only when defaultStorage is STORE; for example, with
            // EXTERNAL storage a saved STORE loads as LIBRARY, the default.
            if (AppConstants.defaultStorage == StorageType.STORE) {
                screen = LibraryTab.STORE;
            }
        } else if (StringUtils.equalsIgnoreCaseNonBlank(raw, LibraryTab.LIBRARY.getCodeString())) {
            screen = LibraryTab.LIBRARY;
        } else if (StringUtils.equalsIgnoreCaseNonBlank(raw, LibraryTab.DOWNLOADLIST.getCodeString())) {
            screen = LibraryTab.DOWNLOADLIST;
        } else if (StringUtils.equalsIgnoreCaseNonBlank(raw, LibraryTab.MYLIST.getCodeString())) {
            screen = LibraryTab.MYLIST;
        }
        startScreen = screen;
        startScreenDetail = readElementText(root, "startScreenDetail");
        mainLibrary = readElementText(root, "mainLibrary");
        // Each toast flag becomes HIDE only on an exact HIDE code match, ignoring case, and
        // otherwise VIEW.
        toastStore = parseToastSetting(readElementText(root, "toastStore"));
        toastLibrary = parseToastSetting(readElementText(root, "toastLibrary"));
        toastDownloadList = parseToastSetting(readElementText(root, "toastDownloadList"));
        toastMyListSummary = parseToastSetting(readElementText(root, "toastMyListSummary"));

        raw = readElementText(root, "optIn");
        // Reset to VIEW first so that only a matching HIDE value hides the opt-in.
        optIn = ViewVisibility.VIEW;
        if (StringUtils.equalsIgnoreCaseNonBlank(raw, ViewVisibility.HIDE.getValueText())) {
            optIn = ViewVisibility.HIDE;
        }
        viewerGuideA = parseViewerGuide(readElementText(root, "viewerGuideA"));
        viewerGuideB = parseViewerGuide(readElementText(root, "viewerGuideB"));
        // Reached only after every tag has been read, so the counter stays entered for the whole
        // parse.
        lock.release();
        return 0;
    }

    /**
     * A tag missing from the document yields an empty string instead of null.
     */
    private static String readElementText(Element parent, String tag) {
        String text = AppUtils.textOfFirstElement(parent, tag);
        return text == null ? "" : text;
    }

    /**
     * Blank input is returned unchanged, so empty fields survive a save and load round trip; a
     * KeyDecodeException from the Base64 decode leaves the result null.
     */
    private static String decryptValue(String base64Ciphertext) {
        if (StringUtils.isBlank(base64Ciphertext)) return base64Ciphertext;
        String plain = null;
        try {
            byte[] cipher = Base64Util.decode(base64Ciphertext);
            // The decoded byte count is passed as the ciphertext length, and the same
            // CipherKey.KEY2 is used as in encryptValue, so any change to the key must be made in
            // both.
            plain = CipherUtils.decryptToString(cipher, cipher.length, CipherKey.KEY2);
        } catch (KeyDecodeException ignored) {
        }
        return plain;
    }

    /**
     * Blank input is returned unchanged; other text is encrypted with CipherKey.KEY2 and the bytes
     * are Base64-encoded for storage as element text.
     */
    private static String encryptValue(String plaintext) {
        if (StringUtils.isBlank(plaintext)) return plaintext;
        byte[] cipher = CipherUtils.encryptString(plaintext, CipherKey.KEY2);
        return Base64Util.encode(cipher, cipher.length);
    }

    /**
     * Any value other than the HIDE code, ignoring case, gives VIEW.
     */
    private static Visibility parseViewerGuide(String raw) {
        if (StringUtils.equalsIgnoreCaseNonBlank(raw, Visibility.HIDE.getCodeString())) {
            return Visibility.HIDE;
        }
        return Visibility.VIEW;
    }

    /**
     * Any value other than the HIDE code, ignoring case, gives VIEW.
     */
    private static VisibilityOption parseToastSetting(String raw) {
        if (StringUtils.equalsIgnoreCaseNonBlank(raw, VisibilityOption.HIDE.getCodeString())) {
            return VisibilityOption.HIDE;
        }
        return VisibilityOption.VIEW;
    }

    public void setAllDownload(SwitchState value) {
        allDownload = value;
    }

    /**
     * String setters store null as an empty string, so those fields stay non-null after a setter
     * call; the enum setters assign whatever they receive.
     */
    public void setAppPassword(String value) {
        appPassword = value == null ? "" : value;
    }

    public void setAutoSync(ToggleState value) {
        autoSync = value;
    }

    public void setDeviceId(String value) {
        deviceId = value == null ? "" : value;
    }

    public void setFontGuide(FontGuideVisibility value) {
        fontGuide = value;
    }

    public void setIdCheckConfirmDate(String value) {
        idCheckConfirmDate = value == null ? "" : value;
    }

    public void setImei(String value) {
        imei = value == null ? "" : value;
    }

    public void setImsi(String value) {
        imsi = value == null ? "" : value;
    }

    public void setLatestVersion(String value) {
        latestVersion = value == null ? "" : value;
    }

    public void setMacAddress(String value) {
        macAddress = value == null ? "" : value;
    }

    public void setMainLibrary(String value) {
        mainLibrary = value == null ? "" : value;
    }

    public void setOptIn(ViewVisibility value) {
        optIn = value;
    }

    public void setRegistGuide(DisplayState value) {
        registGuide = value;
    }

    public void setRegistState(RegistrationState value) {
        registState = value;
    }

    public void setSave(StorageLocation value) {
        save = value;
    }

    public void setStartScreen(LibraryTab value) {
        startScreen = value;
    }

    public void setStartScreenDetail(String value) {
        startScreenDetail = value == null ? "" : value;
    }

    public void setThumbnailDisplay(VisibilityState value) {
        thumbnailDisplay = value;
    }

    public void setToastDownloadList(VisibilityOption value) {
        toastDownloadList = value;
    }

    public void setToastLibrary(VisibilityOption value) {
        toastLibrary = value;
    }

    public void setToastMyListSummary(VisibilityOption value) {
        toastMyListSummary = value;
    }

    public void setToastStore(VisibilityOption value) {
        toastStore = value;
    }

    public void setUserId(String value) {
        userId = value == null ? "" : value;
    }

    public void setVersion(String value) {
        version = value == null ? "" : value;
    }

    public void setViewerGuideA(Visibility value) {
        viewerGuideA = value;
    }

    public void setViewerGuideB(Visibility value) {
        viewerGuideB = value;
    }

    public SwitchState getAllDownload() {
        return allDownload;
    }

    public String getAppPassword() {
        return appPassword;
    }

    public ToggleState getAutoSync() {
        return autoSync;
    }

    /**
     * When deviceId is blank the key is built from the other identifiers: with imei "123" and imsi
     * "45" it is "12345" followed by twelve zeros, and with a blank imei it is the zero run
     * followed by macAddress.
     */
    public String getDeviceKey() {
        if (StringUtils.isBlank(deviceId)) {
            StringBuilder sb;
            if (StringUtils.isBlank(imei)) {
                sb = CommonUtils.newBuilderOf("000000000000000000000000000000");
                sb.append(macAddress);
            } else {
                sb = new StringBuilder();
                sb.append(imei);
                sb.append(imsi);
                sb.append("000000000000");
            }
            return sb.toString();
        }
        return deviceId;
    }

    public FontGuideVisibility getFontGuide() {
        return fontGuide;
    }

    /**
     * Falls back to macAddress only when imei is blank, the same condition getDeviceKey uses to
     * choose between them.
     */
    public String getImeiOrMacAddress() {
        if (!StringUtils.isBlank(imei)) return imei;
        return macAddress;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMainLibrary() {
        return mainLibrary;
    }

    public ViewVisibility getOptIn() {
        return optIn;
    }

    public DisplayState getRegistGuide() {
        return registGuide;
    }

    public RegistrationState getRegistState() {
        return registState;
    }

    public StorageLocation getSave() {
        return save;
    }

    public LibraryTab getStartScreen() {
        return startScreen;
    }

    public String getStartScreenDetail() {
        return startScreenDetail;
    }

    public VisibilityState getThumbnailDisplay() {
        return thumbnailDisplay;
    }

    public VisibilityOption getToastDownloadList() {
        return toastDownloadList;
    }

    public VisibilityOption getToastLibrary() {
        return toastLibrary;
    }

    public VisibilityOption getToastMyListSummary() {
        return toastMyListSummary;
    }

    public VisibilityOption getToastStore() {
        return toastStore;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public Visibility getViewerGuideA() {
        return viewerGuideA;
    }

    public Visibility getViewerGuideB() {
        return viewerGuideB;
    }
}
