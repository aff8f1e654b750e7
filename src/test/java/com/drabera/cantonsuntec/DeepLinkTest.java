/*
 * Checks how NativeAppActivity routes custom-scheme deep links. Each link opens in a fresh router
 * activity, which must finish at once. The intents it started are gathered in start order and
 * compared with the expected target screen and extras, for web pages, the native paths, and an
 * order link opened from a notification.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drabera.cantonsuntec.ui.activity.HomeActivity;
import com.drabera.cantonsuntec.ui.activity.order.OrderInfoActivity;
import com.drabera.cantonsuntec.ui.activity.order.OrderListActivity;
import com.drabera.cantonsuntec.ui.activity.order.PaySearchActivity;
import com.drabera.cantonsuntec.ui.activity.web.H5Activity;
import com.drabera.taurusxi.kotlin.activity.NativeAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkTest extends AppTestBase {

    /** Opens the link in NativeAppActivity; returns what it started, in order. */
    private static List<Intent> link(String query) {
        Activity a = Robolectric.buildActivity(NativeAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cantonmobile://suntec/" + query))).setup().get();
        // The router only forwards, so it must already be finishing after setup.
        assertTrue(a.isFinishing());
        List<Intent> out = new ArrayList<>();
        // next() yields the started intents newest first; inserting each at the front puts the
        // list into start order.
        for (Intent i; (i = next(a)) != null; ) out.add(0, i);
        return out;
    }

    private static Intent only(String query, Class<?> target) {
        List<Intent> started = link(query);
        // A plain link must start exactly one screen, of the given class.
        assertEquals(1, started.size());
        assertEquals(target.getName(), started.get(0).getComponent().getClassName());
        return started.get(0);
    }

    @Test
    public void eachPath() {
        Intent web = only("webview?url=http://example.com/a&title=T&canSelect=1", H5Activity.class);
        assertEquals("http://example.com/a", web.getStringExtra("url"));
        assertEquals("T", web.getStringExtra("title"));
        assertTrue(web.getBooleanExtra("canSelect", false));
        // selected=1 arrives as the order_list_status extra, and orderConfirm's id=5 arrives as
        // orderId.
        assertEquals(1, only("native?path=orderList&selected=1", OrderListActivity.class).getIntExtra("order_list_status", -1));
        assertEquals(5, only("native?path=orderConfirm&id=5", OrderInfoActivity.class).getIntExtra("orderId", -1));
        only("native?path=payList", PaySearchActivity.class);
        // The home path must set FLAG_ACTIVITY_CLEAR_TOP on its intent.
        assertNotEquals(0, only("native?path=home", HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With from=notification, HomeActivity is started first and the order screen on top of it,
        // so two intents come back.
        List<Intent> stack = link("native?path=orderConfirm&id=5&from=notification");
        assertEquals(2, stack.size());
        assertEquals(HomeActivity.class.getName(), stack.get(0).getComponent().getClassName());
        assertEquals(5, stack.get(1).getIntExtra("orderId", -1));
    }
}
