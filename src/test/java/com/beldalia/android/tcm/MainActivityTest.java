/*
 * Tests the home screen launched the way a device launches it: the home catalog request, the
 * clause dialog shown on first launch and remembered once agreed, the refuse prompt, the links to
 * the agreement, policy and filing page, and the two-press back exit.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start: the home screen, the clause dialog of a first launch, YsAct, the 备案 link, back. */
public class MainActivityTest extends AppTest {

    /** Opens the launcher activity that the manifest names, as a device does. */
    private static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is anything but MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void clauseEnablesAgreeAtTheEndAndAgreeingIsRemembered() throws Exception {
        answer("get_dir_query", "[" + entry("1", "基础理论", "1", "1101", 1, 1) + "]");
        MainActivity home = launch();
        assertTrue(home.getApplication() instanceof MyApplication);
        waitFor(() -> requests.size() == 1);
        // The home screen asks for code 11 without the level field that the 中医学习 screen sends.
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":\"11\"}", requests.get(0));

        Dialog clause = ShadowDialog.getLatestDialog();
        assertTrue(clause.isShowing());
        TextView text = clause.findViewById(R.id.tv_content);
        assertTrue(text.getText().toString().trim().startsWith("我们非常重视您的个人信息"));
        Button agree = clause.findViewById(R.id.btn_agree);
        ScrollView scroll = clause.findViewById(R.id.scroll);
        // Partway down the clause, agree stays disabled; it enables only once the scroll reaches
        // the bottom, content height minus viewport height.
        scroll.scrollTo(0, 10);
        assertFalse(agree.isEnabled());
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertFalse(clause.isShowing());

        // A second launch shows no new dialog, so the latest one is still the dismissed clause:
        // the agreement was stored.
        launch();
        assertEquals(clause, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingOffersToLookAgainOrQuit() {
        launch();
        // Refusing replaces the clause with a prompt offering to look again or quit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_refuse).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("再次查看", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出应用", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looking again brings back a dialog that holds the agree button, the clause again.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree) != null);
    }

    @Test
    public void linksOpenTheAgreementThePolicyAndTheFilingAndBackAsksTwice() {
        MainActivity home = launch();
        home.findViewById(R.id.tv1).performClick();
        // The two links are tapped and their intents taken in order before the YsAct screens are
        // built from them.
        Intent agreement = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.tv).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        YsAct ys = Robolectric.buildActivity(YsAct.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) ys.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) ys.findViewById(R.id.tv_content)).getText().toString();
        // The agreement shows its own text, not the policy text that the clause also starts with.
        assertTrue(text.startsWith("用户协议") && !text.contains("我们非常重视您的个人信息"));
        ys = Robolectric.buildActivity(YsAct.class, policy).setup().get();
        assertEquals("隐私政策", ((TextView) ys.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) ys.findViewById(R.id.tv_content)).getText().toString().trim().startsWith("我们非常重视您的个人信息"));

        home.findViewById(R.id.tv_beian).performClick();
        Intent filing = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, filing.getAction());
        assertEquals("https://beian.miit.gov.cn/#/home", filing.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device's clock is past 1500 ms
        // The first back press shows a toast and keeps the screen; a second one in quick
        // succession finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
