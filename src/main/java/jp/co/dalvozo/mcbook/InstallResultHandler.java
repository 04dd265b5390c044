/*
 * Handles the end of a content conversion for the main activity. A non-zero result stores a fixed
 * error code as the activity result. Success resets strings, paths, settings and the cipher lock,
 * verifies the content at contentPath, and creates a new resource source for the content URI.
 * Either way, message 3 is then sent through the activity.
 */
package jp.co.dalvozo.mcbook;

import app.common.AppStrings;
import app.common.ContentPaths;
import app.book.font.Settings2;
import app.license.verify.ContentVerifier;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.dalvozo.mcbook.source.ResourceFactory;

class InstallResultHandler implements InstallCallback {
    final MainActivity activity;

    InstallResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (result != 0) {
            activity.resultCode = 327944;
            activity.setResult(activity.resultCode);
        } else {
            String path = activity.contentPath;
            AppStrings.setContext(activity);
            CipherUtils.releaseLock();
            ContentPaths.setContext(activity);
            Settings2.getInstance().load();
            ContentVerifier verifier = ContentVerifier.create();
            // The hash check runs only when initWithXml returns 0, and its result is not used
            // here.
            if (verifier.initWithXml(path) == 0) {
                verifier.verifyHash(path);
            }
            MainActivity mainActivity = activity;
            // A null contentUri passes null as the source location.
            mainActivity.resourceSource = ResourceFactory.createSource(mainActivity.contentUri != null ? activity.contentUri.toString() : null, activity.bookProvider);
        }
        activity.sendEmptyHandlerMessage(3);
    }
}
