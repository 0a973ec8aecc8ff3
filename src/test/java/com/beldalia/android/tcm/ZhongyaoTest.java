/*
 * Walks the 药材大典 path (stroke index, medicine list, details) and the 中药图谱 path (category, picture
 * grid, details, full photo saved to the device), each step opening the next screen from the
 * Intent the last one started. Requests are logged in order across a test, so each detail request
 * is checked at the next index: 0, then 1, then 2. The atlas screens are opened with openHeld and
 * waited on with waitForPost before their adapter counts are polled. The final step long-presses
 * the photo, taps 保存 in the popup, and checks that a file was written and a toast shown.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.zhongyao.AtlasDetailsActivity;
import com.beldalia.android.tcm.zhongyao.AtlasListActivity;
import com.beldalia.android.tcm.zhongyao.DDActivity;
import com.beldalia.android.tcm.zhongyao.DDDetailsActivity;
import com.beldalia.android.tcm.zhongyao.DDListActivity;
import com.beldalia.android.tcm.zhongyao.ZyaoAtlasActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 药材大典 and 中药图谱, down to the picture saved from PhotoActivity. */
public class ZhongyaoTest extends AppTest {
    /**
     * One medicine list row; stroke 3 matches the 三划 pick, and id 1001 drives the detail request
     * later.
     */
    private static final String MEDICINE = "{\"id\":\"1001\",\"detail_url\":\"\",\"name\":\"三七\",\"intro\":\"止血\","
            + "\"state\":\"1\",\"http\":\"0\",\"stroke\":\"3\",\"py\":\"S\"}";

    @Test
    public void dictionaryByStrokesToAMedicine() throws Exception {
        DDActivity index = open(DDActivity.class, new Intent());
        RecyclerView strokes = index.findViewById(R.id.zyao_bhsy);
        // Row index 2 is 三划 but the position extra is 3, so the index screen sends the stroke
        // count, one more than the index.
        assertEquals("三划", ((TextView) row(strokes, 2)).getText().toString());
        row(strokes, 2).performClick();
        Intent intent = started(index);
        assertEquals(DDListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("stroke", intent.getStringExtra("from"));
        assertEquals(3, intent.getIntExtra("position", 0));
        // This second Intent is only checked; intent still holds the stroke-3 one used to open the
        // list.
        index.findViewById(R.id.twenty).performClick();
        assertEquals(20, started(index).getIntExtra("position", 0));

        answer("get_medicine_ceremony_list", "[" + MEDICINE + "]");
        DDListActivity list = open(DDListActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.list_one_row);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The position 3 goes out as stroke 3, and paging starts at page 1.
        assertEquals("get_medicine_ceremony_list {\"stroke\":3,\"page\":1}", requests.get(0));
        row(rows, 0).performClick();
        intent = started(list);
        assertEquals("1001", intent.getStringExtra("id"));

        answer("get_medicine_ceremony_detail", "{\"intro\":\"<p>三七：散瘀止血，消肿定痛。</p>\"}");
        DDDetailsActivity details = open(DDDetailsActivity.class, intent);
        TextView content = details.findViewById(R.id.content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("get_medicine_ceremony_detail {\"id\":1001}", requests.get(1));
        // The intro arrives as HTML and the text is compared without its p tags, so the screen
        // renders the markup rather than showing it raw.
        assertEquals("三七：散瘀止血，消肿定痛。", content.getText().toString().trim());
    }

    @Test
    public void atlasCategoryToPictureSavedOnTheDevice() throws Exception {
        answer("get_cate_query", "[{\"id\":\"1\",\"code\":\"5\",\"name\":\"清热药\"}]");
        ZyaoAtlasActivity index = openHeld(ZyaoAtlasActivity.class, new Intent());
        RecyclerView categories = index.findViewById(R.id.zyao_yf);
        waitForPost(categories, 0);
        waitFor(() -> categories.getAdapter().getItemCount() == 1);
        assertEquals("get_cate_query {\"type\":\"list\",\"model\":\"2\"}", requests.get(0));
        row(categories, 0).performClick();
        Intent intent = started(index);
        assertEquals(AtlasListActivity.class.getName(), intent.getComponent().getClassName());

        answer("get_medicine_mapping_list", "[{\"id\":\"1035\",\"name\":\"黄连\",\"pic_name1\":\"huanglian.png\"}]");
        AtlasListActivity list = openHeld(AtlasListActivity.class, intent);
        RecyclerView grid = list.findViewById(R.id.alert_recycler);
        waitForPost(grid, 0);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The category code goes out as the string "5", while ids in the detail requests go out as
        // numbers.
        assertEquals("get_medicine_mapping_list {\"code\":\"5\",\"page\":1}", requests.get(1));
        View tile = row(grid, 0);
        assertEquals("黄连", ((TextView) tile.findViewById(R.id.tv_mapping)).getText().toString());
        waitFor(() -> ((ImageView) tile.findViewById(R.id.img_mapping)).getDrawable() != null);
        // The grid picture path is pic_name1 appended to a fixed image folder.
        assertEquals("/image/chem_service/cyzy_m/huanglian.png", pictures.get(0));
        tile.performClick();
        intent = started(list);
        assertEquals("1035", intent.getStringExtra("id"));

        answer("get_medicine_mapping_detail", "{\"name\":\"黄连\",\"spell\":\"huanglian\",\"latin\":\"Coptidis Rhizoma\",\"alias\":\"王连\","
                + "\"part\":\"根茎\",\"prod_area\":\"四川\",\"usages\":\"2～5克\",\"nono\":\"脾胃虚寒者忌用\",\"characters\":\"多分枝\","
                + "\"rp\":\"秋季采挖\",\"xwgj\":\"苦，寒\",\"intro\":\"清热燥湿\",\"pic_name1\":\"huanglian.png\"}");
        AtlasDetailsActivity details = open(AtlasDetailsActivity.class, intent);
        TextView fields = details.findViewById(R.id.tv_alls);
        waitFor(() -> fields.getText().length() > 0);
        assertEquals("get_medicine_mapping_detail {\"id\":1035}", requests.get(2));
        // tv_alls joins labelled fields into one text, beginning with the name and ending with
        // intro under 功能主治.
        assertTrue(fields.getText().toString().startsWith("名称：黄连"));
        assertTrue(fields.getText().toString().endsWith("功能主治: 清热燥湿"));
        details.findViewById(R.id.img_atlas).performClick();
        intent = started(details);
        // The tap on the atlas picture passes on a full URL built from the same pic_name1.
        assertEquals("https://www.herbal-app.example/image/chem_service/cyzy_m/huanglian.png", intent.getStringExtra("img"));

        PhotoActivity photo = open(PhotoActivity.class, intent);
        ImageView picture = photo.findViewById(R.id.img);
        waitFor(() -> picture.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // Only a press is sent, with no release; idling the main looper for a second lets the
        // long-press timeout fire, which is what opens the popup.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(photo.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        TextView save = popup.getContentView().findViewById(R.id.tv_save);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // The file is expected under the public Pictures folder, named after the last part of the
        // picture URL.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "huanglian.png");
        waitFor(() -> saved.length() > 0);
        // The write and the toast are awaited separately, since the file can have bytes before the
        // toast is shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存"));
    }
}
