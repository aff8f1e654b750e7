// Stands in for the app's real API server (ApiManager.sBaseURL), which can't be had here: a small
// working server on the JDK's HTTP server with its data from stub-data.json, checking each request
// as BtNetworkTask builds it (userId header and sign param).
package com.drabera.stubserver;

import com.drabera.taurusxicommon.task.NetworkTask;
import com.drabera.taurusxicommon.utils.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds its data once per server in the private constructor, where each customer gets WaitSign
 * plus Processing orders and Payments pay records cloned round-robin from the JSON templates, with
 * dates counted back from today. handle merges query and form-body parameters into one map, with
 * body values overwriting query values of the same name, and passes it to call. call finds the
 * caller from the userId header, checks the sign, and then picks the endpoint from the path after
 * /API/. Login must come first for every endpoint except GetPicUrlList. Login, LoginOut, UpdatePwd
 * and DoConfrimSign change the in-memory state. A Refused error becomes Status "0" with its
 * message, and an unknown endpoint gets a 404.
 */
public class StubApiServer {

    static final String UNLOGIN = "unlogin";
    /** ConstantManager.APP_KEY (not read from there: its object needs an Android Handler). */
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String WAIT_SIGN = "WaitSign", PROCESSING = "Processing", FAILURE = "0";

    static class Customer {
        String CustomerId, CustomerName, UserName, Password, BankName, BankAccount;
        int Processing, WaitSign, Payments;
        transient String token;
    }

    static class Order {
        int OrderId;
        String CustomerId, OrderNo, OrderStatus, CustomsBusinessUnitName, CustomsDeliveryUnitName, PortName,
                ExportDestinationCountryName, SubmitCheckedDate, ExportAmount, PackageType, AllWeight, NetWeight,
                PackageCount, ConfirmSignDate;
        List<Map<String, String>> ProductList;
    }

    static class Pay {
        String CustomerId, SettleId, Status, PayDate, Amount, Payee, BankName, BankAccount, AmountPayable, AmountPaid;
        List<Map<String, String>> InComeList, ExpenditureList;
    }

    static class Data {
        List<Customer> customers;
        List<Map<String, String>> banners;
        List<JsonObject> orderTemplates, payTemplates;
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final List<Order> orders = new ArrayList<>();
    private final List<Pay> pays = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server at " + s.getBaseUrl());
    }

    public static StubApiServer start(int port) throws IOException {
        StubApiServer s = new StubApiServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/API/", s::handle);
        s.server.start();
        return s;
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/API/";
    }

    public void stop() {
        server.stop(0);
    }

    private StubApiServer() throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("stub-data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        int id = 0;
        for (Customer c : data.customers) {
            List<Order> mine = new ArrayList<>();
            for (int k = 0; k < c.WaitSign + c.Processing; k++) {
                Order o = gson.fromJson(data.orderTemplates.get(k % data.orderTemplates.size()), Order.class);
                o.OrderId = ++id;
                o.CustomerId = c.CustomerId;
                o.OrderNo = c.CustomerId + "-" + (170001 + k);
                o.OrderStatus = k < c.WaitSign ? WAIT_SIGN : PROCESSING;
                o.CustomsDeliveryUnitName = c.CustomerName;
                o.SubmitCheckedDate = day(2 * k + 2);
                o.ConfirmSignDate = k < c.WaitSign ? "" : day(2 * k + 1);
                mine.add(o);
            }
            orders.addAll(mine);
            for (int i = 0; i < c.Payments; i++) {
                Pay p = gson.fromJson(data.payTemplates.get(i % data.payTemplates.size()), Pay.class);
                p.CustomerId = c.CustomerId;
                p.SettleId = "JS" + c.CustomerId + "-" + (101 + i);
                p.PayDate = day(20 * i + 3);
                p.Payee = c.CustomerName;
                p.BankName = c.BankName;
                p.BankAccount = c.BankAccount;
                double sum = 0;
                for (Map<String, String> line : p.InComeList) {
                    line.put("OrderNo", mine.get(i % mine.size()).OrderNo);
                    sum += Double.parseDouble(line.get("Amount"));
                }
                for (Map<String, String> line : p.ExpenditureList) {
                    line.put("OrderNo", mine.get(i % mine.size()).OrderNo);
                    sum -= Double.parseDouble(line.get("Amount"));
                }
                p.Amount = p.AmountPayable = String.format(Locale.ROOT, "%.2f", sum);
                p.AmountPaid = "已付款".equals(p.Status) ? p.AmountPayable : "0.00";
                pays.add(p);
            }
        }
    }

    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(body.toString("UTF-8"), p);
        Object reply;
        try {
            reply = call(ex.getRequestURI().getPath().substring("/API/".length()), ex.getRequestHeaders().getFirst("userId"), p);
        } catch (Refused e) {
            reply = result(FAILURE, e.getMessage());
        } catch (RuntimeException e) {
            reply = result(FAILURE, "参数错误");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Message", message);
        return m;
    }

    private static Map<String, Object> ok(String message, List<?> list) {
        Map<String, Object> m = result(NetworkTask.STATUS_SUCCESS, message);
        m.put("Data", list);
        return m;
    }

    private static Map<String, Object> paged(List<?> all, List<Map<String, Object>> rows) {
        Map<String, Object> m = ok("", rows);
        m.put("RecordCount", all.size());
        return m;
    }

    /** The requested page (pageIndex counts from 1, as the app's lists do). */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
        if (size < 1 || from < 0) throw new Refused("分页参数错误");
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> orderRow(Order o) {
        return row("OrderId", o.OrderId, "OrderNo", o.OrderNo, "Status", WAIT_SIGN.equals(o.OrderStatus) ? "待确认" : "已确认",
                "PortName", o.PortName, "ExportDestinationCountryName", o.ExportDestinationCountryName,
                "PackageCount", o.PackageCount, "SubmitCheckedDate", o.SubmitCheckedDate);
    }

    private Order order(Customer user, Map<String, String> p) {
        int id = Integer.parseInt(p.get("orderId"));
        for (Order o : orders) if (o.OrderId == id && o.CustomerId.equals(user.CustomerId)) return o;
        throw new Refused("订单不存在");
    }

    private Object call(String name, String userId, Map<String, String> p) {
        // Who is calling: MD5 of "unlogin" or of a logged-in user's token, as BtNetworkTask sends it.
        String identity = MD5.getMessageDigest(UNLOGIN).equalsIgnoreCase(userId) ? UNLOGIN : null;
        Customer user = null;
        for (Customer c : data.customers) {
            if (c.token != null && MD5.getMessageDigest(c.token).equalsIgnoreCase(userId)) {
                user = c;
                identity = c.token;
            }
        }
        if (identity == null) throw new Refused("登录已失效，请重新登录");
        // The sign: sorted param values, blank ones skipped, trimmed, then identity and app key.
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) if (!"sign".equals(e.getKey())) values.add(e.getValue());
        Collections.sort(values);
        StringBuilder sign = new StringBuilder();
        for (String v : values) if (!v.trim().isEmpty()) sign.append(v.trim());
        if (!MD5.getMessageDigest(sign + identity + APP_KEY).equalsIgnoreCase(p.get("sign"))) throw new Refused("签名校验失败");

        if ("Login".equals(name)) {
            for (Customer c : data.customers) {
                if (c.UserName.equals(p.get("userName")) && c.Password.equals(p.get("password"))) {
                    c.token = UUID.randomUUID().toString().replace("-", "");
                    return ok("登录成功", Collections.singletonList(row("Token", c.token, "CustomerId", c.CustomerId, "CustomerName", c.CustomerName)));
                }
            }
            throw new Refused("账号或密码错误");
        }
        if ("GetPicUrlList".equals(name)) {
            // Banner pictures are named relative to this server, so the app asks only it for them.
            List<Map<String, String>> banners = new ArrayList<>();
            for (Map<String, String> b : data.banners) {
                Map<String, String> banner = new LinkedHashMap<>(b);
                banner.put("Url", getBaseUrl() + b.get("Url"));
                banners.add(banner);
            }
            return ok("", banners);
        }
        if (user == null) throw new Refused("请先登录");
        if (!user.UserName.equals(p.get("userName"))) throw new Refused("用户信息不符，请重新登录");
        if (p.containsKey("customerId") && !user.CustomerId.equals(p.get("customerId"))) throw new Refused("无权查看该客户的数据");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.CustomerId.equals(user.CustomerId)) mine.add(o);
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (name) {
            case "LoginOut":
                user.token = null;
                return result(NetworkTask.STATUS_SUCCESS, "退出成功");
            case "UpdatePwd": {
                String pwd = p.get("newPwd");
                if (!pwd.equals(p.get("confirmPwd"))) throw new Refused("两次输入的密码不一致");
                if (pwd.length() < 6 || pwd.length() > 16) throw new Refused("新密码格式有误");
                user.Password = pwd;
                return result(NetworkTask.STATUS_SUCCESS, "密码修改成功");
            }
            case "GetStatisticsInfo": {
                double sum = 0;
                int wait = 0;
                for (Order o : mine) {
                    sum += Double.parseDouble(o.ExportAmount);
                    if (WAIT_SIGN.equals(o.OrderStatus)) wait++;
                }
                return ok("", Collections.singletonList(row("ExportSumAmount", String.format(Locale.ROOT, "%.2f", sum),
                        "OrderCount", String.valueOf(mine.size()), "WaitSignCount", String.valueOf(wait))));
            }
            case "GetOrderList": {
                List<Order> all = new ArrayList<>();
                for (Order o : mine) if (o.OrderStatus.equals(p.get("status"))) all.add(o);
                for (Order o : page(all, p)) rows.add(orderRow(o));
                return paged(all, rows);
            }
            case "GetOrderListByOrderNo":
                for (Order o : mine) if (o.OrderNo.equalsIgnoreCase(p.get("orderNo").trim())) rows.add(orderRow(o));
                return ok("", rows);
            case "GetOrderInfo":
                return ok("", Collections.singletonList(order(user, p)));
            case "DoConfrimSign": {
                Order o = order(user, p);
                if (!WAIT_SIGN.equals(o.OrderStatus)) throw new Refused("该订单不是待确认状态");
                o.OrderStatus = PROCESSING;
                o.ConfirmSignDate = day(0);
                return result(NetworkTask.STATUS_SUCCESS, "确认成功");
            }
            case "GetPayList": {
                String start = p.get("startDate"), end = p.get("endDate");
                List<Pay> all = new ArrayList<>();
                for (Pay pay : pays) {
                    if (pay.CustomerId.equals(user.CustomerId) && (start.isEmpty() || pay.PayDate.compareTo(start) >= 0)
                            && (end.isEmpty() || pay.PayDate.compareTo(end) <= 0)) all.add(pay);
                }
                for (Pay pay : page(all, p)) rows.add(row("SettleId", pay.SettleId, "Status", pay.Status, "PayDate", pay.PayDate, "Amount", pay.Amount));
                return paged(all, rows);
            }
            case "GetPayInfo":
                for (Pay pay : pays) {
                    if (pay.SettleId.equals(p.get("settleId")) && pay.CustomerId.equals(user.CustomerId)) {
                        return ok("", Collections.singletonList(pay));
                    }
                }
                throw new Refused("收款单不存在");
            default:
                return null;
        }
    }
}
