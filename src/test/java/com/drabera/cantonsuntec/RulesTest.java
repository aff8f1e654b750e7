/*
 * Checks request signing, network task error mapping and several helpers: URI query parsing,
 * settings storage and logout, push message ordering, search history limits and colour
 * interpolation. A small loopback HTTP server is started before and stopped after each test. It
 * gives fixed replies per path and records the userId header of the latest request. run wires a
 * response listener that writes each callback's arguments into the shared array r, then waits
 * until the finish callback has fired.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.*;

import com.drabera.cantonsuntec.api.manager.ApiManager;
import com.drabera.cantonsuntec.api.manager.BtNetworkTask;
import com.drabera.cantonsuntec.manager.ConstantManager;
import com.drabera.cantonsuntec.model.ResetPasswordModel;
import com.drabera.cantonsuntec.model.UserModel;
import com.drabera.cantonsuntec.ui.activity.web.H5Constant;
import com.drabera.taurusxicommon.exception.*;
import com.drabera.taurusxicommon.keyValueModel.PushModel;
import com.drabera.taurusxicommon.keyValueModel.SearchHistoryModel;
import com.drabera.taurusxicommon.keyValueModel.utils.PushDbManager;
import com.drabera.taurusxicommon.keyValueModel.utils.SearchHistoryManager;
import com.drabera.taurusxicommon.keyValueModel.utils.SettingHelper;
import com.drabera.taurusxicommon.network.listener.NetworkResponse;
import com.drabera.taurusxicommon.task.NetworkTask;
import com.drabera.taurusxicommon.utils.EvaluateUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RulesTest extends AppTestBase {
    private static final String HOST = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
    /**
     * Unique per test instance, so database rows written here do not mix with rows from other
     * tests.
     */
    private final String id = "" + System.nanoTime();
    private HttpServer tiny;
    private String tinyUrl, userIdHeader;
    private Object[] r;

    /** Answers /ok, /fail, /bad, /empty and /500 with fixed replies. */
    @Before
    public void startTiny() throws Exception {
        tiny = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tiny.createContext("/", ex -> {
            // Overwritten by every request, so asserts read the header of the most recent call.
            userIdHeader = ex.getRequestHeaders().getFirst("userId");
            String p = ex.getRequestURI().getPath();
            // Any other path, including /empty and /500, gets an empty body.
            byte[] b = (p.equals("/ok") ? "{Status:'1',Message:'m'}" : p.equals("/fail") ? "{Status:'0',Message:'no'}"
                    : p.equals("/bad") ? "{x" : "").getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no response body; /500 alone gets status
            // 500.
            ex.sendResponseHeaders(p.equals("/500") ? 500 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        tiny.start();
        tinyUrl = HOST + tiny.getAddress().getPort() + "/";
    }

    @After
    public void stopTiny() {
        tiny.stop(0);
    }

    /** Runs the task; r = {finished, success model, error, error model}. */
    private Object[] run(NetworkTask task, boolean finish, String forgedSign) {
        r = new Object[4];
        NetworkResponse<NetworkTask, Object, Object, TXBaseException> resp = new NetworkResponse<NetworkTask, Object, Object, TXBaseException>() {
            public void onSuccessResponse(NetworkTask t, Object m) { r[1] = m; }
            public void onError(NetworkTask t, TXBaseException e, Object m) { r[2] = e; r[3] = m; }
            // r[0] is set on finish whatever is returned; networkTaskErrors returns false here to
            // check that no success or error callback follows.
            public boolean networkFinish(NetworkTask t) { r[0] = true; return finish; }
        };
        // Signed tasks take the listener through setSignAndResponse, plain tasks through
        // setNetworkNewResponce.
        if (task instanceof BtNetworkTask) ((BtNetworkTask) task).setSignAndResponse(resp);
        else task.setNetworkNewResponce(resp);
        // Overwriting sign after the task is set up lets a test send a signature the server must
        // reject.
        if (forgedSign != null) task.getParams().put("sign", forgedSign);
        task.execute(ResetPasswordModel.class);
        waitFor(() -> r[0] != null);
        return r;
    }

    private Object[] call(String path, boolean finish) {
        return run(new NetworkTask(tinyUrl + path), finish, null);
    }

    private static String md5(String s) throws Exception {
        // %032x pads with leading zeros, since BigInteger drops them and an MD5 digest is 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void signAndHeaders() throws Exception {
        BtNetworkTask forged = new BtNetworkTask("Login");
        forged.addParams("userName", USER);
        forged.addParams("password", PASSWORD);
        // Sent to the default base URL with a forged sign, which answers with a business failure
        // and its message.
        run(forged, true, "0123");
        assertTrue(r[2] instanceof TXBusiFailureException);
        assertEquals("签名校验失败", ((ResetPasswordModel) r[3]).getMessage());

        ApiManager.changeBaseUrl(tinyUrl);
        BtNetworkTask guest = new BtNetworkTask("ok");
        guest.addParams("b", " x ");
        guest.addParams("a", "2");
        guest.addParams("c", "");
        run(guest, true, null);
        // Param values are joined in the order added, trimmed, with the empty c left out: "x" +
        // "2". Then "unlogin" is added for a guest, then the app key, and the whole string is
        // hashed.
        assertEquals(md5("x2unloginYOUR_APP_KEY"), guest.getParams().get("sign"));
        // A guest's userId header is the MD5 of "unlogin".
        assertEquals(md5("unlogin"), userIdHeader);

        // Logs in against the test server to get a token, then returns to the tiny server to see
        // how the token changes signing.
        ApiManager.changeBaseUrl(server.getBaseUrl());
        String token = login(USER, PASSWORD).getData().get(0).getToken();
        ApiManager.changeBaseUrl(tinyUrl);
        BtNetworkTask member = new BtNetworkTask("ok");
        member.addParams("a", "1");
        run(member, true, null);
        // Once signed in, the token takes the place of "unlogin" both in the sign and in the
        // userId header.
        assertEquals(md5("1" + token + "YOUR_APP_KEY"), member.getParams().get("sign"));
        assertEquals(md5(token), userIdHeader);
    }

    @Test
    public void networkTaskErrors() throws Exception {
        assertEquals("m", ((ResetPasswordModel) call("ok", true)[1]).getMessage());
        assertNull(r[2]);
        assertTrue(call("fail", true)[2] instanceof TXBusiFailureException);
        assertEquals("no", ((ResetPasswordModel) r[3]).getMessage());
        assertTrue(call("empty", true)[2] instanceof TXModelEmptyException);
        assertTrue(call("bad", true)[2] instanceof TXNetworkParseException);
        assertNull(r[3]);
        assertTrue(call("500", true)[2] instanceof TXServerException);
        int port;
        // Opening and closing a socket on port 0 yields a port that nothing listens on, so the
        // request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        assertTrue(run(new NetworkTask(HOST + port + "/"), true, null)[2] instanceof TXNoConnectionException);
        // When networkFinish returns false, neither the success nor the error callback runs; this
        // is checked after a short idle.
        call("ok", false);
        idle(100);
        assertNull(r[1]);
        assertNull(r[2]);
    }

    @Test
    public void parseUriQuery() {
        // b with an empty value and c with a second '=' are dropped, and the repeated a keeps its
        // last value 4.
        assertEquals(Map.of("a", "4", "d", "5"), H5Constant.INSTANCE.parseUriQuery("a=1&b=&c=2=3&a=4&d=5"));
        assertTrue(H5Constant.INSTANCE.parseUriQuery("").isEmpty());
    }

    @Test
    public void settingsAndLogout() {
        SettingHelper s = SettingHelper.getInstance();
        ArrayList<String> v = new ArrayList<>(List.of("a", "b"));
        s.saveObj("k", v);
        assertEquals(v, s.getObj("k"));
        // Saving null removes the key, so getString falls back to the given default.
        s.saveObj("k", null);
        assertNull(s.getObj("k"));
        assertEquals("d", s.getString("k", "d"));

        // Guest status follows the stored user name and user model; logout clears them, so name
        // and token read back empty.
        assertTrue(ConstantManager.INSTANCE.isGuest());
        s.saveString(ConstantManager.INSTANCE.getUSER_NAME(), "n");
        s.saveObj(ConstantManager.INSTANCE.getUSER_MODEL(), new Gson().fromJson("{Data:[{Token:'t'}]}", UserModel.class));
        assertFalse(ConstantManager.INSTANCE.isGuest());
        assertEquals("t", ConstantManager.INSTANCE.getToken());
        ConstantManager.INSTANCE.logout();
        assertTrue(ConstantManager.INSTANCE.isGuest());
        assertEquals("", ConstantManager.INSTANCE.getUserName());
        assertEquals("", ConstantManager.INSTANCE.getToken());
    }

    @Test
    public void pushOrderingAndUnread() {
        String[][] rows = {{id, "0", "m1"}, {id, "1", "m2"}, {id, "0", "m3"}, {id, "1", "m4"}, {id + "o", "0", "x"}};
        for (String[] row : rows) {
            PushModel m = new PushModel();
            m.setUserId(row[0]);
            m.setIsRead(row[1]);
            m.setTitle(row[2]);
            PushDbManager.getInstance().savePushModel(m);
        }
        List<String> titles = new ArrayList<>();
        for (PushModel m : PushDbManager.getInstance().getAllMessageByUserId(id)) titles.add(m.getTitle());
        // Unread rows come before read ones, and newer before older within each group: m3, m1,
        // then m4, m2.
        assertEquals(List.of("m3", "m1", "m4", "m2"), titles);
        assertEquals(2, PushDbManager.getInstance().getAllNotReadMessage(id).size());
        assertEquals(1, PushDbManager.getInstance().getAllNotReadMessage(id + "o").size());
    }

    @Test
    public void searchHistoryTenNewest() {
        SearchHistoryManager h = SearchHistoryManager.getInstance();
        // Twelve ids are saved in order, then id-3 is saved again, plus one id for another user.
        for (int i = 1; i <= 12; i++) h.saveSearchHistoryModel(new SearchHistoryModel(null, id + "-" + i, id));
        h.saveSearchHistoryModel(new SearchHistoryModel(null, id + "-3", id));
        h.saveSearchHistoryModel(new SearchHistoryModel(null, id + "-x", id + "o"));
        List<SearchHistoryModel> list = h.loadAll(id);
        HashSet<String> ids = new HashSet<>();
        for (SearchHistoryModel m : list) ids.add(m.getOrderId());
        // Only ten distinct entries are kept, the first being id-12 and the tenth id-3. That
        // matches the ten newest first saves, 12 down to 3, so the second save of id-3 neither
        // adds a row nor moves it up.
        assertEquals(10, ids.size());
        assertEquals(10, list.size());
        assertEquals(id + "-12", list.get(0).getOrderId());
        assertEquals(id + "-3", list.get(9).getOrderId());
        assertEquals(1, h.loadAll(id + "o").size());
    }

    @Test
    public void evaluateColours() {
        // Channel by channel from 0xFF000000 to 0x00FF8040 at 0.5: alpha 0xFF to 0x00 gives 0x80,
        // red 0x00 to 0xFF gives 0x7F, green to 0x80 gives 0x40 and blue to 0x40 gives 0x20.
        assertEquals(0x807F4020, EvaluateUtils.evaluateColor(0.5f, 0xFF000000, 0x00FF8040));
        assertEquals(0xFF102030, EvaluateUtils.evaluateColor(0f, 0xFF102030, 0x00FFFFFF));
        assertEquals(0x00FFFFFF, EvaluateUtils.evaluateColor(1f, 0xFF102030, 0x00FFFFFF));
        // A quarter of the way from 0 to 8 is 2.
        assertEquals(2f, EvaluateUtils.evaluateFloat(0.25f, 0, 8), 0f);
    }
}
