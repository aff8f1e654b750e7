/*
 * End-to-end order flows against the stub server, each run after a login in @Before. The tests
 * cover paging and row clicks in the order list, pull-to-refresh through CircleRefreshLayout,
 * fragment state after recreate, signing off waiting orders from the info screen and how both list
 * tabs follow, and order search with its history. Helpers open an order's info screen and wait for
 * its data, sign an order off, and dispatch raw touch sequences.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.cantonsuntec.adapter.RefreshByNumbBaseAdapter;
import com.drabera.cantonsuntec.model.GetOrderListModel;
import com.drabera.cantonsuntec.ui.activity.order.OrderInfoActivity;
import com.drabera.cantonsuntec.ui.activity.order.OrderListActivity;
import com.drabera.cantonsuntec.ui.activity.order.OrderListFragment;
import com.drabera.cantonsuntec.ui.activity.order.OrderSearchActivity;
import com.drabera.taurusxicommon.keyValueModel.utils.SearchHistoryManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

    @Before
    public void logIn() {
        login(USER, PASSWORD);
    }

    /**
     * Opens the info screen for one order and returns once the order number text is filled, which
     * shows the detail reply has been applied.
     */
    private static Activity info(int orderId) throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra(OrderInfoActivity.Companion.getKEY_ORDER_ID(), orderId));
        TextView no = a.findViewById(R.id.order_info_OrderNo);
        waitFor(() -> no.length() > 0);
        return a;
    }

    private static void signOff(Activity a) {
        // The read box is ticked before enter is pressed; a successful sign-off finishes the
        // activity.
        a.<android.widget.CheckBox>findViewById(R.id.order_info_read).setChecked(true);
        a.findViewById(R.id.order_info_enter).performClick();
        waitFor(a::isFinishing);
    }

    /** Touch events at x on the view, each {action, y}. */
    private static void touch(View v, int x, int[]... events) {
        // Every event shares one down time and event time. The final 0 passed to obtain is the
        // meta state.
        long t = SystemClock.uptimeMillis();
        for (int[] e : events) v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, e[1], 0));
    }

    private static int orderId(Intent intent) {
        return intent.getIntExtra(OrderInfoActivity.Companion.getKEY_ORDER_ID(), -1);
    }

    @Test
    public void orderListPagesRowClickAndRefresh() throws Exception {
        OrderListActivity a = (OrderListActivity) open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        OrderListFragment f = a.getConfirmFragment();
        waitFor(() -> f.getView() != null && f.getOrderListAdapter().getCount() > 0);
        RefreshByNumbBaseAdapter<?, ?> adapter = f.getOrderListAdapter();
        ListView list = f.getView().findViewById(R.id.list_view);
        // The first page holds 20 rows.
        assertEquals(20, adapter.getCount());

        // Requesting the view of the last row, 19, triggers loading the next page, which brings
        // the list to 23 rows.
        adapter.getView(19, null, list);
        waitFor(() -> adapter.getCount() == 23);
        assertEquals("C1001-170026", ((TextView) adapter.getView(21, null, list).findViewById(R.id.order_OrderNo)).getText().toString());
        // Row 21 shows C1001-170026, and clicking it starts the info screen with id 26.
        list.performItemClick(null, 21, 21);
        assertEquals(26, orderId(next(a)));

        list.setSelection(22);
        idle(100);
        // With every row loaded, tapping the centre of the footer must start no activity.
        View footer = list.findViewWithTag(RefreshByNumbBaseAdapter.TAG_FOOT_VIEW);
        int y = footer.getTop() + footer.getHeight() / 2;
        touch(list, 100, new int[]{MotionEvent.ACTION_DOWN, y}, new int[]{MotionEvent.ACTION_UP, y});
        idle(1000);
        assertNull(next(a));

        list.setSelection(0);
        idle(100);
        // A pull from y=10 to 400 on the refresh layout with the list at its top. At density 1 the
        // threshold is 64px and the pull is min(195, 128) = 128, so the release starts a refresh
        // that reloads the first page and brings the count back to 20.
        touch(f.getView().findViewById(R.id.pullRefreshLayout), 100, new int[]{MotionEvent.ACTION_DOWN, 10},
                new int[]{MotionEvent.ACTION_MOVE, 200}, new int[]{MotionEvent.ACTION_MOVE, 400}, new int[]{MotionEvent.ACTION_UP, 400});
        waitFor(() -> adapter.getCount() == 20);

        // recreate() rebuilds the activity from saved state. The restored fragments must still be
        // the Processing and WaitSign lists, and each must load its data again.
        OrderListActivity restored = Robolectric.buildActivity(OrderListActivity.class).setup().recreate().get();
        Set<String> statuses = new HashSet<>();
        for (Fragment x : restored.getSupportFragmentManager().getFragments()) {
            OrderListFragment r = (OrderListFragment) x;
            statuses.add(r.getStatus());
            // WaitSign holds 4 orders, and Processing shows a first page of 20.
            waitFor(() -> r.getOrderListAdapter().getCount() == ("WaitSign".equals(r.getStatus()) ? 4 : 20));
        }
        assertEquals(Set.of("Processing", "WaitSign"), statuses);
    }

    @Test
    public void orderSignOff() throws Exception {
        OrderListActivity list = (OrderListActivity) open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        OrderListFragment wait = list.getWaitFragment();
        waitFor(() -> wait.getView() != null && wait.getOrderListAdapter().getCount() == 4);
        // Detaching and re-attaching the waiting fragment rebuilds its view, and its list must
        // come back with the same 4 rows.
        list.getSupportFragmentManager().beginTransaction().detach(wait).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(wait).commitNow();
        waitFor(() -> wait.getOrderListAdapter().getCount() == 4);
        // Signs off orders 2 to 4 one after another, each on its own info screen.
        for (int id = 2; id <= 4; id++) signOff(info(id));
        OrderListFragment.OrderListAdapter confirmed = list.getConfirmFragment().getOrderListAdapter();
        // Waits for the confirmed list to reload with C1001-170004 at index 2.
        waitFor(() -> confirmed.getCount() > 2 && "C1001-170004".equals(confirmed.getItem(2).getOrderNo()));
        confirmed.getView(19, null, list.getConfirmFragment().getView().findViewById(R.id.list_view));
        // Paging the confirmed list now reaches 26 rows, 3 more than the 23 seen before any
        // sign-off.
        waitFor(() -> confirmed.getCount() == 26);

        Activity a = info(1);
        View enter = a.findViewById(R.id.order_info_enter);
        // Tapping enter without ticking the read box must leave the screen open. The real sleep
        // between idles gives any reply time to arrive.
        touch(enter, 10, new int[]{MotionEvent.ACTION_DOWN, 10}, new int[]{MotionEvent.ACTION_UP, 10});
        idle(100);
        Thread.sleep(500);
        idle(100);
        assertFalse(a.isFinishing());
        assertEquals("C1001-170001", ((TextView) a.findViewById(R.id.order_info_OrderNo)).getText().toString());
        assertEquals("黄埔海关", ((TextView) a.findViewById(R.id.order_info_PortName)).getText().toString());
        assertEquals("120件", ((TextView) a.findViewById(R.id.order_info_PackageCount)).getText().toString());
        // The order's item list has 2 lines.
        assertEquals(2, ((ListView) a.findViewById(R.id.order_info_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_info_read).getVisibility());

        signOff(a);
        // Once order 1 is signed off, the waiting tab shows its empty text and hides the list
        // view.
        waitFor(() -> texts(wait.getView()).contains("暂无订单"));
        assertFalse(wait.getView().findViewById(R.id.list_view).isShown());
        waitFor(() -> confirmed.getCount() != 26);
        Set<String> numbers = new HashSet<>();
        // After the confirmed list reloads, each order number must appear only once, and order 1
        // must be among them.
        for (GetOrderListModel.DataEntity row : confirmed.getListData()) assertTrue(numbers.add(row.getOrderNo()));
        assertTrue(numbers.contains("C1001-170001"));

        Activity again = info(1);
        // A signed order shows the read marker instead of the checkbox, and a second sign-off
        // brings an error toast and leaves the screen open.
        assertEquals(View.VISIBLE, again.findViewById(R.id.order_info_isRead).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.order_info_read).getVisibility());
        again.findViewById(R.id.order_info_enter).performClick();
        waitFor(() -> "该订单不是待确认状态".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void orderSearchWithHistory() throws Exception {
        // Clears the SearchHistoryManager singleton by reflection, so history saved by earlier
        // tests cannot change the count checked below.
        java.lang.reflect.Field single = SearchHistoryManager.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), OrderSearchActivity.class));
        ListView results = a.findViewById(R.id.searchListView), history = a.findViewById(R.id.searchHistoryListView);
        EditText input = a.findViewById(R.id.searchOrderId);
        input.setText("170005");
        // Advances 600ms of looper time after typing, then waits for the single result.
        idle(600);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertTrue(results.isShown() && !history.isShown());
        assertEquals("C1001-170005", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.order_OrderNo)).getText().toString());
        results.performItemClick(null, 0, 0);
        assertEquals(5, orderId(next(a)));

        // Clearing the input switches back to the history list, which now holds the one searched
        // term.
        input.setText("");
        assertTrue(history.isShown() && !results.isShown());
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("170005", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.searchOrderNum)).getText().toString());
    }
}
