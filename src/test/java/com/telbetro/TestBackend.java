package com.telbetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import backend.BackendServer;
import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;

/**
 * Starts the backend stand-in once per JVM on a free port and points the app at it, before the
 * app's Config is first read; signs up fresh users through the API; waits for replies, which
 * Retrofit posts to the main looper.
 */
public final class TestBackend {
    private static BackendServer server;
    private static int users;

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            String base = "http://localhost:" + server.port() + "/";
            System.setProperty("telbetro.baseUrl", base);
            System.setProperty("telbetro.storeUrl", base + "store/apps/details?id=");
            // Retrofit posts callbacks to the main looper only where the VM says it is Android's;
            // OkHttp takes its platform first, so that it keeps the plain JVM one.
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            ApiClient.getClient();
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    public static ApiInterface api() {
        server();
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Signs up and verifies a new user through the API, then stores what the sign-in screen stores. */
    public static JSONObject signInNewUser(Context context) throws Exception {
        String phone = String.format("70000%05d", ++users);
        api().signupUser(phone, "secret1", "Test", "User" + users, "Male", "1", "Town", "", "1", "", "1").execute();
        JSONObject reply = new JSONArray(api().fetchOTP(server().lastOtp(phone)).execute().body().toString()).getJSONObject(0);
        JSONObject user = reply.getJSONObject("data");
        Pref.setStringValue(context, Config.PREF_UID, String.valueOf(user.getInt("id")));
        Pref.setStringValue(context, Config.PREF_TOKEN_TYPE, reply.getString("token_type"));
        Pref.setStringValue(context, Config.PREF_ACCESS_TOKEN, reply.getString("access_token"));
        Pref.setStringValue(context, Config.PREF_USERNAME, phone);
        Pref.setStringValue(context, Config.PREF_FNAME, "Test");
        Pref.setStringValue(context, Config.PREF_LNAME, "User" + users);
        Pref.setStringValue(context, Config.PREF_LOGIN_TYPE, "1");
        Pref.setIntValue(context, Config.PREF_QUAL, 1);
        user.put("password", "secret1");
        return user;
    }

    /**
     * Adds rows (JSON objects shaped as in stubs/backend/seed.json) to a table of the backend
     * stand-in, or takes them out again, for a rule that needs more rows than the seed has.
     */
    @SuppressWarnings("unchecked")
    public static void rows(String table, boolean add, String... json) throws Exception {
        java.lang.reflect.Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        BackendServer s = server();
        synchronized (s) {
            java.util.List<com.google.gson.JsonObject> rows = ((java.util.Map<String, java.util.List<com.google.gson.JsonObject>>) db.get(s)).get(table);
            for (String j : json) {
                com.google.gson.JsonObject row = new com.google.gson.Gson().fromJson(j, com.google.gson.JsonObject.class);
                if (add) rows.add(row); else rows.remove(row);
            }
        }
    }

    /** The Authorization header value of the signed-in user, for direct API calls in a test. */
    public static String token(Context context) {
        return Pref.getStringValue(context, Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(context, Config.PREF_ACCESS_TOKEN, "");
    }

    /** Lets the calls still in flight deliver their replies now, so that none lands in the next test. */
    public static void settle() {
        server(); // a test that made no call must not point the client at the default server
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) ApiClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private TestBackend() {
    }
}
