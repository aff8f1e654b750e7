/*
 * Drives the payment search and payment detail screens against the test backend, logging in before
 * each test. The search test loads the first page and triggers a second. It then uses the date
 * dialogs to check the start-before-end rule and a date-filtered reload. The detail test checks
 * the income and expenditure totals and lists. It then points the API base address at a local
 * server that replies with an empty Data array and waits for the common error message.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.ui.activity.order.PayInfoActivity;
import com.drabera.cantonsuntec.ui.activity.order.PaySearchActivity;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

    /**
     * Milliseconds in one day; daysAgo * DAY is computed in long, so large day counts do not
     * overflow int.
     */
    private static final long DAY = 86400000L;

    @Before
    public void logIn() {
        login(USER, PASSWORD);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the date dialog as a tap on the container does, picks daysAgo and confirms. */
    private static void pick(PaySearchActivity a, int container, int daysAgo) {
        idle(1100);
        a.findViewById(container).performClick();
        idle(100);
        DialogFragment f = null;
        // The last DialogFragment in the fragment manager is taken as the date picker just opened
        // by the click.
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x instanceof DialogFragment) f = (DialogFragment) x;
        DatePickerDialog d = (DatePickerDialog) f.getDialog();
        // Sets the picker to daysAgo days before now, e.g. 10 gives now minus 864000000 ms.
        d.date(System.currentTimeMillis() - daysAgo * DAY);
        d.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle(500);
    }

    @Test
    public void paySearchPagesAndDateRule() throws Exception {
        PaySearchActivity a = (PaySearchActivity) open(new Intent(RuntimeEnvironment.getApplication(), PaySearchActivity.class));
        PaySearchActivity.PayListAdapter adapter = a.getAdapter();
        waitFor(() -> adapter.getCount() > 0);
        assertEquals(10, adapter.getCount());
        assertEquals("JSC1001-101", adapter.getItem(0).getSettleId());
        // Showing row 9, the last of the first ten, makes the adapter fetch the next page, which
        // brings the count to 13.
        adapter.getView(9, null, a.findViewById(R.id.payListView));
        waitFor(() -> adapter.getCount() == 13);

        pick(a, R.id.endTimeContainer, 10);
        long end = a.getEndTime();
        String endLabel = text(a, R.id.endTimeTv);
        // A start two days ago is later than an end ten days ago. The activity therefore shows the
        // toast, resets start to 0 with an empty label, and keeps the end date and its label
        // unchanged.
        pick(a, R.id.startTimeContainer, 2);
        assertEquals("开始时间不能大于结束时间~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.getStartTime());
        assertEquals(end, a.getEndTime());
        assertEquals("", text(a, R.id.startTimeTv));
        assertEquals(endLabel, text(a, R.id.endTimeTv));

        // A start thirty days ago is before the end, so the search reloads with that range and
        // yields the single row checked below.
        pick(a, R.id.startTimeContainer, 30);
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("JSC1001-102", adapter.getItem(0).getSettleId());
    }

    @Test
    public void payInfoTotals() throws Exception {
        PayInfoActivity a = (PayInfoActivity) open(new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class)
                .putExtra(PayInfoActivity.Companion.getKEY_SETTLE_ID(), "JSC1001-101"));
        waitFor(() -> text(a, R.id.pay_info_SettleId).length() > 0);
        assertEquals("合计：58316.81", text(a, R.id.pay_info_InCome));
        assertEquals("合计：823.6", text(a, R.id.pay_info_Expenditure));
        assertEquals(2, ((ListView) a.findViewById(R.id.pay_info_InComeList)).getAdapter().getCount());
        assertEquals(2, ((ListView) a.findViewById(R.id.pay_info_ExpenditureList)).getAdapter().getCount());

        // Binding to port 0 on the loopback address lets the system pick a free port, read back
        // through getAddress to build the base URL.
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noData.createContext("/", ex -> {
            // Status '1' with an empty Data array, which the detail screen must treat as no data
            // and answer with its error message.
            byte[] b = "{Status:'1',Data:[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        noData.start();
        ApiManager.changeBaseUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + noData.getAddress().getPort() + "/");
        PayInfoActivity empty = (PayInfoActivity) open(new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class)
                .putExtra(PayInfoActivity.Companion.getKEY_SETTLE_ID(), "JSC1001-101"));
        waitFor(() -> texts(empty.findViewById(R.id.progressLayout)).contains(empty.getString(R.string.common_error_msg)));
        noData.stop(0);
    }
}
