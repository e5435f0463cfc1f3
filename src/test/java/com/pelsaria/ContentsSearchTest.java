package com.pelsaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.item.ItemChapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentsSearchTest {

    private static final String ONE = "Chapter One - Sovereignty of the People";

    @Before
    public void setUp() throws Exception {
        Screens.firstRun();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((ItemChapter) list.getAdapter().getItem(i)).getTitle()).append('|');
        }
        return rows.toString();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lsv_chapter);
    }

    private static void click(Activity screen, int row) {
        list(screen).performItemClick(null, row, row);
    }

    private static int page(MainActivity main) {
        return main.content_pager.getCurrentItem();
    }

    private static String html(MainActivity main) {
        ShadowLooper.idleMainLooper();
        View page = main.content_pager.findViewWithTag("myview" + page(main));
        return shadowOf((WebView) page.findViewById(R.id.content_web)).getLastLoadDataWithBaseURL().data;
    }

    /** Types the term and presses the keyboard's Done key. */
    private static void done(SearchActivity search, String term) {
        search.edt_search.setText(term);
        search.edt_search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    /** A result row: "title (count): the preview's first 30 characters [marked|parts|]". */
    private static String result(SearchActivity search, int row) {
        View view = search.lsv_search.getAdapter().getView(row, null, search.lsv_search);
        Spanned preview = (Spanned) ((TextView) view.findViewById(R.id.txt_search_content)).getText();
        StringBuilder marked = new StringBuilder();
        for (ForegroundColorSpan span : preview.getSpans(0, preview.length(), ForegroundColorSpan.class)) {
            marked.append(preview.subSequence(preview.getSpanStart(span), preview.getSpanEnd(span))).append('|');
        }
        return ((TextView) view.findViewById(R.id.txt_search_title)).getText() + ": " + preview.toString().substring(0, 30) + " [" + marked + "]";
    }

    @Test
    public void contentsOpenPagesAndArticleLists() {
        MainActivity main = Screens.open(MainActivity.class);
        main.txttitle.performClick();
        ChapterActivity contents = Screens.next(main, ChapterActivity.class);
        String all = "Preamble|" + ONE + "|Chapter Two - The Republic|Chapter Three - Citizenship|Chapter Four - The Bill of Rights|";
        assertEquals(all, rows(list(contents)));
        SearchView box = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) contents.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search));
        box.setQuery("RIGHTS", false);
        assertEquals("Chapter Four - The Bill of Rights|", rows(list(contents)));
        box.setQuery("", false);
        assertEquals(all, rows(list(contents)));

        click(contents, 3);
        assertEquals(7, page(Screens.next(contents, MainActivity.class)));
        click(contents, 1);
        SubChapterActivity articles = Screens.next(contents, SubChapterActivity.class);
        assertEquals(ONE, ((Toolbar) articles.findViewById(R.id.toolbar)).getTitle());
        String chapterOne = "Article 1 - Sovereign power of the people|Article 2 - Supremacy of this Constitution|Article 3 - Defence of this Constitution|";
        assertEquals(chapterOne, rows(list(articles)));

        click(articles, 1);
        MainActivity article = Screens.next(articles, MainActivity.class);
        assertEquals(2, page(article));
        article.txttitle.performClick();
        SubChapterActivity parent = Screens.next(article, SubChapterActivity.class);
        assertEquals(ONE, ((Toolbar) parent.findViewById(R.id.toolbar)).getTitle());
        assertEquals(chapterOne, rows(list(parent)));
    }

    @Test
    public void searchAllChaptersListsCountsAndOpensTheHighlightedPage() {
        MainActivity main = Screens.open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = Screens.next(main, SearchActivity.class);
        search.findViewById(R.id.radio_all).performClick();
        assertEquals("Please Enter Search", ShadowToast.getTextOfLatestToast());

        done(search, "every person");
        assertEquals("Preamble|Chapter Three - Citizenship|Chapter Four - The Bill of Rights|"
                + "Article 2 - Supremacy of this Constitution|Article 3 - Defence of this Constitution|", rows(search.lsv_search));
        assertEquals("Chapter Four - The Bill of Rights (3): every person and are not grant"
                + " [every person|every person|every person|]", result(search, 2));

        search.lsv_search.performItemClick(null, 4, 4);
        MainActivity page = Screens.next(search, MainActivity.class);
        assertEquals(3, page(page));
        assertTrue(html(page).contains("(1) <mark>every person</mark> has a duty"));
        page.onBackPressed();
        assertEquals(3, page(page));
        assertFalse(html(page).contains("<mark>"));
        done(search, "no such words");
        assertEquals("Search not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchChosenChaptersAsksForChaptersFirst() {
        SearchActivity search = Screens.open(SearchActivity.class);
        search.edt_search.setText("sovereign");
        search.findViewById(R.id.radio_chosen).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please Select atleast one chapter", ShadowToast.getTextOfLatestToast());

        done(search, "sovereign");
        AlertDialog chapters = ShadowAlertDialog.getLatestAlertDialog();
        chapters.getListView().performItemClick(null, 2, 2);
        chapters.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Article 4 - Declaration of the Republic|", rows(search.lsv_search));

        search.lsv_search.performItemClick(null, 0, 0);
        MainActivity page = Screens.next(search, MainActivity.class);
        assertEquals(4, page(page));
        assertTrue(html(page).contains("a <mark>sovereign</mark> State"));
        page.onBackPressed();
        assertFalse(html(page).contains("<mark>"));
    }

    @Test
    public void resultsTakeTheTermLiterallyAndListPartsOfWords() {
        SearchActivity search = Screens.open(SearchActivity.class);
        search.findViewById(R.id.radio_all).performClick();
        done(search, "(1)");
        assertEquals("Chapter Four - The Bill of Rights (1): (1) The rights and freedoms in [(1)|]", result(search, 1));
        done(search, "sover");
        assertEquals("Article 1 - Sovereign power of the people (0): (1) All sovereign power belong [sover|]", result(search, 0));
    }
}
