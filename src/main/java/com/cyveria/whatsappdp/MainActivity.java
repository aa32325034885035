/*
 * Starts the app with a tabbed ViewPager over ringtone and video list fragments, one page per tab
 * title. A menu item loads the wallpaper feed. LoadWallpapers fetches and parses the feed off the
 * main thread, fills the shared Constant.arrayList_wall and opens Whats_DetailWallpaper at the
 * first wallpaper. When the device is offline, a toast appears instead and nothing loads.
 */
package com.cyveria.whatsappdp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyveria.items.ItemWallpaper;
import com.cyveria.utils.Constant;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The start: four list tabs (latest and popular ringtones, latest and popular videos) and the wallpapers. */
public class MainActivity extends AppCompatActivity {

    Methods methods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar_main));
        methods = new Methods(this);

        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = findViewById(R.id.viewpager_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                // The tab count follows the tab_titles array, so the titles decide how many pages
                // exist.
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Tabs 0 and 2 show the latest items, 1 and 3 the popular ones.
                if (position < 2) {
                    // Positions 0 and 1 reach the ringtone fragment as 0 and 1, and positions 2
                    // and 3 reach the video fragment as 0 and 1; for example, tab 3 becomes the
                    // video fragment with argument 1.
                    return new FragmentLatestRing().newInstance(position);
                }
                return new FragmentLatestVideo().newInstance(position - 2);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_wallpapers) {
            if (methods.isNetworkAvailable()) {
                new LoadWallpapers().execute();
            } else {
                Toast.makeText(this, getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
            }
            // The click is consumed whether or not the network was up.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads the wallpaper feed into Constant.arrayList_wall and opens the first wallpaper. */
    private class LoadWallpapers extends AsyncTask<String, String, ArrayList<ItemWallpaper>> {

        @Override
        protected ArrayList<ItemWallpaper> doInBackground(String... strings) {
            ArrayList<ItemWallpaper> list = new ArrayList<>();
            try {
                // If the request fails, getJSONString returns "" and the JSONObject constructor
                // throws, so the catch returns an empty list and onPostExecute opens nothing.
                JSONArray jsonArray = new JSONObject(JsonUtils.getJSONString(Constant.URL_LATEST_WALLPAPER))
                        .getJSONArray("FUNDRIVE_APP");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // An empty rating average is stored as "0".
                    String rate_avg = obj.getString("rate_avg");
                    // Spaces in the image URL are escaped, so "blue sky.png" becomes
                    // "blue%20sky.png". A missing key throws and ends the loop, keeping the items
                    // parsed before it.
                    list.add(new ItemWallpaper(obj.getString("id"), obj.getString("category_name"),
                            obj.getString("user_name"), obj.getString("wallpaper_image_b").replace(" ", "%20"),
                            obj.getString("tags"), rate_avg.equals("") ? "0" : rate_avg,
                            obj.getString("total_views"), obj.getString("total_download")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ItemWallpaper> list) {
            // An empty result leaves the previous shared list untouched; the list is replaced
            // before the activity starts because the detail screen pages through it from position
            // 0.
            if (!list.isEmpty()) {
                Constant.arrayList_wall.clear();
                Constant.arrayList_wall.addAll(list);
                startActivity(new Intent(MainActivity.this, Whats_DetailWallpaper.class).putExtra("pos", 0));
            }
        }
    }
}
