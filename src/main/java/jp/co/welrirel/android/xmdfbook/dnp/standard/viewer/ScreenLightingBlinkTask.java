/*
 * Blinks screen brightness between full and half on the view's handler, with the first step
 * scheduled by the constructor after extinctionTime. Each run toggles isLighting. Going dim
 * decrements repeatCount and waits extinctionTime, while going bright waits lightingTime. A bright
 * step that finds repeatCount at zero or below calls destroy, which cancels the task and restores
 * full brightness.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/*
 * フラッシュライティングタスク
 */
class ScreenLightingBlinkTask implements Runnable {
	final XmdfView xmdfView;
	int lightingTime;	//点灯時間(msec)
	int extinctionTime;	//消灯時間(msec)
	int repeatCount;	//繰り返し回数
	boolean isLighting;	//点灯のとき：true、消灯のとき：false
	
	/**
	 * コンストラクタ。フラッシュライティングタスクを作成＆実行する。
	 * @param xmdfView XmdfView
	 * @param lightingTime 点灯時間(msec)
	 * @param extinctionTime 消灯時間(msec)
	 * @param repeatCount 繰り返し回数
	 */
	public ScreenLightingBlinkTask( XmdfView xmdfView ,
									int lightingTime ,
									int extinctionTime ,
									int repeatCount )
	{
		this.xmdfView = xmdfView;
		this.lightingTime = lightingTime;
		this.extinctionTime = extinctionTime;
		this.repeatCount = repeatCount;
		// Starting from false makes the first run a bright step.
		this.isLighting = false;
		this.xmdfView.postDelayed( this , extinctionTime );
	}
	
	/**
	 * フラッシュライティングタスクを破棄する。
	 */
	public void destroy()
	{
		xmdfView.removeCallbacks( this );
		// 明るさを戻す
		xmdfView.parentActivity.setBrightness(1.0f);
	}
	
	/**
	 * Runnable実装メソッド。タスクとして実行される。
	 */
	public void run()
	{
		isLighting = !isLighting;
		int time = 0;
		if( isLighting ) {
			// 点灯
			xmdfView.parentActivity.setBrightness(1.0f);
			// Example: repeatCount 2 runs bright, dim, bright, dim, then a bright step with 0 left
			// that stops, giving two dim phases. A count of 0 stops on the first run.
			if( repeatCount <= 0 ) {
				destroy();
				return;
			}
			time = lightingTime;
		}else{
			repeatCount--;
			// 消灯
			xmdfView.parentActivity.setBrightness(0.5f);
			time = extinctionTime;
		}
		xmdfView.postDelayed( this , time);
	}
}
