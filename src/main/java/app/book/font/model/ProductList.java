/*
 * Holds one page of a store search: the request uri, the paging counts and the products read from
 * it, in the order addProduct is called. The counts are strings, so arithmetic on them, such as
 * comparing displayPage with totalPageCount, needs parsing and a null guard by the caller.
 */
package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A store search result (productList) as ProductListParser reads it.
 */
public class ProductList {
    private String requestUri;
    private String totalPageCount;
    private String totalProductCount;
    private String displayPage;
    private String displayCount;
    private final List<Product> products = new ArrayList<Product>();

    public String getRequestUri() { return requestUri; }
    public void setRequestUri(String requestUri) { this.requestUri = requestUri; }
    public String getTotalPageCount() { return totalPageCount; }
    public void setTotalPageCount(String totalPageCount) { this.totalPageCount = totalPageCount; }
    public String getTotalProductCount() { return totalProductCount; }
    public void setTotalProductCount(String totalProductCount) { this.totalProductCount = totalProductCount; }
    public String getDisplayPage() { return displayPage; }
    public void setDisplayPage(String displayPage) { this.displayPage = displayPage; }
    public String getDisplayCount() { return displayCount; }
    public void setDisplayCount(String displayCount) { this.displayCount = displayCount; }
    /**
     * Returns the internal list; adding through it skips addProduct but changes the same list.
     */
    public List<Product> getProducts() { return products; }

    public void addProduct(Product product) {
        products.add(product);
    }
}
