/*
 * Turns a book-list XML string into a list of SeriesEntry objects, each holding its Author list
 * and BookEntry items with their own authors, genres and device infos, then checks those objects
 * field by field. parseXml pulls events from an XmlPullParser and hands every start and end tag to
 * parseTag, which fills the entry under construction held in the currentSeries, currentAuthor and
 * currentItem fields. validateBookList must run after parseXml, since it walks the seriesList that
 * parseXml builds. Both report failure as an integer error code, with 0 meaning success.
 */
package app.book.font;

import app.book.font.model.Author;
import app.book.font.entry.BookEntry;
import app.book.font.entry.SeriesEntry;
import app.common.ParseFailure;
import app.db.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse book list xml.
 *
 */
public class BookListParser extends BaseResult
{
	/**
	 * Tracks which authors block is open: _AUTHORS inside seriesAuthors, _AUTHOR inside
	 * itemAuthors, 0 otherwise. It decides where a finished author is attached.
	 */
	private int parseSection = 0;
	/**
	 * Series being built between its start and end tags; null outside a series, so series-level
	 * tags found there are ignored.
	 */
	private SeriesEntry currentSeries = null;
	/**
	 * Author being built; set to null whenever an author end tag is handled, so author child tags
	 * outside an author element are dropped.
	 */
	private Author currentAuthor = null;
	/**
	 * Book being built; null until the first item start tag.
	 */
	private BookEntry currentItem = null;
	/**
	 * Raw list of SeriesEntry objects in document order; null until parseXml runs, which replaces
	 * it with a new list on every call.
	 */
	private List seriesList = null;

	/**
	 * _AUTHORS marks the series-level authors block and _AUTHOR the item-level one; the names
	 * differ by one letter, so check which one a change touches.
	 */
	private static final int _AUTHORS = 1;
	private static final int _AUTHOR = 2;

	/**
	 * validateBookList
	 *
	 * @return 에러코드
	 */
	public int validateBookList()
	{
		// parseXml is the only place that creates seriesList, so this code is returned when
		// validation runs before any parse.
		if (seriesList == null) {
			return 21234689;
		}

		int errCode = 0;
		// Checks run in document order; the first ParseFailure thrown by checkError, here or in
		// validateItems, stops every remaining check and its code becomes the result, so 0 means
		// every entry passed.
		try {
			for (int i = 0; i < seriesList.size(); i++) {
				SeriesEntry series = (SeriesEntry)seriesList.get(i);
				
				checkError(series.getId(), 21295104, 0);
				checkError(series.getAuthorsMarker(), 21295105, 0);
				checkError(series.getSeriesNameKana(), 21295106, 21295362);	// @"/bookList/series/seriesNameKana"
				checkError(series.getPublisher(), 0, 0);			// @"/bookList/series/seriesPublisher"
				checkError(series.getPeriod(), 0, 0);
				checkError(series.getSeriesName(), 0, 0);			// @"/bookList/series/seriesName"
				checkError(series.getSeriesId(), 21295110, 0);							// @"/bookList/series/seriesId"
				// These authors were collected while parseSection was _AUTHORS, that is, from the
				// seriesAuthors block.
				List authors = series.getAuthors();
				for (int j = 0; j < authors.size(); j++) {
					Author author = (Author)authors.get(j);
					
					checkError(author.getAuthor(), 21295111, 0);
					checkError(author.getAuthorId(), 21295112, 21295368);
					checkError(author.getAuthorName(), 0, 0);
					checkError(author.getAuthorKana(), 0, 0);
					checkError(author.getAuthorKanaColumn(), 0, 0);
				}
				checkError(series.getType(), 0, 0);
				checkError(series.getMarker(), 21295117, 0);
				
				// Item checks run after the series' own fields, so a failing series field is
				// reported before any item failure.
				validateItems(series.getItems());
			}
		} catch (ParseFailure f) {
			errCode = f.getErrorCode();
		}

		return errCode;
	}

	/**
	 * Xmlパーサ
	 * 
	 * @param parser XmlPullParser positioned on a start or end tag
	 *
	 * @return always 0
	 */
	private int parseTag(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// With the factory set namespace-aware, getName gives the local name; matching ignores
		// case, and tags not listed below are skipped.
		String name = parser.getName();
		
		if (name.equalsIgnoreCase("bookList")) {
			// Nothing to do
		}
		else if (name.equalsIgnoreCase("series")) {
			// A series is started on its start tag and appended to seriesList only on its end tag,
			// so an unclosed series never reaches the list.
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				currentSeries = new SeriesEntry();
				// Id and marker are preset to empty strings; no tag handled here sets them later.
				currentSeries.setId("");
				currentSeries.setMarker("");
				break;
			case XmlPullParser.END_TAG:
				seriesList.add(currentSeries);
				currentSeries = null;
				break;
			default:
				break;
			}
		}
		else if (name.equalsIgnoreCase("seriesId")) {
			// Leaf tags read their text with nextText, which leaves the parser on the matching end
			// tag; the loop's next() then moves past it, so parseTag never sees a leaf's end tag.
			// nextText throws XmlPullParserException if the element holds child elements, which
			// parseXml turns into its parse error code.
			if (currentSeries != null) currentSeries.setSeriesId(parser.nextText());
		}
		else if (name.equalsIgnoreCase("seriesName")) {
			if (currentSeries != null) currentSeries.setSeriesName(parser.nextText());
		}
		else if (name.equalsIgnoreCase("seriesNameKana")) {
			if (currentSeries != null) currentSeries.setSeriesNameKana(parser.nextText());
		}
		else if (name.equalsIgnoreCase("seriesCategory")) {
			if (currentSeries != null) currentSeries.setCategory(parser.nextText());
		}
		else if (name.equalsIgnoreCase("seriesAuthors")) {
			// The marker is set on both start and end tags; the switch then opens or closes the
			// series authors section.
			if (currentSeries != null) currentSeries.setAuthorsMarker("");
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				parseSection = _AUTHORS;
				break;
			case XmlPullParser.END_TAG:
				parseSection = 0;
			default:
				break;
			}
		}
		else if (name.equalsIgnoreCase("author")) {
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				currentAuthor = new Author();
				currentAuthor.setAuthor("");
				break;
			case XmlPullParser.END_TAG:
				// Example: an author inside seriesAuthors closes while parseSection is _AUTHORS
				// and goes to the series; outside either authors block parseSection is 0 and the
				// author is discarded.
				if (parseSection == _AUTHORS && currentSeries != null) currentSeries.addAuthor(currentAuthor);
				if (parseSection == _AUTHOR && currentItem != null) currentItem.addAuthor(currentAuthor);
				currentAuthor = null;
				break;
			default:
				break;
			}
		}
		else if (name.equalsIgnoreCase("authorId")) {
			if (currentAuthor != null) currentAuthor.setAuthorId(parser.nextText());
		}
		else if (name.equalsIgnoreCase("authorName")) {
			if (currentAuthor != null) currentAuthor.setAuthorName(parser.nextText());
		}
		else if (name.equalsIgnoreCase("authorKana")) {
			if (currentAuthor != null) currentAuthor.setAuthorKana(parser.nextText());
		}
		else if (name.equalsIgnoreCase("authorKanaColumn")) {
			if (currentAuthor != null) currentAuthor.setAuthorKanaColumn(parser.nextText());
		}
		else if (name.equalsIgnoreCase("seriesPublisher")) {
			if (currentSeries != null) currentSeries.setPublisher(parser.nextText());
		}
		else if (name.equalsIgnoreCase("items")) {
			// Only the marker is recorded here; the series' item list grows as each item closes.
			if (currentSeries != null) currentSeries.setItemsMarker("");
		}
		else if (name.equalsIgnoreCase("item")) {
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				// A new item replaces the previous one; its status is preset to empty because no
				// tag handled here sets it.
				currentItem = new BookEntry();
				currentItem.setItemStatus("");
				break;
			case XmlPullParser.END_TAG:
				// Items are added only on their end tag, and only while a series is open.
				if (currentSeries != null) currentSeries.addBook(currentItem);
				break;
			default:
				break;
			}
		}
		else if (name.equalsIgnoreCase("itemId")) {
			if (currentItem != null) currentItem.setItemId(parser.nextText());
		}
		else if (name.equalsIgnoreCase("itemName")) {
			if (currentItem != null) currentItem.setItemName(parser.nextText());
		}
		else if (name.equalsIgnoreCase("itemNameKana")) {
			if (currentItem != null) currentItem.setItemNameKana(parser.nextText());
		}
		else if (name.equalsIgnoreCase("indexOfSeries")) {
			if (currentItem != null) currentItem.setIndexOfSeries(parser.nextText());
		}
		else if (name.equalsIgnoreCase("itemCategory")) {
			if (currentItem != null) currentItem.setItemCategory(parser.nextText());
		}
		else if (name.equalsIgnoreCase("itemAuthors")) {
			// Same section switching as seriesAuthors, so authors nested here are routed to the
			// current item instead of the series.
			if (currentItem != null) currentItem.setAuthorsMarker("");
			switch (parser.getEventType()) {
			case XmlPullParser.START_TAG:
				parseSection = _AUTHOR;
				break;
			case XmlPullParser.END_TAG:
				parseSection = 0;			
			default:
				break;
			}
		}
		else if (name.equalsIgnoreCase("itemPublisher")) {
			if (currentItem != null) currentItem.setItemPublisher(parser.nextText());
		}
		else if (name.equalsIgnoreCase("itemFormat")) {
			if (currentItem != null) currentItem.setItemFormat(parser.nextText());
		}
		else if (name.equalsIgnoreCase("viewerTitle")) {
			if (currentItem != null) currentItem.setViewerTitle(parser.nextText());
		}
		else if (name.equalsIgnoreCase("dataSize")) {
			if (currentItem != null) currentItem.setDataSize(parser.nextText());
		}
		else if (name.equalsIgnoreCase("thumbnailUrl")) {
			if (currentItem != null) currentItem.setThumbnailUrl(parser.nextText());
		}
		else if (name.equalsIgnoreCase("downloadUrl")) {
			if (currentItem != null) currentItem.setDownloadUrl(parser.nextText());
		}
		else if (name.equalsIgnoreCase("orderedDate")) {
			if (currentItem != null) currentItem.setOrderedDate(parser.nextText());
		}
		else if (name.equalsIgnoreCase("periodicalFlag")) {
			if (currentItem != null) currentItem.setPeriodicalFlag(parser.nextText());
		}
		else if (name.equalsIgnoreCase("periodicalId")) {
			if (currentItem != null) currentItem.setPeriodicalId(parser.nextText());
		}
		else if (name.equalsIgnoreCase("periodicalTitle")) {
			if (currentItem != null) currentItem.setPeriodicalTitle(parser.nextText());
		}
		else if (name.equalsIgnoreCase("userReviewURL")) {
			if (currentItem != null) currentItem.setUserReviewUrl(parser.nextText());
		}
		else if (name.equalsIgnoreCase("shopLink")) {
			if (currentItem != null) currentItem.setShopLink(parser.nextText());
		}
		else if (name.equalsIgnoreCase("ph2Category")) {
			if (currentItem != null) currentItem.setPh2Category(parser.nextText());
		}
		else if (name.equalsIgnoreCase("genres")) {
			// The genre list is cleared only on the start tag, so a later genres element replaces
			// earlier genres instead of appending to them; the marker is set on both start and end
			// tags.
			if (parser.getEventType() == XmlPullParser.START_TAG && currentItem != null) currentItem.clearGenres();
			if (currentItem != null) currentItem.setGenresMarker("");
		}
		else if (name.equalsIgnoreCase("genre")) {
			if (currentItem != null) currentItem.addGenre(parser.nextText());
		}
		else if (name.equalsIgnoreCase("deviceInfos")) {
			// Same clear-on-start rule as genres.
			if (parser.getEventType() == XmlPullParser.START_TAG && currentItem != null) currentItem.clearDeviceInfos();
			if (currentItem != null) currentItem.setDeviceInfosMarker("");
		}
		else if (name.equalsIgnoreCase("deviceInfo")) {
			if (currentItem != null) currentItem.addDeviceInfo(parser.nextText());
		}
		else if (name.equalsIgnoreCase("downloadLimitDate")) {
			if (currentItem != null) currentItem.setDownloadLimitDate(parser.nextText());
		}
		else if (name.equalsIgnoreCase("browseLimitDate")) {
			if (currentItem != null) currentItem.setBrowseLimitDate(parser.nextText());
		}

		return 0;
	}

	/**
	 * 本一覧各アイテムをvalidateする。
	 * 
	 * @param items 本list
	 */
	private void validateItems(List items) throws ParseFailure
	{
		for (int i = 0; i < items.size(); i++) {
			BookEntry book = (BookEntry)items.get(i);
			
			// Each item is checked in list order, and a ParseFailure from any check propagates to
			// validateBookList.
			checkError(book.getItemId(), 21295118, 0);
			checkError(book.getItemPublisher(), 21295119, 21295375);
			checkError(book.getOrderedDate(), 0, 0);
			checkError(book.getPeriodicalFlag(), 0, 0);
			checkError(book.getAuthorsMarker(), 0, 0);
			checkError(book.getItemName(), 21295123, 21295379);
			checkError(book.getItemFormat(), 21295124, 0);
			// These authors were collected while parseSection was _AUTHOR, that is, from the
			// itemAuthors block.
			List authors = book.getAuthors();
			for (int j = 0; j < authors.size(); j++) {
				Author author = (Author)authors.get(j);
				
				checkError(author.getAuthor(), 21295125, 0);
				checkError(author.getAuthorId(), 21295126, 21295382);
				checkError(author.getAuthorName(), 0, 0);
				checkError(author.getAuthorKana(), 0, 0);
				checkError(author.getAuthorKanaColumn(), 0, 0);
			}
			checkError(book.getPeriodicalId(), 0, 0);
			checkError(book.getItemNameKana(), 21295131, 21295387);
			checkError(book.getPublishInfo(), 0, 0);
			checkError(book.getDataSize(), 0, 0);
            checkError(book.getDeviceInfoText(), 0, 0);
			checkError(book.getGenresMarker(), 0, 0);
			checkError(book.getPeriodicalTitle(), 0, 0);
			checkError(book.getPh2Category(), 0, 0);
			// The shop link is only required when ph2Category is "true"
			String category = book.getPh2Category();
			// Example: "TRUE" checks the shop link with the two nonzero codes; "false" skips the
			// shop link check entirely; a blank category runs the check with zero codes.
			if (!StringUtils.isBlank(category)) {
				if (StringUtils.equalsIgnoreCaseNonBlank(category, "true")) {
					checkError(book.getShopLink(), 21295138, 21295394);
				}
			} else {
				checkError(book.getShopLink(), 0, 0);
			}
			checkError(book.getThumbnailUrl(), 0, 0);
			checkError(book.getSeriesIndex(), 0, 0);
			checkError(book.getViewerTitle(), 0, 0);
			checkError(book.getUserReviewUrl(), 0, 0);
			checkError(book.getItemStatus(), 0, 0);
			List genres = book.getGenres();
			// Each genre string, and below each device-info string, is checked on its own after
			// the item's other fields.
			for (int j = 0; j < genres.size(); j++) {
				checkError((String)genres.get(j), 0, 0);
			}
			checkError(book.getDownloadLimitDate(), 0, 0);
			List deviceInfos = book.getDeviceInfos();
			for (int j = 0; j < deviceInfos.size(); j++) {
				checkError((String)deviceInfos.get(j), 0, 0);
			}
			checkError(book.getDownloadUrl(), 0, 0);
			checkError(book.getBrowseLimitDate(), 0, 0);
		}
	}

	/**
	 * @param xmlStr XML String
	 *
	 * @return 0(成功),それ以外(失敗, エラーcode)
	 */
	public int parseXml(String xmlStr)
	{
		int errCode = 0;

		// A fresh list is made before parsing, so results from an earlier call are dropped even if
		// this parse fails; on failure the list keeps whatever series closed before the error.
		seriesList = new ArrayList();

		try {
			// Factory and parser creation sit inside the try, so an XmlPullParserException thrown
			// there also yields the parse error code.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only start and end tags are passed on; text, comments and the start-document
				// event are skipped here, and element text is read inside parseTag through
				// nextText.
				switch (eventType) {
				case XmlPullParser.START_TAG:
				case XmlPullParser.END_TAG:
					parseTag(parser);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML and I/O failures map to two distinct codes, and parsing stops at the
			// first one.
			errCode = 21234433;
		} catch (IOException e) {
			errCode = 21234434;
		}

		return errCode;
	}

	/**
	 * @return series list
	 */
	public List getSeriesList()
	{
		// Returns the field itself, not a copy: null before parseXml, and replaced on the next
		// parse.
		return seriesList;
	}	
}
