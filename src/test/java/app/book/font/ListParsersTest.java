/*
 * Builds purchased-book and product-search XML strings inline, feeds them to BookListParser and
 * ProductListParser, and checks both the parsed objects and the numeric codes returned by parsing
 * and by the separate validation step. Parsing comes first and validation second, and a return of
 * zero means success at either step. One parser is reused across several documents in each test,
 * so the expected codes assume each new parse result is what the following validation call sees.
 */
package app.book.font;

import static org.junit.Assert.assertEquals;

import app.book.font.entry.BookEntry;
import app.book.font.entry.SeriesEntry;
import app.book.font.model.Product;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchased book list and the store search result, read from XML made here. */
@RunWith(RobolectricTestRunner.class)
public class ListParsersTest {

    /**
     * Wraps exactly one series holding one item, and only the tags passed in itemExtra vary
     * between cases; the series author A1 and the item author A2 let the assertions tell the two
     * author lists apart.
     */
    private static String bookList(String itemExtra) {
        return "<bookList><series><seriesId>S1</seriesId><seriesName>Name</seriesName><seriesNameKana>ナ</seriesNameKana>"
                + "<seriesAuthors><author><authorId>A1</authorId><authorName>Au</authorName></author></seriesAuthors>"
                + "<items><item><itemId>B1</itemId><itemNameKana>テ</itemNameKana><itemPublisher>P</itemPublisher>"
                + "<itemFormat>BOOK</itemFormat><itemAuthors><author><authorId>A2</authorId></author></itemAuthors>"
                + "<genres><genre>g1</genre><genre>g2</genre></genres>" + itemExtra + "</item></items></series></bookList>";
    }

    @Test
    public void bookListIsReadIntoSeriesItemsAndAuthors() {
        BookListParser parser = new BookListParser();
        // Both steps must return 0 before the object graph is read, and validation is a separate
        // call that reads what the last parse produced.
        assertEquals(0, parser.parseXml(bookList("<itemName>Title</itemName><ph2Category>false</ph2Category>")));
        assertEquals(0, parser.validateBookList());
        SeriesEntry series = (SeriesEntry) parser.getSeriesList().get(0);
        assertEquals("S1", series.getSeriesId());
        assertEquals("A1", series.getAuthors().get(0).getAuthorId());
        BookEntry item = series.getItems().get(0);
        assertEquals("Title", item.getItemName());
        assertEquals("A2", item.getAuthors().get(0).getAuthorId());
        // Both genre tags of the single item are kept, giving a list of two.
        assertEquals(2, item.getGenres().size());
    }

    @Test
    public void bookListRulesAndErrors() {
        BookListParser parser = new BookListParser();
        // Validating before any parse returns an error code of its own, distinct from the parse
        // failure checked at the end.
        assertEquals(21234689, parser.validateBookList());
        parser.parseXml(bookList("<ph2Category>false</ph2Category>"));
        assertEquals("item without itemName", 21295123, parser.validateBookList());
        parser.parseXml(bookList("<itemName>T</itemName><ph2Category>true</ph2Category>"));
        assertEquals("ph2Category true needs a shop link", 21295138, parser.validateBookList());
        // An empty shopLink tag is present but still fails, with a code different from the
        // missing-link one.
        parser.parseXml(bookList("<itemName>T</itemName><ph2Category>true</ph2Category><shopLink></shopLink>"));
        assertEquals(21295394, parser.validateBookList());
        // Only the text true demands a shop link; any other value of ph2Category validates.
        parser.parseXml(bookList("<itemName>T</itemName><ph2Category>other</ph2Category>"));
        assertEquals(0, parser.validateBookList());
        // Unbalanced XML fails in parseXml itself rather than in validation.
        assertEquals(21234433, parser.parseXml("<bookList><series></bookList>"));
    }

    @Test
    public void productListKeepsTheProductTitleAndChecksIt() {
        ProductListParser parser = new ProductListParser();
        // As with the book list, validating before any parse returns an error code.
        assertEquals(21300225, parser.validateResult());
        // The nested eBookList also carries a productTitle; the product must keep its own title T,
        // not inner.
        String xml = "<productList><totalProductCount>1</totalProductCount><product><msuProductId>M1</msuProductId>"
                + "<productTitle>T</productTitle><eBookList><productTitle>inner</productTitle></eBookList></product></productList>";
        assertEquals(0, parser.parse(xml));
        assertEquals(0, parser.validateResult());
        Product product = parser.getSearchResult().getProducts().get(0);
        assertEquals("T", product.getProductTitle());
        // The total count is kept as the text from the XML, not as a number.
        assertEquals("1", parser.getSearchResult().getTotalProductCount());
        // Dropping msuProductId still leaves well-formed XML, so parsing succeeds and only
        // validation reports the missing id.
        parser.parse(xml.replace("<msuProductId>M1</msuProductId>", ""));
        assertEquals(21360649, parser.validateResult());
        assertEquals(21299969, parser.parse("<productList><product></productList>"));
    }
}
