/*
 * Holds an off-screen Bitmap together with a Canvas that draws into it. The buffer either owns a
 * bitmap it created and cleared to black, or wraps one passed in; bOriginalBitmap records which.
 * Only an owned bitmap is recycled by release, resizeBuffer and finalize. The no-argument
 * constructor leaves bitmap and canvas null until resizeBuffer creates them. resizeBuffer always
 * leaves the buffer owning its new bitmap.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.co.welrirel.android.utility.LogManager;

/**
 * 画面バッファクラス。<br>
 */
public class ScreenBuffer {
	/**
	 * ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 buffer needs about 8.3 MB.
	 */
	public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
	
	protected Bitmap bitmap = null;
	protected Canvas canvas = null;
	protected Bitmap.Config config = null;

	/**
	 * バッファのBitmapをこのクラスで作成したかどうか
	 */
	protected boolean bOriginalBitmap = true;

	public ScreenBuffer() {
		this.config = DEFAULT_CONFIG;
	}
	
	/**
	 * コンストラクタ。
	 * 
	 * @param screenWidth スクリーンの幅
	 * @param screenHeight スクリーンの高さ
	 */
	public ScreenBuffer(int screenWidth, int screenHeight) {
		this(screenWidth, screenHeight, DEFAULT_CONFIG);
	}
	
	/**
	 * コンストラクタ。
	 * 
	 * @param screenWidth スクリーンの幅
	 * @param screenHeight スクリーンの高さ
	 * @param config Bitmap画像の保存形式
	 */
	public ScreenBuffer(int screenWidth, int screenHeight, Bitmap.Config config) {
		LogManager.push("ScreenBuffer#ScreenBuffer()");
		this.config = config;
		
		LogManager.log("Before createBitmap.");
		this.bitmap = Bitmap.createBitmap(screenWidth, screenHeight, this.config);
		LogManager.log("After createBitmap.");

		this.bitmap.eraseColor(Color.BLACK);
		this.canvas = new Canvas(this.bitmap);
        
        LogManager.pop();
	}

	/**
	 * コンストラクタ
	 * 渡されたBitmapをそのままバッファとして使う
	 * @param bmp バッファとして使うBitmap
	 */
	public ScreenBuffer(Bitmap bmp) {
		// The caller keeps ownership of this bitmap, so release, resize and finalize do not
		// recycle it.
		bOriginalBitmap = false;
		this.config = bmp.getConfig();
		this.bitmap = bmp;
		this.canvas = new Canvas(this.bitmap);

	}

	/**
	 * Bitmapを作成する
	 * 
	 * @param screenWidth 画面の幅
	 * @param screenHeight 画面の高さ
	 * @param config Bitmapの保存方式
	 */
	private void createBitmap(int screenWidth, int screenHeight, Bitmap.Config config) {
		// Collects garbage before allocating. If allocation still runs out of memory, it waits 50
		// ms, collects again and tries once more; a second OutOfMemoryError reaches the caller.
		// Sizes come from the arguments, but the format comes from this.config, which resizeBuffer
		// sets before calling.
		System.gc();
		try {
			// Only an owned bitmap is recycled; a wrapped one is just replaced.
			if (true == this.bOriginalBitmap) {
				// 前のBitmapを破棄する
				if (null != this.bitmap) {
					if (!this.bitmap.isRecycled()) {
						this.bitmap.recycle();
                    }
					this.bitmap = null;
				}
			}
			
			this.bitmap = Bitmap.createBitmap(screenWidth, screenHeight, this.config);
			
		} catch (OutOfMemoryError e) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e2) {
			}
			System.gc();
			this.bitmap = Bitmap.createBitmap(screenWidth, screenHeight, this.config);
		}
    }

	/**
	 * Recycles an owned bitmap that release was never called for, once the buffer is garbage
	 * collected.
	 */
	@Override
    public void finalize() throws Throwable {
		// メモリ解放
		if (this.bOriginalBitmap) {
			if (null != this.bitmap) {
				if (!this.bitmap.isRecycled()) {
					this.bitmap.recycle();
                }
				this.bitmap = null;
			}
		}
		super.finalize();
	}
	
	/**
	 * バッファになっているBitmapを返す
	 * 
	 * @return The Bitmap
	 */
	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * Bitmapから抽出したcanvasの取得
	 * 
	 * @return Bitmap に関連付けられた Canvas
	 */
	public Canvas getCanvas() {
		return this.canvas;
	}
	
	/**
	 * バッファ化された画像形式を取得する
	 * 
	 * @return Bitmapの保存形式
	 */
	public Bitmap.Config getConfig() {
		return this.config;
	}

	/**
	 * Bitmap破棄
	 */
	public void release() {
		// After release the format is null, and the two-argument resizeBuffer passes this.config
		// on. To reuse the buffer, call the three-argument form.
		this.config = null;
		this.canvas = null;
		if (true == this.bOriginalBitmap) {
			if ( null != this.bitmap ) {
				if (!this.bitmap.isRecycled()) {
					this.bitmap.recycle();
				}
				this.bitmap = null;
			}
		}
	}
	
	/**
	 * バッファをリサイズする
	 * 
	 * @param screenWidth スクリーンの幅
	 * @param screenHeight スクリーンの高さ
	 */
	public void resizeBuffer(int screenWidth, int screenHeight) {
		resizeBuffer(screenWidth, screenHeight, this.config);
	}

	/**
	 * バッファをリサイズする
	 * 
	 * @param screenWidth スクリーンの幅
	 * @param screenHeight スクリーンの高さ
	 * @param config Bitmapの保存形式
	 */
	public void resizeBuffer(int screenWidth, int screenHeight, Bitmap.Config config) {
		this.config = config;
		
		LogManager.push("ScreenBuffer#resizeBuffer()");
		
		if (true == this.bOriginalBitmap) {
			if (null != this.bitmap) {
				if (!this.bitmap.isRecycled()) {
					this.bitmap.recycle();
				}
				this.bitmap = null;
			}
		}
		// From here on the buffer owns its bitmap, even if it wrapped a caller's bitmap before.
		this.bOriginalBitmap = true;
		
		LogManager.log("Before createBitmap.");
		createBitmap(screenWidth, screenHeight, this.config);
		LogManager.log("After createBitmap.");
		// The new bitmap starts black and gets a fresh canvas, since the old canvas still draws
		// into the old bitmap.
		this.bitmap.eraseColor(Color.BLACK);
		this.canvas = new Canvas(this.bitmap);
		
		LogManager.pop();
	}
}
