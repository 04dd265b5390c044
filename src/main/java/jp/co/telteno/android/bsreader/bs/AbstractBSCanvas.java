/*
 * Runs the reader's screens as a small stack of proc type codes on a custom Android View: pushProc
 * and popProc change the stack, and onDraw and paint draw the active procs by dispatching on each
 * code to the title, koma, rscrl or bunko components. Keys are translated to internal codes,
 * rotated in wide mode and stored in m_nKeycode for the top proc to read through getKeyCode.
 * Worker threads call paintWait, which raises the update flag and blocks until paint clears it;
 * waitRun and wakeUp give a separate monitor handshake on the canvas. Rotation, dialog, scale and
 * option-menu state sit in fields reached through accessors, and toast, progress and menu-closing
 * work is posted to Handlers. getControlFile and getFileDirect fetch files through m_async and
 * m_dl and unwrap the buffer.
 */
package jp.co.telteno.android.bsreader.bs;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.telteno.android.bsreader.bunko.BSBunko;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.common.BSTitle;
import jp.co.telteno.android.bsreader.common.SolutionOptions;
import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.jpeg.BSKoma;
import jp.co.telteno.android.bsreader.jpeg.BSProg;
import jp.co.telteno.android.bsreader.menu.AbstractBSMove;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.rscrl.BSRScrl;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.util.DRMUtil;
import jp.co.telteno.android.comicsurfing.phase2.BSMainMenu;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * The component fields start null and must be assigned before paint or key handling reaches them,
 * because paintCore and wideKeyTurn dereference them without checks.
 */
public abstract class AbstractBSCanvas extends View implements BSDef {
    public BSCanvasImage      m_BSImage             = new BSCanvasImage();
    public BSTitle            m_title               = null;
    public AbstractBSDL       m_dl                  = null;
    public AbstractBSAsync    m_async               = null;
    public BSDialog           m_dialog              = null;
    public AbstractBSMove     m_move                = null;
    public BSError            m_error               = null;
    public BSFace             m_face                = null;
    public BSProg             m_prog                = null;
    public BSMedia            m_media               = null;
    public BSMenu             m_menu                = null;
    public BSTouch            m_Touch               = null;
    public BSMaster           m_master              = null;
    public BSKoma             m_koma                = null;
    public BSRScrl            m_rscrl               = null;
    public BSBunko            m_bunko               = null;
    public BSMainMenu         m_mainMenu            = null;
    public Thread             m_runner              = null;
    /**
     * Count of stack slots in use, from 0 to PROCSTACK_MAX; the top proc sits at index m_nProcSP -
     * 1.
     */
    private int               m_nProcSP             = 0;
    /**
     * PROCSTACK_MAX is a compile-time constant, so this initializer gets 8 entries even though the
     * constant is declared further down.
     */
    private int[]             m_nProcStack          = new int[PROCSTACK_MAX];
    /**
     * Per-slot loop flag: pushProc sets it false, execExit clears it, and keyPressed only accepts
     * keys while the top slot's flag is true.
     */
    private boolean[]         m_fProcLoop           = new boolean[PROCSTACK_MAX];
    /**
     * Handshake flag between paintWait, which sets it, and paint, which clears it after drawing.
     */
    private volatile boolean  m_fUpdate             = false;
    /**
     * Set by pushProc and popProc so the next paint redraws every proc on the stack instead of
     * only the top one.
     */
    private boolean           m_fUpdateInside       = false;
    private boolean           m_fOptionMenuVisible  = false;
    /**
     * Pending dialog request; showDialog consumes it during paint and then clears it.
     */
    private boolean           m_fDialogMessageBox   = false;
    private int               m_nDialogIndex        = 0;
    private String[]          m_strMesboxOption     = null;
    private String            m_strMesboxTitle      = null;
    private String            m_strMesboxBody       = null;
    private volatile boolean  m_fScroll             = false;
    private boolean           m_fDisenableKey       = false;
    private boolean           m_fSuspending         = false;
    /**
     * Last translated key for the top proc; 0 means no key, and pushProc and resetKeyCode put it
     * back to 0.
     */
    private int               m_nKeycode            = 0;
    public int                m_nScale              = 100;
    private int               m_nScaleMAX           = 100;
    private int               m_nScaleMIN           = 100;
    /**
     * -1 means no option-menu action is pending.
     */
    private int               m_ActionOptionMenuCode = -1;
    private int               m_inch                = 0;
    private boolean           m_fAppFinish          = false;
    private boolean           m_fRotationable       = false;
    private boolean           m_fRotaionStart       =  false;
    private boolean           m_fRotaionExec        =  false;
    private int               m_nRScrlRotaion       =  0;
    /**
     * Starts at -1; onConfigurationChanged moves 0 to 1 and 1 to 2, and treats every other value
     * as a plain 90-degree turn.
     */
    private int               m_nRotaionMenu        =  -1;
    private boolean           m_fRotationWaitProcess = false;
    private boolean           m_fDisenableNextbookNotifi = false;
    protected int             m_nContentsListLoopCount = 0;
    private String            m_strNSfinishURL      = null;
    private DRMUtil            m_keyData             = null;
    private BSException       exception             = null;
    Graphics graphics = new Graphics();
    
    /**
     * Static, so it is shared by all canvases, and each constructor call overwrites it; the last
     * canvas constructed decides the value.
     */
    private static SolutionOptions solutionOption = SolutionOptions.DEFAULT;
    
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the canvas, so the
     * posted runnables run on that thread.
     */
    private Handler messageHandler = new Handler();
    private Runnable messageThread = new ShowToastRunnable(this);
    /**
     * Set by showMessage just before the toast runnable is posted.
     */
    String m_toastMessage;

    private Handler progressBarHandler = new Handler();
    /**
     * Set by showProgressBar just before the progress runnable is posted.
     */
    boolean m_fShowProgressBar = false;
    private Runnable progressBar = new ShowProgressDialogRunnable(this);
    
    private Handler menuHandler = new Handler();
    private Runnable menuThread = new CloseMenusRunnable(this);

	private static final int PROCSTACK_MAX = 8;
	
	/**
	 * True only while onConfigurationChanged runs; waitOnConfigurationChanged polls it.
	 */
	private volatile boolean isOnConfigurationChanged = false;
	
    public AbstractBSCanvas(Context context) {
        this(context, SolutionOptions.DEFAULT);
    }
    
    public AbstractBSCanvas(Context context, SolutionOptions solutionOption) {
        super(context);
        AbstractBSCanvas.solutionOption = solutionOption;
    }

    /**
     * Clears the loop flags for indices 0 through m_nProcSP inclusive, within the stack's
     * PROCSTACK_MAX entries, so each proc's loop sees
     * false and stops. m_fAppFinish then reports the shutdown.
     */
    private void execExit(boolean fForce) {
        // When the stack is full, m_nProcSP equals PROCSTACK_MAX, so without the second bound
        // index 8 would throw.
        for (int i = 0; i < m_nProcSP + 1 && i < PROCSTACK_MAX; i++) {
            m_fProcLoop[i] = false;
        }
        m_fAppFinish = true;
    }

    /**
     * Replaces m_face with a fresh BSFace built from the data. On BSException the error goes to
     * m_error and false is returned, and m_face is left holding the new object.
     */
    private boolean getFaceInfo(byte[] data) {
        m_face = new BSFace();
        try {
            m_face.initFaceBin(data, m_master);
        } catch (BSException e) {
            m_error.procError(e);
            return false;
        }

        // Only faces in viewer mode 4 also keep the raw bytes.
        if (m_face.getViewerMode() == 4) {
            m_face.setFaceBin(data);
        }
        return true;
    }

	public static SolutionOptions getSulutionOption() {
		return solutionOption;
	}

    /**
     * This handler and the ones below only record the key; getKeyCode exposes it to whatever reads
     * input for the top proc.
     */
    private void keyPressedBunkoview(int nKeyCode) {
        this.m_nKeycode = nKeyCode;
    }

    private void keyPressedBunkoIllust(int nKeyCode) {
        this.m_nKeycode = nKeyCode;
    }

     private void keyPressedRScrlview(int nKeyCode) {
         this.m_nKeycode = nKeyCode;
     }

     private void keyPressedRScrlballoon(int nKeyCode) {
         this.m_nKeycode = nKeyCode;
     }

    private void keyPressedZoom(int nKeyCode) {
        this.m_nKeycode = nKeyCode;
    }


    // Maps an Android key code to the reader's internal key code; 0 means unhandled.
    private int keycodeNativeToEmulation(int nKeyCode) {
        // Digits map to 110-119; for example, KEYCODE_5 gives 5 + 110 = 115.
        if (nKeyCode >= KeyEvent.KEYCODE_0 && nKeyCode <= KeyEvent.KEYCODE_9) {
            return nKeyCode - KeyEvent.KEYCODE_0 + 110;
        } else if (nKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return 101;
        } else if (nKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return 102;
        } else if (nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return 103;
        } else if (nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return 104;
        } else if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER || nKeyCode == KeyEvent.KEYCODE_ENTER) {
            return 105;
        } else {
            // The menu keys are checked only after the direction and enter keys, so a menu key
            // that shares one of those codes never gets here. The first matching entry wins, and
            // an IllegalArgumentException from getKeyCode counts as unhandled.
            try {
                if (nKeyCode == ResOptionMenu.EXECUTION.getKeyCode()) {
                    return 202;
                } else if (nKeyCode == ResOptionMenu.MENU.getKeyCode()) {
                    return 203;
                } else if (nKeyCode == ResOptionMenu.MOVE.getKeyCode()) {
                    return 204;
                } else if (nKeyCode == ResOptionMenu.WHOLE_ON.getKeyCode()) {
                    return 206;
                } else if (nKeyCode == ResOptionMenu.SEQUENCE_ON.getKeyCode()) {
                    return 207;
                } else if (nKeyCode == ResOptionMenu.BACK.getKeyCode()) {
                    return 201;
                } else if (nKeyCode == ResOptionMenu.ZOOM.getKeyCode()) {
                    return 205;
                }
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        // 0 makes keyPressed return false, so onKeyDown reports the key as not handled.
        return 0;
    }


    /**
     * Normally draws only the top proc. After a push or pop it draws every proc from bottom to top
     * and then clears the flag. With an empty stack, the index passed is -1 and paintCore returns
     * at once.
     */
    private void paint2(Graphics g) {
        if (!m_fUpdateInside) {
            paintCore(g, getProcSP() - 1);
        } else {
            for (int i = 0; i < getProcSP(); i++) {
                paintCore(g, i);
            }
            setUpdateInside(false);
        }
    }

    /**
     * Codes 2 and 13 draw their own part and then recurse into the proc below, so the lower screen
     * still shows beneath them. Codes without a case draw nothing.
     */
    private synchronized void paintCore(Graphics g, int nProc) {
        if (nProc < 0) {
            return;
        }
        switch (getProcStack(nProc)) {
        case 1:
            m_title.paintTitle(g, nProc);
            break;

        case 2:
            paintScrlbox(g, nProc);
            break;

        case 3:
            m_koma.paintJpegview(g, nProc);
            break;

        case 4:
            m_rscrl.paintRScrlview(g, nProc);
            break;

        case 5:
            m_rscrl.paintRScrlevent(g, nProc);
            break;

        case 6:
            m_rscrl.paintRScrlballoon(g, nProc);
            break;
            
        case 22:
            m_bunko.paintBunkoview(g, nProc);
            break;
            
        case 23:
            m_bunko.paintBunkoIllust(g, nProc);
            break;

        case 36:
            m_rscrl.paintRScrlZoom(g, nProc);
            break;
            
        case 15:
            m_rscrl.paintRScrlRtation(g, nProc);
            break;
            
        case 13:
            paintDL(g, nProc);
            break;
        default:
            break;
        }
    }
    
     /**
      * Draws nothing of its own, only the proc below; at index 0 the recursion reaches -1 and
      * stops.
      */
     private void paintDL(Graphics g, int nProc) {
         paintCore(g, nProc - 1);
     }
    
     /**
      * The error scroll box is drawn before the proc below it.
      */
     private void paintScrlbox(Graphics g, int nProc) {
         m_error.paintScrlbox();
         paintCore(g, nProc - 1);
     }

    /**
     * Shows a pending dialog once, then clears the title and body and drops the flag. Because
     * setDialgMessage is called with null options, the previous options stay stored. Always
     * returns true.
     */
    private boolean showDialog() {
        if (isDialogMessageBox()) {
            m_dialog.showDialog(
                        getDialgTitle(),
                        getDialgBody(),
                        getDialgOption(),
                        getDialogIndex());
            setDialgMessage(getDialogIndex(), null, null, null);
            setDialogMessageBox(false);
        }
        return true;
    }


    // In wide mode the direction keys are rotated for the viewing screens.
    private int wideKeyTurn(int nKeyCode, int nProcStack) {
        // Requires m_face to be set. Rotation applies only in wide mode and only for top procs 3,
        // 4, 5, 6 and 22. It is a quarter turn: up (101) becomes left (103), left becomes down
        // (102), down becomes right (104), and right becomes up.
        if (!m_face.isWideMode()) {
            return nKeyCode;
        }
        if (   (nProcStack == 3)
            || (nProcStack == 4)
            || (nProcStack == 5)
            || (nProcStack == 6)
            || (nProcStack == 22))
        {
            // Codes outside 101-104, such as 105 or the menu codes, pass through unchanged.
            switch (nKeyCode) {
            case 101:
                nKeyCode = 103;
                break;

            case 102:
                nKeyCode = 104;
                break;

            case 103:
                nKeyCode = 102;
                break;

            case 104:
                nKeyCode = 101;
                break;
            }
        }
        return nKeyCode;
    }

    public int BSgetRotation() {
        return m_nRScrlRotaion;
    }

    
    
    /**
     * Sound and vibration are stopped, the DB is cleaned and the move dialog is closed before
     * their owners are dropped, and the sync manager is released last. m_title and m_mainMenu are
     * left as they are. After this call, painting or key handling that reaches a cleared component
     * would hit null.
     */
    public void clearALLCanvas() {
        
        if (m_media != null) {
            m_media.stopSound();
            m_media.stopVibration();
        }
        m_BSImage = null;
        if (m_dl != null) {
            m_dl.cleanDB();
        }
        m_dl = null;
        m_async = null;
        m_dialog = null;
        m_error = null;
        m_face = null;
        m_prog = null;
        m_media = null;
        m_menu = null;
        if (m_move != null) {
            m_move.closeDialog();
        }
        m_move = null;
        m_Touch = null;
        m_master = null;
        m_koma = null;
        m_rscrl = null;
        m_bunko = null;
        m_runner = null;
        
        BSSyncManager.getInstance().releseObject();
        
    }

    public void closeOptionMenu()
    {
        // Posting to the handler lets this be called from any thread.
        menuHandler.post(menuThread);
    }
    
    
    public void drawTitle(Graphics g, int[] fPort,
                            int[] fFrame, boolean fHead) {
        BSLib.clrOffscr(null, g, fPort, fFrame, fHead);
    }

    public void exit() {
        exit(false);
    }

    /**
     * Rotation is disabled and the bookmark is saved while the components are still set; only then
     * are the proc loops ended.
     */
    public void exit(boolean fForce) {
        m_fRotationable = false;
        finishAppBookmark();
        execExit(fForce);
    }
    
    public void finishAppBookmark(){
        // A bookmark is saved only when a koma or rscrl viewer exists.
        if(m_koma != null || m_rscrl != null)
            BSSyncManager.getInstance().saveBookReedSequence(this);
    }

    public int getActionOptionMenuCode() {
        return m_ActionOptionMenuCode;
    }


    public byte[] getControlFile(String fname, int dl, int flg) {
        byte[] data = null;

        data = getFileDirect(fname, flg);
        if (data != null) {
            if (data.length == 0) {
                return data;
            } else if (dl == 1 && !BSObfuscate.chkObfuscate(data)) {
                m_error.procError(new BSException(ErrorCode.ERRCODE_TERMINAL));
                data = null;
            } else {
                BSObfuscate.fileDecryption(null, data, 0, 0, dl);
            }
        }
        return data;
    }

    public String getDialgBody() {
        return m_strMesboxBody;
    }

    public String[] getDialgOption() {
        return m_strMesboxOption;
    }

    public String getDialgTitle() {
        return m_strMesboxTitle;
    }

    public int getDialogIndex() {
        return m_nDialogIndex;
    }

    public BSException getException() {
        return exception;
    }
    
    /**
     * Bit 0 is always added to the flag passed to fileDLRetry. When bit 0x100 is set and the
     * section size is 0 or less, an empty array is returned, so an empty file can be told apart
     * from a failed fetch, which returns null.
     */
    public byte[] getFileDirect(String name, int flag) {
        byte[] dl = null;

        boolean fOK = m_async.fileDLRetry(
                                    0,
                                    name,
                                    flag | 1);
        if (fOK) {
            int secsize = m_dl.getSecSize();
            if ((flag & 0x100) != 0 && secsize <= 0) {
                dl = new byte[0];
            }
            else
            {
	            byte[] buf = m_dl.getDLBuf();
	            // A buffer starting with this signature wraps its payload after a 16-byte header.
	            if(843792720 == BSLib.getInt(buf, 0)) {
	                
	                // The int at offset 4 must be positive, and the length at offset 8 must fit
	                // after the header; otherwise dl stays null. For a 100-byte buffer, a length
	                // of 84 (100 - 16) is copied but 85 is refused.
	                if(BSLib.getInt(buf, 4) > 0)
	                {
	                    int paramLength = BSLib.getInt(buf, 8);
	                    if(paramLength>0 && paramLength <= buf.length - 0x10)
	                    {
	                        dl = new byte[paramLength];
	                        System.arraycopy(buf, 0x10, dl, 0, paramLength);
	                    }
	                }
	            }else{
	                // A buffer without the header is copied from offset 0 for the full section
	                // size.
	                dl = new byte[secsize];
	                System.arraycopy(buf, 0, dl, 0, m_dl.getSecSize());
	            }
            }
        }
        // The download state is reset whether or not the fetch succeeded.
        m_dl.resetDL();

        return dl;
    }

    public int getInch() {
        return m_inch;
    }

    public int getKeyCode() {
        return m_nKeycode;
    }

    public DRMUtil getKeyData() {
        return m_keyData;
    }

    public String getNSfinishURL() {
        return m_strNSfinishURL;
    }

    public int getProcSP() {
        return m_nProcSP;
    }

    /**
     * There is no bounds check; index must lie in 0 to PROCSTACK_MAX - 1.
     */
    public int getProcStack(int index) {
        return m_nProcStack[index];
    }
    
    public int getRotationMenu() {
        return m_nRotaionMenu;
    }

    public int getScaleMAX() {
        return m_nScaleMAX;
    }

    public int getScaleMIN() {
        return m_nScaleMIN;
    }

    public boolean isAppFinish() {
        return m_fAppFinish;
    }

    public boolean isDialogMessageBox() {
        return m_fDialogMessageBox;
    }

    public boolean isDisenableKey() {
        return m_fDisenableKey;
    }

    public boolean isDisenableNextbookNotifi() {
        return m_fDisenableNextbookNotifi;
        
    }

    
    public boolean isOptionMenuVisible() {
        return m_fOptionMenuVisible;
    }

    /**
     * Same bounds rule as getProcStack.
     */
    public boolean isProcLoop(int nProc) {
        return m_fProcLoop[nProc];
    }

    /**
     * This getter and the two below report false unless a face exists, the face allows rotation
     * and rotation is enabled, so the stored flags are ignored otherwise.
     */
    public synchronized boolean isRotationExec() {
        if(m_face == null || !isRotationable()) 
        return false;
        return m_fRotaionExec;
    }
    
    public synchronized boolean isRotationStart() {
        if(m_face == null || !isRotationable()) 
            return false;
        return m_fRotaionStart;
    }
    
    public synchronized boolean isRotationWaitProcess() {
        if(m_face == null || !isRotationable()) 
            return false;
        return m_fRotationWaitProcess;
    }
    
    
    public boolean isRotationable() {
        if(m_face == null || !m_face.isRotation()) return false;
        return m_fRotationable;
    }
    public boolean isScroll() {
        return m_fScroll;
    }

    public boolean isSuspending() {
        return m_fSuspending;
    }

    public synchronized boolean isUpdate() {
        return m_fUpdate;
    }

    /**
     * Acts only when the stack is non-empty, the top slot's loop flag is true and the title has
     * ended. It returns true for any mapped key, even when the top proc has no case here. For
     * example, with top proc 4 in wide mode, DPAD_UP becomes 101, then 103, and 103 is stored.
     */
    public synchronized boolean keyPressed(int nKeyCode) {
        
        if (m_nProcSP > 0 && m_fProcLoop[m_nProcSP - 1] && BSTitle.isProcTitleEnd()) {
            nKeyCode = keycodeNativeToEmulation(nKeyCode);
            if (nKeyCode == 0) {return false;}
            
            nKeyCode = wideKeyTurn(nKeyCode, m_nProcStack[m_nProcSP - 1]);

            switch (m_nProcStack[m_nProcSP - 1]) {
            
            case 3:
                keyPressedJpegview(nKeyCode);
                break;

            case 4:
                keyPressedRScrlview(nKeyCode);
                break;

            case 6:
                keyPressedRScrlballoon(nKeyCode);
                break;
            case 22:
                keyPressedBunkoview(nKeyCode);
                break;
                
            case 23:
                keyPressedBunkoIllust(nKeyCode);
                break;

            case 36:
                keyPressedZoom(nKeyCode);
                break;

                
            default:
                break;
            }
            
            return true;
        } 

        return false;
    }

    
    public void keyPressedJpegview(int nKeyCode) {
    	this.m_nKeycode = nKeyCode;
    }

    /**
     * Touch input is stopped and disabled while the change runs, then pinch and drag are ended and
     * touch is re-enabled. Only viewer mode 3 with rscrl and rotation support steps the rotation
     * menu state. The initial -1 falls into the last branch and is handled as a 90-degree turn.
     * Always returns false.
     */
    public boolean onConfigurationChanged() {
    	isOnConfigurationChanged  = true;
        if (m_Touch != null) {
            m_Touch.touchRScrlScalingEnd(false);
            m_Touch.stopTouchDragScrl();
            m_Touch.setTouchEventEnable(false);
        }
        if (m_face != null && m_face.getViewerMode() == 3
                && m_rscrl != null && m_face.isRotation()) {
            closeOptionMenu();
            if (getRotationMenu() == 0) {
                setRotationMenu(1);
            } else if (getRotationMenu() == 1) {
                m_rscrl.onConfigurationChangedMenuTop();
                setRotationMenu(2);
            } else {
                m_rscrl.onConfigurationChanged90();
            }
        }

        if (m_Touch != null) {
            m_Touch.pinchEnd();
            m_Touch.stopTouchDragScrl();
            m_Touch.m_syncRScrlProc.setTouchDrag(false);
            m_Touch.setTouchEventEnable(true);
        }
    	// Clearing the flag releases any thread polling in waitOnConfigurationChanged.
    	isOnConfigurationChanged  = false;
        return false;
    }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The single Graphics field is reused for every draw and only rebound to the new Canvas.
        Graphics g = graphics;
        g.setGraphics(canvas);
        
        paint(g);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The soft keyboard is hidden on every key press, before the raw Android code is
		// forwarded.
		InputMethodManager lInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		lInputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		
		return keyPressed(keyCode);
    }
    
    /**
     * Clearing the update flag last is what releases paintWait. If drawing throws, the exception
     * is swallowed and the flag stays set until a later paint succeeds.
     */
    public synchronized void paint(Graphics g) {
        try {
            paint2(g);
            
            showDialog();
            
            setUpdate(false);
        } catch (Exception e) {
        }
    }

    /**
     * Polls every 40 ms until paint clears the flag, and an interrupt ends the wait early. onDraw
     * runs on the UI thread, so a call from that thread would never see the flag cleared.
     */
    public void paintWait() {
        setUpdate(true);
        repaint();
        try {
            while (isUpdate()) {
            	Thread.sleep(40);
                Thread.yield();
            }
        } catch (InterruptedException e) {
        }
    }

    public void popProc() {
        // Popping an empty stack does nothing.
        if (m_nProcSP > 0) {
            m_nProcSP--;
            setUpdateInside(true);
        }
    }

    public void pushProc(int type) {
        // A push onto a full stack is silently ignored. The new slot's loop flag stays false until
        // setProcLoop sets it, and the old key is cleared so it does not carry over to the new
        // proc.
        if (m_nProcSP < PROCSTACK_MAX) {
            m_nProcStack[m_nProcSP] = type;
            m_fProcLoop[m_nProcSP] = false;
            m_nProcSP++;
            m_nKeycode = 0;
            setUpdateInside(true);
        }
    }
    /**
     * Waits out any configuration change, then fetches the face file with dl = 1, so its content
     * must pass the check in getControlFile. Returns false if either the fetch or the parse fails.
     */
    public boolean readFaceBin() {
        waitOnConfigurationChanged();
    	byte[] faceBin = null;

        String fname = BSLib.mkFileName(0, 0, m_master, "face");
        faceBin = getControlFile(
                fname, 1, 16);

        if (faceBin == null) {
            return false;
        }
        if (!getFaceInfo(faceBin)) {
            return false;
        }
        return true;
    }
    public void repaint() {
        // postInvalidate makes repaint callable from non-UI threads.
        postInvalidate();
    }

    public void resetActionOptionMenuCode() {
        m_ActionOptionMenuCode = -1;
    }

    public void resetKeyCode() {
        m_nKeycode = 0;
    }

    public void selectOptionsItemAction(int actionOption) {
        m_ActionOptionMenuCode = actionOption;
    }
    
    public void setDialgMessage(int index, String title, String text, String[] options) {
        m_nDialogIndex = index;
        m_strMesboxTitle = title;
        m_strMesboxBody = text;
        // With null options, the previously stored options stay in place.
        if (options == null) {
            return;
        }
        if ( m_strMesboxOption == null 
                || options.length != m_strMesboxOption.length) {
            m_strMesboxOption = new String[options.length];
        }
        m_strMesboxOption = options;
        return;
    }

    public void setDialogIndex(int index) {
        m_nDialogIndex = index;
    }
    
    public void setDialogMessageBox(boolean isdialogmessagebox) {
        m_fDialogMessageBox = isdialogmessagebox;
    }

    

    
    public void setOptionMenuVisible(boolean visible) {
        m_fOptionMenuVisible = visible;
        // Hiding the menu also posts the close request.
        if(!m_fOptionMenuVisible)
        {
            closeOptionMenu();
        }
    }
    
    public void setDisenableKey(boolean fDisenable) {
        m_fDisenableKey = fDisenable;
    }

    public void setException(BSException exception) {
        this.exception = exception;
    }

    public void setInch(int inch) {
        this.m_inch = inch;
    }

    public void setKeyCode(int nKeyCode) {
        this.m_nKeycode = nKeyCode;
    }

    public void setKeyData(DRMUtil keyData) {
        this.m_keyData = keyData;
    }

    public void setNSfinishURL(String strNSfinishURL) {
        this.m_strNSfinishURL = strNSfinishURL;
    }

    public void setProcLoop(int index, boolean loop) {
        m_fProcLoop[index] = loop;
    }

    public void setRotation(int rotation) {
        m_nRScrlRotaion = rotation;
    }

    public synchronized void setRotationExec(boolean rotationExec) {
        m_fRotaionExec = rotationExec;
    }
    
    public void setRotationMenu(int rotaionmenu) {
        m_nRotaionMenu = rotaionmenu;
    }
    
    public synchronized void setRotationStart(boolean rotationStart) {
        m_fRotaionStart = rotationStart;
    }
    
    
    public void setRotationable(boolean rotationable) {
        m_fRotationable = rotationable;
    }
    
    public synchronized void setRotationWaitProcess(boolean rotationWaitProcess) {
        m_fRotationWaitProcess = rotationWaitProcess;
    }

    public void setScaleMAX(int scaleMAX) {
        m_nScaleMAX = scaleMAX;
    }

    public void setScaleMIN(int scaleMIN) {
        m_nScaleMIN = scaleMIN;
    }

    public void setScroll(boolean fScroll) {
        m_fScroll = fScroll;
    }

    public void setSuspending(boolean onpause) {
        m_fSuspending = onpause;
    }

    public synchronized void setUpdate(boolean update) {
        m_fUpdate = update;
    }

    public void setUpdateInside(boolean update) {
        m_fUpdateInside = update;
    }

    public void showMessage(String text) {
        // The text is stored before posting, so a second call made before the runnable runs
        // replaces the first text.
        this.m_toastMessage = text;
        messageHandler.post(messageThread);
    }

    public void showProgressBar(boolean flag) {
        m_fShowProgressBar = flag;
        progressBarHandler.post(progressBar);
    }
    
    public void waitOnConfigurationChanged() {
    	// If an update was pending, it is dropped while a configuration change runs and forced to
    	// false on every 100 ms poll, then set back to true once the change ends.
    	boolean wait = false;
    	if(isUpdate()) {
    		wait = true;
    		setUpdate(false);
    	}
    	
    	try {
            while (isOnConfigurationChanged == true) {
            	Thread.sleep(100);
            	setUpdate(false);
            }
        } catch (Exception e) {
        }
    	
    	if(wait) {
    		setUpdate(wait);
    	}
    }

    /**
     * Blocks on the canvas monitor until wakeUp calls notify or the thread is interrupted; an
     * interrupt is only logged.
     */
    public synchronized void waitRun() {
        try {
            wait();
        } catch (InterruptedException e) {
            Log.e("waitRun:", e.getMessage());
        }
    }

    public synchronized void wakeUp() {
        try {
            // notify wakes only one thread waiting in waitRun.
            notify();
        } catch (Exception e) {
            Log.e("wakeUp:", e.getMessage());
        }
    }
    
}
