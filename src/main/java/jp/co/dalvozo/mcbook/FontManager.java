package jp.co.dalvozo.mcbook;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import jp.co.dalvozo.mecl.SheetCharInfo;
import jp.co.dalvozo.mecl.SheetInfo;

/**
 * Installs font files into one engine. Fonts handed over by the host (install) and the fonts
 * built into the app's files under mcbook/fonts are added whole; a built-in font kept as a folder
 * of blocks (mcbook/fonts/NAME/INDEX.otf, block INDEX holding the characters INDEX*256 to
 * INDEX*256+255) is added block by block as the sheets shown need them (updateSheetInfo).
 */
class FontManager {
	private final MeClEngine engine;
	private final File builtInDir;
	private final Set<String> loadedBlocks = new HashSet<>();
	private boolean ready = false;

	FontManager(Context context, MeClEngine engine) {
		this.engine = engine;
		this.builtInDir = new File(context.getFilesDir(), "mcbook/fonts");
	}

	/** True once a font has been added to the engine. */
	boolean isReady() {
		return ready;
	}

	/** The fonts were added to this engine, not to one opened earlier. */
	boolean isValid(MeClEngine other) {
		return other == engine;
	}

	/** Weight from the name's last letter: L light, M medium, B bold. */
	private static int weightOf(String name) {
		char c = name.length() > 0 ? name.charAt(name.length() - 1) : ' ';
		return c == 'L' ? 300 : c == 'M' ? 500 : c == 'B' ? 700 : 400;
	}

	private static String baseName(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	void install(File font) {
		if (engine == null || !font.isFile()) {
			return;
		}
		String name = baseName(font);
		int weight = weightOf(name);
		if (engine.addStorageFont(name, font.getAbsolutePath(), weight, weight, 0, 0, 0, 0, 0, 0, 0) == 0) {
			ready = true;
		}
	}

	boolean hasBuiltInFonts() {
		String[] names = builtInDir.list();
		return names != null && names.length > 0;
	}

	void registerBuiltInFonts(MeClEngine target) {
		File[] files = builtInDir.listFiles();
		if (files == null || target != engine) {
			return;
		}
		for (File f : files) {
			install(f);
		}
	}

	/** Adds the blocks of the built-in split fonts that the sheet's characters fall in. */
	void updateSheetInfo(SheetInfo sheet) {
		File[] fonts = builtInDir.listFiles();
		if (sheet == null || fonts == null || engine == null) {
			return;
		}
		for (int i = 0; i < sheet.getCharCount(); i++) {
			SheetCharInfo c = sheet.getCharInfo(i);
			int block = (c != null) ? c.charCode >> 8 : -1;
			for (File font : fonts) {
				File part = new File(font, block + ".otf");
				if (block >= 0 && font.isDirectory() && part.isFile() && loadedBlocks.add(font.getName() + "/" + block)) {
					int weight = weightOf(font.getName());
					engine.addStorageSplitFonts(font.getName(), part.getAbsolutePath(), weight, weight, 0, 0, 0, 0, 0, 0, block);
					ready = true;
				}
			}
		}
	}

	void release() {
		loadedBlocks.clear();
		ready = false;
	}
}
