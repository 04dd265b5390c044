package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A store search result (productList) as ProductListParser reads it.
 */
@Getter
@Setter
public class ProductList {
    private String requestUri;
    private String totalPageCount;
    private String totalProductCount;
    private String displayPage;
    private String displayCount;
    private final List<Product> products = new ArrayList<Product>();

    public void addProduct(Product product) {
        products.add(product);
    }
}
