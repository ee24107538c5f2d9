/*
 * Drives MainActivity under Robolectric against the local results site serving the sample pages,
 * checking which screen shows, what the home, common, previous and dream pages display, refresh
 * and offline handling, the drawer, the site link and the ad schedule. Each test begins with
 * start(), which goes through App.start so the site is serving and the first downloads have
 * finished before any assertion. The choose and press helpers trigger a UI action and then call
 * App.finishDownloads, so every AsyncTask the action queued has run and posted its result before
 * the next check. Tests that alter the site or the network do so through App.serve,
 * App.serveWithout or App.setOnline.
 */
package com.lorbera.teerlottery;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * assertShown expects the named screen visible and every other id here not visible, so a new
     * screen in the layout needs its id added here.
     */
    private static final int[] SCREENS = {R.id.home_page, R.id.common_page, R.id.dream_page, R.id.prev_page, R.id.no_net_text};
    /**
     * clearPages drops these lists' adapters and assertPagesLoaded expects each one set again.
     */
    private static final int[] LISTS = {R.id.dream_list_view, R.id.khan_list_view, R.id.shill_list_view, R.id.juwai1_list_view};
    /**
     * Milliseconds on the main looper's clock, which SystemClock.uptimeMillis reads and
     * ShadowLooper.idleMainLooper advances.
     */
    private static final long MINUTE = 60_000;

    /**
     * A fresh empty folder for each test: serving its root gives 404 for every page, and
     * serveWithout copies the samples into it.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();

    private ActivityController<MainActivity> app;
    private MainActivity activity;

    /**
     * Must run before any helper that reads activity.
     */
    private void start() throws IOException {
        app = App.start();
        activity = app.get();
    }

    @Test
    public void startShowsHomeWithTheSiteResults() throws IOException {
        start();
        assertShown(R.id.home_page);
        // Suffix 1 is the title, 11 and 12 the column headers, and 21 and 22 the two numbers.
        assertEquals("Juwai Teer 17-12-2026|F/R|S/R|42|87", cells("juwai_textView", 1, 11, 12, 21, 22));
        assertEquals("Khanapara Teer 17-12-2026|F/R|S/R|15|63", cells("khan_textView", 1, 11, 12, 21, 22));
        assertEquals("Shillong Teer 17-12-2026|F/R|S/R|09|54", cells("shill_textView", 1, 11, 12, 21, 22));
    }

    @Test
    public void commonItemShowsTheCommonNumbers() throws IOException {
        start();
        choose(R.id.nav_common);
        assertShown(R.id.common_page);
        assertEquals("Juwai 18-12-2026", text(R.id.common_date).getText().toString());
        // grid reads a three-by-three block row by row: the header row first, then two rows of
        // numbers.
        assertEquals("House|Ending|Direct|2|5|25, 52|7|1|71, 17", grid("common_juwai_textView"));
        assertEquals("House|Ending|Direct|3|8|38, 83|6|4|64, 46", grid("common_khan_textView"));
        assertEquals("House|Ending|Direct|0|9|09, 90|4|2|42, 24", grid("common_shill_textView"));
    }

    @Test
    public void prevItemListsEveryPreviousResult() throws IOException {
        start();
        choose(R.id.nav_prev);
        assertShown(R.id.prev_page);
        // assertRows checks the count too, so the first row is the header and an extra or missing
        // result row fails.
        assertRows(R.id.khan_list_view, "Khanapara|F/R|S/R", "17-12-2026|15|63", "16-12-2026|71|28", "15-12-2026|33|90");
        assertRows(R.id.shill_list_view, "Shillong|F/R|S/R", "17-12-2026|09|54", "16-12-2026|46|12");
        assertRows(R.id.juwai1_list_view, "Juwai|F/R|S/R", "17-12-2026|42|87", "16-12-2026|05|61");
    }

    @Test
    public void dreamItemListsTheDreamNumbers() throws IOException {
        start();
        choose(R.id.nav_dream);
        assertShown(R.id.dream_page);
        assertRows(R.id.dream_list_view, "Dream|Direct|House|Ending", "Snake|18|1|8", "River|36|3|6", "Wedding|59|5|9");
    }

    @Test
    public void homeItemShowsHomeAgainReloaded() throws IOException {
        start();
        choose(R.id.nav_dream);
        // Blanking a cell before going home shows that home is reloaded, not merely made visible
        // again.
        text(R.id.juwai_textView21).setText("");
        choose(R.id.nav_home);
        assertShown(R.id.home_page);
        assertEquals("42", cells("juwai_textView", 21));
    }

    @Test
    public void refreshReloadsEveryPageAndKeepsTheOneOnScreen() throws IOException {
        start();
        // clearPages blanks one marker on each page, so assertPagesLoaded can only pass if the
        // refresh refilled all of them.
        clearPages();
        press(R.id.refresh_for_home);
        assertPagesLoaded();
        assertShown(R.id.home_page);

        choose(R.id.nav_common);
        clearPages();
        press(R.id.refresh_for_common);
        assertPagesLoaded();
        assertShown(R.id.common_page);

        clearPages();
        // The drawer's refresh item also reloads everything while leaving the current screen in
        // place.
        choose(R.id.nav_refresh);
        assertPagesLoaded();
        assertShown(R.id.common_page);
    }

    @Test
    public void refreshThatReachesNoPageKeepsWhatEveryPageShowed() throws IOException {
        start();
        press(R.id.refresh_for_home);
        // The first refresh loaded from the samples; if the failing refresh cleared anything,
        // assertPagesLoaded below would fail.
        App.serve(pages.getRoot().toPath()); // an empty site: every page fails
        press(R.id.refresh_for_home);
        assertPagesLoaded();
        assertShown(R.id.home_page);
    }

    @Test
    public void pagesShowWhatLoadedWhenTheirSecondPageFails() throws IOException {
        start();
        // Only the two Juwai second pages are missing, so the common date still comes from the
        // page that loaded.
        App.serveWithout(pages.getRoot().toPath(), "juwai-teer-common-numbers", "juwai-teer-previous-results");
        choose(R.id.nav_common);
        assertEquals("Juwai 18-12-2026", text(R.id.common_date).getText().toString());
        // Nine empty cells joined give eight separators: the Shillong grid stays blank.
        assertEquals("||||||||", grid("common_shill_textView"));
        choose(R.id.nav_prev);
        assertShown(R.id.prev_page);
    }

    @Test
    public void adaptersReadTheHeaderFromThOtherRowsFromTdAndKeepCellsARowLacks() throws IOException {
        start();
        // MyAdapter is checked with four columns, PrevAdapter with three.
        assertAdapterRules(rows -> activity.new MyAdapter(rows), "h1|h2|h3|h4", "1|2|3|4", "5|6||", "9|2|3|4");
        assertAdapterRules(rows -> activity.new PrevAdapter(rows), "h1|h2|h3", "1|2|3", "5|6|", "9|2|3");
    }

    @Test
    public void offlineStartShowsNoNetUntilRetryFindsTheNetwork() throws IOException {
        // The network goes before start so onCreate already finds none.
        App.setOnline(false);
        start();
        assertShown(R.id.no_net_text);
        assertEquals("", cells("juwai_textView", 11));
        // While offline the retry button only toasts and leaves the no-net screen and the empty
        // cells.
        press(R.id.refff);
        assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
        assertShown(R.id.no_net_text);
        assertEquals("", cells("juwai_textView", 11));

        App.setOnline(true);
        press(R.id.refff);
        assertShown(R.id.home_page);
        assertEquals("F/R", cells("juwai_textView", 11));
    }

    @Test
    public void offlineDrawerItemOnlySaysNotConnectedAndCloses() throws IOException {
        start();
        // Going offline after start means home is loaded; a drawer item then only toasts and
        // closes the drawer.
        App.setOnline(false);
        openDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        choose(R.id.nav_common);
        settleDrawer();
        assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
        assertShown(R.id.home_page);
        assertFalse(drawer().isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void siteItemOpensTheSite() throws IOException {
        start();
        choose(R.id.nav_teersite);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://teerlottery.com", intent.getDataString());
    }

    @Test
    public void drawerButtonOpensTheDrawerAndBackClosesItBeforeLeaving() throws IOException {
        start();
        openDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the second finishes the activity.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsComeOnTheirSchedule() throws IOException {
        // Taken before start, since the first ad is timed from onCreate.
        long created = SystemClock.uptimeMillis();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // First ad at created + 2 minutes, the second at created + 3 minutes, the third at
        // firstClosed + 3 minutes.
        assertAdAt(created + 2 * MINUTE); // the first, queued by onCreate
        long firstClosed = closeAd();
        assertAdAt(created + 3 * MINUTE); // queued by onResume
        closeAd();
        assertAdAt(firstClosed + 3 * MINUTE);
        closeAd();
        app.pause();
        // While paused, ten minutes pass with no new dialog, so the count stays at the three
        // shown.
        ShadowLooper.idleMainLooper(10 * MINUTE, TimeUnit.MILLISECONDS);
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        App.setOnline(false);
        long resumed = SystemClock.uptimeMillis();
        app.resume();
        // The load triggered on resume fails offline; once online again the retry's ad is expected
        // at resumed + 6 minutes.
        ShadowLooper.idleMainLooper(3 * MINUTE, TimeUnit.MILLISECONDS); // onResume's load fails
        App.setOnline(true);
        assertAdAt(resumed + 6 * MINUTE); // the failed load's retry
    }

    /**
     * The next interstitial shows within a second of the given time on the main looper's clock, not
     * earlier: showing and closing a dialog move that clock on by a few milliseconds.
     */
    private void assertAdAt(long time) {
        // Idles to one second before the target and expects no new dialog, then two seconds more
        // and expects exactly one: with now at T - 5000, the first idle is 4000 ms.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowLooper.idleMainLooper(time - 1000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Closes the interstitial on screen and tells when. */
    private long closeAd() {
        // Dismissing fires the listener's onAdClosed; idling runs what it posts, and the returned
        // time is what the next ad is timed from.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        return SystemClock.uptimeMillis();
    }

    private void assertAdapterRules(Function<Elements, BaseAdapter> adapterOf, String header, String row,
                                    String shortRow, String kept) {
        // The header row holds a td "x" before its th cells and the second row a th "r" before its
        // td cells; the expected texts show the stray cell in each ignored, and the third row has
        // only two cells.
        Elements rows = Jsoup.parse("<table><tr><td>x<th>h1<th>h2<th>h3<th>h4"
                + "<tr><th>r<td>1<td>2<td>3<td>4<tr><td>5<td>6</table>").select("tr");
        BaseAdapter adapter = adapterOf.apply(rows);
        assertEquals(header, rowText(adapter.getView(0, null, null)));
        assertEquals(row, rowText(adapter.getView(1, null, null)));
        assertEquals(shortRow, rowText(adapter.getView(2, null, null)));
        // A row bound again with cells gone keeps what it showed in the columns that it lacks.
        Elements cells = rows.get(1).select("td");
        // Rebinding row 1 with two cells removed: the expected text keeps 3 and 4 from the earlier
        // bind.
        cells.get(0).text("9");
        cells.get(3).remove();
        cells.get(2).remove();
        assertEquals(kept, rowText(adapter.getView(1, null, null)));
    }

    private void choose(int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the item's selection handler as a tap on it would.
        nav.getMenu().performIdentifierAction(item, 0);
        App.finishDownloads();
    }

    private void press(int button) {
        activity.findViewById(button).performClick();
        App.finishDownloads();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private void openDrawer() {
        ArrayList<View> buttons = new ArrayList<>();
        // The toolbar's drawer button is found by its content description; the first match is
        // clicked.
        activity.findViewById(R.id.toolbar).findViewsWithText(buttons,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        settleDrawer();
    }

    /** The drawer slides only while its window is drawn. */
    private void settleDrawer() {
        // Fifty steps of 20 ms give one second of looper time, with a draw after each step so the
        // slide advances.
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            window.draw(new Canvas());
        }
    }

    private void clearPages() {
        text(R.id.juwai_textView11).setText("");
        text(R.id.common_date).setText("");
        for (int list : LISTS) {
            ((ListView) activity.findViewById(list)).setAdapter(null);
        }
    }

    private void assertPagesLoaded() {
        assertEquals("F/R", cells("juwai_textView", 11));
        assertEquals("Juwai 18-12-2026", text(R.id.common_date).getText().toString());
        for (int list : LISTS) {
            assertNotNull(((ListView) activity.findViewById(list)).getAdapter());
        }
    }

    private void assertShown(int screen) {
        for (int id : SCREENS) {
            assertEquals(id == screen, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private void assertRows(int list, String... rows) {
        ListView view = activity.findViewById(list);
        ListAdapter adapter = view.getAdapter();
        assertEquals(rows.length, adapter.getCount());
        for (int i = 0; i < rows.length; i++) {
            // The list is passed as parent, as a ListView would pass it.
            assertEquals(rows[i], rowText(adapter.getView(i, null, view)));
        }
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** The texts of the views named prefix + suffix, joined with "|". */
    private String cells(String prefix, int... suffixes) {
        StringJoiner texts = new StringJoiner("|");
        for (int suffix : suffixes) {
            // The id is looked up by name, so "juwai_textView" with 21 reads juwai_textView21; a
            // name with no id makes text() find nothing.
            texts.add(text(activity.getResources().getIdentifier(prefix + suffix, "id", activity.getPackageName())).getText());
        }
        return texts.toString();
    }

    private String grid(String prefix) {
        return cells(prefix, 11, 12, 13, 21, 22, 23, 31, 32, 33);
    }

    private static String rowText(View row) {
        StringJoiner texts = new StringJoiner("|");
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            // Every child of a row must be a TextView, or the cast throws.
            texts.add(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return texts.toString();
    }
}
