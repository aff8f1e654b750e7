/*
 * Exercises the page-by-page list adapter and its loading footer under Robolectric. pagesAndFooter
 * feeds pages through addLoadData and shows rows through getView to record which next-page numbers
 * the adapter asks for. It reads the footer's label through the ListView's own wrapping adapter.
 * footerStates drives a standalone footer through its status values.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.cantonsuntec.adapter.RefreshByNumbBaseAdapter;
import com.drabera.kotlin.view.LoadingFooterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PagingTest extends AppTestBase {

    /**
     * Smallest concrete subclass: it binds nothing, so only the base class's paging and footer
     * logic is under test.
     */
    static class Adapter extends RefreshByNumbBaseAdapter<String, View> {
        Adapter(Context c, ListView l) { super(c, l); }
        @Override public int getItemLayout() { return android.R.layout.simple_list_item_1; }
        @Override public View onCreateViewHolder(View v) { return v; }
        @Override public void onBindViewHolder(View v, int position) { }
    }

    private static String footerText(View footer) {
        return ((TextView) footer.findViewById(R.id.loading_text)).getText().toString();
    }

    private static List<String> rows(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    @Test
    public void pagesAndFooter() {
        Context c = RuntimeEnvironment.getApplication();
        ListView list = new ListView(c);
        Adapter adapter = new Adapter(c, list);
        List<Integer> asked = new ArrayList<>();
        // Each next-page request is recorded here in order, so the asserts can check both the page
        // number and that a row shown twice asks only once.
        adapter.setLoadNextPageInterface(asked::add);

        adapter.addLoadData(rows("a", "b"), 1, 5);
        assertEquals(2, adapter.getCount());
        assertEquals(1, list.getFooterViewsCount());
        // Position 2 is past the two data rows, so the list's wrapping adapter returns the footer
        // view.
        View footer = list.getAdapter().getView(2, null, list);
        assertEquals(LoadingFooterView.LOAD_TEXT, footerText(footer));

        adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        // Showing the last row a second time must not request page 2 again, so the recorded list
        // stays [2].
        adapter.getView(1, null, list);
        assertEquals(Arrays.asList(2), asked);

        adapter.addLoadData(rows("c", "d", "e"), 2, 5);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), adapter.getListData());
        // Two rows plus three rows reach the third argument of 5, so the footer switches to the
        // end text and showing the last row (position 4) asks for nothing more.
        assertEquals(LoadingFooterView.THE_END_TEXT, footerText(footer));
        adapter.getView(4, null, list);
        assertEquals(Arrays.asList(2), asked);

        // Loading page 1 again replaces the rows instead of appending and puts the footer back to
        // the loading text.
        adapter.addLoadData(rows("x", "y"), 1, 5);
        assertEquals(Arrays.asList("x", "y"), adapter.getListData());
        assertEquals(LoadingFooterView.LOAD_TEXT, footerText(footer));
        adapter.getView(1, null, list);
        assertEquals(Arrays.asList(2, 2), asked);

        // One row with a third argument of 1 leaves nothing to load, so the footer is removed and
        // no page is requested; a later page 1 of 5 adds it back.
        adapter.addLoadData(rows("z"), 1, 1);
        assertEquals(0, list.getFooterViewsCount());
        adapter.getView(0, null, list);
        assertEquals(Arrays.asList(2, 2), asked);

        adapter.addLoadData(rows("a", "b"), 1, 5);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void footerStates() {
        LoadingFooterView footer = new LoadingFooterView(RuntimeEnvironment.getApplication());
        View progress = footer.findViewById(R.id.pull_to_refresh_progress);
        assertEquals(LoadingFooterView.LOAD_TEXT, footerText(footer));
        assertEquals(View.VISIBLE, progress.getVisibility());
        footer.setStatus(LoadingFooterView.THE_END);
        assertEquals(LoadingFooterView.THE_END_TEXT, footerText(footer));
        assertEquals(View.GONE, progress.getVisibility());
        // After THE_END, LOAD_FAIL leaves the end text in place; only IDLE restores the loading
        // text and the progress view.
        footer.setStatus(LoadingFooterView.LOAD_FAIL);
        assertEquals(LoadingFooterView.THE_END_TEXT, footerText(footer));
        footer.setStatus(LoadingFooterView.IDLE);
        assertEquals(LoadingFooterView.LOAD_TEXT, footerText(footer));
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
