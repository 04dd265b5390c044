package jp.co.telteno.android.bsreader.resource;

/**
 * Resource images cached in BSCanvasImage.m_resImg; the ordinal is the array index that
 * BSCanvas.getResource fills (v_c_bsr_p0, p21 … p31, then the four zoom buttons).
 */
public enum ResImage {
	TXT_GAUGE,
	P21,
	RS_FSPAGE_L,
	RS_FSPAGE_R,
	RS_FSCUR_D,
	RS_FSCUR_L,
	RS_FSCUR_R,
	RS_FSCUR_U,
	RS_FSTURN_LD,
	RS_FSTURN_LU,
	RS_FSTURN_RD,
	RS_FSTURN_RU,
	RS_SCALE_UP_ON,
	RS_SCALE_UP_OFF,
	RS_SCALE_DOWN_ON,
	RS_SCALE_DOWN_OFF,
}
