/*
 * Serves named entries from a local zip archive, opening the file lazily from the URI path on
 * first use and keeping it open until reset.
 */
package jp.co.dalvozo.mcbook.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipResourceSource extends ResourceSource {

	private ZipFile zipFile = null;
	private URI zipUri = null;

	public ZipResourceSource(BookProvider provider, URI uri) {
		super(provider);
		zipUri = uri;
	}

	/**
	 * Returns the entry's stream and, when length is given, stores its size in length[0] (-1 if
	 * the archive does not record it); returns null when the entry is absent or the archive cannot
	 * be read.
	 */
	@Override
	public InputStream openStream(String name, int[] length) {
		ZipEntry entry;

		try {
			if (zipFile == null) {
				zipFile = new ZipFile(zipUri.getPath());
			}

			if (zipFile != null) {
				entry = zipFile.getEntry(name);

				if (entry != null) {
					InputStream is = zipFile.getInputStream(entry);

					if (length != null) {
						length[0] = (int) entry.getSize();
					}

					return is;
				}
			}
		} catch (IOException e) {
		}

		return null;
	}

	/**
	 * Closes the archive; the next openStream or exists reopens it.
	 */
	@Override
	public void reset() {
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
			}

			zipFile = null;
		}
	}

	@Override
	public boolean exists(String name) {
		try {
			if (zipFile == null) {
				zipFile = new ZipFile(zipUri.getPath());
			}

			if (zipFile != null && zipFile.getEntry(name) != null) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public void disconnect() {
	}
}
