/*
 * Drives the wallpaper detail screen end to end under Robolectric against the local feed server
 * that AppTest starts afresh for every test, so each test sees the same starting counts. The
 * @Before step opens the screen the way a user would, through the start screen's menu, so
 * Constant.arrayList_wall is refilled from the server each time. Tests click views by id, wait on
 * the main looper for background work, and compare what the screen, the shared list and the server
 * report.
 */
package com.cyveria.whatsappdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.TouchImageView;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallpapers, opened from the start's menu: the newest first, "blue sky.png" (id 3). */
public class DetailTest extends AppTest {

    Whats_DetailWallpaper detail;

    @Before
    public void openWallpapersFromTheStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs LoadWallpapers on a real background thread; the wait below ends once its
        // onPostExecute has started the detail screen.
        shadowOf(main).clickMenuItem(R.id.menu_wallpapers);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Robolectric records a started activity rather than launching it, so the test takes the
        // intent from the shadow and builds the activity itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Whats_DetailWallpaper.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("pos", -1));
        detail = Robolectric.buildActivity(Whats_DetailWallpaper.class, intent).setup().get();
    }

    /** The server's copy of one of the wallpaper's fields. */
    static String onServer(int position, String field) throws Exception {
        // Fetches the feed again, so a match shows that the server took the change, not only the
        // app's copy.
        return new JSONObject(JsonUtils.getJSONString(Constant.URL_LATEST_WALLPAPER))
                .getJSONArray("FUNDRIVE_APP").getJSONObject(position).getString(field);
    }

    String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    void click(int id) {
        detail.findViewById(id).performClick();
    }

    @Test
    public void showsEachPageAndCountsItsView() throws Exception {
        assertEquals("Sky", text(R.id.tv_wall_details_cat));
        assertEquals("editor", text(R.id.tv_wall_details_uploadby));
        assertEquals("7", text(R.id.tv_wall_details_downloads));
        assertEquals("sky,blue", text(R.id.tv_wall_details_tags));
        // The view counted on opening reaches both the shared list and the server; the wait allows
        // for it arriving asynchronously.
        waitFor(() -> Constant.arrayList_wall.get(0).getTotalViews().equals("26"));
        assertEquals("26", onServer(0, "total_views"));

        ((ViewPager) detail.findViewById(R.id.viewPager_wall_details)).setCurrentItem(1);
        assertEquals("Nature", text(R.id.tv_wall_details_cat));
        assertEquals("grass,field", text(R.id.tv_wall_details_tags));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        waitFor(() -> Constant.arrayList_wall.get(1).getTotalViews().equals("11"));
        ViewPager pager = detail.findViewById(R.id.viewPager_wall_details);
        pager.setCurrentItem(2);
        // Images are tagged with their page position, so null shows page 0's image was removed
        // once the pager moved two pages away.
        assertNull(pager.findViewWithTag(0));
        assertEquals(4, pager.getChildCount()); // pages 1 and 2, each an image and its layout

        View panel = detail.findViewById(R.id.ll_hide);
        click(R.id.iv_hidesho_wall);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.iv_hidesho_wall);
        // The panel is checked only after a second of main-looper time, which allows for a delayed
        // hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Builds one MotionEvent with a pointer for each x, y pair, with ids counting from 0; for
     * example, touch(ACTION_MOVE, 1, 2, 3, 4) gives two pointers, at (1, 2) and (3, 4). The pair
     * count is xy.length / 2, so an odd trailing value is ignored.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aZoomedImagePansBeforeThePageTurns() throws Exception {
        ViewPager pager = detail.findViewById(R.id.viewPager_wall_details);
        TouchImageView image = pager.findViewWithTag(0);
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Unzoomed, the fitted image has nothing more to show to the right.
        assertFalse(image.canScrollHorizontally(1));

        // two fingers spread from 200 to 500 px apart
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 100, y));
        for (int apart = 100; apart <= 250; apart += 50) {
            // The first step puts the second finger down (pointer index 1 in the action bits) 200
            // px from the first; later steps move both fingers to 300, 400 and 500 px apart.
            image.dispatchTouchEvent(touch(apart == 100 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE, x - apart, y, x + apart, y));
        }
        // Lifting the second finger and then the first ends the pinch before the drag starts.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 250, y, x + 250, y));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 250, y));
        assertTrue(image.canScrollHorizontally(1));

        // a drag to the left pans the zoomed image to its right edge, and the page stays
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        // The drag goes to the pager, not the image, so it is ExtendedViewPager's canScroll check
        // that lets the image take the drag.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - step * 100, y));
        }
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 1000, y));
        image.getImageMatrix().getValues(after);
        // Index 2 of the matrix values is the x translation, which falls as the image moves left.
        assertTrue(after[2] < before[2]);
        // After the 1000 px drag, keepInView has left the right edge flush with the view, and page
        // 0 is still current.
        assertFalse(image.canScrollHorizontally(1));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void downloadSavesTheImageOnce() throws Exception {
        click(R.id.ll_download);
        waitFor(() -> detail.getString(R.string.image_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file name keeps the %20 escape from the image URL that MainActivity built.
        File saved = new File(Environment.getExternalStorageDirectory(), "LoveQuotes/Wallpaper/blue%20sky.png");
        assertTrue(saved.length() > 0);
        // The download count goes from 7, as the first test reads on opening, to 8 in the list, on
        // screen and on the server.
        waitFor(() -> Constant.arrayList_wall.get(0).getTotalDownload().equals("8"));
        assertEquals("8", text(R.id.tv_wall_details_downloads));
        assertEquals("8", onServer(0, "total_download"));

        click(R.id.ll_download);
        waitFor(() -> detail.getString(R.string.already_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", onServer(0, "total_download"));

        // With the server down, downloading the next page's image fails with a toast and leaves no
        // file behind.
        server.stop();
        ((ViewPager) detail.findViewById(R.id.viewPager_wall_details)).setCurrentItem(1);
        click(R.id.ll_download);
        waitFor(() -> detail.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(saved.getParentFile(), "green%20field.png").exists());
    }

    @Test
    public void shareOffersTheImageThroughTheFileProvider() throws Exception {
        click(R.id.ll_share);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT; its stream is a content URI
        // under the app's FileProvider authority, which the test opens and reads.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.cyveria.whatsappdp.provider", uri.getAuthority());
        assertTrue(detail.getContentResolver().openInputStream(uri).read() >= 0);

        // Without the server, sharing cannot fetch the image, so only the failure toast appears
        // and no chooser starts.
        server.stop();
        click(R.id.ll_share);
        waitFor(() -> detail.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    void rate(float stars) {
        click(R.id.ll_rating);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_wall)).setRating(stars);
        dialog.findViewById(R.id.button_submit_rating_wall).performClick();
    }

    @Test
    public void ratingShowsTheServersAverageOncePerDevice() throws Exception {
        rate(4);
        waitFor(() -> detail.getString(R.string.rating_submit).equals(ShadowToast.getTextOfLatestToast()));
        // The screen and the shared list both show "4.0", the average after this single rating.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating_wall_details)).getRating(), 0f);
        assertEquals("4.0", Constant.arrayList_wall.get(0).getRateAvg());

        rate(2);
        waitFor(() -> detail.getString(R.string.already_rated).equals(ShadowToast.getTextOfLatestToast()));
        // The second rating is refused, and the server's average does not move.
        assertEquals("4.0", onServer(0, "rate_avg"));
    }

    @Test
    public void favouriteIsAddedThenRemoved() throws Exception {
        DBHelper db = new DBHelper(detail);
        click(R.id.ll_fav);
        // The favourite is stored under the wallpaper's id "3" and type "wall"; the test reads it
        // through its own DBHelper.
        assertTrue(db.isFav("3", "wall"));
        assertEquals(detail.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        click(R.id.ll_fav);
        assertFalse(db.isFav("3", "wall"));
        assertEquals(detail.getString(R.string.removed_fav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperSetsTheDeviceWallpaper() throws Exception {
        shadowOf(detail).clickMenuItem(R.id.menu_setwallpaper);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        SetAsWallpaperActivity activity = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
        // SetAsWallpaperActivity finishes after its background task and toast, so the wait ends
        // once the wallpaper attempt is over.
        waitFor(activity::isFinishing);
        assertEquals(detail.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
