/*
 * Renders a two-page spread into a single RGB_565 bitmap. load reads both pages' image data, takes
 * each page's pixel size, and lets a blank or missing page borrow the other page's size. layout
 * then scales both pages with rates from the viewer manager, places them side by side and draws
 * them. Left-page data comes from the settings' title and right-page data from its subtitle, and
 * the ViewerPage getters expose the left and right values.
 */
package app.spread;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import app.download.helper.ContentStore;
import app.view.FloatPoint;
import app.view.IntSize;
import app.view.SpreadLayout;
import app.view.ViewSettings;

import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSizeInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.FloatEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

public class SpreadPage extends ViewerPage {

    /**
     * Default size, kept for a page with no image data until the other page's size is copied in.
     */
    private IntSize leftPageSize = new IntSize(874, 1240);
    private IntSize rightPageSize = new IntSize(874, 1240);

    /**
     * Size of the whole spread bitmap. The page boxes are the scaled page sizes, and the offsets
     * are their top-left corners within the spread.
     */
    private FloatPoint spreadSize = new FloatPoint();

    private FloatPoint leftPageBox = new FloatPoint();
    private FloatPoint rightPageBox = new FloatPoint();

    private PointF leftOffset = new PointF(0.0f, 0.0f);
    private PointF rightOffset = new PointF(0.0f, 0.0f);

    private DifPageMeta leftPageMeta = new DifPageMeta();
    private DifPageMeta rightPageMeta = new DifPageMeta();

    private boolean hasLeftImage = true;
    private boolean hasRightImage = true;


    /**
     * Portrait splits the full screen width between the two pages and puts them edge to edge.
     * Landscape gives each page half the screen and meets them at the center line. Both center
     * each page vertically within the taller box.
     */
    private int layout(Context context) {

        Point screenSize = ViewSettings.getInstance().getScreenSize();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            int error = computeSizes(screenSize.x, screenSize.y);
            if (error == 0) {
                spreadSize.setX(leftPageBox.getX() + rightPageBox.getX());
                spreadSize.setY(Math.max(leftPageBox.getY(), rightPageBox.getY()));

                // Example: boxes of 500x700 and 520x660 give a spread of 1020x700, with the left
                // page at (0, 0) and the right page at (500, 20).
                leftOffset.set(0.0f, (spreadSize.getY() - leftPageBox.getY()) / 2.0f);
                rightOffset.set(leftPageBox.getX(), (spreadSize.getY() - rightPageBox.getY()) / 2.0f);

                error = drawSpread();
            }

            return error;
        } else {

            int error = computeSizes(screenSize.x / 2.0f, screenSize.y);
            if (error == 0) {
                spreadSize.setX(Math.max(leftPageBox.getX(), rightPageBox.getX()) * 2.0f);
                spreadSize.setY(Math.max(leftPageBox.getY(), rightPageBox.getY()));

                // Example: boxes of 600x800 and 640x760 give a spread of 1280x800. The left page
                // sits at (40, 0), flush against the center, and the right page at (640, 20).
                leftOffset.set(spreadSize.getX() / 2.0f - leftPageBox.getX(), (spreadSize.getY() - leftPageBox.getY()) / 2.0f);
                rightOffset.set(spreadSize.getX() / 2.0f, (spreadSize.getY() - rightPageBox.getY()) / 2.0f);

                error = drawSpread();
            }
            return error;
        }
    }

    /**
     * Pages are read from storage again here rather than kept from load. For each side, a WHITE
     * layout or a missing image fills the box with the text color, a WHITE_TOP layout leaves the
     * background showing, and otherwise the image is drawn. Any read error recycles the bitmap and
     * leaves it null.
     */
    private int drawSpread() {
        // The casts drop any fractional part of the spread size.
        setBitmap(Bitmap.createBitmap((int)spreadSize.getX(), (int)spreadSize.getY(), Bitmap.Config.RGB_565));
        Canvas canvas = new Canvas(getBitmap());
        canvas.drawColor(getSettings().getBackgroundColor());

        int error;
        if ((getSettings().getLayout() != SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE) && hasLeftImage) {
            if (getSettings().getLayout() != SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE_TOP) {
                ByteArrayEx pageData = new ByteArrayEx();
                error = ViewerPage.readPageData(getSettings().getTitle(), pageData, this.leftPageMeta);
                if (error == 0) {
                    drawImageBytes(pageData.get(), canvas, this.leftPageBox, this.leftOffset, getSettings().getPageCount());
                    error = 0;
                }
            } else {
                error = 0;
            }
        } else {
            drawResourcePage(getSettings().getTextColor(), canvas, this.leftPageBox, this.leftOffset);
            error = 0;
        }
        if (error != 0) {
            getBitmap().recycle();
            setBitmap(null);
            return error;
        }

        int rightError;
        if ((getSettings().getLayout() != SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE) && hasRightImage) {
            if (getSettings().getLayout() != SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP) {
                ByteArrayEx pageData = new ByteArrayEx();
                rightError = ViewerPage.readPageData(getSettings().getSubtitle(), pageData, this.rightPageMeta);
                if (rightError == 0) {
                    drawImageBytes(pageData.get(), canvas, this.rightPageBox, this.rightOffset, getSettings().getPageCount());
                    rightError = 0;
                }
            } else {
                rightError = 0;
            }
        } else {
            drawResourcePage(getSettings().getTextColor(), canvas, this.rightPageBox, this.rightOffset);
            rightError = 0;
        }
        if (rightError != 0) {
            getBitmap().recycle();
            setBitmap(null);
            return rightError;
        }

        return 0;
    }

    /**
     * Does nothing and returns 0 when settings are null. Example: if the left page has an image
     * and the right is white, the right takes the left page's size. When the left is white or
     * missing, the left always takes the right page's size, even if the right is missing too,
     * which leaves both at 874x1240 on a first load. Layout runs unless getSpreadSize() returns 2,
     * and any exception or out-of-memory error there maps to one error code.
     */
    @Override
    public int load(Context context) {

        if (getSettings() != null) {

            ByteArrayEx leftPageData = new ByteArrayEx();
            ByteArrayEx rightPageData = new ByteArrayEx();

            int error = ViewerPage.readPageData(getSettings().getTitle(), leftPageData, this.leftPageMeta);
            if (error == 0) {
                this.hasLeftImage = leftPageData.get().length > 0;

                if (this.hasLeftImage) {
                    this.leftPageSize = ContentStore.decodeBitmapSize(leftPageData.get(), getSettings().getPageCount());
                }

                error = ViewerPage.readPageData(getSettings().getSubtitle(), rightPageData, this.rightPageMeta);
                if (error == 0) {
                    this.hasRightImage = rightPageData.get().length > 0;

                    if (this.hasRightImage) {
                        this.rightPageSize = ContentStore.decodeBitmapSize(rightPageData.get(), getSettings().getPageCount());
                    }

                    // A blank or missing page takes the size of the other page
                    if (!getSettings().isLeftPageWhite() && this.hasLeftImage) {
                        if (getSettings().isRightPageWhite() || !this.hasRightImage) {
                            this.rightPageSize.copyFrom(this.leftPageSize);
                        }
                    } else {
                        this.leftPageSize.copyFrom(this.rightPageSize);
                    }
                }
            }
            if (error == 0) {
                try {
                    if (getSettings().getSpreadSize() != 2) {
                        error = layout(context);
                    }
                } catch (OutOfMemoryError e) {
                    error = 4334592;
                } catch (Exception e2) {
                    error = 4334592;
                }
            }

            if (error != 0) {
                return error;
            }
        }
        return 0;
    }

    /**
     * Builds the size infos as (height, width) and asks the viewer manager for scale rates. The
     * left box uses defaultBoxRate and the right box uses boxRate. Example: an 874x1240 left page
     * at rate 0.5 gives a 437x620 box. On error, the boxes keep their previous values.
     */
    private int computeSizes(float screenWidth, float screenHeight) {

        DifSizeInfo canvasSize = new DifSizeInfo(screenHeight, screenWidth);
        DifSizeInfo defaultImageSize = new DifSizeInfo(leftPageSize.getHeight(), leftPageSize.getWidth());
        DifSizeInfo imageSize = new DifSizeInfo(rightPageSize.getHeight(), rightPageSize.getWidth());
        FloatEx defaultBoxRate = new FloatEx();
        FloatEx boxRate = new FloatEx();
        FloatEx adjustRate = new FloatEx();

        int error = DifViewerManager.getV2Instance().getImageBestRate(canvasSize, defaultImageSize, imageSize, defaultBoxRate, boxRate, adjustRate);
        if (error == 0) {
            error = 0;
        }

        if (error == 0) {
            this.leftPageBox.setLocation(leftPageSize.getWidth() * defaultBoxRate.get(), leftPageSize.getHeight() * defaultBoxRate.get());
            this.rightPageBox.setLocation(rightPageSize.getWidth() * boxRate.get(), rightPageSize.getHeight() * boxRate.get());
        }
        return error;
    }

    public SpreadPage(ViewerSettings settings) {
        setSettings(settings);
    }

    /**
     * Fills the page box with a solid bitmap of the given color, and drawSpread passes the text
     * color. Nothing is drawn if createSolidBitmap returns null.
     */
    private static void drawResourcePage(int backgroundColor, Canvas canvas, FloatPoint pageBox, PointF offset) {
        Bitmap background = ContentStore.createSolidBitmap((int)pageBox.getX(), (int)pageBox.getY(), backgroundColor);
        if (background != null) {
            canvas.drawBitmap(background, offset.x, offset.y, null);
            background.recycle();
        }
    }

    /**
     * Null data or an undecodable image draws nothing and reports no error. An image that does not
     * match the box is scaled to it, and the original is recycled unless scaling returned the same
     * object. The drawn bitmap is recycled straight after drawing.
     */
    private static void drawImageBytes(byte[] imageData, Canvas canvas, FloatPoint pageBox, PointF offset, int pageCount) {

        if (imageData == null) {
            return;
        }

        Bitmap image = ContentStore.decodeBitmap(imageData, true, pageCount);
        if (image == null) {
            return;
        }
        if ((image.getWidth() != (int)pageBox.getX()) || (image.getHeight() != (int)pageBox.getY())) {
            Bitmap resizedImage = Bitmap.createScaledBitmap(image, (int)pageBox.getX(), (int)pageBox.getY(), true);
            if (image != resizedImage) {
                image.recycle();
            }
            image = resizedImage;
        }
        if (image != null) {
            canvas.drawBitmap(image, offset.x, offset.y, null);
            image.recycle();
        }
    }

    /**
     * Left-page values back getSize, getMeta, getOrigin and getElements. These return the live
     * fields, so callers share them with this page.
     */
    @Override
    public IntSize getSize() {
        return this.leftPageSize;
    }

    @Override
    public DifPageMeta getMeta() {
        return this.leftPageMeta;
    }

    @Override
    public PointF getOrigin() {
        return this.leftOffset;
    }

    @Override
    public FloatPoint getElements() {
        return this.leftPageBox;
    }

    /**
     * Right-page values back getViewSize and the getFull getters, again as live fields.
     */
    @Override
    public IntSize getViewSize() {
        return this.rightPageSize;
    }

    @Override
    public DifPageMeta getFullMeta() {
        return this.rightPageMeta;
    }

    @Override
    public PointF getFullOrigin() {
        return this.rightOffset;
    }

    @Override
    public FloatPoint getFullElements() {
        return this.rightPageBox;
    }

}
