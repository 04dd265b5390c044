package jp.co.dalvozo.epub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named files read from a composition-settings zip, in zip order.
 */
class ByteBuffers {

	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	void put(String name, byte[] data) {
		files.put(name, data);
	}

	Map<String, byte[]> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		return "ByteBuffers " + files.keySet();
	}
}
