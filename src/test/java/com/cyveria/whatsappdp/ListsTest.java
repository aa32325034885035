/*
 * Drives MainActivity under Robolectric against the feed server that AppTest provides and checks
 * the tabbed lists: paging through the latest feeds, the popular order, case-insensitive search,
 * and the empty state with no server or no network. Each test builds a fresh activity. tab()
 * switches the ViewPager and waits for that page's fragment, list() then waits until that
 * fragment's RecyclerView holds an exact item count, and title() binds one row on its own to read
 * its title. The paging check holds back AsyncTask work so it can see that the list grows only
 * once the main looper delivers the result.
 */
package com.cyveria.whatsappdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

    MainActivity main;

    Fragment tab(int position) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(position, false);
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus the container id, a
        // colon and the item id, which is the position unless getItemId is overridden. The
        // fragment may not be attached yet right after setCurrentItem, hence the wait.
        String tag = "android:switcher:" + R.id.viewpager_main + ":" + position;
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    RecyclerView list(int position, int count) throws InterruptedException {
        RecyclerView list = tab(position).getView().findViewById(R.id.rv_latest_wall);
        // Waiting for an exact count, not just a non-null adapter, keeps callers from reading a
        // half-filled list. A count of 0 means the adapter is attached but holds nothing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A throwaway holder of view type 0 is bound directly, so reading a title does not depend
        // on that row being laid out on screen. Row 10 after paging, for example, may be
        // off-screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_latest_title)).getText().toString();
    }

    @Test
    public void theStartShowsFourTabs() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Popular videos", pager.getAdapter().getPageTitle(3));
        assertTrue(tab(1) instanceof FragmentLatestRing);
        assertTrue(tab(3) instanceof FragmentLatestVideo);
    }

    /** First page, the next one after scrolling to the end, then the end; and the popular tab's order. */
    void pages(int latestTab, String newest, String eleventh, String mostViewed) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(latestTab, 10);
        assertEquals(newest, title(list, 0));

        // Scrolling to the last of the ten loaded rows is what makes the fragment ask for the next
        // page.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        List<Runnable> background = new ArrayList<>();
        // For the next two seconds of looper time, AsyncTask work is queued in background instead
        // of running. After reset the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowPausedAsyncTask.reset();
        background.forEach(Runnable::run); // reads the next page; the list takes it only on the main thread
        // The page has been read, but the count is still 10. Its rows are added only when the main
        // looper processes the posted result, which waitFor then allows. The list reaches 12 rows,
        // so this feed holds two more items after the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(eleventh, title(list, 10));

        list.scrollToPosition(11);
        // Reaching row 11, the end of the feed, and idling another three seconds adds no rows. It
        // only raises the "No more data" toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());

        // The popular tab sits right after its latest tab (1 after 0, 3 after 2), and its first
        // row is the most viewed item.
        assertEquals(mostViewed, title(list(latestTab + 1, 10), 0));
    }

    @Test
    public void ringtonesPageThroughTheFeed() throws Exception {
        pages(0, "Old Clock", "Ocean Waves", "Jingle Bells");
    }

    @Test
    public void videosPageThroughTheFeed() throws Exception {
        pages(2, "Rainy Night", "Funny Cats", "Happy Birthday");
    }

    /** Typing narrows the tab's list, ignoring case; clearing the query shows the whole list again. */
    void search(int tab, String text, String first, String second) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(tab, 10);
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        // The search item exists only once the toolbar menu has been inflated, which can happen
        // after setup returns.
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();

        // Passing false means the list narrows as the text changes, without a submit. Both test
        // queries match exactly two items.
        searchView.setQuery(text, false);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(first, title(list, 0));
        assertEquals(second, title(list, 1));

        searchView.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void searchFiltersRingtones() throws Exception {
        search(0, "BELL", "Jingle Bells", "Bell Tower");
    }

    @Test
    public void searchFiltersVideos() throws Exception {
        search(2, "cat", "Wild Cats", "Cat Nap");
    }

    @Test
    public void withoutServerOrNetworkTheListStaysEmpty() throws Exception {
        // Stopping the server before the activity starts makes the first feed request fail. The
        // list then stays at zero rows, the progress dialog is dismissed, and isOver is set.
        server.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentLatestRing ring = (FragmentLatestRing) tab(0);
        list(0, 0);
        waitFor(() -> !ring.progressDialog.isShowing());
        assertTrue(ring.isOver);

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline. A fresh activity then shows
        // the net_not_conn toast when tab 0 opens.
        shadowOf(manager).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(0);
        assertEquals(main.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
    }
}
