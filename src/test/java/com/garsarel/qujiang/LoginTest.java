/*
 * Robolectric tests of the login screen, each run against the stub server that ServerRule starts
 * and stops around it. A test builds LoginActivity or MainActivity, types into fields and clicks,
 * then calls waitFor, which idles the main looper until the network callbacks have landed, and
 * started to check which screen was opened next. Tests and app share state through the "qujiang"
 * preferences file: a stored token makes the login screen skip its form, and a refused token is
 * cleared from it.
 */
package com.garsarel.qujiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.garsarel.qujiang.activity.LoginActivity;
import com.garsarel.qujiang.activity.MainActivity;
import com.garsarel.qujiang.utils.SharePreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.garsarel.qujiang.ServerRule.started;
import static com.garsarel.qujiang.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The phone the tests log in with; the stub server issues it a code, which requestCode reads
     * back.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Opened on the application with the same file name ServerRule.login writes, so it reads and
     * writes what the app itself sees.
     */
    private final SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "qujiang");

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The code button's label stands out from its background, as WCAG's contrast ratio for large
     * text would have it, in whatever state the button is.
     */
    private static void assertReadable(TextView button) {
        // getCurrent picks the drawable for the button's present state, so the check follows
        // enabled and disabled looks; the cast holds only while that drawable is a
        // GradientDrawable with a fill colour.
        int background = ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
        double label = Color.luminance(button.getCurrentTextColor()) + 0.05;
        double fill = Color.luminance(background) + 0.05;
        // Contrast ratio (lighter + 0.05) / (darker + 0.05): a white label on black gives 1.05 /
        // 0.05 = 21; it must reach 3.
        assertTrue(Math.max(label, fill) / Math.min(label, fill) >= 3);
    }

    private static boolean startedAny(Activity activity) {
        // Peeks rather than pops, so started can still take the same intent afterwards.
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    @Test
    public void launcherShowsTheFormWithoutATokenAndGoesOnWithOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isShown());
        // This call removes the intent it returns, so started below sees only the second
        // activity's launch.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A util for another file leaves this one's writes in this one's file.
        new SharePreferenceUtil(login, "other");
        prefs.setToken("token");
        prefs.setUserName(PHONE);
        // A fresh activity reads the stored token when created, so this one goes straight on to
        // MainActivity and finishes.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void requestingACodeChecksThePhoneAndCountsDown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.code);
        // With no phone typed yet the button is off.
        assertFalse(code.isEnabled());
        assertReadable(code);

        // A number the phone check refuses: only a toast follows, and the button stays usable.
        type(login, R.id.phone, "2380000000");
        code.performClick();
        assertEquals(login.getString(R.string.tip_account_error), ShadowToast.getTextOfLatestToast());
        assertTrue(code.isEnabled());
        assertReadable(code);

        type(login, R.id.phone, PHONE);
        code.performClick();
        // The countdown label shows at once; the server's reply arrives later, through waitFor.
        assertEquals("60秒后重新获取", code.getText().toString());
        assertFalse(code.isEnabled());
        assertReadable(code);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownPhoneGetsNoCodeAndTheButtonComesBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.code);
        type(login, R.id.phone, "13899999999");
        code.performClick();
        // The server refuses this number, and once its reply is handled the button is enabled
        // again with its hint label.
        waitFor(code::isEnabled);
        assertEquals(login.getString(R.string.phone_code_hint), code.getText().toString());
    }

    @Test
    public void loggingInStoresTheTokenSetsTheAliasAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, PHONE);
        login.findViewById(R.id.login).performClick();
        // With no code typed, the form refuses locally before any request.
        assertEquals(login.getString(R.string.tip_code_error), ShadowToast.getTextOfLatestToast());

        // Takes the code the server issued straight from the server.
        type(login, R.id.password, server.requestCode(PHONE));
        login.findViewById(R.id.login).performClick();
        waitFor(() -> startedAny(login));
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertNotNull(prefs.getToken());
        assertEquals(PHONE, prefs.getUserName());
        assertEquals(PHONE, login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheFormStays() throws Exception {
        // A code exists for the phone, so only the mismatch with "abc" makes the server refuse.
        server.requestCode(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, PHONE);
        type(login, R.id.password, "abc");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("请求失败"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs.getToken());
    }

    @Test
    public void aRefusedTokenSendsTheUserBackToLogInAndBackClosesTheMainScreen() {
        // A token the server rejects, so MainActivity sends the user back to log in.
        prefs.setToken("refused");
        prefs.setUserName(PHONE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> startedAny(main.get()));
        Intent toLogin = started(main.get(), LoginActivity.class);
        assertTrue(toLogin.getBooleanExtra("networkError", false));
        assertNull(prefs.getToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertFalse(login.isFinishing());
        // Back on a login screen opened this way asks MainActivity to finish, through the "finish"
        // extra, rather than leaving it beneath.
        login.onBackPressed();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertTrue(toMain.getBooleanExtra("finish", false));
        main.newIntent(toMain);
        assertTrue(main.get().isFinishing());
    }
}
