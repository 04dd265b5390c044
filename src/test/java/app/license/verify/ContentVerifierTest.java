/*
 * Registers a user and this device's key in Settings2 and writes a 300-byte book file on the SD
 * card. For each case the book helper writes an index with BookXmlWriter, accepts it through
 * BookIndexParser, and opens a ContentVerifier on it. Each check returns 0 when it passes and its
 * own code when it fails, so varying one index field at a time gives one expected code per case.
 * The last case changes the stored device key and shows checkKeyFormat resetting the settings.
 */
package app.license.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.book.font.model.Author;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.settings.BookXmlWriter;
import java.util.Arrays;
import jp.co.seldevex.cipher.CipherUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A book already on the SD card is checked before it opens (key format, device, hash, expiry),
 * the way VerifyTask runs the verifier for a purchased book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentVerifierTest {
    private static final StorageLocation SD = StorageLocation.SD;
    private Settings2 settings;
    /**
     * The encrypted Android id; it is stored as the device id and written into the indexes that
     * are meant to pass.
     */
    private String deviceKey;
    /**
     * Path of the book file whose hash each index records.
     */
    private String content;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the device key the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppStrings.setContext(app);
        ContentPaths.setContext(app);
        DeviceInfo.getInstance().init(app);
        CipherUtils.releaseLock();
        settings = Settings2.getInstance();
        settings.clear();
        // Registration stored the user and this device's key.
        deviceKey = DeviceInfo.getInstance().getEncryptedAndroidId();
        settings.setUserId("user-1");
        settings.setDeviceId(deviceKey);
        content = ContentPaths.getBookShelfFilePath(SD, "user-1", "B1") + "/book.dat";
        // Three hundred bytes of 7; a later case overwrites them with 300 zero bytes, changing the
        // content but not its size.
        byte[] data = new byte[300];
        Arrays.fill(data, (byte) 7);
        AppUtils.writeBytes(content, data);
    }

    /** Writes the book's index as the download does and opens a verifier on it. */
    private ContentVerifier book(String userId, String deviceId, String expired, String limitDate) {
        ContentVerifier verifier = ContentVerifier.create();
        BookXmlWriter writer = new BookXmlWriter();
        writer.setBookId("B1");
        writer.setSeriesId("S1");
        Author author = new Author();
        author.setAuthorId("A1");
        writer.addAuthor(author);
        writer.setUserId(userId);
        writer.setDeviceId(deviceId);
        writer.setFormat("BOOK");
        writer.setDeviceType("android");
        writer.setCategory("BOOK");
        writer.setBrowseLimitDate(limitDate);
        writer.setIsBrowseExpired(expired);
        writer.setHashFilePath(AppUtils.toRelativePath(SD, content));
        // The stored hash is what decryptFile returns for the file under the verifier's own
        // content id, so the hash checks compare against the bytes written in startApp.
        writer.setContentHash(verifier.decryptFile(content, verifier.getContentId()));
        // The index must be accepted here before initWithKey can read it.
        assertEquals(0, new BookIndexParser(SD, "user-1", "B1").verifyIndex(writer.toXml()));
        assertEquals(0, verifier.initWithKey(SD, "user-1", "B1"));
        return verifier;
    }

    @Test
    public void licensedBookPassesEveryCheck() {
        ContentVerifier verifier = book("user-1", deviceKey, "0", "2999/12/31 00:00:00");
        // For this book create() returns a SimpleContentVerifier.
        assertTrue(verifier instanceof SimpleContentVerifier);
        assertEquals(0, verifier.checkKeyFormat());
        assertEquals(0, verifier.checkDevice());
        assertEquals(0, verifier.checkHash());
        assertEquals(0, verifier.verifyRequest(SD));
        assertEquals(0, verifier.checkExpiry());
    }

    @Test
    public void bookWithoutAValidLicenceIsRefused() {
        // No index was written for B9, so initWithKey fails before any check can run.
        assertEquals("no index", 24184577, ContentVerifier.create().initWithKey(SD, "user-1", "B9"));
        assertEquals("another user's book", 24183298, book("user-2", deviceKey, "0", "").checkDevice());
        assertEquals("browse period flagged over", 24184067, book("user-1", deviceKey, "1", "").checkExpiry());
        // A limit date already past fails even though the expired flag is 0.
        assertEquals("browse period past", 24184066, book("user-1", deviceKey, "0", "2001/01/01 00:00:00").checkExpiry());
        // A flag other than 0 or 1 gets a code of its own.
        assertEquals("unknown flag", 24184068, book("user-1", deviceKey, "x", "").checkExpiry());

        ContentVerifier verifier = book("user-1", deviceKey, "0", "");
        // The content is overwritten after the index recorded its hash.
        AppUtils.writeBytes(content, new byte[300]);
        assertEquals("content changed", 24183810, verifier.verifyRequest(SD));

        // Licensed to another device: the hash check fails and the app-auth check that follows
        // refuses too (its URL resource does not decode here, so no request is made).
        verifier = book("user-1", "other-device", "0", "");
        assertEquals(24183559, verifier.checkHash());
        assertNotEquals(0, verifier.verifyContent(SD));

        // Settings carried over from another device: they are reset.
        settings.setDeviceId("copied-key");
        // A stored key that does not match returns this code and also clears the stored user id,
        // as the next assertion shows.
        assertEquals(24183042, ContentVerifier.create().checkKeyFormat());
        assertEquals("", settings.getUserId());
    }
}
