/*
 * Plain mutable holder with no checks: each field changes only through its own setter, so the
 * numbers stay 0 and the strings stay null until they are set.
 */
package jp.co.dalvozo.epub;

/**
 * Size, density and format of one image, as ImageSizeReader reads them from its header.
 */
class ImageData {

	/**
	 * Format names for setFormat, which stores any string as given.
	 */
	static final String FORMAT_PNG = "png";
	static final String FORMAT_JPG = "jpg";
	static final String FORMAT_BMP = "bmp";
	static final String FORMAT_UNKNOWN = "unknown";

	private String imageFile;
	private String format;
	private int width;
	private int height;
	private int dpiX;
	private int dpiY;

	void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	String getImageFile() {
		return imageFile;
	}

	void setFormat(String format) {
		this.format = format;
	}

	void setWidth(int width) {
		this.width = width;
	}

	int getWidth() {
		return width;
	}

	void setHeight(int height) {
		this.height = height;
	}

	int getHeight() {
		return height;
	}

	void setDpiX(int dpiX) {
		this.dpiX = dpiX;
	}

	int getDpiX() {
		return dpiX;
	}

	void setDpiY(int dpiY) {
		this.dpiY = dpiY;
	}
}
