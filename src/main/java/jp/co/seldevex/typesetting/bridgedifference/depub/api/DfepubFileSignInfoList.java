/*
 * A list of DfepubFileSignInfo entries with a cursor. selectArg inserts a new empty entry and
 * makes it current, and the size and hash getters and setters act on that current entry.
 */
package jp.co.seldevex.typesetting.bridgedifference.depub.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DfepubFileSignInfoList implements Serializable
{
	private static final long serialVersionUID = 5183941314770260783L;

	private List _fileSignList = null;

	private int _listArg = 0;

	/**
	 * size sets only the initial capacity; the list starts empty, so any access before selectArg
	 * throws IndexOutOfBoundsException.
	 */
	public DfepubFileSignInfoList(int size)
	{
		_fileSignList = new ArrayList(size);
	}

	public DfepubFileSignInfo get(int index)
	{
		return (DfepubFileSignInfo)_fileSignList.get(index);
	}

	public int getFileSize()
	{
		return ((DfepubFileSignInfo)_fileSignList.get(_listArg)).getFileSize();
	}

	public byte[] getHashValue()
	{
		return ((DfepubFileSignInfo)_fileSignList.get(_listArg)).getHashValue();
	}

	/**
	 * This inserts rather than replaces: entries at index and beyond shift up by one, and index
	 * must lie from 0 to size(). For example, selectArg(0) twice leaves two entries, with the
	 * newest at 0.
	 */
	public void selectArg(int index)
	{
		_listArg = index;
		_fileSignList.add(index, new DfepubFileSignInfo());
	}

	public void setFileSize(int fileSize)
	{
		((DfepubFileSignInfo)_fileSignList.get(_listArg)).setFileSize(fileSize);
	}

	public void setHashValue(byte[] hashValue)
	{
		((DfepubFileSignInfo)_fileSignList.get(_listArg)).setHashValue(hashValue);
	}

	public int size()
	{
		return _fileSignList.size();
	}
}
