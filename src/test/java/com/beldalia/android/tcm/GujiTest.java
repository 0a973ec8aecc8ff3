/*
 * Walks the classics screens in order against mock answers: the book list, a book's chapter screen
 * with its abstract, and a chapter's text, checking each request's data and the intent each tap
 * carries forward into the next screen.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.activity.GujiActivity;
import com.beldalia.android.tcm.activity.GujiDetailsActivity;
import com.beldalia.android.tcm.activity.GujiListActivity;

import org.junit.Test;

/** 中医古籍: the books, a book's abstract and chapters, a chapter's text. */
public class GujiTest extends AppTest {

    @Test
    public void booksThenChaptersThenText() throws Exception {
        // 《难经》 has state 0 and is dropped; the others sort by rank, 《黄帝内经》 first.
        answer("get_classicals_list", "[{\"id\":\"3\",\"name\":\"《金匮要略》\",\"rank\":3,\"state\":1},"
                + "{\"id\":\"1\",\"name\":\"《黄帝内经》\",\"rank\":1,\"state\":1},{\"id\":\"6\",\"name\":\"《难经》\",\"rank\":2,\"state\":0}]");
        GujiActivity books = open(GujiActivity.class, new Intent());
        RecyclerView bookList = books.findViewById(R.id.recycler_view_zy_study_two_row);
        waitFor(() -> bookList.getAdapter().getItemCount() == 2);
        assertEquals("《黄帝内经》", ((Button) row(bookList, 0)).getText().toString());
        assertEquals("《金匮要略》", ((Button) row(bookList, 1)).getText().toString());
        row(bookList, 0).performClick();
        Intent intent = started(books);
        assertEquals(GujiListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("code"));

        // Both answers are registered before the chapter screen opens, since it asks for the
        // abstract and the chapter list together.
        answer("get_classicals_detail", "{\"abstract\":\"现存最早的中医理论经典。\"}");
        // a chapter without a rank is shown too, as rank 0
        answer("get_classical_list", "[{\"id\":\"102\",\"name\":\"四气调神大论\",\"rank\":2},{\"id\":\"101\",\"name\":\"上古天真论\"}]");
        GujiListActivity chapters = openHeld(GujiListActivity.class, intent);
        RecyclerView chapterList = chapters.findViewById(R.id.list_one_row);
        waitForPost(chapterList, 0);
        // Three rows: the abstract at row 0, then the two chapters by rank.
        waitFor(() -> chapterList.getAdapter().getItemCount() == 3);
        assertTrue(requests.contains("get_classicals_detail {\"id\":1}"));
        // The book id goes out as the number cid, with page 1.
        assertTrue(requests.contains("get_classical_list {\"cid\":1,\"page\":1}"));
        assertEquals("现存最早的中医理论经典。", ((TextView) row(chapterList, 0)).getText().toString());
        assertEquals("上古天真论", ((TextView) row(chapterList, 1)).getText().toString());
        assertEquals("四气调神大论", ((TextView) row(chapterList, 2)).getText().toString());
        // Row 1 is 上古天真论, sorted first as rank 0.
        row(chapterList, 1).performClick();
        intent = started(chapters);
        assertEquals("101", intent.getStringExtra("id"));

        answer("get_classical_detail", "{\"maintext\":\"<div>上古之人，其知道者，法于阴阳。</div>\"}");
        GujiDetailsActivity text = open(GujiDetailsActivity.class, intent);
        TextView content = text.findViewById(R.id.content);
        waitFor(() -> content.getText().length() > 0);
        // The chapter id is sent as a string here, unlike the numeric ids of the list requests.
        assertEquals("get_classical_detail {\"id\":\"101\"}", requests.get(requests.size() - 1));
        assertEquals("上古之人，其知道者，法于阴阳。", content.getText().toString().trim());
        // The book title is shown without its 《》 marks.
        assertEquals("黄帝内经", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("上古天真论", ((TextView) text.findViewById(R.id.tv_title2)).getText().toString());
    }
}
