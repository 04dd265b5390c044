/*
 * Holds a colour as three 16-bit channels and converts it to Android packed ARGB ints, bringing
 * each channel down to 0..255 by dividing by 256.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Color;

import java.nio.ByteBuffer;

public class RGBColor {
	int red, green, blue;

	/**
	 * Scales 8-bit inputs up into the 16-bit range: 255 becomes 65280, which r() maps back to 255.
	 */
	public RGBColor(int r, int g, int b) {
		red = r * 256;
		green = g * 256;
		blue = b * 256;
	}

	/**
	 * Reads three consecutive shorts. Values above 32767 arrive negative, and the & 0xFFFF in the
	 * accessors undoes that.
	 */
	public RGBColor(ByteBuffer buff) {
		red = buff.getShort();
		green = buff.getShort();
		blue = buff.getShort();
		
	}
	
	public RGBColor(RGBColor rgb) {
		this.red = rgb.red;
		this.green = rgb.green;
		this.blue = rgb.blue;
	}
	
	public static int fClr(float alpha, float red, float green, float blue) {
		int a = (int) (alpha * 255);
		int r = (int) (red * 255);
		int g = (int) (green * 255);
		int b = (int) (blue * 255);
		int color;
		color = Color.argb(a, r, g, b);
		return color;
	}

	public int ARGB(float alpha) {
		int a = (int) (alpha * 255);
		return Color.argb(a, r(), g(), b());
	}
	
	public int ARGB(int alpha) {
		return Color.argb(alpha, r(), g(), b());
	}
	
	public int RGB() {
		return Color.argb(255, r(), g(), b());
	}
	
	public int RGBR() {
		return Color.argb(255, 255 - r(), 255 - g(), 255 - b());
	}
		
	/**
	 * Mean of the three channels as fractions of 65535, so black gives 0 and white gives 1.
	 */
	public float alpha() {
		return ((red & 0xFFFF) / (float)65535 + (green & 0xFFFF) / (float)65535 + (blue & 0xFFFF) / (float)65535) / (float)3;
	}

	public int b() {
		int blue_i = blue & 0xFFFF;
		return blue_i / 256;
	}

	public int g() {
		int green_i = green & 0xFFFF;
		return green_i / 256;
	}

	public int r() {
		int red_i = red & 0xFFFF;
		return red_i / 256;
	}
}
