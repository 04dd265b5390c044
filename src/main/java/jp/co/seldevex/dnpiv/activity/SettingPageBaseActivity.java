/*
 * Lays out a single page preview inside the settings screen and keeps it sized to the usable
 * window area. updateWindowInsets measures the status bar, the cutout and the navigation bar,
 * stores the resulting screen size in ViewSettings, and pads the page view. openPage then chooses
 * a one-page or two-page layout and a pager for the current orientation before handing the page to
 * PageView. Window focus changes and configuration changes trigger the measurement again. On
 * Android 9 and later, configuration changes wait for the next global layout.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowMetrics;

import java.util.ArrayList;
import java.util.List;

import app.download.helper.ContentStore;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.pageloader.LayoutMode;
import app.viewer.settings.ViewerSetting;
import app.spread.PageState;
import app.view.SwitchState;
import app.view.ViewSettings;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.dnpiv.view.PageView;
import jp.co.seldevex.dnpiv.view.viewpager.BookPageInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;

public class SettingPageBaseActivity extends BaseActivity {

	private PageView pageView = null;

	private String pageTitle = "";

	private DifBookMeta bookMeta = new DifBookMeta();

	private List pageList = new ArrayList();

	private BookPageInfo primaryPager = null;

	private BookPageInfo secondaryPager = null;

	final SettingPageHandler handler = new SettingPageHandler(this);

	final void updateWindowInsets() {
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height, and it is stored as the left
		// margin in ViewSettings.
		int statusBarHeight = rect.top;
		ViewSettings.getInstance().setLeftMargin(statusBarHeight);

		// NavigationBarサイズを含まないサイズ取得
		Point screenSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			Point metricsDisplay = new Point(0, 0);;
			// On Android 11 and later, the size comes from the current window bounds. On 9 and 10,
			// it comes from the real display size. Both include the system bars, which are
			// subtracted below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
				metricsDisplay.set(windowMetrics.getBounds().width(), windowMetrics.getBounds().height());
			}
			else {
				getWindowManager().getDefaultDisplay().getRealSize(metricsDisplay);
			}
			Rect windowVisibleRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleRect);
			SwitchState statusBarSettingValue = ViewerSetting.getInstance().getStatusBar();
			// In portrait, the full height is kept only if there is no cutout and the status bar
			// setting is not ON. Otherwise the visible frame's top is subtracted.
			if (rotation == Surface.ROTATION_0) {
				if (ViewSettings.getInstance().getCutout() == null && statusBarSettingValue != SwitchState.ON) {
					screenSize = new Point(metricsDisplay.x, metricsDisplay.y);
				}
				else {
					screenSize = new Point(metricsDisplay.x, metricsDisplay.y - windowVisibleRect.top);
				}
			}
			else {
				int statusBarShowingHeight = statusBarSettingValue == SwitchState.ON ? windowVisibleRect.top : 0;
				// At ROTATION_90 the cutout is on the left. At other non-portrait rotations it is
				// measured from the right. Example: a 2400x1080 display at ROTATION_90 with a
				// visible frame left of 80 and the status bar off gives 2320x1080.
				int cutoutHeight =
						rotation == Surface.ROTATION_90 ? windowVisibleRect.left : metricsDisplay.x - windowVisibleRect.right;
				screenSize = new Point(metricsDisplay.x - cutoutHeight, metricsDisplay.y - statusBarShowingHeight);
			}
		}
		else {
			screenSize = WindowSizeUtil.getDisplaySizeWithoutNavBar(this);
		}
		ViewSettings.getInstance().setScreenSize(screenSize);

		// パディング設定
		int navigationInsetHeight = WindowSizeUtil.getNavigationBarInset();
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		// Rotation is read again here because the Android 9+ branch above keeps its own rotation
		// local.
		if (rotation == Surface.ROTATION_0 && ViewSettings.getInstance().getCutout() != null) {
			// 縦画面でノッチありの場合はpaddingを設定しない
			pageView.setPadding(0, 0, 0 , 0);
		}
		else {
			// それ以外の場合はinset分だけPaddingを設定
			pageView.setPadding(0, navigationInsetHeight, 0 , 0);
		}
	}

	protected int openPage(int targetPageOffset) {
		PageState pageState = new PageState();
		// The previous page is recycled and the screen size is refreshed before the new page is
		// set up.
		pageView.recycle();
		pageView.updateScreenSize();

		// Color.parseColor throws IllegalArgumentException if the meta's color string is not a
		// valid color.
		int backgroundColor = Color.parseColor(bookMeta.getBackGroundColor());
		pageView.setBackgroundColor(backgroundColor);

		int config = ViewSettings.getConfigOrientation(this);
		boolean isLandscape = (config == Configuration.ORIENTATION_LANDSCAPE);
		boolean isReaderConfig = ContentStore.getReaderConfig() == SwitchState.OFF;

		LayoutMode layoutMode = new LayoutMode(1);
		// The two-page layout (2) is used only in landscape when the reader config is OFF. Every
		// other case uses the one-page layout (1).
		if (isLandscape) {
			if (isReaderConfig) {
				layoutMode = new LayoutMode(2);
			}
		}
		int layoutPosition = layoutMode.getValue();

		BookPageInfo bookPageInfo = primaryPager;
		int orientation = getResources().getConfiguration().orientation;
		// The secondary pager is chosen only when the orientation is not portrait and the layout
		// is one-page. Example: landscape with the reader config ON gives layout 1 and the
		// secondary pager.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			if (layoutPosition != 2) {
				bookPageInfo = secondaryPager;
			}
		}
		BookPageInfo currentPager = bookPageInfo;
		int result = PageLinkUtils.applyPageLayout(this, currentPager, layoutPosition, pageState, 2);
		// A non-zero result from applyPageLayout is returned as is, and the page is not set.
		if (result != 0) {
			return result;
		}
		pageView.setPage(pageState, bookMeta, targetPageOffset, layoutPosition);
		return 0;
	}

	/* (not Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return handleKey(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On Android 9 and later, measuring waits for the next global layout, so that it sees the
		// new window bounds. Older versions measure at once and post message 4096 with arg1 33.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View rootLayout = findViewById(ResourceIds.v_dnpiv_setting_page_main_layout);
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SettingLayoutListener(this, rootLayout));
		}
		else {
			updateWindowInsets();
			handler.sendMessage(handler.obtainMessage(4096, 33, 0));
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.setContentView(LayoutRes.v_dnpiv_setting_page);
		pageView = (PageView) findViewById(ResourceIds.v_dnpiv_setting_page_image_view);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The insets are measured again on every focus change, whether focus is gained or lost.
		updateWindowInsets();
	}

}
