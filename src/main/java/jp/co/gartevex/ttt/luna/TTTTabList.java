/*
 * Shows a reader's table of contents, bookmarks, markers and comments as tabs of a TabActivity,
 * and returns the item the user picks to the activity that started it. In comic mode there are
 * three tabs and the marker content is hidden; otherwise there are four. buildUpTab creates the
 * tab indicators once and adds one empty row per entry, or a single "no content" row, to each
 * tab's holder; drawItem then fills those rows and attaches offset, part and index tags to their
 * clickable layouts, so buildUpTab must run before drawItem. Clicking a table-of-contents,
 * bookmark or marker row finishes with a TAB_ID_* result code and an intent holding the tagged
 * offset and part; clicking a comment row opens TTTCommentView, and an edited result triggers
 * rebuild. Data comes from the static DataStore flags and book, and from the containers on
 * InstanceBridge.viewerinst, which rebuild also changes.
 */
package jp.co.gartevex.ttt.luna;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.ArrayList;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.TableContent;

public class TTTTabList extends TabActivity {
	/**
	 * Values stored under the row-type tag by drawItem, one per kind of row.
	 */
	private static final int TAG_KEY_TAB_TYPE_TABLE_OF_CONTENTS = 256;
	private static final int TAG_KEY_TAB_TYPE_BOOKMARK = 512;
	private static final int TAG_KEY_TAB_TYPE_MARKER = 768;
	private static final int TAG_KEY_TAB_TYPE_COMMENT = 1024;
	
	/**
	 * Result codes given to setResult, so the caller can tell which list the chosen position came
	 * from. They start at 1, while the tab tags used by selectTab start at "0".
	 */
	public static final int TAB_ID_TABLE_OF_CONTENT = 1;
	public static final int TAB_ID_BOOKMARK = 2;
	public static final int TAB_ID_MARKER = 3;
	public static final int TAB_ID_COMMENT = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // Set before setContentView so the tab layout is laid out without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(LayoutRes.vj_tab_list);
		
		Resources res = getResources();
		unselectedColor = res.getColor(ColorRes.dnp_base_3t);
		outlineColor = res.getColor(ColorRes.vj_dark_gray_t);
		disableColor = res.getColor(ColorRes.dnp_base_1t);
		
		// The arrays must have one slot per tab, because selectTab loops over tabItemViews.length
		// and treats each index as a tab tag.
		if(DataStore.comicmode){
			tabLabels = new TextView[3];
			tabItemViews = new View[3];
		}else{
			tabLabels = new TextView[4];
			tabItemViews = new View[4];
		}
		// Only creates the rows; their text is filled by drawItem in onResume, which runs after
		// onCreate.
		buildUpTab();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume. This includes the return from TTTCommentView, so rows recreated by
		// rebuild in onActivityResult are filled here, because onActivityResult is delivered
		// before onResume.
		drawItem();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one handleComment uses when it starts the comment view.
		if(requestCode==0 && resultCode==TTTCommentView.RETURN_CODE_EDITED){
			rebuild();
		}
	}

	TabHost host = null;
	TextView[] tabLabels = null;
	View[] tabItemViews = null;
	int unselectedColor = 0;
	int outlineColor = 0;
	int disableColor = 0;
	
	/**
	 * Each row array matches its data source by index, except that an empty list is given a
	 * one-element array holding a "no content" row. A length of 1 therefore does not mean one
	 * entry.
	 */
	private TableContent[] tContents = null;
	private View[] itemContainerToC = null;
	private View[] itemContainerBookmark = null;
	private View[] itemContainerMarker = null;
	private View[] itemContainerComment = null;
	
	/**
	 * numOfComments counts the markers whose comment string is not empty, and comments holds those
	 * same items in container order. The list is raw, so readers cast its elements back to
	 * TTTComment.
	 */
	int numOfMarker = 0;
	int numOfComments = 0;
	ArrayList comments = new ArrayList();
	
	private void buildUpTab(){
		{
			// Reset so that a second call from rebuild starts from zero. Without clearing
			// comments, a rebuild would append duplicates and numOfComments would stop matching
			// the comment rows.
			tContents = null;
			itemContainerToC = null;
			itemContainerBookmark = null;
			itemContainerMarker = null;
			itemContainerComment = null;
			
			numOfMarker = 0;
			numOfComments = 0;
			comments.clear();
		}

		// The tabs and their indicator views are created only on the first call; a rebuild only
		// recreates the rows inside the tab content holders.
		if(host==null){
			host = getTabHost();
			// Tab tags "0" to "3" double as indices into tabItemViews and tabLabels; selectTab and
			// TabChangeListener convert between the tag string and the int.
			TabSpec spec_tableofcontent = host.newTabSpec("0");
			tabItemViews[0] = LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item, null);
			{
				((ImageView)tabItemViews[0].findViewById(ResourceIds.vj_ivtab_item_image)).setImageResource(BackgroundResources.v_tab_icon_index_selected);
				tabLabels[0] = (TextView)tabItemViews[0].findViewById(ResourceIds.vj_tv_tab_item_label);
				tabLabels[0].setText(StringRes.vj_tab_item_table_of_contents);
			}
			{
				spec_tableofcontent.setIndicator(tabItemViews[0]);
				spec_tableofcontent.setContent(ResourceIds.vj_ll_tab_content_table_of_contents);
				host.addTab(spec_tableofcontent);
			}
			
			TabSpec spec_bookmark = host.newTabSpec("1");
			{
				tabItemViews[1] = LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item, null);
				((ImageView)tabItemViews[1].findViewById(ResourceIds.vj_ivtab_item_image)).setImageResource(BackgroundResources.v_tab_icon_bookmark_selected);
				tabLabels[1] = (TextView)tabItemViews[1].findViewById(ResourceIds.vj_tv_tab_item_label);
				tabLabels[1].setText(StringRes.vj_tab_item_bookmark);
			}
			{
				spec_bookmark.setIndicator(tabItemViews[1]);
				spec_bookmark.setContent(ResourceIds.vj_ll_tab_content_book_mark);
				host.addTab(spec_bookmark);
			}

			// In comic mode the marker content view is hidden and the comment tab takes tag "2",
			// so tags stay contiguous with the three-element arrays.
			if(DataStore.comicmode){
				TabSpec spec_comment = null;
				findViewById(ResourceIds.vj_ll_tab_content_marker).setVisibility(View.GONE);
				spec_comment = host.newTabSpec("2");
				{
					tabItemViews[2] = LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item, null);
					((ImageView)tabItemViews[2].findViewById(ResourceIds.vj_ivtab_item_image)).setImageResource(BackgroundResources.v_tab_icon_commnet_selected);
					tabLabels[2] = (TextView)tabItemViews[2].findViewById(ResourceIds.vj_tv_tab_item_label);
					tabLabels[2].setText(StringRes.vj_tab_item_comment);
					spec_comment.setIndicator(tabItemViews[2]);
				}
				spec_comment.setContent(ResourceIds.vj_ll_tab_content_comment);
				host.addTab(spec_comment);
			}else{
				TabSpec spec_marker = host.newTabSpec("2");
				tabItemViews[2] = LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item, null);
				((ImageView)tabItemViews[2].findViewById(ResourceIds.vj_ivtab_item_image)).setImageResource(BackgroundResources.v_tab_icon_mark_selected);
				tabLabels[2] = (TextView)tabItemViews[2].findViewById(ResourceIds.vj_tv_tab_item_label);
				tabLabels[2].setText(StringRes.vj_tab_item_marker);
				spec_marker.setIndicator(tabItemViews[2]);
				spec_marker.setContent(ResourceIds.vj_ll_tab_content_marker);
				host.addTab(spec_marker);
				
				TabSpec spec_comment = host.newTabSpec("3");
				{
					tabItemViews[3] = LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item, null);
					((ImageView)tabItemViews[3].findViewById(ResourceIds.vj_ivtab_item_image)).setImageResource(BackgroundResources.v_tab_icon_commnet_selected);
					tabLabels[3] = (TextView)tabItemViews[3].findViewById(ResourceIds.vj_tv_tab_item_label);
					tabLabels[3].setText(StringRes.vj_tab_item_comment);
					spec_comment.setIndicator(tabItemViews[3]);
				}
				spec_comment.setContent(ResourceIds.vj_ll_tab_content_comment);
				host.addTab(spec_comment);
			}

			host.setOnTabChangedListener(new TabChangeListener());
		}
		{
			// The launching intent must carry extras holding the tab id, or getExtras() is null.
			// lastSelectTab is then cleared, so drawItem's first pass applies only the
			// empty-contents fallback and does not re-select.
			// A rebuild with a remembered tab keeps that tab and skips this.
			if(lastSelectTab==-1){
				selectTab(getIntent().getExtras().getInt(getString(StringRes.vj_tablist_select_id)));
				lastSelectTab = -1;
			}
			
			LinearLayout ll = (LinearLayout)findViewById(ResourceIds.vj_ll_tab_table_of_contents_item_holder);
			
			// With no book loaded the table of contents is empty, so drawItem later disables tab 0
			// and moves the selection to the bookmarks tab.
			tContents = DataStore.dotbook != null ? DataStore.dotbook.getContentsTable() : new TableContent[0];
			itemContainerToC = new View[tContents.length];
			for(int i=0;i<tContents.length;i++){
				itemContainerToC[i] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_content_item_for_table_of_contents, null);
				LinearLayout mainInformation = (LinearLayout)itemContainerToC[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
				// The listener goes on the inner layout with id vj_ll_tab_content_item_01, the
				// same view drawItem tags, so the handler can read the tags straight from the
				// clicked view.
				mainInformation.setOnClickListener(new TableOfContentsClickListener());
				
				ll.addView(itemContainerToC[i]);
			}
			
		}
		
		{
			LinearLayout ll = (LinearLayout)findViewById(ResourceIds.vj_ll_tab_bookmark_item_holder);
			TTTBookmarkContainer bookmarkContainer = InstanceBridge.viewerinst.bookmarkContainer;
			
			itemContainerBookmark = new View[bookmarkContainer.size()];
			for(int i=0;i<bookmarkContainer.size();i++){
				itemContainerBookmark[i] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_content_item_for_bookmark, null);
				LinearLayout mainInformation = (LinearLayout)itemContainerBookmark[i].findViewById(ResourceIds.vj_ll_tab_content_item_holder001);
				mainInformation.setOnClickListener(new BookmarkTabClickListener());
				ll.addView(itemContainerBookmark[i]);
			}
			// An empty container leaves the loop without rows, so a single placeholder row takes
			// index 0; drawItem sets its "no bookmark" text.
			if(bookmarkContainer.size()==0){
				itemContainerBookmark = new View[1];
				itemContainerBookmark[0] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item_no_content, null);
				ll.addView(itemContainerBookmark[0]);
			}
		}

		{
			TTTMarkContainer markerContainer = InstanceBridge.viewerinst.markerContainer;
			LinearLayout ll_tabmarker = (LinearLayout)findViewById(ResourceIds.vj_ll_marker_item_holder);
			LinearLayout ll_tabcomment = (LinearLayout)findViewById(ResourceIds.vj_ll_tab_comment_item_holder);
			
			// Comic mode makes rows only for markers with a non-empty comment string. Those rows
			// go to the comment tab, and the marker tab gets none.
			if(DataStore.comicmode){
				for(int i=0;i<markerContainer.size();i++){
					TTTComment comment = markerContainer.get(i);
					
					String detailStr = comment.getCommentString();
					if(detailStr.length()>0){
						numOfComments++;
						comments.add(comment);
					}
				}
				if(numOfComments!=0){
					itemContainerComment = new View[numOfComments];
					for(int i=0;i<numOfComments;i++){
						itemContainerComment[i] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_content_item_for_marker_comment, null);
						LinearLayout mainInformation = (LinearLayout)itemContainerComment[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
						mainInformation.setOnClickListener(new CommentTabClickListener());
						ll_tabcomment.addView(itemContainerComment[i]);
					}
				}else{
					itemContainerComment = new View[1];
					itemContainerComment[0] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item_no_content, null);
					ll_tabcomment.addView(itemContainerComment[0]);
				}
			}else{
				// Outside comic mode every marker gets a marker row, and each marker with a
				// comment also gets a comment row. drawItem fills the comment rows in container
				// order through its own counter.
				if(markerContainer.size()>0){
					itemContainerMarker = new View[markerContainer.size()];
					for(int i=0;i<markerContainer.size();i++){
						itemContainerMarker[i] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_content_item_for_marker_comment, null);
						LinearLayout mainInformation = (LinearLayout)itemContainerMarker[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
						mainInformation.setOnClickListener(new MarkerTabClickListener());
						ll_tabmarker.addView(itemContainerMarker[i]);
					}
					
					for(int i=0;i<markerContainer.size();i++){
						TTTComment comment = markerContainer.get(i);
						String detailStr = comment.getCommentString();
						if(detailStr.length()>0){
							numOfComments++;
							comments.add(comment);
						}
					}

					// This can be zero-length when no marker has a comment; the check below then
					// replaces it with a placeholder row.
					itemContainerComment = new View[numOfComments];
					
					for(int i=0;i<itemContainerComment.length;i++){
						itemContainerComment[i] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_content_item_for_marker_comment, null);
						LinearLayout mainInformation = (LinearLayout)itemContainerComment[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
						mainInformation.setOnClickListener(new CommentTabButtonClickListener());
						ll_tabcomment.addView(itemContainerComment[i]);
					}
					if(itemContainerComment.length==0){
						itemContainerComment = new View[1];
						itemContainerComment[0] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item_no_content, null);
						ll_tabcomment.addView(itemContainerComment[0]);
					}
				}else{
					// With no markers at all, both the marker tab and the comment tab get only a
					// placeholder row.
					itemContainerMarker = new View[1];
					itemContainerMarker[0] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item_no_content, null);
					itemContainerComment = new View[1];
					itemContainerComment[0] = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.vj_tab_item_no_content, null);
					
					LinearLayout tabMarker = (LinearLayout)findViewById(ResourceIds.vj_ll_marker_item_holder);
					tabMarker.addView(itemContainerMarker[0]);
					
					LinearLayout tabComment = (LinearLayout)findViewById(ResourceIds.vj_ll_tab_comment_item_holder);
					tabComment.addView(itemContainerComment[0]);
				}
			}
		}
	}

	/**
	 * Fills the rows created by buildUpTab. It relies on each row array still matching the
	 * container sizes it was built from, so the containers must not change between buildUpTab and
	 * this call without a rebuild.
	 */
	private void drawItem(){
		for(int i=0;i<itemContainerToC.length;i++){
			TableContent content = tContents[i];
			TextView captionLabel = (TextView)itemContainerToC[i].findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
			captionLabel.setText(content.label);

			int pageNumber;
			if(DataStore.comicmode){
				pageNumber = content.part;
				// In two-page view mode (viewmode 2) a page index p becomes p/2+p%2, and one is
				// added for display. For example, part 0 shows "1", part 3 gives 1+1=2 and shows
				// "3", and part 4 gives 2 and also shows "3".
				if(DataStore.viewmode==2){
					pageNumber=pageNumber/2+pageNumber%2;	
				}
				TextView pageLabel = (TextView)itemContainerToC[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
				pageLabel.setText(String.valueOf(pageNumber+1)+getString(StringRes.vj_tab_item_word_page));
			}else{
				// Text mode shows position as a percentage derived from the character offset, not
				// as a page number.
				pageNumber = content.offset;
				int progress = DataStore.getCurrentPercent(pageNumber);
				TextView pageLabel = (TextView)itemContainerToC[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
				pageLabel.setText(String.valueOf(progress)+"%");
			}
			
			LinearLayout mainLayout = (LinearLayout)itemContainerToC[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
			// Tags are keyed by resource ids, as View.setTag(int, Object) requires. The click
			// handlers read the offset and part back as Integer.
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_type, TAG_KEY_TAB_TYPE_TABLE_OF_CONTENTS);
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_offset, content.offset);
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_part, content.part);
		}

		TTTBookmarkContainer bookmarkContainer = InstanceBridge.viewerinst.bookmarkContainer;
		for(int i=0;i<bookmarkContainer.size();i++){
			TTTBaseReadingAccsesory bookmark = bookmarkContainer.get(i);

			String bookmarkDateStr = bookmark.getInputDate();
			// Keeps at most the first 19 characters of the stored date string for display.
			if(bookmarkDateStr.length()>19){
				bookmarkDateStr = bookmarkDateStr.substring(0, 19);
			}
			TextView captionLabel = (TextView)itemContainerBookmark[i].findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
			captionLabel.setText(bookmarkDateStr);

			int pageNumber;
			if(DataStore.comicmode){
				pageNumber = bookmark.getComicPage();
				if(DataStore.viewmode==2){
					pageNumber=pageNumber/2+pageNumber%2;	
				}
				TextView pageLabel = (TextView)itemContainerBookmark[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
				pageLabel.setText(String.valueOf(pageNumber+1)+getString(StringRes.vj_tab_item_word_page));
			}else{
				int progress = DataStore.getCurrentPercent(bookmark.getOffset());
				TextView pageLabel = (TextView)itemContainerBookmark[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
				pageLabel.setText(String.valueOf(progress)+"%");
			}
			
			ImageView bm_iv_icon = (ImageView)itemContainerBookmark[i].findViewById(ResourceIds.vj_iv_tab_content_item_icon);
			// The icon id is the first bookmark drawable plus the color id, so the bookmark
			// drawables must have consecutive resource ids in color order.
			bm_iv_icon.setImageResource(BackgroundResources.v_bookmark_001+bookmark.getIconColorID());
			
			LinearLayout mainLayout = (LinearLayout)itemContainerBookmark[i].findViewById(ResourceIds.vj_ll_tab_content_item_holder001);
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_type, TAG_KEY_TAB_TYPE_BOOKMARK);
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_offset, bookmark.getOffset());
			mainLayout.setTag(StringRes.vj_tab_item_tag_id_part, bookmark.getComicPage());
			
			// Entries not compatible with the current content are greyed and their row is
			// disabled, so it does not react to clicks.
			if(!bookmark.getContentCompatibility()){
				captionLabel.setTextColor(colotOfCompatibilityDenied);
				mainLayout.setEnabled(false);
			}
		}
		if(bookmarkContainer.size()==0){
			TextView noneIndicator = (TextView)itemContainerBookmark[0].findViewById(ResourceIds.vj_tv_tab_item_no_content_main_string);
			noneIndicator.setText(StringRes.vj_tab_item_none_bookmark);
		}
		
		TTTMarkContainer markerContainer = InstanceBridge.viewerinst.markerContainer;
		if(DataStore.comicmode){
			// Comment rows here match the comments list index for index, because both were built
			// from the same filtered pass in buildUpTab.
			if(numOfComments!=0){
				TTTComment marker = null;
				
				String bookmarkDateStr;
				String markerString;
				String comicNumberStr;
				String indicatorString; 
				for(int i=0;i<numOfComments;i++){
					marker = (TTTComment)comments.get(i);
					
					bookmarkDateStr = marker.getUpdateDate();
					if(bookmarkDateStr.length()>19){
						bookmarkDateStr = bookmarkDateStr.substring(0, 19);
					}
					
					TextView dateLabel = (TextView)itemContainerComment[i].findViewById(ResourceIds.vj_tv_tab_content_item_date_string);
					dateLabel.setText(bookmarkDateStr);

					markerString = marker.getCommentString();
					TextView captionLabel = (TextView)itemContainerComment[i].findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
					captionLabel.setText(markerString);

					int comicPage = marker.getComicPage();
					if(DataStore.viewmode==2){
						comicPage=comicPage/2+comicPage%2;	
					}
					comicNumberStr = String.valueOf(comicPage+1)+getString(StringRes.vj_tab_item_word_page);
					TextView pageLabel = (TextView)itemContainerComment[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
					pageLabel.setText(comicNumberStr);
					
					((ImageView)itemContainerComment[i].findViewById(ResourceIds.vj_iv_tab_content_item_icon)).setImageResource(BackgroundResources.v_commnet_001+marker.getIconColorID());
					indicatorString = comicNumberStr;
					
					LinearLayout mainLayout = (LinearLayout)itemContainerComment[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_type, TAG_KEY_TAB_TYPE_COMMENT);
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_offset, marker.getOffset());
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_part, marker.getComicPage());
					// The sync-module index is what handleComment sends to TTTCommentView to
					// identify the comment being opened.
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_index_of_comment, marker.correspondingIndexAtSyncModule);
					// The indicator text is stored on the row along with the other tags.
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_indicator_string, indicatorString);
					
					if(!marker.getContentCompatibility()){
						captionLabel.setTextColor(colotOfCompatibilityDenied);
						mainLayout.setEnabled(false);
					}
				}
			}else{
				TextView noneIndicator = (TextView)itemContainerComment[0].findViewById(ResourceIds.vj_tv_tab_item_no_content_main_string);
				noneIndicator.setText(StringRes.vj_tab_item_none_comment);
			}
		}else{
			// When markers exist but none has a comment, the comment tab holds a single
			// placeholder row. It gets the "no comment" text here, while the loop below only fills
			// marker rows.
			if(markerContainer.size()!=0){
				if(numOfComments==0){
					TextView noneIndicator = (TextView)itemContainerComment[0].findViewById(ResourceIds.vj_tv_tab_item_no_content_main_string);
					noneIndicator.setText(StringRes.vj_tab_item_none_comment);
				}
				TTTMarker marker = null;
				
				String bookmarkDateStr;
				String markerString;
				String percentage;
				String indicatorString;
				// Counts commented markers seen so far. The nth commented marker fills comment row
				// n, which matches the order in which buildUpTab counted them.
				int commentRawNumber = 0;
				for(int i=0;i<markerContainer.size();i++){
					marker = markerContainer.get(i);
					
					bookmarkDateStr = marker.getUpdateDate();
					if(bookmarkDateStr.length()>19){
						bookmarkDateStr = bookmarkDateStr.substring(0, 19);
					}
					
					TextView dateLabel = (TextView)itemContainerMarker[i].findViewById(ResourceIds.vj_tv_tab_content_item_date_string);
					dateLabel.setText(bookmarkDateStr);

					markerString = marker.getMarkerString();
					TextView captionLabel = (TextView)itemContainerMarker[i].findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
					captionLabel.setText(markerString);

					// The percentage comes from the marker's start offset and is reused for the
					// comment row below.
					int progress = DataStore.getCurrentPercent(marker.getMarkerStartOffset());
					percentage = String.valueOf(progress)+"%";
					indicatorString = percentage;
					
					TextView pageLabel = (TextView)itemContainerMarker[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
					pageLabel.setText(percentage);

					((ImageView)itemContainerMarker[i].findViewById(ResourceIds.vj_iv_tab_content_item_icon)).setImageResource(BackgroundResources.v_t_mark_002-1+marker.getMarkerIconColorID());
					
					LinearLayout mainLayout = (LinearLayout)itemContainerMarker[i].findViewById(ResourceIds.vj_ll_tab_content_item_01);
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_type, TAG_KEY_TAB_TYPE_MARKER);
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_offset, marker.getMarkerStartOffset());
					mainLayout.setTag(StringRes.vj_tab_item_tag_id_part, marker.getComicPage());
					if(!marker.getContentCompatibility()){
						captionLabel.setTextColor(colotOfCompatibilityDenied);
						mainLayout.setEnabled(false);
					}
					
					// Only markers with a comment fill a comment row. The comment row's offset tag
					// uses getOffset, while its displayed percentage uses the start offset
					// computed above.
					if(marker.getCommentString().length()>0){
						bookmarkDateStr = marker.getUpdateDate();
						if(bookmarkDateStr.length()>19){
							bookmarkDateStr = bookmarkDateStr.substring(0, 19);
						}
						dateLabel = (TextView)itemContainerComment[commentRawNumber].findViewById(ResourceIds.vj_tv_tab_content_item_date_string);
						dateLabel.setText(bookmarkDateStr);
	
						markerString = marker.getCommentString();
						captionLabel = (TextView)itemContainerComment[commentRawNumber].findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
						captionLabel.setText(markerString);
	
						percentage = String.valueOf(progress)+"%";
						indicatorString = percentage;
						
						pageLabel = (TextView)itemContainerComment[commentRawNumber].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
						pageLabel.setText(percentage);
	
						((ImageView)itemContainerComment[commentRawNumber].findViewById(ResourceIds.vj_iv_tab_content_item_icon)).setImageResource(BackgroundResources.v_commnet_001+marker.getIconColorID());
						
						mainLayout = (LinearLayout)itemContainerComment[commentRawNumber].findViewById(ResourceIds.vj_ll_tab_content_item_01);
						mainLayout.setTag(StringRes.vj_tab_item_tag_id_type, TAG_KEY_TAB_TYPE_COMMENT);
						mainLayout.setTag(StringRes.vj_tab_item_tag_id_offset, marker.getOffset());
						mainLayout.setTag(StringRes.vj_tab_item_tag_id_part, marker.getComicPage());
						mainLayout.setTag(StringRes.vj_tab_item_tag_id_index_of_comment, marker.correspondingIndexAtSyncModule);
						mainLayout.setTag(StringRes.vj_tab_item_tag_id_indicator_string, indicatorString);
						if(!marker.getContentCompatibility()){
							captionLabel.setTextColor(colotOfCompatibilityDenied);
							mainLayout.setEnabled(false);
						}
						commentRawNumber++;
					}
				}
			}else{
				TextView noneIndicator = (TextView)itemContainerMarker[0].findViewById(ResourceIds.vj_tv_tab_item_no_content_main_string);
				noneIndicator.setText(StringRes.vj_tab_item_none_marker);
				
				noneIndicator = (TextView)itemContainerComment[0].findViewById(ResourceIds.vj_tv_tab_item_no_content_main_string);
				noneIndicator.setText(StringRes.vj_tab_item_none_comment);
			}
		}

		// A remembered tab is reselected after filling. An empty table of contents always has tab
		// 0 disabled; with no remembered tab it also moves the selection to the bookmarks tab (1).
		if(lastSelectTab!=-1){
				selectTab(lastSelectTab);
				if(itemContainerToC.length==0){
					disableTab(0);
				}
			}else if(itemContainerToC.length==0){
					selectTab(1);
					disableTab(0);
				}
	}

	/**
	 * Returns the bookmark's offset and comic page to the caller under the tag-name strings as
	 * extra keys, then closes the list.
	 */
	final void handleBookmark(View v){
		Intent intent = new Intent();
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_offset),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_offset));
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_part),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_part));
		
		setResult(TAB_ID_BOOKMARK, intent);
		
		finish();
	}

	final void handleMarker(View v){
		Intent intent = new Intent();
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_offset),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_offset));
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_part),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_part));
		
		setResult(TAB_ID_MARKER, intent);
		
		finish();
	}

	final void handleComment(View v){
		// Unlike the other handlers this one does not finish. It opens the comment view for the
		// tagged index and waits for its result under request code 0.
		int indexOfSelectedComment = (Integer)v.getTag(StringRes.vj_tab_item_tag_id_index_of_comment);
		Intent intent = new Intent();

		intent.setClass(this, TTTCommentView.class);
		intent.putExtra(getString(StringRes.vj_intent_dataname_selected_comment_index), indexOfSelectedComment);
		startActivityForResult(intent, 0);
	}


	final void handleTableOfContents(View v){
		Intent intent = new Intent();
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_offset),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_offset));
		intent.putExtra(
				getString(StringRes.vj_tab_item_tag_id_part),
				(Integer)v.getTag(StringRes.vj_tab_item_tag_id_part));
		
		setResult(TAB_ID_TABLE_OF_CONTENT, intent);
		
		finish();
	}
	
	/**
	 * -1 means no remembered tab. selectTab sets this field, which is why the first buildUpTab
	 * pass clears it again after its own selection.
	 */
	int lastSelectTab = -1;
	/**
	 * Text color for entries not compatible with the current content: opaque grey as ARGB.
	 */
	private int colotOfCompatibilityDenied = 0xff666666;
	/**
	 * Switches the host to the tab whose tag is id, then restyles every indicator. The chosen one
	 * hides its overlay and gets zero side margins, and all others show the overlay with 1-pixel
	 * margins.
	 */
	void selectTab(int id){
		host.setCurrentTabByTag(String.valueOf(id));
		for(int i=0;i<tabItemViews.length;i++){
			if(i==id){
				tabItemViews[i].findViewById(ResourceIds.vj_fl_tab_item_disabler).setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)tabItemViews[i].findViewById(ResourceIds.vj_ll_tab_item);
				MarginLayoutParams mll = (MarginLayoutParams)ll.getLayoutParams();
				mll.leftMargin = 0;
				mll.rightMargin = 0;
				ll.setLayoutParams(mll);
			}else{
				tabItemViews[i].findViewById(ResourceIds.vj_fl_tab_item_disabler).setVisibility(View.VISIBLE);
				LinearLayout ll = (LinearLayout)tabItemViews[i].findViewById(ResourceIds.vj_ll_tab_item);
				MarginLayoutParams mll = (MarginLayoutParams)ll.getLayoutParams();
				mll.leftMargin = 1;
				mll.rightMargin = 1;
				ll.setLayoutParams(mll);
				
			}
		}
		lastSelectTab = id;
	}
	
	/**
	 * Makes tab widget child 0 unselectable and shows the indicator's overlay painted in
	 * disableColor. In the shown code it is called only with 0.
	 */
	void disableTab(int id){
		host.getTabWidget().getChildTabViewAt(0).setEnabled(false);

		tabItemViews[id].findViewById(ResourceIds.vj_fl_tab_item_disabler).setVisibility(View.VISIBLE);
		View ll = tabItemViews[id].findViewById(ResourceIds.vj_fl_tab_item_disabler);
		ll.setBackgroundColor(disableColor);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Pressing left on the bookmarks tab while the table of contents is empty is
				// consumed, so focus cannot move onto the disabled tab 0.
				if((getTabHost().getCurrentTab()==1) && (itemContainerToC.length == 0)){
					return true;
				}else{
					return super.dispatchKeyEvent(event);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event){
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			// Multiplying by 100 does not change the sign, so this tests for any leftward
			// trackball movement. It is consumed only on the bookmarks tab with an empty table of
			// contents; every other case returns false and is left unhandled here.
			if(event.getX()*100.0f<0){
				if((getTabHost().getCurrentTab()==1) && (itemContainerToC.length == 0)){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The holders are cleared first because buildUpTab appends rows with addView. Without this, a
	 * rebuild would show the old rows followed by the new ones.
	 */
	private void initiateTabItems(){
		((LinearLayout)findViewById(ResourceIds.vj_ll_tab_table_of_contents_item_holder)).removeAllViews();
		((LinearLayout)findViewById(ResourceIds.vj_ll_tab_bookmark_item_holder)).removeAllViews();
		((LinearLayout)findViewById(ResourceIds.vj_ll_marker_item_holder)).removeAllViews();
		((LinearLayout)findViewById(ResourceIds.vj_ll_tab_comment_item_holder)).removeAllViews();
		buildUpTab();
	}

	/**
	 * Applies pending marker edits to the viewer after the comment view reports changes. Markers
	 * in state 1 are updated, markers in state 2 are removed, the marks are reloaded and a redraw
	 * is flagged before the rows are rebuilt.
	 */
	private void rebuild(){
		TTTMarkContainer markerContainer = InstanceBridge.viewerinst.markerContainer;
		int numOfArraySize = markerContainer.size();
		int numOfItemDetete = 0;
		for(int i=0;i<numOfArraySize;i++){
			TTTMarker marker = markerContainer.get(i);
			if(marker.getState()==1){
				InstanceBridge.viewerinst.updateMaker(marker);
			}
		}
		// indices shift down as markers are removed
		for(int i=0;i<numOfArraySize;i++){
			// With removal states [2,2,0], i=0 removes index 0, i=1 reads and removes index 0
			// again, and i=2 reads index 0, which keeps the original third marker.
			TTTMarker marker = markerContainer.get(i-numOfItemDetete);
			if(marker.getState()==2){
				InstanceBridge.viewerinst.removeMarker(i-numOfItemDetete);
				numOfItemDetete++;
			}
		}
		InstanceBridge.viewerinst.loadMark();
		InstanceBridge.viewerinst.requestReDraw = true;

		// Only the rows are recreated here; drawItem fills them in the onResume that follows.
		initiateTabItems();
	}
	
	//Listeners
	class TableOfContentsClickListener implements OnClickListener{
		public void onClick(View v) {
			handleTableOfContents(v);
		}
	}
	
	class BookmarkTabClickListener implements OnClickListener{
		public void onClick(View v){
			handleBookmark(v);
		}
	}

	class MarkerTabClickListener implements OnClickListener{
		public void onClick(View v){
			handleMarker(v);
		}
	}

	/**
	 * Used for comment rows in comic mode. CommentTabButtonClickListener does the same for comment
	 * rows outside comic mode.
	 */
	class CommentTabClickListener implements OnClickListener {
		public void onClick(View v) {
			handleComment(v);
		}
	}
	
	class CommentTabButtonClickListener implements OnClickListener {
		public void onClick(View v) {
			handleComment(v);
		}
	}
	
	/**
	 * Keeps the indicator styling and lastSelectTab in step when the user switches tabs by touch
	 * or key.
	 */
	class TabChangeListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {
			selectTab(Integer.valueOf(tabId));
		}
	}
	
	/**
	 * Only in comic mode, and only the page labels are recomputed. Unlike drawItem, this halving
	 * depends on landscape orientation rather than on viewmode 2; for example, part 5 in landscape
	 * gives 2+1=3 and shows "4".
	 */
	public void updateindicator(Configuration newConfig){
		if(DataStore.comicmode){
			for(int i=0;i<itemContainerToC.length;i++){
				TableContent content = tContents[i];
				if(DataStore.comicmode){
					int pageNumber = content.part;
					if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
						pageNumber=pageNumber/2+pageNumber%2;	
					}
					TextView pageLabel = (TextView)itemContainerToC[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
					pageLabel.setText(String.valueOf(pageNumber+1)+getString(StringRes.vj_tab_item_word_page));
				}
			}

			TTTBookmarkContainer bookmarkContainer = InstanceBridge.viewerinst.bookmarkContainer;
			for(int i=0;i<bookmarkContainer.size();i++){
				TTTBaseReadingAccsesory bookmark = bookmarkContainer.get(i);
				int pageNumber;
				if(DataStore.comicmode){
					pageNumber = bookmark.getComicPage();
					if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
						pageNumber=pageNumber/2+pageNumber%2;	
					}
					TextView pageLabel = (TextView)itemContainerBookmark[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
					pageLabel.setText(String.valueOf(pageNumber+1)+getString(StringRes.vj_tab_item_word_page));
				}
			}

			{
				int pageNumber;
				for(int i=0;i<numOfComments;i++){
					pageNumber = ((TTTComment)comments.get(i)).getComicPage();
					if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
						pageNumber=pageNumber/2+pageNumber%2;	
					}
					String comicNumberStr = String.valueOf(pageNumber+1)+getString(StringRes.vj_tab_item_word_page);
					TextView pageLabel = (TextView)itemContainerComment[i].findViewById(ResourceIds.vj_tv_tab_content_item_indicator_string);
					pageLabel.setText(comicNumberStr);
				}
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Refreshes the page labels for the new orientation without rebuilding the rows.
		updateindicator(newConfig);
	}

}
