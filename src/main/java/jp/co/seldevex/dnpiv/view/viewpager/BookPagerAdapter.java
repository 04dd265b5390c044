/*
 * Feeds a ViewPager with book pages. setBook turns the page structures into four PageLists
 * (single, spread, reverse spread, fixed), each paired with a map from a page's offset key to its
 * pager position, and white pages share a neighbour's position instead of getting their own.
 * instantiateItem inflates a page, picks the active list and map from the spread setting,
 * orientation and display mode, and records the page view, progress bar, download text and link
 * layout in SparseArrays keyed by position; destroyItem clears and drops those entries. Loading
 * runs through a BookPageManager that has this adapter as its view callback, the send*Message
 * methods queue what-codes with page keys on a handler built around this adapter, and the static
 * helpers update the widgets at the position indexOf gives for a key. setBook must therefore run
 * before pages are created, and indexOf finds positions only after the first instantiateItem has
 * chosen a map.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.db.util.AppUtils;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.pageloader.BookPageManager;
import app.pageloader.LayoutMode;
import app.pageloader.LoadCallback;
import app.pageloader.PageViewListener;
import app.spread.PageState;
import app.view.ViewSettings;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.dnpiv.view.PageView;
import jp.co.seldevex.dnpiv.view.ViewMarker;
import jp.co.seldevex.dnpiv.view.link.LinkArea;
import jp.co.seldevex.dnpiv.view.link.LinkLayout;
import jp.co.seldevex.dnpiv.view.link.LinkMatcher;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;

/**
 * The adapter is also handed to each PageView as its max bitmap size listener and to the page
 * manager as its view callback.
 */
public class BookPagerAdapter extends PagerAdapter implements ViewMarker
{
    //コンテキスト
    Context context = null;
    
    //非同期処理用ハンドラ
    private final ViewPagerHandler handler = new ViewPagerHandler(this);
    //レイアウトインフレータ
    private LayoutInflater inflater = null;
    //書籍メタ情報
    private DifBookMeta bookMeta = new DifBookMeta();
    
    //ページ構成情報
    private List pageStructures = new ArrayList();
    //イベントリスナー
    PageViewListener listener = null;
    
    //表示ページの状態リスト
    private PageList pageItems = new PageList();
    /**
     * Active map from page offset key to pager position; it starts empty and is replaced only by
     * instantiateItem, so indexOf returns -1 for every key until the first page has been
     * instantiated.
     */
    private Map pageIndexMap = new HashMap();
    //単一設定用のページ状態リスト
    private PageList singlePages = new PageList();
    /**
     * Single-page map: white pages share the position of a neighbouring non-white page, or of
     * their pair page when they name one.
     */
    private Map singleIndexMap = new HashMap();
    //見開き設定用のページ状態リスト
    private PageList spreadPages = new PageList();
    /**
     * Spread map used in portrait orientation; both offsets of a paired spread map to the same
     * position.
     */
    private Map spreadIndexMap = new HashMap();
    //前見開き設定用のページ状態リスト
    private PageList reverseSpreadPages = new PageList();
    /**
     * Spread map used when the orientation is not portrait; built like spreadIndexMap, but its
     * list keeps a white page inside a pair.
     */
    private Map reverseSpreadIndexMap = new HashMap();
    //固定用のページ状態リスト
    private PageList fixedPages = new PageList();
    /**
     * Map for the special display mode; always built front to back, whatever the binding position.
     */
    private Map fixedIndexMap = new HashMap();

    /*package*/ SparseArray pageViews = new SparseArray();
    /**
     * The per-position widget arrays are keyed by pager position: instantiateItem puts an entry
     * into all four together and destroyItem removes them together, so a key found in pageViews
     * can be looked up in the others.
     */
    private SparseArray progressBars = new SparseArray();
    SparseArray downloadTextViews = new SparseArray();
    SparseArray linkLayouts = new SparseArray();
    /**
     * Starts as LayoutMode(1); when its isSpecial() is true and spread mode is off, the fixed list
     * and map are used, and its value goes to every new PageView and to the loader.
     */
    private LayoutMode displayMode = new LayoutMode(1);
    /**
     * Set by setPageOffset; loadPage passes it to setPage only for the page the manager reports as
     * current, and showPage scrolls by it.
     */
    private int pageOffset = 0;

    //ページデータ読み込みタスク
    BookPageManager pageController = null;

    //ダウンロードフラグ
    boolean downloading = false;
    
    //書籍の初回表示の場合はTrue
    private volatile boolean initialDisplay = true;
    /**
     * These offsets and flags are written together by setDisplayState and copied into a PageView
     * by loadPage and showPage; volatile makes each write visible to whichever thread runs those
     * methods next.
     */
    private volatile float initialOffsetX = 0.0f;
    private volatile float configOffsetX = 0.0f;
    private volatile float configOffsetY = 0.0f;
    private volatile boolean configChanged = false;
    
    //表示するページの位置
    private int pageIndex = 0;
	/**
	 * pageIndex and spreadIndex are plain stored values: only their own setters and getters touch
	 * them in this class.
	 */
	private int spreadIndex = 0;
    
    /**
     * The context must be able to supply the layout inflater service; setBook and
     * setDisplayListener still have to be called before pages are shown, since the lists are empty
     * and the listener null at this point.
     */
    public BookPagerAdapter(Context context)
    {
        super();
        this.context = context;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageController = new BookPageManager();
        pageController.setViewCallback(this);
    }
    
    //全ページの表示とリンクをクリアする
    static void clearAllPages(BookPagerAdapter adapter)
    {
        // Recycles every live page view and strips every link layout of its areas and child views;
        // the SparseArray entries stay in place, so later loadPage calls can fill the same views
        // again.
        for (int i = 0; i < adapter.pageViews.size(); i++){
            ((PageView)adapter.pageViews.valueAt(i)).recycle();
        }
        for (int i = 0; i < adapter.linkLayouts.size(); i++){
            LinkLayout linkLayout = (LinkLayout)adapter.linkLayouts.valueAt(i);
            linkLayout.clearAreas();
            linkLayout.removeAllViews();
        }
    }
    
    //全リンクをクリアして対象ページのリンク領域を配置する
    static void showLinkAreas(BookPagerAdapter adapter, String pageKey)
    {
        // An unknown key gives -1, which has no linkLayouts entry, so every layout is still
        // cleared but no areas are added anywhere.
        int position = adapter.indexOf(pageKey);
        for (int i = 0; i < adapter.linkLayouts.size(); i++){
            LinkLayout linkLayout = (LinkLayout)adapter.linkLayouts.valueAt(i);
            linkLayout.clearAreas();
            linkLayout.removeAllViews();
        }
        LinkLayout linkLayout = (LinkLayout)adapter.linkLayouts.get(position);
        if (linkLayout != null){
            // Each area the manager returns for this key is added to this position's layout and
            // null entries are skipped; the cast expects getLinks to return an ArrayList of
            // LinkArea.
            for (LinkArea area : (ArrayList<LinkArea>)adapter.pageController.getLinks(pageKey)){
                if (area != null){
                    linkLayout.addArea(area);
                }
            }
        }
    }
    
    //ダウンロード中でなければダウンロード用テキストを表示する
    static void showDownloadText(BookPagerAdapter adapter, String pageKey)
    {
        // While a download is running the text stays hidden, because setDownloading shows the
        // progress bar instead; otherwise the text of the key's position is shown if that position
        // is instantiated.
        if (!adapter.downloading){
            int position = adapter.indexOf(pageKey);
            TextView tv = (TextView)adapter.downloadTextViews.get(position);
            if (tv != null){
                tv.setVisibility(FrameLayout.VISIBLE);
            }
        }
    }
    
    //対象ページの表示とリンクをクリアする
    static void clearPage(BookPagerAdapter adapter, String pageKey)
    {
        // Only the one position the key maps to is recycled and cleared; unlike clearAllPages,
        // every other position keeps its content.
        int position = adapter.indexOf(pageKey);
        PageView v = (PageView)adapter.pageViews.get(position);
        if (v != null){
            v.recycle();
        }
        LinkLayout linkLayout = (LinkLayout)adapter.linkLayouts.get(position);
        if (linkLayout != null){
            linkLayout.clearAreas();
            linkLayout.removeAllViews();
        }
    }
    
    static void showMessage(BookPagerAdapter adapter, String message)
    {
        ToastNotifier.showMessage(adapter.context, message, ToastNotifier.LENGTH_LONG);
    }
    
    /**
     * listener is set only by setDisplayListener; until then it is null, and this call, like
     * notifyError, throws NullPointerException.
     */
    static void notifyDownloading(BookPagerAdapter adapter, boolean downloading)
    {
        adapter.listener.setLoading(downloading);
    }
    
    static void notifyError(BookPagerAdapter adapter, Integer errorCode)
    {
        adapter.listener.recordError(errorCode);
    }
    
    static void onPageLoaded(BookPagerAdapter adapter, String pageKey)
    {
        adapter.loadPage(pageKey);
    }
    
    //ページデータを読み込む
    private void loadPage(String pageKey)
    {
        //ページの状態データを取得
        PageState state = pageController.getPageData(pageKey);
        // Nothing is updated when the manager has no state for the key, so the progress bar and
        // links of that position stay as they are.
        if (state == null){
            return;
        }
       
        BookPageInfo itemInfo = null;
        
        // position comes from the active map and indexes pageItems, so both must come from the
        // same instantiateItem choice; the page info then gets the first and second meta of the
        // loaded state.
        int position = indexOf(pageKey);
        itemInfo = pageItems.get(position);
        itemInfo.setPageMetas(state.getMeta(), state.getSecondMeta());

        // A view exists only while its position is instantiated; a page whose data arrives after
        // destroyItem still updates its page info but draws nothing.
        PageView v = (PageView)pageViews.get(position);
        if (v != null){
           
            //表示する前にあらかじめ配置を決めておく
            v.setConfigChangedPosition(configOffsetX, configOffsetY, configChanged);
            v.setInitialDisplay(initialOffsetX, initialDisplay);
            //ページデータを設定
            int ren = pageController.isCurrentPageKey(pageKey) ? this.pageOffset : 0;
            // Only the page the manager marks as current gets pageOffset: with pageOffset 3, the
            // current page's setPage receives 3 while any other loaded page receives 0. Only the
            // current page is refreshed right away.
            v.setPage(state, bookMeta, ren, displayMode.getValue());

            if (pageController.isCurrentPageKey(pageKey)){
                v.refreshDisplay();
            }
        }
        
        //プログレスバーを非表示にする
        ProgressBar pd = (ProgressBar)progressBars.get(position);
        // The progress bar is hidden as soon as data arrives, whatever the downloading flag says.
        if (pd != null){
            pd.setVisibility(FrameLayout.INVISIBLE);
        }

        //リンク配置・アニメーションをリセットする
        FrameLayout linkLayout = (LinkLayout)linkLayouts.get(position);
        // A freshly loaded page starts with no link areas; they are added only through
        // showLinkAreas for its key.
        if (linkLayout != null){
        	((LinkLayout)linkLayout).clearAreas();
        	linkLayout.removeAllViews();
        }
    }
    
    /**
     * Spread mode wins over the display mode, and within spread mode the orientation picks the
     * spread or reverse-spread list; instantiateItem repeats this same choice for the index maps,
     * so both must be changed together.
     */
    private PageList currentPages(){
        if (PageLinkUtils.isSpreadMode(context)){
            // 見開き設定の場合
            if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT){
                //縦表示の場合、見開きページを使用する
                return spreadPages;
            }else{
                return reverseSpreadPages;
            }
        }
        else if (displayMode.isSpecial()){
            //固定ページを使用する
            return fixedPages;
        }else{
            //単一ページ設定の場合
            return singlePages;
        }
    }
    
    /**
     * Looks only in the active map; returns -1 for unknown keys, including every key before the
     * first instantiateItem.
     */
    public int indexOf(String pageName){
    	Integer index = null;
        index = (Integer)pageIndexMap.get(pageName);
        if (index == null){
            return -1;
        }
       
        return index.intValue(); 
    }
    
    /**
     * The values take effect only when loadPage or showPage next copies them into a page view;
     * views already laid out keep their old placement.
     */
    public void setDisplayState(float offsetx, float offsetxPortrait, float offsetyPortrait, boolean initDisplay, boolean configChange){
        initialOffsetX = offsetx;
        configOffsetX = offsetxPortrait;
        configOffsetY = offsetyPortrait;
        initialDisplay = initDisplay;
        configChanged = configChange;
    }
    
    /**
     * Undoes instantiateItem for one position: the page is removed from the container only when it
     * is a ViewPagerEx, link animations are stopped before the areas are cleared, the widget
     * entries are dropped, and the page view is recycled before its entry goes. Afterwards
     * loadPage and the static helpers find no widgets at this position and skip it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        //ViewPagerから対象のビューを除去
        if (container instanceof ViewPagerEx){
            if (view instanceof View){
                ((ViewPagerEx) container).removeView((View)view);
            }
        }
        
        //リンクのアニメーションを停止する
        LinkLayout linkLayout = (LinkLayout)linkLayouts.get(position);
        if (linkLayout != null){
            linkLayout.stopAllAnimations();
        }
        
        //各パネル・リストから対象アイテムを除去
        linkLayout = (LinkLayout)linkLayouts.get(position);
        if (linkLayout != null){
        	linkLayout.clearAreas();
        	linkLayout.removeAllViews();
        }

        // Removing the entries from all four arrays keeps their keys equal to the positions the
        // pager currently has live.
        linkLayouts.remove(position);
        progressBars.remove(position);
        downloadTextViews.remove(position);
        
        PageView pageViewItem = (PageView)pageViews.get(position);
        if (pageViewItem != null){
            pageViewItem.recycle();
        }
        pageViews.remove(position);
    }
    
    //リンク表示位置を更新する
    public void updateLinkAreas(int position){
    	// Each child of the position's link layout must be a LinkArea, or the cast fails; a
    	// position without a layout, including -1, refreshes nothing.
    	LinkLayout linkLayout = (LinkLayout)linkLayouts.get(position);
    	if (linkLayout != null){
    		for (int i = 0; i < linkLayout.getChildCount(); i++){
    			LinkArea area = (LinkArea)linkLayout.getChildAt(i);
    			area.refreshProgress();
    		}
    	}
    }

    /**
     * Builds one page: wires its PageView to the listener, display mode and this adapter, shows
     * the progress bar only while downloading, keeps the link layout invisible, and then chooses
     * the active list and map again, so a changed spread setting, orientation or display mode
     * applies as pages are recreated.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the root's layout attributes are not applied; addView
        // gives it the container's default parameters.
        FrameLayout page = (FrameLayout)inflater.inflate(LayoutRes.v_dnpiv_page, null);
        
        PageView v = (PageView)page.findViewById(ResourceIds.v_dnpiv_image_view);
        v.setPageViewListener(listener);
        v.setDisplayMode(displayMode.getValue());
        v.setAccessMaxBitmapSizeListener(this);
        
        ProgressBar pd = (ProgressBar)page.findViewById(ResourceIds.v_dnpiv_downloading_progressbar);
        if (downloading){
            pd.setVisibility(FrameLayout.VISIBLE);
        }
       
        TextView dt = (TextView)page.findViewById(ResourceIds.v_dnpiv_download_text_view);

        LinkLayout linkLayout = (LinkLayout)page.findViewById(ResourceIds.v_dnpiv_link_area_layout);
  
        linkLayout.setVisibility(FrameLayout.INVISIBLE);

        // pageItems and pageIndexMap are replaced here and nowhere else, so getItem, getPageCount,
        // loadPage and loadBookPage all use the choice made by the latest instantiateItem.
        pageItems = currentPages();
        
        if (PageLinkUtils.isSpreadMode(context)){
            // 見開き設定の場合
            if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT){
                //縦表示の場合、見開きページを使用する
                pageIndexMap = spreadIndexMap;
            }else{
                pageIndexMap = reverseSpreadIndexMap;
            }
        }
        else if (displayMode.isSpecial()){
            //固定ページを使用する
            pageIndexMap = fixedIndexMap;
        }else{
            //単一ページ設定の場合
            pageIndexMap = singleIndexMap;
        }
        
        // position must lie within the active list; the pager's count comes from getCount, which
        // sizes the same list through currentPages.
        BookPageInfo pageItem = pageItems.get(position);
       
        //ページサイズ情報を先に読み込む
        PageLinkUtils.loadPageMeta(context, pageItem);
        v.updateScreenSize();
        
        //各リストに登録
        pageViews.put(position, v);
        progressBars.put(position, pd);
        downloadTextViews.put(position, dt);
        linkLayouts.put(position, linkLayout);

        // The FrameLayout added here is also the object returned to the pager, which is what
        // isViewFromObject compares against.
        container.addView(page);

        //リンク領域を配置
        int offsetPosition = indexOf(pageItem.getOffsetForBind());
        // Link areas are refreshed at the position that the page's getOffsetForBind key maps to,
        // which need not equal position; an unmapped key gives -1 and nothing is refreshed.
        updateLinkAreas(offsetPosition);
        
        return page;
    }
  
    /**
     * Only the manager is reset; widgets, page lists and maps in this adapter are left as they
     * are.
     */
    public void refresh(){
        pageController.stopLoader();
        pageController.clearCache();
    }
    
    /**
     * Binding position 1 builds the single, spread and reverse-spread lists from the last
     * structure to the first, any other value from first to last; the fixed list is always built
     * front to back. Non-white pages get consecutive positions, while white pages wait in
     * whitePages until a non-white page is reached and then share a neighbour's position. Each
     * list is cleared before it is refilled.
     */
    public void setBook(String bookPath, DifBookMeta bookMeta, List pageStructures){
        pageController.setBasePath(bookPath);
        
        this.bookMeta = bookMeta;
        this.pageStructures = pageStructures;
       
        // The binding position is read from the meta passed in, so bookMeta must not be null.
        int bindpos = this.bookMeta.getBindPosition().getValue();
        if (bindpos == 1){
            //末尾から順に処理する
            
            //---単一ページ表示用の設定を作成----------------------------------------------------------------------
            List pinfos = this.pageStructures;
            
            singlePages.clear();
            
            // Walking backwards, white pages collect here until the next non-white page, which is
            // the one before them in book order.
            ArrayList whitePages = new ArrayList();
            int index = 0;
            int pindex = pinfos.size() - 1;
            while (pindex >= 0){
                DifPageStructureInfo pi = (DifPageStructureInfo)pinfos.get(pindex);

                boolean wp = PageLinkUtils.isWhitePage(pi);
                if (!wp){
                    //白ページ以外はindexに追加
                    Iterator L = CommonUtils.putAndIterate(index, singleIndexMap, pi.getOffset(), whitePages);
                    // The helper receives the running index, the map, this page's offset and the
                    // waiting white pages; each structure its iterator yields is mapped below to
                    // index - 1, the position of the page visited just before, or to 0 if none has
                    // been visited yet.
                    while (L.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) L.next();

                        //まえに遡って白ページでインデックスを割り当てる
                        int idx = index > 0 ? index - 1 : index;
                        // Example: structures A, W, B with W white; the walk gives B position 0,
                        // holds W, then at A the index is 1, so W is mapped to 0 and shares B's
                        // position while A becomes position 1.
                        singleIndexMap.put(dpsi.getOffset(), idx);
                    }
                    
                    whitePages.clear();
                    
                    BookPageInfo pli = new BookPageInfo(this.bookMeta, pi, null);
                    singlePages.add(pli);
                    index++;
                }
                else{
                    //白ページはリストに追加
                    whitePages.add(pi);
                }
                pindex--;
            }
            
            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            index--;
            // After the walk the index is one past the last position, so the decrement lets
            // leftover white pages share the last position; with no non-white page at all it
            // becomes -1, the same value indexOf uses for an unknown key.
            for (Iterator si = whitePages.iterator(); si.hasNext();){
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();
                singleIndexMap.put(pi.getOffset(), index);
            }
            
            whitePages.clear();
            
            //白ページの割り当て（ペアページがある場合）
            Iterator si = pinfos.iterator(); 
            // Second pass: a white page naming a non-blank pair page takes the pair's position,
            // replacing the neighbour chosen above. The pair page must already be a key of the
            // map, because unboxing a missing entry throws NullPointerException.
            while (si.hasNext()) {
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();

                boolean wp = PageLinkUtils.isWhitePage(pi);

                if (wp) {
                    String pairpage = pi.getPairPage();
                    if (!AppUtils.isBlank(pairpage)){
                        //ペアがある場合にはペアのインデックスで登録
                        int pagei = (Integer)singleIndexMap.get(pairpage);
                        singleIndexMap.put(pi.getOffset(), pagei);
                    }
                }
            }
            
            // The lists built in reverse order set their current index to 0, where the forward
            // branch uses the last index.
            singlePages.setCurrentIndex(0);
            
            int rps = singlePages.size();
            
            //---見開き用設定を作成----------------------------------------------------------------------------------
            pinfos = this.pageStructures;

            spreadPages.clear();

            whitePages = new ArrayList();
            index = 0;
            pindex = pinfos.size() - 1;
            // In the spread lists, spread position 1 groups a structure with the next one in
            // walking order, 0 stands alone, and any other value is skipped without a position.
            while (pindex >= 0){
                DifPageStructureInfo pi1 = null;
                DifPageStructureInfo pi2 = null;
                BookPageInfo pli;

                pi1 = (DifPageStructureInfo)pinfos.get(pindex);
                boolean wp1 = PageLinkUtils.isWhitePage(pi1);

                // For case 1 the walk steps to the partner first, so a pair's first page must not
                // be the last structure visited, or pindex falls outside the list.
                switch(pi1.getSpreadPosition()){
                case 1:
                    //2ページを組にして処理
                    pindex--;
                    pi2 = (DifPageStructureInfo)pinfos.get(pindex);
                    boolean wp2 = PageLinkUtils.isWhitePage(pi2);

                    // A pair of two white pages gets no position; both wait for the next non-white
                    // page, and because break only leaves the switch, pindex still moves past the
                    // pair.
                    if (wp1 && wp2){
                        whitePages.add(pi1);
                        whitePages.add(pi2);
                        break;
                    }
                    else{
                        // Both offsets of the pair map to the same position index, and waiting
                        // white pages go to the previous position as in the single list.
                        spreadIndexMap.put(pi1.getOffset(), index);
                        Iterator ite = CommonUtils.putAndIterate(index, spreadIndexMap, pi2.getOffset(), whitePages);
                        while (ite.hasNext()) {
                            DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                            //まえに遡って白ページでインデックスを割り当てる
                            int idx = index > 0 ? index - 1 : index;
                            spreadIndexMap.put(dpsi.getOffset(), idx);
                        }

                        whitePages.clear();
                    }

                    // When only one side of the pair is white, it is dropped from the BookPageInfo
                    // and the other page becomes the first page.
                    if (wp1){
                        //単独でページがある場合
                        pi1 = pi2;
                        pi2 = null;
                    }
                    else if (wp2) {
                        pi2 = null;
                    }
                    
                    pli = new BookPageInfo(this.bookMeta, pi1, pi2);
                    spreadPages.add(pli);
                    
                    index++;
                    break;

                // A lone white page waits for the next non-white page; a lone non-white page takes
                // the next position on its own.
                case 0:
                    if (wp1){
                        //白ページの場合
                        whitePages.add(pi1);
                        break;
                    }
                    else{
                        Iterator ite = CommonUtils.putAndIterate(index, spreadIndexMap, pi1.getOffset(), whitePages);
                        while (ite.hasNext()) {
                            DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                            //まえに遡って白ページでインデックスを割り当てる
                            int idx = index > 0 ? index - 1 : index;
                            spreadIndexMap.put(dpsi.getOffset(), idx);
                        }

                        whitePages.clear();
                    }

                    pli = new BookPageInfo(this.bookMeta, pi1, null);
                    spreadPages.add(pli);
                    index++;
                    break;

                default:
                    //対象外のためスキップ
                    break;
                }
                
                pindex--;
            }
            
            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            index--;
            // Leftover white pages share the last spread position, or -1 when no spread entry was
            // made.
            for (si = whitePages.iterator(); si.hasNext();){
                DifPageStructureInfo pi1 = (DifPageStructureInfo)si.next();
                spreadIndexMap.put(pi1.getOffset(), index);
            }
            
            whitePages.clear();
            
            spreadPages.setCurrentIndex(0);
            
            rps = spreadPages.size();
            
            //---前見開き設定を作成----------------------------------------------------
            pinfos = this.pageStructures;

            reverseSpreadPages.clear();

            whitePages = new ArrayList();
            index = 0;
            pindex = pinfos.size() - 1;
            while (pindex >= 0){
                DifPageStructureInfo pi1 = null;
                DifPageStructureInfo pi2 = null;
                BookPageInfo pli;
                
                pi1 = (DifPageStructureInfo)pinfos.get(pindex);
                boolean wp1 = PageLinkUtils.isWhitePage(pi1);

                switch(pi1.getSpreadPosition()){
                case 1:
                    //2ページを組にして処理
                    pindex--;
                    pi2 = (DifPageStructureInfo)pinfos.get(pindex);
                    boolean wp2 = PageLinkUtils.isWhitePage(pi2);

                    if (wp1 && wp2){
                        whitePages.add(pi1);
                        whitePages.add(pi2);
                        break;
                    }
                    else{
                        // Built like the spread list above, with both offsets of the pair mapped
                        // to the same position.
                        reverseSpreadIndexMap.put(pi1.getOffset(), index);
                        Iterator ite = CommonUtils.putAndIterate(index, reverseSpreadIndexMap, pi2.getOffset(), whitePages);
                        while (ite.hasNext()) {
                            DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                            //まえに遡って白ページでインデックスを割り当てる
                            int idx = index > 0 ? index - 1 : index;
                            reverseSpreadIndexMap.put(dpsi.getOffset(), idx);
                        }

                        whitePages.clear();
                    }
                    
                    // Unlike spreadPages, both pages of the pair are kept even when one of them is
                    // white.
                    pli = new BookPageInfo(this.bookMeta, pi1, pi2);
                    reverseSpreadPages.add(pli);

                    index++;
                    break;
                    
                case 0:
                    if (wp1){
                        //白ページの場合
                        whitePages.add(pi1);
                        break;
                    }
                    else{
                        Iterator ite = CommonUtils.putAndIterate(index, reverseSpreadIndexMap, pi1.getOffset(), whitePages);
                        while (ite.hasNext()) {
                            DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                            //まえに遡って白ページでインデックスを割り当てる
                            int idx = index > 0 ? index - 1 : index;
                            reverseSpreadIndexMap.put(dpsi.getOffset(), idx);
                        }

                        whitePages.clear();
                    }
                    
                    pli = new BookPageInfo(this.bookMeta, pi1, null);
                    reverseSpreadPages.add(pli);
                    index++;
                    break;

                default:
                    //対象外のためスキップ
                    break;
                }

                pindex--;
            }
            
            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            index--;
            for (si = whitePages.iterator(); si.hasNext();){
                DifPageStructureInfo pi1 = (DifPageStructureInfo)si.next();
                reverseSpreadIndexMap.put(pi1.getOffset(), index);
            }
            
            whitePages.clear();
            
            reverseSpreadPages.setCurrentIndex(0);
            rps = reverseSpreadPages.size();
        }
        else{
            //先頭から順に処理する
            //---単一ページ表示用の設定を作成----------------------------------------------------------------------
            List pinfos = this.pageStructures;

            // Forward walk: waiting white pages take the position of the next non-white page
            // itself, not index - 1, so they show with the page that follows them. Example: A, W,
            // B gives A position 0, and W is then mapped to 1, the position at which B is added.
            singlePages.clear();
            
            ArrayList whitePages = new ArrayList();
            int index = 0;
            for (int pindex = 0; pindex < pinfos.size(); pindex++) {
                DifPageStructureInfo pi = (DifPageStructureInfo)pinfos.get(pindex);

                boolean wp = PageLinkUtils.isWhitePage(pi);
                if (!wp){
                    //indexに追加
                    Iterator ite = CommonUtils.putAndIterate(index, singleIndexMap, pi.getOffset(), whitePages);
                    // No index - 1 step here, because in forward order the next non-white page
                    // comes after the waiting white pages.
                    while (ite.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                        //まえに遡って白ページでインデックスを割り当てる
                        singleIndexMap.put(dpsi.getOffset(), index);
                    }
                    
                    whitePages.clear();
                    
                    BookPageInfo pli = new BookPageInfo(this.bookMeta, pi, null);
                    singlePages.add(pli);
                    index++;
                }
                else{
                    //リストに追加
                    whitePages.add(pi);
                }
            }

            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            index--;
            for (Iterator si = whitePages.iterator(); si.hasNext();){
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();
                singleIndexMap.put(pi.getOffset(), index);
            }
            
            whitePages.clear();
            
            //白ページの割り当て（ペアページがある場合）
            Iterator si = pinfos.iterator();
            while (si.hasNext()) {
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();

                boolean wp = PageLinkUtils.isWhitePage(pi);

                if (wp) {
                    String pairpage = pi.getPairPage();
                    if (!AppUtils.isBlank(pairpage)){
                        //ペアがある場合にはペアのインデックスで登録
                        int pagei = (Integer)singleIndexMap.get(pairpage);
                        singleIndexMap.put(pi.getOffset(), pagei);
                    }
                }
            }
            
            // Forward lists set their current index to the last entry, size - 1, which is -1 for
            // an empty list.
            singlePages.setCurrentIndex(singlePages.size() - 1);

            //---見開き用設定を作成----------------------------------------------------------------------------------
            pinfos = this.pageStructures;

            spreadPages.clear();
        
            whitePages = new ArrayList();
            
            index = 0;
            for (int pindex = 0; pindex < pinfos.size(); pindex++) {
                DifPageStructureInfo pi = null;
                DifPageStructureInfo pi2 = null;
                
                pi = (DifPageStructureInfo)pinfos.get(pindex);
                boolean wp = PageLinkUtils.isWhitePage(pi);

                BookPageInfo pli;
                Iterator ite;
                
                switch(pi.getSpreadPosition()){
                case 1:
                    //2ページを組にして処理
                    pindex++;
                    // pindex is also advanced inside the loop, so together with the for step a
                    // pair consumes two structures, and a 1 on the last structure reads past the
                    // end.
                    pi2 = (DifPageStructureInfo)pinfos.get(pindex);
                    boolean wp2 = PageLinkUtils.isWhitePage(pi2);

                    // Two white pages: no entry, both wait for the next non-white page.
                    if (wp && wp2){
                        whitePages.add(pi);
                        whitePages.add(pi2);
                        break;
                    }

                    spreadIndexMap.put(pi.getOffset(), index);
                    ite = CommonUtils.putAndIterate(index, spreadIndexMap, pi2.getOffset(), whitePages);
                    while (ite.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                        //まえの白ページにインデックスを割り当てる
                        spreadIndexMap.put(dpsi.getOffset(), index);
                    }
                    
                    whitePages.clear();

                    // With one white side, only the non-white page stays in the entry, as in the
                    // reverse-order spread list.
                    if (wp){
                        //単独でページがある場合
                        pi = pi2;
                        pi2 = null;
                    }
                    else if (wp2){
                        //単独でページがある場合
                        pi2 = null;
                    }

                    pli = new BookPageInfo(this.bookMeta, pi, pi2);
                    spreadPages.add(pli);

                    index++;
                    break;
                    
                case 0:
                    if (wp){
                        //白ページの場合
                        whitePages.add(pi);
                        break;
                    }
                    
                    ite = CommonUtils.putAndIterate(index, spreadIndexMap, pi.getOffset(), whitePages);
                    while (ite.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                        //まえの白ページにインデックスを割り当てる
                        spreadIndexMap.put(dpsi.getOffset(), index);
                    }
                    
                    whitePages.clear();
                    
                    pli = new BookPageInfo(this.bookMeta, pi, null);
                    spreadPages.add(pli);
                    
                    index++;
                    break;

                default:
                    //対象外のためスキップ
                    break;
                }
            }

            // Leftover trailing white pages share the last spread position, or -1 when no entry
            // exists.
            index--;

            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            for (si = whitePages.iterator(); si.hasNext(); ){
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();
                spreadIndexMap.put(pi.getOffset(), index);
            }
            
            whitePages.clear();
            
            spreadPages.setCurrentIndex(spreadPages.size() - 1);
            
            //---前見開き設定を作成----------------------------------------------------
            pinfos = this.pageStructures;

            reverseSpreadPages.clear();

            whitePages = new ArrayList();
            
            index = 0;
            for (int pindex = 0; pindex < pinfos.size(); pindex++) {
                DifPageStructureInfo pi = null;
                DifPageStructureInfo pi2 = null;
                BookPageInfo pli;
                Iterator ite;

                pi = (DifPageStructureInfo)pinfos.get(pindex);
                boolean wp = PageLinkUtils.isWhitePage(pi);

                switch(pi.getSpreadPosition()){
                case 1:
                    //2ページを組にして処理
                    pindex++;
                    pi2 = (DifPageStructureInfo)pinfos.get(pindex);
                    boolean wp2 = PageLinkUtils.isWhitePage(pi2);

                    if (wp && wp2){
                        whitePages.add(pi);
                        whitePages.add(pi2);
                        break;
                    }
                    
                    reverseSpreadIndexMap.put(pi.getOffset(), index);
                    ite = CommonUtils.putAndIterate(index, reverseSpreadIndexMap, pi2.getOffset(), whitePages);
                    while (ite.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                        //まえの白ページにインデックスを割り当てる
                        reverseSpreadIndexMap.put(dpsi.getOffset(), index);
                    }
                    
                    whitePages.clear();

                    // As in the other reverse-spread build, both pages are kept even when one is
                    // white.
                    pli = new BookPageInfo(this.bookMeta, pi, pi2);
                    reverseSpreadPages.add(pli);

                    index++;
                    break;
                    
                case 0:
                    if (wp){
                        //白ページの場合
                        whitePages.add(pi);
                        break;
                    }
                    
                    ite = CommonUtils.putAndIterate(index, reverseSpreadIndexMap, pi.getOffset(), whitePages);
                    while (ite.hasNext()) {
                        DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                        //まえの白ページにインデックスを割り当てる
                        reverseSpreadIndexMap.put(dpsi.getOffset(), index);
                    }
                    
                    whitePages.clear();
                    
                    pli = new BookPageInfo(this.bookMeta, pi, null);
                    reverseSpreadPages.add(pli);
                    
                    index++;
                    break;

                default:
                    //対象外のためスキップ
                    break;
                }
            }

            index--;

            //最後に配置できなかった白ページがある場合には、最後に割り当てる
            for (si = whitePages.iterator(); si.hasNext();){
                DifPageStructureInfo pi = (DifPageStructureInfo)si.next();
                reverseSpreadIndexMap.put(pi.getOffset(), index);
            }
            
            whitePages.clear();
            
            reverseSpreadPages.setCurrentIndex(reverseSpreadPages.size() - 1);
        }

        // ---固定レイアウト用の設定を作成---------------------------------------
        //左綴じでも右綴じでも固定ページは一緒
        List pinfos = this.pageStructures;

        // The fixed list uses the same forward rules as the forward single list: white pages take
        // the next non-white page's position, trailing ones the last position, and pair pages
        // override both.
        fixedPages.clear();

        ArrayList whitePages = new ArrayList();
        int index = 0;
        for (int pindex = 0; pindex < pinfos.size(); pindex++) {
            DifPageStructureInfo pi = (DifPageStructureInfo)pinfos.get(pindex);

            boolean wp = PageLinkUtils.isWhitePage(pi);
            if (!wp){
                //indexに追加
                Iterator ite = CommonUtils.putAndIterate(index, fixedIndexMap, pi.getOffset(), whitePages);
                while (ite.hasNext()) {
                    DifPageStructureInfo dpsi = (DifPageStructureInfo) ite.next();

                    //まえの白ページにインデックスを割り当てる
                    fixedIndexMap.put(dpsi.getOffset(), index);
                }
                
                whitePages.clear();
                
                BookPageInfo pli = new BookPageInfo(this.bookMeta, pi, null);
                fixedPages.add(pli);
                index++;
            }
            else{
                //リストに追加
                whitePages.add(pi);
            }
        }

        //最後に配置できなかった白ページがある場合には、最後に割り当てる
        index--;
        for (Iterator si = whitePages.iterator(); si.hasNext();){
            DifPageStructureInfo pi = (DifPageStructureInfo)si.next();
            fixedIndexMap.put(pi.getOffset(), index);
        }
        
        whitePages.clear();
        
        //白ページの割り当て（ペアページがある場合）
        Iterator si = pinfos.iterator();
        while (si.hasNext()) {
            DifPageStructureInfo pi = (DifPageStructureInfo)si.next();

            boolean wp = PageLinkUtils.isWhitePage(pi);

            if (wp) {
                String pairpage = pi.getPairPage();
                if (!AppUtils.isBlank(pairpage)){
                    //ペアがある場合にはペアのインデックスで登録
                    int pagei = (Integer)fixedIndexMap.get(pairpage);
                    // The pair page must already be in fixedIndexMap; a missing key unboxes null
                    // and throws NullPointerException.
                    fixedIndexMap.put(pi.getOffset(), pagei);
                }
            }
        }

        // Starts at the last entry, size - 1, for either binding.
        fixedPages.setCurrentIndex(fixedPages.size() - 1);
        
    }
    
    /**
     * Neighbours hear the offset only once the page at position has an image: the view at position
     * - 1 gets true and the one at position + 1 gets false, and uninstantiated neighbours are
     * skipped.
     */
    public void updateNeighbors(int position, float xoffset) {
        PageView v = null;
        
        v = (PageView)pageViews.get(position);
        if (v != null){
            if (v.hasImage()){
                PageView v1 = null;
                PageView v2 = null;
                v1 = (PageView)pageViews.get(position - 1);
                v2 = (PageView)pageViews.get(position + 1);
                
                if (v1 != null){
                    v1.setNeighborDisplay(xoffset, true);
                }
                if (v2 != null){
                    v2.setNeighborDisplay(xoffset, false);
                }
            }
        }
    }
    
    /**
     * Positions without a view are ignored.
     */
    public void activatePage(int position) {
        PageView v = null;
        
        v = (PageView)pageViews.get(position);
        if (v != null){
            v.notifyFitState();
        }
    }
    
    /**
     * State 2 moves the view forward and any other state moves it back, the opposite of
     * setReversedSpread; the view must exist, since it is not checked for null.
     */
    public void setPageSpread(int position, int state){
        PageView v = null;
        
        v = (PageView)pageViews.get(position);
        if (state == 2){
            v.goNext();
        }
        else{
            v.goPrevious();
        }
    }

    public void setPageSource(LoadCallback pageSource){
        pageController.setFallbackListener(pageSource);
    }

    public void setDisplayListener(PageViewListener listener){
        this.listener = listener;
    }
    
    /**
     * getCount and currentPages use the new mode at once; existing page views only see it through
     * later loadPage calls, until instantiateItem recreates them.
     */
    public void setDisplayMode(LayoutMode displayMode){
        this.displayMode = displayMode;
    }
    
    public void setLinkListener(LinkMatcher matcher){
    	pageController.setLinkListener(matcher);
    }
    
    /**
     * Queues what-code 32 with the flag on the adapter's handler; the other senders below queue 16
     * (clear page), 2 (download text), 0 (page loaded), 1 (link areas), 17 (clear all) and 65
     * (error) the same way.
     */
    public void sendDownloadingMessage(boolean b){
    	Message msg = handler.obtainMessage(32, Boolean.valueOf(b));
        handler.sendMessage(msg);
    }
    
    /**
     * Uses pageSize() of pageItems, while getCount uses size() of currentPages(); after a setting
     * change the two lists differ until the next instantiateItem.
     */
    public int getPageCount(){
        PageList pl = pageItems;
        return pl.pageSize();
    }
    
    public void sendClearPageMessage(String pageKey){
        Message msg = handler.obtainMessage(16, pageKey);
        handler.sendMessage(msg);
    }

    /**
     * Only the flag changes; offsets set earlier by setDisplayState are kept.
     */
    public void setInitialDisplay(boolean b){
        initialDisplay = b;
    }

    /**
     * Reapplies the stored offsets and flags to an instantiated view, then scrolls it by
     * pageOffset; positions without a view are ignored.
     */
    public void showPage(int position){
        PageView v = null;

        v = (PageView)pageViews.get(position);
        if (v != null){
            //表示する前にあらかじめ配置を決めておく
            v.setConfigChangedPosition(this.configOffsetX, this.configOffsetY, this.configChanged);
            v.setInitialDisplay(this.initialOffsetX, this.initialDisplay);
            v.scrollByKeyCode(pageOffset);
        }
    }
    
    public void setReversedSpread(int position, int state){
        PageView v = null;
        
        v = (PageView)pageViews.get(position);
        if (state == 2){
            v.goPrevious();
        }
        else{
            v.goNext();
        }
    }
    
    public int getSpreadIndex(){
    	return spreadIndex;
    }
    
    public void sendDownloadTextMessage(String pageKey){
        Message message = handler.obtainMessage(2, pageKey);
        handler.sendMessage(message);
    }
    
    /**
     * For each instantiated page still without an image, downloading shows the progress bar and
     * hides the download text, and not downloading does the reverse; pages that have an image are
     * left alone. This relies on progressBars and downloadTextViews holding an entry at every key
     * of pageViews.
     */
    public void setDownloading(boolean on){
        downloading = on;

        int size = pageViews.size();
        for (int i = 0;i < size;i++){
            int position = pageViews.keyAt(i);
            PageView view = ((PageView)pageViews.valueAt(i));
            if (!view.hasImage()){
                ProgressBar pd = (ProgressBar)progressBars.get(position);
                TextView tv = (TextView)downloadTextViews.get(position);

                if (downloading){
                    pd.setVisibility(FrameLayout.VISIBLE);
                    tv.setVisibility(FrameLayout.INVISIBLE);
                }else{
                    pd.setVisibility(FrameLayout.INVISIBLE);
                    tv.setVisibility(FrameLayout.VISIBLE);
                }
            }
        }
    }

    /**
     * false for positions that have no view.
     */
    public boolean isPageReady(int position){
    	boolean loaded = false;
    	PageView v = (PageView)pageViews.get(position);
    	if (v != null){
    		loaded = v.hasImage();
    	}
    	return loaded;
    }
    
    public int getPageIndex(){
        return pageIndex;
    }
    
    public void sendPageLoadedMessage(String pageKey){
        Message msg = handler.obtainMessage(0, pageKey);
        handler.sendMessage(msg);
    }

    /**
     * true when no view exists at position; otherwise the view's isLeftPageFirst result.
     */
    public boolean isPageLoaded(int position) {
        boolean loaded = true;
        
        PageView v = (PageView)pageViews.get(position);
        if (v != null){
            loaded = v.isLeftPageFirst();
        }
        return loaded;
    }
    
    public LayoutMode getDisplayMode(){
        return displayMode;
    }
    
    /**
     * The view is fetched without a null check, so it must exist whenever a link layout does,
     * which instantiateItem and destroyItem keep true by adding and removing both together.
     */
    public void updateLinkPosition(int position){
        PageView v = (PageView)pageViews.get(position);
        LinkLayout linkLayout = (LinkLayout)linkLayouts.get(position);
        
        if (linkLayout != null){
            linkLayout.setLinkAreaPosition(v.getImageMatrix());
        }
    }
    
    public void sendLinkAreasMessage(String pageKey){
        Message msg = handler.obtainMessage(1, pageKey);
        handler.sendMessage(msg);
    }
    
    public void sendClearAllMessage(){
    	handler.sendEmptyMessage(17);
    }
    
    public void sendErrorMessage(int errorCode){
        Message msg = handler.obtainMessage(65, Integer.valueOf(errorCode));
        handler.sendMessage(msg);
    }

    /**
     * Hands the manager the active list and map; before the first instantiateItem these are still
     * the empty initial ones.
     */
    public void loadBookPage(String pageKey){
        pageController.startLoading(context, pageKey, bookMeta, pageItems, pageIndexMap, displayMode.getValue());
    }
    
    /**
     * Only the animations stop; areas and visibility of the layouts are unchanged.
     */
    public void hideLinks(){
        LinkLayout linkLayout = null;
        for (int i = 0;i < linkLayouts.size();i++){
            linkLayout = (LinkLayout)linkLayouts.valueAt(i);
            linkLayout.stopAllAnimations();
        }
    }
    
    /**
     * Asks currentPages on every call, so the count follows the spread, orientation and mode
     * settings immediately.
     */
    @Override
    public int getCount(){
        PageList pl = currentPages();
        return pl.size();
    }
    
    /**
     * Returns null for positions at or beyond the size of the active list.
     */
    public BookPageInfo getItem(int position){
        BookPageInfo pli = null;
        if (position < pageItems.size()){
            pli = pageItems.get(position);
        }
        return pli;
    }
    
    /**
     * POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged, so all
     * pages are destroyed and instantiated again with freshly chosen lists and maps.
     */
    @Override
    public int getItemPosition(Object object){
        return PagerAdapter.POSITION_NONE;
    }
    
    /**
     * pauseView and resumeView call goPrevious and goNext without a null check, so the view at
     * position must exist.
     */
    public void pauseView(int position){
        PageView v = (PageView)pageViews.get(position);
        v.goPrevious();
    }

    public void resumeView(int position){
        PageView v = (PageView)pageViews.get(position);
        v.goNext();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public void releaseView(int position){
        PageView v = (PageView)pageViews.get(position);
        if (v != null){
            v.notifyZoomChanged();
        }
    }

    public void setSpreadIndex(int position){
    	spreadIndex = position;
    }
    
    public void setPageIndex(int position){
        pageIndex = position;
    }

    /**
     * Uses the stored initial offset, so setDisplayState has to come first for a new offset to
     * apply.
     */
    public void showCurrentPage(int position) {
        updateNeighbors(position, initialOffsetX);
    }
    
    public void setPageOffset(int offset){
        this.pageOffset = offset;
    }
    
    /**
     * The areas are positioned from the view's image matrix before blinking starts; the view must
     * exist whenever the layout does.
     */
    public void blinkLinkAreas(int position) {
        PageView pageView = (PageView)pageViews.get(position);
        LinkLayout linkLayout = (LinkLayout)linkLayouts.get(position);
        if (linkLayout != null){
            linkLayout.setLinkAreaPosition(pageView.getImageMatrix());
            linkLayout.startBlink(5000, 4);
        }
    }
    
    /**
     * Nothing is restored, and saveState returns null, so the pager keeps no adapter state across
     * recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
