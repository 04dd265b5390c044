/*
 * Handles clicks on the two page buttons of a SheetImage viewer: it turns the page, then updates
 * both buttons through SheetOverlayLayout.updateButtonStates. With mode 1 the first button goes to
 * the next page and the second to the previous; any other mode reverses this. After either button,
 * the SheetController is refreshed if one is set.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.View;
import android.widget.ImageButton;

import jp.co.dalvozo.mcbook.sheetcallback.SheetController;

/**
 * ページ送り、戻しのプレイヤーボタンの操作
 */
class PlayerButtonClickListener implements View.OnClickListener {
	public PlayerButtonClickListener(SheetImage c, ImageButton prevBtn, ImageButton nextBtn, SheetController l, int m) {
		this.controller = c;
		this.firstButton = prevBtn;
		this.secondButton = nextBtn;
		this.listener = l;
		this.mode = m;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (firstButton != null && id == firstButton.getId()) {
			if (controller != null) {
				if (mode == 1) {
					controller.nextPage();
				} else {
					controller.previousPage();
				}
				// Button states are updated after the page move, so they reflect the new page.
				SheetOverlayLayout.updateButtonStates(controller, firstButton, secondButton, mode);
			}

			if (listener == null) {
				return;
			}
		} else if (secondButton != null && id == secondButton.getId()) {
			if (controller != null) {
				if (mode == 1) {
					controller.previousPage();
				} else {
					controller.nextPage();
				}
				SheetOverlayLayout.updateButtonStates(controller, firstButton, secondButton, mode);
			}
			
			if (listener == null) {
				return;
			}
		} else {
			// Views other than the two buttons return here, so listener.refresh() runs only after
			// a matched button.
			return;
		}
		
		listener.refresh();
	}
	
	private final SheetImage controller;
	private final ImageButton firstButton;
	private final ImageButton secondButton;
	private final SheetController listener;
	private final int mode;
}
