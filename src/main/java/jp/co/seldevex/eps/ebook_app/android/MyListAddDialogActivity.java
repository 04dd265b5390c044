/*
 * Lets the user tick which reading lists a book belongs to, in a dialog-styled screen that
 * receives the book ID in the BOOK_ID extra. onResume rebuilds the rows from all ReadingRecords
 * and pre-checks those already marked for the book. Row clicks flip a checkbox and an expanded
 * flag, and confirmCancel reads that flag to decide whether to ask before leaving. The button
 * listeners call back into openNewMyList, confirmCancel and startAddContents, and results return
 * through the handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class MyListAddDialogActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  //***************************************************************************
  // Member
  //***************************************************************************
  private ListView listView = null;
  ShelfAdapter adapter = null;
  String bookId = "";

  // background task messages
  Handler handler =  new MyListAddDialogHandler(this);

  //***************************************************************************
  // Override
  //***************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityKind = 33554469;
    setContentView(R.layout.h_activity_mylist_add_dialog);

    // The layout row, the new button, OK and Cancel each get their own listener instance built
    // with the same arguments.
    findViewById(R.id.h_mylist_add_dialog_layout_new).setOnClickListener(new MyListAddDialogButtonClickListener(this, null));
    findViewById(R.id.h_mylist_add_dialog_new).setOnClickListener(new MyListAddDialogButtonClickListener(this, null));
    findViewById(R.id.h_mylist_add_dialog_ok).setOnClickListener(new MyListAddDialogButtonClickListener(this, null));
    findViewById(R.id.h_mylist_add_dialog_cancel).setOnClickListener(new MyListAddDialogButtonClickListener(this, null));

    // set book ID
    Intent intent = getIntent();
    // getStringExtra gives null when BOOK_ID is absent, so bookId can be null even though the
    // field starts as "".
    bookId = intent.getStringExtra("BOOK_ID");

    // set event
    listView = (ListView) findViewById(R.id.h_mylist_add_dialog_list);
    listView.setOnItemClickListener(this);

    // notifications to wait for
    int[] notificationCodes = new int[2];
    notificationCodes[0] = 64;
    notificationCodes[1] = 32;
    setWaitCodes(notificationCodes);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Every key event goes to isNavigationKey. onKeyDown below runs only if isNavigationKey passes
    // the event on.
    return isNavigationKey(event);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The list is rebuilt on every resume, so any unsaved ticks from before the pause are dropped
    // and the rows again show what ReadingRecord.isMarked reports.
    ArrayList<MyListAddDialogAdapter> datas = new ArrayList<MyListAddDialogAdapter>();

    // load list  
    {
      // clearSessions and clearCache bracket the record query; MyListBaseActivity uses the same
      // pairing around its own ReadingRecord lookups.
      DownloadServiceClient.clearSessions();
      ArrayList<ReadingRecord> records = ReadingRecord.listAll(this);
      DownloadServiceClient.clearCache();
      for (int i = 0; i < records.size(); i++) {
        ReadingRecord rec = records.get(i); 
        boolean isMark = rec.isMarked(getApplicationContext(), bookId);
        // This local variable shadows the ShelfAdapter field, which is only assigned after the
        // loop finishes.
        MyListAddDialogAdapter adapter = new MyListAddDialogAdapter(this);
        adapter.setItem(rec);
        adapter.setSelected(isMark);
        datas.add(adapter);
      }
    }


    // set adapter
    adapter = new ShelfAdapter(getApplicationContext(), datas);
    listView.setAdapter(adapter);
        
  }


  @Override
  public void onDestroy() {
    listView = null;
    adapter = null;
    super.onDestroy();
  }


  
  
  
  //***************************************************************************
  // Event
  //***************************************************************************

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // finish() is called, but the event still goes to super.onKeyDown, so the default back
      // handling runs as well.
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The expanded flag acts as a changed marker: each click flips it. One click sets it to true,
    // and a second click on the same row sets it back to false, so an untouched row and a
    // double-toggled row both count as unchanged.
    MyListAddDialogAdapter rec = (MyListAddDialogAdapter) adapter.getItem(position);
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.h_mylist_add_dialog_check);
    if (checkBox.isChecked()) {
      checkBox.setChecked(false);
      rec.setSelected(checkBox.isChecked());
      rec.setExpanded(!rec.isExpanded());
    } else {
      checkBox.setChecked(true);
      rec.setSelected(checkBox.isChecked());
      rec.setExpanded(!rec.isExpanded());
    }
    // The checkbox in the row view is redrawn directly, because the adapter is not notified of the
    // change.
    checkBox.invalidate();
  }

  /**
   * Opens the MyList summary screen in new-list mode.
   */
  void openNewMyList() {
    Intent intent = new Intent(this, MyListSummaryActivity.class);
    // REORDER_TO_FRONT brings an existing MyListSummaryActivity forward instead of stacking a new
    // one. After starting it, this screen posts message 9998 to its handler.
    intent.putExtra("MODE", 2);
    intent.putExtra("ACTIVITY", activityKind);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    handler.sendEmptyMessage(9998);
  }

  /**
   * Asks for confirmation when any selection has changed, otherwise closes.
   */
  void confirmCancel() {
    boolean isChanged = false;
    // The loop does not stop at the first hit; isChanged is true if at least one row's expanded
    // flag is set.
    for (int i = 0; i < adapter.getCount(); i++) {
      if (((MyListAddDialogAdapter) adapter.getItem(i)).isExpanded()) {
        isChanged = true;
      }
    }
    if (isChanged) {
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setTitle(R.string.h_addcontent_cancel_title);
      dialog.setMessage(R.string.h_addcontent_cancel_message);
      dialog.setPositiveButton(R.string.h_dialog_btn_yes, new MyListAddDialogClickListener(this));
      dialog.setNeutralButton(R.string.h_dialog_btn_no, new MyListAddDialogNoClickListener(this));
      // Yes goes to MyListAddDialogClickListener and No goes to MyListAddDialogNoClickListener;
      // back can also dismiss the dialog.
      dialog.setCancelable(true);
      dialog.create().show();
    } else {
      // With no changed rows there is no prompt, and message 9998 is posted, as in openNewMyList.
      handler.sendEmptyMessage(9998);
    }
  }

  /**
   * Shows the progress message and adds the book in the background.
   */
  void startAddContents() {
    // The progress dialog is shown on the UI thread before MyListAddRunnable starts on its own
    // thread.
    showProgressDialog(getString(R.string.h_msg_addcontent_during));
    new Thread(new MyListAddRunnable(this)).start();
  }

}
