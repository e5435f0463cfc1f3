/*
 * Robolectric tests that drive MainActivity and the screens around it, then compare what the user
 * would see (pager page, title, toolbar icon, WebView HTML, toasts, dialogs, started intents) with
 * rows read straight from the copied database and values kept by ApplicationContextHolder. Each
 * test begins with Screens.firstRun, so the database and the static ad counters start fresh and
 * page numbers and toast counts are predictable. Purchase tests bind a fake billing service whose
 * answers depend on the bought field, which a test flips between asking to buy and replying to the
 * purchase screen.
 */
package com.pelsaria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's jobs: reading, bookmark, note, drawer; purchase, ads, rating. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shape of the stamps written with bookmarks and notes: four-digit year, then two-digit month,
     * day, hour and minute, with no seconds; only the shape is checked because the time differs on
     * each run.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton holding the saved settings (last page, font, night mode, keep-screen-on, purchase
     * flag) that tests set before opening a screen and read back afterwards.
     */
    private final ApplicationContextHolder appC = ApplicationContextHolder.getAppInstance();
    private DataBaseHelper db;
    /**
     * Read by the fake store's getPurchases: false reports nothing owned and true reports the
     * item, which is how a test makes a purchase succeed.
     */
    private boolean bought;

    @Before
    public void setUp() throws Exception {
        Screens.firstRun();
        // Built after firstRun so it reads the freshly copied database.
        db = new DataBaseHelper(app);
    }

    /** Row 4 of Chapter (page 7) or of SubChapter (article 4, page 4). */
    private String cell(String table, String column) {
        // Chapter rows are keyed by id and SubChapter rows by SubChapterId, so the fixed 4 picks
        // the row of each table described above; stringForQuery returns the first column of the
        // first row.
        String key = table.equals("Chapter") ? "id" : "SubChapterId";
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT " + column + " FROM " + table + " WHERE " + key + " = 4", null);
    }

    private static MainActivity launch() {
        MainActivity main = Screens.open(MainActivity.class);
        // Runs the work the activity posted to the main looper while starting, such as the store
        // check and the rating prompt, so its effects are visible to the caller.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private Intent page(String subchapter, int position) {
        // MainActivity reads the "subchapter" and "position" extras to pick its first page, as the
        // test of extras shows.
        return new Intent(app, MainActivity.class).putExtra("subchapter", subchapter).putExtra("position", position);
    }

    private static void click(Activity screen, int list, int position) {
        // The shadow fires the list's item-click listener for that position without needing a
        // laid-out row.
        shadowOf((ListView) screen.findViewById(list)).performItemClick(position);
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.content_slider);
    }

    private static void assertPage(MainActivity main, int index, String title) {
        assertEquals(index, pager(main).getCurrentItem());
        assertEquals(title, ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
    }

    private static WebView web(MainActivity main) {
        // Each pager page is tagged "myview" plus its index, so this finds the WebView of the
        // current page, and it needs that page to be instantiated.
        return (WebView) pager(main).findViewWithTag("myview" + pager(main).getCurrentItem()).findViewById(R.id.content_web);
    }

    private static int icon(MainActivity main) {
        // The bookmark action is the third toolbar item; the shadow drawable reports which
        // resource it was built from, so tests can tell bookmark from bookmark_hover.
        return shadowOf(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(2).getIcon()).getCreatedFromResId();
    }

    @Test
    public void readingOpensTheArticleChosenInTheListsAndTheArrowsTurnAndSaveThePage() {
        ChapterActivity chapters = Screens.open(ChapterActivity.class);
        // Chapter row 2, then its first article, leads to Article 4, which the pager shows at
        // index 4.
        click(chapters, R.id.lsv_chapter, 2);
        SubChapterActivity articles = Screens.next(chapters, SubChapterActivity.class);
        click(articles, R.id.lsv_chapter, 0);
        MainActivity main = Screens.next(articles, MainActivity.class);
        assertPage(main, 4, "Article 4 - Declaration of the Republic");
        main.findViewById(R.id.img_next).performClick();
        assertPage(main, 5, "Article 5 - Territory");
        // Turning a page also saves it, so the next plain launch reopens page 5.
        assertEquals(5, appC.getLastPosition());
        main.findViewById(R.id.img_prev).performClick();
        assertPage(main, 4, "Article 4 - Declaration of the Republic");
        assertTrue(shadowOf(web(main)).getLastLoadDataWithBaseURL().data.contains("Republic"));
    }

    @Test
    public void extrasNameThePageOtherwiseTheSavedPageOpens() {
        // With no extras the saved position decides the page.
        appC.saveLastPosition(2);
        assertPage(Screens.open(MainActivity.class), 2, "Article 2 - Supremacy of this Constitution");
        // ChapterActivity sends a chapter id: chapter 4 is page 7.
        assertPage(Screens.open(MainActivity.class, page("no", 4)), 7, "Chapter Three - Citizenship");
        // The page opened from extras was saved as well, so a plain launch lands on 7 again.
        assertPage(Screens.open(MainActivity.class), 7, "Chapter Three - Citizenship");
    }

    @Test
    public void fontSizeNightModeAndKeepScreenOnApply() {
        assertEquals(18, web(Screens.open(MainActivity.class)).getSettings().getDefaultFontSize());
        appC.saveFont(22);
        appC.saveNight(1);
        appC.saveKeep(1);
        MainActivity main = Screens.open(MainActivity.class);
        assertEquals(22, web(main).getSettings().getDefaultFontSize());
        // Night mode writes a white text colour into the page HTML.
        assertTrue(shadowOf(web(main)).getLastLoadDataWithBaseURL().data.contains("color: #ffffff"));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bookmarkTogglesThePageInTheTableOfItsKindAndTheIconFollowsSwipes() {
        MainActivity main = Screens.open(MainActivity.class, page("no", 4));
        assertEquals(R.drawable.bookmark, icon(main));
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);
        // Page 7 is Chapter row 4, so the bookmark and its stamp go into the Chapter table.
        assertEquals("1", cell("Chapter", "IsBookMark"));
        assertTrue(cell("Chapter", "bookmarkdate").matches(DATE));
        assertEquals(R.drawable.bookmark_hover, icon(main));

        pager(main).setCurrentItem(4);
        // The icon follows the page shown: article 4, SubChapter row 4, has no bookmark yet.
        assertEquals(R.drawable.bookmark, icon(main));
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);
        assertEquals("1", cell("SubChapter", "IsBookMark"));
        shadowOf(main).clickMenuItem(R.id.menu_bookmark);
        // The second click clears only the SubChapter mark; the Chapter mark set earlier stays, so
        // the joined values read "01".
        assertEquals("0" + "1", cell("SubChapter", "IsBookMark") + cell("Chapter", "IsBookMark"));
        assertEquals("", cell("SubChapter", "bookmarkdate"));
        assertEquals(R.drawable.bookmark, icon(main));
    }

    /**
     * Opens the note editor from the menu, types the text and presses the given menu action, add
     * or delete; returns the editor so a caller can check it finished.
     */
    private static AddNoteActivity note(MainActivity main, String text, int action) {
        shadowOf(main).clickMenuItem(R.id.menu_note);
        AddNoteActivity note = Screens.next(main, AddNoteActivity.class);
        ((EditText) note.findViewById(R.id.add_a_note_edit)).setText(text);
        shadowOf(note).clickMenuItem(action);
        return note;
    }

    @Test
    public void noteSavesTheTrimmedTextIgnoresABlankOneAndDeletes() {
        MainActivity main = Screens.open(MainActivity.class, page("yes", 5));
        assertTrue(note(main, "  land and people \n", R.id.menu_add).isFinishing());
        // Leading and trailing spaces and the newline are dropped; the Chapter row keeps "0", the
        // value the note column holds where there is no note, as the check after deleting also
        // shows.
        assertEquals("land and people" + "0", cell("SubChapter", "note") + cell("Chapter", "note"));
        assertTrue(cell("SubChapter", "notedate").matches(DATE));
        // Text of spaces only is not saved, so the earlier note remains.
        note(main, "   ", R.id.menu_add);
        assertEquals("land and people", cell("SubChapter", "note"));
        note(main, "land and people", R.id.menu_delete);
        assertEquals("0", cell("SubChapter", "note"));
        assertEquals("", cell("SubChapter", "notedate"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndExitAsksFirst() {
        MainActivity main = launch();
        // Drawer rows 1 to 5 open these screens in this order; row 0 is the purchase entry and
        // rows 6 to 9 are share, rate, more apps and exit.
        Class<?>[] screens = {ShowBookMarkActivity.class, ShowNoteActivity.class, SettingActivity.class,
                ReadingPlanActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(main, R.id.left_drawer, i + 1);
            Screens.next(main, screens[i].asSubclass(Activity.class));
        }
        click(main, R.id.left_drawer, 6);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pelsaria"));
        click(main, R.id.left_drawer, 7);
        assertEquals("market://details?id=com.pelsaria", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.left_drawer, 8);
        assertEquals(main.getString(R.string.play_more_apps), shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        // Back asks before leaving; the negative button dismisses the question and the activity
        // carries on.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing() || main.isFinishing());
        // The exit row shows the same question, and its positive button finishes the activity.
        click(main, R.id.left_drawer, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    // Purchase, ads and the rating prompt.

    /** A store that sells the item, and owns it once bought. */
    private final IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
        public Bundle getPurchases(int version, String pkg, String type, String token) {
            ArrayList<String> skus = new ArrayList<String>();
            if (bought) {
                skus.add("kenyaconstitutionfreeid");
            }
            Bundle owned = new Bundle();
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            return owned;
        }

        public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
            Bundle buy = new Bundle();
            // The buy intent wraps an empty intent: enough for MainActivity to start an
            // intent-sender request whose request code the test reads back.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }
    };

    private static int drawerEntries(MainActivity main) {
        // Buying removes one drawer entry, taking the count from 10 to 9.
        return ((ListView) main.findViewById(R.id.left_drawer)).getCount();
    }

    private static boolean bannerShown(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.adFragment).isVisible();
    }

    /** The banner of the note editor, opened from the notes list. */
    private boolean noteEditBannerShown() {
        // Puts a note on Chapter row 4 so the notes list has a row 0 that opens the note editor
        // with its banner.
        db.updateNoteDel("Chapter", "id", "a note", 4, "2026-12-18 10:00");
        ShowNoteActivity notes = Screens.open(ShowNoteActivity.class);
        click(notes, R.id.lsv_chapter, 0);
        return bannerShown(Screens.next(notes, EditNoteActivity.class));
    }

    @Test
    public void theStandInStoreOwnsNothingAndRefusesToSell() {
        // No billing service is registered in this test, so the store check on the first launch
        // clears the saved flag; the second launch sees 0 and shows the banners, and buying fails
        // with a toast.
        appC.saveIAP(1);
        launch();
        assertEquals(0, appC.getIAP());
        MainActivity main = launch();
        assertTrue(bannerShown(main) && noteEditBannerShown());
        click(main, R.id.left_drawer, 0);
        assertEquals("Could not purchase the product at the moment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingRemovesTheEntryAndTheBannersAndTheStoreCheckRestoresTheFlag() {
        // Binding to the store's billing component now connects to the fake above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
        MainActivity main = launch();
        assertEquals(10, drawerEntries(main));
        click(main, R.id.left_drawer, 0);
        bought = true;
        // Replies to the purchase screen with the request code the activity used; bought is set
        // first so any store query made while handling the result reports the item owned.
        main.onActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, appC.getIAP());
        assertEquals(9, drawerEntries(main));
        assertFalse(bannerShown(main) || noteEditBannerShown());

        appC.saveIAP(0); // a reinstall forgets the flag; the store still owns the item
        // This launch asks the store, which still owns the item, and sets the flag back to 1; the
        // next launch is built with it.
        launch();
        assertEquals(1, appC.getIAP());
        MainActivity paid = launch();
        assertFalse(bannerShown(paid));
        View next = paid.findViewById(R.id.img_next); // stays at the right edge without the banner
        assertEquals(((View) next.getParent()).getWidth(), next.getRight());
    }

    @Test
    public void interstitialOnEveryThirdBackAndFifthSwipeAndNoneOncePaid() {
        // Here the interstitial appears as a toast of ad_interstitial, so the toast count counts
        // interstitials; swipes and back presses are counted apart.
        ViewPager pager = pager(launch());
        ChapterActivity chapters = Screens.open(ChapterActivity.class);
        for (int i = 1; i <= 10; i++) {
            // i % 2 gives 1, 0, 1 and so on, so each call changes the page; after swipes 5 and 10
            // the count is 1 and 2, which is i / 5.
            pager.setCurrentItem(i % 2);
            assertEquals(i / 5, ShadowToast.shownToastCount());
        }
        for (int i = 1; i <= 3; i++) {
            chapters.onBackPressed();
            // The two swipe ads come first, then 2 + i / 3 gives 2, 2, 3 over the three back
            // presses.
            assertEquals(2 + i / 3, ShadowToast.shownToastCount());
        }
        assertEquals(app.getString(R.string.ad_interstitial), ShadowToast.getTextOfLatestToast());
        appC.saveIAP(1);
        for (int i = 1; i <= 5; i++) {
            pager.setCurrentItem(i % 2);
            chapters.onBackPressed();
        }
        // With the flag at 1, five more swipes and five back presses add nothing, so the count
        // stays 3.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** The view a prompt of RatingDialog shows. */
    private static View custom(Dialog dialog) {
        // RatingDialog's prompt puts its view in the alert dialog's custom frame as child 0.
        return ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    /** Launches three times, the prompt appearing only on the third, and rates. */
    private static MainActivity rateOnThirdLaunch(int stars) {
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The third launch shows the prompt; its RatingBar is the first child of the custom view,
        // and the stars set there decide what follows.
        MainActivity main = launch();
        ((RatingBar) ((ViewGroup) custom(ShadowDialog.getLatestDialog())).getChildAt(0)).setRating(stars);
        return main;
    }

    @Test
    public void aHighRatingOpensTheStorePage() {
        MainActivity main = rateOnThirdLaunch(3);
        assertEquals("market://details?id=com.pelsaria", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLowRatingMailsTheFeedback() {
        MainActivity main = rateOnThirdLaunch(2);
        // Two stars open a feedback form instead of the store page.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom(form)).setText("Larger print");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The started activity is a chooser, and the mail intent rides inside it under
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + main.getString(R.string.feedback_email), mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        // The typed text is added to the subject after a newline.
        assertEquals(main.getString(R.string.feedback_subject) + "\nLarger print", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
