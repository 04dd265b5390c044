/*
 * Serializable holder for a file's size and hash bytes. The hash is cloned on set and on get, so
 * stored and returned arrays are separate, and get returns an empty array when the field is null;
 * passing null to setHashValue throws.
 */
package jp.co.seldevex.typesetting.bridgedifference.depub.api;

import java.io.Serializable;

public class DfepubFileSignInfo implements Serializable
{
	private static final long serialVersionUID = 2109141523732099466L;

	/** ファイルサイズ */
	private int _fileSize = 0;

	/** ハッシュ値 */
	private byte[] _hashValue = new byte[0];

	public int getFileSize()
	{
		return _fileSize;
	}

	public byte[] getHashValue()
	{
		return (_hashValue == null) ? (new byte[0]) : _hashValue.clone();
	}

	public void setFileSize(int fileSize)
	{
		_fileSize = fileSize;
	}

	public void setHashValue(byte[] hashValue)
	{
		_hashValue = hashValue.clone();
	}
}
