/*
 * Tests the catalog screens against get_dir_query answers: which entries appear, in what order,
 * and which screen and extras a tap on each starts. Entries with state 0 are left out, the rest
 * are sorted by rank, and the entry type picks the target.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.activity.GujiActivity;
import com.beldalia.android.tcm.activity.GujiListActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcm.activity.ZyiStudyListActivity;
import com.beldalia.android.tcm.activity.ZyiTypeOneActivity;
import com.beldalia.android.tcm.yangsheng.YangshengActivity;
import com.beldalia.android.tcm.zhongyao.DDActivity;
import com.beldalia.android.tcm.zhongyao.ZyaoAtlasActivity;
import com.beldalia.android.tcm.zhongyao.ZyaoStudyActivity;

import org.junit.Test;

/** The catalog screens: 中医学习, its sub-catalogs, 中药学习 and 保健养生. */
public class CatalogTest extends AppTest {

    /**
     * Catalog rows are Buttons, so the label is the button text.
     */
    private static String label(RecyclerView list, int i) {
        return ((Button) row(list, i)).getText().toString();
    }

    /**
     * Taps row i and returns the intent that tap started.
     */
    private static Intent tap(android.app.Activity screen, RecyclerView list, int i) {
        row(list, i).performClick();
        return started(screen);
    }

    @Test
    public void zyiStudyShowsLiveEntriesByRankAndRoutesEachType() throws Exception {
        // Ranks 3, 1, 2, 5, 4 must come out as 入门百问, 什么是中医, 基础理论, 中医经典, 简史; 停用 has state 0 and is
        // dropped, leaving 5 rows.
        answer("get_dir_query", "[" + entry("1", "基础理论", "1", "1101", 3, 1) + "," + entry("2", "入门百问", "2", "2001", 1, 1)
                + "," + entry("3", "什么是中医", "3", "8", 2, 1) + "," + entry("4", "简史", "4", "https://a.example/p.html", 5, 1)
                + "," + entry("5", "中医经典", "7", "", 4, 1) + "," + entry("6", "停用", "2", "2002", 0, 0) + "]");
        ZyiStudy screen = open(ZyiStudy.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view_zy_study);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // This screen sends code and level as strings.
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":\"11\",\"level\":\"2\"}", requests.get(0));
        assertEquals("入门百问", label(list, 0));
        assertEquals("什么是中医", label(list, 1));
        assertEquals("基础理论", label(list, 2));
        assertEquals("中医经典", label(list, 3));
        assertEquals("简史", label(list, 4));

        // Type 2 opens an article list with the entry's code.
        Intent intent = tap(screen, list, 0);
        assertEquals(ZyiStudyListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("code"));
        // Type 3 opens an article directly, its code becoming the id and its name the title extra
        // name2.
        intent = tap(screen, list, 1);
        assertEquals(ZyiStudyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("id"));
        assertEquals("什么是中医", intent.getStringExtra("name2"));
        // Type 1 opens a nested catalog with its code.
        intent = tap(screen, list, 2);
        assertEquals(ZyiTypeOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1101", intent.getStringExtra("code"));
        // Type 7 opens the book list.
        assertEquals(GujiActivity.class.getName(), tap(screen, list, 3).getComponent().getClassName());
        // Type 4 opens a web page, the code value passed as url.
        intent = tap(screen, list, 4);
        assertEquals(ZyiStudyDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://a.example/p.html", intent.getStringExtra("url"));
    }

    @Test
    public void typeOneOpensNestedCatalogsAndBooks() throws Exception {
        // 经络 has rank 1 and is shown first, so row 0 is the nested catalog and row 1 the book.
        answer("get_dir_query", "[" + entry("7", "伤寒论", "7", "2", 2, 1) + "," + entry("8", "经络", "1", "110101", 1, 1) + "]");
        ZyiTypeOneActivity screen = open(ZyiTypeOneActivity.class, new Intent().putExtra("code", "1101").putExtra("name", "基础理论"));
        RecyclerView list = screen.findViewById(R.id.recycler_view_zy_study_one_row);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Here the code goes out as a number, with no level.
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":1101}", requests.get(0));
        Intent intent = tap(screen, list, 0);
        assertEquals(ZyiTypeOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("110101", intent.getStringExtra("code"));
        // A type 7 entry inside a sub-catalog opens that book's chapters with its code as the book
        // id, unlike the top level where type 7 opens the book list.
        intent = tap(screen, list, 1);
        assertEquals(GujiListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("code"));
        assertEquals("伤寒论", intent.getStringExtra("name"));
    }

    @Test
    public void zyaoStudyOpensDictionaryAndAtlas() throws Exception {
        // Type 4 with the codes ycdd and zytp opens the dictionary and atlas screens instead of a
        // web page.
        answer("get_dir_query", "[" + entry("10", "药材大典", "4", "ycdd", 1, 1) + "," + entry("11", "中药图谱", "4", "zytp", 2, 1) + "]");
        ZyaoStudyActivity screen = openHeld(ZyaoStudyActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view_zyao_study);
        // Zero rows while the answer waits to run on the UI thread.
        waitForPost(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":\"12\",\"level\":\"2\"}", requests.get(0));
        assertEquals(DDActivity.class.getName(), tap(screen, list, 0).getComponent().getClassName());
        assertEquals(ZyaoAtlasActivity.class.getName(), tap(screen, list, 1).getComponent().getClassName());
    }

    @Test
    public void yangshengRoutesLikeZyiStudy() throws Exception {
        // 四季养生 has rank 1, so it is row 0 and routes by type 2 to a list; 穴位保健 is type 4 and
        // passes its url.
        answer("get_dir_query", "[" + entry("13", "穴位保健", "4", "https://a.example/x.html", 2, 1) + "," + entry("14", "四季养生", "2", "2005", 1, 1) + "]");
        YangshengActivity screen = open(YangshengActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view_zy_study);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("get_dir_query {\"type\":\"list\",\"code\":\"13\",\"level\":\"2\"}", requests.get(0));
        assertEquals("2005", tap(screen, list, 0).getStringExtra("code"));
        assertEquals("https://a.example/x.html", tap(screen, list, 1).getStringExtra("url"));
    }
}
