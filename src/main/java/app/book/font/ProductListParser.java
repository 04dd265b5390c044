/*
 * Turns a product-list XML response into a ProductList by streaming it with a pull parser and
 * routing each start and end tag it meets to one handler. Container tags open a fresh model object
 * in a current field on their start tag and, on their end tag, attach it to the enclosing product
 * and clear it; leaf tags read their text into whichever container is open, and paging tags go
 * straight onto the list. parse must run before validateResult or getSearchResult, and each call
 * replaces the previous result.
 */
package app.book.font;

import app.common.ParseFailure;
import app.book.font.model.ProductAuthor;
import app.book.font.model.EBook;
import app.book.font.model.ProductImage;
import app.book.font.model.Price;
import app.book.font.model.Product;
import app.book.font.model.ProductList;
import app.book.font.model.Publisher;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductListParser extends BaseResult {
	
	/**
	 * Each current field is non-null only between its container's start and end tag; leaf handlers
	 * test it to know where their text belongs.
	 */
	private Product currentProduct = null;
	private ProductImage currentImage = null;
	private ProductAuthor currentAuthor = null;
	private Price currentPrice = null;
	private Publisher currentPublisher = null;
	private EBook currentEBook = null;
	private ProductList searchResult = null;
	
	public ProductListParser() {
		
	}

	public int parse(String xml) {
		
		// All working state is reset so an aborted earlier parse cannot leak a half-built product
		// into this one.
		searchResult = new ProductList();
		currentProduct = null;
		currentImage = null;
		currentAuthor = null;
		currentPrice = null;
		currentPublisher = null;
		currentEBook = null;
		
		try{
			// create a new pull parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so prefixed tags still match the
			// names below.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));
			
			// walk all start and end tags of the document
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only tags are dispatched; text is pulled by the handlers themselves, and leaf
				// end tags never arrive here because nextText already consumed them.
				if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
					parseElement(xpp);
				}
				eventType = xpp.next();
			}
			
		} catch (XmlPullParserException ex) {
			
			// Malformed XML, including a leaf that contains child elements, ends the parse with
			// this code; searchResult keeps whatever was built so far.
			return 21299969;
		} catch (IOException ex) {
			
			return 21299970;
		}
		
		return 0;
	}
	
	/**
	 * Names are matched ignoring case; the return value is always 0 and unused by parse, and
	 * unlisted or empty-branch tags are ignored so their children are still visited.
	 */
	private int parseElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
		
		String tagName = xpp.getName();
		
		if (tagName.equalsIgnoreCase("productList")) {
			
			
		} else if (tagName.equalsIgnoreCase("product")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				// A new product starts with an empty id rather than null.
				currentProduct = new Product();
				currentProduct.setProductId("");
			}
			
			if (type == XmlPullParser.END_TAG) {
				// The finished product is appended on its end tag and the slot cleared, so leaf
				// tags after it are dropped instead of overwriting it.
				searchResult.addProduct(currentProduct);
				currentProduct = null;
			}
			
		} else if (tagName.equalsIgnoreCase("iconGroup")) {
			
		} else if (tagName.equalsIgnoreCase("productTitle")) {
			// While an e-book container is open its title is consumed and discarded so it cannot
			// overwrite the product's own title; consuming it keeps the parser in step.
			if (currentEBook != null) {
				// the text inside a related e-book is skipped
				xpp.nextText();
			} else if (currentProduct != null) {
				currentProduct.setProductTitle(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("productSpecificationUrl")) {
			if (currentEBook != null) {
				// the text inside a related e-book is skipped
				xpp.nextText();
			} else if (currentProduct != null) {
				currentProduct.setSpecificationUrl(xpp.nextText());
			}
		} else if ( tagName.equalsIgnoreCase("image")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentImage = new ProductImage();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.addImage(currentImage);
				}
				currentImage = null;
			}
			
		} else if (tagName.equalsIgnoreCase("imagePath")) {
			if (currentImage != null) {
				currentImage.setImagePath(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("authorArtistGroup")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentAuthor = new ProductAuthor();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.addAuthor(currentAuthor);
				}
				currentAuthor = null;
			}
			
		} else if (tagName.equalsIgnoreCase("authorName")) {
			if (currentAuthor != null) {
				currentAuthor.setAuthorName(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("evaluationGroup")) {
			
		} else if (tagName.equalsIgnoreCase("priceGroup")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentPrice = new Price();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.setPrice(currentPrice);
				}
				currentPrice = null;
			}
			
		} else if (tagName.equalsIgnoreCase("usualPrice")) {
			if (currentPrice != null) {
				currentPrice.setUsualPrice(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("taxIncludedPrice")) {
			// Price takes precedence; inside an e-book with no price group open the text is
			// discarded, and elsewhere nothing is read so the end tag is seen and ignored.
			if (currentPrice != null) {
				currentPrice.setTaxIncludedPrice(xpp.nextText());
			} else if (currentEBook != null) {
				// the text inside a related e-book is skipped
				xpp.nextText();
			}
		} else if ( tagName.equalsIgnoreCase("publisherGroup")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentPublisher = new Publisher();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.setPublisher(currentPublisher);
				}
				currentPublisher = null;
			}
			
		} else if (tagName.equalsIgnoreCase("publisherName")) {
			if (currentPublisher != null) {
				currentPublisher.setPublisherName(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("releaseDateGroup")) {
			
		} else if (tagName.equalsIgnoreCase("productType")) {
			
		} else if (tagName.equalsIgnoreCase("prizeList")) {
			
		} else if (tagName.equalsIgnoreCase("relationEBook")) {
			
		} else if (tagName.equalsIgnoreCase("eBookList")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				// eBookList, relationBook and relationMagazine share the currentEBook slot; each
				// fills it on start and hands it to a different product setter on end.
				currentEBook = new EBook();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.setEBookList(currentEBook);
				}
				currentEBook = null;
			}
			
		} else if (tagName.equalsIgnoreCase("relation")) {
			
		} else if (tagName.equalsIgnoreCase("relationBook")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentEBook = new EBook();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.setRelationBook(currentEBook);
				}
				currentEBook = null;
			}
			
		} else if (tagName.equalsIgnoreCase("relationMagazine")) {
			
			int type = xpp.getEventType();
			
			if (type == XmlPullParser.START_TAG) {
				currentEBook = new EBook();
			}
			
			if (type == XmlPullParser.END_TAG) {
				if (currentProduct != null) {
					currentProduct.setRelationMagazine(currentEBook);
				}
				currentEBook = null;
			}
			
		} else if (tagName.equalsIgnoreCase("stock")) {
			
		} else if (tagName.equalsIgnoreCase("adultFlg")) {
			
		} else if (tagName.equalsIgnoreCase("productFormat")) {
			
		} else if (tagName.equalsIgnoreCase("item")) {
			
		} else if (tagName.equalsIgnoreCase("productId")) {
			
		} else if (tagName.equalsIgnoreCase("isbn")) {
			
		} else if ( tagName.equalsIgnoreCase("msuProductId")) {
			if (currentProduct != null) {
				currentProduct.setMsuProductId(xpp.nextText());
			}
		} else if (tagName.equalsIgnoreCase("sampleUrl")) {
			if (currentProduct != null) {
				currentProduct.setSampleUrl(xpp.nextText());
			}
		} else if ( tagName.equalsIgnoreCase("requestUri")) {
			// Paging fields are set on the list regardless of which container is open.
			searchResult.setRequestUri(xpp.nextText());
		} else if (tagName.equalsIgnoreCase("totalPageCount")) {
			searchResult.setTotalPageCount(xpp.nextText());
		} else if (tagName.equalsIgnoreCase("totalProductCount")) {
			searchResult.setTotalProductCount(xpp.nextText());
		} else if (tagName.equalsIgnoreCase("displayPage")) {
			searchResult.setDisplayPage(xpp.nextText());
		} else if (tagName.equalsIgnoreCase("displayCount")) {
			searchResult.setDisplayCount(xpp.nextText());
		}
		
		return 0;
	}
	
	
	/**
	 * Reports whether the parsed result is usable: a dedicated code if parse never ran, else the
	 * error code of the first ParseFailure thrown by the inherited checkError, or 0.
	 */
	public int validateResult() {
		
		if (searchResult == null) {
			return 21300225;
		}
		
		int ret = 0;
		
		try {
			
			// Products are checked in list order, each id, title then URL, before the list-level
			// fields, so the earliest failing field decides the code.
			Iterator<Product> it = searchResult.getProducts().iterator();
			while (it.hasNext()) {
				Product p = it.next();
				checkError(p.getMsuProductId(), 21360649, 0);
				checkError(p.getProductTitle(), 21360657, 21360657);
				checkError(p.getSpecificationUrl(), 0, 0);
			}
			checkError(searchResult.getRequestUri(), 0, 0);
			checkError(searchResult.getTotalPageCount(), 0, 0);
			checkError(searchResult.getTotalProductCount(), 0, 0);
			checkError(searchResult.getDisplayPage(), 0, 0);
			checkError(searchResult.getDisplayCount(), 0, 0);
			
		} catch (ParseFailure f) {
			
			ret = f.getErrorCode();
		}
		
		return ret;
	}

	/**
	 * Returns the list from the last parse, or null before any.
	 */
	public ProductList getSearchResult() {return searchResult;};
}
