package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewFlipper;
import app.book.local.Highlight2;
import app.reader.ids.StringRes;
import java.util.ArrayList;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.LegacyDotBook;
import jp.co.gartevex.ttt.core7.ns.Tlog;
import jp.co.gartevex.ttt.core7.ns.js.TChunkItem;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

public class LunaViewer extends Activity
{
	private long acceptEventTime = 0L;

	static Tlog log = new Tlog( "LunaViewer" );

	long content_position;
	float curRatio = 1.0f;
	boolean get_data = true;
	DocumentLoadThread progressThread;
	boolean zoom = false;
	boolean showdialog = false;
	int dialog_id = -1;
	static int VIEWER_RESULT_CODE = 65536;
	final Handler handler;
	View currentView;
	private View prevView;
	private View nextView;

	private int[] viewOrder;
	private int curIdx;
	private int preIdx;
	private int nxtIdx;

	ViewFlipper vf;
	private float screenBrightness;

	boolean inReflow;

	private int DScurPartIndex;
	private boolean dotBookHasReInitiated;

	public TTTSyncImplement sync;

	void setPages( int pageNumber_InPart, boolean crossPart )
	{
		LegacyDotBook dotbook = DataStore.dotbook;
		DScurPartIndex = dotbook.currentPartIndex;
		if ( pageNumber_InPart < 0 && DataStore.dotbook.current_part.first ) {
			return;
		}
		if ( pageNumber_InPart >= DataStore.getMaxPage() && DataStore.dotbook.current_part.last ) {
			return;
		}

		int curOffset = -1;
		int curPartIndex = -1;
		int nextOffset = -1;
		int nextPartIndex = -1;
		int preOffset = -1;
		int preIndex = -1;

		this.currentView = this.vf.getCurrentView();
		this.curIdx = findViewPos( this.currentView.getId() );
		// foo keeps the current page as it was before this call changes it.
		int foo = DataStore.current_page;
		if ( this.curIdx >= 0 ) {
			this.preIdx = (this.curIdx -1);
			this.nxtIdx = (this.curIdx + 1);
			// The three views form a ring, so the neighbour indices wrap. With three views, curIdx
			// 0 gives preIdx 2 and nxtIdx 1, and curIdx 2 gives preIdx 1 and nxtIdx 0.
			this.preIdx = ((this.preIdx<0)? this.viewOrder.length -1 : this.preIdx);
			this.nxtIdx = ((this.nxtIdx>=this.viewOrder.length)? 0 : this.nxtIdx);

			this.prevView = this.vf.findViewById( this.viewOrder[this.preIdx] );
			this.nextView = this.vf.findViewById( this.viewOrder[this.nxtIdx] );

			Bitmap[] stockBitmaps = new Bitmap[3];
			boolean[] visible = { true, true, true };
			int[] pageNumbers = { -1, -1, -1 };
			int[] dPos = { -1, -1, -1 };

			if ( !crossPart ) {
				curOffset = DataStore.dotbook.getPageOffset( pageNumber_InPart );
				pageNumbers[this.curIdx] = pageNumber_InPart;
				curPartIndex = DScurPartIndex;
				// This is a middle page with neighbours in the same part. Page 0 and the last page
				// are handled below.
				if ( pageNumber_InPart > 0 && pageNumber_InPart != DataStore.getMaxPage() - 1 ) {
					preOffset = DataStore.dotbook.getPageOffset( pageNumber_InPart - 1 );
					pageNumbers[this.preIdx] = pageNumber_InPart - 1;
					preIndex = DScurPartIndex;
					nextOffset = DataStore.dotbook.getPageOffset( pageNumber_InPart + 1 );
					pageNumbers[this.nxtIdx] = pageNumber_InPart + 1;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart == 0 ) {
					if ( DataStore.dotbook.current_part.first ) {
						preOffset = -1;
						pageNumbers[this.preIdx] = -1;
						preIndex = -1;
					} else {
						preOffset = ((TChunkItem)DataStore.dotbook.partsList.list.get(DScurPartIndex-1)).chunk.end;
						// Page -2 marks a page in another part whose number is not known until
						// that part is reflowed.
						pageNumbers[this.preIdx] = -2;
						preIndex = DScurPartIndex - 1;
					}
					nextOffset = DataStore.dotbook.getPageOffset( pageNumber_InPart + 1 );
					pageNumbers[this.nxtIdx] = pageNumber_InPart + 1;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart == DataStore.getMaxPage() - 1 ) {
					preOffset = DataStore.dotbook.getPageOffset( pageNumber_InPart - 1 );
					pageNumbers[this.preIdx] = foo;
					preIndex = DScurPartIndex;
					if ( DataStore.dotbook.current_part.last ) {
						nextOffset = -1;
						pageNumbers[this.nxtIdx] = -1;
						nextPartIndex = -1;
					} else {
						nextOffset = ((TChunkItem)DataStore.dotbook.partsList.list.get(DScurPartIndex + 1)).chunk.start;
						pageNumbers[this.nxtIdx] = 0;
						nextPartIndex = DScurPartIndex + 1;
					}
				}
			} else {
				// the new current page lies in the neighbouring part
				if ( DataStore.getMaxPage() <= pageNumber_InPart ) {
					if ( DataStore.dotbook.current_part.last ) {
						return;
					}
					curOffset = ((TChunkItem)DataStore.dotbook.partsList.list.get(DScurPartIndex + 1)).chunk.start;
					pageNumbers[this.curIdx] = 0;
					curPartIndex = DScurPartIndex + 1;
				} else {
					if ( DataStore.dotbook.current_part.first ) {
						return;
					}
					// chunk.end - 1 puts the offset inside the last page of the previous part
					// rather than on its boundary.
					curOffset = ((TChunkItem)DataStore.dotbook.partsList.list.get(DScurPartIndex - 1)).chunk.end - 1;
					pageNumbers[this.curIdx] = -2;
					curPartIndex = DScurPartIndex - 1;
				}
				// Moving back makes the old current page the next one. Moving forward makes it the
				// previous one.
				if ( pageNumber_InPart < 0 ) {
					if ( DScurPartIndex - 2 >= 0 ) {
						preOffset = ((TChunkItem)DataStore.dotbook.partsList.list.get(DScurPartIndex - 2)).chunk.end - 1;
						pageNumbers[this.preIdx] = -2;
						preIndex = DScurPartIndex - 2;
					} else {
						preOffset = -1;
						pageNumbers[this.preIdx] = -1;
						preIndex = -1;
					}
					nextOffset = DataStore.dotbook.getPageOffset( foo );
					pageNumbers[this.nxtIdx] = foo;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart >= DataStore.getMaxPage() ) {
					preOffset = DataStore.dotbook.getPageOffset( foo );
					pageNumbers[this.preIdx] = foo;
					preIndex = DScurPartIndex;
					nextOffset = -2;
					pageNumbers[this.nxtIdx] = 1;
					nextPartIndex = DScurPartIndex + 1;
				}
			}
			// A neighbour slot is hidden only when offset, page and part are all -1. That happens
			// only before the first part or after the last.
			if ( preOffset == -1 && pageNumbers[this.preIdx] == -1 && preIndex == -1 ) {
				visible[this.preIdx] = false;
			}
			if ( nextOffset == -1 && pageNumbers[this.nxtIdx] == -1 && nextPartIndex == -1 ) {
				visible[this.nxtIdx] = false;
			}
			visible[this.curIdx] = true;

			this.curRatio = 1.0f;
			this.zoom = false;

			DataStore.initScrollBmpInfo();

			// With fresh arrays this pairs slot i with drawBitmaps[i]. The arrays hold three
			// entries, so drawPages_state must not be longer.
			for ( int i = 0; i < DataStore.drawPages_state.length; i++ ) {
				if ( stockBitmaps[i] != null ) {
					continue;
				}
				for ( int j = 0; j < DataStore.drawPages_state.length; j++ ) {
					if ( dPos[j] != -1 ) {
						continue;
					}
					dPos[j] = i;
					stockBitmaps[i] = DataStore.drawBitmaps[j];
					break;
				}
			}
			DataStore.drawBitmaps[this.curIdx] = stockBitmaps[this.curIdx];

			// Reflow only when the part changes or the book was re-initiated. Meta layer
			// rebuilding is cancelled while it runs.
			if ( this.dotBookHasReInitiated || DScurPartIndex != curPartIndex ) {
				DataStore.setCurrentPart( curPartIndex );
				DataStore.dotbook.setCancelRebuildMetaLayer( true );
				try {
					DataStore.reflowDotbook();
				} catch ( LunaUnknownException e ) {
					// The result code is the base value plus the exception's own code, and the
					// viewer then exits.
					VIEWER_RESULT_CODE = 65536 + e.getCode();
					exitViewer2( false );
					return;
				} catch ( LunaOutOfPageLimitException e ) {
					VIEWER_RESULT_CODE = 65541;
					exitViewer2( false );
					return;
				}
				DataStore.dotbook.setCancelRebuildMetaLayer( false );
			}
			// Cleared on every pass, so the next call reflows only on a part change.
			this.dotBookHasReInitiated = false;
			// A -2 in the current slot is resolved here from curOffset, after the reflow has
			// loaded the new part.
			if ( pageNumbers[this.curIdx] < 0 ) {
				pageNumbers[this.curIdx] = DataStore.dotbook.findPage( curOffset );
			}
			DataStore.setCurrentPage( null, pageNumbers[this.curIdx] );
			((BookView)this.currentView).setViewPos( this.curIdx );
			DataStore.setCurrentMetaLayer( this.curIdx );
			((BookView)this.currentView).setPage( pageNumbers[this.curIdx], visible[this.curIdx] );
			((BookView)this.currentView).pageindex = pageNumbers[this.curIdx];
			DataStore.drawPages_state[this.curIdx].pageNumberInPart = pageNumbers[this.curIdx];
			DataStore.drawPages_state[this.curIdx].absOffset = DataStore.dotbook.getPageOffset( pageNumbers[this.curIdx] );
			stockBitmaps[this.curIdx] = null;
			DScurPartIndex = DataStore.dotbook.currentPartIndex;
			if ( DataStore.comicmode ) {
				if ( DataStore.viewmode == 2 ) {
					// In viewmode 2, part n maps to 2n-1, clamped at 0. Part 0 gives 0 and part 3
					// gives 5.
					DataStore.pageNumber_ComicMode = DataStore.dotbook.currentPartIndex * 2 - 1;
					if ( DataStore.pageNumber_ComicMode < 0 ) {
						DataStore.pageNumber_ComicMode = 0;
					}
				} else {
					DataStore.pageNumber_ComicMode = DataStore.dotbook.currentPartIndex;
				}
			}
			try {
				if ( DataStore.comicmode && DataStore.viewmode == 1 ) {
					if ( DataStore.stockedBitmap == null ) {
						// The height is width times width/height. At 1080x1920 the ratio is
						// 0.5625, giving a height of 607.
						float ratio = (float)DataStore.screen_width / (float)DataStore.screen_height;
						DataStore.stockedBitmap = Bitmap.createBitmap( DataStore.screen_width, (int)((float)DataStore.screen_width * ratio), Bitmap.Config.ARGB_8888 );
					}
					DataStore.drawPageOnBitmaps( DataStore.stockedBitmap, pageNumbers[this.curIdx] );
				} else {
					// The old stocked bitmap is recycled before it is replaced by a copy of the
					// current page bitmap.
					if ( DataStore.stockedBitmap != null && !DataStore.stockedBitmap.isRecycled() ) {
						DataStore.stockedBitmap.recycle();
					}
					DataStore.stockedBitmap = null;
					DataStore.stockedBitmap = Bitmap.createBitmap( DataStore.drawBitmaps[this.curIdx] );
				}
			} catch ( OutOfMemoryError e ) {
				// Running out of memory while copying the page exits with its own result code.
				VIEWER_RESULT_CODE = 65540;
				exitViewer2( false );
				return;
			} catch ( Exception e ) {
			}
		}
		// This records when the page change completed.
		this.acceptEventTime = SystemClock.uptimeMillis();
		setupOverlayLayer( ((BookView)this.currentView), true );
	}

	void setPagesByAbsOffset( int absOffset )
	{
		int page = 0;
		int partIndex = 0;
		// Offset 0 always opens the first part at page 0.
		if ( absOffset == 0 ) {
			  partIndex = absOffset;
			  page = 0;	// pageは常にゼロ
		} else {
			if (DataStore.comicmode && this.dotBookHasReInitiated) {
				if ( DataStore.viewmode == 2 ) {
					// This inverts the viewmode 2 mapping used in setPages: n/2 + n%2, so 5 gives
					// 3 and 0 gives 0.
					partIndex = DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2;
				} else if ( DataStore.viewmode == 0 || DataStore.viewmode == 1 ) {
					partIndex = DataStore.pageNumber_ComicMode;
					if ( partIndex < 0 ) {
						partIndex = 0;
					}
				}
				if ( this.dotBookHasReInitiated || partIndex != DataStore.dotbook.currentPartIndex ) {
					DataStore.setCurrentPart( partIndex );
					try {
						DataStore.reflowDotbook();
					} catch ( LunaUnknownException e ) {
						VIEWER_RESULT_CODE = 65536 + e.getCode();
						exitViewer2( false );
						return;
					} catch ( LunaOutOfPageLimitException e ) {
						VIEWER_RESULT_CODE = 65541;
						exitViewer2( false );
						return;
					}
				}
				this.dotBookHasReInitiated = false;
			} else if ( !DataStore.dotbook.isDisablePart( absOffset ) ) {
				partIndex = DataStore.dotbook.getNearestPartIndex( absOffset );
				// When no part matches the offset, nothing is changed.
				if ( partIndex == -1 ) {
					return;
				}
				if ( this.dotBookHasReInitiated || partIndex != DataStore.dotbook.currentPartIndex ) {
					DataStore.setCurrentPart( partIndex );
					try {
						DataStore.reflowDotbook();
					} catch ( LunaUnknownException e ) {
						VIEWER_RESULT_CODE = 65536 + e.getCode();
						exitViewer2( false );
						return;
					} catch ( LunaOutOfPageLimitException e ) {
						VIEWER_RESULT_CODE = 65541;
						exitViewer2( false );
						return;
					}
					this.dotBookHasReInitiated = false;
				}
				page = DataStore.dotbook.findPage( absOffset );
			} else {
				// For a disabled part, only the part is moved and the page stays 0.
				if ( DataStore.pageNumber_ComicMode != -1 ) {
					if ( DataStore.viewmode == 2 ) {
						partIndex = DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2;
					} else if ( DataStore.viewmode == 0 || DataStore.viewmode == 1 ) {
						partIndex = DataStore.pageNumber_ComicMode;
						if ( partIndex < 0 ) {
							partIndex = 0;
						}						
					}
					if ( partIndex != DataStore.dotbook.currentPartIndex ) {
						DataStore.setCurrentPart( partIndex );
						try {
							DataStore.reflowDotbook();
						} catch ( LunaUnknownException e ) {
							VIEWER_RESULT_CODE = 65536 + e.getCode();
							exitViewer2( false );
							return;
						} catch ( LunaOutOfPageLimitException e ) {
							VIEWER_RESULT_CODE = 65541;
							exitViewer2( false );
							return;
						}
					}
				}
			}
		}
		setPages( page, partIndex, absOffset );
	}

	public void setScreenBrightness(float brightness) {
		// Window attributes are written only when the value differs from the last one set. The
		// field starts at 0, so a first call with 0 does nothing.
		if (screenBrightness != brightness) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			screenBrightness = brightness;
			lp.screenBrightness = screenBrightness;
			getWindow().setAttributes(lp);
		}
	}

	public void setScreenBrightnessSetting(float brightness) {
		SharedPreferences.Editor ed = getSharedPreferences("LunaViewer_Pref", MODE_PRIVATE).edit();
		ed.putFloat("vj_Brightness", brightness);
		// commit writes synchronously, so the value is stored before this returns.
		ed.commit();
	}

	void showEndDialog()
	{
	}

	void showProgress()
	{
		// If a load thread has already started, a data request exits the viewer. Any other request
		// is only logged.
		if ( DataStore.isThreadStart() && get_data ) {
			exitViewer2();
			return;
		} else if ( DataStore.isThreadStart() && !get_data ) {
			log.e( "Loading now!!" );
			return;
		}
		this.showdialog = true;
		// Dialog 0 is used when fetching data and dialog 1 otherwise.
		this.dialog_id = (this.get_data? 0 : 1);
		showDialog_v2(dialog_id);

		startLoadDotbook();
	}

	void startLoadDotbook()
	{
		// Only one load thread is started. The field is never cleared here, so later calls return
		// at once.
		if ( this.progressThread != null ) {
			return;
		}

		DataStore.startThread();
		this.progressThread = new DocumentLoadThread( this, this.handler );
		this.inReflow = true;
		this.progressThread.start();
	}

	public void updateContentPosition()
	{
		this.content_position = DataStore.getOffset();
	}

	boolean updateMaker(TTTMarker tTTMarker)
	{
		int indx = -1;
		ArrayList lst = this.sync.allMarks();
		for (int i = 0, t0 = lst.size(); i < t0; i++) {
			Highlight2 h2 = (Highlight2)lst.get(i);
			// The mark is matched by its book id text against the marker's inputDate. If none
			// matches, false is returned.
			if (h2.getBookIdText().compareTo(tTTMarker.inputDate) == 0) {
				indx = i;
				break;
			}
			
		}
		if (indx < 0)
			return false;
		Highlight2 h2 = (Highlight2)lst.get(indx);
		// These Highlight2 fields carry marker data. pageIndex holds the colour, start the content
		// type, and memo and created the start and end offsets.
		h2.setPageIndex(tTTMarker.getIconColor());	// set marker color
		h2.setStart(getString(StringRes.vj_sync_contenttype_dotbook));	// Content type
		h2.setMemo(convertToCombinedOffsetForSyncModule(tTTMarker.getComicPage(), DataStore.convertOffsetToBasePointer(tTTMarker.getMarkerStartOffset())));
		h2.setCreated(convertToCombinedOffsetForSyncModule(tTTMarker.getComicPage(), DataStore.convertOffsetToBasePointer(tTTMarker.getMarkerEndOffset())));
		h2.setBookIdText(tTTMarker.getMarkerString());
		h2.setNote(tTTMarker.getCommentString());
		// In comic mode this is the page's share of the parts as a percentage. Page 5 with 11
		// parts gives 50.
		h2.setBookId(
				DataStore.comicmode ? (int)(((float)tTTMarker.getComicPage() / (float)(DataStore.dotbook.partsList.list.size() - 1)) * 100.0f) : DataStore.getCurrentPercent(tTTMarker.getMarkerStartOffset())
				);
		return sync.updateMark(indx, h2) !=null;
	}
}
