/*
 * The tests drive the list screens under Robolectric: contents and article lists, search over all
 * or chosen chapters, bookmarks and notes. setUp prepares a first run and makes AsyncTask work run
 * inline, so search results are ready once the main looper is idled. Helpers read rows by calling
 * the adapter's getView directly, and click rows with performItemClick. Screens.next then follows
 * the started intent to the next screen. Each test opens the screen it needs with Screens.open
 * instead of going through the splash.
 */
package com.pelsaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
public class ListsTest {

    private static final String ONE = "Chapter One - Sovereignty of the People";
    private static final String ARTICLES = "Article 1 - Sovereign power of the people|"
            + "Article 2 - Supremacy of this Constitution|Article 3 - Defence of this Constitution|";
    private static final String NOTES = "Preamble|Article 6 - Devolution and access to services|";

    @Before
    public void setUp() throws Exception {
        Screens.firstRun();
        // The inline executor runs each task's background work on the calling thread, so nothing
        // waits on another thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lsv_chapter);
    }

    /** The titles the rows show; a row with a date must show one. */
    private static String rows(Activity screen) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no row
            // reuses another's texts and no layout pass is needed.
            View row = list(screen).getAdapter().getView(i, null, list(screen));
            TextView title = row.findViewById(R.id.txt_row_chapter), date = row.findViewById(R.id.txt_row_date);
            // Search result rows use txt_search_title instead of txt_row_chapter, so one helper
            // reads contents, bookmark, note and search lists.
            title = title != null ? title : (TextView) row.findViewById(R.id.txt_search_title);
            // Rows without a date view pass; a date must have a four-digit year, then two-digit
            // month, day, hour and minute.
            assertTrue(date == null || date.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
            rows.append(title.getText()).append('|');
        }
        return rows.toString();
    }

    private static <T extends Activity> T openRow(Activity screen, int row, Class<T> next) {
        // With a null view, the position and the id are both the row index, and the screens'
        // listeners read the position.
        list(screen).performItemClick(null, row, row);
        return Screens.next(screen, next);
    }

    private static int page(Activity main) {
        // Pages count from 0: Preamble is 0, Articles 1 to 6 are pages 1 to 6, and Chapter Four is
        // 8.
        return ((MainActivity) main).content_pager.getCurrentItem();
    }

    private static CharSequence title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle();
    }

    private static SearchView searchBox(Activity screen) {
        return (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search));
    }

    private static String html(MainActivity main) {
        ShadowLooper.idleMainLooper();
        // The pager keeps neighbouring pages too, so the page shown is found by its "myview" tag.
        View page = main.content_pager.findViewWithTag("myview" + page(main));
        // The page's HTML is the data of the last loadDataWithBaseURL call on its WebView.
        return shadowOf((WebView) page.findViewById(R.id.content_web)).getLastLoadDataWithBaseURL().data;
    }

    /** Types the term and presses the keyboard's Done key. */
    private static void done(SearchActivity search, String term) {
        search.edt_search.setText(term);
        // onEditorAction with IME_ACTION_DONE runs the same listener the keyboard's Done key
        // would.
        search.edt_search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    /** A result's preview: its first 30 characters, then [the|marked|parts|]. */
    private static String preview(SearchActivity search, int row) {
        View view = search.lsv_search.getAdapter().getView(row, null, search.lsv_search);
        Spanned preview = (Spanned) ((TextView) view.findViewById(R.id.txt_search_content)).getText();
        // The preview must hold at least 30 characters; the ForegroundColorSpans collected are the
        // highlighted parts, in the order getSpans gives them.
        StringBuilder marked = new StringBuilder(preview.toString().substring(0, 30) + " [");
        for (ForegroundColorSpan span : preview.getSpans(0, preview.length(), ForegroundColorSpan.class)) {
            marked.append(preview.subSequence(preview.getSpanStart(span), preview.getSpanEnd(span))).append('|');
        }
        return marked + "]";
    }

    @Test
    public void contentsOpenPagesAndArticleLists() {
        MainActivity main = Screens.open(MainActivity.class);
        // Tapping the title here opens the contents list; on an article page, as below, it opens
        // that article's chapter instead.
        main.txttitle.performClick();
        ChapterActivity contents = Screens.next(main, ChapterActivity.class);
        assertEquals("Preamble|" + ONE + "|Chapter Two - The Republic|Chapter Three - Citizenship|"
                + "Chapter Four - The Bill of Rights|", rows(contents));
        // Filtering ignores case, so RIGHTS keeps "Chapter Four - The Bill of Rights".
        searchBox(contents).setQuery("RIGHTS", false);
        assertEquals("Chapter Four - The Bill of Rights|", rows(contents));
        // Row 0 of the filtered list is Chapter Four, which has no articles, so it opens its own
        // page, 8.
        assertEquals(8, page(openRow(contents, 0, MainActivity.class)));
        // The filter is cleared so that row 1 is Chapter One again.
        searchBox(contents).setQuery("", false);

        // Chapter One has articles, so its row opens SubChapterActivity instead of a page.
        SubChapterActivity articles = openRow(contents, 1, SubChapterActivity.class);
        assertEquals(ONE, title(articles));
        assertEquals(ARTICLES, rows(articles));
        MainActivity article = openRow(articles, 1, MainActivity.class);
        // Row 1 of Chapter One's list is Article 2, which is page 2.
        assertEquals(2, page(article));
        article.txttitle.performClick();
        SubChapterActivity parent = Screens.next(article, SubChapterActivity.class);
        assertEquals(ONE, title(parent));
        assertEquals(ARTICLES, rows(parent));
    }

    @Test
    public void searchAllChaptersListsCountsAndOpensTheHighlightedPage() {
        MainActivity main = Screens.open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = Screens.next(main, SearchActivity.class);
        search.findViewById(R.id.radio_all).performClick();
        // Choosing all chapters with an empty field only shows the prompt toast.
        assertEquals("Please Enter Search", ShadowToast.getTextOfLatestToast());

        done(search, "every person");
        // Rows with a page of their own are listed before the articles, each with the number of
        // matches in brackets. Chapter Four's count of 3 matches the three highlighted parts
        // checked next.
        assertEquals("Preamble (1)|Chapter Three - Citizenship (1)|Chapter Four - The Bill of Rights (3)|"
                + "Article 2 - Supremacy of this Constitution (1)|Article 3 - Defence of this Constitution (1)|",
                rows(search));
        assertEquals("every person and are not grant [every person|Every person|Every person|]", preview(search, 2));

        // Row 4 is Article 3, on page 3, where the matches are wrapped in mark tags.
        MainActivity page = openRow(search, 4, MainActivity.class);
        assertEquals(3, page(page));
        assertTrue(html(page).contains("(1) <mark>Every person</mark> has a duty"));
        // Back first removes the highlighting while staying on page 3.
        page.onBackPressed();
        assertEquals(3, page(page));
        assertFalse(html(page).contains("<mark>"));
        // The same search screen is reused; a term with no match toasts and empties the list.
        done(search, "no such words");
        assertEquals("Search not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.lsv_search.getCount());
    }

    @Test
    public void everyResultOpensItsOwnPage() {
        SearchActivity search = Screens.open(SearchActivity.class);
        search.findViewById(R.id.radio_all).performClick();
        // A letter that every page holds: each chapter without articles, and each article.
        done(search, "e");
        String[] titles = rows(search).split("\\|");
        assertEquals(9, titles.length);
        for (int row = 0; row < titles.length; row++) {
            MainActivity page = openRow(search, row, MainActivity.class);
            // Stripping the trailing " (n)" count must leave the title of the page opened, so each
            // row opens its own page.
            assertEquals(titles[row].replaceAll(" \\(\\d+\\)$", ""), page.txttitle.getText().toString());
        }
    }

    @Test
    public void searchChosenChaptersAsksForChaptersFirst() {
        SearchActivity search = Screens.open(SearchActivity.class);
        search.findViewById(R.id.radio_chosen).performClick();
        // Choosing chosen chapters shows the chapter picker at once; confirming it with nothing
        // ticked toasts instead of searching.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please Select atleast one chapter", ShadowToast.getTextOfLatestToast());

        // With a term, Done brings up the picker again.
        done(search, "sovereign");
        AlertDialog chapters = ShadowAlertDialog.getLatestAlertDialog();
        chapters.getListView().performItemClick(null, 2, 2);
        chapters.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Article 1 also holds "sovereign" but is not listed, so only the chapter ticked at index
        // 2, the one holding Article 4, was searched.
        assertEquals("Article 4 - Declaration of the Republic (1)|", rows(search));

        MainActivity page = openRow(search, 0, MainActivity.class);
        // Article 4 is page 4, where the match is marked.
        assertEquals(4, page(page));
        assertTrue(html(page).contains("a <mark>sovereign</mark> State"));
        page.onBackPressed();
        assertFalse(html(page).contains("<mark>"));
        done(search, "xylophone");
        // Even for a term with no match the picker appears first, and confirming it toasts and
        // empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Search not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.lsv_search.getCount());
    }

    @Test
    public void resultsTakeTheTermLiterallyAndListPartsOfWords() {
        SearchActivity search = Screens.open(SearchActivity.class);
        search.findViewById(R.id.radio_all).performClick();
        // The parentheses match themselves: row 1's preview marks "(1)".
        done(search, "(1)");
        assertEquals("(1) The rights and freedoms in [(1)|]", preview(search, 1));
        done(search, "sover");
        // Rows are found for a part of a word, yet their counts are 0 because the count takes only
        // whole words; the preview still marks the part.
        assertEquals("Article 1 - Sovereign power of the people (0)|Article 4 - Declaration of the Republic (0)|",
                rows(search));
        assertEquals("(1) All sovereign power belong [sover|]", preview(search, 0));
    }

    private static <T extends Activity> T fromDrawer(MainActivity main, int entry, Class<T> screen) {
        // The drawer row is found by its label text, so the test does not depend on the drawer's
        // order.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText(main.getString(entry));
        return Screens.next(main, screen);
    }

    @Test
    public void bookmarkedPagesAreListedFilteredAndOpened() {
        MainActivity main = Screens.open(MainActivity.class);
        // The bookmark menu is used on page 0, Preamble, and then on page 5, Article 5.
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);
        main.content_pager.setCurrentItem(5);
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);

        ShowBookMarkActivity marks = fromDrawer(main, R.string.menu_showbookmark, ShowBookMarkActivity.class);
        assertEquals("Preamble|Article 5 - Territory|", rows(marks));
        // TERR keeps "Article 5 - Territory", as the filter ignores case.
        searchBox(marks).setQuery("TERR", false);
        assertEquals("Article 5 - Territory|", rows(marks));
        searchBox(marks).setQuery("", false);
        assertEquals("Preamble|Article 5 - Territory|", rows(marks));
        // Row 1 opens page 5 and row 0 opens page 0, each from the unfiltered list.
        assertEquals(5, page(openRow(marks, 1, MainActivity.class)));
        assertEquals(0, page(openRow(marks, 0, MainActivity.class)));
    }

    private static void addNote(MainActivity main, int page, String note) {
        main.content_pager.setCurrentItem(page);
        shadowOf(main).clickMenuItem(R.id.menu_note);
        // Each note goes through AddNoteActivity, and menu_add saves it.
        AddNoteActivity add = Screens.next(main, AddNoteActivity.class);
        ((EditText) add.findViewById(R.id.add_a_note_edit)).setText(note);
        shadowOf(add).clickMenuItem(R.id.menu_add);
    }

    private static String buttons(EditNoteActivity editor) {
        // For example, "edit remove " for a page that has a note and "add" for one without.
        return (editor.btn_edit.getVisibility() == View.VISIBLE ? "edit " : "")
                + (editor.btn_remove.getVisibility() == View.VISIBLE ? "remove " : "")
                + (editor.btn_add.getVisibility() == View.VISIBLE ? "add" : "");
    }

    @Test
    public void notedPagesAreListedAndTheirNotesEditedAndRemoved() {
        MainActivity main = Screens.open(MainActivity.class);
        addNote(main, 0, "Read aloud");
        // Page 6 is Article 6, so the note list shows Preamble first and then that article.
        addNote(main, 6, "Ask about counties");
        ShowNoteActivity notes = fromDrawer(main, R.string.menu_note, ShowNoteActivity.class);
        assertEquals(NOTES, rows(notes));

        list(notes).performItemClick(null, 1, 1);
        // peek leaves the intent queued for Screens.next, and keeps it for reopening the editor
        // after the removal.
        Intent article6 = shadowOf(notes).peekNextStartedActivity();
        EditNoteActivity editor = Screens.next(notes, EditNoteActivity.class);
        assertEquals("Ask about counties", editor.edt.getText().toString());
        assertEquals("edit remove ", buttons(editor));
        editor.edt.setText("");
        // An empty note is refused with a toast; the text set next is saved, as the reopened
        // editor shows.
        editor.btn_edit.performClick();
        assertEquals("Please add note", ShadowToast.getTextOfLatestToast());
        editor.edt.setText("Ask about the 47 counties");
        editor.btn_edit.performClick();

        // After saving, the editor starts MainActivity, and the note list is reopened from the
        // drawer to read the stored text.
        notes = fromDrawer(Screens.next(editor, MainActivity.class), R.string.menu_note, ShowNoteActivity.class);
        editor = openRow(notes, 1, EditNoteActivity.class);
        assertEquals("Ask about the 47 counties", editor.edt.getText().toString());
        // Removing the note leaves only Preamble in the list.
        editor.btn_remove.performClick();
        notes = fromDrawer(Screens.next(editor, MainActivity.class), R.string.menu_note, ShowNoteActivity.class);
        assertEquals("Preamble|", rows(notes));
        // The row listed before the removal now opens a page without a note.
        assertEquals("add", buttons(Screens.open(EditNoteActivity.class, article6)));
    }
}
