/*
 * Runs the main reading screen. A ViewPager shows one page per content row loaded from
 * DataBaseHelper, and each page is rendered as HTML in a web view using night-mode colours, the
 * saved font size and optional search-term highlighting. The starting page comes from the launch
 * extras or the last saved position. Every later page change updates the title text, saves the
 * position, may show an interstitial ad and refreshes the bookmark icon in the options menu. A
 * navigation drawer routes to other screens, a purchase or the exit dialog. A bound in-app billing
 * service checks whether the ad-removal SKU is owned, and InAppPurchaseUtil handles buying it.
 */
package com.pelsaria;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.example.adapter.LeftNavAdapter;
import com.example.backup.BackupUtil;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.item.Item_Drawer;
import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;
import com.example.util.InAppPurchaseUtil;
import com.example.util.MyWebView;
import com.example.util.OnPurchaseCompletedListener;
import com.example.util.PopUpAdsSwipe;
import com.example.util.RatingDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own ServiceConnection for the billing bind made in onCreate, and its own
 * purchase callback for InAppPurchaseUtil, so both receive this instance.
 */
public class MainActivity extends AppCompatActivity implements OnPurchaseCompletedListener, ServiceConnection {

    DataBaseHelper db;
    /**
     * Data source for the pager: the list index equals the pager position, so every position-based
     * lookup in this class reads from this list.
     */
    List<ItemChapter> arrayofContent;
    List<ItemChapter> arrayofContent1;
    List<ItemChapter> arrayofTitle;
    ViewPager content_pager;
    ContentAdapter adapter;
    TextView txttitle;
    ImageView img_next, img_prev;
    LinearLayout li_Main;
    /**
     * Shared scratch item that the title, the adapter and the bookmark code all overwrite, so it
     * holds whichever row was read last and not necessarily the page on screen.
     */
    ItemChapter objBean;
    Item_Drawer objDrawer;
    /**
     * Captured in onCreateOptionsMenu; the bookmark methods change the icon of menu item index 2,
     * so they need the menu to exist first.
     */
    private Menu menu;
    /**
     * Hex colour without the leading '#', chosen per page from the night flag and pasted into the
     * page CSS.
     */
    String textcolor;
    private ApplicationContextHolder AppC;
    /**
     * Drawer entries in display order; the click handler indexes into this list after removing the
     * header-view offset.
     */
    ArrayList<Item_Drawer> al;
    /**
     * Cursor reused by the bookmark methods, each of which closes it before returning.
     */
    Cursor getBookMark;
    /**
     * One product id is used both to start the purchase and to look for the item among the owned
     * purchases.
     */
    protected final String SKU = "kenyaconstitutionfreeid";
    // The helper object
    private InAppPurchaseUtil iapUtil;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerLeft;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onDestroy unbinds only
     * while it is set.
     */
    private IInAppBillingService billingService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppC = ApplicationContextHolder.getAppInstance();
        // Night flag 1 picks the night layout; the layout must be set before any findViewById call
        // below.
        setContentView(AppC.getNight() == 1 ? R.layout.activity_main_n : R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before setupDrawer builds its toggle.
        // setupDrawer also fills drawerLeft, which gets its click listener further down.
        setSupportActionBar(toolbar);
        setupDrawer();

        if (AppC.getKeep() == 1) {
            //app will be in wake
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //Initialize IAB class
        iapUtil = new InAppPurchaseUtil(this, this);

        // The bind is explicitly scoped to the store package. The connection arrives
        // asynchronously in onServiceConnected, which then runs CheckSubscription.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        arrayofContent = new ArrayList<ItemChapter>();
        arrayofContent1 = new ArrayList<ItemChapter>();
        arrayofTitle = new ArrayList<ItemChapter>();

        content_pager = (ViewPager) findViewById(R.id.content_slider);
        db = new DataBaseHelper(getApplicationContext());
        txttitle = (TextView) findViewById(R.id.txt_title);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_prev = (ImageView) findViewById(R.id.img_prev);

        // Replaces the empty list with the database rows before the adapter is created, because
        // getCount reads this list.
        arrayofContent = db.getContent();
        adapter = new ContentAdapter();
        content_pager.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With "subchapter" equal to "yes", "position" is a 1-based page number, so position 5
            // opens page index 4.
            if (extras.getString("subchapter").equals("yes")) {
                int pos = extras.getInt("position") - 1;
                content_pager.setCurrentItem(pos);
                SetActionBarTitle(pos);
                AppC.saveLastPosition(pos);
            } else {
                // Otherwise "position" is a chapter key; getChapterByPosition returns a 1-based
                // page, so the result minus one is the pager index.
                int pos = db.getChapterByPosition(String.valueOf(extras.getInt("position")));
                content_pager.setCurrentItem(pos - 1);
                SetActionBarTitle(pos - 1);
                AppC.saveLastPosition(pos - 1);
            }
        } else {
            // With no extras, the last saved position is restored; the title is set from the same
            // index as the page.
            SetActionBarTitle(AppC.getLastPosition());
            content_pager.setCurrentItem(AppC.getLastPosition());
        }


        // The listener is attached after the initial setCurrentItem, so the first jump does not
        // save a position, show an ad or check the bookmark. FirstFav handles the bookmark icon
        // for the starting page once the menu exists.
        content_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                SetActionBarTitle(position);
                AppC.saveLastPosition(position);
                PopUpAdsSwipe.ShowInterstitialAds(MainActivity.this);
                //Book Mark
                int positionbook = content_pager.getCurrentItem();
                objBean = arrayofContent.get(positionbook);
                // A getisSubChapter value of "0" marks a chapter row looked up in Chapter by id;
                // any other value marks a subchapter looked up in SubChapter by SubChapterId.
                if (objBean.getisSubChapter().equals("0")) {
                    check_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
                } else {
                    check_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves one page forward from the current one with a smooth scroll; for example,
                // from page 3 it targets page 4.
                content_pager.setCurrentItem(getItem(+1), true);

            }

        });

        img_prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                content_pager.setCurrentItem(getItem(-1), true);
            }
        });

        txttitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int positionbook = content_pager.getCurrentItem();
                objBean = arrayofContent.get(positionbook);
                // A chapter row opens the chapter list. For a subchapter, getisSubChapter holds
                // the parent chapter id, which is passed on and also used to fetch the parent's
                // title.
                if (objBean.getisSubChapter().equals("0")) {
                    Intent intchapter = new Intent(MainActivity.this, ChapterActivity.class);
                    intchapter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intchapter);
                } else {
                    Intent intsub = new Intent(MainActivity.this, SubChapterActivity.class);
                    intsub.putExtra("chapterid", objBean.getisSubChapter());
                    intsub.putExtra("chaptername", db.getChapterTitle(objBean.getisSubChapter()));
                    intsub.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intsub);
                }

            }
        });

        drawerLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The click position counts header views, so the header count is subtracted to
                // index al.
                objDrawer = al.get(position - drawerLeft.getHeaderViewsCount());
                // The switch is on the category id rather than the row position, because the
                // remove-ads row is absent once the item is bought and the reading-plan entry (9)
                // sits between settings and about.
                switch (objDrawer.getCategoryId()) {
                    case 1:
                        iapUtil.makePurchase(SKU);
                        break;
                    case 2:
                        Intent showbookmark = new Intent(MainActivity.this, ShowBookMarkActivity.class);
                        showbookmark.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(showbookmark);
                        break;
                    case 3:
                        Intent note = new Intent(MainActivity.this, ShowNoteActivity.class);
                        note.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(note);
                        break;
                    case 4:
                        Intent setting = new Intent(MainActivity.this, SettingActivity.class);
                        setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(setting);
                        break;
                    case 5:
                        Intent about = new Intent(MainActivity.this, AboutActivity.class);
                        about.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(about);
                        break;
                    case 6:

                        ShareApp();
                        break;
                    case 7:
                        RatingDialog.openStore(MainActivity.this);
                        break;
                    case 8:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
                        break;

                    case 9:
                        Intent readingPlan = new Intent(MainActivity.this, ReadingPlanActivity.class);
                        readingPlan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(readingPlan);
                        break;
                    case 10:
                        ExitDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        // Every launch offers the rating prompt; setBackUp acts only on the first run.
        RateMyApp();
        setBackUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Keeping the menu lets the page-change and bookmark code update its icon; FirstFav then
        // sets the icon for the page shown at start.
        this.menu = menu;
        FirstFav();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                Intent search = new Intent(getApplicationContext(),
                        SearchActivity.class);
                search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(search);
                return true;
            case R.id.menu_note:
                // The note screen receives the current page's id, subchapter marker and title as
                // extras.
                int index = content_pager.getCurrentItem();
                objBean = arrayofContent.get(index);
                Intent note = new Intent(MainActivity.this, AddNoteActivity.class);
                note.putExtra("id", objBean.getId());
                note.putExtra("issub", objBean.getisSubChapter());
                note.putExtra("title", objBean.getTitle());
                note.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(note);
                return true;
            case R.id.menu_bookmark:
                // Toggles the bookmark of the current page in the table that matches its row type.
                int positionbook = content_pager.getCurrentItem();
                objBean = arrayofContent.get(positionbook);
                if (objBean.getisSubChapter().equals("0")) {
                    add_remove_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
                } else {
                    add_remove_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
                }
                return true;
            case R.id.menu_chapter:
                Intent chapter = new Intent(MainActivity.this, ChapterActivity.class);
                chapter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(chapter);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * The intent that opens MainActivity at the page of a chapter (its id as "position") or of an
     * article (the 1-based page that getChapterByPosition gives for its parent id followed by its
     * own id), the two forms onCreate reads.
     */
    static Intent pageIntent(Context context, DataBaseHelper db, ItemChapter item) {
        Intent intmain = new Intent(context, MainActivity.class);
        if (item.getisSubChapter().equals("0")) {
            intmain.putExtra("subchapter", "no");
            intmain.putExtra("position", Integer.parseInt(item.getId()));
        } else {
            intmain.putExtra("subchapter", "yes");
            intmain.putExtra("position", db.getChapterByPosition(item.getisSubChapter() + item.getId()));
        }
        intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intmain;
    }

    /**
     * Returns the target index relative to the current page: i is +1 for next and -1 for previous.
     */
    private int getItem(int i) {
        return content_pager.getCurrentItem() + i;
    }

    /**
     * Sets the custom title TextView from the row at the given pager index, not the action bar's
     * own title.
     */
    public void SetActionBarTitle(final int position) {
        objBean = arrayofContent.get(position);
        txttitle.setText(objBean.getTitle());
    }

    /**
     * Builds one page per content row on demand, inflating a fresh layout and web view each time.
     * The layout view itself is the key object ViewPager keeps for the page.
     */
    private class ContentAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ContentAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so a replaced arrayofContent only shows once an adapter is
            // set again.
            return arrayofContent.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.row_content, container, false);
            assert imageLayout != null;
            // Labels the page view with its position; page 4 gets the tag "myview4".
            imageLayout.setTag("myview" + position);
            objBean = arrayofContent.get(position);
            final MyWebView webview = (MyWebView) imageLayout.findViewById(R.id.content_web);
            // Each newly built page overwrites this field, so it refers to the page built most
            // recently.
            li_Main = (LinearLayout) imageLayout.findViewById(R.id.li_main);
            webview.getSettings().setDefaultTextEncodingName("UTF-8");
            webview.getSettings().setJavaScriptEnabled(true);
            int fontSize = AppC.getFont();
            // A stored size of 0 (unset) and 18 both give 18; any other value, such as 22, is used
            // as is.
            if (fontSize == 0 || fontSize == SettingActivity.FontSmall) {
                webview.getSettings().setDefaultFontSize(SettingActivity.FontSmall);
            } else {
                webview.getSettings().setDefaultFontSize(fontSize);
            }

            // Night flag 0 gives a white background with dark text; any other value gives black
            // with white text.
            if (AppC.getNight() == 0) {
                webview.setBackgroundColor(Color.WHITE);
                li_Main.setBackgroundColor(Color.WHITE);
                textcolor = "1C1C1C";
            } else {
                webview.setBackgroundColor(Color.BLACK);
                li_Main.setBackgroundColor(Color.BLACK);
                textcolor = "ffffff";
            }

            String mimeType = "text/html; charset=UTF-8";
            String encoding = "utf-8";

            String htmlText = objBean.getContent();
            // Highlight the search term, matched literally and case-insensitively
            if (AdsConstant.ISSEARCH) {
                if (AdsConstant.ISSEARCHSINGLE) {
                    if (inChosenChapters(objBean)) {
                        // Pattern.quote makes regex characters in the query match literally, and
                        // the lookahead skips matches inside a tag. The replacement keeps the
                        // matched text, so with the query "land" a match on "Land" becomes
                        // "<mark>Land</mark>".
                        Pattern pattern = Pattern.compile(Pattern.quote(AdsConstant.SEARCH) + "(?![^<]*>)",
                                Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(htmlText);
                        htmlText = matcher.replaceAll("<mark>$0</mark>");
                    }
                } else {
                    Pattern pattern = Pattern.compile(Pattern.quote(AdsConstant.SEARCH) + "(?![^<]*>)",
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(htmlText);
                    htmlText = matcher.replaceAll("<mark>$0</mark>");
                }
            }

            // Wraps the row's HTML in a page whose CSS sets the chosen text colour and justified
            // alignment.
            String text = "<html dir=ltr><head><style type=\"text/css\">body{color: #"
                    + textcolor + ";text-align: justify;}</style></head><body>"
                    + htmlText + "</body></html>";

            // The asset base URL lets relative references inside the content resolve to files
            // bundled in the app's assets.
            webview.loadDataWithBaseURL("file:///android_asset/", text,
                    mimeType, encoding, null);

            // Use the WebViewClient to scroll to the highlighted text in the webview
            if (AdsConstant.ISSEARCH) {

                // The find-on-load client is attached to exactly the pages that got highlighted
                // above. After loading, the page scrolls slightly and runs find-in-page on the
                // query so the web view's own find highlighting covers the matches.
                if (AdsConstant.ISSEARCHSINGLE) {
                    if (inChosenChapters(objBean)) {
                        webview.setWebViewClient(new WebViewClient() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                webview.scrollTo(0, 10);
                                // Below API 16 the synchronous findAll is used; from 16 on,
                                // findAllAsync is used.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    webview.findAll(AdsConstant.SEARCH);
                                    try {
                                        // setFindIsUp is looked up by reflection, and any
                                        // exception is swallowed, so if the call cannot be made
                                        // this step is simply skipped.
                                        Method m = WebView.class.getMethod(
                                                "setFindIsUp", Boolean.TYPE);
                                        m.invoke(webview, true);
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    webview.findAllAsync(AdsConstant.SEARCH);
                                    Method m;
                                    try {
                                        m = WebView.class.getMethod(
                                                "setFindIsUp", Boolean.TYPE);
                                        m.invoke(webview, true);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onReceivedError(WebView view,
                                                        int errorCode, String description,
                                                        String failingUrl) {
                            }
                        });
                    }

                } else {
                    // Same load behaviour as the single-mode branch, applied to every page when
                    // search is not limited to SINGLEIDS.
                    webview.setWebViewClient(new WebViewClient() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            webview.scrollTo(0, 10);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                // noinspection deprecation
                                webview.findAll(AdsConstant.SEARCH);
                                try {
                                    Method m = WebView.class.getMethod(
                                            "setFindIsUp", Boolean.TYPE);
                                    m.invoke(webview, true);
                                } catch (Exception ignored) {
                                }
                            } else {
                                webview.findAllAsync(AdsConstant.SEARCH);
                                Method m;
                                try {
                                    m = WebView.class.getMethod("setFindIsUp",
                                            Boolean.TYPE);
                                    m.invoke(webview, true);
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode,
                                                    String description, String failingUrl) {
                        }
                    });
                }
            }
            // Adds the page to the container and returns the same view as the key object for
            // isViewFromObject and destroyItem.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

    }

    private void ShareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the shareapp string with the package name appended; it is sent as a
        // plain ACTION_SEND without a chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareapp) + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Reads the bookmark flag from the first column of the getFav cursor, where 1 means
     * bookmarked. The plain icon shows only when a row exists and its flag is not 1. A flag of 1
     * or an empty cursor shows the highlighted icon, using the night variant when night flag is 1.
     */
    public void check_favourite(String TableName, String Field, int id) {
        getBookMark = db.getFav(TableName, Field, id);
        getBookMark.moveToFirst();
        if (getBookMark != null) {
            if (getBookMark.getCount() > 0
                    && getBookMark.getInt(0) != 1) {
                menu.getItem(2).setIcon(
                        getResources().getDrawable(R.drawable.bookmark));
            } else {
                if (AppC.getNight() == 1) {
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.bookmark_hover_night));
                } else {
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.bookmark_hover));
                }
            }
        }
        getBookMark.close();
    }

    public void add_remove_favourite(String TableName, String Field, int id) {

        // The timestamp uses the pattern "yyyy-MM-dd HH:mm" in the device's default time zone and
        // locale.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formattedDate = df.format(c.getTime());
        getBookMark = db.getFav(TableName, Field, id);
        getBookMark.moveToFirst();
        if (getBookMark != null) {
            // If a row exists with a flag other than 1, the item is marked with 1 and the
            // timestamp. Otherwise it is set back to 0 with an empty timestamp, and an empty
            // cursor also falls into this branch. The icon and toast follow the new state.
            if (getBookMark.getCount() > 0
                    && getBookMark.getInt(0) != 1) {
                db.updateFavDel(TableName, Field, 1, id, formattedDate);
                if (AppC.getNight() == 1) {
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.bookmark_hover_night));
                } else {
                    menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.bookmark_hover));
                }
                Toast.makeText(getApplicationContext(), "Added to Bookmark",
                        Toast.LENGTH_SHORT).show();
            } else {
                db.updateFavDel(TableName, Field, 0, id, "");
                menu.getItem(2).setIcon(
                        getResources().getDrawable(R.drawable.bookmark));
                Toast.makeText(getApplicationContext(),
                        "Removed from Bookmark", Toast.LENGTH_SHORT).show();
            }
        }
        getBookMark.close();
    }

    /**
     * Runs the same bookmark lookup as a page change, for the page on screen when the menu is
     * first created.
     */
    public void FirstFav() {
        int positionbook = content_pager.getCurrentItem();
        objBean = arrayofContent.get(positionbook);
        if (objBean.getisSubChapter().equals("0")) {
            check_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
        } else {
            check_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
        }
    }

    /**
     * Whether a chosen-chapters search covers the page: a chapter by its own id, an article by its
     * parent chapter's id.
     */
    private boolean inChosenChapters(ItemChapter item) {
        return Arrays.asList(AdsConstant.SINGLEIDS).contains(item.getisSubChapter().equals("0") ? item.getId() : item.getisSubChapter());
    }

    @Override
    public void onBackPressed() {
        // While search highlighting is active, Back first clears it. ISSEARCH is set to false and
        // a new adapter is set so every page is rebuilt without marks, because pages already built
        // keep their highlighted HTML. The current position is kept.
        if (AdsConstant.ISSEARCH) {
            if (AdsConstant.ISSEARCHSINGLE) {
                int pos = content_pager.getCurrentItem();
                objBean = arrayofContent.get(pos);
                // In single mode, Back on a page outside the chosen chapters (an article by its
                // parent chapter) clears the flag and goes straight to the exit dialog.
                if (inChosenChapters(objBean)) {
                    int pos1 = content_pager.getCurrentItem();
                    AdsConstant.ISSEARCH = false;
                    ContentAdapter adapter = new ContentAdapter();
                    content_pager.setAdapter(adapter);
                    content_pager.setCurrentItem(pos1);
                } else {
                    AdsConstant.ISSEARCH = false;
                    ExitDialog();
                }
            } else {
                int pos = content_pager.getCurrentItem();
                AdsConstant.ISSEARCH = false;
                ContentAdapter adapter = new ContentAdapter();
                content_pager.setAdapter(adapter);
                content_pager.setCurrentItem(pos);
            }
        } else {
            ExitDialog();
        }
    }

    /**
     * The toggle ties the toolbar's drawer icon to the layout; syncState on open and close keeps
     * that icon matching the drawer state. On close the action bar title is reset to the app name.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(R.string.app_name);
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                syncState();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.closeDrawers();
        setupLeftNavDrawer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate lets the toggle pick up a drawer state restored from
        // savedInstanceState.
        drawerToggle.syncState();
    }

    /**
     * Also called again after a purchase to rebuild the list. The remove-ads entry appears only
     * while the stored IAP flag is 0.
     */
    private void setupLeftNavDrawer() {
        drawerLeft = (ListView) findViewById(R.id.left_drawer);
        al = new ArrayList<Item_Drawer>();
        if (AppC.getIAP() == 0) {
            al.add(new Item_Drawer(1, getString(R.string.menu_removeads), R.drawable.ic_remove_grey));
        }
        al.add(new Item_Drawer(2, getString(R.string.menu_showbookmark), R.drawable.ic_bookmark_grey));
        al.add(new Item_Drawer(3, getString(R.string.menu_note), R.drawable.ic_note_grey));
        al.add(new Item_Drawer(4, getString(R.string.menu_setting), R.drawable.ic_settings_grey));
        // The order of the add calls is the display order; the category ids keep the click switch
        // independent of that order.
        al.add(new Item_Drawer(9, getString(R.string.menu_reading_plan), R.drawable.ic_plan_grey));
        al.add(new Item_Drawer(5, getString(R.string.menu_about), R.drawable.ic_about_grey));
        al.add(new Item_Drawer(6, getString(R.string.menu_shareapp), R.drawable.ic_share_grey));
        al.add(new Item_Drawer(7, getString(R.string.menu_rateapp), R.drawable.ic_rate_grey));
        al.add(new Item_Drawer(8, getString(R.string.menu_moreapp), R.drawable.ic_more_grey));
        al.add(new Item_Drawer(10, getString(R.string.menu_exit), R.drawable.ic_exit_grey));
        // The row layout follows the night flag in the same way as the main layout.
        LeftNavAdapter adp = new LeftNavAdapter(this, AppC.getNight() == 1 ? R.layout.left_nav_item_1 : R.layout.left_nav_item, al);
        drawerLeft.setAdapter(adp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only while the service is connected; the helper's own billing connection is
        // always stopped.
        if (billingService != null) {
            unbindService(this);
        }
        iapUtil.stopBillingService();
    }

    @Override
    public void onPurchaseCompleted(String product_sku) {
        // A null SKU marks a failed purchase and is only logged.
        if (product_sku == null) {
            Log.e("Failed", "");
        } else if (product_sku.equals(SKU)) {
            // purchase was successful: reload the drawer and hide the ad
            Toast.makeText(this, "successful purchase", Toast.LENGTH_SHORT).show();
            // A matching SKU stores the purchased flag, rebuilds the drawer without the remove-ads
            // entry and hides the ad fragment.
            AppC.saveIAP(1);
            setupLeftNavDrawer();
            addShowHideListener(getSupportFragmentManager().findFragmentById(R.id.adFragment));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store's buy screen answers here; InAppPurchaseUtil tells onPurchaseCompleted.
        iapUtil.handleIntentResult(requestCode, resultCode, data);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder in the billing AIDL interface and immediately checks what the user
        // owns.
        billingService = IInAppBillingService.Stub.asInterface(service);
        CheckSubscription();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }

    private void CheckSubscription() {
        try {
            // Queries billing API version 3 for owned "inapp" items with no continuation token.
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Only a response code of 0 updates the stored flag: 1 if the SKU is among the owned
            // items, 0 if not. Any other code leaves the flag unchanged, and remote errors are
            // only printed.
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (ownedSkus.contains(SKU)) {
                    AppC.saveIAP(1);
                } else {
                    AppC.saveIAP(0);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void addShowHideListener(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides the fragment through a committed transaction but keeps it attached.
        ft.hide(fragment);
        ft.commit();
    }

    private void setBackUp() {
        // Runs only on the first launch, and the flag is cleared first so later launches do not
        // schedule the alarm again.
        if (AppC.isFirstRun()) {
            AppC.setFirstRun(false);
            // The alarm broadcasts to BackupUtil with request code 0; FLAG_UPDATE_CURRENT reuses
            // any matching PendingIntent and refreshes its extras.
            Intent intent = new Intent(this, BackupUtil.class);
            AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            // The target is today at the hour and minute from the integer resources, with seconds
            // set to 0.
            calendar.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.hour));
            calendar.set(Calendar.MINUTE, getResources().getInteger(R.integer.minute));
            calendar.set(Calendar.SECOND, 0);

            // here we are checking if current time is greater than calendar time or not
            // if it is then we need to add 24 hour to calendar time to schedule it
            // for next day else it will trigger right now
            long nowmilis = calendar1.getTimeInMillis();
            long calmilis = calendar.getTimeInMillis();
            // If that time has already passed, the alarm moves to tomorrow. For example, with a
            // 02:00 setting and a launch at 09:30, the first alarm is tomorrow at 02:00.
            if (calmilis < nowmilis) {
                calendar.add(Calendar.DATE, 1);
                calmilis = calendar.getTimeInMillis();
            }
            // RTC_WAKEUP can wake the device, and INTERVAL_DAY repeats it every 24 hours.
            alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, calmilis, AlarmManager.INTERVAL_DAY, pendingintent);
        }
    }

    private void RateMyApp() {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .session(3)
                .onRatingBarFormSumbit(new RatingDialog.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Contact(feedback);
                    }
                }).build();
        ratingDialog.show();
    }

    private void Contact(String feedback) {
        // Addresses a mailto URI to the feedback address. The subject is the subject string, a
        // newline and the feedback text, and the email apps are offered through a chooser.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.feedback_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject) + "\n" + feedback);
        startActivity(Intent.createChooser(emailIntent, "Send suggestion..."));
    }

    private void ExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.app_name));
        alert.setMessage(getString(R.string.exit_msg));
        // Yes finishes this activity; No only dismisses the dialog.
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity.this.finish();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }


}
