/*
 * Action-bar menu for a text selection. setSelectionInfo stores the selection and asks the
 * callback for the current colour. The clear, mark, comment and search buttons pass that stored
 * state to the callback. The colour button opens a drop-down offering every colour except the
 * current one; picking one closes the popup, notifies the callback and updates the button icon. At
 * most one popup is tracked, and onDismiss nulls the field.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class SelectMenuView extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {
	private PopupWindow popupWindow = null;
	private SelectMenuCallback callback = null;
	/**
	 * Set by setSelectionInfo; until then null and -1 are passed to the callbacks.
	 */
	private String selectedText = null;
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private int selectionIndex = -1;
	private int selectedColor = 0;
	
	/**
	 * Colour-button icons for colour indexes 0-5; the order must match popupColorIds and the
	 * selectColor cases in onClick.
	 */
	private int colorDrawableIds[] = {
			BackgroundResources.v_t_mcc_color_01_selected,
			BackgroundResources.v_t_mcc_color_02_selected,
			BackgroundResources.v_t_mcc_color_03_selected,
			BackgroundResources.v_t_mcc_color_04_selected,
			BackgroundResources.v_t_mcc_color_05_selected,
			BackgroundResources.v_t_mcc_color_06_selected,
	};
	
	private int popupColorIds[] = {
			ResourceIds.mor_popup_color_01,
			ResourceIds.mor_popup_color_02,
			ResourceIds.mor_popup_color_03,
			ResourceIds.mor_popup_color_04,
			ResourceIds.mor_popup_color_05,
			ResourceIds.mor_popup_color_06,
	};
	
	/**
	 * One fewer than the colours: colour i hides separator i, and the last colour (5) hides
	 * separator 4.
	 */
	private int popupSeparatorIds[] = {
			ResourceIds.mor_popup_color_separator_01,
			ResourceIds.mor_popup_color_separator_02,
			ResourceIds.mor_popup_color_separator_03,
			ResourceIds.mor_popup_color_separator_04,
			ResourceIds.mor_popup_color_separator_05,
	};
	
	public SelectMenuView(Context context) {
		super(context);
		
		inflate(context, LayoutRes.mor_actionbar_select_menu, this);
		findViewById(ResourceIds.mor_actionbar_select_clear).setOnClickListener(this);
		findViewById(ResourceIds.mor_actionbar_select_color).setOnClickListener(this);
		findViewById(ResourceIds.mor_actionbar_select_mark).setOnClickListener(this);
		findViewById(ResourceIds.mor_actionbar_select_comment).setOnClickListener(this);
		findViewById(ResourceIds.mor_actionbar_select_web_search).setOnClickListener(this);
		findViewById(ResourceIds.mor_actionbar_select_text_search).setOnClickListener(this);
	}

	/**
	 * Closes the popup before notifying the callback, then stores the index and refreshes the
	 * icon.
	 */
	private void selectColor(int colorindex) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (callback != null) {
			callback.onColorSelected(this, colorindex);
		}
		selectedColor = colorindex;
		updateColorButton();
	}
	
	private View createColorPopupView() {
		View view = inflate(getContext(), LayoutRes.mor_popup_color, null);

		for (int i = 0; i < popupColorIds.length; i++) {
			View colorView = view.findViewById(popupColorIds[i]);
			colorView.setOnClickListener(this);
			// The current colour is hidden, so the popup offers only changes.
			if (i == selectedColor) {
				colorView.setVisibility(View.GONE);
			} else {
				colorView.setVisibility(View.VISIBLE);
			}
		}
		// hide the separator belonging to the hidden color entry
		if (selectedColor >= 0 && selectedColor < popupSeparatorIds.length) {
			view.findViewById(popupSeparatorIds[selectedColor]).setVisibility(View.GONE);
		} else if (selectedColor == popupSeparatorIds.length) {
			// selectedColor 2 hides separator 2, 5 hides separator 4, and any value outside 0-5
			// hides none.
			int lastIndex = popupSeparatorIds.length - 1;
			view.findViewById(popupSeparatorIds[lastIndex]).setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private void updateColorButton() {
		// Indexes outside 0-5 from the callback leave the icon unchanged.
		if (selectedColor >= 0 && selectedColor < colorDrawableIds.length) {
			ImageButton anchor = (ImageButton) findViewById(ResourceIds.mor_actionbar_select_color);
			anchor.setImageResource(colorDrawableIds[selectedColor]);
		}
	}
	
	public void dismissPopup() {
		// Does not null popupWindow; the onDismiss callback does that.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.mor_actionbar_select_clear) {
			if (callback != null) {
				callback.onClear(this, selectionStart, selectionEnd, selectionIndex);
			}
		} else if (id == ResourceIds.mor_actionbar_select_color) {
			// Any open popup is replaced by a newly built one, so the hidden entry matches the
			// current colour.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			View contentView = createColorPopupView();
			
			popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The transparent background, outside touch and focus let a tap outside or the back
			// key dismiss the popup.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(this);
			Rect padding = new Rect();
			Drawable background = contentView.getBackground();
			if (background != null) {
				background.getPadding(padding);
			}
			// Raised by the background's top padding: with 8 px of padding the popup starts 8 px
			// above the button's bottom edge.
			popupWindow.showAsDropDown(v, 0, -padding.top);
		} else if (id == ResourceIds.mor_actionbar_select_mark) {
			if (callback != null) {
				callback.onMark(this, selectedText, selectionStart, selectionEnd, selectionIndex);
			}
		} else if (id == ResourceIds.mor_actionbar_select_comment) {
			if (callback != null) {
				callback.onComment(this, selectedText, selectionStart, selectionEnd, selectionIndex);
			}
		} else if (id == ResourceIds.mor_actionbar_select_web_search) {
			if (callback != null) {
				callback.onWebSearch(this, selectedText);
			}
		} else if (id == ResourceIds.mor_actionbar_select_text_search) {
			if (callback != null) {
				callback.onTextSearch(this, selectedText);
			}
		} else if (id == ResourceIds.mor_popup_color_01) {
			selectColor(0);
		} else if (id == ResourceIds.mor_popup_color_02) {
			selectColor(1);
		} else if (id == ResourceIds.mor_popup_color_03) {
			selectColor(2);
		} else if (id == ResourceIds.mor_popup_color_04) {
			selectColor(3);
		} else if (id == ResourceIds.mor_popup_color_05) {
			selectColor(4);
		} else if (id == ResourceIds.mor_popup_color_06) {
			selectColor(5);
		}
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, including taps outside, so the field never points at a closed
		// popup.
		popupWindow = null;
	}
	
	public void setSelectMenuViewCallback(SelectMenuCallback callback) {
		this.callback = callback;
	}

	/**
	 * Without a callback the stored colour and the icon are left as they were.
	 */
	public void setSelectionInfo(String text, int start, int end, int index) {
		selectedText = text;
		selectionStart = start;
		selectionEnd = end;
		selectionIndex = index;
		
		if (callback != null) {
			selectedColor = callback.getSelectedColor(this);
			updateColorButton();
		}
	}
}
