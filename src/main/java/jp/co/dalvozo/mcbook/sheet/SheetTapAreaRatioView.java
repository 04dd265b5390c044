/*
 * A tap overlay that sorts touch points into zones and, once made visible, tints those zones.
 * handleSelection returns 4 for the top-right menu corner, 3 for the middle, and 1 or 2 for the
 * edge bands, with left and right swapped by the sheet direction. Each edge band is
 * getTapAreaRatio percent of the width, or of the height when vertical writing and turning is on.
 * onDraw paints the same bands that handleSelection tests. onStart hides the view and onCancel
 * shows it.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.sheetcallback.SheetSelectionHandler;

public class SheetTapAreaRatioView extends View implements SheetSelectionHandler
{
    private final ViewerSettings displayPrefs;
    private final TextSettings layoutPrefs;
    private final Rect tapRect;
    private final Paint tapPaint;
    private final boolean isSingleSided;
    private static final int tapColor = Color.argb(0x65, 0x00, 0x86, 0xCD);

    public SheetTapAreaRatioView(Context context, ViewerSettings displayPrefs, TextSettings layoutPrefs, boolean isSingleSided)
    {
        super(context);
        tapRect = new Rect();
        tapPaint = new Paint();
        this.displayPrefs = displayPrefs;
        this.layoutPrefs = layoutPrefs;
        this.isSingleSided = isSingleSided;
        tapPaint.setColor(tapColor);
        setVisibility(View.INVISIBLE);
    }

    public int getType()
    {
        return 1;
    }

    public void onStart()
    {
        setVisibility(View.INVISIBLE);
    }

    public int handleSelection(SheetView view, int x, int y, int width, int height)
    {
        int direction = view != null ? view.getDirection() : 1;
        // The menu corner is an eighth of the long side and a quarter (single-sided) or a sixth of
        // the short side; a double-sided 1600x900 view gives a corner 200 wide and 150 high.
        int menuVerticalRatio = isSingleSided ? 4 : 6;
        int menuWidth, menuHeight;

        if (width >= height)
        {
            menuWidth = width / 8;
            menuHeight = height / menuVerticalRatio;
        }
        else
        {
            menuWidth = width / menuVerticalRatio;
            menuHeight = height / 8;
        }

        // 右上隅はメニュー
        if (x >= width - menuWidth && y <= menuHeight)
        {
            return 4;
        }

        // In vertical mode the bands run along the top and bottom. For height 1000 and a ratio of
        // 20, tapWidth is 200, so y 100 gives 2, y 500 gives 3 and y 900 gives 1.
        if (layoutPrefs.isVerticalWritingAndTurning())
        {
            int tapWidth = layoutPrefs.getTapAreaRatio() * height / 100;
            if (y >= tapWidth && y < height - tapWidth)
            {
                return 3;
            }
            else if (y >= tapWidth)
            {
                return 1;
            }
            else
            {
                return 2;
            }
        }
        else
        {
            // In horizontal mode the bands run down the left and right edges below the menu bar.
            // For width 1000 and a ratio of 15, x below 150 gives 1 with direction 1. Touches
            // within the menu bar height fall through to 3.
            int tapWidth = layoutPrefs.getTapAreaRatio() * width / 100;
            if (x < tapWidth && y >= getMenuBarHeight())
            {
                // 左端
                if (direction == 1)
                {
                    return 1;
                }
                else
                {
                    return 2;
                }
            }
            else if (x >= width - tapWidth && y >= getMenuBarHeight())
            {
                // 右端
                if (direction == 1)
                {
                    return 2;
                }
                else
                {
                    return 1;
                }
            }
            else
            {
                // 左右の端以外はコントロールを表示する
                return 3;
            }
        }
    }

    /**
     * Returns the layout mode value alone when tap-to-turn is on in portrait, or when the status
     * bar is shown; otherwise it returns that value plus the page width.
     */
    public int getMenuBarHeight()
    {
        int num = displayPrefs.getLayoutMode();
        int num2 = displayPrefs.getPageWidth();

        return (displayPrefs.isTapToTurn() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? num : (displayPrefs.isShowStatusBar() ? num : num + num2));
    }

    public void onEnd()
    {
        postInvalidate();
    }

    public void onCancel()
    {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        // The first band is drawn inside the branch; the second is left in tapRect and drawn by
        // the last line.
        if (layoutPrefs.isVerticalWritingAndTurning())
        {
            int tapWidth = layoutPrefs.getTapAreaRatio() * height / 100;
            tapRect.set(0, 0, width, tapWidth);
            canvas.drawRect(tapRect, tapPaint);
            tapRect.set(0, height - tapWidth, width, height);
        }
        else
        {
            int tapWidth = layoutPrefs.getTapAreaRatio() * width / 100;
            tapRect.set(0, getMenuBarHeight(), tapWidth, height);
            canvas.drawRect(tapRect, tapPaint);
            tapRect.set(width - tapWidth, getMenuBarHeight(), width, height);
        }

        canvas.drawRect(tapRect, tapPaint);
    }
}
