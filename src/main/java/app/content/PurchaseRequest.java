package app.content;

import app.common.PurchaseFlag;

/**
 * Mutable input for ContentLoader. The string fields start empty, and purchaseType starts at
 * PurchaseFlag.PURCHASE's value.
 */
public class PurchaseRequest {
    private String bookId = "";
    private String title = "";
    private String userId = "";
    private String price = "";
    private String currency = "";
    private String thumbnailUrl = "";
    private String authorName = "";
    private String coverUrl = "";
    /**
     * ContentLoader maps only PURCHASE and FREE. Any other value leaves its content type empty.
     */
    private int purchaseType = PurchaseFlag.PURCHASE.getValue();

    public int getPurchaseType(){
        return purchaseType;
    }

    public void setPurchaseType(int value){
        this.purchaseType = value;
    }

    public void setCoverUrl(String value){
        this.coverUrl = value;
    }

    public String getTitle(){
        return title;
    }

    public void setAuthorName(String value){
        this.authorName = value;
    }

    public String getBookId(){
        return bookId;
    }

    public void setUserId(String value){
        this.userId = value;
    }

    public void setCurrency(String value){
        this.currency = value;
    }

    public void setThumbnailUrl(String value){
        this.thumbnailUrl = value;
    }

    public void setTitle(String value){
        this.title = value;
    }

    public void setBookId(String value){
        this.bookId = value;
    }

    public void setPrice(String value){
        this.price = value;
    }

    public String getUserId(){
        return userId;
    }

    public String getPrice(){
        return price;
    }

    public String getCurrency(){
        return currency;
    }

    public String getThumbnailUrl(){
        return thumbnailUrl;
    }

    public String getAuthorName(){
        return authorName;
    }

    public String getCoverUrl(){
        return coverUrl;
    }
}
