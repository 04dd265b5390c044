/*
 * Draws one link region over a page: a tinted background, movie or sound icons, and circular or
 * horizontal progress bars. setParameter has to come first, because every child is placed from the
 * origin, size, scales and divisor it stores, in unzoomed coordinates that applyMatrix later maps
 * through the page's zoom and pan. startPolling starts three Handler loops that call back into
 * updateCircularProgress, hideHorizontalProgress and updateIcons, and release removes their
 * pending callbacks and all child views.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.view.FloatPoint;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifRect;

/**
 * リンク領域の表示クラス。<br>
 * 枠やアイコン、プログレスバーなどを表示する。
 */
public class LinkArea extends FrameLayout
{

    // タッチ可能領域のキー（コンテンツID）
    private String mediaId    = "";
    /**
     * Together with mediaId, this is the key passed to PageLinkUtils.hasRichContents and to the
     * listener's matches.
     */
    private String mediaType = "";
    // 長さのスケール
    private float  widthScale = 0;
    /**
     * Multiplied into DifRect values and child sizes; both scales stay 0 until setParameter runs,
     * which leaves every child zero-sized.
     */
    private float  heightScale = 0;

    // リンク領域のサイズと、実際に描画されるサイズ
    private FloatPoint size = new FloatPoint();
    /**
     * size and origin are scaled but unzoomed, with origin including the offset. viewSize and
     * position are their zoomed forms from applyMatrix, and onLayout reuses them for the
     * background.
     */
    private FloatPoint viewSize = new FloatPoint();
    // 元の位置と、実際に描画される位置
    private PointF origin = new PointF();
    private PointF position = new PointF();

    // 分母
    private int      divisor          = 1;
    private View background = null;

    // 丸のくるくる
    RichProgressView circularProgress = null;
    // バーのくるくる
    RichProgressHorizontalView horizontalProgress = null;

    /**
     * primaryIcon is the movie icon or the normal sound icon; secondaryIcon is the sound icon
     * shown while playing. IconUpdater stops unless both exist.
     */
    LinkAreaIconView primaryIcon = null;
    LinkAreaIconView secondaryIcon = null;


    // くるくる取得用タイマー。
    Handler progressPollHandler = null;
    private Handler horizontalProgressHandler = null;
    Handler iconHandler = null;
    private Runnable circularProgressTask = null;
    private Runnable horizontalProgressTask = null;
    private Runnable iconTask = null;

    // 画像再生中などの検出リスナ。
    private LinkMatcher listener = null;


    /**
     * コンストラクタ。
     *
     * @param context context
     */
    public LinkArea( Context context )
    {
        super( context );
    }

    /**
     * 拡大率に合わせて領域を移動させる。<br>
     * ここでは位置設定だけ行い、再描画は行わない。
     *
     * @param matrix マトリクス
     */
    public void applyMatrix( Matrix matrix )
    {
        // 位置設定
        if ( background != null )
        {
            // Only scale and translation are read from the matrix; rotation and skew entries are
            // ignored.
            float[] m = new float[9];
            matrix.getValues( m );

            // Example: origin.x 100 with scale 2 and translate -50 lands at 150, and a width of 40
            // becomes 80.
            float org_x = origin.x * m[android.graphics.Matrix.MSCALE_X] + m[android.graphics.Matrix.MTRANS_X];
            float org_y = origin.y * m[android.graphics.Matrix.MSCALE_Y] + m[android.graphics.Matrix.MTRANS_Y];
            float size_x = size.getX() * m[android.graphics.Matrix.MSCALE_X];
            float size_y = size.getY() * m[android.graphics.Matrix.MSCALE_Y];

            position.set( org_x, org_y );
            viewSize.setLocation( size_x , size_y );

            background.layout( (int)position.x, (int)position.y , (int)( position.x + viewSize.getX() ),
                    (int)( position.y + viewSize.getY() ) );
        }
        if ( circularProgress != null )
        {
            circularProgress.applyMatrix( matrix );
        }
        if ( primaryIcon != null )
        {
            primaryIcon.applyMatrix( matrix );
        }
        if ( secondaryIcon != null )
        {
            secondaryIcon.applyMatrix( matrix );
        }
        if ( horizontalProgress != null )
        {
            horizontalProgress.applyMatrix( matrix );
        }
    }

    /**
     * 背景を付加する。<br>
     * 背景色の透明度値は 125 とする。
     *
     * @param colorRGBA 指定なければ白、指定あればその色に対して半透明にする。
     */
    public void addBackground( String colorRGBA )
    {
        background = new View(getContext());
        // Without a colour the tint is white; with one, only its RGB is kept and alpha is forced
        // to 125. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        int base = Color.parseColor("#ffffffff");
        if ( AppUtils.isBlank( colorRGBA ) == false )
        {
            base = Color.parseColor( colorRGBA );
        }
        background.setBackgroundColor(
                Color.argb( 125 , Color.red( base ) , Color.green( base ) , Color.blue( base ) ) );
        addView( background );
    }

    /**
     * Decodes the file at path, or the bundled resource when path is blank. BitmapFactory returns
     * null when decoding fails, and each caller then returns without adding a view.
     */
    private Bitmap loadBitmap( String path , int resource )
    {
        Bitmap bitmap;
        if ( AppUtils.isBlank( path ) == true )
        {
            bitmap = BitmapFactory.decodeResource( getResources() , resource );
        }
        else
        {
            bitmap = BitmapFactory.decodeFile( path );
        }
        return bitmap;
    }

    /**
     * 動画を再生するためのアイコンを表示する。
     *
     * @param path アイコンパス
     */
    public void setMovieIcon( String path )
    {
        Bitmap bitmap = loadBitmap( path , BackgroundResources.v_i_movie_icon );
        if ( bitmap == null )
        {
            return;
        }
        // Only a primary icon is made here, so unless a secondaryIcon already exists, IconUpdater
        // ends on its first run.
        primaryIcon = new LinkAreaIconView( getContext() );
        primaryIcon.setImageBitmap( bitmap );
        addView( primaryIcon );

        // 位置指定
        float bitmapSize_Horizontal = ( bitmap.getWidth() * widthScale / divisor );
        // Size is bitmap pixels times scale over divisor: a 60 px wide icon with widthScale 2 and
        // divisor 3 is 40 wide, then placeLayout centres it.
        float bitmapSize_Vertical = ( bitmap.getHeight() * heightScale / divisor );
        placeLayout( bitmapSize_Horizontal , bitmapSize_Vertical , primaryIcon );
    }

    /**
     * 音声再生のためのアイコンを表示する。
     *
     * @param iconPath アイコンパス
     * @param picon 再生中アイコンパス
     */
    public void setSoundIcons( String iconPath , String picon )
    {
        // 通常アイコン
        Bitmap bitmap = loadBitmap( iconPath , BackgroundResources.v_i_sound_icon );
        if ( bitmap == null )
        {
            // 音声アイコンの取得に失敗
            return;
        }
        primaryIcon = new LinkAreaIconView( getContext() );
        primaryIcon.setImageBitmap( bitmap );
        addView( primaryIcon );

        // 位置指定
        float bitmapSize_Horizontal = ( bitmap.getWidth() * widthScale / divisor );
        float bitmapSize_Vertical = ( bitmap.getHeight() * heightScale / divisor );
        placeLayout( bitmapSize_Horizontal , bitmapSize_Vertical , primaryIcon );

        // 再生中アイコン
        Bitmap pbitmap = loadBitmap( picon , BackgroundResources.v_i_sound_picon );
        // Without a playing icon, the normal one stays as added, secondaryIcon is not created, and
        // updateIcons is skipped because it touches both icons.
        if ( pbitmap == null )
        {
            return;
        }
        secondaryIcon = new LinkAreaIconView( getContext() );
        secondaryIcon.setImageBitmap( pbitmap );
        // Starts hidden; LinkAreaIconView turns this into an image alpha of 0, not a real
        // visibility change.
        secondaryIcon.setVisibility( View.INVISIBLE );
        addView( secondaryIcon );

        // 位置指定
        bitmapSize_Horizontal = ( pbitmap.getWidth() * widthScale / divisor );
        bitmapSize_Vertical = ( pbitmap.getHeight() * heightScale / divisor );
        placeLayout( bitmapSize_Horizontal , bitmapSize_Vertical , secondaryIcon );

        updateIcons(); // アイコン変更確認。
    }

    /**
     * サイズ値を元に子要素をリンク領域の中央に配置する。
     *
     * @param width 子要素の幅
     * @param height 子要素の高さ
     * @param child 子要素
     */
    private void placeLayout( float width , float height , LinkAreaChildLayout child )
    {
        // Centres the child: origin.x 100, region width 200 and child width 40 give x = 100 + 80 =
        // 180. The child is actually laid out only when applyMatrix runs.
        float x = origin.x + ( ( size.getX() - width ) / 2 );
        float y = origin.y + ( ( size.getY() - height ) / 2 );
        child.setPos( x , y );
        child.setSize( width , height );
    }

    /**
     * 丸型プログレスバーを表示する。
     */
    public void showCircularProgress()
    {
        // No spinner is created when PageLinkUtils.hasRichContents is already true for this media.
        if ( PageLinkUtils.hasRichContents( mediaId , mediaType ) )
        {
            return;
        }

        // くるくる表示。
        circularProgress = new RichProgressView( getContext() );
        updateCircularProgress();
        addView( circularProgress );

        // 位置指定
        float bitmapSize_Horizontal = ( 90 * widthScale / divisor );
        // The spinner is a 90 unit square before scale and divisor, e.g. 90 * 2 / 1 = 180 wide.
        float bitmapSize_Vertical = ( 90 * heightScale / divisor );
        placeLayout( bitmapSize_Horizontal , bitmapSize_Vertical , circularProgress );
    }

    /**
     * 横長プログレスバーを表示する。
     */
    public void showHorizontalProgress()
    {
        // くるくる表示。
        if ( PageLinkUtils.hasRichContents( mediaId , mediaType ) ) { return; }
        // hideHorizontalProgress runs right after creation, so the bar starts invisible and the
        // circular spinner is marked for showing again.
        this.horizontalProgress = new RichProgressHorizontalView( this.getContext() );
        this.hideHorizontalProgress();
        this.addView( this.horizontalProgress );

        float w = 80 * this.widthScale / this.divisor;
        float h = 5 * this.heightScale / this.divisor;

        // アイコンがあればその下。
        final float y;
        // Without an icon, the 80 by 5 unit bar is centred vertically; with one, it sits 10 px
        // under the icon's bottom, in the same unzoomed coordinates placeLayout used.
        if (this.primaryIcon == null)
        {
            y = this.origin.y + (this.size.getY() - h) / 2;
        }
        else
        {
            y = this.primaryIcon.getPosition().y + this.primaryIcon.getSize().getY() + 10;
        }

        // 位置と大きさ設定。
        this.horizontalProgress.setPos( this.origin.x + ( this.size.getX() - w ) / 2 , y );
        this.horizontalProgress.setSize( w , h );
    }

    /**
     * プログレスバーの表示を更新する。
     */
    public void refreshProgress()
    {
        this.updateCircularProgress();
        this.hideHorizontalProgress();
    }

    /**
     * 隠れる可能性のあるビューたちを、定期的に表示し直すタイマーを開始する。
     */
    public void startPolling()
    {
        // 丸のくるくるタイマー。
        this.progressPollHandler = new Handler();
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. Each task runs once right away and then reposts itself.
        this.circularProgressTask = new CircularProgressUpdater( this );
        this.progressPollHandler.post( this.circularProgressTask );

        // 横長のくるくる用タイマー。
        this.horizontalProgressHandler = new Handler();
        this.horizontalProgressTask = new HorizontalProgressUpdater( this );
        this.horizontalProgressHandler.post( this.horizontalProgressTask );

        // アイコン更新タイマー。
        this.iconHandler = new Handler();
        this.iconTask = new IconUpdater( this );
        // Each call replaces the handler and task fields, and release removes only the tasks they
        // currently reference; LinkLayout.addArea calls this once per area.
        this.iconHandler.post( this.iconTask );
    }

    @Override
    protected void onLayout( boolean changed , int left , int top , int right , int bottom )
    {
        // 背景だけを配置し直す。
        if ( changed )
        {
            // Only the background is placed here, from the last applyMatrix result; before any
            // applyMatrix, position and viewSize are zero and it gets no size. The other children
            // are laid out by their own applyMatrix.
            if ( background != null )
            {
                background.layout( (int)position.x, (int)position.y , (int)( position.x + viewSize.getX() ),
                        (int)( position.y + viewSize.getY() ) );
            }
        }
    }

    /**
     * 表示するべきか否か判定するリスナを設定する。<br>
     * アイコンの隠す/隠さないに関係する。<br>
     * 既存のリスナは上書きされる。
     *
     * @param listener 判定リスナ
     */
    public void setListener( LinkMatcher listener )
    {
        this.listener = listener;
    }

    /**
     * 各リンクエリアに設定された値を保持する。
     *
     * @param mediaId リンクID
     * @param mediaType リンクの種別
     * @param widthScale 実際のウィンドウ幅とリンク領域幅の比率
     * @param heightScale 実際のウィンドウ高さとリンク領域高さの比率
     * @param sizeFloatPoint リンク領域の位置及びサイズ
     * @param offsetPoint リンク領域の位置補正
     * @param divisor サイズの分母
     */
    public void setParameter( String mediaId , String mediaType, float widthScale , float heightScale ,
            DifRect sizeFloatPoint , PointF offsetPoint , int divisor )
    {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.widthScale = widthScale;
        this.heightScale = heightScale;

        // リンク領域の幅
        float sizeX = (float)( sizeFloatPoint.getW() * widthScale );
        // リンク領域の高さ
        float sizeY = (float)( sizeFloatPoint.getH() * heightScale );
        this.size.setLocation( sizeX , sizeY );

        // リンク領域の x 座標
        float originX = (float)( sizeFloatPoint.getX() * widthScale + offsetPoint.x );
        // リンク領域の y 座標
        float originY = (float)( sizeFloatPoint.getY() * heightScale + offsetPoint.y );
        // Scaling comes first, then the offset, which goes to the origin only: DifRect x 10,
        // widthScale 2 and offset.x 5 give origin.x 25, while a width of 50 gives size.x 100.
        this.origin.set( originX , originY );

        this.divisor = divisor;
    }

    /**
     * 表示するべきか否か判定するリスナを基に、アイコン表示を更新する。
     */
    final void updateIcons()
    {
        // 再生状態かどうか調べる。
        if ( this.listener.matches( this.mediaId , this.mediaType ) )
        {
            // A match means playing, so the playing icon shows and the normal one hides. This
            // requires listener, primaryIcon and secondaryIcon to be non-null.
            this.primaryIcon.setVisibility( View.INVISIBLE );
            this.secondaryIcon.setVisibility( View.VISIBLE );
        }
        else
        {
            this.primaryIcon.setVisibility( View.VISIBLE );
            this.secondaryIcon.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * ダウンロード中の丸型ロード中表示を更新する。
     *
     * @return true のとき非表示にした
     */
    final boolean updateCircularProgress()
    {
        if ( this.circularProgress != null )
        {
            // Once rich contents exist, the spinner is hidden and changeDisplay is cleared;
            // returning true tells CircularProgressUpdater to stop.
            if ( PageLinkUtils.hasRichContents( mediaId , mediaType ) )
            {
                this.circularProgress.setVisibility( View.INVISIBLE );
                this.circularProgress.setChangeDisplay( false );
                return true;
            }
            // Otherwise the spinner is re-shown only while changeDisplay is true, which
            // hideHorizontalProgress sets.
            if ( this.circularProgress.isChangeDisplay() )
            {
                this.circularProgress.setVisibility( View.VISIBLE );
            }
        }
        return false;
    }

    /**
     * Hides the horizontal bar and, when a spinner exists, sets its changeDisplay so the next
     * updateCircularProgress shows it again; does nothing without a horizontal bar.
     */
    final void hideHorizontalProgress()
    {
        if ( this.horizontalProgress != null )
        {
            // 隠す。
            this.horizontalProgress.setVisibility( View.INVISIBLE );
            if ( this.circularProgress != null )
            {
                this.circularProgress.setChangeDisplay( true );
            }
        }
    }

    /**
     * タイマーを停止し、子ビューをすべて取り除く。
     */
    public void release()
    {
        // Pending runs of the three polling tasks are removed from the handlers startPolling
        // created, before the child views are dropped.
        if ( this.progressPollHandler != null )
        {
            this.progressPollHandler.removeCallbacks( this.circularProgressTask );
        }
        if ( this.iconHandler != null )
        {
            this.iconHandler.removeCallbacks( this.iconTask );
        }
        if ( this.horizontalProgressHandler != null )
        {
            this.horizontalProgressHandler.removeCallbacks( this.horizontalProgressTask );
        }
        this.removeAllViews();
    }
}
