package com.mf.col.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mf.col.MyApplication;
import com.mf.col.network.MyStringRequest;
import com.mf.col.util.ConfigUtil;
import com.mf.data.SharedH5Data;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.BackendServer;
import standin.server.Store;

/** Runs the stand-in backend on a free loopback port and points the app's host setting at it. */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(0);
        ConfigUtil.setServer(server.origin());
        // the web session of an earlier test (its cookie jar and Retrofit interface) is not this one's
        Field session = SharedH5Data.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET through the app's Volley queue, with a cookie when given; the answer as JSON. */
    public static JSONObject get(String url, String cookie) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        Request<String> request = new MyStringRequest(url, answer::set, answer::set) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        MyApplication.getHttpQueue().add(request);
        until(() -> answer.get() != null);
        if (answer.get() instanceof VolleyError) {
            throw (VolleyError) answer.get();
        }
        return new JSONObject((String) answer.get());
    }

    /** Verifies the user's real name, as a paid real-name order does on the server. */
    public void realName(JSONObject user) throws Exception {
        JSONObject order = get(server.origin() + "/api/v2/payApi?cmd=createWxOrder&Type=realAuth", user.getString("cookie"))
                .getJSONObject("data");
        String orderNo = new JSONObject(order.getString("aliOrderNo")).getString("orderNo");
        markPaid(orderNo);
        get(server.origin() + "/api/v2/realAuthMobileApi?cmd=realAuthWxHandle&orderNo=" + orderNo, user.getString("cookie"));
    }

    /** Marks an order as paid, as the payment provider's notice to the backend would; only tests do this. */
    public void markPaid(String orderNo) throws Exception {
        Field orders = Store.class.getDeclaredField("orders");
        orders.setAccessible(true);
        Object order = ((Map<?, ?>) orders.get(server.store())).get(orderNo);
        Field paid = order.getClass().getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(order, true);
    }

    /** Registers and signs in a user through the API; the sign-in's data (passportID, powerKey, cookie). */
    public JSONObject signIn(String name, String password) throws Exception {
        String api = server.origin() + "/api/v2/loginApi?PassportName=" + name + "&Password=" + password;
        get(api + "&cmd=register", null);
        return get(api + "&cmd=login", null).getJSONObject("data");
    }
}
