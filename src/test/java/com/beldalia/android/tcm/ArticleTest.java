/*
 * Tests the article screens against the mock server: paging of the article list with its
 * end-of-list toast and row tap, the article body rendered from HTML with an inline picture, a
 * tappable picture span and a vertical seek bar tied to the scroll position, and a URL entry
 * loaded into a WebView.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.activity.ZyiStudyDetailActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcm.activity.ZyiStudyListActivity;
import com.beldalia.android.tcm.scrollview.ObservableScrollView;
import com.beldalia.android.tcm.scrollview.VerticalSeekbar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** An article list, an article, and a type 4 entry's page. */
public class ArticleTest extends AppTest {

    private static void scrollToEnd(RecyclerView list) {
        // Asks for the last row, then runs the main looper forward 40 times 50 ms, two seconds of
        // clock time, so the smooth scroll completes and any load it triggers is sent.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void listLoadsThePageAfterAFullOneThenSaysNoMore() throws Exception {
        // Page 1 gives 30 rows, ids 1 to 30, and any other page 5 rows, ids 31 to 35; the screen
        // asks for a next page after the full first page, so the list reaches 35 and then stops.
        answer("get_list", data -> data.optInt("page") == 1 ? articles(1, 30) : articles(31, 5));
        ZyiStudyListActivity screen = openHeld(ZyiStudyListActivity.class, new Intent().putExtra("code", "2001").putExtra("name", "入门百问"));
        RecyclerView list = screen.findViewById(R.id.list_one_row);
        // Zero rows while the answer is already posted shows that rows are added on the UI thread
        // only.
        waitForPost(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("文章1", ((TextView) row(list, 0)).getText().toString());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        // The second request sends the code as a number and page 2.
        assertEquals("get_list {\"code\":2001,\"page\":2}", requests.get(1));
        scrollToEnd(list);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        // No third request after the short page; the second scroll only shows the toast.
        assertEquals(2, requests.size());

        // Row 34 is the last, id 35, reachable because the list was scrolled to its end.
        row(list, 34).performClick();
        Intent intent = started(screen);
        assertEquals(ZyiStudyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("35", intent.getStringExtra("id"));
        assertEquals("文章35", intent.getStringExtra("name2"));
    }

    @Test
    public void articleShowsTextAndPictureAndTheSeekBarFollowsTheScroll() throws Exception {
        // The backslash-quote pairs survive into the JSON text so the img attribute quotes decode
        // correctly inside the maintext string.
        StringBuilder html = new StringBuilder("<p>阴阳学说</p><img src=\\\"https://www.herbal-app.example/image/article/yinyang.png\\\">");
        for (int i = 0; i < 80; i++) {
            html.append("<p>第").append(i).append("段</p>");
        }
        answer("get_detail", "{\"maintext\":\"" + html + "\"}");
        ZyiStudyDetailsActivity screen = open(ZyiStudyDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "中医学习").putExtra("name2", "什么是中医"));
        TextView content = screen.findViewById(R.id.content);
        waitFor(() -> content.getText().toString().contains("阴阳学说"));
        assertEquals("get_detail {\"id\":1}", requests.get(0));
        assertEquals("什么是中医", ((TextView) screen.findViewById(R.id.tv_title2)).getText().toString());

        Spanned text = (Spanned) content.getText();
        ImageSpan picture = text.getSpans(0, text.length(), ImageSpan.class)[0];
        // 40 is the width of the PNG the server returns, so this waits until the span's drawable
        // carries the downloaded picture's size.
        waitFor(() -> picture.getDrawable().getBounds().width() == 40);
        // The picture is requested by path from the test server, though the HTML names another
        // host.
        assertEquals("/image/article/yinyang.png", pictures.get(0));
        ClickableSpan[] taps = ((Spanned) content.getText()).getSpans(text.getSpanStart(picture), text.getSpanEnd(picture), ClickableSpan.class);
        taps[0].onClick(content);
        assertTrue(ShadowLog.getLogsForTag("---------").stream().anyMatch(log -> log.msg.startsWith("zoom")));

        ObservableScrollView scroll = screen.findViewById(R.id.scroll);
        VerticalSeekbar seekbar = screen.findViewById(R.id.seekbar);
        int range = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(range > 0);
        scroll.scrollTo(0, range / 4);
        assertEquals(View.VISIBLE, seekbar.getVisibility());
        // A quarter of the range reads as 250 with a tolerance of 2, which puts the full range at
        // 1000 progress.
        assertEquals(250, seekbar.getProgress(), 2);
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // A down and up at half the bar's height should scroll to half the range, within 1 percent
        // plus one pixel.
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, seekbar.getHeight() / 2f, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, seekbar.getHeight() / 2f, 0));
        assertEquals(range / 2, scroll.getScrollY(), range / 100 + 1);

        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // After the scroll's touch ends, 2.1 seconds of looper time are enough for the bar to be
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, seekbar.getVisibility());
    }

    @Test
    public void urlEntryOpensItsPage() {
        ZyiStudyDetailActivity screen = open(ZyiStudyDetailActivity.class,
                new Intent().putExtra("name", "简史").putExtra("url", "https://www.herbal-app.example/page/jianshi.html"));
        assertEquals("简史", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        WebView web = screen.findViewById(R.id.web);
        assertEquals("https://www.herbal-app.example/page/jianshi.html", shadowOf(web).getLastLoadedUrl());
    }
}
