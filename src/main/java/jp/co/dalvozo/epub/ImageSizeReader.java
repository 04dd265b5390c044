/*
 * Reads the pixel size and resolution of a PNG, JPEG or BMP image from its raw bytes into an
 * ImageData. read records the file name, detectType chooses the format from the leading signature
 * bytes, and the matching parse method walks the headers. All multi-byte reads go through
 * readValue, which copies a byte range with copyBytes and joins it big-endian with bytesToLong.
 * Resolution is stored in dots per inch, converted from per-metre or per-centimetre units where
 * the header says so.
 */
package jp.co.dalvozo.epub;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class ImageSizeReader
{
	private static String ihdrType = "IHDR";
	private static String physType = "pHYs";
	private static byte[] pngSignature = {(byte)0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};
	private static byte[] jpegSoi = {(byte)0xff, (byte)0xd8};
	private static byte[] jpegApp0Marker = {(byte)0xff, (byte)0xe0};
	private static byte[] jfifId = {0x4a, 0x46, 0x49, 0x46, 0x00};
	private static byte[] jpegSofMarker = {(byte)0xff, (byte)0xc0};
	private static byte[] jpegSosMarker = {(byte)0xff, (byte)0xda};
	private static byte[] bmpSignature = {0x42, 0x4d};

	public ImageSizeReader()
	{
	}

	/**
	 * Joins bytes most significant first, so {0x01, 0x02} gives 258; masking with 0xFF stops
	 * negative bytes from sign-extending over earlier bits.
	 */
	private long bytesToLong(byte src[])
	{
		long result = 0;

		for (int i = 0; i < src.length; i++)
			result = (result << 8) | (src[i] & 0x00FF);

		return result;
	}

	/**
	 * The name "java" selects the platform default charset; a null encoding gives null.
	 */
	private String decodeString(byte src[], long offset, long skip, long size, String enc) throws UnsupportedEncodingException
	{
		byte b[] = copyBytes(src, offset, skip, size);

		if (b != null && enc != null)
			return enc.equalsIgnoreCase("java") ? new String(b) : new String(b, enc);

		return null;
	}

	/**
	 * Copies size bytes starting at offset plus skip; a range that runs past the end of src throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] copyBytes(byte src[], long offset, long skip, long size)
	{
		byte dst[] = new byte[(int)size];

		for (int i = 0; i < dst.length; i++)
			dst[i] = src[(int)(offset + skip + i)];

		return dst;
	}

	private byte[] parseBmp(byte src[], ImageData data)
	{
		byte[] markerBytes = copyBytes(src, 0L, 0, 2L);
		int dpx;
		int dpy;
		int dpiX;
		int dpiY;

		// The 46-byte minimum covers the last field read, the four bytes at offset 42.
		if (Arrays.equals(markerBytes, bmpSignature) && src.length >= 46)
		{
			// BMP header fields are little-endian, so the bytes read high first are reversed.
			data.setWidth(Integer.reverseBytes((int)readValue(src, 0L, 18, 4L)));
			data.setHeight(Integer.reverseBytes((int)readValue(src, 0L, 22, 4L)));

			// These header fields hold pixels per metre; dividing by 39.37008 inches per metre
			// gives DPI, so 3780 becomes 96.
			dpx = Integer.reverseBytes((int)readValue(src, 0L, 38, 4L));
			dpy = Integer.reverseBytes((int)readValue(src, 0L, 42, 4L));
			dpiX = (int)(dpx / 39.37008F);
			dpiY = (int)(dpy / 39.37008F);

			data.setDpiX(dpiX);
			data.setDpiY(dpiY);
		}

		return null;
	}

	private long readValue(byte src[], long offset, long skip, long size)
	{
		byte[] u = copyBytes(src, offset, skip, size);

		return bytesToLong(u);
	}

	private void parseJpeg(byte src[], ImageData data)
	{
		byte[] markerBytes = copyBytes(src, 0L, 0, 2L);
		int dpx;
		int dpy;
		int cnt = 0;
		int dpiX;
		int dpiY;
		int pos = 2;
		int length;

		if (Arrays.equals(markerBytes, jpegSoi))
		{
			// At the top of each pass pos is just after a marker's two bytes would start; four
			// bytes are needed for the marker and its length field.
			while (pos + 4 <= src.length)
			{
				markerBytes = copyBytes(src, 0L, pos, 2L);
				pos += 2;
				// The segment length counts its own two bytes, so a value under 2 cannot be valid.
				length = (int)readValue(src, 0L, pos, 2L);

				if (length < 2 || pos + length > src.length)
					break;

				if (Arrays.equals(markerBytes, jpegApp0Marker) && length >= 7)
				{
					// The APP0 branch advances pos through the fields and reduces length by the
					// same 16 bytes (length field, identifier, version, units, two densities,
					// thumbnail size), so the later pos += length lands on the next marker.
					pos += 2;

					markerBytes = copyBytes(src, 0L, pos, 5L);
					pos += 5;

					if (Arrays.equals(markerBytes, jfifId) && length >= 16)
					{
						pos += 2;

						int i = (int)readValue(src, 0L, pos, 1L);
						pos += 1;

						dpx = (int)readValue(src, 0L, pos, 2L);
						pos += 2;

						dpy = (int)readValue(src, 0L, pos, 2L);
						pos += 2;

						// Unit 2 is dots per centimetre, so 118 / 0.39370078 gives 299; other
						// units are copied unchanged.
						if (i == 2)
						{
							dpiX = (int)(dpx / 0.39370078F);
							dpiY = (int)(dpy / 0.39370078F);
						}
						else
						{
							dpiX = dpx;
							dpiY = dpy;
						}

						data.setDpiX(dpiX);
						data.setDpiY(dpiY);
						
						pos += 2;
						length -= 16;
						
						cnt++;
					}
					else
						length -= 7;	// skip the rest of the segment
				}
				else if (Arrays.equals(markerBytes, jpegSofMarker) && length >= 8)
				{
					pos += 2;
					
					pos += 1;	// sample precision

					// The frame header stores height before width.
					dpy = (int)readValue(src, 0L, pos, 2L);
					pos += 2;

					dpx = (int)readValue(src, 0L, pos, 2L);
					pos += 2;

					data.setWidth(dpx);
					data.setHeight(dpy);
					pos += 1;
					length -= 8;
					cnt++;
				}
				else if (Arrays.equals(markerBytes, jpegSosMarker))
				{
					break;
				}

				// For segments not parsed above pos still points at the length field, so this
				// skips the length field and the whole payload.
				pos += length;

				// Stops once both density and frame size have been found.
				if (cnt == 2)
					break;
			}
		}
	}

	private void parsePng(byte src[], ImageData data) throws UnsupportedEncodingException
	{
		byte[] markerBytes = copyBytes(src, 0L, 0, 8);
		String markerName;
		int pos = 8;
		int length;
		int cnt = 0;
		int dpx;
		int dpy;
		int dpiX;
		int dpiY;

		if (Arrays.equals(markerBytes, pngSignature))
		{
			while (pos + 8 <= src.length)
			{
				length = (int)readValue(src, 0L, pos, 4);
				pos += 4;

				// A length of 2^31 or more turns negative in the int cast and ends the scan here,
				// as does a chunk whose type and data would run past the array.
				if (length < 0 || length > src.length - pos - 4)
					break;

				markerName = decodeString(src, 0L, pos, 4L, "ISO-8859-1");
				pos += 4;

				if (markerName.equalsIgnoreCase(ihdrType) && length >= 13)
				{
					data.setWidth((int)readValue(src, 0L, pos, 4L));
					pos += 4;

					data.setHeight((int)readValue(src, 0L, pos, 4L));
					pos += 4;
					pos += 1;	// bitDepth
					pos += 1;	// colorType
					pos += 1;	// compressMethod
					pos += 1;	// filterMethod
					pos += 1;	// interlaceMethod
					cnt++;
				}
				else if (markerName.equalsIgnoreCase(physType) && length >= 9)
				{
					dpx = (int)readValue(src, 0L, pos, 4L);
					pos += 4;
					
					dpy = (int)readValue(src, 0L, pos, 4L);
					pos += 4;
					
					int i = (int)readValue(src, 0L, pos, 1);
					pos += 1;
					
					// Unit 1 means pixels per metre, so 3780 / 39.37008 gives 96; unit 0 values
					// are copied unchanged.
					if (i == 1)
					{
						dpiX = (int)(dpx / 39.37008F);
						dpiY = (int)(dpy / 39.37008F);
					}
					else
					{
						dpiX = dpx;
						dpiY = dpy;
					}

					data.setDpiX(dpiX);
					data.setDpiY(dpiY);
					
					cnt++;
				}
				else
					pos += length;

				// Each chunk ends with a four-byte CRC, skipped after any chunk type.
				pos += 4;	// crc

				if (cnt == 2)
					break;
			}
		}
	}

	private String detectType(byte[] src, ImageData data)
	{
		String type = null;

		// Each length test comes before copyBytes so short input falls through instead of
		// throwing.
		if (src.length >= 8 && Arrays.equals(copyBytes(src, 0L, 0, 8L), pngSignature))
			type = ImageData.FORMAT_PNG;

		if (type == null)
			if (src.length >= 2 && Arrays.equals(copyBytes(src, 0L, 0, 2L), jpegSoi))
				type = ImageData.FORMAT_JPG;

		if (type == null)
			if (src.length >= 2 && Arrays.equals(copyBytes(src, 0L, 0, 2L), bmpSignature))
				type = ImageData.FORMAT_BMP;

		if (type == null)
			type = ImageData.FORMAT_UNKNOWN;

		data.setFormat(type);

		return type;
	}

	public ImageData read(String imageFile, byte[] src) throws UnsupportedEncodingException
	{
		ImageData data = new ImageData();
		data.setImageFile(imageFile);

		String type = detectType(src, data);

		// An unknown format leaves only the file name and format set.
		if (type.equals(ImageData.FORMAT_PNG))
			parsePng(src, data);
		else if (type.equals(ImageData.FORMAT_JPG))
			parseJpeg(src, data);
		else if (type.equals(ImageData.FORMAT_BMP))
			parseBmp(src, data);

		return data;
	}
}
