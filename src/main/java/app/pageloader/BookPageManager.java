/*
 * Lays out the current page and its two neighbours on a background thread and caches each
 * resulting PageState under the offset of every page it shows. For the current page it also builds
 * the tappable link areas. startLoading records the book, page list and index map, stops any
 * earlier loader and starts a PageLoadTask. That task evicts pages no neighbour shows, then loads
 * the current, next and previous pages, repeating pending loads once a second until none remain or
 * it is superseded. cachedPages and linkCache are shared between the loader and the public getters
 * under one lock, and every outcome is reported to the BookPagerAdapter, so setViewCallback must
 * run before any load or clear.
 */
package app.pageloader;

import android.content.Context;
import android.graphics.PointF;

import app.db.util.AppUtils;
import app.spread.PageState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.dnpiv.view.link.LinkArea;
import jp.co.seldevex.dnpiv.view.link.LinkMatcher;
import jp.co.seldevex.dnpiv.view.viewpager.BookPageInfo;
import jp.co.seldevex.dnpiv.view.viewpager.BookPagerAdapter;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBaseLink;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifMovieView;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPath;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPopUpView;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifRect;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifSounds;

/**
 * BookPageManager — loads DIF pages around the current page in the background
 * and caches their layouts and link areas.
 */
public class BookPageManager {

    /**
     * Passed to the layout call and to every new LinkArea; replaced only when startLoading accepts
     * a new key.
     */
    private volatile Context context_ = null;
    /**
     * Maps a page offset string to its PageState; a spread is stored under both pages' offsets, so
     * one PageState object appears twice. evictPagesExcept replaces this map object rather than
     * only emptying it.
     */
    volatile HashMap cachedPages = null;
    /**
     * Maps a page offset to its list of LinkArea objects, built only for the current page; a
     * spread shares one list under both offsets.
     */
    volatile Map linkCache = null;
    /**
     * Key of the page last accepted by startLoading; emptied by clearCache.
     */
    volatile String currentKey = "";
    /**
     * Written by the loader thread from the page list and read by isCurrentPageKey; null when the
     * current index lies past the end of the list.
     */
    volatile BookPageInfo currentPage = null;
    volatile DifBookMeta bookMeta = null;
    volatile List pages = new ArrayList();
    volatile Map pageIndexes = new HashMap();
    /**
     * Mode from the last startLoading call; a change clears the cache on the next call.
     */
    volatile int layoutMode = 1;
    /**
     * Spread setting of the context at the last accepted startLoading; a change also clears the
     * cache.
     */
    private volatile boolean contextFlag = false;
    private String basePath = "";
    /**
     * Receives every load, clear, link and error message; none of the calls here check it for
     * null.
     */
    BookPagerAdapter viewCallback = null;
    private LinkMatcher linkListener = null;
    /**
     * A running task keeps loading only while this field refers to its own thread.
     */
    private volatile Thread loaderThread = null;
    /**
     * Set by stopLoader and cleared just before a new loader thread starts.
     */
    volatile boolean cancelled = false;
    /**
     * Guards cachedPages and linkCache in loadAndCachePage, the loader's link building, getLinks,
     * getPageData, clearCache, removePage, setBasePath and evictPagesExcept.
     */
    private final Object lock = new Object();
    /**
     * Passed to the layout call; starts at 1, becomes 2 after the current page returns 4334592,
     * and only setBasePath sets it back to 1.
     */
    int renderMode = 1;
    /**
     * Counts 4334592 results on the current page: the first sends error 4362752, the second sends
     * 4362753 and calls fallbackListener, and later ones send no error. Reset by setBasePath.
     */
    int retryCount = 0;
    /**
     * Optional; null means no one is told when the retry limit is reached.
     */
    LoadCallback fallbackListener = null;

    /**
     * Only the two caches are created here; pages and pageIndexes start as empty collections.
     */
    public BookPageManager() {
        cachedPages = new HashMap();
        linkCache = new HashMap();
    }

    /**
     * Apply page layout and cache the resulting PageState.
     * Returns 0 if the page was already cached or laid out, otherwise the layout's result code.
     */
    private int loadAndCachePage(BookPageInfo bookPageInfo) {
        // The whole layout runs while holding the lock, so getLinks, getPageData and the other
        // locked methods wait until it finishes.
        synchronized (lock) {
            // The lookup uses the bind offset of the requested page while the puts below use the
            // first page offset of each meta, so a hit needs those two strings to agree.
            Object existing = cachedPages.get(bookPageInfo.getOffsetForBind());
            int applyResult = 0;
            if (existing == null) {
                PageState pageState = new PageState();
                // Fills pageState in place; only a result of 0 means it is usable and is cached.
                applyResult = PageLinkUtils.applyPageLayout(
                        context_, bookPageInfo, layoutMode, pageState, renderMode);
                if (applyResult == 0) {
                    DifPageMeta meta = pageState.getMeta();
                    DifPageMeta nextMeta = pageState.getSecondMeta();
                    // A spread is stored under both its pages' offsets, so a later request for
                    // either page finds it without another layout.
                    if (pageState.isSpread()) {
                        cachedPages.put(meta.getPageList().get(0).getOffset(), pageState);
                        cachedPages.put(nextMeta.getPageList().get(0).getOffset(), pageState);
                    } else {
                        cachedPages.put(meta.getPageList().get(0).getOffset(), pageState);
                    }
                    // The loaded message uses the requested bind offset, not the offsets used as
                    // cache keys.
                    viewCallback.sendPageLoadedMessage(bookPageInfo.getOffsetForBind());
                } else {
                    // Every non-zero result, 4334592 and page-not-found included, is reported the
                    // same way here; the loader decides what to do next.
                    viewCallback.sendDownloadTextMessage(bookPageInfo.getOffsetForBind());
                }
            }
            // Returns 0 for a page that was already cached, so the loader treats it like a fresh
            // load and still builds its links if they are missing.
            return applyResult;
        }
    }

    /**
     * Turns each link into a LinkArea positioned with the first or second page's scale and offset,
     * chosen by isFirstPage, and appends it to linkAreas.
     */
    final void addLinkAreas(List linkAreas, List difLinks, PageState pageState, boolean isFirstPage) {
        float scaleY = isFirstPage ? pageState.getScaleY() : pageState.getSecondScaleY();
        float scaleX = isFirstPage ? pageState.getScaleX() : pageState.getSecondScaleX();
        PointF fractionalOffset = isFirstPage ? pageState.getOffset() : pageState.getSecondOffset();
        // Both halves of a spread get the same page number, since it is read from the PageState
        // rather than from the chosen half.
        int pageIndex = pageState.getPageNumber();

        for (DifBaseLink difLink : (List<DifBaseLink>) difLinks) {
            DifRect rect = difLink.getRect();
            // Links with zero or negative width or height get no area; for example a rect of width
            // 10 and height 0 is skipped.
            if (!(rect.getW() <= 0.0) && !(rect.getH() <= 0.0)) {
                LinkArea linkArea = new LinkArea(context_);
                linkArea.setParameter(difLink.getOffset(), difLink.getId(), scaleY, scaleX, rect, fractionalOffset, pageIndex);
                linkArea.setListener(linkListener);
                linkArea.addBackground(difLink.getAreaColor());
                // Pop-ups get both progress indicators but no icon.
                if (difLink instanceof DifPopUpView) {
                    linkArea.showCircularProgress();
                    linkArea.showHorizontalProgress();
                } else if (difLink instanceof DifMovieView) {
                    linkArea.showCircularProgress();
                    // The movie icon is set only when a path for Android exists; the progress
                    // indicators are shown either way.
                    DifPath mobilePath = PageLinkUtils.findPathForAndroid(((DifMovieView) difLink).getPaths());
                    if (mobilePath != null) {
                        linkArea.setMovieIcon(PageLinkUtils.buildUrl(basePath, ((DifMovieView) difLink).getIcon()));
                    }
                    linkArea.showHorizontalProgress();
                } else if (difLink instanceof DifSounds) {
                    linkArea.showCircularProgress();
                    // Sounds get two icons, from getIcon and getPicon, each resolved against
                    // basePath and only when an Android path exists.
                    DifPath soundPath = PageLinkUtils.findPathForAndroid(((DifSounds) difLink).getPaths());
                    if (soundPath != null) {
                        linkArea.setSoundIcons(
                                PageLinkUtils.buildUrl(basePath, ((DifSounds) difLink).getIcon()),
                                PageLinkUtils.buildUrl(basePath, ((DifSounds) difLink).getPicon()));
                    }
                    linkArea.showHorizontalProgress();
                }
                // Page links, hyperlinks and invalid links reach this point with only their
                // parameters, listener and background set.
                linkAreas.add(linkArea);
            }
        }
    }

    /** Retrieve cached link areas for the given key. */
    public ArrayList getLinks(String key) {
        // Returns a new empty list when the cache is empty, otherwise the stored list itself, or
        // null when this key has no entry.
        synchronized (lock) {
        return linkCache != null && linkCache.size() != 0
                ? (ArrayList) linkCache.get(key)
                : new ArrayList();
        }
    }

    /** Clear all cached pages and links. */
    public void clearCache() {
        // Also called by startLoading and by the loader after a 4334592 result; the view is told
        // to clear everything while the lock is held.
        synchronized (lock) {
            cachedPages.clear();
            linkCache.clear();
            viewCallback.sendClearAllMessage();
            // With currentKey empty, the next startLoading call with a non-blank key starts a new
            // loader even if it names the same page as before.
            currentKey = "";
        }
    }

    /** Start loading pages around the current page. */
    public synchronized void startLoading(Context context, String pageKey, DifBookMeta bookMeta,
            List viewPages, Map pageOrderMap, int mode) {
        // A blank key is ignored entirely, with no clearing and no loading.
        if (!AppUtils.isBlank(pageKey)) {
            // Cached layouts were made with the old mode or spread setting, so they are discarded
            // before anything else.
            if (this.layoutMode != mode
                    || contextFlag != PageLinkUtils.isSpreadMode(context)) {
                clearCache();
            }
            // Asking again for the current key, compared ignoring case, does nothing unless
            // clearCache above has just emptied currentKey.
            if (!AppUtils.equalsIgnoreCaseSafe(pageKey, this.currentKey)) {
                context_ = context;
                currentKey = pageKey;
                this.bookMeta = bookMeta;
                pages = viewPages;
                pageIndexes = pageOrderMap;
                layoutMode = mode;
                contextFlag = PageLinkUtils.isSpreadMode(context_);
                // stopLoader runs before cancelled is cleared; if the old thread outlives the join
                // timeout, it still stops because loaderThread no longer refers to it.
                stopLoader();
                cancelled = false;
                loaderThread = new Thread(new PageLoadTask());
                loaderThread.start();
            }
        }
    }

    public void setFallbackListener(LoadCallback loadCallback) {
        fallbackListener = loadCallback;
    }

    /**
     * Only LinkArea objects created after this call get the new listener; those already cached
     * keep the old one.
     */
    public void setLinkListener(LinkMatcher linkMatcher) {
        linkListener = linkMatcher;
    }

    public void setViewCallback(BookPagerAdapter pageAdapter) {
        viewCallback = pageAdapter;
    }

    /** Remove a page from both cache and link cache. */
    public void removePage(BookPageInfo bookPageInfo) {
        // A null page, or one that is not cached under its bind offset, changes nothing and sends
        // no message.
        synchronized (lock) {
            if (bookPageInfo != null) {
                PageState pageState = (PageState) cachedPages.get(bookPageInfo.getOffsetForBind());
                if (pageState != null) {
                    DifPageMeta meta = pageState.getMeta();
                    DifPageMeta nextMeta = pageState.getSecondMeta();
                    // A spread is removed under both offsets from both caches, matching how
                    // loadAndCachePage and the loader stored it.
                    if (pageState.isSpread()) {
                        cachedPages.remove(meta.getPageList().get(0).getOffset());
                        cachedPages.remove(nextMeta.getPageList().get(0).getOffset());
                        linkCache.remove(meta.getPageList().get(0).getOffset());
                        linkCache.remove(nextMeta.getPageList().get(0).getOffset());
                    } else {
                        cachedPages.remove(meta.getPageList().get(0).getOffset());
                        linkCache.remove(meta.getPageList().get(0).getOffset());
                    }
                    // The clear message uses the bind offset of the argument, not the removed
                    // keys.
                    viewCallback.sendClearPageMessage(bookPageInfo.getOffsetForBind());
                }
            }
        }
    }

    /** Get the cached PageState for the key, or null. */
    public PageState getPageData(String pageKey) {
        // Returns null both when the cache is empty and when the key has no entry.
        synchronized (lock) {
        if (cachedPages != null && cachedPages.size() != 0) {
            return (PageState) cachedPages.get(pageKey);
        }
        return null;
        }
    }

    /** Stop the background loader thread. */
    public synchronized void stopLoader() {
        // With no thread there is nothing to cancel, and cancelled is left unchanged.
        if (loaderThread == null) {
            return;
        }
        cancelled = true;
        try {
            // Waits at most 1.5 s. The reference is dropped even if the thread is still running,
            // and the thread itself stops once it sees cancelled or is no longer loaderThread.
            loaderThread.join(1500L);
        } catch (InterruptedException interruptedException) {
            // ignored
        }
        loaderThread = null;
    }

    /**
     * A thread superseded by startLoading counts as cancelled even after cancelled is reset for
     * its replacement, because it is no longer loaderThread.
     */
    private boolean isLoaderCancelled() {
        return cancelled || loaderThread != Thread.currentThread();
    }

    /**
     * Empties both caches without messaging the view, and resets the render mode and retry count
     * so layouts from the new path start over in mode 1.
     */
    public void setBasePath(String basePath) {
        synchronized (lock) {
            cachedPages.clear();
            linkCache.clear();
            this.basePath = basePath;
            renderMode = 1;
            retryCount = 0;
        }
    }

    /**
     * Returns false until the loader thread has set currentPage.
     */
    public synchronized boolean isCurrentPageKey(String pageKey) {
        return currentPage != null ? currentPage.isOffsetVisible(pageKey) : false;
    }

    /**
     * Loads the current page, then the next, then the previous. Loads that return page-not-found
     * stay pending and are retried in later passes one second apart.
     */
    private class PageLoadTask implements Runnable {
        @Override
        public void run() {
            // A key missing from the index map falls back to index 0.
            Integer pageIndex = (Integer) pageIndexes.get(currentKey);
            int currentIndex = pageIndex == null ? 0 : pageIndex;
            currentPage = currentIndex < pages.size() ? (BookPageInfo) pages.get(currentIndex) : null;
            // For bind position 1 outside mode 3, next and previous are swapped: with current
            // index 5, next is 4 and previous is 6. Otherwise next is 6 and previous is 4.
            int nextIndex = bookMeta.getBindPosition().getValue() == 1 && !LayoutMode.isSpecialMode(layoutMode) ? currentIndex - 1 : currentIndex + 1;
            // An index outside the list leaves that neighbour null, so it is never loaded.
            BookPageInfo nextPageInfo = nextIndex < 0 || nextIndex >= pages.size() ? null : (BookPageInfo) pages.get(nextIndex);
            int prevIndex = bookMeta.getBindPosition().getValue() == 1 && !LayoutMode.isSpecialMode(layoutMode) ? currentIndex + 1 : currentIndex - 1;
            BookPageInfo prevPageInfo = prevIndex < 0 || prevIndex >= pages.size() ? null : (BookPageInfo) pages.get(prevIndex);
            // Each flag stays true while its page still has to be tried in a later pass.
            boolean loadCurrent = true;
            boolean loadNext = true;
            boolean loadPrev = true;

            // Eviction runs before any loading and also empties linkCache, so links for the
            // current page are always rebuilt by this task.
            evictPagesExcept(prevPageInfo, currentPage, nextPageInfo);
            BookPageInfo currentPageInfo = currentPage;
            while (true) {
                if (loadCurrent) {
                    loadCurrent = false;
                    // The inner loop exists only so a 4334592 result can retry at once with
                    // continue; every other outcome reaches the break below after one attempt.
                    while (!isLoaderCancelled() && currentPageInfo != null) {
                        int loadResult = loadAndCachePage(currentPageInfo);
                        if (loadResult == 0) {
                            // Link areas are built only when isUnDisplayRichArea returns 0;
                            // otherwise no link message is sent.
                            if (bookMeta.isUnDisplayRichArea() == 0) {
                                String boundOffset = currentPageInfo.getOffsetForBind();
                                synchronized (lock) {
                                // Links are built at most once per offset, and only when the page
                                // is cached under its bind offset.
                                if (linkCache.get(boundOffset) == null && cachedPages.containsKey(boundOffset)) {
                                    PageState pageState = (PageState) cachedPages.get(boundOffset);
                                    // Links are collected in the order page links, hyperlinks,
                                    // invalid links, movies, pop-ups, sounds. For a spread, the
                                    // first page's links come before the second's within each group.
                                    ArrayList<Object> navLinks = new ArrayList<Object>();
                                    ArrayList<Object> pageLinkAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(pageLinkAreas, pageState.getElements().getPageLinks(), pageState, true);
                                        addLinkAreas(pageLinkAreas, pageState.getSecondElements().getPageLinks(), pageState, false);
                                    } else {
                                        addLinkAreas(pageLinkAreas, pageState.getElements().getPageLinks(), pageState, true);
                                    }
                                    navLinks.addAll(pageLinkAreas);

                                    ArrayList<Object> hyperLinkAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(hyperLinkAreas, pageState.getElements().getHyperLinks(), pageState, true);
                                        addLinkAreas(hyperLinkAreas, pageState.getSecondElements().getHyperLinks(), pageState, false);
                                    } else {
                                        addLinkAreas(hyperLinkAreas, pageState.getElements().getHyperLinks(), pageState, true);
                                    }
                                    navLinks.addAll(hyperLinkAreas);

                                    ArrayList<Object> invalidLinkAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(invalidLinkAreas, pageState.getElements().getInvalidLinks(), pageState, true);
                                        addLinkAreas(invalidLinkAreas, pageState.getSecondElements().getInvalidLinks(), pageState, false);
                                    } else {
                                        addLinkAreas(invalidLinkAreas, pageState.getElements().getInvalidLinks(), pageState, true);
                                    }
                                    navLinks.addAll(invalidLinkAreas);

                                    ArrayList<Object> movieAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(movieAreas, pageState.getElements().getMovieViews(), pageState, true);
                                        addLinkAreas(movieAreas, pageState.getSecondElements().getMovieViews(), pageState, false);
                                    } else {
                                        addLinkAreas(movieAreas, pageState.getElements().getMovieViews(), pageState, true);
                                    }
                                    navLinks.addAll(movieAreas);

                                    ArrayList<Object> popUpAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(popUpAreas, pageState.getElements().getPopUpViews(), pageState, true);
                                        addLinkAreas(popUpAreas, pageState.getSecondElements().getPopUpViews(), pageState, false);
                                    } else {
                                        addLinkAreas(popUpAreas, pageState.getElements().getPopUpViews(), pageState, true);
                                    }
                                    navLinks.addAll(popUpAreas);

                                    ArrayList<Object> soundAreas = new ArrayList<Object>();
                                    if (pageState.isSpread()) {
                                        addLinkAreas(soundAreas, pageState.getElements().getSounds(), pageState, true);
                                        addLinkAreas(soundAreas, pageState.getSecondElements().getSounds(), pageState, false);
                                    } else {
                                        addLinkAreas(soundAreas, pageState.getElements().getSounds(), pageState, true);
                                    }
                                    navLinks.addAll(soundAreas);

                                    DifPageMeta firstMeta = pageState.getMeta();
                                    DifPageMeta secondMeta = pageState.getSecondMeta();
                                    if (pageState.isSpread()) {
                                        linkCache.put(firstMeta.getPageList().get(0).getOffset(), navLinks);
                                        linkCache.put(secondMeta.getPageList().get(0).getOffset(), navLinks);
                                    } else {
                                        linkCache.put(firstMeta.getPageList().get(0).getOffset(), navLinks);
                                    }
                                }
                                }
                                // Sent whenever the page loaded and rich areas are displayed, even
                                // if the links already existed.
                                viewCallback.sendLinkAreasMessage(boundOffset);
                            }

                            // The downloading flag is set to true only after a successful load of
                            // the current page.
                            viewCallback.sendDownloadingMessage(true);
                        } else if (loadResult == 4334592) {
                            // Drops every cached page and link before retrying the same page in
                            // render mode 2.
                            clearCache();
                            viewCallback.sendDownloadingMessage(false);
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException interruptedException) {
                                // ignored
                            }

                            // Example: the first 4334592 result sends 4362752 and raises
                            // retryCount to 1; the second sends 4362753, calls fallbackListener
                            // and raises it to 2; later results skip both branches.
                            if (retryCount < 1) {
                                viewCallback.sendErrorMessage(4362752);
                                ++retryCount;
                            } else if (retryCount == 1) {
                                viewCallback.sendErrorMessage(4362753);
                                if (fallbackListener != null) {
                                    fallbackListener.onRetryLimitReached();
                                }
                                ++retryCount;
                            }

                            // Mode 2 then applies to every later layout, neighbours included,
                            // until setBasePath resets it.
                            renderMode = 2;
                            // retry the current page right away
                            continue;
                        } else if (AppUtils.isPageNotFound(loadResult)) {
                            viewCallback.sendDownloadingMessage(false);
                            loadCurrent = true;
                        } else {
                            // Any other failure drops the current page for this task.
                            viewCallback.sendDownloadingMessage(false);
                        }
                        break;
                    }
                }

                if (loadNext) {
                    loadNext = false;
                    while (!isLoaderCancelled() && nextPageInfo != null) {
                        int loadResult = loadAndCachePage(nextPageInfo);
                        if (loadResult == 4334592) {
                            // On 4334592 for the next page, the previous page is removed from both
                            // caches and the next page is retried after 500 ms, without changing
                            // renderMode.
                            removePage(prevPageInfo);
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException interruptedException) {
                                // ignored
                            }
                            // retry the next page right away
                            continue;
                        }
                        // The next page stays pending only for a non-zero page-not-found result.
                        loadNext = loadResult != 0 && AppUtils.isPageNotFound(loadResult);
                        break;
                    }
                }

                if (loadPrev) {
                    // The previous page gets one attempt per pass and has no immediate retry; a
                    // 4334592 result ends its loading.
                    if (!isLoaderCancelled() && prevPageInfo != null) {
                        int loadResult = loadAndCachePage(prevPageInfo);
                        if (loadResult != 0 && loadResult != 4334592 && AppUtils.isPageNotFound(loadResult)) {
                            loadPrev = true;
                        } else {
                            loadPrev = false;
                        }
                    } else {
                        loadPrev = false;
                    }
                }

                // The task ends once it is cancelled or nothing is pending; otherwise it sleeps
                // one second and runs only the loads still pending.
                if (isLoaderCancelled() || (!loadCurrent && !loadNext && !loadPrev)) {
                    return;
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedException) {
                    // ignored
                }
            }
        }
    }

    /**
     * Drop all cached pages not shown by the given pages and clear all cached link areas.
     */
    final void evictPagesExcept(BookPageInfo prevPageInfo, BookPageInfo currentPageInfo, BookPageInfo nextPageInfo) {
        // Keeps only entries whose key is shown by one of the three pages, any of which may be
        // null; entries with null values are dropped as well.
        synchronized (lock) {
            HashMap retained = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) cachedPages.entrySet()) {
                String key = (String) entry.getKey();
                boolean isProtected = (prevPageInfo != null && prevPageInfo.isOffsetVisible(key))
                        || (currentPageInfo != null && currentPageInfo.isOffsetVisible(key))
                        || (nextPageInfo != null && nextPageInfo.isOffsetVisible(key));
                if (isProtected) {
                    PageState state = (PageState) entry.getValue();
                    if (state != null) {
                        retained.put(key, state);
                    }
                }
            }
            // Every link list is dropped, including those of retained pages.
            linkCache.clear();
            cachedPages.clear();
            cachedPages = retained;
        }
    }
}
