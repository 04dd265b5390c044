/*
 * Static file helpers for the EPUB import: joining and normalizing paths, recursive file search
 * and deletion, reading whole or fixed-size streams, and copying or saving data to disk. Reads and
 * copies go through a ResourceSource, whose stream is opened per call and whose disconnect is
 * called in a finally block once the transfer ends or fails. Output methods create missing parent
 * directories first. saveFile and copyWithHeader split content: up to 128 leading bytes go to
 * MCCImportEPUB.writeHeader for the target path, and the rest goes to a sibling file named by
 * appending two underscores to that path.
 */
package jp.co.dalvozo.epub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import jp.co.dalvozo.mccimportepub.MCCImportEPUB;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;

class FileUtils {

	/**
	 * 連結兩個字串組成路徑
	 * @param path 路徑
	 * @param name 檔名
	 * @return 回傳結果路徑
	 */
	public static String combinePath(String path, String name) {
		
		// A null path or name is replaced by "." before both parts are handed to
		// ResourceFactory.resolveRelativePath.
		if (path == null) {
			path = ".";
		}
        
        if (name == null) {
        	name = ".";
        }
        
        return ResourceFactory.resolveRelativePath(path, name);
	}
	
	/**
	 * 搜尋指定目錄下的檔案
	 * @param topPath 目錄路徑
	 * @param flag true為搜尋子目錄, 否則false
	 * @param nameRegex 指定比對檔名規則
	 * @return 回傳檔案路徑集合
	 */
	public static Map findFiles(String topPath, boolean flag, String[] nameRegex){
	    
        // A TreeMap keeps results ordered by path string; a missing topPath yields an empty map
        // rather than null.
        Map pathMap = Collections.synchronizedSortedMap(new TreeMap());
        File file = new File(topPath);
        if(file.exists()){
            collectFiles(file, flag, nameRegex, pathMap);
        }
        return pathMap;
    }
    
	/**
	 * 尋找指定根目錄路徑下的檔案目錄集合
	 * @param file 根目錄
	 * @param flag true為搜尋子目錄, 否則false
	 * @param nameRegex 指定比對檔名規則
	 * @param pathMap 路徑集合回傳
	 */
	public static void collectFiles(File file, boolean flag, String[] nameRegex, Map pathMap){
        
		if(!file.exists()){
            return;
        }
		
        if(file.isDirectory()){
            File[] files = file.listFiles();
            if(files != null){
                int n = files.length;
                for(int i = 0; i < n; i++){
                    // Files are always visited, subdirectories only when flag is true, so with
                    // flag false just the immediate children of the top directory are collected.
                    if((files[i].isDirectory() && flag) || files[i].isFile()){
                    	collectFiles(files[i], flag, nameRegex, pathMap);
                    }
                }
            }
        }else if(file.isFile()){
            // Keys always use forward slashes, whatever separator the platform returned.
            String path = file.getPath().replace("\\", "/");
            // A null pattern array accepts every file; otherwise each entry is a plain substring
            // test, not a regular expression, so ".xhtml" matches any path containing that text,
            // and a file matching several entries is stored once under the same key.
            if(nameRegex == null){
                pathMap.put(path, file);
            }else{
                int n = nameRegex.length;
                for(int i = 0; i < n; i++){
                    if(path.contains(nameRegex[i])){
                        pathMap.put(path, file);
                    }
                }
            }
        }
    }
    /**
     * 儲存位元陣列內容到指定輸出串流
     * @param stream 指定輸出串流
     * @param buffer 指定要傳輸至串流的位元陣列內容
     * @throws IOException
     */
	private static void writeBytes(OutputStream stream, byte[] buffer) throws IOException {

		BufferedOutputStream outStream = null;
		try {
			// Closing the buffered wrapper also closes the stream passed in, so the caller hands
			// that stream over.
			outStream = new BufferedOutputStream(stream, 8192);
			outStream.write(buffer, 0, buffer.length);
			outStream.flush();
		} finally {
			if (outStream != null) {
				outStream.close();
			}
		}
	}

	/**
	 * 儲存byte[]資料到指定檔案路徑下，若不存在則會依寫入路徑新建檔案目錄
	 * 
	 * @param filePath 指定檔案路徑
	 * @param buffer   指定byte[]資料
	 * @throws IOException
	 */
	public static void saveFile(String filePath, byte[] buffer) throws IOException {

		File parentFile = new File(filePath).getParentFile();
		if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

		// Example: a 300-byte buffer sends bytes 0 to 127 to writeHeader and the other 172 bytes
		// to filePath plus "__"; a 100-byte buffer goes wholly to writeHeader and no "__" file is
		// written; exactly 128 bytes writes an empty "__" file.
		if (buffer.length < 128) {
			MCCImportEPUB.writeHeader(filePath, buffer, buffer.length);
		} else {
			MCCImportEPUB.writeHeader(filePath, buffer, 128);
			String longFileName = String.format("%s__", filePath);
			
			byte[] contentsExcludeHeader = new byte[buffer.length - 128];
			System.arraycopy(buffer, 128, contentsExcludeHeader, 0,
					buffer.length - 128);
			// Written with append false, so an existing "__" file is replaced.
			FileUtils.writeFile(longFileName, contentsExcludeHeader, false);
		}
	}
    /**
     * * 傳入檔案路徑，若不存在則會新建檔案目錄並寫入指定byte[]資料
     * @param filePath 指定檔案路徑
     * @param buffer byte[]資料
     * @param append 是否在原檔案結尾繼續寫入
     * @throws IOException
     */
	public static void writeFile(String filePath, byte[] buffer, boolean append) throws IOException {
        
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        
        if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
        
        // writeBytes closes the FileOutputStream, so no handle stays open after this returns.
        writeBytes(new FileOutputStream(file, append), buffer);
    }
    /**
     * 傳入 {@link ResourceSource}，指定路徑及目標輸出路徑進行檔案複製
     * @param Rsource {@link ResourceSource}
     * @param sPath 來源檔案路徑
     * @param eDPath 指定目標輸出路徑
     * @throws IOException
     */
	public static void copyEntry(ResourceSource Rsource, String sPath, String eDPath) throws IOException {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            File file = new File(eDPath);
			File parentFile = file.getParentFile();

			if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // A null stream skips the copy, leaving only the parent directories created and no
            // output file.
            inStream = Rsource.openStream(sPath, null);
			if (inStream != null) {
                inStream = new BufferedInputStream(inStream);
                outStream = new FileOutputStream(new File(eDPath));

                byte[] buffer = new byte[8192];
				int readLen;
				while ((readLen = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, readLen);
                }
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }

            if (outStream != null) {
                outStream.close();
            }

            Rsource.disconnect();
        }
    }
    /**
     * 遞迴刪除指定路徑檔案及內部檔案目錄
     * @param file 檔案物件
     * @return true為刪除成功, false為刪除失敗
     */
	public static boolean deleteRecursively(File file) {

		boolean isOK = true;

		// Children are deleted first because a non-empty directory cannot be removed; their
		// results are ignored and only the final delete of this file decides the return value.
		if (file.exists()){
			if(file.isDirectory()){
				File[] subfiles = file.listFiles();
				if(subfiles != null){
					for(File subfile: subfiles){
						deleteRecursively(subfile);
					}
				}
			}
			isOK = file.delete();
			// A directory that still exists after a failed delete is retried up to 20 times with
			// 50 ms pauses, about one second in all; an interrupt ends the retries early.
			if(!isOK && file.exists() && file.isDirectory()){
				int i = 0;
				while(i < 20){
					try{
						isOK = file.delete();
						if(isOK) {
							break;
						}
						Thread.sleep(50);
						i++;
					}catch(InterruptedException e){
						break;
					}
				}
			}
		}else{
			// A path that does not exist reports false.
			isOK = false;
		}
		return isOK;
	}
    /**
     * 遞迴刪除指定檔案目錄及內部目錄
     * @param path 指定檔案目錄
     * @return true為刪除成功, false為刪除失敗
     */
	public static boolean deleteRecursively(String path) {
        return deleteRecursively(new File(path));
    }
    /**
     * 讀取指定輸入串流中所有資料並回傳值作為byte[]
     * @param stream 指定輸入串流
     * @return byte[]資料
     * @throws IOException
     */
	public static byte[] readFully(InputStream stream) throws IOException {

		byte[] byteArray = null;
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream outStream = null;
		BufferedInputStream inStream = null;

		try {
			// Reads until end of stream and closes the stream passed in; an empty stream gives a
			// zero-length array.
			inStream = new BufferedInputStream(stream, 8192);
			outStream = new ByteArrayOutputStream();

			int readSize = -1;
			while((readSize = inStream.read(buffer)) >= 0){
			    outStream.write(buffer, 0, readSize);
			}
			
			byteArray = outStream.toByteArray();
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		}

		return byteArray;
	}
    /**
     * 指定輸入串流，讀取指定長度範圍內的byte[]內容
     * @param stream 指定輸入串流
     * @param size 指定讀取byte[]長度
     * @return byte[]
     * @throws IOException
     */
	public static byte[] readBlock(InputStream stream, int size) throws IOException {

		byte[] block = new byte[size];
		int offset = 0;

		int l;
		// Stops once size bytes are filled, because a zero-length read returns 0, or when the
		// stream ends; the array is always size long, so with size 100 and only 60 bytes available
		// the last 40 stay zero.
		while((l = stream.read(block, offset, size - offset)) > 0){
		    offset += l;
		}
		
		return block;
	}
    /**
     * 指定 {@link ResourceSource}，讀取指定路徑下的檔案資料
     * @param Rsource {@link ResourceSource}
     * @param path 檔案路徑
     * @return byte[]
     * @throws IOException
     */
	public static byte[] readEntry(ResourceSource Rsource, String path) throws IOException {
        
        byte[] data = null;
        
        InputStream inStream = null;
        try{
            // One-element array handed to openStream and read afterwards as the entry length; a
            // positive value allows one exact-size read, otherwise the stream is read to its end.
            int[] length = {-1};
            inStream = Rsource.openStream(path, length);
            // No stream leaves data null, which readText passes on as a null result.
            if(inStream != null){;
                if(length[0] > 0){
                    data = readBlock(inStream, length[0]);
                }else{
                    data = readFully(inStream);
                }
            }
        }finally{
            if(inStream != null){
                inStream.close();
            }
            Rsource.disconnect();
        }
        
        return data;
    }
    /**
     * 依據輸入路徑回傳檔名
     * @param path 指定路徑
     * @return 檔名
     */
	public static String getFileName(String path) {
		return new File(path).getName();
	}
    
	/**
	 * 讀取檔案輸入串流，前 128 位元組作為 Header 寫入指定檔案路徑，其餘寫入「指定檔案路徑__」
	 * @param rs {@link ResourceSource}
	 * @param sPath 來源檔案路徑
	 * @param eDPath 指定檔案路徑
	 * @throws IOException
	 */
	public static void copyWithHeader(ResourceSource rs, String sPath, String eDPath) throws IOException {

		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			File file = new File(eDPath);
			File parentFile = file.getParentFile();

			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}

			inStream = rs.openStream(sPath, null);
			if (inStream != null) {
				inStream = new BufferedInputStream(inStream);

				// write out header
				byte[] header = new byte[8192];
				int headerLen = 0,
					read;
				// Fills at most 128 header bytes of the larger buffer; the loop ends when 128 are
				// read, since the requested length then becomes 0, or at end of stream.
				while ((read = inStream.read(header, headerLen, 128 - headerLen)) > 0) {
					headerLen += read;
				}
				MCCImportEPUB.writeHeader(eDPath, header, headerLen);

				String longFileName = String.format("%s__", eDPath);
				// Unlike saveFile, the "__" file is always created here, so a 50-byte source gives
				// a 50-byte header and an empty "__" file.
				outStream = new FileOutputStream(new File(longFileName));

				// write out rest
				byte[] buffer = new byte[8192];
				int readLen;
				while ((readLen = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, readLen);
				}
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}

			if (outStream != null) {
				outStream.close();
			}

			rs.disconnect();
		}
	}

	/**
	 * 指定 {@link ResourceSource}，讀取指定路徑檔案作為 String 並回傳
	 * 
	 * @param rs          {@link ResourceSource}
	 * @param path        檔案路徑
	 * @param charsetName 指定編碼
	 * @return String
	 * @throws IOException
	 */
	public static String readText(ResourceSource rs, String path, String charsetName) throws IOException {

		String txtString = null;
		byte[] buffer = readEntry(rs, path);

		if (buffer != null) {
			// A null charsetName decodes with the platform default charset.
			if (charsetName != null) {
				txtString = new String(buffer, charsetName);
			} else {
				txtString = new String(buffer);
			}
		}
		return txtString;
	}
	/**
	 * 接收檔名並回傳其附檔名
	 * @param path 指定路徑
	 * @return 附檔名
	 */
	public static String getExtension(String path) {
		int lastDot = path.lastIndexOf(".");
		// Takes the text after the last dot: "book.tar.gz" gives "gz", while "name." and "name"
		// both give an empty string.
		return (lastDot != -1 && lastDot + 1 < path.length()) ? path.substring(lastDot + 1) : "";
	}
	/**
	 * URL Decode
	 * @param value URL encoded string
	 * @return the decoded string
	 */
	public static String urlDecode(String value) {
		
		if (value != null) {
			try {
				// Plus signs are pre-encoded as %2B so URLDecoder keeps them literal instead of
				// turning them into spaces: "a+b%20c" becomes "a+b c". A malformed escape throws,
				// and the original value is then returned unchanged.
				value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
			} catch (Exception e) {
				// keep the original value
			}
		}
		return value;
	}
	
	/**
	 * 正規化路徑
	 * @param path 要正規化的路徑
	 * @return 正規化好的路徑
	 */
	public static synchronized String normalizePath(String path) {
		// Being static synchronized, calls lock on the FileUtils class; backslashes become forward
		// slashes before the path is resolved against ".".
		return combinePath(".", path.replace("\\", "/"));
	}
}
