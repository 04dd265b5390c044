package jp.co.dalvozo.mcbook.widget;

import android.view.View;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

class BottomSettingDecreaseListener implements View.OnClickListener {
    final BottomSettingView owner;

    BottomSettingDecreaseListener(BottomSettingView view) {
        this.owner = view;
    }

    public void onClick(View v) {
        SheetParams params = this.owner.settingsManager.getModifiedParams();
        // Steps one below the nearest size index. The same index is applied and then passed to
        // updateFontSizeButtons.
        int index = params.nearestSizeIndex() - 1;

        params.setCharacterSizeIndex(index);
        this.owner.settingsManager.setParams(params);

        this.owner.updateFontSizeButtons(index);
    }
}
