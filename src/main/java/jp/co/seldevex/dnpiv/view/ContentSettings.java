/*
 * Holds per-content values as mutable fields with plain getters and setters: text, URLs, file name
 * and path, share text, a purchase type code, a page number and a NavigationSource. Every field is
 * volatile, so a value written on one thread is visible to reads on another, but separate fields
 * are not updated together as one unit. No setter checks its argument, so any value, null
 * included, is stored as given.
 */
package jp.co.seldevex.dnpiv.view;

import app.common.PurchaseFlag;
import app.view.NavigationSource;

public class ContentSettings {
	public NavigationSource getTransitionType() { return this.transitionType; }
    
    public void setTransitionType(final NavigationSource value) {
    	this.transitionType = value;
    }

    /**
     * String fields start empty rather than null, so a read before any setter runs returns an
     * empty string.
     */
    private volatile String name = "";

    public String getName() {
    	return this.name; 
    }

    public void setName(final String value) {
    	this.name = value; 
    }

    private  volatile String description = "";

    public String getDescription() {
    	return this.description; 
    }

    public void setDescription(final String value) {
    	this.description = value; 
    }

    private volatile String imageUrl = "";

    public String getImageUrl () {
    	return  imageUrl;
    }

    public void setImageUrl (final String url) {
    	this.imageUrl = url;
    }

    private volatile String thumbnailUrl = "";

    public String getThumbnailUrl () {
    	return this.thumbnailUrl; 
    }

    public void setThumbnailUrl(final String url) {
    	this.thumbnailUrl = url;
    }

    private volatile String fileName = "";

    public String getFileName () {
    	return this.fileName;
    }

    public void  setFileName (final String name) {
    	this.fileName = name; 
    }

    private volatile String filePath = "";

    public String getFilePath () {
    	return this.filePath; 
    }

    public void setFilePath(final String path) {
    	this.filePath = path;
    }

    private volatile String sourceUrl = "";

    public String getSourceUrl () {
    	return this.sourceUrl; 
    }

    public void setSourceUrl(final String url) {
    	this.sourceUrl = url;
    }

    private volatile String shareText = "";

    public String getShareText () {
    	return this.shareText; 
    }

    public void setShareText (final String text) {
    	this.shareText = text;
    }

    /**
     * Kept as the raw int taken from PurchaseFlag, defaulting to the PURCHASE value;
     * setPurchaseType accepts any int, not only PurchaseFlag values.
     */
    private volatile int purchaseType = PurchaseFlag.PURCHASE.getValue();

    public int getPurchaseType() {
    	return this.purchaseType; 
    }

    public void setPurchaseType(final int type) {
    	this.purchaseType = type;
    }

    /**
     * Starts at 1; setPageNumber stores any int, including zero or negatives.
     */
    private volatile int pageNumber = 1;

    public int getPageNumber() {
    	return this.pageNumber; 
    }

    public void setPageNumber(final int number) {
    	this.pageNumber = number;
    }

    /**
     * Backs the accessors at the top of the class and defaults to PAGE_TRANSITION.
     */
    private volatile NavigationSource transitionType = NavigationSource.PAGE_TRANSITION;
}
