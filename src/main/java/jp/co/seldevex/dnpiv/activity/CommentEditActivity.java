/*
 * Lets the user write or edit the comment stored for one page offset of the open book. onCreate
 * reads the offset, a percent value, the length limit and the viewer format from the launching
 * intent. It shows the page number and the content and page titles, then loads the note of the
 * first stored marker for that offset into the edit field and into originalComment. The back key
 * goes through confirmExit, which compares the current text with originalComment. saveComment
 * checks the limit, then updates that first marker or inserts a new one, and closes the screen
 * only when the store returns 0.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener;

import java.util.ArrayList;

import app.diff.marker.AnnotationService;
import app.book.local.LocalMarker;
import app.format.EbookFormat;
import app.download.helper.ContentStore;
import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

public class CommentEditActivity extends BaseActivity {

    /**
     * Offset string from the "offset" extra. onCreate and saveComment both use it to look up
     * existing markers, and it becomes the memo and created value of a new marker.
     */
    String pageOffset = null;
    int percent = 0;
    /**
     * Maximum comment length in characters; the "limitOfCommentLength" extra overrides it, with
     * 140 when the extra is absent.
     */
    int commentLimit = 140;
    /**
     * Never null after onCreate, because a missing extra is replaced with "".
     */
    String viewerFormat = "";
    EditText commentEdit = null;

    /** 編集前のコメント */
    private String originalComment = "";

    /**
     * Used both by the unsaved-changes dialog in confirmExit and by the save-error dialog in
     * saveComment.
     */
    final CommentEditHandler cancelConfirmListener = new CommentEditHandler(this);
    private Toolbar toolbar = null;

    private final TextWatcher commentTextWatcher = new CommentEditTextWatcher(this);

    /**
     * Enables the save item only while the text is non-blank, so whitespace alone cannot be saved.
     * It needs the toolbar field set and its menu inflated, so it cannot run before onCreate has
     * set up the toolbar.
     */
    final void updateSaveMenuItem() {
        final Menu menu = toolbar.getMenu();
        final MenuItem saveMenuItem = menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_comment_save);
        final String commentText = commentEdit.getText().toString();

        if (AppUtils.isBlank(commentText)) {
            saveMenuItem.setEnabled(false);
        } else {
            saveMenuItem.setEnabled(true);
        }
    }

    private final OnMenuItemClickListener menuItemClickListener = new CommentEditMenuListener(this);

    /** コメント入力画面終了時の確認 */
    final void confirmExit() {
        final String newComment = commentEdit.getText().toString();

        // A blank original and a blank edit count as unchanged, while blank against non-blank
        // always counts as a change. Two non-blank texts are compared exactly, so an edit
        // that only changes letter case still asks for the confirmation.
        boolean equals = false;
        if (AppUtils.isBlank(originalComment)
                && AppUtils.isBlank(newComment)) {
            equals = true;
        } else if (!AppUtils.isBlank(originalComment)
                && !AppUtils.isBlank(newComment)) {
            equals = originalComment.equals(newComment);
        }

        // An unchanged comment closes at once; any change leaves the decision to
        // cancelConfirmListener through the dialog.
        if (equals) {
            finish();
        } else {
            showConfirmDialog(getString(StringRes.v_dnpiv_comment_cancel_confirm),
                    4096, 4097,
                    cancelConfirmListener);
        }
    }

    /** 入力されたコメントを保存する（既存があれば更新、なければ新規登録） */
    static void saveComment(CommentEditActivity activity) {
        // Counts UTF-16 chars via String.length, so a character outside the Basic Multilingual
        // Plane counts as two.
        int length = activity.commentEdit.getText().toString().length();
        // The usage event records the length before the limit check, so rejected over-long
        // attempts are logged as well.
        activity.logUsage(activity.getString(StringRes.v_dnpiv_event_category_iv_book_read_information),
                activity.getString(StringRes.v_dnpiv_event_action_comment_save), String.valueOf(length), null);
        int limit = activity.commentLimit;
        int result = 0;
        // The limit itself is allowed: with a limit of 140, 140 characters are saved and 141 only
        // show the warning. The screen stays open so the text can be shortened.
        if (length > limit) {
            activity.showMessage(activity.getString(StringRes.v_dnpiv_comment_warn_size_over, String.valueOf(limit)));
        } else {
            // The marker list is looked up again at save time rather than reused from onCreate. As
            // there, only its first entry is edited.
            ArrayList<LocalMarker> annotationList = ContentStore.findSubEntries(activity.pageOffset);
            String comment = activity.commentEdit.getText().toString();
            if (annotationList.size() != 0) {
                LocalMarker highlight = annotationList.get(0);
                highlight.setNote(comment);
                result = AnnotationService.getInstance().updateMarker(highlight);
            } else {
                // The stored format defaults to DIVF4 and becomes DIVF2 when the viewer format
                // matches DIVF2 or EPUB2IV, ignoring case. For example, "epub2iv" gives DIVF2 and
                // "" keeps DIVF4.
                String format = EbookFormat.DIVF4.getValue();
                if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(), activity.viewerFormat)
                        || AppUtils.equalsIgnoreCaseSafe(EbookFormat.EPUB2IV.getValue(), activity.viewerFormat)) {
                    format = EbookFormat.DIVF2.getValue();
                }
                LocalMarker highlight = new LocalMarker();
                // Start and end are both the page offset, so the comment marks a page position
                // rather than a text range. The store takes the book from its open session.
                highlight.setMemo(activity.pageOffset);
                highlight.setCreated(activity.pageOffset);
                highlight.setBookId(activity.percent);
                highlight.setNote(comment);
                highlight.setStart(format);
                result = AnnotationService.getInstance().insertMarker(highlight);
            }
            // A result of 0 means success. Any other code is put into the error message and the
            // screen stays open with the text intact.
            if (result == 0) {
                activity.finish();
            } else {
                activity.showOkDialog(PageLinkUtils.formatLabel(activity.getResources()
                        .getString(StringRes.v_dnpiv_comment_err_save), result), 4098, activity.cancelConfirmListener);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_FULLSCREEN lets the status bar show on this screen even if the caller ran
        // full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.v_dnpiv_comment_edit);

        {
            final Intent intent = getIntent();
            pageOffset = intent.getStringExtra("offset");
            percent = intent.getIntExtra("percent", 0);
            commentLimit = intent.getIntExtra("limitOfCommentLength", 140);
            viewerFormat = intent.getStringExtra("viewerFormat");
            if (viewerFormat == null) {
                viewerFormat = "";
            }
        }

        final Window window = this.getWindow();
        // ADJUST_RESIZE shrinks the layout when the soft keyboard opens, so the edit field stays
        // visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // ヘッダ情報表示

        // ページ表示
        final TextView page = (TextView) findViewById(ResourceIds.v_dnpiv_comment_edit_page);
        {
            final StringEx pageText = new StringEx();
            // The page label is written into the StringEx out parameter, then formatted into the
            // page string resource.
            AppUtils.convertOffsetToPage(pageOffset, pageText);
            page.setText(getResources().getString(StringRes.v_dnpiv_page, pageText.get()));
        }
        // コンテンツタイトル表示
        final TextView contentTextView =
                (TextView) findViewById(ResourceIds.v_dnpiv_comment_edit_content_title);
        String title = getIntent().getStringExtra("contentTitle");
        // isBlank also covers a missing extra, so a null or whitespace-only title is shown as "".
        if (AppUtils.isBlank(title)) {
            title = "";
        }
        contentTextView.setText(title);

        // ページタイトル表示
        final TextView pageTextView =
                (TextView) findViewById(ResourceIds.v_dnpiv_comment_edit_page_title);
        // A nonzero return from fetchPageTitle means no title was found, so any partial value is
        // replaced with "".
        final StringEx title2 = new StringEx();
        // ページタイトルを取得
        if (AppUtils.fetchPageTitle(pageOffset, title2) != 0) {
            // ページタイトル未取得/未設定の場合は空文字にする。
            title2.set("");
        }
        pageTextView.setText(title2.get());

        // コメント
        commentEdit = (EditText) findViewById(ResourceIds.v_dnpiv_comment_edit_comment);
        final ArrayList<LocalMarker> annotationList = ContentStore.findSubEntries(pageOffset);

        // コメントが登録されているものが1件以上あれば、先頭のコメントを編集対象とする
        if (annotationList.size() > 0) {
            // originalComment gets the same text that is shown, so confirmExit treats the
            // untouched preload as unchanged. With no marker it stays "".
            String comment = annotationList.get(0).getNote();
            if (AppUtils.isBlank(comment)) {
                comment = "";
            }
            commentEdit.setText(comment);
            // Puts the cursor at the end of the loaded text.
            commentEdit.setSelection(comment.length());
            originalComment = comment;
        }
        // The watcher is added after setText, so loading the existing comment does not notify it.
        commentEdit.addTextChangedListener(commentTextWatcher);

        // ツールバー設定
        toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar);
        toolbar.setTitle(StringRes.v_dnpiv_comment_edit_title);
        toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
        toolbar.inflateMenu(MenuIds.v_dnpiv_toolbar_menu_comment_edit);
        toolbar.setNavigationOnClickListener(
                new CommentEditClickListener(this));
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        // Sets the initial state of the save item once the menu exists. It starts disabled when no
        // comment was loaded.
        updateSaveMenuItem();

        // 画面名を送信
        logScreen(getString(StringRes.v_dnpiv_screen_name_comment_edit));
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and routed through confirmExit, so the default finish never skips the
        // unsaved-changes check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A recreated instance closes right away instead of restoring its state, so the caller must
     * reopen it.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

}
