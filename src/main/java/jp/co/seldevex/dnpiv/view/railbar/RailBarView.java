package jp.co.seldevex.dnpiv.view.railbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.reader.ids.DimenResIds;
import app.reader.ids.ResourceIds;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifChapterInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;

/**
 * Control to display page thumbnails and scroll through them.
 *
 */
public class RailBarView extends LinearLayout {

	private DifBookMeta bookMeta		= null;
	private int displayPosition			= 1;
	private Gallery gallery				= null;
	RailBarAdapter adapter				= null;
	private List items					= new ArrayList();
	/**
	 * Maps a page offset to its index in items. Both pages of a spread map to the same index.
	 */
	private Map offsetIndex 			= new HashMap();
	RailBarListener listener			= null;
	RefreshHandler handler				= new RefreshHandler(this, null);
	RailBarSize railSize				= RailBarSize.SMALL;

	/**
	 * Change the size of page pins.
	 *
	 * @param	size	Thumbnail size to use
	 */
	private void resizeRail(RailBarSize size) {

		// Until setRailBarParam creates the adapter, this returns without storing size, so an
		// earlier setLargeSize or setSmallSize call is lost.
		if (adapter == null) {
			return;
		}
		railSize = size;
		float ratio;
		if (size == RailBarSize.LARGE) {
			if (ViewSettings.getConfigOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
				ratio = 0.35F;
			}
			else {
				ratio = 0.4F;
			}
		}
		else {
			if (ViewSettings.getConfigOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
				ratio = 0.15F;
			}
			else {
				ratio = 0.25F;
			}
		}
		// Rail height is a fraction of screen height, with a floor of 150 px. A height of 800
		// gives 800 * 0.25 = 200 in landscape small, and 800 * 0.15 = 120, raised to 150, in
		// portrait small.
		int rh = (int)(ViewSettings.getInstance().getScreenSize().y * ratio);
		if (rh < 150) {
			rh = 150;
		}

		int pageHeight	= this.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_rail_bar_page_height);
		int lineHeight = this.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_rail_bar_line_height);
		int titleHeight = this.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_rail_bar_title_height);
		// The thumbnail size is the rail height left after the page label, two lines and two
		// titles.
		int th = rh - (pageHeight + lineHeight * 2 + titleHeight * 2);
		adapter.setViewWidth(th);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Initiate rail bar with given bookmeta and page information.
	 *
	 * @param bookmeta Book information for viewing
	 * @param taglist Tag list for viewer
	 */
	public void setRailBarParam( DifBookMeta bookmeta, List taglist ) {

		// The previous adapter was built on the same items list that is rebuilt below.
		if( adapter != null ){
			adapter.clear();
		}

		bookMeta = bookmeta;
		// bookmeta must not be null. A bind value of 1 shows only the left arrow and builds items
		// from the last page to the first.
		int bind = bookMeta.getBindPosition().getValue();

		ImageView left = (ImageView)findViewById( ResourceIds.v_dnpiv_rail_bar_arrow_left );
		ImageView right = (ImageView)findViewById( ResourceIds.v_dnpiv_rail_bar_arrow_right );

		if( bind == 1 ){
			left.setVisibility( View.VISIBLE );
			right.setVisibility( View.INVISIBLE );
		} else {
			left.setVisibility( View.INVISIBLE );
			right.setVisibility( View.VISIBLE );
		}

        /* Get page structure */
        ArrayList pageList = new ArrayList();
        DifViewerManager.getV2Instance().getRailBarList(pageList, new IntEx());
		//create tag list,by offset
		HashMap tags = new HashMap();
		for( Iterator i = taglist.iterator(); i.hasNext(); ){
			DifChapterInfo chapter = (DifChapterInfo)i.next();
			// Only the keys are used: a page is tagged when its offset matches a chapter offset in
			// taglist.
			tags.put( chapter.getOffset(), null );
		}

		offsetIndex.clear();
		if( bind == 1 ){
			items.clear();
			// Walks pages backwards. A page with spread position 1 takes the page before it as its
			// partner, so it must not be first in the list. Pages with any other spread position
			// are skipped.
			for( int i = pageList.size() - 1; i >= 0; i-- ){
				DifPageStructureInfo page = (DifPageStructureInfo)pageList.get(i);
				int spreadPosition = page.getSpreadPosition();
				if( spreadPosition == 0 ){
					boolean istag = tags.containsKey( page.getOffset() );
					offsetIndex.put( page.getOffset(), items.size() );
					PageSpread page_spread = new PageSpread( bookMeta, page, null, istag );
					items.add( page_spread );
                } else if( spreadPosition == 1 ){
					i--;
					DifPageStructureInfo second_page = (DifPageStructureInfo)pageList.get(i);
					boolean istag = tags.containsKey( second_page.getOffset() );
					offsetIndex.put( page.getOffset(), items.size() );
					offsetIndex.put( second_page.getOffset(), items.size() );
					PageSpread page_spread = new PageSpread( bookMeta, page, second_page, istag );
					items.add( page_spread );
				}
			}
		} else {
			items.clear();
			// Walks pages forwards. A page with spread position 1 takes the next page as its
			// partner, so it must not be last in the list.
			for( int i = 0; i < pageList.size(); i++ ){
				DifPageStructureInfo page = (DifPageStructureInfo)pageList.get(i);
				int spreadPosition = page.getSpreadPosition();
				if( spreadPosition == 0 ){
					boolean istag = tags.containsKey( page.getOffset() );
					offsetIndex.put( page.getOffset(), items.size() );
					PageSpread page_spread = new PageSpread( bookMeta, page, null, istag );
					items.add( page_spread );
                } else if( spreadPosition == 1 ){
					i++;
					DifPageStructureInfo second_page = (DifPageStructureInfo)pageList.get(i);
					boolean istag = tags.containsKey( page.getOffset() );
					offsetIndex.put( page.getOffset(), items.size() );
					offsetIndex.put( second_page.getOffset(), items.size() );
					PageSpread page_spread = new PageSpread( bookMeta, page, second_page, istag );
					items.add( page_spread );
				}
			}
		}

		//sync adapter & rail size
		adapter = new RailBarAdapter(this.getContext(), items);
		adapter.setDisplayMode(displayPosition);
		// bindViews must already have run, or gallery is null here.
		gallery.setAdapter(adapter);
		// Applies the kept rail size to the new adapter.
		resizeRail(railSize);

		//start position in binding
		int s = 0;
		if( bind == 1 ){
			// With the reversed order, the first page is the last item.
			s = adapter.getCount() - 1;
		}
		gallery.setSelection(s);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param attrs	 属性
	 */
	public RailBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Release resources
	 */
	public void release() {

        // The lists are set to null, so the view cannot be given new parameters after release.
        items.clear();
        items = null;
        offsetIndex.clear();
        offsetIndex = null;
		if( adapter != null ){
			adapter.clear();
		}
		if( gallery != null ) {
			gallery.removeAllViewsInLayout();
		}
	}

	/**
	 * Change the display method.
	 *
	 * @param	mode	The display mode to change to
	 */
	public void setDisplayPosition( int mode ) {

		if ( adapter == null) {
			return;
		}

		displayPosition = mode;
		adapter.setDisplayMode(displayPosition);

		resizeRail(railSize);
	}

	/**
	 * Scroll to the position corresponding to an offset.
	 *
	 * @param offset The specified offset
	 */
	public void scrollToOffset( String offset ){
		// Offsets that are not in offsetIndex are ignored.
		if( offsetIndex.containsKey(offset) ){
			int s = (Integer)offsetIndex.get( offset );
			gallery.setSelection( s );
		}
	}

	/**
	 * Fetch Views from the layout.
	 */
	public void bindViews() {

		gallery = (Gallery) this.findViewById(ResourceIds.v_dnpiv_rail_bar);

		gallery.setOnItemClickListener( itemClickListener );
		gallery.setOnTouchListener( touchListener );
	}

	/**
	 * Display large size pins.
	 */
	public void setLargeSize() {

		resizeRail(RailBarSize.LARGE);
	}

	/**
	 * Display small size pins.
	 */
	public void setSmallSize() {

		resizeRail(RailBarSize.SMALL);
	}

	/**
	 * Ask the handler to refresh the rail.
	 */
	public void refreshLater() {

		handler.sendEmptyMessage(2);
	}

	/**
	 * Set a RailBarListener for rail events.
	 *
	 * @param	listener	The listener class implementing the interface
	 */
	public void setListener(RailBarListener listener) {

		this.listener = listener;
	}

	/**
	 * Scroll to the position corresponding to an offset, updating the page indicator if necessary.
	 *
	 * @param	offset	The offset representing the position to highlight
	 */
	public void setPosition( String offset ){

		if( offsetIndex.containsKey(offset) ){
			int s = (Integer)offsetIndex.get( offset );
			gallery.setSelection( s );
			// Unlike scrollToOffset, this also marks the offset in the adapter and redraws.
			adapter.setHighlightOffset(offset);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Make this view translucent.
	 */
	public void setTranslate() {
		// getRailTrans is a transparency percentage, 0 to 100. A value of 30 gives alpha (100 -
		// 30) * 255 / 100 = 178; 0 is opaque and 100 fully clear.
		setBackgroundColor(Color.argb((int) ((100 - ViewerSetting.getInstance().getRailTrans()) * 255.0F / 100.0F), 0x29, 0x29, 0x29));
	}

	/**
	 * Listener for handling rail click events.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new ThumbnailClickListener(this);

	/**
	 * Listener for touch events on the rail.
	 */
	private final View.OnTouchListener touchListener = new RailBarResizeTouchListener(this);

	/**
	 * Override set visibility to set translucency before being displayed, add or remove messages from handler depending on state.
	 */
	@Override
	public void setVisibility( int v ) {

		super.setVisibility( v );
		if( v != RailBarView.VISIBLE ){
			// Message 1 is posted one second after the rail shows and removed when it hides, so it
			// does not fire while hidden.
			handler.removeMessages(1);
		} else {
			setTranslate();
			handler.sendEmptyMessageDelayed(1, 1000);
		}

	}

}
