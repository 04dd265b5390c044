/*
 * Lets a fragment show a view made elsewhere: setView stores it, onCreateView returns it, and
 * onDestroyView detaches it from its parent. This lets the same view be re-added when the page is
 * rebuilt.
 */
package jp.co.dalvozo.mcbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

public class IndexTabListFragment extends Fragment {

	private View view = null;

	/**
	 * コンストラクタ
	 */
	public IndexTabListFragment() {
	}

	/**
	 * タブに表示するビューを指定する
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * フラグメントを作成する
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * ビューを作成する
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns whatever setView stored, so setView must be called before the fragment's view is
		// created.
		return this.view;
	}

	/**
	 * ビューを削除する
	 */
	@Override
	public void onDestroyView() {

		// A view that still has a parent cannot be added to another container, so it is removed
		// here to allow reuse.
		ViewParent parent = this.view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this.view);
		}

		super.onDestroyView();
	}
}
