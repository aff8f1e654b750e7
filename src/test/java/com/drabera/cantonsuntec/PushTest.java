/*
 * Checks how push broadcasts are stored, opened and acted on, and how the message list shows and
 * deletes stored pushes. Before each test a user name and a user model with a token are saved so
 * the app counts as signed in. push sends a broadcast shaped like the push library's intents,
 * which the app turns into database rows, started activities or a kick-out. The message list test
 * seeds rows directly, then opens and swipe-deletes them through the UI.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.model.UserModel;
import com.drabera.cantonsuntec.ui.activity.about.AboutActivity;
import com.drabera.cantonsuntec.ui.activity.login.LoginActivity;
import com.drabera.cantonsuntec.ui.activity.message.MessageActivity;
import com.drabera.taurusxicommon.keyValueModel.PushModel;
import com.drabera.taurusxicommon.keyValueModel.utils.PushDbManager;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {
    // PushDbManager keeps the DAO of the first test's application, so ids are unique per test.
    private final String user = "u" + System.nanoTime();
    /**
     * Random id in [0, 2^30), so adding 1 to 3 to it for later rows stays within int.
     */
    private final int nid = new Random().nextInt(1 << 30);
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        SettingHelper.getInstance().saveString(ConstantManager.INSTANCE.getUSER_NAME(), user);
        SettingHelper.getInstance().saveObj(ConstantManager.INSTANCE.getUSER_MODEL(),
                new Gson().fromJson("{Data:[{Token:'t'}]}", UserModel.class));
    }

    private void push(String action, int id, String extra) {
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "T" + id)
                .putExtra(JPushInterface.EXTRA_ALERT, "C").putExtra(JPushInterface.EXTRA_EXTRA, extra);
        // The short idle lets the receiver's work run before the asserts read the database.
        app.sendBroadcast(intent);
        idle(10);
    }

    @Test
    public void receivedOpenedAndKickOut() throws Exception {
        String extra = "{type:'native',userId:'" + user + "',scheme:'path=orderList&selected=1'}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, nid, extra);
        // A received notification is stored unread under the user id taken from the extra JSON.
        List<PushModel> unread = PushDbManager.getInstance().getAllNotReadMessage(user);
        assertEquals(1, unread.size());
        assertEquals("T" + nid, unread.get(0).getTitle());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, nid, extra);
        assertEquals(0, PushDbManager.getInstance().getAllNotReadMessage(user).size());
        assertEquals("1", PushDbManager.getInstance().getPushModelByNId("" + nid).getIsRead());
        // Opening the notification builds a URI from the extra's type and scheme plus
        // from=notification, and that URI resolves to the native app activity.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("cantonmobile://suntec/native?path=orderList&selected=1&from=notification", page.getDataString());
        assertEquals("com.drabera.taurusxi.kotlin.activity.NativeAppActivity", page.resolveActivity(app.getPackageManager()).getClassName());

        Activity top = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A kickout message signs the user out without being stored as a message, so the count
        // stays at the one notification. It also shows a dialog on the current activity whose
        // negative button leads to the login screen.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, nid + 1, "{type:'kickout',userId:'" + user + "'}");
        assertTrue(ConstantManager.INSTANCE.isGuest());
        assertEquals("", ConstantManager.INSTANCE.getUserName());
        assertEquals(1, PushDbManager.getInstance().getAllMessageByUserId(user).size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(top).getComponent().getClassName());
    }

    @Test
    public void messageListOpenAndDelete() throws Exception {
        PushDbManager db = PushDbManager.getInstance();
        // The fourth row belongs to another user and must not appear. The other three check
        // ordering: unread rows come before read ones, and the later-saved unread row comes first.
        String[][] rows = {{user, "1", "old read"}, {user, "0", "older"}, {user, "0", "newest"}, {user + "x", "0", "other"}};
        for (int i = 0; i < rows.length; i++) {
            PushModel m = new PushModel();
            m.setUserId(rows[i][0]);
            m.setIsRead(rows[i][1]);
            m.setTitle(rows[i][2]);
            m.setType("webview");
            m.setDataScheme("url=http://example.com/" + i);
            m.setNotificationId("" + (nid + i));
            db.savePushModel(m);
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.messageListView);
        idle(100);
        assertEquals(3, list.getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) titles.add(((PushModel) list.getItemAtPosition(i)).getTitle());
        assertEquals(List.of("newest", "older", "old read"), titles);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("cantonmobile://suntec/webview?url=http://example.com/2", next(activity).getDataString());
        // Opening a row marks it read, leaving one of the two unread rows.
        assertEquals(1, db.getAllNotReadMessage(user).size());

        // Each pass swipes the top row open and clicks the first button of its menu (the row's
        // second child). Both the list and the database must then shrink by one, from 2 down to 0.
        for (int left = 2; left >= 0; left--) {
            View row = list.getChildAt(0);
            swipe(list, row);
            ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
            idle(100);
            assertEquals(left, list.getCount());
            assertEquals(left, db.getAllMessageByUserId(user).size());
        }
        // With no rows left, the progress layout shows the empty-list text and the list itself is
        // hidden.
        assertTrue(texts(activity.findViewById(R.id.progressLayout)).contains("暂无消息记录"));
        assertEquals(View.GONE, list.getVisibility());
    }

    private static void swipe(ListView list, View row) {
        // The gesture starts 10 px inside the right edge at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        // Actions 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP; the eight
        // moves slide left by 20 to 300 px before the finger lifts at 300.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, x, y, 0));
        for (int d = 20; d <= 300; d += 40) list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, d, 2, x - d, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 400, 1, x - 300, y, 0));
        // A positive horizontal scroll on the row shows the swipe menu was revealed.
        assertTrue("menu opened", row.getScrollX() > 0);
    }
}
