package app.book.font;

import app.common.StorageLocation;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

/**
 * Check Available Space
 *
 */
public class StorageChecker
{
	/**
	 * Check Phone(Main) There is enough free capacity
	 *
	 * @param storageType Phone or SD
	 * @param dataSize Book size
	 * @param viewerType viewer type of the book
	 * @return Have enough capacity or not
	 */
	public static boolean hasEnoughSpace(StorageLocation storageType, long dataSize, String viewerType)
	{
		// These viewer types need double the size plus 10% of that doubled size. For example, 1000
		// gives 2000 + 200 = 2200, and the division truncates.
		if (viewerType.equalsIgnoreCase("DIVF") || viewerType.equalsIgnoreCase("DIVF2") || viewerType.equalsIgnoreCase("EPUB2IV")) {
			dataSize = (dataSize * 2) + ((dataSize * 2) / 10);
		}

		return hasSpaceAvailable(storageType, dataSize);
	}
	
	/** Check Phone(Main) There is enough free capacity
	 *
	 * @param storageType Phone or SD
	 * @param dataSize Book size
	 * @return true if have enough capacity, false if not
	 */
	public static boolean hasEnoughSpace(StorageLocation storageType, long dataSize)
	{
		// MAIN needs twice the size. SD needs the size free on SD and then the same size free on
		// MAIN. Any other type returns false.
		if (storageType == StorageLocation.MAIN) {
			dataSize *= 2;
		} else {
			if (storageType != StorageLocation.SD || !hasSpaceAvailable(storageType, dataSize))
				return false;

			storageType = StorageLocation.MAIN;
		}

		return hasSpaceAvailable(storageType, dataSize);
	}

	/**
	 * Acquires the size of the available capacity for the given storage and determines if there is enough.
	 *
	 * @param type storage type
	 * @param dataSize Expected size of download in [byte].
	 * @return true if the data plus a 10 MB margin fits
	 */
	public static boolean hasSpaceAvailable(StorageLocation type, long dataSize) {
		long mainFileByteSize = 0;

		if (type == StorageLocation.MAIN) {
			mainFileByteSize = StorageUtils.getStorageAvailableBytes();
		}

		if (type == StorageLocation.SD) {
			mainFileByteSize = StorageUtils.getDataAvailableBytes();
		}

		// -1 means the free space could not be read, which is treated as not enough. A type other
		// than MAIN or SD keeps 0 available.
		if (mainFileByteSize == -1) {
			return false;
		}

		// Adds a fixed 10 MiB (10,485,760 bytes) margin, so a 5 MiB download needs 15 MiB free.
		dataSize += (10 * 1024 * 1024);
		long checkSize = mainFileByteSize;

		return dataSize <= checkSize;
	}
}
