/*
 * Answers MeCL's content-file callbacks from MainActivity's current state. Existence checks go to
 * its resourceSource, and preparation saves the requested entry under the current session's book
 * path. Both read the activity's fields at call time, so they follow whatever source and session
 * the activity holds then.
 */
package jp.co.dalvozo.mcbook;

import java.io.File;

import jp.co.dalvozo.mecl.MeCL;

class MainContentFileManager implements MeCL.IContentFileManager {

    final MainActivity mainActivity;

    MainContentFileManager( MainActivity activity ) {
        this.mainActivity = activity;
    }

    @Override
    public boolean existsContentFile(String src) {
        // While the activity is exiting, every file is reported as absent.
        if ( mainActivity.resourceSource == null
          || mainActivity.exiting ) {
            return false;
        }
        return mainActivity.resourceSource.exists(src);
    }

    @Override
    public int prepareContentFile(String src) {
        if ( mainActivity.resourceSource == null
          || mainActivity.contentSession == null ) {
            return -1;
        }
        File outputFile = new File( mainActivity.contentSession.getBookPath(), src );
        // The result of saveIfMissing is not checked; 0 is returned whenever both fields are
        // non-null.
        ContentLoader.saveIfMissing( mainActivity.resourceSource, outputFile, src );
        return 0;
    }

}
