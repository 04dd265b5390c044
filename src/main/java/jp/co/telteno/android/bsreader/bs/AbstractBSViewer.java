package jp.co.telteno.android.bsreader.bs;

import android.app.Activity;

public abstract class AbstractBSViewer extends Activity {
}
