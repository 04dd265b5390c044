/*
 * Finds the tappable regions of a displayed book page and carries page data between the viewer
 * engine and the page objects. loadPageMeta fills a BookPageInfo with DifPageMeta through
 * fetchPageMeta. Each get* list method takes one kind of region from the first DifPage and passes
 * it through adjustLinkRects, which scales and filters that list in place. The matching find*At
 * method then hit-tests a touch point with rectContains and turns the first match into a LinkInfo.
 * The other helpers pick single or spread layout from orientation and the ViewerSetting singleton,
 * render a page into a PageState, write a reading-position Memo, and look up stored entries for
 * the visible side.
 */
package jp.co.seldevex.dnpiv.activity.pagelink;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.db.util.AppUtils;
import app.diff.marker.AnnotationService;
import app.download.helper.ContentStore;
import app.format.EbookFormat;
import app.spread.DifViewerPage;
import app.spread.PageState;
import app.spread.SpreadPage;
import app.spread.ViewerPage;
import app.spread.ViewerSettings;
import app.view.IntSize;
import app.view.SpreadLayout;
import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.seldevex.dnpiv.view.link.LinkInfo;
import jp.co.seldevex.dnpiv.view.viewpager.BookPageInfo;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBaseLink;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifHyperLink;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifInvalidLink;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifMovieView;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPage;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageId;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageLink;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPath;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPopUpView;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifRect;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifSounds;

public class PageLinkUtils {

  /**
   * Returns true only when fixed mode is off, the reader config is not OFF, and either animated
   * paging is not OFF or the resource orientation is not portrait. For example, in landscape with
   * animated paging OFF and the reader config on, the result is true.
   */
  public static boolean isSpreadMode(Context context) {
    // Fixed mode takes priority over every other setting, so a portrait screen with vertical
    // scroll ON is never shown as a spread.
    boolean fixedMode = isFixedMode(context);
    if (fixedMode) {
      return false;
    }

    if (ContentStore.getReaderConfig() == SwitchState.OFF) {
      return false;
    }

    ViewerSetting setting = ViewerSetting.getInstance();
    return setting.getAnimatedPaging() != SwitchState.OFF ||
        context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * True only when ViewSettings reports portrait and vertical page scrolling is ON. Any other
   * orientation returns false without reading the settings.
   */
  public static boolean isFixedMode(Context context) {
    boolean isPortrait =
        ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    if (!isPortrait) {
      return false;
    }

    ViewerSetting settings = ViewerSetting.getInstance();
    return settings.getVerticalPageScroll() == SwitchState.ON;
  }

  /**
   * A blank name gives "" whatever the id is. Otherwise the id is written as at least six
   * lowercase hex digits in parentheses, so ("Cover", 255) gives "Cover(0000ff)" and an id of -1
   * gives "ffffffff".
   */
  public static String formatLabel(String displayName, int id) {
    if (AppUtils.isBlank(displayName)) {
      return "";
    }

    return String.format("%1$s(%2$06x)", displayName, id);
  }

  /**
   * Converts the offset to a page string and parses that to a page number before asking the viewer
   * engine. The result is true only when the call returns 0 and the out flag is exactly 1, so any
   * nonzero engine result counts as no rich content.
   */
  public static boolean hasRichContents(String targetPageOffset, String richContentsName) {
    StringEx outString = new StringEx();
    int targetPageNo;

    AppUtils.convertOffsetToPage(targetPageOffset, outString);
    targetPageNo = AppUtils.parseIntOrMinusOne(outString.get());

    boolean hasRichContents = false;
    ByteEx outIsExist = new ByteEx();
    int result = DifViewerManager.getV2Instance().isExistRichContents(targetPageNo,
        richContentsName, outIsExist);
    if (result == 0) {
      if (outIsExist.get() == 1) {
        hasRichContents = true;
      }
    }

    return hasRichContents;
  }

  /**
   * The list returned is the page's own list, scaled and pruned in place by adjustLinkRects. After
   * the call, pageMeta holds the adjusted links as well.
   */
  public static List<DifPageLink> getPageLinks(DifPageMeta pageMeta, IntSize scaledSize,
                                               int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    // hasLinkableContent has already confirmed that pageMeta is non-null and has at least one
    // page, so index 0 is present.
    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifPageLink> linkList = pageList.getPageLink();
    if (linkList != null) {
      adjustLinkRects(linkList, scaledSize, scale);
    } else {
      return new ArrayList<>();
    }

    // Drop links whose page ids all have link type 2 (or that have no page ids)
    for (Iterator<DifPageLink> iterator = linkList.iterator(); iterator.hasNext(); ) {
      DifPageLink item = iterator.next();
      boolean isInternalOnly = true;

      List<DifPageId> pageIds = item.getPageIds();
      for (DifPageId id : pageIds) {
        // Any parsed type other than 2 keeps the link, so one external id among several internal
        // ones is enough.
        int linkType = AppUtils.parseIntOrMinusOne(id.getLinkType());
        if (linkType != 2) {
          isInternalOnly = false;
          break;
        }
      }

      if (isInternalOnly) {
        iterator.remove();
      }
    }

    return linkList;
  }

  /**
   * The list is checked in order and only the first link whose rect holds the point is used; null
   * means no link was hit. Only the first page id decides the URL. When its type is 2, a LinkInfo
   * comes back without a URL, which can happen when a later id kept the link in getPageLinks.
   */
  public static LinkInfo findPageLinkAt(List<DifPageLink> linkList, PointF point) {
    LinkInfo linkInfo = null;
    for (DifPageLink item : linkList) {
      if (rectContains(item.getRect(), point)) {
        linkInfo = new LinkInfo();

        DifPageId detail = null;
        List<DifPageId> pageIds = item.getPageIds();

        DifPageId empty = new DifPageId();
        if (pageIds.size() > 0) {
          DifPageId primary = pageIds.get(0);
          int linkType = AppUtils.parseIntOrMinusOne(primary.getLinkType());
          if (linkType != 2) {
            detail = primary;
          }
        } else {
          // With no page ids, a freshly built DifPageId supplies the URL, so the result carries
          // that object's default page id.
          detail = empty;
        }

        if (detail != null) {
          linkInfo.setUrl(detail.getPageId());
        }

        break;
      }
    }

    return linkInfo;
  }

  /**
   * Returns 0 on success or the first nonzero fetch code. On failure, pageInfo is left untouched.
   */
  public static int loadPageMeta(Context context, BookPageInfo pageInfo) {
    if (isSpreadMode(context)) {
      DifPageMeta firstPageMeta = new DifPageMeta();
      DifPageMeta secondPageMeta = new DifPageMeta();

      // A spread holding one page still stores an empty, non-null second meta. The single-page
      // path further down stores null instead.
      if (!pageInfo.hasTwoPages()) {
        int result = fetchPageMeta(pageInfo.getFirstStructure().getOffset(), firstPageMeta);

        if (result == 0) {
          pageInfo.setPageMetas(firstPageMeta, secondPageMeta);
        } else {
          return result;
        }
      } else {
        // Both sides must load before either is stored, so a failure on the second side discards
        // the first side's data.
        int firstResult =
            fetchPageMeta(pageInfo.getFirstStructure().getOffset(), firstPageMeta);
        if (firstResult != 0) {
          return firstResult;
        }

        int secondResult =
            fetchPageMeta(pageInfo.getSecondStructure().getOffset(), secondPageMeta);
        if (secondResult != 0) {
          return secondResult;
        }

        pageInfo.setPageMetas(firstPageMeta, secondPageMeta);
      }
    } else {
      DifPageMeta pageMeta = new DifPageMeta();
      // Outside spread mode, the offset comes from getOffsetForBind rather than from the page
      // structures.
      int result = fetchPageMeta(pageInfo.getOffsetForBind(), pageMeta);
      if (result == 0) {
        pageInfo.setPageMetas(pageMeta, null);
      } else {
        return result;
      }
    }

    return 0;
  }

  /**
   * The first hyperlink containing the point wins. A LinkInfo is returned even when its path is
   * hidden for Android; it then has no label.
   */
  public static LinkInfo findHyperLinkAt(List<DifHyperLink> hyperLinks, PointF point) {
    LinkInfo linkInfo = null;
    for (DifHyperLink item : hyperLinks) {
      if (rectContains(item.getRect(), point)) {
        linkInfo = new LinkInfo();

        // An empty path list gives a new DifPath rather than null, so the label becomes that
        // object's default path.
        DifPath path = findPathForAndroid(item.getPaths());
        if (path != null) {
          linkInfo.setLabel(path.getPath());
        }

        break;
      }
    }

    return linkInfo;
  }

  public static List<DifHyperLink> getHyperLinks(DifPageMeta pageMeta, IntSize scaledSize,
                                                 int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifHyperLink> linkList = pageList.getHyperLink();
    if (linkList != null) {
      adjustLinkRects(linkList, scaledSize, scale);
      return linkList;
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * A hit on an invalid link reports only its id as text and marks it not visited.
   */
  public static LinkInfo findInvalidLinkAt(List<DifInvalidLink> linkList, PointF point) {
    LinkInfo linkInfo = null;
    for (DifInvalidLink item : linkList) {
      if (rectContains(item.getRect(), point)) {
        linkInfo = new LinkInfo();
        linkInfo.setText(item.getId());
        linkInfo.setVisited(false);

        break;
      }
    }

    return linkInfo;
  }

  public static List<DifInvalidLink> getInvalidLinks(DifPageMeta pageMeta, IntSize scaledSize,
                                                     int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifInvalidLink> linkList = pageList.getInvalidLink();
    if (linkList != null) {
      adjustLinkRects(linkList, scaledSize, scale);
      return linkList;
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * The unplay message is always copied. The visited flag records whether the movie is playable:
   * true with no text or label when the first path lists Android as an unplay device, otherwise
   * false with the id and path filled in.
   */
  public static LinkInfo findMovieViewAt(List<DifMovieView> movieViewList, PointF point) {
    LinkInfo movieInfo = null;
    for (DifMovieView movie : movieViewList) {
      if (rectContains(movie.getRect(), point)) {
        movieInfo = new LinkInfo();
        movieInfo.setNote(movie.getUnplaymessage());

        DifPath moviePath = findPathForAndroid(movie.getPaths());
        if (moviePath == null) {
          movieInfo.setVisited(true);
        } else {
          movieInfo.setText(movie.getId());
          movieInfo.setLabel(moviePath.getPath());
          movieInfo.setVisited(false);
        }

        break;
      }
    }

    return movieInfo;
  }

  public static List<DifMovieView> getMovieViews(DifPageMeta pageMeta, IntSize scaledSize,
                                                 int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifMovieView> movieViewList = pageList.getMovieView();
    if (movieViewList != null) {
      adjustLinkRects(movieViewList, scaledSize, scale);
      return movieViewList;
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * The id and path are set only when the first path is not hidden for Android. A hidden pop-up
   * still returns an otherwise empty LinkInfo.
   */
  public static LinkInfo findPopUpViewAt(List<DifPopUpView> popUpList, PointF point) {
    LinkInfo popUpInfo = null;
    for (DifPopUpView popUp : popUpList) {
      if (rectContains(popUp.getRect(), point)) {
        popUpInfo = new LinkInfo();

        DifPath path = findPathForAndroid(popUp.getPaths());
        if (path != null) {
          popUpInfo.setText(popUp.getId());
          popUpInfo.setLabel(path.getPath());
        }

        break;
      }
    }

    return popUpInfo;
  }

  public static List<DifPopUpView> getPopUpViews(DifPageMeta pageMeta, IntSize scaledSize,
                                                 int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifPopUpView> popUpList = pageList.getPopUpView();
    if (popUpList != null) {
      adjustLinkRects(popUpList, scaledSize, scale);
      return popUpList;
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * Works like findMovieViewAt. Visited true with no text or label marks a sound whose first path
   * excludes Android.
   */
  public static LinkInfo findSoundAt(List<DifSounds> soundList, PointF point) {
    LinkInfo soundInfo = null;
    for (DifSounds sound : soundList) {
      if (rectContains(sound.getRect(), point)) {
        soundInfo = new LinkInfo();
        soundInfo.setNote(sound.getUnplaymessage());

        DifPath soundPath = findPathForAndroid(sound.getPaths());
        if (soundPath == null) {
          soundInfo.setVisited(true);
        } else {
          soundInfo.setText(sound.getId());
          soundInfo.setLabel(soundPath.getPath());
          soundInfo.setVisited(false);
        }

        break;
      }
    }

    return soundInfo;
  }

  public static List<DifSounds> getSoundList(DifPageMeta pageMeta, IntSize scaledSize,
                                             int scale) {
    if (!hasLinkableContent(pageMeta, scaledSize)) {
      return new ArrayList<>();
    }

    DifPage pageList = pageMeta.getPageList().get(0);
    List<DifSounds> soundList = pageList.getSounds();
    if (soundList != null) {
      adjustLinkRects(soundList, scaledSize, scale);
      return soundList;
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * Builds a rect anchored at the origin, so the test covers 0..width and 0..height with both
   * edges included. For width 100 and height 50, (100, 50) is inside and (100.1, 0) is outside.
   */
  public static boolean containsPoint(float width, float height, PointF targetPoint) {
    DifRect docRect = new DifRect();
    docRect.setX(0.0);
    docRect.setY(0.0);
    docRect.setW(width);
    docRect.setH(height);

    return rectContains(docRect, targetPoint);
  }

  /**
   * Builds a ViewerPage for the current mode and returns the result code of applyPageAttributes.
   * Only the spread path sets the spread size and background color.
   */
  public static int applyPageLayout(Context context, BookPageInfo pageInfo,
                                    int spreadSize,
                                    PageState page, int totalPages) {
    ViewerPage viewerPage = null;
    if (PageLinkUtils.isSpreadMode(context)) {
      ViewerSettings settings = new ViewerSettings();
      settings.setSpreadSize(spreadSize);
      settings.setBackgroundColor(pageInfo.getBackgroundColor());
      settings.setTextColor(pageInfo.getBlankColor());
      settings.setPageCount(totalPages);

      if (!pageInfo.hasTwoPages()) {
        DifPageStructureInfo noSecondPage = pageInfo.getFirstStructure();

        settings.setTitle(noSecondPage.getOffset());
        settings.setLayout(SpreadLayout.SINGLE_PAGE_FULL);

        viewerPage = new DifViewerPage(settings);
      } else {
        DifPageStructureInfo spreadPage1st = pageInfo.getFirstStructure();
        DifPageStructureInfo spreadPage2nd = pageInfo.getSecondStructure();

        settings.setTitle(spreadPage1st.getOffset());
        settings.setSubtitle(spreadPage2nd.getOffset());

        // A previous page switches the blank-side layouts to their _TOP variants.
        boolean needTransitBlank = pageInfo.hasPrevPage();

        // The left side is checked first, so when both sides are blank the left-white layout is
        // chosen. For example, if the first page has white flag 1 and layout-blank flag 0 and a
        // previous page exists, the layout is SPREAD_PAGE_LEFT_PAGE_WHITE_TOP.
        boolean leftWhite = isBlankPage(spreadPage1st);

        if (leftWhite) {
          SpreadLayout layout = needTransitBlank ? SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE_TOP
              : SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE;
          settings.setLayout(layout);
        } else {
          boolean rightWhite = isBlankPage(spreadPage2nd);

          if (rightWhite) {
            SpreadLayout layout = needTransitBlank ? SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP
                : SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE;
            settings.setLayout(layout);
          } else {
            settings.setLayout(SpreadLayout.SPREAD_PAGE_FULL);
          }
        }

        viewerPage = new SpreadPage(settings);
      }

      return applyPageAttributes(context, page, viewerPage);
    } else {
      // Single mode always uses SINGLE_PAGE_FULL with the bind offset as the title.
      ViewerSettings settings = new ViewerSettings();
      settings.setLayout(SpreadLayout.SINGLE_PAGE_FULL);
      settings.setPageCount(totalPages);
      settings.setTitle(pageInfo.getOffsetForBind());
      settings.setTextColor(pageInfo.getBlankColor());

      viewerPage = new DifViewerPage(settings);
      return applyPageAttributes(context, page, viewerPage);
    }
  }

  /**
   * A missing structure counts as white. Otherwise only the white flag is checked, unlike
   * isBlankPage.
   */
  public static boolean isWhitePage(DifPageStructureInfo target) {
    if (target == null) {
      return true;
    }

    return target.getIsWhitePage() == 1;
  }

  /**
   * Stricter than isWhitePage: a page with white flag 1 and layout-blank flag 1 is not blank. A
   * null structure is blank.
   */
  public static boolean isBlankPage(DifPageStructureInfo target) {
    if (target == null) {
      return true;
    }

    return target.getIsWhitePage() == 1 &&
        target.getIsLayoutBlank() == 0;
  }

  /**
   * Returns 0 for a null pageInfo without writing anything. Otherwise returns 0, the fixed code
   * for a blank offset, or the insert result.
   */
  public static int submitPageRecord(Context context, DifBookMeta bookMeta, BookPageInfo pageInfo,
                                     boolean isLeft,
                                     boolean needOppositeSide, String bookId) {
    if (pageInfo == null) {
      return 0;
    }

    String offset = pageInfo.getOffsetForSide(isLeft);
    // The percent stays 100 unless a branch below replaces it.
    int percent = 100;
    // With needOppositeSide, a percent is read only in a non-landscape, two-page view. Bind
    // position 1 reads the right side's percent when isLeft is false. Any other bind position
    // reads the left side's percent when isLeft is true. For example, bind 1 with isLeft true
    // keeps 100.
    if (needOppositeSide) {
      if (ViewSettings.getConfigOrientation(context) != Configuration.ORIENTATION_LANDSCAPE) {
        if (pageInfo.hasTwoPages()) {
          int bindPosition = bookMeta.getBindPosition().getValue();
          if (bindPosition == 1) {
            if (!isLeft) {
              percent = pageInfo.getPagePercent(false);
            }
          } else {
            if (isLeft) {
              percent = pageInfo.getPagePercent(true);
            }
          }
        }
      }
    } else {
      percent = pageInfo.getPagePercent(isLeft);
    }

    int errorNo = 0;

    AnnotationService annotation = AnnotationService.getInstance();
    // A blank offset returns a fixed nonzero code and leaves the annotation store untouched.
    if (AppUtils.isBlank(offset)) {
      errorNo = 4334848;
    } else {
      // Reuses the existing info record when one exists. The three fields below are overwritten
      // either way.
      Memo memoData = annotation.getAnnotations().getInfo();
      if (memoData == null) {
        memoData = new Memo();
      }

      // The format compared is bookId. DIVF2 is chosen when bookId matches DIVF2 or EPUB2IV,
      // ignoring case, and DIVF4 otherwise.
      String kernel = EbookFormat.DIVF4.getValue();
      String fmtType = bookId;
      if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(), fmtType)
          || AppUtils.equalsIgnoreCaseSafe(EbookFormat.EPUB2IV.getValue(), fmtType)) {
        kernel = EbookFormat.DIVF2.getValue();
      }

      // The page offset goes into the bookId field, the percent into offset and the format value
      // into text.
      memoData.setBookId(offset);
      memoData.setOffset(percent);
      memoData.setText(kernel);

      int result = annotation.insertInfo(memoData);
      if (result != 0) {
        errorNo = result;
      }
    }

    if (errorNo != 0) {
      return errorNo;
    }

    return 0;
  }

  /**
   * Returns "" for a null meta and for a null or empty page list.
   */
  public static String getFirstPageOffset(DifPageMeta pageMeta) {
    if (pageMeta != null) {
      List<DifPage> pageList = pageMeta.getPageList();
      if (pageList != null && pageList.size() > 0) {
        return pageList.get(0).getOffset();
      }
    }

    return "";
  }

  /**
   * Returns "" when either part is blank. Otherwise the storage path is appended to baseUrl, a
   * trailing slash is ensured, and mediaName is added.
   */
  public static String buildUrl(String baseUrl, String mediaName) {
    if (AppUtils.isBlank(baseUrl) || AppUtils.isBlank(mediaName)) {
      return "";
    }

    final String SLASH = "/";
    // Only one leading slash is removed, so "/img/a.png" becomes "img/a.png" but "//a" keeps one
    // slash.
    if (mediaName.startsWith(SLASH)) {
      mediaName = mediaName.substring(1, mediaName.length());
    }

    StringBuilder sb = new StringBuilder(baseUrl);
    sb.append(AppUtils.getRelativeStoragePath());

    String fullUrl = AppUtils.ensureTrailingSlash(sb.toString());
    fullUrl += mediaName;

    return fullUrl;
  }

  /**
   * For two pages, both sides are looked up. In portrait only the side chosen by isLeft is kept:
   * left keeps the first page, right keeps the second. Otherwise the second page's first entry is
   * preferred over the first's, so in landscape with entries on both sides the second page wins.
   */
  public static Highlight getPrimaryPageItem(Context context, BookPageInfo pageInfo,
                                             boolean isLeft) {
    if (pageInfo == null) {
      return null;
    }

    DifPageStructureInfo firstPage = pageInfo.getFirstStructure();
    DifPageStructureInfo secondPage = pageInfo.getSecondStructure();

    List<Highlight> first = null;
    List<Highlight> second = null;
    if (pageInfo.hasTwoPages()) {
      first = ContentStore.findEntries(firstPage.getOffset());
      second = ContentStore.findEntries(secondPage.getOffset());

      if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
        if (isLeft) {
          second = null;
        } else {
          first = null;
        }
      }
    } else {
      first = ContentStore.findEntries(firstPage.getOffset());
    }

    if (second != null && second.size() > 0) {
      return second.get(0);
    }

    if (first != null && first.size() > 0) {
      return first.get(0);
    }

    return null;
  }

  /**
   * Same side selection as getPrimaryPageItem, but uses the sub-entry lookup and returns
   * LocalMarker objects.
   */
  public static LocalMarker getPrimaryPageDetail(Context context, BookPageInfo pageInfo,
                                                boolean isLeft) {
    if (pageInfo == null) {
      return null;
    }

    DifPageStructureInfo firstPage = pageInfo.getFirstStructure();
    DifPageStructureInfo secondPage = pageInfo.getSecondStructure();

    List<LocalMarker> first = null;
    List<LocalMarker> second = null;
    if (pageInfo.hasTwoPages()) {
      first = ContentStore.findSubEntries(firstPage.getOffset());
      second = ContentStore.findSubEntries(secondPage.getOffset());

      if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
        if (isLeft) {
          second = null;
        } else {
          first = null;
        }
      }
    } else {
      first = ContentStore.findSubEntries(firstPage.getOffset());
    }

    LocalMarker item = null;
    if (second != null && second.size() > 0) {
      item = second.get(0);
    } else if (first != null && first.size() > 0) {
      item = first.get(0);
    } else {
      return null;
    }

    return item;
  }

  /**
   * A null meta or empty page list counts as white. A non-null meta must have a non-null page
   * list. Content counts as linkable only when the first page is not blank, by the same test as
   * isBlankPage, and scaledSize is non-null and positive.
   */
  private static boolean hasLinkableContent(DifPageMeta pageMeta, IntSize scaledSize) {
    boolean isWhite = true;

    boolean simpleWhite = pageMeta == null || pageMeta.getPageList().size() <= 0;
    if (!simpleWhite) {
      isWhite = pageMeta.getPageList().get(0).getIsWhitePage() == 1 &&
          pageMeta.getPageList().get(0).getIsLayoutBlank() == 0;
    }

    if (isWhite) {
      return false;
    }

    return scaledSize != null && scaledSize.isPositive();
  }

  private static int fetchPageMeta(String targetPage, DifPageMeta pageMeta) {
    int result;

    IntEx effPageSize = new IntEx();
    // A blank target loads the top page instead of asking the engine for a specific page.
    if (AppUtils.isBlank(targetPage)) {
      result = AppUtils.fetchTopPage(pageMeta, effPageSize);
    } else {
      IDifViewer v2 = DifViewerManager.getV2Instance();

      // The first request is made with a buffer size of 30000 in the size holder.
      int pageBufferSize = 30000;
      effPageSize.set(pageBufferSize);

      result = v2.getAbsolutelyPageAt((byte) 0, targetPage, null, null, pageMeta,
          effPageSize);
      if (result != 0) {
        // A buffer-size error is retried exactly once, with the same size holder passed back in.
        if (v2.isPageBufferSizeOver(result)) {
          result = v2.getAbsolutelyPageAt((byte) 0, targetPage, null, null, pageMeta,
              effPageSize);
          if (result != 0) {
            // A page-not-found code becomes 0, so callers treat a missing page as success with
            // whatever pageMeta holds.
            if (v2.isPageNoFound(result)) {
              result = 0;
            }
          }
        } else {
          if (v2.isPageNoFound(result)) {
            result = 0;
          }
        }
      }
    }

    return result;
  }

  /**
   * The edges are inclusive on all four sides. For x 10, y 20, w 30, h 40, the accepted x range is
   * 10..40 and y is 20..60, so (40, 60) hits and (41, 30) misses. A negative width or height makes
   * the far edge smaller and matches nothing.
   */
  private static boolean rectContains(DifRect targetRect, PointF point) {
    final float x = (float) targetRect.getX();
    final float w = (float) targetRect.getW();
    final float y = (float) targetRect.getY();
    final float h = (float) targetRect.getH();
    final float l = x;
    final float r = l + w;
    final float t = y;
    final float b = t + h;

    boolean containX = false;
    boolean containY = false;

    if (l <= point.x && point.x <= r) {
      containX = true;
    }
    if (t <= point.y && point.y <= b) {
      containY = true;
    }

    if (containX && containY) {
      return true;
    }

    return false;
  }

  /**
   * Only the first path is considered. An empty list returns a new DifPath, never null, and paths
   * itself must be non-null.
   */
  public static DifPath findPathForAndroid(List<DifPath> paths) {
    DifPath detail = new DifPath();

    if (paths.size() > 0) {
      detail = paths.get(0);

      boolean needHide = false;
      String unplayDevice = detail.getUnplayDevice();
      if (!AppUtils.isBlank(unplayDevice)) {
        // Devices are split on single spaces and each token is compared whole, ignoring case. "iOS
        // android" therefore hides the path, while "AndroidTV" does not.
        String[] devArray = unplayDevice.split(" ");
        for (String dev : devArray) {
          needHide = AppUtils.equalsIgnoreCaseSafe(dev, "Android");
          if (needHide) {
            break;
          }
        }
      }

      if (needHide) {
        detail = null;
      }
    }

    return detail;
  }

  // Scales the rects, then drops expired links and links lying outside the page
  private static void adjustLinkRects(List<? extends DifBaseLink> targetList, IntSize scaledSize, int scale) {
    // A null or empty list is left as it is. Callers must pass a non-null scaledSize for the
    // bounds pass below.
    if (targetList == null || targetList.size() == 0) {
      return;
    }

    // Divides every rect in place by scale. With scale 2, x 200 and w 100 become 100 and 50. A
    // zero scale yields infinite or NaN coordinates rather than an exception.
    for (DifBaseLink item : targetList) {
      DifRect itemRect = item.getRect();
      double divisor = scale;
      itemRect.setX(itemRect.getX() / divisor);
      itemRect.setY(itemRect.getY() / divisor);
      itemRect.setH(itemRect.getH() / divisor);
      itemRect.setW(itemRect.getW() / divisor);
    }

    for (Iterator<? extends DifBaseLink> iterator = targetList.iterator();
         iterator.hasNext(); ) {
      DifBaseLink item = iterator.next();
      String expirationDate = item.getExpirationDate();
      boolean needHide = false;

      // The current time is formatted with its clock part, then parsed below with the date-only
      // pattern. That parse reads only the leading date, which gives today at midnight.
      Date now = new Date();
      String presentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
          Locale.JAPAN).format(now);

      if (!AppUtils.isBlank(expirationDate) && !AppUtils.isBlank(presentTime)) {
        Date expirationTime = null;
        Calendar expirationCalendar = Calendar.getInstance();
        SimpleDateFormat expirationFormat =
            new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

        // A date that does not parse leaves the calendar at now, so the link is kept.
        try {
          expirationTime = expirationFormat.parse(expirationDate);
          expirationCalendar.setTime(expirationTime);
        } catch (ParseException e) {
        }

        Calendar presentCalendar = Calendar.getInstance();
        SimpleDateFormat presentFormat =
            new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

        Date presentTimeObject = null;
        try {
          presentTimeObject = presentFormat.parse(presentTime);
        } catch (ParseException e) {
        }

        // Dates are compared at day precision in the default time zone.
        presentCalendar.setTime(presentTimeObject);

        // before is strict, so a link dated today stays visible and is removed starting the next
        // day.
        needHide = expirationCalendar.before(presentCalendar);
      }

      if (needHide) {
        iterator.remove();
      }
    }

    // Runs after scaling, so the bounds are compared in scaled units. A negative origin removes
    // the link. An edge equal to the size is kept, so with width 800, x 700 and w 100 stays but w
    // 101 is removed.
    for (Iterator<? extends DifBaseLink> iterator = targetList.iterator();
         iterator.hasNext(); ) {
      DifBaseLink item = iterator.next();

      DifRect rect = item.getRect();
      boolean needHide = false;

      if (rect.getX() < 0 || rect.getY() < 0) {
        needHide = true;
      } else {
        needHide = scaledSize.getWidth() < rect.getX() + rect.getW() ||
            scaledSize.getHeight() < rect.getY() + rect.getH();
      }

      if (needHide) {
        iterator.remove();
      }
    }
  }

  /**
   * Returns the load code, a fixed code when no bitmap was produced, or 0. PageState is changed
   * only after both checks pass.
   */
  private static int applyPageAttributes(Context context, PageState dest, ViewerPage source) {
    int result = source.load(context);
    if (result != 0) {
      return result;
    }

    if (source.getBitmap() == null) {
      return 4334592;
    }

    // The primary fields come from the base getters and the second-side fields from the full and
    // view getters. loadElements and loadSecondElements then receive the same values directly,
    // along with the page count.
    dest.setBitmap(source.getBitmap());

    dest.setMeta(source.getMeta());
    dest.setOffset(source.getOrigin());
    dest.setOriginalSize(source.getSize());
    dest.setPageSize(source.getElements());

    dest.setSecondMeta(source.getFullMeta());
    dest.setSecondOffset(source.getFullOrigin());
    dest.setSecondOriginalSize(source.getViewSize());
    dest.setSecondPageSize(source.getFullElements());

    dest.setSpread(source.isSpread());
    dest.setPageNumber(source.getPageCount());

    dest.loadElements(source.getMeta(), source.getSize(), source.getPageCount());
    dest.loadSecondElements(source.getFullMeta(), source.getViewSize(), source.getPageCount());

    return 0;
  }
}
