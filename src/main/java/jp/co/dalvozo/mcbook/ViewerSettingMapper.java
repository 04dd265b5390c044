/*
 * Moves display settings between the legacy MCBookViewerSetting, ViewerInfo, TextSettings,
 * SheetParams and Content. The legacy mapping copies only fields that are set, clamping sizes and
 * feeds to fixed ranges and accepting a background only where ViewerInfo marks it valid.
 * Background number 4 is turned into background 0 with the negative flag on, both for legacy
 * settings and for ViewerInfo. Preferences and sheet parameters are copied field by field in both
 * directions.
 */
package jp.co.dalvozo.mcbook;

import android.text.TextUtils;

import jp.co.dalvozo.mcbook.preferences.Content;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mecl.ViewerInfo;

/**
 * MCBookViewerSetting、ViewerInfo、設定、シートパラメータの間で表示設定を受け渡す。
 */
public class ViewerSettingMapper {

	static void applyLegacySetting( MCBookViewerSetting legacySetting, ViewerSettings newSettings ) {
	}

	static void applyLegacyInfo( MCBookViewerSetting legacySetting, ViewerInfo newInfo ) {
	}

	/**
	 * Every legacy field is nullable, and a null field leaves the matching TextSettings value
	 * untouched. Direction is reduced to 0 or 1, so any nonzero legacy value becomes 1.
	 */
	static void applySettingsToPreferences( MCBookViewerSetting legacySetting, TextSettings textSettings, ViewerInfo info  ) {
		// 縦横
		if ( legacySetting.compositionDirection != null )
			textSettings.setDirection( ( legacySetting.compositionDirection != 0 ? 1 : 0 ) );

		// ルビ
		if ( legacySetting.showRuby != null )
			textSettings.setRuby( ( legacySetting.showRuby ? 1 : 0 ) );

		//段数
		if ( legacySetting.autoColumns != null )
			textSettings.setAutoColumn( ( legacySetting.autoColumns ? 1 : 0 ) );

		// 背景
		if ( legacySetting.backgroundImageNumber != null ) {
			// Numbers outside 0–5 fall to the default branch and stay invalid, so such a
			// background is never applied.
			boolean isBgNumberValid = false;
			final int bgNumber = legacySetting.backgroundImageNumber;
			switch( bgNumber ) {
				case 0:
					isBgNumberValid = info.isBgPlainValidity();
					break;
				case 1:
					isBgNumberValid = info.isBgImage1Validity();
					break;
				case 2:
					isBgNumberValid = info.isBgImage2Validity();
					break;
				case 3:
					isBgNumberValid = info.isBgImage3Validity();
					break;
				case 4:
					isBgNumberValid = info.isBgReverseValidity();
					break;
				case 5:
					isBgNumberValid = info.isBgCustomValidity();
					break;
				default:
					break;
			}

			if ( isBgNumberValid ) {
				// Example: 4 becomes background 0 with nega true, while 2 stays background 2 with
				// nega false.
				if ( legacySetting.backgroundImageNumber == 4 ) {
					textSettings.setBackground( 0 );
					textSettings.setNega( true );
				} else {
					textSettings.setBackground( legacySetting.backgroundImageNumber ); // as-is legacy setting
					textSettings.setNega( false );
				}
			}
		}
		// テキストの大きさ
		final int DEFAULT_CHARACTOR_SIZE = 5;
		final int MAX_CHARACTOR_SIZE = 16;
		if ( legacySetting.characterSize != null ) {
			// Clamps the size to 5–16 and then multiplies by 10: 3 gives 50, 8 gives 80 and 20
			// gives 160.
			int size = legacySetting.characterSize >= DEFAULT_CHARACTOR_SIZE ? legacySetting.characterSize : DEFAULT_CHARACTOR_SIZE;
			size = size > MAX_CHARACTOR_SIZE ? MAX_CHARACTOR_SIZE : size;
			size = size * 10;
			textSettings.setFontSize( size );
		}
		// 行送り Line feed
		// 1.5 - 1.9 の範囲にクランプする
		final int DEFAULT_LINE_FEED = 15; // 1.5
		final int MAX_LINE_FEED = 19; // 1.9
		if ( legacySetting.lineFeed != null ) {
			// The float is scaled by 10 and rounded before clamping: 1.72 becomes 17, 2.3 becomes
			// 19 and 1.2 becomes 15.
			int linefeed = Math.round( legacySetting.lineFeed * 10.0f );
			linefeed = linefeed < DEFAULT_LINE_FEED ? DEFAULT_LINE_FEED : linefeed;
			linefeed = linefeed > MAX_LINE_FEED ? MAX_LINE_FEED : linefeed;
			textSettings.setLineFeed( linefeed );
		}
		// 字送り Charactor feed
		// 1.0 - 1.4 の範囲にクランプする
		final int DEFAULT_CHAR_FEED = 10; // 1.0 min
		final int MAX_CHAR_FEED = 14; // 1.4
		if ( legacySetting.characterFeed != null ) {
			// Same scaling as the line feed: 1.26 becomes 13 and 0.8 becomes 10.
			int charFeed = Math.round( legacySetting.characterFeed * 10.0f );
			charFeed = charFeed < DEFAULT_CHAR_FEED ? DEFAULT_CHAR_FEED : charFeed;
			charFeed = charFeed > MAX_CHAR_FEED ? MAX_CHAR_FEED : charFeed;
			textSettings.setCharFeed( charFeed );
		}
	}

	/**
	 * Mirror of copySheetToPreferences. The two lists must cover the same fields, or a setting
	 * will not survive a round trip between preferences and sheet.
	 */
	static void copyPreferencesToSheet(TextSettings textSettings, SheetParams sheet) {
		// フォントサイズ
		sheet.setCharacterSize( textSettings.getFontSize() );
		// 行送り量
		sheet.setLineFeed( textSettings.getLineFeed() );
		// 字間
		sheet.setCharactorFeed( textSettings.getCharFeed() );
		// 漢字フォント
		sheet.setKanjiFont( textSettings.getKanjiFont() );
		// 仮名フォント
		sheet.setKanaFont( textSettings.getKanaFont() );
		// 文字色
		sheet.setTextColor( textSettings.getTextColor() );
		// 方向
		sheet.setDirection( textSettings.getDirection() );
		// ルビ
		sheet.setRuby( textSettings.getRuby() );
		// 段数
		sheet.setAutoColumn( textSettings.getAutoColumn() );
		// 背景
		sheet.setBackground( textSettings.getBackground() );
		// ネガ
		sheet.setNega( textSettings.isNega() );
		// ページエフェクト
		sheet.setPageEffect( textSettings.getPageEffect() );
		// 漢字フォント名
		sheet.setLabel( textSettings.getKanjiFontName() );
		// スペース
		sheet.setSpaceFactor( textSettings.getCalcSpaceMultiplyingFactor() );
		// 縦ページめくり
		sheet.setVerticalPageTurning( textSettings.isVerticalPageTurning() );
	}

	static void copySheetToPreferences( SheetParams sheet, TextSettings textSettings ) {
		// フォントサイズ
		textSettings.setFontSize( sheet.getCharacterSize() );
		// 行送り量
		textSettings.setLineFeed( sheet.getLineFeed() );
		// 字間
		textSettings.setCharFeed( sheet.getCharactorFeed() );
		// 漢字フォント
		textSettings.setKanjiFont( sheet.getKanjiFont() );
		// 仮名フォント
		textSettings.setKanaFont( sheet.getKanaFont() );
		// 文字色
		textSettings.setTextColor( sheet.getTextColor() );
		// 方向
		textSettings.setDirection( sheet.getDirection() );
		// ルビ
		textSettings.setRuby( sheet.getRuby() );
		// 段数
		textSettings.setAutoColumn( sheet.getAutoColumn() );
		// 背景
		textSettings.setBackground( sheet.getBackground() );
		// ネガ
		textSettings.setNega( sheet.isNega() );
		// ページエフェクト
		textSettings.setPageEffect( sheet.getPageEffect() );
		// 漢字フォント名
		textSettings.setKanjiFontName( sheet.getLabel() );
		// スペース
		textSettings.setCalcSpaceMultiplyingFactor( sheet.getSpaceFactor() );
		// 縦ページめくり
		textSettings.setVerticalPageTurning( sheet.isVerticalPageTurning() );
	}

	/**
	 * Getters do not map to like-named setters: author 2 fills the publisher, the publisher fills
	 * the series, the target fills the genre and the genre fills the note.
	 */
	static void fillContentInfo(ViewerInfo info, Content content) {
		content.setTitle( info.getBIContentName() );
		content.setTitleKana( info.getBIContentKana() );
		content.setAuthor( info.getBIAuthor1() );
		content.setAuthorKana( info.getBIAuthorKana1() );
		content.setPublisher( info.getBIAuthor2() );
		content.setPublisherKana( info.getBIAuthorKana2() );
		content.setSeries( info.getBIPublisher() );
		content.setSeriesKana( info.getBIPublisherKana() );
		content.setKeywords( info.getBIKeyWord() );// キーワード
		content.setGenre( info.getBITarget() );
		content.setNote( info.getBIGenre() );
		// 表紙images
		content.setCover( TextUtils.isEmpty( info.getBICover() ) == false );
		// 表紙サムネイル
		content.setThumbnail( TextUtils.isEmpty( info.getBICoverThumbnail() ) == false );
	}

	public static void applyViewerInfoToSheet(ViewerInfo viewerInfo, SheetParams params) {
		params.setDirection(viewerInfo.getDirection());
		params.setRuby(viewerInfo.getRuby());
		// The column count comes from getDanNum.
		params.setAutoColumn(viewerInfo.getDanNum());
		params.setKanjiFont(viewerInfo.getFontIdKanji());
		params.setKanaFont(viewerInfo.getFontIdKana());
		params.setCharacterSize(viewerInfo.getCharSize());
		params.setCharactorFeed(viewerInfo.getCharFeed());
		params.setLineFeed(viewerInfo.getLineFeed());
		params.setTextColor(viewerInfo.getCharColor());
		int bgColor = viewerInfo.getBackground();
		// Same background-4 mapping as the legacy path, e.g. 4 becomes background 0 with nega on.
		if ( bgColor == 4 )
		{
			params.setBackground( 0 );
			params.setNega( true );
		}
		else
		{
			params.setBackground( bgColor );
			params.setNega( false );
		}
		params.setPageEffect( viewerInfo.getPageEffect() );
	}

	public static void applyRotationPreference(ViewerInfo viewerInfo, ViewerSettings viewerSettings) {
		// Any nonzero rotation value turns sensor rotation on.
		viewerSettings.setSensorEnabled( (viewerInfo.getDeviceRotation() != 0) );
	}

	public static void applySearchEnginePreference(ViewerInfo viewerInfo, TextSettings textSettings) {
		// The search-engine value is copied without any range check.
		int searchEngine = viewerInfo.getSearchEngine();
		textSettings.setWebSearch(searchEngine);
	}

}
