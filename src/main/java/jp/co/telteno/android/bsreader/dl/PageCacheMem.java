/*
 * Keeps page data in memory, keyed by page number, within a byte budget fixed at construction.
 * addCache stores either one page or a bundle whose header int equals 0x324B4150 and which holds
 * several size/page/data records. Each payload can pass through fileDecryption, which decrypts and
 * unzips it, before being stored. When a page would push the total over budget, stored pages are
 * evicted one at a time by their distance from currentPage, favouring the direction that
 * bChangePage selects. map, pageList and totalCackeSize must stay in step, and addRow, deleteRow
 * and clear update all three together.
 */
package jp.co.telteno.android.bsreader.dl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSObfuscate;

public class PageCacheMem implements BSDef {
	private static final int ZIP_SIGNATURE = 0x04034b50;
	private Hashtable map = null;
	/**
	 * Sum of the byte lengths of all values in map.
	 */
	private long totalCackeSize = 0;
	/**
	 * Byte budget from the constructor; it also caps the size of a single unzipped page.
	 */
	private long maxCacheSize = 0;
	/**
	 * Keys of map, re-sorted ascending after each addRow; deleteRow removes entries by index into
	 * this list.
	 */
	private ArrayList pageList = new ArrayList();
	private int currentPage = 0;
	/**
	 * A lower value means the page is kept longer. With bChangePage, pages at or before
	 * currentPage rank by distance and later pages get distance plus 0x10000, so every earlier
	 * page outranks every later one; without it the directions swap. Example: currentPage 10,
	 * bChangePage false gives 2 for page 12 and 2 + 0x10000 = 65538 for page 8.
	 */
	private int getFilePriority(int nPageNo, boolean bChangePage){
		int priority = 0;
		
		if(bChangePage){
			if(nPageNo <= currentPage){
				priority = currentPage - nPageNo;
			} else {
				priority = nPageNo - currentPage + 0x10000;
			}
		} else {
			if(nPageNo >= currentPage){
				priority = nPageNo - currentPage;
			} else {
				priority = currentPage - nPageNo + 0x10000;
			}
		}
		
		return priority;
	}
	
	/**
	 * Expands the first zip entry; a buffer without the zip signature is returned unchanged.
	 * Returns null when the output would pass maxCacheSize, when there is no entry, or on
	 * IOException once expansion has begun.
	 */
	private byte[] unzip(byte[] srcbuf){
		byte[] outbuf = srcbuf;
		
		/* zip data is expanded; other data is returned as it is */
		try {
			if(BSLib.getInt(srcbuf, 0) == ZIP_SIGNATURE){
				outbuf = null;
				ByteArrayInputStream in = null;
				ZipInputStream zis = null;
				ZipEntry ze = null;
				in = new ByteArrayInputStream(srcbuf);
				zis = new ZipInputStream(in);
				ze = zis.getNextEntry();
				if(ze != null){
					int newSize = (int)ze.getSize();
					ByteArrayOutputStream resOut = new ByteArrayOutputStream();
					
					byte[] buffer = new byte[10240]; 
					boolean bEnd = false;
					int nRead = 0;
					int total = 0;
					
					while (!bEnd) {
						// Reads until the declared entry size is reached, or until end of stream
						// when the size is unknown (-1).
						if (newSize == -1 || newSize > total) {
							nRead = zis.read(buffer);
							if(nRead > 0){
								if(total + nRead > maxCacheSize){
									return null;
								}
								resOut.write(buffer, 0, nRead);
								total += nRead;
							}
							
						} else {
							break;
						}
						// Ends at end of stream, and for an unknown size also on a zero-byte read.
						if ((nRead < 0) || (newSize == -1 && nRead == 0)) {
							bEnd = true;
						}	
					}
					
					outbuf = resOut.toByteArray();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outbuf;
	}
	
	private void ListSort(ArrayList list){
		Collections.sort(list, new PageIndexComparator(this) );
	}
	
	/**
	 * Returns true when the data is stored or already present. Returns false on a malformed
	 * bundle, a failed decode, or when no room can be made. bectry turns on the fileDecryption
	 * step.
	 */
	public boolean addCache(BSFace f, boolean bectry, int nPageNo, byte inbuf[], boolean bChangePage){
		byte[] contents = inbuf;
		int ectSize = 0;
		byte[] bteByte = null;
		
		// Bundle layout: marker int, record count int at offset 4, then for each record a size
		// int, a page int and size bytes of data; nPageNo is overwritten by each record's page.
		if (0x324B4150 == BSLib.getInt(contents, 0)) {
			int offset = 8;
			int offcount = BSLib.getInt(contents, 4);
			for (int i = 0; i < offcount; i++) {
				// Needs 8 readable bytes for the record's size and page ints.
				if(offset < 0 || offset > contents.length - 8){
					return false;
				}
				ectSize = BSLib.getInt(contents, offset);// get buffer
														// size
				if(ectSize == 0){
					return true;
				}
				
				offset += 4;
				nPageNo = BSLib.getInt(contents, offset);// get page
				offset += 4;
				
				// Example: a 100-byte buffer with offset 16 after the first record header leaves
				// 84 bytes, so a size of 90 returns false.
				if(ectSize < 0 || ectSize > contents.length - offset){
					return false;
				}
				
				// A page that is already cached is skipped by moving offset past its data.
				if(!isPageExistDB(nPageNo)){
					bteByte = new byte[ectSize];
					System.arraycopy(contents, offset, bteByte, 0, ectSize);
					offset += ectSize;
					
					bteByte = fileDecryption(f, bectry, bteByte);
					if(bteByte == null){
						return false;
					}
					
					// Evicts lower-ranked pages until the decoded size fits; returns false once
					// nothing lower remains.
					while((isaddRow(nPageNo, bteByte.length)) == false){
						if(deleteRow(nPageNo, bteByte.length, bChangePage) == false){
							return false;
						}
					}

					addRow(nPageNo, bteByte);
				} else {
					offset += ectSize;
				}
			}
			return true;
		}else{
		
			// Room is made for the raw size first; if decoding gives a larger buffer, more is
			// evicted below.
			while((isaddRow(nPageNo, inbuf.length)) == false){
				if(deleteRow(nPageNo, inbuf.length, bChangePage) == false){
					return false;
				}
			}
			
			if(bectry){
				bteByte = new byte[inbuf.length];
				System.arraycopy(inbuf, 0, bteByte, 0, inbuf.length);
				bteByte = fileDecryption(f, bectry, bteByte);
				if(bteByte == null){
					return false;
				}
				if(bteByte.length > inbuf.length){
					
					while((isaddRow(nPageNo, bteByte.length)) == false){
						if(deleteRow(nPageNo, bteByte.length, bChangePage) == false){
							return false;
						}
					}
				}
				
			}else{
				bteByte = inbuf;
			}

			addRow(nPageNo, bteByte);
		}
		return true;
	}
	
	/**
	 * A duplicate key is ignored without changing the size, and the list is re-sorted either way.
	 * The budget is not checked here, so callers run isaddRow or deleteRow first.
	 */
	public boolean addRow(int key, byte[] value){
		boolean add = false;
						
		try {
			if(!map.containsKey(key)){
				map.put(key, value);
				pageList.add(key);
				totalCackeSize += value.length;			
			}
			
			ListSort(pageList);
			add = true;
		} catch (Exception err) {
			add = false;
		}
		return add;
	}
	
	public void clear() {
		if (map == null)
			return;
		map.clear();
		totalCackeSize = 0;
		pageList.clear();
		currentPage = 0;
	}

	/**
	 * Evicts the single entry that getLowerPriorityFile picks, using the incoming page's priority
	 * as the threshold; returns false when no cached page ranks below it.
	 */
	public boolean deleteRow(int nPageNo, int ectSize, boolean bChangePage){
		boolean del = false;
		
		try {
			int lowerIndex = this.getLowerPriorityFile(nPageNo, bChangePage);
			int del_page;
			
			if (lowerIndex == -1) {
				return false;
			}

			del_page = (Integer)pageList.get(lowerIndex);
			
			int page_size = ((byte[]) map.get(del_page)).length;
			map.remove(del_page);
			pageList.remove(lowerIndex);
			totalCackeSize -= page_size;

			del = true;
		} catch (Exception e) {
			del = false;
		}
		return del;
	}
	
	public byte[] fileDecryption(BSFace f, boolean bzip, byte[] inbuf){
		byte[] fileBuffer = inbuf;
		if(bzip){
			if(f.checkFileVersionEqual(4, 2)){
				BSObfuscate.fileDecryption(f, fileBuffer, 0, 0, 3);
			}
			fileBuffer = unzip(fileBuffer);
			if(fileBuffer != null && f.checkFileVersionLarge(4, 2)){
				BSObfuscate.fileDecryption(f, fileBuffer, 0, 0, 3);
			}
			
		}
		
		return fileBuffer;
	}
	
	/**
	 * Returns the pageList index of the page whose priority exceeds the given page's by the most,
	 * or -1. Example: currentPage 10, bChangePage false, adding page 11 (priority 1) with pages 9
	 * (65537) and 14 (4) cached picks page 9, with a difference of 65536.
	 */
	protected int getLowerPriorityFile(int page, boolean bChangePage) {
		int ret = -1;
		int priority = getFilePriority(page, bChangePage);
		int max_diff = 0;
		
		for (int i = 0; i < pageList.size(); i++) {
			int page2 = (Integer)pageList.get(i);
			int priority2 = getFilePriority(page2, bChangePage);
			int diff = priority2 - priority;
			
			if (priority2 > priority && diff > max_diff) {
				ret = i;
				max_diff = diff;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns null for a page that is not cached.
	 */
	public byte[] getPageData(int pageno){
		return (byte[]) map.get(pageno);
	}
	
	public boolean isPageExistDB(int nPageNo){
		if (map.containsKey(nPageNo)) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True means the size still fits within the budget.
	 */
	public boolean isaddRow(int nPageNo, int ectSize){
		boolean memfull = false;
		if (totalCackeSize + ectSize <= maxCacheSize) { 
			memfull = true;
		}else{
			memfull = false;
		}
		return memfull;
	}
	
	public PageCacheMem(int nCacheSize){
		map = new Hashtable();
		maxCacheSize = nCacheSize;
	}
	
	/**
	 * Affects only later priority checks; pages already stored are not re-evicted.
	 */
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
}
