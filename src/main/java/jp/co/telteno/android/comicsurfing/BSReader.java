package jp.co.telteno.android.comicsurfing;

import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;

public class BSReader extends AbstractBSViewer {
}
