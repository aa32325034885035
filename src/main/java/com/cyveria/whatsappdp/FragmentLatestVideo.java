/*
 * Shows a paged, searchable list of videos for one tab, using the latest feed when the "pos"
 * argument is 0 and the popular feed otherwise. onCreateView sets up the views and, with a
 * network, starts the first LoadLatestVideo run; the scroll listener starts each further run after
 * a delay until isOver is true. The first run downloads the feed into json, and each run parses
 * the next page from it and appends that page to arrayList_videos, the list the adapter shares.
 * Search text goes to the adapter's filter, and onResume and setUserVisibleHint refresh the rows.
 */
package com.cyveria.whatsappdp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyveria.adapter.AdapterLatestVideo;
import com.cyveria.items.ItemVideos;
import com.cyveria.utils.Constant;
import com.cyveria.utils.EndlessRecyclerViewScrollListener;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLatestVideo extends Fragment {

    Methods methods;
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayoutManager layout;
    AdapterLatestVideo adapterLatestVideo;
    /**
     * Shared with the adapter; its size is the feed index where the next page begins.
     */
    ArrayList<ItemVideos> arrayList_videos;
    ProgressDialog progressDialog;
    /**
     * Read from the arguments in onCreateView; 0 means the latest feed, anything else the popular
     * feed.
     */
    int viewpager_pos = 0;
    /**
     * Becomes true once a page reaches the end of the feed or parsing fails, and then stops
     * further loads.
     */
    Boolean isOver = false;
    /**
     * Downloaded only while the list is empty and reused for every later page.
     */
    String json;

    /**
     * onCreateView reads the "pos" argument set here, so shown fragments must come from this
     * method.
     */
    public FragmentLatestVideo newInstance(int tab_pos) {
        FragmentLatestVideo fragmentLatestVideo = new FragmentLatestVideo();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", tab_pos);
        fragmentLatestVideo.setArguments(bundle);
        viewpager_pos = tab_pos;
        return fragmentLatestVideo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest_wall, container, false);

        methods = new Methods(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Fails with no arguments bundle, so the fragment needs the one newInstance supplies.
        viewpager_pos = getArguments().getInt("pos");

        arrayList_videos = new ArrayList<>();
        adapterLatestVideo = new AdapterLatestVideo(getActivity(), arrayList_videos);

        layout = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.rv_latest_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layout);

        // With no network the first page is skipped, and the list remains empty with no adapter
        // attached.
        if(methods.isNetworkAvailable()){
            new LoadLatestVideo().execute();
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(!isOver) {
                    // Delays the next load by two seconds and runs it on the main thread, where
                    // AsyncTask.execute() must be called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new LoadLatestVideo().execute();
                        }
                    }, 2000);

                }else{
                    Toast.makeText(getActivity(), "No more data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Appends one page of videos to arrayList_videos from a feed that is downloaded once and
     * cached in json. The page is read in the background and appended on the main thread, where
     * the adapter reads the list.
     */
    private class LoadLatestVideo extends AsyncTask<String, String, String>{

        /**
         * Holds this run's items until onPostExecute adds them to the shared list.
         */
        ArrayList<ItemVideos> arrayList_page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The dialog blocks the screen only while the first page loads.
            if(arrayList_videos.size() == 0) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // An empty list is the only case that fetches the feed.
                if(arrayList_videos.size() == 0) {
                    if (viewpager_pos == 0) {
                        json = JsonUtils.getJSONString(Constant.URL_LATEST_VIDEOS);
                    } else {
                        json = JsonUtils.getJSONString(Constant.URL_POPULAR_VIDEOS);
                    }
                }

                JSONObject objRoot = new JSONObject(json);

                JSONArray jsonArray = objRoot.getJSONArray("FUNDRIVE_APP");

                // With dataLoadNumber 15 and 40 items: sizes 0 and 15 give 40 > 15 and 40 > 30,
                // while size 30 gives 40 <= 45, so the third page sets isOver and reads items 30
                // to 39 before index 40 throws.
                if (jsonArray.length() <= (arrayList_videos.size() + Constant.dataLoadNumber)) {
                    isOver = true;
                }

                int inti = arrayList_videos.size();
                int lmt = inti + Constant.dataLoadNumber;

                // A full page is always requested. Running past the end of the array throws, and
                // items read before that point stay in the page.
                for (int i = inti; i < lmt; i++) {

                    JSONObject posObj = jsonArray.getJSONObject(i);

                    // Any missing key throws as well, which keeps only the items read so far and
                    // ends paging.
                    String id = posObj.getString("id");
                    String cid = posObj.getString("cid");
                    String user_name = posObj.getString("user_name");
                    String category_name = posObj.getString("category_name");
                    String video_type = posObj.getString("video_type");
                    String video_title = posObj.getString("video_title");
                    String video_url = posObj.getString("video_url");
                    String video_id = posObj.getString("video_id");
                    String video_duration = posObj.getString("video_duration");
                    // Spaces are escaped so thumbnail addresses are valid URLs.
                    String video_thumbnail_b = (posObj.getString("video_thumbnail_b")).replace(" ", "%20");
                    String video_thumbnail_s = (posObj.getString("video_thumbnail_s")).replace(" ", "%20");
                    String tags = posObj.getString("tags");
                    String rate_avg = posObj.getString("rate_avg");
                    // A blank rating is stored as "0".
                    if(rate_avg.equals("")){
                        rate_avg = "0";
                    }
                    String total_views = posObj.getString("total_views");

                    ItemVideos objItem = new ItemVideos(id, cid, user_name, category_name, video_type, video_title, video_url, video_id, video_duration, video_thumbnail_b, video_thumbnail_s, tags, rate_avg, total_views);

                    arrayList_page.add(objItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                isOver = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Appending on the main thread keeps list changes on the thread the adapter reads
            // from.
            arrayList_videos.addAll(arrayList_page);

            // At most one page in the list marks the first load, which attaches the adapter;
            // larger lists only notify it, so the first page must finish before any rows show.
            if(arrayList_videos.size() < (Constant.dataLoadNumber + 1)){
                recyclerView.setAdapter(adapterLatestVideo);
            }else{
                adapterLatestVideo.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // False lets the SearchView handle a submit itself.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // When the search view is collapsed the adapter is reattached and all rows refreshed;
            // otherwise the query goes to the adapter's filter.
            if (searchView.isIconified()){
                recyclerView.setAdapter(adapterLatestVideo);
                adapterLatestVideo.notifyDataSetChanged();
            }else{
                adapterLatestVideo.getFilter().filter(s);
                adapterLatestVideo.notifyDataSetChanged();
            }
            return true;
        }
    };

    @Override
    public void onResume() {
        // Guards against calls before onCreateView created the adapter; a non-empty list is
        // redrawn on resume.
        if(adapterLatestVideo != null){
            if(arrayList_videos.size() > 0) {
                adapterLatestVideo.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can arrive before onCreateView, so the adapter may be null; when the tab becomes visible
        // with items, the rows are redrawn.
        if(isVisibleToUser){
            if(adapterLatestVideo != null){
                if(arrayList_videos.size() > 0) {
                    adapterLatestVideo.notifyDataSetChanged();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
