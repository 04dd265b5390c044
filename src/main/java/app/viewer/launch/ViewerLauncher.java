/*
 * Contract for viewer starters: receive optional font files, then launch content at a path with an
 * option map.
 */
package app.viewer.launch;

import android.content.Context;

import java.util.Map;

public interface ViewerLauncher {
	long launch(Context context, int RequestCode, String contentPath, Map extraMap);
	long setFontFiles(String FontName, String MainFontFile, String KigohFontFile, String GaijiFontFile);
}
