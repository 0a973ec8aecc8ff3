/*
 * Tests the search query screen and then the results list for each category. The query screen must
 * refuse an empty query with a toast, hide its category panel once a category row is clicked, and
 * send the typed text as content and the row index as count. On the results side, the results
 * helper opens SearchListActivity with a given count, waits for one row, checks the last logged
 * request, and follows the row click to a details screen. The last test works as a table: count 0
 * to 3 picks the request name, the key the text is sent under, and the details activity.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.activity.GujiDetailsActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.search.SearchListActivity;
import com.beldalia.android.tcm.zhongyao.AtlasDetailsActivity;
import com.beldalia.android.tcm.zhongyao.DDDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search: the query screen, then the results of each category. */
public class SearchTest extends AppTest {

    @Test
    public void queryScreenRefusesEmptyAndSendsTextAndCategory() {
        SearchActivity screen = open(SearchActivity.class, new Intent());
        // Nothing has been typed yet, so the click must show a toast and launch nothing.
        screen.findViewById(R.id.iv_search).performClick();
        assertEquals("请先输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(screen));

        RecyclerView categories = screen.findViewById(R.id.recycler_view_search);
        // Row index 2 is 药材大典, and that same index is what later arrives as count 2.
        assertEquals("药材大典", ((TextView) row(categories, 2)).getText().toString());
        row(categories, 2).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search).getVisibility());
        EditText input = screen.findViewById(R.id.et_search);
        // Typing text is what makes the clear icon appear; clearing hides it again below.
        input.setText("人参");
        View clean = screen.findViewById(R.id.iv_clean);
        assertEquals(View.VISIBLE, clean.getVisibility());
        screen.findViewById(R.id.iv_search).performClick();
        Intent intent = started(screen);
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("人参", intent.getStringExtra("content"));
        assertEquals(2, intent.getIntExtra("count", -1));

        clean.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());
    }

    /**
     * Compares against the last request rather than a fixed index, because the last test calls
     * this four times in a row and requests keeps growing.
     */
    private void results(int count, String request, Class<?> details, String id) throws Exception {
        SearchListActivity screen = open(SearchListActivity.class, new Intent().putExtra("content", "人参").putExtra("count", count));
        RecyclerView list = screen.findViewById(R.id.recycler_view_search);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(request, requests.get(requests.size() - 1));
        row(list, 0).performClick();
        Intent intent = started(screen);
        assertEquals(details.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void searchIconOfTheResultsSearchesTheNewTextInPlaceOfTheOld() throws Exception {
        // The reply echoes the request's name, so the row title shows which text the request
        // carried: 黄芪 gives 黄芪的功效.
        answer("get_list", data -> "[{\"id\":\"1\",\"title\":\"" + data.optString("name") + "的功效\"}]");
        SearchListActivity screen = open(SearchListActivity.class, new Intent().putExtra("content", "人参").putExtra("count", 0));
        RecyclerView list = screen.findViewById(R.id.recycler_view_search);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((EditText) screen.findViewById(R.id.et_search)).setText("黄芪");
        screen.findViewById(R.id.iv_search).performClick();
        // The item count is 1 both before and after the new search, so the wait also needs the
        // second request to have been logged.
        waitFor(() -> requests.size() == 2 && list.getAdapter().getItemCount() == 1);
        // The new request carries only 黄芪; the earlier 人参 is dropped, not kept alongside it.
        assertEquals("get_list {\"name\":\"黄芪\"}", requests.get(1));
        assertEquals("黄芪的功效", ((TextView) row(list, 0)).getText().toString());
    }

    @Test
    public void eachCategorySearchesTheTypedTextAndOpensItsDetails() throws Exception {
        // All four replies are set up front, one for each category's request name, before any
        // results screen opens.
        answer("get_list", "[{\"id\":\"12\",\"title\":\"人参的传说\"}]");
        answer("get_classical_list", "[{\"id\":\"305\",\"name\":\"人参汤\"}]");
        answer("get_medicine_ceremony_list", "[{\"id\":\"1065\",\"detail_url\":\"\",\"name\":\"人参\",\"intro\":\"大补元气\","
                + "\"state\":\"1\",\"http\":\"0\",\"stroke\":\"2\",\"py\":\"R\"}]");
        answer("get_medicine_mapping_list", "[{\"id\":\"1066\",\"name\":\"人参\",\"pic_name1\":\"renshen.png\"}]");
        // Only count 0 sends the text under name; the other three categories send it under title.
        results(0, "get_list {\"name\":\"人参\"}", ZyiStudyDetailsActivity.class, "12");
        results(1, "get_classical_list {\"title\":\"人参\"}", GujiDetailsActivity.class, "305");
        results(2, "get_medicine_ceremony_list {\"title\":\"人参\"}", DDDetailsActivity.class, "1065");
        results(3, "get_medicine_mapping_list {\"title\":\"人参\"}", AtlasDetailsActivity.class, "1066");
    }
}
