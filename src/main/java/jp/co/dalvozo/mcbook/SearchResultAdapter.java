/*
 * Adapts a list of TextRange search hits to list rows. Each row shows a label resolved from the
 * hit's start, a position text for the current spread mode, and an alt marker visible only when
 * the hit falls in an image range. Section and note tables are read once from ViewerState's book
 * data at construction. When no book data is loaded they stay null, and labels rely on the engine
 * alone.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.NoteTable;
import jp.co.dalvozo.mcbook.bookdata.SectionTable;

import java.util.List;

class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final int spreadMode;
    private final MeClEngine searcher;
    private final List results;
    private SectionTable layoutInfo = null;
    private NoteTable pageInfo = null;

    public SearchResultAdapter(Context context, MeClEngine searchEngine, int spreadMode, String query, List results) {
        this.context = context;
        this.searcher = searchEngine;
        this.spreadMode = spreadMode;
        this.results = results;

        BookData bookData = ViewerState.getInstance().getPageInfo();
        if (bookData != null) {
            this.layoutInfo = bookData.getSectionTable();
            this.pageInfo = bookData.getNoteTable();
        }
    }

    @Override
    public int getCount() {
        return this.results.size();
    }

    @Override
    public Object getItem(int index) {
        return this.results.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(this.context, LayoutRes.mor_search_text_result_list_item, null);
        } else {
            view = convertView;
        }

        TextRange item = (TextRange) this.results.get(index);

        View titleView = view.findViewById(ResourceIds.mor_search_text_result_list_title);
        // textPointer -1 makes LabelResolver choose the end from the section and note tables;
        // SearchTextActivity.pageLimit is passed as the engine's subIndex.
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(LabelResolver.resolveLabel(this.searcher, this.layoutInfo, this.pageInfo, item.start, -1, SearchTextActivity.pageLimit, true, false));
        }

        View positionView = view.findViewById(ResourceIds.mor_search_text_result_list_position);
        if (positionView instanceof TextView) {
            ((TextView) positionView).setText(FormatUtils.getPositionText(this.context, item.start, this.spreadMode));
        }

        View altView = view.findViewById(ResourceIds.mor_search_text_result_list_alt);
        // The instanceof check only excludes a null lookup.
        if (altView instanceof View) {
            int visibility;
            if (this.searcher.isInImageRange(item.start, item.end)) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden marker still takes its
                // space and rows keep the same layout.
                visibility = 0;
            } else {
                visibility = 4;
            }
            altView.setVisibility(visibility);
        }

        return view;
    }
}
