/*
 * Shows the e-book library as one list whose content depends on the app's library sort mode (100
 * to 104) and a filter condition, and drills from an author or series list into that author's or
 * series' books. loadItems is the hub: it fetches rows from ContentItem, BookEntry or
 * LibraryEntry, wraps each in a BookRowBuilder, groups them under kana section headers in modes
 * 100 to 102, and installs a new adapter. The bookList field is shared state: it is non-null only
 * while book rows are shown, and onItemClick, onKeyDown, onCreateContextMenu and
 * getDrillDownVisibility all branch on it. UI work goes through numbered handler messages, and
 * section-bar touches come back through onPositionSelected.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import app.db.util.StringUtils;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LibraryLineActivity extends LibraryBaseActivity implements PositionListener, AdapterView.OnItemClickListener {
	protected ListView libraryList = null;
	/**
	 * Replaced by a new adapter on every loadItems call; onItemClick reads rows from it by
	 * position.
	 */
	protected ContentItemAdapter lineAdapter = null;

	/**
	 * Set by loadItems for each sort mode: true for the sectioned modes 100 to 102, false for 103
	 * and 104; read by updateSectionBarVisibility.
	 */
	boolean showSectionBar = true;
	Button sectionBarButton = null;
	/**
	 * Besides holding the rows last loaded, its null-ness marks the kind of list: loadItems leaves
	 * it null while authors or series are listed and sets it when books are listed, and click,
	 * back-key and context-menu handling all switch on that.
	 */
	ArrayList bookList = null;	// 最後に表示したリスト
	/**
	 * Filled only while authors are listed, from BookEntry lookups.
	 */
	private ArrayList authorList = null;
	/**
	 * Filled only while series are listed, from LibraryEntry lookups.
	 */
	private ArrayList seriesList = null;
	
	
	/**
	 * Receives the numbered messages sent throughout this class (2100, 3100, 1100, 9998); their
	 * handling lives in LibraryLineHandler.
	 */
	Handler handler = new LibraryLineHandler(this);

	// Scrolls the list to the first row whose section title matches the given one.
	static void selectSection(LibraryLineActivity activity, String section) {
		ArrayAdapter adapter = (ContentItemAdapter) activity.libraryList.getAdapter();
		int index;
		// With an empty adapter the index becomes 0 rather than -1, so the list is still told to
		// show its top.
		if (adapter.getCount() > 0) {
			// -1 means no row's section title matched; the list is then left where it is.
			index = -1;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(section, ((BookRowBuilder) adapter.getItem(i)).getSectionTitle())) {
					index = i;
					break;
				}
			}
		}
		else {
			index = 0;
		}
		if (index != -1) {
			// Clamps the row into 0..count; for example index 12 in a 10-row list becomes 10.
			int min = Math.min(activity.libraryList.getCount(), Math.max(index, 0));
			activity.libraryList.setSelection(min);
		}
	}

	// INVISIBLE while the books of a single author or series are listed, VISIBLE otherwise.
	static int getDrillDownVisibility(LibraryLineActivity activity) {
		// The return values are the raw View.INVISIBLE (4) and View.VISIBLE (0) constants.
		int mode = activity.hontoApp.getLibrarySort();
		return (mode == 101 || mode == 102) && activity.bookList != null ? 4 : 0;
	}

	/**
	 * Rebuilds the whole list from storage for the current sort mode and condition. Within each
	 * mode the condition picks the loader: 1 and any unknown value use the unfiltered one, 2 and 4
	 * pass detail, 3 takes no extra argument. onItemClick calls it on drill-down and onKeyDown on
	 * back, and each call replaces the adapter.
	 */
	protected void loadItems() {
		// pageTitle is set by onItemClick on drill-down and cleared on back; while it is blank the
		// base displayTitle is shown.
		setToolbarTitle(StringUtils.isBlank(pageTitle) ? displayTitle : pageTitle);

		// All three lists are cleared first so that a branch that loads no books leaves bookList
		// null, which later code reads as an author or series list.
		bookList = null;
		authorList = null;
		seriesList = null;

		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		// Download sessions are paused around the storage queries and resumed once all rows are
		// built.
		DownloadServiceClient.clearSessions();

		switch (hontoApp.getLibrarySort()) {
		case 100:
			sortButton.setText(getString(R.string.h_quick_action_sort_title));
			showSectionBar = true;

			List<BookRowBuilder> dst_tmp = null;
			switch (condition) {
				case 1:
				default:
					dst_tmp = loadAllBooks();
					break;
				case 2:
					dst_tmp = new ArrayList();
					bookList = ContentItem.loadBooksByFilterA(this, detail);
					// The loop has no step of its own: the index advances only by the value
					// invokeAndCollectE returns.
					for (int iCount = 0; iCount < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(iCount);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						iCount = BookRowBuilder.invokeAndCollectE(builder, item, dst_tmp, builder, iCount, 1);
					}
					break;
				case 3:
					dst_tmp = new ArrayList();
					bookList = ContentItem.loadBooksByFilterNoFlagFiltered(this);
					for (int iCount = 0; iCount < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(iCount);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						iCount = BookRowBuilder.invokeAndCollectE(builder, item, dst_tmp, builder, iCount, 1);
					}
					break;
				case 4:
					dst_tmp = new ArrayList();
					bookList = ContentItem.loadBooksByFilterB(this, detail);
					for (int iCount = 0; iCount < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(iCount);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						iCount = BookRowBuilder.invokeAndCollectE(builder, item, dst_tmp, builder, iCount, 1);
					}
					break;
			}

			// Title mode groups book rows under section headers, so every row here needs a
			// ContentItem; see groupBySection.
			dst = groupBySection(dst_tmp);

			break;

		case 101:
			sortButton.setText(getString(R.string.h_quick_action_sort_author));
			showSectionBar = true;

			// A blank filterText lists the authors themselves; a non-blank one is the author id
			// chosen in onItemClick, and that author's books are listed instead, which sets
			// bookList.
			if (StringUtils.isBlank(filterText)) {
				switch (condition) {
					case 1:
					default:
						dst = groupBySection(loadAllAuthors());
						break;
					case 2:
						List<BookRowBuilder> tmp_filtered = new ArrayList();
						authorList = BookEntry.getByKeyword(this, detail);
						for (int iCondition = 0; iCondition < authorList.size(); iCondition++) {
							BookEntry entry = (BookEntry) authorList.get(iCondition);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							// Author rows carry a BookEntry instead of a ContentItem;
							// groupBySection then takes the section from its file path and
							// onItemClick drills down on its id.
							builder.setInfoItem(entry);
							tmp_filtered.add(builder);
						}
						
						dst = groupBySection(tmp_filtered);
						break;
					case 3:
						List<BookRowBuilder> tmp_downloaded = new ArrayList();
						authorList = BookEntry.getAllWithCounts(this);
						for (int iCondition = 0; iCondition < authorList.size(); iCondition++) {
							BookEntry entry = (BookEntry) authorList.get(iCondition);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							builder.setInfoItem(entry);
							tmp_downloaded.add(builder);
						}
						
						dst = groupBySection(tmp_downloaded);
						break;
					case 4:
						List<BookRowBuilder> tmp_recent = new ArrayList();
						authorList = BookEntry.getByCategory(this, detail);
						for (int iCondition = 0; iCondition < authorList.size(); iCondition++) {
							BookEntry entry = (BookEntry) authorList.get(iCondition);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							builder.setInfoItem(entry);
							tmp_recent.add(builder);
						}
						
						dst = groupBySection(tmp_recent);
						break;
				}
			}
			else {
				switch (condition) {
					case 1:
					default:
						dst = groupBySection(loadAuthorBooks(filterText));
						break;
					case 2:
						List<BookRowBuilder> tmp_filtered = new ArrayList();
						bookList = ContentItem.loadBooksByAuthorKeys(this, filterText, detail);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_filtered, builder, index, 1);
						}
						
						dst = groupBySection(tmp_filtered);
						break;
					case 3:
						List<BookRowBuilder> tmp_downloaded = new ArrayList();
						bookList = ContentItem.loadBooksByAuthorAFiltered(this, filterText);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_downloaded, builder, index, 1);
						}
						
						dst = groupBySection(tmp_downloaded);
						break;
					case 4:
						List<BookRowBuilder> tmp_recent = new ArrayList();
						bookList = ContentItem.loadBooksByAuthorB(this, filterText, detail);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_recent, builder, index, 1);
						}
						
						dst = groupBySection(tmp_recent);
						break;
				}
			}

			break;

		case 102:
			sortButton.setText(getString(R.string.h_quick_action_sort_series));
			showSectionBar = true;

			// Series mode keys on filterValue instead, the series name set by onItemClick.
			if (StringUtils.isBlank(filterValue)) {
				switch (condition) {
					case 1:
					default:
						dst = groupBySection(loadAllSeries());
						break;
					case 2:
						List<BookRowBuilder> tmp_filtered = new ArrayList();
						seriesList = LibraryEntry.listWithBooks(this, detail);
						for (int index = 0; index < seriesList.size(); index++) {
							LibraryEntry entry = (LibraryEntry) seriesList.get(index);
							// Each series row also gets one ContentItem for that series, kept as
							// the series item; onItemClick and the context menu fall back to it
							// when the row has no ContentItem.
							ContentItem item = ContentItem.loadContentBookWithKeys(this, entry.getName(), detail);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							builder.setItemInfo(entry);
							builder.setSeriesItem(item);
							tmp_filtered.add(builder);
						}
						
						dst = groupBySection(tmp_filtered);
						break;
					case 3:
						List<BookRowBuilder> tmp_downloaded = new ArrayList();
						seriesList = LibraryEntry.listWithCounts(this);
						for (int index = 0; index < seriesList.size(); index++) {
							LibraryEntry entry = (LibraryEntry) seriesList.get(index);
							ContentItem item = ContentItem.loadLatestBookBySeries(this, entry.getName());
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							builder.setItemInfo(entry);
							builder.setSeriesItem(item);
							tmp_downloaded.add(builder);
						}
						
						dst = groupBySection(tmp_downloaded);
						break;
					case 4:
						List<BookRowBuilder> tmp_recent = new ArrayList();
						seriesList = LibraryEntry.listByAltValue(this, detail);
						for (int index = 0; index < seriesList.size(); index++) {
							LibraryEntry entry = (LibraryEntry) seriesList.get(index);
							ContentItem item = ContentItem.loadContentBookB(this, entry.getName(), detail);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							builder.setItemInfo(entry);
							builder.setSeriesItem(item);
							tmp_recent.add(builder);
						}
						
						dst = groupBySection(tmp_recent);
						break;
				}
			}
			else {
				switch (condition) {
					case 1:
					default:
						dst = groupBySection(loadSeriesBooks(filterValue));
						break;
					case 2:
						List<BookRowBuilder> tmp_filtered = new ArrayList();
						bookList = ContentItem.loadBooksBySeriesB(this, filterValue, detail);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_filtered, builder, index, 1);
						}
						
						dst = groupBySection(tmp_filtered);
						break;
					case 3:
						List<BookRowBuilder> tmp_downloaded = new ArrayList();
						bookList = ContentItem.loadBooksBySeriesFiltered(this, filterValue);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_downloaded, builder, index, 1);
						}
						
						dst = groupBySection(tmp_downloaded);
						break;
					case 4:
						List<BookRowBuilder> tmp_recent = new ArrayList();
						bookList = ContentItem.loadBooksBySeriesC(this, filterValue, detail);
						for (int index = 0; index < bookList.size(); ) {
							ContentItem entry = (ContentItem) bookList.get(index);
							BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
							index = BookRowBuilder.invokeAndCollectE(builder, entry, tmp_recent, builder, index, 1);
						}
						
						dst = groupBySection(tmp_recent);
						break;
				}
			}

			break;

		case 103:
			sortButton.setText(getString(R.string.h_quick_action_sort_purchase));
			// Purchase and recently-read lists are flat: no section headers and no section bar.
			showSectionBar = false;

			switch (condition) {
				case 1:
				default:
					dst = loadAllPurchased();
					break;
				case 2:
					dst = new ArrayList();
					bookList = ContentItem.loadBooksByPurchaseDateKey(this, detail);
					for (int index = 0; index < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(index);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						index = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, index, 1);
					}
					break;
				case 3:
					dst = new ArrayList();
					bookList = ContentItem.loadBooksByPurchaseDateFiltered(this);
					for (int iCount = 0; iCount < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(iCount);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						iCount = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iCount, 1);
					}
					break;
				case 4:
					dst = new ArrayList();
					bookList = ContentItem.loadBooksByPurchaseDateB(this, detail);
					for (int index = 0; index < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(index);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						index = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, index, 1);
					}
					break;
			}

			break;

		case 104:
			sortButton.setText(getString(R.string.h_quick_action_sort_read));
			showSectionBar = false;

			switch (condition) {
				case 1:
				default:
					dst = loadAllRead();
					break;
				case 2:
					dst = new ArrayList();
					bookList = ContentItem.loadRecentBooksByKey(this, detail);
					for (int iCount = 0; iCount < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(iCount);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						iCount = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iCount, 1);
					}
					break;
				case 3:
					dst = new ArrayList();
					bookList = ContentItem.loadRecentBooksFiltered(this);
					for (int index = 0; index < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(index);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						index = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, index, 1);
					}
					break;
				case 4:
					dst = new ArrayList();
					bookList = ContentItem.loadRecentBooksByKeyB(this, detail);
					for (int index = 0; index < bookList.size(); ) {
						ContentItem item = (ContentItem) bookList.get(index);
						BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
						index = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, index, 1);
					}
					break;
			}

			break;
		}

		// Resumed only after every query above has run.
		DownloadServiceClient.resumeSessions();

		// The same message is also sent from onResume and onConfigurationChanged.
		handler.sendEmptyMessage(2100);

		lineAdapter = new ContentItemAdapter(getApplicationContext(), dst);
		libraryList.setAdapter(lineAdapter);

		// listPosition is saved by onPause and reset to 0 on back navigation; when the new list is
		// shorter than that position the view returns to the top.
		if (listPosition < libraryList.getCount()) {
			libraryList.setSelection(listPosition);
		}
		else {
			libraryList.setSelection(0);
		}

		// The volume count is shown only for book lists. Header rows have mode 1 and are skipped;
		// only mode 0 rows are counted, so a list of 2 headers and 5 books shows 5.
		if (bookList != null) {
			int iBook = 0;
			int iDst = 0;
			while (iBook < dst.size()) {
				if (((BookRowBuilder)dst.get(iBook)).getMode() == 0) {
					iDst++;
				}
				iBook++;
			}

			setVolumeCount(iDst);
			setVolumeVisibility(View.VISIBLE);
		}
		else {
			setVolumeVisibility(View.GONE);
		}
	}

	/**
	 * Builds the layout, the section-bar listener and the four-item row popup, then reads the
	 * intent extras, wires up the list and starts a refresh as its last step.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityKind = 34603025;
		// setContentView must come before any findViewById below.
		setContentView(R.layout.h_activity_library_line);

		setupToolbar();
		waitForBackgroundTasks();

		sectionBarButton = (Button) findViewById(R.id.h_btn_liblist_sectionbar);
		// Touches on the section bar are reported to this activity through onPositionPreview and
		// onPositionSelected.
		PositionTouchListener sbtListener = new PositionTouchListener(sectionBarButton);
		sbtListener.setListener(this);

		setupQuickActions();
		secondaryPopup = new HorizontalQuickAction(this, true);

		// Each popup item is found again in onItemClick by its icon resource id, so changing an
		// icon here also changes which enable rule applies to that item.
		ActionItem read = new ActionItem();
		read.setIconResId(R.drawable.h_quick_action_read);
		read.setTitle(getString(R.string.h_quick_action_read));
		read.setListener(new LibraryConfirmClickListener(this));

		ActionItem sort = new ActionItem();
		sort.setIconResId(R.drawable.h_quick_action_detail);
		sort.setTitle(getString(R.string.h_quick_action_detail));
		sort.setListener(new LibrarySortClickListener(this));

		ActionItem myList = new ActionItem();
		myList.setIconResId(R.drawable.h_quick_action_mylist);
		myList.setTitle(getString(R.string.h_quick_action_add_mylist));
		myList.setListener(new LibraryReadClickListener(this));

		ActionItem delete = new ActionItem();
		delete.setIconResId(R.drawable.h_quick_action_delete);
		delete.setTitle(getString(R.string.h_quick_action_delete));
		delete.setListener(new LibraryActionClickListener(this));

		secondaryPopup.addQuickAction(read);
		secondaryPopup.addQuickAction(sort);
		secondaryPopup.addQuickAction(myList);
		secondaryPopup.addQuickAction(delete);

		readIntentExtras(getIntent());

		libraryList = (ListView) findViewById(R.id.h_liblist_list);
		libraryList.setOnItemClickListener(this);

		// No row is selected and the list starts at the top.
		selectedItem = null;
		listPosition = 0;

		// The menu is registered for the whole list; onCreateContextMenu ignores it unless book
		// rows are shown.
		registerForContextMenu(libraryList);

		syncListener = new LibrarySyncListener(this);
		setWaitCodes(new int[] {64, 32});
		applyStoreBanner();
		sendRefreshMessage();
	}

	/**
	 * A tap either opens the action popup for a book row or drills into an author or series; which
	 * one depends on whether bookList is non-null.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (bookList != null)   {
			BookRowBuilder rowBuilder = (BookRowBuilder) lineAdapter.getItem(position);
			// Falls back to the series item when the row has no ContentItem.
			selectedItem = rowBuilder.getContentItem() != null ? rowBuilder.getContentItem() : rowBuilder.getSeriesItem();

			// Rows that are not touch targets skip the popup: only an item whose paid flag is NO
			// and whose index file exists is passed on as message 1100 to eventHandler; any other
			// item is ignored.
			if (!rowBuilder.isTouchTarget()) {
				Settings2 settings = null;
				settings = Settings2.getInstance();
				
				BookIndexParser bookIndexParser = new BookIndexParser(this.selectedItem.getStorageLocation(), settings.getUserId(), this.selectedItem.getBookId());
				boolean hasIndexFile = bookIndexParser.hasIndexFile();

				if ((this.selectedItem.getPaidFlag() == PaidFlag.NO) && (hasIndexFile)) {
					Message downloadMessage = this.eventHandler.obtainMessage(1100, this.selectedItem);
					this.eventHandler.sendMessage(downloadMessage);

					return;
				}

				return;
			}

			Settings2 settings = null;
			settings = Settings2.getInstance();
			
			BookIndexParser bookIndexParser = new BookIndexParser(this.selectedItem.getStorageLocation(), settings.getUserId(), this.selectedItem.getBookId());

			boolean hasIndexFile = bookIndexParser.hasIndexFile();

			// Sync state is read once so every popup item is judged on the same value.
			boolean isRunning = SyncAction.isRunning();
			boolean myList_enabled = false;
			boolean read_enabled = false;
			boolean delete_enabled = false;
			
			for (int i = 0; i < secondaryPopup.getSize(); i++) {
				ActionItem actionItem = secondaryPopup.getQuickAction(i);
				// Items are matched by icon id; an item with any other icon keeps its previous
				// enabled state.
				switch (actionItem.getIconResId()) {
					case R.drawable.h_quick_action_delete:
						if (!isRunning) {
							delete_enabled = true;
						}

						actionItem.setEnabled(delete_enabled);

						break;

					case R.drawable.h_quick_action_read:
						// Read needs a local index file and a paid flag other than YES.
						read_enabled = (this.selectedItem.getPaidFlag() != PaidFlag.YES) && (hasIndexFile);

						actionItem.setEnabled(read_enabled);
						break;

					case R.drawable.h_quick_action_mylist:
						// My list uses the read rule plus the sync check, so it is off while
						// SyncAction is running.
						myList_enabled = (this.selectedItem.getPaidFlag() != PaidFlag.YES) && (hasIndexFile);
						if(isRunning) {
							myList_enabled = false;
						}
						actionItem.setEnabled(myList_enabled);
						break;

					case R.drawable.h_quick_action_detail:
						actionItem.setEnabled(true);
						break;
				}
			}

			// The popup is anchored to the button image found inside the tapped row view.
			ImageView imageView = (ImageView) view.findViewById(R.id.h_img_liblist_button);
			secondaryPopup.show(imageView);
		}
		else {
			// Drill-down: hides the sort and my-list buttons, closes the sort popup, stores the
			// chosen author or series as the filter and reloads, which fills bookList.
			String strPageTitle = "";

			setControlsVisibility(View.GONE);
			quickActionPopup.dismiss();

			BookRowBuilder item = (BookRowBuilder) lineAdapter.getItem(position);
			// In author mode the filter is the BookEntry id and the title its title; in any other
			// mode the filter is the LibraryEntry name and the title comes from its getAuthor().
			if (hontoApp.getLibrarySort() == 101) {
				this.filterText = item.getInfoItem().getId();
				strPageTitle = item.getInfoItem().getTitle();
			}
			else {
				this.filterValue = item.getItemInfo().getName();
				strPageTitle = item.getItemInfo().getAuthor();
			}
			pageTitle = strPageTitle;

			loadItems();
		}
	}

	/**
	 * Back only pops a drill-down level: in modes 101 and 102 with books shown it clears both
	 * filters and the titles and reloads the author or series list; in modes 100, 103 and 104, or
	 * 101 and 102 at the top level, it sends message 9998. Back is consumed in every mode,
	 * including unknown ones.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				switch (hontoApp.getLibrarySort()) {
				case 101:
				case 102:
					// Without books shown this case falls through to the next group and sends
					// 9998.
					if (bookList != null) {
						filterText = "";
						filterValue = "";
						displayTitle = titleName;
						pageTitle = "";
						// The reloaded top list starts at the top rather than at the drill-down
						// position.
						listPosition = 0;

						loadItems();
						setControlsVisibility(View.VISIBLE);
						break;
					}
				case 100:
				case 103:
				case 104:
					handler.sendEmptyMessage(9998);
					break;
				}
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Remembers the scroll position so the next loadItems can restore it.
		listPosition = libraryList.getFirstVisiblePosition();
	}

	// The section bar is hidden on short screens and for lists without sections.
	static void updateSectionBarVisibility(LibraryLineActivity activity) {
		// The display height is in pixels, so a height under 600 hides the bar even in modes that
		// have sections.
		int visibility = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getHeight() < 600 ? View.GONE : View.VISIBLE;
		Button button = activity.sectionBarButton;
		if (button != null) {
			// showSectionBar from loadItems overrides the height rule: flat lists hide the bar on
			// any screen.
			if (activity.showSectionBar) {
				button.setVisibility(visibility);
			}
			else {
				button.setVisibility(View.GONE);
			}
			activity.sectionBarButton.invalidate();
		}
	}

	/**
	 * Orders rows by the kana section list: for each title in kanaRowList except the last, a
	 * header row (mode 1) with that title is added, followed by every row of that section in input
	 * order. For example, rows in sections B, A, B with kanaRowList [A, B, other] give A-header,
	 * row 2, B-header, row 1, row 3.
	 */
	private ArrayList groupBySection(List<BookRowBuilder> list) {
		ArrayList<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		Map<String, List<BookRowBuilder>> sectionMap = new HashMap<>();

		for (int i = 0; i < list.size(); i++) {
			BookRowBuilder entry = (BookRowBuilder) list.get(i);

			String section = null;

			// Only modes 100 to 102 set a section; in any other mode every row would share the
			// null key.
			switch (hontoApp.getLibrarySort()) {
				case 101:
					// Book rows use the ContentItem section; author rows without one fall back to
					// the BookEntry file path.
					section = entry.getContentItem() != null ?	entry.getContentItem().getSection() : entry.getInfoItem().getFilePath();
					break;
				case 100:
					// Mode 100 reads the ContentItem directly, so every row passed in must have
					// one.
					section = entry.getContentItem().getSection();
					break;
				case 102:
					section = entry.getContentItem() != null ?	entry.getContentItem().getSection() : entry.getItemInfo().getPath();
					break;
			}

			if (!sectionMap.containsKey(section)) {
				List<BookRowBuilder> sectionList = new ArrayList<BookRowBuilder>();
				sectionMap.put(section, sectionList);
			}
			sectionMap.get(section).add(entry);
		}

		int i = 0;
		// The last kana title is left out here and used below as the catch-all header, so rows
		// whose section equals it also end up in that group.
		for (i = 0; i < kanaRowList.size() - 1; i++) {
			String section = (String) kanaRowList.get(i);
			if (sectionMap.containsKey(section)) {
				BookRowBuilder header = new BookRowBuilder(this, hontoApp.getLibrarySort());
				header.setMode(1);
				header.setSectionTitle(section);
				dst.add(header);
				dst.addAll(sectionMap.get(section));
				sectionMap.remove(section);
			}
		}

		// Entries of any other section go under the last section title.
		if (sectionMap.values().size() != 0) {
			BookRowBuilder header = new BookRowBuilder(this, hontoApp.getLibrarySort());
			header.setMode(1);
			header.setSectionTitle((String) CommonUtils.getFromEnd(kanaRowList, 1));
			dst.add(header);							
			// Leftover groups come out in HashMap iteration order, which is not sorted.
			for (Iterator it = sectionMap.values().iterator(); it.hasNext();) {
				dst.addAll((Collection) it.next());
			}
		}
		return dst;
	}

	/**
	 * Loads one author's books for condition 1, keyed by filterText, the author id, and sets
	 * bookList.
	 */
	private List<BookRowBuilder> loadAuthorBooks(String filterText) {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		bookList = ContentItem.loadBooksByAuthorA(this, filterText);
		for (int iBook = 0; iBook < bookList.size(); ) {
			ContentItem item = (ContentItem) bookList.get(iBook);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			iBook = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iBook, 1);
		}

		return dst;
	}

	/**
	 * Loads one series' books by the name set as filterValue, and sets bookList.
	 */
	private List<BookRowBuilder> loadSeriesBooks(String seriesId) {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		bookList = ContentItem.loadBooksBySeries(this, seriesId);
		for (int iBook = 0; iBook < bookList.size(); ) {
			ContentItem item = (ContentItem) bookList.get(iBook);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			iBook = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iBook, 1);
		}

		return dst;
	}

	/**
	 * Builds one row per author holding only the BookEntry; bookList stays null, so the list
	 * counts as a top-level list.
	 */
	private List<BookRowBuilder> loadAllAuthors() {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		authorList = BookEntry.getAll(this);
		for (int iAuthor = 0; iAuthor < authorList.size(); iAuthor++) {
			BookEntry entry = (BookEntry) authorList.get(iAuthor);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			builder.setInfoItem(entry);
			dst.add(builder);
		}

		return dst;
	}

	/**
	 * Rows for mode 103, condition 1; loadItems uses them as they are, without headers.
	 */
	private List<BookRowBuilder> loadAllPurchased() {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		bookList = ContentItem.loadBooksByPurchaseDate(this);
		for (int iBook = 0; iBook < bookList.size(); ) {
			ContentItem item = (ContentItem) bookList.get(iBook);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			iBook = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iBook, 1);
		}

		return dst;
	}

	/**
	 * Rows for mode 104, condition 1; also left without headers.
	 */
	private List<BookRowBuilder> loadAllRead() {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		bookList = ContentItem.loadRecentBooks(this);
		for (int iBook = 0; iBook < bookList.size(); ) {
			ContentItem item = (ContentItem) bookList.get(iBook);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			iBook = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iBook, 1);
		}
		return dst;
	}

	/**
	 * One row per series, each paired with the ContentItem that loadContentBook returns for that
	 * series name.
	 */
	private List<BookRowBuilder> loadAllSeries() {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		seriesList = LibraryEntry.listAll(this);
		for (int iSeries = 0; iSeries < seriesList.size(); iSeries++) {
			LibraryEntry entry = (LibraryEntry) seriesList.get(iSeries);
			ContentItem item = ContentItem.loadContentBook(this, entry.getName());
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			builder.setItemInfo(entry);
			builder.setSeriesItem(item);
			dst.add(builder);
		}

		return dst;
	}

	/**
	 * Rows for mode 100, condition 1, before section grouping.
	 */
	private List<BookRowBuilder> loadAllBooks() {
		List<BookRowBuilder> dst = new ArrayList<BookRowBuilder>();

		bookList = ContentItem.loadBooksByFilterNoFlag(this);
		for (int iBook = 0; (iBook < bookList.size()); ) {
			ContentItem item = (ContentItem) bookList.get(iBook);
			BookRowBuilder builder = new BookRowBuilder(this, hontoApp.getLibrarySort());
			iBook = BookRowBuilder.invokeAndCollectE(builder, item, dst, builder, iBook, 1);
		}

		return dst;
	}

	/**
	 * Hides or shows the sort and my-list buttons together; onItemClick hides them on drill-down
	 * and onKeyDown shows them again on back.
	 */
	private void setControlsVisibility(int state) {
		this.sortButton.setVisibility(state);
		this.myListButton.setVisibility(state);
	}

	/**
	 * Returns the index of the first visible row, the same value onPause saves.
	 */
	@Override
	protected int syncIfEnabled() {
		return libraryList.getFirstVisiblePosition();
	}

	/**
	 * Previews during a section-bar drag are ignored; only the final position is acted on.
	 */
	@Override
	public void onPositionPreview(int pos) {
	}

	@Override
	public void onPositionSelected(int pos) {
		// Drops any pending section jump so that only the latest position is handled.
		handler.removeMessages(1100);

		// The bar position goes in arg1 and the value kanaRowMap holds for it in obj.
		Message message = handler.obtainMessage(1100, pos, 0, kanaRowMap.get(Integer.valueOf(pos)));
		handler.sendMessage(message);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Message 2100 is resent and both popups are closed, since they were shown for the
		// previous layout.
		handler.sendEmptyMessage(2100);

		quickActionPopup.dismiss();
		secondaryPopup.dismiss();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is only built for book rows.
		if (bookList == null) return;
		if (!(view instanceof ListView)) return;
		ListView list = (ListView)view;
		int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;

		BookRowBuilder rowBuilder = (BookRowBuilder)list.getItemAtPosition(position);
		// selectedItem is set before the base class builds the menu, with the same series fallback
		// as onItemClick.
		this.selectedItem = (rowBuilder.getContentItem() != null) ? rowBuilder.getContentItem() : rowBuilder.getSeriesItem();
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public void onDestroy() {
		// References are dropped before the base class tears down.
		libraryList = null;
		lineAdapter = null;

		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent re-applies the banner and asks for a fresh refresh, as onCreate does,
		// without redoing the rest of setup.
		applyStoreBanner();
		sendRefreshMessage();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume queues 2100 and then 3100, and the handler receives them in that order.
		handler.sendEmptyMessage(2100);
		handler.sendEmptyMessage(3100);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
