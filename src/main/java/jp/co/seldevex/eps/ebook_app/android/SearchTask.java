/*
 * Loads one page of search results and reports through the activity's handler. fetch drives
 * DownloadServiceClient through a fixed call sequence, polls until it is idle and returns the
 * result XML; run parses that with ProductListParser, appends one ThumbnailItem per product to
 * activity.results and updates activity.resultCount. refresh decides whether the query is re-read
 * from the search field and the search thumbnail folder emptied first; without it the stored
 * lastQuery and the next page are used.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import java.util.List;

import app.common.ContentPaths;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.book.font.ProductListParser;
import app.book.font.model.ProductAuthor;
import app.book.font.model.ProductImage;
import app.book.font.model.Price;
import app.book.font.model.Product;
import app.book.font.model.ProductList;
import app.book.font.model.Publisher;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * Fetches search results and appends them to activity.results, then reports through handler. It
 * sends 2900 on failure or an empty refresh, 2700 for a refreshed first page and 2500 for later
 * pages. After that come 3000 and 2800.
 */
class SearchTask implements Runnable
{
	final SearchActivity activity;
	final boolean refresh;

	SearchTask( SearchActivity activity, boolean refresh )
	{
		this.activity = activity;
		this.refresh = refresh;
	}
	
	/**
	 * Runs the service's store search (mode 256) for one page of the keyword and returns the
	 * result XML. A failed step or a failed search throws its code.
	 */
	private String fetch( String keyword, int page ) throws ParseFailure
	{
		DownloadServiceClient.clearSessions();
		int code;
		try
		{
			// Each step runs only while the previous one returned 0, so the first nonzero code is
			// kept and thrown below; the finally clears the cache even if a step throws.
			code = DownloadServiceClient.cancelTask( 256 );
			if ( code == 0 )
			{
				code = DownloadServiceClient.startDownload( activity.getString( R.string.h_url_search ) );
			}
			if ( code == 0 )
			{
				code = DownloadServiceClient.moveFile( keyword, String.valueOf( page ) );
			}
			if ( code == 0 )
			{
				code = DownloadServiceClient.start();
			}
		}
		finally
		{
			DownloadServiceClient.clearCache();
		}
		if ( code != 0 )
		{
			throw new ParseFailure( code );
		}
		// Polls every 100 ms with no time limit; an interrupt is ignored and polling goes on.
		while ( DownloadServiceClient.isBusy() )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch ( InterruptedException e )
			{
			}
		}
		// State 7 is a failed search, its code in the queue size.
		if ( DownloadServiceClient.getState( null ) == 7 )
		{
			throw new ParseFailure( DownloadServiceClient.getQueueSize() );
		}
		return DownloadServiceClient.getCurrentKey();
	}

	@Override
	public void run()
	{
		// 状態を覚えておく
		if ( refresh )
		{
			// Only a refresh re-reads the field, so later page loads keep the keyword of the last
			// refresh even if the field text has changed.
			activity.lastQuery = activity.searchField.getText().toString();
		}
		String local = activity.lastQuery;
		
		if ( refresh )
		{
			AppUtils.deleteRecursive( ContentPaths.getSearchThumbnailPath() );
		}
		
		final int origin;
		final int limit;
		final String found;
		try
		{
			// Example: 0 shown gives page 1, 40 gives page 3, and 30 gives page 2 because integer
			// division drops the remainder.
			origin = activity.shownCount;
			limit = activity.resultCount;
			// The store gives 20 products a page; the next page follows the ones shown.
			found = fetch( local, origin / 20 + 1 );
		}
		catch ( ParseFailure error )
		{
			Message m = null;
			int code = error.getErrorCode();

			DownloadServiceClient.clearSessions();

			switch ( code )
			{
			// These three codes become a 9999 message with arg1 2100 and a built error text; every
			// other fetch failure is sent as 2900 with the code in arg1.
			case 22085889:
				{
						String message = activity.getString( R.string.h_msg_fail_network_off );
						String msg = AppActions.buildErrorMessage( activity, message, code, null );
						m = activity.handler.obtainMessage( 
								9999,
								2100,
								0,
								msg );
						break;
				}
			case 22085890:
				{
					String message = activity.getString( R.string.h_msg_fail_network_outer );
					String msg = AppActions.buildErrorMessage( activity, message, code, null );
					m = activity.handler.obtainMessage( 
							9999,
							2100,
							0,
							msg );
					break;
				}
			case 22024193:
				{
					String message = activity.getString( R.string.h_msg_search_service_unbind );
					String msg = AppActions.buildErrorMessage( activity, message, code, null );
					m = activity.handler.obtainMessage( 
							9999,
							2100,
							0,
							msg );
					break;
				}

			default:
				m = activity.handler.obtainMessage( 2900, code, 0 );
				break;
			}
			activity.handler.sendMessage( m );

			DownloadServiceClient.clearCache();

			activity.dismissProgress();
			return;
		}

		ProductList pl;
		try
		{
			ProductListParser product = new ProductListParser();
			// parse and validateResult both report failure as a nonzero code, turned into a
			// ParseFailure so the one catch sends 2900 with that code.
			int code = product.parse( found );
			if ( code != 0 )
			{
				throw new ParseFailure( code );
			}
			code = product.validateResult();
			if ( code != 0 )
			{
				throw new ParseFailure( code );
			}
			pl = product.getSearchResult();
		}
		catch ( ParseFailure error )
		{
			Message m = activity.handler.obtainMessage( 2900, error.getErrorCode(), 0 );
			activity.handler.sendMessage( m );

			activity.dismissProgress();
			return;
		}

		List<Product> pls = pl.getProducts();
		for ( Product p : pls )
		{
			ThumbnailItem item = new ThumbnailItem( activity, activity.tabMode );
			item.setContentId( p.getProductId() );
			item.setTitle( p.getProductTitle() );
			List<ProductAuthor> auths = p.getAuthors();
			// Only the first author and image are used. An empty list leaves
			// that field unset.
			if ( auths.size() > 0 )
			{
				item.setAuthor( auths.get( 0 ).getAuthorName() );
			}
			item.setPriceType( (PurchaseFlag)null );
			Publisher pub = p.getPublisher();
			if ( pub != null )
			{
				item.setPublisher( pub.getPublisherName() );
			}
			item.setContentSize( (StorageLocation)null );
			Price price = p.getPrice();
			if ( price != null )
			{
				String priceValue = price.getTaxIncludedPrice();
				String priceLabel = price.getUsualPrice();
				// The tax-included price is preferred; a blank one falls back to the usual price.
				if ( StringUtils.isBlank( priceValue ))
				{
					priceValue = priceLabel;
				}
				item.setPriceText( priceValue );
			}
			item.setPurchaseText( p.getSpecificationUrl() );
			item.setRangeLabel( p.getSampleUrl() );
			List<ProductImage> imgs = p.getImages();
			if ( imgs.size() > 0 )
			{
				item.setIsbnCode( imgs.get( 0 ).getImagePath() );
				// The index given is results.size() before this item is added, e.g. "5" when five
				// items are already listed; items without an image get none.
				item.setIsbn( Integer.toString( activity.results.size() ));
			}
			item.setDimmed( SearchActivity.isContentSaved( activity, p.getProductId() ));

			activity.results.add( item );
		}

		Message m;
		String total = pl.getTotalProductCount();
		if ( !StringUtils.isBlank( total ))
		{
			// A nonblank total from the result wins and must parse as a decimal int; otherwise the
			// count of all items in results, earlier pages included, is used.
			activity.resultCount = Integer.parseInt( total );
		}
		else
		{
			activity.resultCount = activity.results.size();
		}
		
		if ( refresh )
		{
			// Only a refresh can report an empty result, as 2900 with arg1 0; a later page always
			// sends 2500.
			if ( activity.resultCount == 0 )
			{
				m = activity.handler.obtainMessage( 2900, 0, 0 );
				activity.handler.sendMessage( m );
			}
			else
			{
				activity.handler.sendEmptyMessage( 2700 );
			}
		}
		else
		{
			activity.handler.sendEmptyMessage( 2500 );
		}

		activity.handler.sendEmptyMessage( 3000 );

		activity.dismissProgress();

		// These are reset only on this success path; every failure return above leaves them
		// unchanged.
		activity.setWaitCodes( null );
		activity.needsRefresh = false;

		// Removing any queued 2800 first leaves a single pending 2800 from this run.
		activity.handler.removeMessages( 2800 );
		activity.handler.sendEmptyMessage( 2800 );
	}
	
}
