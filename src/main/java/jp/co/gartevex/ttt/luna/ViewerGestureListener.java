package jp.co.gartevex.ttt.luna;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.gartevex.ttt.core7.metalayer.TTTBaseMetaItem;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.zInk;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

/**
 * Turns touch gestures on the book view into viewer actions, reading and writing state shared on
 * lunaViewer and DataStore. Every callback except onSingleTapUp does nothing while ignoreuserinput
 * is set. A double tap switches between 1x and 3x zoom when zooming is enabled. A long press
 * either reopens an existing marker under the finger or starts a new text selection. A confirmed
 * single tap follows anchors and links, opens the main menu from the middle of the screen, or
 * flips pages from the side strips of width TAP_SWITCH_AREA.
 */
class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LunaViewer lunaViewer;

    ViewerGestureListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // While ignoreuserinput is set, the gesture is reported as handled and nothing else
        // happens; the guarded callbacks below follow the same pattern.
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        // Each double tap toggles zoom, centred on the tap point: off to on gives ratio 3.0 and on
        // to off gives 1.0. flipTap is true only when unzoomed, and mode is reset to NONE.
        if (lunaViewer.isZooming) {
            lunaViewer.vc = (BookView) lunaViewer.vf.getCurrentView();
            lunaViewer.zoom = !lunaViewer.zoom;
            float newRatio = lunaViewer.zoom ? 3.0f : 1.0f;
            if (newRatio < 1.0f) {
                newRatio = 1.0f;
            }
            lunaViewer.flipTap = !lunaViewer.zoom;
            lunaViewer.mode = LunaViewer.NONE;
            float x = e.getX();
            float y = e.getY();
            lunaViewer.vc.changeScaleAndPosWithReDraw(x, y, newRatio);
            // curRatio is later used to map taps to page coordinates, and long-press selection
            // runs only when it equals 1.0.
            lunaViewer.curRatio = newRatio;
        }
        return super.onDoubleTap(e);
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        return super.onDoubleTapEvent(e);
    }

    public boolean onDown(MotionEvent e) {
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        return super.onDown(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent e) {
        if (lunaViewer.ignoreuserinput) {
            return;
        }
        super.onLongPress(e);
        // Long-press selection works only for text (not comic mode), only at scale 1.0 and only
        // when no selection is already in progress.
        if (!DataStore.comicmode && lunaViewer.curRatio == 1.0f) {
            if (!lunaViewer.nowInSelectionMode) {
                // First it tries to reopen a marker. Each marker on the page becomes screen
                // rectangles built from its start and end offsets, and these are hit-tested
                // against the press point; the first hit wins and the method returns.
                int[] markerIndices = lunaViewer.getCurrentPageMarkers();
                if (markerIndices.length > 0) {
                    for (int i = 0; i < markerIndices.length; i++) {
                        TTTMarker marker = lunaViewer.markerContainer.get(markerIndices[i]);
                        TTTBaseMetaItem[] markItems = DataStore.currentMetaLayer.getAreaByOffset(marker.markStartOffset, marker.markEndOffset);
                        Rect[] markAreas = DataStore.currentMetaLayer.formatSelectedAreaBounds(markItems);
                        if (DataStore.currentMetaLayer.hitSelectionArea(markAreas, (int) e.getX(), (int) e.getY())) {
                            // The hit marker becomes current, and any existing selection overlay
                            // is removed, with reSelect, selectMarker and selMarkerStat reset
                            // until the new selection is built.
                            lunaViewer.currentSelectedMarkerIndex = markerIndices[i];
                            ((BookView) lunaViewer.currentView).removeSelectionAreaFromOverlayLaer();
                            lunaViewer.reSelect = false;
                            lunaViewer.selectMarker = null;
                            lunaViewer.selMarkerStat = 0;
                            boolean isVerticalText;
                            Point start;
                            Point end;
                            // Start and end points sit 2 pixels inside the first and last marker
                            // rectangles, for example left 10 and top 40 give a horizontal start
                            // of (12, 42). Vertical layout uses the first rectangle's top-right
                            // and the last one's bottom-left; horizontal layout uses top-left and
                            // bottom-right.
                            if (DataStore.currentMetaLayer.vertical) {
                                isVerticalText = DataStore.verticalText == 1;
                                start = new Point(markAreas[0].right - 2, markAreas[0].top + 2);
                                end = new Point(markAreas[markAreas.length - 1].left + 2, markAreas[markAreas.length - 1].bottom - 2);
                            } else {
                                isVerticalText = DataStore.verticalText == 1;
                                start = new Point(markAreas[0].left + 2, markAreas[0].top + 2);
                                end = new Point(markAreas[markAreas.length - 1].right - 2, markAreas[markAreas.length - 1].bottom - 2);
                            }
                            TTTBaseMetaItem[] selectedItem = DataStore.currentMetaLayer.getSelectedItems(isVerticalText, start, end);
                            lunaViewer.selectionArea = DataStore.currentMetaLayer.formatSelectedAreaBounds(selectedItem);
                            // selStat comes from the marker's offsets; it is passed to the overlay
                            // and kept in selMarkerStat.
                            int selStat = lunaViewer.getMarkerAreaStat(marker.markStartOffset, marker.markEndOffset);
                            // Selection handles go at the outer corners of the rebuilt selection;
                            // the fourth argument is 0 for vertical layout and 1 for horizontal.
                            if (DataStore.currentMetaLayer.vertical) {
                                ((BookView) lunaViewer.currentView).addSelectionTriangleToOverlayLayer(lunaViewer, new Point(lunaViewer.selectionArea[0].right, lunaViewer.selectionArea[0].top), new Point(lunaViewer.selectionArea[lunaViewer.selectionArea.length - 1].left, lunaViewer.selectionArea[lunaViewer.selectionArea.length - 1].bottom), 0, selStat);
                            } else {
                                ((BookView) lunaViewer.currentView).addSelectionTriangleToOverlayLayer(lunaViewer, new Point(lunaViewer.selectionArea[0].left, lunaViewer.selectionArea[0].top), new Point(lunaViewer.selectionArea[lunaViewer.selectionArea.length - 1].right, lunaViewer.selectionArea[lunaViewer.selectionArea.length - 1].bottom), 1, selStat);
                            }
                            lunaViewer.currentView.invalidate();
                            // The quick action bar is anchored at the horizontal centre of the
                            // last selection rectangle's bottom edge; for example, left 100, width
                            // 40 and bottom 300 give (120, 300).
                            Rect afterIt = lunaViewer.selectionArea[lunaViewer.selectionArea.length - 1];
                            int cx = afterIt.left + (afterIt.width() / 2);
                            int cy = afterIt.bottom;
                            // These fields are set only after the overlay is built and record
                            // which existing marker is being edited.
                            lunaViewer.reSelect = true;
                            lunaViewer.selectMarker = marker;
                            lunaViewer.selMarkerStat = selStat;
                            lunaViewer.quickActionBar.show(lunaViewer.currentView, cx, cy, cx);
                            return;
                        }
                    }
                }
                // No marker was hit, so the press point is stored as the pending start of a new
                // selection and selection mode is switched on.
                lunaViewer.reservedSelectionStartX = (int) e.getX();
                lunaViewer.reservedSelectionStartY = (int) e.getY();
                lunaViewer.nowInSelectionMode = true;
            }
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void onShowPress(MotionEvent e) {
        if (lunaViewer.ignoreuserinput) {
            return;
        }
        super.onShowPress(e);
    }

    /**
     * Unlike the other callbacks, this one has no ignoreuserinput check and keeps the default
     * result.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        String url;
        if (lunaViewer.ignoreuserinput) {
            return true;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        Point cur = new Point(x, y);

        int index = 0;
        // While a selection area exists, all tap handling is skipped and only the default result
        // is returned.
        if (lunaViewer.selectionArea == null) {
            zInk ink = null;
            try {
                // A new-format book has no text to hit.
                if (DataStore.dotbook != null) {
                    // ptInBook returns the ink item under the tap on the current page, or null.
                    // Both page exceptions are swallowed and leave ink null, so the tap is treated
                    // as a plain tap.
                    ink = DataStore.dotbook.ptInBook(cur, DataStore.getCurrentPage());
                }
            } catch (LunaUnknownException exception) {
            } catch (LunaOutOfPageLimitException exception) {
            }
            if (ink == null) {
                // A tap on nothing clickable opens the main menu, but only between the two side
                // strips; for example, with TAP_SWITCH_AREA 100 on a 1080-wide screen, x must be
                // from 101 to 979.
                if (lunaViewer.TAP_SWITCH_AREA < x && x < DataStore.screen_width - lunaViewer.TAP_SWITCH_AREA) {
                    lunaViewer.showMainMenu(false);
                }
            } else {
                // doAnchor fills absOffset and szName as out-parameters. p is the tap in page
                // coordinates: the view's scroll offset is added and the sum is divided by the
                // zoom ratio, so x 300, getOX 150 and ratio 3 give 150.
                int[] absOffset = {0, 0, 0};
                String[] szName = new String[1];
                Point p = new Point(cur);
                p.x = (int) ((p.x += ((BookView) lunaViewer.currentView).getOX()) / lunaViewer.curRatio);
                p.y = (int) ((p.y += ((BookView) lunaViewer.currentView).getOY()) / lunaViewer.curRatio);
                int ret = DataStore.dotbook.doAnchor(cur, absOffset, szName, p);
                // A non-negative result is an in-book jump: the current position is pushed onto
                // the back-page history, and the viewer then moves to absOffset[2].
                if (ret >= 0) {
                    DataStore.getOffset();
                    if (DataStore.viewmode == 2) {
                        // In view mode 2 the index is absOffset[0] halved and rounded up, so 5
                        // gives 2 + 1 = 3. In modes 0 and 1 it is absOffset[0] with negatives
                        // clamped to 0. Any other mode keeps 0.
                        index = (absOffset[0] / 2) + (absOffset[0] % 2);
                    } else {
                        if (DataStore.viewmode == 0 || DataStore.viewmode == 1) {
                            if (absOffset[0] >= 0) {
                                index = absOffset[0];
                            } else {
                                index = 0;
                            }
                        }
                    }
                    // The back-page entry packs absOffset[2] into the high 32 bits and index into
                    // the low 32 bits; for example, absOffset[2] 1 and index 3 give 4294967299 (1
                    // shifted left 32, plus 3).
                    long backpage = (((long) absOffset[2]) << 32 & -4294967296L) | (((long) index) & 4294967295L);
                    DataStore.setBackPages(DataStore.getOffset(), backpage);
                    lunaViewer.setPagesByAbsOffset(absOffset[2]);
                    return super.onSingleTapConfirmed(e);
                }
                // Result -3 steps back through the back-page history. If moveBackPage returns
                // false, the tap falls through to the page-flip checks below.
                if (ret == -3) {
                    if (lunaViewer.moveBackPage()) {
                        return super.onSingleTapConfirmed(e);
                    }
                } else {
                    // Results -200 and -100 carry a URI in szName[0], which is launched with
                    // ACTION_SENDTO or ACTION_VIEW respectively.
                    if (ret == -200) {
                        Uri uri = Uri.parse(szName[0]);
                        Intent maila = new Intent(Intent.ACTION_SENDTO, uri);
                        lunaViewer.startActivity(maila);
                        return super.onSingleTapConfirmed(e);
                    }
                    if (ret == -100) {
                        Uri uri = Uri.parse(szName[0]);
                        Intent brws = new Intent(Intent.ACTION_VIEW, uri);
                        lunaViewer.startActivity(brws);
                        return super.onSingleTapConfirmed(e);
                    }
                    // For any other result, doUrlJump may supply a link. Only strings that begin
                    // with http or mailto are launched, and a string beginning https also matches
                    // the http prefix.
                    url = DataStore.dotbook.doUrlJump();
                    if (url != null) {
                        if (url.indexOf("http") == 0) {
                            Uri uri = Uri.parse(url);
                            Intent brws = new Intent(Intent.ACTION_VIEW, uri);
                            lunaViewer.startActivity(brws);
                            return super.onSingleTapConfirmed(e);
                        }
                        if (url.indexOf("mailto") == 0) {
                            Uri uri = Uri.parse(url);
                            Intent mailto = new Intent(Intent.ACTION_SENDTO, uri);
                            lunaViewer.startActivity(mailto);
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                    // An anchor that leads nowhere in the middle area falls back to the main menu,
                    // the same as a plain tap.
                    if (lunaViewer.TAP_SWITCH_AREA < x && x < DataStore.screen_width - lunaViewer.TAP_SWITCH_AREA) {
                        lunaViewer.showMainMenu(false);
                    }
                }
            }
            // Side-tap page flipping is off while zoomed. It still runs after the menu checks
            // above, but those fire only for taps between the strips, which the flip checks never
            // match.
            if (!lunaViewer.zoom) {
                int pastLast = 0;
                int page = DataStore.getCurrentPage();
                if (page >= 0) {
                    // isNextL2R decides which strip means next: when it is true the left strip
                    // advances and the right goes back; otherwise the right advances and the left
                    // goes back.
                    if (DataStore.isNextL2R()) {
                        if (x < lunaViewer.TAP_SWITCH_AREA) {
                            // Advancing is allowed before the last page, or from the last page
                            // when more parts follow. setPages gets true when the new page number
                            // reaches getMaxPage; for example, max 10 and page 9 in a part that is
                            // not last give setPages(10, true).
                            if (page < DataStore.getMaxPage() - 1 || (page == DataStore.getMaxPage() - 1 && !DataStore.isLastPart())) {
                                lunaViewer.flipMode = lunaViewer.FLIPMODE_NOMOVE;
                                lunaViewer.vf.showNext();
                                int nextPage = page + 1;
                                if (nextPage >= DataStore.getMaxPage()) {
                                    lunaViewer.setPages(nextPage, true);
                                } else {
                                    lunaViewer.setPages(nextPage, false);
                                }
                                return true;
                            }
                            // A next tap on the last page of the last part only sets pastLast,
                            // which triggers the end dialog below.
                            pastLast = 1;
                        } else if (x > DataStore.screen_width - lunaViewer.TAP_SWITCH_AREA) {
                            // Going back is allowed from page 1 upward, or from page 0 when an
                            // earlier part exists, in which case setPages receives -1 and true.
                            if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
                                lunaViewer.flipMode = lunaViewer.FLIPMODE_NOMOVE;
                                lunaViewer.vf.showPrevious();
                                int newPage = page - 1;
                                if (newPage < 0) {
                                    lunaViewer.setPages(newPage, true);
                                } else {
                                    lunaViewer.setPages(newPage, false);
                                }
                                return true;
                            }
                        }
                    } else {
                        if (x > DataStore.screen_width - lunaViewer.TAP_SWITCH_AREA) {
                            if (page < DataStore.getMaxPage() - 1 || (page == DataStore.getMaxPage() - 1 && !DataStore.isLastPart())) {
                                lunaViewer.flipMode = lunaViewer.FLIPMODE_NOMOVE;
                                lunaViewer.vf.showNext();
                                int nextPage = page + 1;
                                if (nextPage >= DataStore.getMaxPage()) {
                                    lunaViewer.setPages(nextPage, true);
                                } else {
                                    lunaViewer.setPages(nextPage, false);
                                }
                                return true;
                            }
                            pastLast = 1;
                        } else if (x < lunaViewer.TAP_SWITCH_AREA) {
                            if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
                                lunaViewer.flipMode = lunaViewer.FLIPMODE_NOMOVE;
                                lunaViewer.vf.showPrevious();
                                int newPage = page - 1;
                                if (newPage < 0) {
                                    lunaViewer.setPages(newPage, true);
                                } else {
                                    lunaViewer.setPages(newPage, false);
                                }
                                return true;
                            }
                        }
                    }
                }
                // The end dialog appears only after a next-strip tap on the final page of the
                // final part; back taps and mid-screen taps never set pastLast.
                if (DataStore.isLastPart() && page == DataStore.getMaxPage() - 1 && pastLast == 1) {
                    lunaViewer.showEndDialog();
                }
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
