/*
 * Each test drives one flow of real activities under Robolectric: the settings screen into
 * registration, the floating home button over the study screens, the image viewer, and the one-
 * and two-column row lists. Every step opens a screen with open, then reads what it tried to
 * launch with started, and the next screen is opened from that same Intent so its extras carry
 * over. Row tests first set a canned reply with answer, then poll with waitFor until the adapter
 * fills before checking the logged request text and the rendered buttons.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.activity.RegisterActivity;
import com.beldalia.android.tcm.activity.ZyiStudyOneRowActivity;
import com.beldalia.android.tcm.activity.ZyiStudyTwoRowActivity;
import com.beldalia.android.tcm.setting.SettingActivity;
import com.beldalia.android.tcm.zhongyao.ImageActivity;

import org.junit.Test;

/** Settings and registration, the float view, and the screens that only an Intent opens. */
public class ScreensTest extends AppTest {

    @Test
    public void settingOpensRegisterWhoseBackgroundHidesTheKeyboard() {
        SettingActivity setting = open(SettingActivity.class, new Intent());
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tv_title)).getText().toString());
        // The click is only expected to queue an Intent; the test then opens RegisterActivity
        // itself from that Intent.
        setting.findViewById(R.id.tv_register).performClick();
        Intent intent = started(setting);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity register = open(RegisterActivity.class, intent);
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        InputMethodManager keyboard = (InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE);
        View background = register.findViewById(R.id.linear_layout);
        // The keyboard is shown by hand first, so the assertFalse after the background click
        // proves the click hid it rather than that it never appeared.
        keyboard.showSoftInput(background, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        background.performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The back arrow must finish the screen instead of starting another, so started is not
        // consulted here.
        register.findViewById(R.id.img_back).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void floatViewClosesTheStudyScreens() {
        // A ZyiStudy screen is opened underneath so the home button can be seen to finish both
        // study screens, not just the one it sits on.
        ZyiStudy study = open(ZyiStudy.class, new Intent());
        ZyiStudyOneRowActivity list = open(ZyiStudyOneRowActivity.class, new Intent().putExtra("code", "1101"));
        ViewGroup frame = list.findViewById(android.R.id.content);
        // The float view is found as the last child of the content frame, so it must be added
        // after the layout is set; otherwise the cast or the 首页 check fails.
        TextView home = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("首页", home.getText().toString());
        home.performClick();
        assertTrue(study.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void imageScreenShowsItsPicture() throws Exception {
        ImageActivity screen = open(ImageActivity.class, new Intent().putExtra("img", "https://www.herbal-app.example/image/chem_service/cyzy_m/dangshen.png"));
        ImageView img = screen.findViewById(R.id.img);
        // The picture loads off the main thread, so the test polls until a drawable is set before
        // reading the recorded path.
        waitFor(() -> img.getDrawable() != null);
        // Only the path of the URL is recorded, so the host in the extra has no part in this
        // check.
        assertEquals("/image/chem_service/cyzy_m/dangshen.png", pictures.get(0));
    }

    @Test
    public void rowScreensShowTheirEntries() throws Exception {
        // Both screens below read this one reply, so each expects the same two entries.
        answer("get_dir_query", "[" + entry("17", "藏象学说", "2", "2002", 1, 1) + "," + entry("18", "经络学说", "3", "67", 2, 1) + "]");
        ZyiStudyOneRowActivity one = open(ZyiStudyOneRowActivity.class, new Intent().putExtra("code", "1101").putExtra("name", "基础理论"));
        RecyclerView oneList = one.findViewById(R.id.recycler_view_zy_study_one_row);
        waitFor(() -> oneList.getAdapter().getItemCount() == 2);
        // The string extra "1101" goes out as the number 1101, next to a fixed level "3".
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":1101,\"level\":\"3\"}", requests.get(0));
        assertEquals("藏象学说", ((Button) row(oneList, 0)).getText().toString());

        ZyiStudyTwoRowActivity two = open(ZyiStudyTwoRowActivity.class, new Intent().putExtra("code", "1101").putExtra("name", "基础理论"));
        RecyclerView tiles = two.findViewById(R.id.recycler_view_ancient_books);
        waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        assertEquals(2, ((StaggeredGridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        assertEquals("经络学说", ((Button) row(tiles, 1)).getText().toString());
        row(tiles, 1).performClick();
        // Clicking a tile is expected to launch nothing, so started gives null.
        assertEquals(null, started(two));
    }
}
