package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListBaseClickListener2 implements View.OnClickListener {

	final MyListBaseActivity activity;

	MyListBaseClickListener2(MyListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The store opens with a null argument.
		activity.openStore(null);
	}

}
