/*
 * Reads viewer settings from an XML stream: application name and version, plus an enabled flag and
 * a colour for each of two splash screens. The constructor runs a single pull-parse pass over the
 * stream, and the getters then return the values it left behind. Elements may come in any order
 * and repeat, and a later element overwrites an earlier one. The publisher colour follows the main
 * splash colour until a publisher colour of its own has been read.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Color;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig {

	/**
	 * Stays empty unless an applicationName element is read; among the shown members only toString
	 * reads it.
	 */
	private String appName = "";
	private String appVersion = "";

	private boolean splashEnabled = true;
	private int splashColor = 0xffffffff;
	private boolean publisherSplashEnabled = false;
	private int publisherColor = 0xffffffff;
	/**
	 * Set once a publisherSplash colour parses; from then on a later mcbookSplash colour no longer
	 * overwrites publisherColor.
	 */
	private boolean publisherColorSet = false;

	public AppConfig(InputStream is) {
		if (is != null) {
			// A null stream skips parsing, so every field keeps the default set above.
			this.parse(is);
		}
	}

	private void parse(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);

			int eventType;

			while ( (eventType = parser.next()) != XmlPullParser.END_DOCUMENT ) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();
				if ("applicationName".equals(name)) {
					// nextText returns the element's text content. For
					// <applicationName>Foo</applicationName> this gives "Foo".
					this.appName = parser.nextText();
				} else if ("applicationVersion".equals(name)) {
					this.appVersion = parser.nextText();
				} else if ("mcbookSplash".equals(name)) {
					int attrCount = parser.getAttributeCount();
					for (int i=0; i<attrCount; i++) {
						String key = parser.getAttributeName(i);
						if (key.equals("color")) {
							try {
								this.splashColor = Color.parseColor(parser.getAttributeValue(i));
								if (!this.publisherColorSet) {
									// Example: with mcbookSplash color="#000000" and no
									// publisherSplash colour, both colours become black. A
									// publisherSplash colour read earlier in the file keeps its
									// own value instead.
									this.publisherColor = this.splashColor;
								}
							} catch (IllegalArgumentException e) {
								// do nothing
							}
						} else if (key.equals("enabled")) {
							// Boolean.valueOf gives true only for "true", in any case. Every other
							// value, such as "yes" or "1", turns the splash off.
							this.splashEnabled = Boolean.valueOf(parser.getAttributeValue(i));
						}
					}
				} else if ("publisherSplash".equals(name)) {
					int attrCount = parser.getAttributeCount();
					for (int i=0; i<attrCount; i++) {
						String key = parser.getAttributeName(i);
						if (key.equals("color")) {
							try {
								// A value Color.parseColor rejects throws
								// IllegalArgumentException, and the catch keeps the colour already
								// held.
								this.publisherColor = Color.parseColor(parser.getAttributeValue(i));
								this.publisherColorSet = true;
							} catch (IllegalArgumentException e) {
								// do nothing
							}
						} else if (key.equals("enabled")) {
							this.publisherSplashEnabled = Boolean.valueOf(parser.getAttributeValue(i));
						}
					}
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// do nothing
		}
	}

	public int getSplashColor() {
		return this.splashColor;
	}

	public int getPublisherColor() {
		return this.publisherColor;
	}

	public boolean isSplashEnabled() {
		return this.splashEnabled;
	}

	public boolean isPublisherSplashEnabled() {
		return this.publisherSplashEnabled;
	}

	@Override
	public String toString() {
		// %x prints the ARGB int as hex, so the default white shows as ffffffff.
		final String FORMAT =
			"name=%s, version=%s, splash=(e=%b, c=%x), publisher=(e=%b, c=%x)";
		return String.format(FORMAT, this.appName, this.appVersion,
				this.splashEnabled, this.splashColor,
				this.publisherSplashEnabled, this.publisherColor);
	}

}
