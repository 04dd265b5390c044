/*
 * Accumulates the state of one EPUB import: a list of document paths, an in-memory byte stream
 * with a running offset, href-keyed maps for images, audio and video, several font maps, five
 * setting or style table strings and a ByteBuffers settings object. Callers fill it through the
 * put, add, set and write methods and read it back through getters that return the live
 * collections themselves, not copies. Each collection is wrapped by a Collections.synchronized
 * method unless availableFontMap has been replaced, and iterating any of them still needs manual
 * synchronization on that wrapper.
 */
package jp.co.dalvozo.epub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.util.CommonUtils;

class EpubMccData {

    private ByteBuffers mcbookSettings = null;
    private final List docList = Collections.synchronizedList(new ArrayList());
    private final ByteArrayOutputStream mccDataStream = new ByteArrayOutputStream();
    /**
     * Running position that both writeMccData and addOffset advance; unlike the stream size it
     * survives resetMccData, so after writing 10 bytes, adding 5 and resetting, getMccDataSize is
     * 0 while this stays 15.
     */
    private int mccDataOffset = 0;
    private boolean mccDataFile = false;
    private final Map hrefPosMap = Collections.synchronizedMap(new LinkedHashMap());
    private SortedMap availableFontMap = Collections.synchronizedSortedMap(new TreeMap());
    private final SortedMap mccFontMap = Collections.synchronizedSortedMap(new TreeMap());
    private final SortedMap mccFontFamilyMap = Collections.synchronizedSortedMap(new TreeMap());
    private String viewSettingTbl = null;
    private String formSettingTbl = null;
    private String compSettingTbl = null;
    private String paragStyleTbl = null;
    private String charStyleTbl = null;
    private final Map mccImageMap = Collections.synchronizedMap(new LinkedHashMap());
    private final Map mccAudioMap = Collections.synchronizedMap(new LinkedHashMap());
    private final Map mccVideoMap = Collections.synchronizedMap(new LinkedHashMap());
    
    /**
     * Closing a ByteArrayOutputStream has no effect, so later writes and getMccDataBytes still
     * work after this call.
     */
    public void closeDataStream(){
    	try {
			mccDataStream.close();
		} catch (IOException e) {
			//ignore
		}
    }
    
    /**
     * Moves the offset without writing bytes, so the offset can run ahead of the stream size.
     */
    public void addOffset(int size){
    	mccDataOffset += size;
    }
    public void addDoc(String path){
    	docList.add(path);
    }
    public void putAudio(String href, String mccpath){
    	mccAudioMap.put(href, mccpath);
    }
    public void putImage(String href, ImageData imgData){
    	mccImageMap.put(href, imgData);
    }
    /**
     * Stores the caller's map itself, so the synchronized TreeMap created with the object is
     * dropped and later access goes through whatever map was passed.
     */
    public void setAvailableFontMap(SortedMap map){
    	availableFontMap = map;
    }
    public void setMcbookSettings(ByteBuffers data){
    	mcbookSettings = data;
    }
    public void setMccDataFile(boolean flag){
    	mccDataFile = flag;
    }
    /**
     * Keeps stream and offset in step: writing a 4-byte array adds 4 bytes to the buffer and 4 to
     * the offset.
     */
    public void writeMccData(byte[] data) throws IOException{
    	mccDataStream.write(data);
    	mccDataOffset += data.length;
    }
    public SortedMap getAvailableFontMap(){
    	return availableFontMap;
    }
    public void setCharStyleTbl(String table){
    	charStyleTbl = table;
    }
    public void putVideo(String href, String mccpath){
    	mccVideoMap.put(href, mccpath);
    }
    public String getCharStyleTbl(){
    	return charStyleTbl;
    }
    public void setCompSettingTbl(String table){
    	compSettingTbl = table;
    }
    public String getCompSettingTbl(){
    	return compSettingTbl;
    }
    public void setFormSettingTbl(String table){
    	formSettingTbl = table;
    }
    /**
     * Returns the most recently added path; throws IndexOutOfBoundsException when no document has
     * been added.
     */
    public String getLastDoc(){
    	return (String)docList.get(docList.size()-1);
    }
    public void setParagStyleTbl(String table){
    	paragStyleTbl = table;
    }
    public List getDocList(){
    	return docList;
    }
    public void setViewSettingTbl(String table){
    	viewSettingTbl = table;
    }
    
    public String getFormSettingTbl(){
    	return formSettingTbl;
    }
    public Map getHrefPosMap(){
    	return hrefPosMap;
    }
    public ByteBuffers getMcbookSettings(){
    	return mcbookSettings;
    }
    public Map getMccAudioMap(){
    	return mccAudioMap;
    }
    /**
     * Each call copies the whole buffer into a new array.
     */
    public byte[] getMccDataBytes(){
    	return mccDataStream.toByteArray();
    }
    public int getMccDataSize(){
    	return mccDataStream.size();
    }
    public int getMccDataOffset(){
    	return mccDataOffset;
    }
    public SortedMap getMccFontFamilyMap(){
    	return mccFontFamilyMap;
    }
    public SortedMap getMccFontMap(){
    	return mccFontMap;
    }
    public Map getMccImageMap(){
    	return mccImageMap;
    }
    public Map getMccVideoMap(){
    	return mccVideoMap;
    }
    public String getParagStyleTbl(){
    	return paragStyleTbl;
    }
    public String getViewSettingTbl(){
    	return viewSettingTbl;
    }
    public boolean isMccDataFile(){
    	return mccDataFile;
    }
	@Override
	public String toString() {
		// The stream is appended through its own toString, which renders the buffered bytes as
		// text in the default charset.
		return CommonUtils.newBuilderOf("EPUBMccData [docList=").append(docList)
				.append(", mccDataStream=").append(mccDataStream)
				.append(", mccDataOffset=").append(mccDataOffset)
				.append(", mccDataFile=").append(mccDataFile)
				.append(", hrefPosMap=").append(hrefPosMap)
				.append(", availableFontMap=").append(availableFontMap)
				.append(", mccFontMap=").append(mccFontMap)
				.append(", mccFontFamilyMap=").append(mccFontFamilyMap)
				.append(", viewSettingTbl=").append(viewSettingTbl)
				.append(", formSettingTbl=").append(formSettingTbl)
				.append(", compSettingTbl=").append(compSettingTbl)
				.append(", paragStyleTbl=").append(paragStyleTbl)
				.append(", charStyleTbl=").append(charStyleTbl)
				.append(", mccImageMap=").append(mccImageMap)
				.append(", mccAudioMap=").append(mccAudioMap)
				.append(", mccVideoMap=").append(mccVideoMap)
				.append(", mcbookSettings=").append(mcbookSettings)
				.append("]").toString();
	}
	/**
	 * Empties the buffer for reuse but leaves mccDataOffset unchanged.
	 */
	public void resetMccData() {
		mccDataStream.reset();
	}
}
