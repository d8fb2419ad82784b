package com.garsarel.qujiang;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.garsarel.qujiang.server.StubServer;
import com.garsarel.qujiang.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub server, on the address the app's setting names, for each test; and what the tests
 * share: logging in as the server would let a user, asking the server, and waiting for the app.
 */
public class ServerRule extends ExternalResource {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private StubServer mServer;
    private String mAddress;

    @Override
    protected void before() throws IOException {
        mAddress = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        mServer = new StubServer(StubServer.portFromSetting(mAddress));
        mServer.start();
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    /**
     * GETs a path of the server and returns its JSON reply.
     */
    public JsonObject get(String pathAndQuery) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(mAddress + pathAndQuery).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public String requestCode(String phone) throws IOException {
        return get("user/verify_code?username=" + phone).get("code").getAsString();
    }

    /**
     * Logs the phone in at the server and stores its token as the app does; returns the token.
     */
    public String login(String phone) throws IOException {
        String token = get("user/login?username=" + phone + "&password=" + requestCode(phone))
                .get("token").getAsString();
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "qujiang");
        prefs.setToken(token);
        prefs.setUserName(phone);
        return token;
    }

    /**
     * The screen the context started last, which must be the one given.
     */
    public static Intent started(ContextWrapper context, Class<?> screen) {
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Runs the main looper until the condition holds, as the app's callbacks arrive from the
     * network's threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
