/*
 * Collects book metadata through setters into one BookInfo, and toXml serializes it as an XML
 * document in an element order fixed by the code. toXml writes the declaration and an encryptData
 * root. writeBook then emits the book element with its common and contents sections,
 * writeDownloads adds one download element per download entry, and lastURL and
 * showAlertGoBackSafari close the root. writeElement is the shared leaf writer: every value
 * becomes an element, blank ones stay empty, and each is followed by a line separator. Setters
 * only store into book, so the order of setter calls never changes the order of the output.
 */
package app.settings;

import android.util.Xml;

import app.book.font.model.Author;
import app.book.font.model.BookInfo;
import app.book.font.model.Download;
import app.common.AppConstants;
import app.db.util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class BookXmlWriter {
	/**
	 * Created once and never replaced, so every toXml call serializes all values set on this
	 * writer so far.
	 */
	private BookInfo book;
	
	public BookXmlWriter() {
		book = new BookInfo();
	}
	
	/**
	 * Writes book containing common, then contents, then three trailing fields. The sequence of
	 * calls here is exactly the sequence of elements in the output, so moving a call moves the
	 * element.
	 */
	private void writeBook(XmlSerializer s) throws IOException {
		s.startTag("", "book");
		// A line separator after each start tag puts the child elements on their own lines. These
		// separators become text content of the container element.
		s.text(AppConstants.lineSeparator);

		s.startTag("", "common");
		s.text(AppConstants.lineSeparator);

		writeElement(s, "bookId", book.getBookId());
		writeElement(s, "bookTitle", book.getBookTitle());
		writeElement(s, "bookTitleKana", book.getBookTitleKana());
		writeElement(s, "bookTitleKanaColumn", book.getBookTitleKanaColumn());
		writeElement(s, "seriesId", book.getSeriesId());
		writeElement(s, "indexOfSeries", book.getIndexOfSeries());
		writeElement(s, "seriesName", book.getSeriesName());
		writeElement(s, "seriesNameKana", book.getSeriesNameKana());
		writeElement(s, "seriesNameKanaColumn", book.getSeriesNameKanaColumn());
		writeElement(s, "seriesDescription", book.getSeriesDescription());

		s.startTag("", "authors");
		s.text(AppConstants.lineSeparator);

		// Writes one author element per list entry, in list order, each with four leaf elements.
		// An empty list still yields an empty authors wrapper.
		List<Author> authors = book.getAuthorList();
		for (int i = 0; i < authors.size(); i++) {
			Author author = authors.get(i);
			s.startTag("", "author");
			s.text(AppConstants.lineSeparator);

			writeElement(s, "authorId", author.getAuthorId());
			writeElement(s, "authorName", author.getAuthorName());
			writeElement(s, "authorKana", author.getAuthorKana());
			writeElement(s, "authorKanaColumn", author.getAuthorKanaColumn());

			s.endTag("", "author");
			s.text(AppConstants.lineSeparator);
		}

		s.endTag("", "authors");
		s.text(AppConstants.lineSeparator);

		writeElement(s, "displayAuthors", book.getDisplayAuthors());
		writeElement(s, "publisher", book.getPublisher());
		writeElement(s, "bookDescription", book.getBookDescription());
		writeElement(s, "shopLink", book.getShopLink());
		writeElement(s, "userReviewURL", book.getUserReviewURL());
		writeElement(s, "purchaseURL", book.getPurchaseURL());
		writeElement(s, "ph2Category", book.getPh2Category());

		s.startTag("", "genres");
		s.text(AppConstants.lineSeparator);

		// Each genre string becomes its own genre element. Blank genres produce empty elements
		// rather than being skipped.
		List<String> genres = book.getGenreList();
		for (int i = 0; i < genres.size(); i++) {
			String genre = genres.get(i);
			writeElement(s, "genre", genre);
		}

		s.endTag("", "genres");
		s.text(AppConstants.lineSeparator);

		writeElement(s, "brand", book.getBrand());
		writeElement(s, "isbn", book.getIsbn());
		writeElement(s, "prize", book.getPrize());

		s.endTag("", "common");
		s.text(AppConstants.lineSeparator);

		s.startTag("", "contents");
		s.text(AppConstants.lineSeparator);

		writeElement(s, "purchaseDate", book.getPurchaseDate());
		writeElement(s, "downloadDate", book.getDownloadDate());
		writeElement(s, "userId", book.getUserId());
		writeElement(s, "deviceId", book.getDeviceId());
		writeElement(s, "browseLimitDate", book.getBrowseLimitDate());
		writeElement(s, "format", book.getFormat());
		writeElement(s, "viewer", book.getViewer());
		writeElement(s, "deviceType", book.getDeviceType());
		writeElement(s, "category", book.getCategory());
		writeElement(s, "dataSetSize", book.getDataSetSize());
		writeElement(s, "freesheet", book.getFreesheet());
		writeElement(s, "backup", book.getBackup());
		writeElement(s, "contentsModifiedDate", book.getContentsModifiedDate());
		writeElement(s, "periodicalFlag", book.getPeriodicalFlag());
		writeElement(s, "periodicalId", book.getPeriodicalId());
		writeElement(s, "periodicalTitle", book.getPeriodicalTitle());

		s.startTag("", "deviceInfos");
		s.text(AppConstants.lineSeparator);

		List<String> deviceInfos = book.getDeviceInfoList();
		for (int i = 0; i < deviceInfos.size(); i++) {
			String deviceInfo = deviceInfos.get(i);
			writeElement(s, "deviceInfo", deviceInfo);
		}

		s.endTag("", "deviceInfos");
		s.text(AppConstants.lineSeparator);

		writeElement(s, "downloadLimitDate", book.getDownloadLimitDate());

		s.endTag("", "contents");
		s.text(AppConstants.lineSeparator);
		
		// These three elements come after contents but still sit inside book.
		writeElement(s, "isBrowseExpired", book.getBrowseExpired());
		writeElement(s, "hashFilePath", book.getHashFilePath());
		writeElement(s, "contentHash", book.getContentHash());

		s.endTag("", "book");
		s.text(AppConstants.lineSeparator);
	}

	/**
	 * Download elements go directly under encryptData, after book, not inside it.
	 */
	private void writeDownloads(XmlSerializer s) throws IOException {
		List<Download> downloads = book.getDownloadList();
		for (int i = 0; i < downloads.size(); i++) {
			Download d = downloads.get(i);
			s.startTag("", "download");
			// XmlSerializer requires attributes to be set right after startTag and before any
			// text, so all three attributes come before the optional text value.
			s.attribute("", "fileName", d.getFileName());
			s.attribute("", "hash", d.getHash());
			s.attribute("", "size", d.getSize());
			// A blank value leaves the element with attributes only.
			if (!StringUtils.isBlank(d.getValue())) {
				s.text(d.getValue());
			}
			s.endTag("", "download");
			s.text(AppConstants.lineSeparator);
		}
	}

	/**
	 * The leaf writer used throughout. Blank text, as decided by StringUtils.isBlank, produces an
	 * element with no content instead of being skipped, so every named element appears even when
	 * unset; for example, an unset isbn still yields an isbn element.
	 */
	private void writeElement(XmlSerializer s, String name, String text)
			throws IOException {
		s.startTag("", name);
		if (!StringUtils.isBlank(text)) {
			s.text(text);
		}
		s.endTag("", name);
		// The trailing separator keeps the next sibling on its own line.
		s.text(AppConstants.lineSeparator);
	}
	
	/**
     * @param viewer ビューワの種類
     */
	public void setViewer(String viewer) {
		// Written as the viewer element inside contents.
		book.setViewer(viewer);
	}
	
	/**
	 * @param deviceType デバイスの種類
	 */
	public void setDeviceType(String deviceType) {
		book.setDeviceType(deviceType);
	}
	
	/**
	 * @param category 書籍が属するカテゴリ
	 */
	public void setCategory(String category) {
		book.setCategory(category);
	}
	
	/**
	 * @param dataSetSize 書籍ファイルサイズ
	 */
	public void setDataSetSize(String dataSetSize) {
		book.setDataSetSize(dataSetSize);
	}
	
	public void setFreesheet(String freeSheet) {
		// Written as the freesheet element inside contents.
		book.setFreesheet(freeSheet);
	}
	
	public void setBackup(String backup) {
		// Written as the backup element inside contents.
		book.setBackup(backup);
	}
	
	/**
	 * @param contentsModifiedDate 更新日時
	 */
	public void setContentsModifiedDate(String contentsModifiedDate) {
		book.setContentsModifiedDate(contentsModifiedDate);
	}
	
	/**
	 * @param periodicalFlag 雑誌フラグ
	 */
	public void setPeriodicalFlag(String periodicalFlag) {
		book.setPeriodicalFlag(periodicalFlag);
	}
	
	/**
	 * @param periodicalId 雑誌ID
	 */
	public void setPeriodicalId(String periodicalId) {
		book.setPeriodicalId(periodicalId);
	}
	
	/**
	 * @param periodicalTitle 雑誌タイトル
	 */
	public void setPeriodicalTitle(String periodicalTitle) {
		book.setPeriodicalTitle(periodicalTitle);
	}
	
	/**
	 * @param downloadLimitDate ダウンロードの期限
	 */
	public void setDownloadLimitDate(String downloadLimitDate) {
		book.setDownloadLimitDate(downloadLimitDate);
	}
	
	public void setIsBrowseExpired(String isBrowseExpired) {
		// Stored through setBrowseExpired and written as isBrowseExpired directly under book,
		// after contents.
		book.setBrowseExpired(isBrowseExpired);
	}
	
	public void setHashFilePath(String hashFilePath) {
		// Written as hashFilePath directly under book, after isBrowseExpired.
		book.setHashFilePath(hashFilePath);
	}
	
	public void setContentHash(String contentHash) {
		// Written as contentHash, the last element inside book.
		book.setContentHash(contentHash);
	}
	
	public void setLastUrl(String lastUrl) {
		// Stored via setLastURL and written as lastURL under the root, after all download
		// elements.
		book.setLastURL(lastUrl);
	}
	
	public void setShowAlertGoBackSafari(String showAlertGoBackSafari) {
		// Written as showAlertGoBackSafari, the last child of the root.
		book.setShowAlertGoBackSafari(showAlertGoBackSafari);
	}
	
	public String toXml() {
		// Stays null unless every serializer step succeeds, so null is the failure result callers
		// see.
		String xml = null;
		StringWriter writer = null;
		try {
			XmlSerializer s = Xml.newSerializer();
			writer = new StringWriter();
			s.setOutput(writer);

			// Emits the XML declaration with UTF-8 encoding and standalone set to yes.
			s.startDocument("UTF-8", true);
			s.text(AppConstants.lineSeparator);

			s.startTag("", "encryptData");
			s.text(AppConstants.lineSeparator);

			writeBook(s);

			writeDownloads(s);

			writeElement(s, "lastURL", book.getLastURL());

			writeElement(s, "showAlertGoBackSafari", book
					.getShowAlertGoBackSafari());

			s.endTag("", "encryptData");
			// endDocument closes any open tags and flushes the output, so the writer holds the
			// full document only after this call.
			s.endDocument();

			xml = writer.toString();
		} catch (IllegalArgumentException e) {
			// Do nothing
		} catch (IllegalStateException e) {
			// Do nothing
		} catch (IOException e) {
			// Do nothing
		} finally {
			// Runs whether or not serialization succeeded. Errors from closing are ignored so they
			// never replace the result.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				// Do nothing
			}
		}
		return xml;
	}

    /**
     * @see Author
     *
     * @param author 書籍の著者情報
     */
    public void addAuthor(Author author)
    {
        // Authors are written as author elements inside authors, in the order the author list
        // holds them.
        book.addAuthor(author);
    }

    public void setBookId(String bookId)
    {
        // Written as the first leaf element inside common.
        book.setBookId(bookId);
    }

    /**
    * @param bookTitle 本のタイトル
    */
    public void setBookTitle(String bookTitle)
    {
        book.setBookTitle(bookTitle);
    }

    /**
     * @param bookTitleKana 本のタイトル(カナ)
     */
    public void setBookTitleKana(String bookTitleKana)
    {
        book.setBookTitleKana(bookTitleKana);
    }

    /**
     * @param bookTitleKanaColumn 本のタイトル(カナ表記の頭文字)
     */
    public void setBookTitleKanaColumn(String bookTitleKanaColumn)
    {
        book.setBookTitleKanaColumn(bookTitleKanaColumn);
    }

    /**
    * @param seriesId シリーズのID
    */
    public void setSeriesId(String seriesId)
    {
        book.setSeriesId(seriesId);
    }

    /**
     * @param indexOfSeries シリーズ内での順序
     */
    public void setIndexOfSeries(String indexOfSeries)
    {
        book.setIndexOfSeries(indexOfSeries);
    }

    /**
     * @param seriesName シリーズ名
     */
    public void setSeriesName(String seriesName)
    {
        book.setSeriesName(seriesName);
    }

    /**
     * @param seriesNameKana シリーズ名(カナ)
     */
    public void setSeriesNameKana(String seriesNameKana)
    {
        book.setSeriesNameKana(seriesNameKana);
    }

    /**
     * @param seriesNameKanaColumn シリーズ名(カナ表記の頭文字)
     */
    public void setSeriesNameKanaColumn(String seriesNameKanaColumn)
    {
        book.setSeriesNameKanaColumn(seriesNameKanaColumn);
    }

    /**
     * @param seriesDescription シリーズの解説
     */
    public void setSeriesDescription(String seriesDescription)
    {
        book.setSeriesDescription(seriesDescription);
    }

    /**
     * @param displayAuthors 著者の表示用文字列
     */
    public void setDisplayAuthors(String displayAuthors)
    {
        book.setDisplayAuthors(displayAuthors);
    }

    /**
     * @param publisher 出版社・発行媒体責任者名
     */
    public void setPublisher(String publisher)
    {
        book.setPublisher(publisher);
    }

    /**
     * @param bookDescription 解説文
     */
    public void setBookDescription(String bookDescription)
    {
        book.setBookDescription(bookDescription);
    }

    /**
     * @param shopLink 本の紹介ページのURL
     */
    public void setShopLink(String shopLink)
    {
        book.setShopLink(shopLink);
    }

    /**
     * @param userReviewUrl レビュー投稿ページのURL
     */
    public void setUserReviewUrl(String userReviewUrl)
    {
        // Stored via setUserReviewURL and written as userReviewURL inside common.
        book.setUserReviewURL(userReviewUrl);
    }

    /**
     * @param purchaseUrl 購入ページのURL
     */
    public void setPurchaseUrl(String purchaseUrl)
    {
        book.setPurchaseURL(purchaseUrl);
    }

    public void setPh2Category(String ph2Category)
    {
        // Written as ph2Category inside common, just before the genres wrapper.
        book.setPh2Category(ph2Category);
    }
	
    public void setBrand(String brand)
    {
        // Written as brand inside common, after genres.
        book.setBrand(brand);
    }

    /**
     * @param isbn ISBN
     */
    public void setIsbn(String isbn)
    {
        book.setIsbn(isbn);
    }

    public void setPrize(String prize)
    {
        // Written as prize, the last element of common.
        book.setPrize(prize);
    }

    /**
     * @param purchaseDate 購入日
     */
    public void setPurchaseDate(String purchaseDate)
    {
        book.setPurchaseDate(purchaseDate);
    }

    /**
	 * @param downloadDate ダウンロード日
	 */
    public void setDownloadDate(String downloadDate)
    {
        book.setDownloadDate(downloadDate);
    }

    /**
	 * @param userId userIDタグ
	 */
    public void setUserId(String userId)
    {
        book.setUserId(userId);
    }

    /**
	 * @param deviceId deviceIDタグ
	 */
    public void setDeviceId(String deviceId)
    {
        book.setDeviceId(deviceId);
    }

    /**
	 * @param browseLimitDate 閲覧可能な期限
	 */
    public void setBrowseLimitDate(String browseLimitDate)
    {
        book.setBrowseLimitDate(browseLimitDate);
    }

    /**
	 * @param format 書籍のフォーマット
	 */
    public void setFormat(String format)
    {
        // Written as format inside contents, after browseLimitDate.
        book.setFormat(format);
    }

}
