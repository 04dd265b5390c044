/*
 * Runs one timed step of the free-scroll view's motion and reposts itself while anything is still
 * moving. Elapsed time is turned into whole 40 ms steps. Each step eases the scale toward
 * destScale around pinchCenter, unless touchMode is 2 or more. When touchMode is 0, a step also
 * decays the fling velocity, moves and clamps the scroll position, eases it back into range and
 * fades the scroll bars. Everything is read from and written to fields of the shared view; the
 * double-tap listener sets the same destScale and pinchCenter. The timing fields are reset when
 * motion ends, so the next start runs one step at once.
 */
package jp.co.dalvozo.mcbook.widget;

class FreeScrollAnimator implements Runnable {

    final FreeScrollView view;


    FreeScrollAnimator(FreeScrollView view) {
        this.view = view;
    }


    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // A start time of 0 marks the first run after a stop. Seeding 40 ms makes that first run
        // do exactly one step instead of measuring from an unknown start.
        if (view.animationStartTime == 0) {
            view.animatingFrames = 40;
        } else {
            view.animatingFrames += time - view.animationStartTime;
        }

        // one step per 40 ms elapsed, the remainder carries over to the next run
        int frames = view.animatingFrames / 40;
        view.animatingFrames %= 40;
        view.animationStartTime = time;

        // When no whole step fits yet, stopped starts false so the runnable reposts and tries
        // again 40 ms later.
        boolean stopped = frames != 0;
        // These flags are set outside the loop and never cleared inside it. Once one step changes
        // something, every later step in the same run also reports the transform and refreshes the
        // scroll bar timer.
        boolean updateScrollMax = false;
        boolean updateTransform = false;
        for (int n = 0; n < frames; n++) {
            if (view.touchMode < 2) {
                float displayWidth = view.contentWidth;
                // The scale gap is measured in pixels of scaled content width. Easing stops once
                // that gap rounds to 0, so scale ends near destScale but is never set to it
                // exactly.
                int scaleDelta = Math.round((view.scale - view.destScale) * view.fitScale * displayWidth);
                if (scaleDelta != 0) {
                    // ease the scale toward destScale around the pinch center
                    float scale = view.scale * 0.7f + view.destScale * 0.3f;
                    scale /= view.scale;
                    // Moving the scroll position by pinchCenter times (ratio - 1) keeps the
                    // content point under the pinch center in place. For example, scale 1 toward 2
                    // gives 1.3, and with pinchCenter.x at 100, scrollPos.x grows by 30 and
                    // pinchCenter.x becomes 130.
                    view.scrollPos.x += view.pinchCenter.x * (scale - 1);
                    view.scrollPos.y += view.pinchCenter.y * (scale - 1);
                    view.scale *= scale;
                    view.pinchCenter.set(view.pinchCenter.x * scale, view.pinchCenter.y * scale);
                    updateTransform = true;
                    updateScrollMax = true;
                }
            }

            // Scrolling, clamping and bounce run only when touchMode is 0, so a touch in progress
            // keeps direct control of the position.
            if (view.touchMode < 1) {
                int W = view.getWidth();
                int H = view.getHeight();
                float displayWidth = view.contentWidth;
                int scaledDisplayWidth = Math.round(view.scale * view.fitScale * displayWidth);
                float displayHeight = view.contentHeight;
                int scaledDisplayHeight = Math.round(view.scale * view.fitScale * displayHeight);
                // Velocity falls to 85% each step, and inertial motion ends once both axes are
                // under 0.01 pixels per step.
                view.scrollDelta.x *= 0.85f;
                view.scrollDelta.y *= 0.85f;

                // inertial scrolling
                if (Math.abs(view.scrollDelta.x) >= 0.01f || Math.abs(view.scrollDelta.y) >= 0.01f) {
                    view.scrollPos.x += view.scrollDelta.x;
                    view.scrollPos.y += view.scrollDelta.y;

                    // An axis that cannot over-scroll, or whose content fits the view, is clamped
                    // at once. The overshoot beyond the value clampScrollPos returns is handed to
                    // onScrolled.
                    if (!view.overScrollableHorizontal || scaledDisplayWidth <= W) {
                        float hMax = view.clampScrollPos(view.scrollPos.x, scaledDisplayWidth, W);
                        if (view.scrollPos.x != hMax) {
                            view.onScrolled(view.scrollPos.x - hMax, 0.0f);
                            view.scrollPos.x = hMax;
                        }
                    }

                    if (!view.overScrollableVertical || scaledDisplayHeight <= H) {
                        float topBottomMax = view.clampScrollPos(view.scrollPos.y, scaledDisplayHeight, H);
                        if (view.scrollPos.y != topBottomMax) {
                            view.onScrolled(0.0f, view.scrollPos.y - topBottomMax);
                            view.scrollPos.y = topBottomMax;
                        }
                    }

                    updateScrollMax = true;
                }

                // bounce back into the scrollable range
                float hMax = view.clampScrollPos(view.scrollPos.x, scaledDisplayWidth, W);
                float vMax = view.clampScrollPos(view.scrollPos.y, scaledDisplayHeight, H);
                // Off-range positions smaller than half a pixel after rounding are left as they
                // are, which ends the bounce.
                if (Math.round(hMax - view.scrollPos.x) != 0) {
                    // When the scale changed in this run the position snaps into range, so scale
                    // easing and bounce easing do not drift against each other. Otherwise it moves
                    // 30% of the way per step, and that axis's velocity is dropped.
                    if (updateTransform) {
                        view.scrollPos.x = hMax;
                    } else {
                        view.scrollPos.x = view.scrollPos.x * 0.7f + hMax * 0.3f;
                    }
                    view.scrollDelta.x = 0;
                    updateScrollMax = true;
                }

                if (Math.round(vMax - view.scrollPos.y) != 0) {
                    if (updateTransform) {
                        view.scrollPos.y = vMax;
                    } else {
                        view.scrollPos.y = view.scrollPos.y * 0.7f + vMax * 0.3f;
                    }
                    view.scrollDelta.y = 0;
                    updateScrollMax = true;
                }
            }

            if (updateScrollMax) {
                // Passes the effective scale, scale times fitScale, along with the new scroll
                // position.
                view.onTransformChanged(false, view.scrollPos.x, view.scrollPos.y, view.scale * view.fitScale);
                // This 50 ms counter keeps the scroll bars shown; at 40 per step it drops to -30
                // after two idle steps, and fading out begins.
                view.animationFrames = 50;
                view.needsRedraw = true;
                stopped = false;
            }

            // fade the scroll bars in while animating, out afterwards
            if (view.animationFrames > 0) {
                stopped = false;
                // The counter only counts down with no touch active, so the bars stay visible
                // while a finger is down.
                if (view.touchMode == 0) {
                    view.animationFrames -= 40;
                }
                if (view.scrollBarAlpha < 255) {
                    // Alpha changes by 51 per step, so a full fade from 0 to 255 or back takes
                    // five steps, which is 200 ms.
                    view.scrollBarAlpha += 51;
                    if (view.scrollBarAlpha > 255) view.scrollBarAlpha = 255;

                    view.needsRedraw = true;
                }
            } else {
                if (view.scrollBarAlpha > 0) {
                    stopped = false;
                    view.scrollBarAlpha -= 51;
                    if (view.scrollBarAlpha < 0) view.scrollBarAlpha = 0;

                    view.needsRedraw = true;
                }
            }
        }

        // Invalidates at most once per run, however many steps changed the drawing.
        if (view.needsRedraw) {
            view.needsRedraw = false;
            view.invalidate();
        }

        // Reposts with a 40 ms delay while anything moved or faded; otherwise it clears the timing
        // so a later start counts as a fresh first run.
        if (!stopped) {
            view.postDelayed(view.scrollRunnable, 40L);
        } else {
            view.animatingFrames = 0;
            view.animationStartTime = 0;
        }
    }

}
