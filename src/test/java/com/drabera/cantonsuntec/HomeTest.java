/*
 * Drives HomeActivity under Robolectric as a logged-in member and as a guest. It covers statistics
 * and banner loaded from the stub server, zero values for guests, where each tile leads, the
 * double-back exit, the side menu and logout, and the update dialog. Helpers click a view and
 * return the intent it started, or read a TextView nested inside an included module layout.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.ui.activity.HomeActivity;
import com.drabera.cantonsuntec.ui.activity.about.AboutActivity;
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity;
import com.drabera.cantonsuntec.ui.activity.message.MessageActivity;
import com.drabera.cantonsuntec.ui.activity.order.OrderListActivity;
import com.drabera.cantonsuntec.ui.activity.order.PaySearchActivity;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * module and id locate a TextView inside an included layout; a missing id throws here.
     */
    private static String text(Activity a, int module, int id) {
        return ((TextView) a.findViewById(module).findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return next(a);
    }

    private static String target(Activity a, int id) {
        return click(a, id).getComponent().getClassName();
    }

    @Test
    public void memberSeesStatisticsAndBanner() {
        login(USER, PASSWORD);
        HomeActivity a = home();
        // Waiting on the left figure gives the asynchronous statistics reply time to land; the
        // checks after it read the screen without waiting again.
        waitFor(() -> text(a, R.id.left_module, R.id.content).equals("27单"));
        assertEquals("705334.50USD", text(a, R.id.right_module, R.id.content));
        assertEquals("4单", ((TextView) a.findViewById(R.id.order_num)).getText().toString());
        ViewGroup banner = a.findViewById(R.id.banner);
        // The banner's first child is its ViewPager. Its adapter appears only after the banner
        // data arrives, and the stub sends two pages.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void guestSeesZeroData() {
        // Fakes a system UI version property before the activity is built, then expects
        // fitsSystemWindows on the root view.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        HomeActivity a = home();
        assertTrue(a.getRootView().getFitsSystemWindows());
        assertEquals("0单", text(a, R.id.left_module, R.id.content));
        assertEquals("0USD", text(a, R.id.right_module, R.id.content));
        assertEquals("0单", ((TextView) a.findViewById(R.id.order_num)).getText().toString());
    }

    @Test
    public void tilesOpenScreensForMemberAndLoginForGuest() {
        HomeActivity guest = home();
        // For a guest, each of these four tiles starts LoginActivity instead of its screen, while
        // the about tile opens for anyone.
        for (int id : new int[]{R.id.order, R.id.order_search, R.id.pay_search, R.id.messageContainer}) {
            assertEquals(LoginActivity.class.getName(), target(guest, id));
        }
        assertEquals(AboutActivity.class.getName(), target(guest, R.id.about));
        login(USER, PASSWORD);
        HomeActivity a = home();
        Intent order = click(a, R.id.order);
        assertEquals(OrderListActivity.class.getName(), order.getComponent().getClassName());
        // The order tile opens the list with status 1.
        assertEquals(1, order.getIntExtra(OrderListActivity.Companion.getORDER_LIST_STATUS(), 0));
        assertEquals(OrderListActivity.class.getName(), target(a, R.id.order_search));
        assertEquals(PaySearchActivity.class.getName(), target(a, R.id.pay_search));
        assertEquals(MessageActivity.class.getName(), target(a, R.id.messageContainer));
    }

    @Test
    public void backTwiceExits() {
        HomeActivity a = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows a toast instead of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Advances 1500ms of looper time; the second press must still count as the second press
        // and finish.
        idle(1500);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sideMenuShowsUserAndLogoutClearsIt() {
        login(USER, PASSWORD);
        HomeActivity a = home();
        // The side menu shows the client code, client name and user name of the user saved by
        // login().
        assertEquals("C1001", text(a, R.id.client_code, R.id.textview_content));
        assertEquals("广州明辉贸易有限公司", text(a, R.id.client_name, R.id.textview_content));
        assertEquals(USER, text(a, R.id.menu_header, R.id.username));
        // Confirming the logout dialog must finish the activity, make the session a guest one,
        // clear the saved user name and start LoginActivity.
        a.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(ConstantManager.INSTANCE.isGuest());
        assertEquals("", ConstantManager.INSTANCE.getUserName());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void updateOfferedOpensDownload() {
        // A pending update makes HomeActivity show a dialog with the release note at start.
        // Confirming it starts an ACTION_VIEW for the download URL.
        PgyUpdateManager.setPendingUpdate("{\"releaseNote\":\"修复若干问题\",\"downloadURL\":\"https://dl.example.com/app.apk\"}");
        HomeActivity a = home();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://dl.example.com/app.apk", view.getDataString());
    }
}
