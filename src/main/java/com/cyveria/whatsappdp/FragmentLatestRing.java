/*
 * Shows a paged, searchable list of ringtones in a RecyclerView for one tab, whose position
 * arrives in the "pos" argument: 0 selects the latest feed and any other value the popular feed.
 * onCreateView builds the views and starts the first LoadLatestRing run if the network is up, and
 * the endless scroll listener starts further runs until isOver is set. Each run appends one page
 * to arrayList_ringtone, the list the adapter also holds, and later runs reuse the cached json
 * instead of downloading again. The search box filters through the adapter, and onResume and
 * setUserVisibleHint redraw the rows once items exist.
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

import com.cyveria.adapter.AdapterLatestRingtone;
import com.cyveria.items.ItemRingtone;
import com.cyveria.utils.Constant;
import com.cyveria.utils.EndlessRecyclerViewScrollListener;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLatestRing extends Fragment {

    Methods methods;
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayoutManager layout;
    AdapterLatestRingtone adapterLatestRingtone;
    /**
     * The adapter holds this same list, so rows appear only after a page is appended here and the
     * adapter is attached or notified; its size is also the feed index of the next item to read.
     */
    ArrayList<ItemRingtone> arrayList_ringtone;
    ProgressDialog progressDialog;
    int viewpager_pos = 0;
    /**
     * Set by the background load when the current page reaches or passes the end of the feed, or
     * on any JSON error; once true, scrolling shows a toast instead of loading.
     */
    Boolean isOver = false;
    /**
     * Feed text kept from the first download; every later page is parsed again from this string.
     */
    String json;

    /**
     * The new fragment carries its tab position in the "pos" argument, which onCreateView reads,
     * so the fragment must be built this way before it is shown.
     */
    public FragmentLatestRing newInstance(int tab_pos) {
        FragmentLatestRing fragmentLatestRing = new FragmentLatestRing();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", tab_pos);
        fragmentLatestRing.setArguments(bundle);
        viewpager_pos = tab_pos;
        return fragmentLatestRing;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest_wall, container, false);

        methods = new Methods(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        // getArguments() is null unless arguments were set, so this line depends on the bundle
        // from newInstance.
        viewpager_pos = getArguments().getInt("pos");

        arrayList_ringtone = new ArrayList<>();
        adapterLatestRingtone = new AdapterLatestRingtone(getActivity(), arrayList_ringtone);

        layout = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.rv_latest_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layout);

        // Without a network no page is requested, the list stays empty and no adapter is attached.
        if(methods.isNetworkAvailable()){
            new LoadLatestRing().execute();
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(!isOver) {

                    // The next page starts two seconds later through a Handler made on the main
                    // thread, so execute() is called there as AsyncTask requires.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new LoadLatestRing().execute();
                        }
                    }, 2000);

                }else{
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Loads one page of ringtones into arrayList_ringtone. The whole feed is downloaded once, and
     * later runs only take the next slice of the cached json. The page is read in the background
     * and added to the list on the main thread, where the adapter reads it.
     */
    private class LoadLatestRing extends AsyncTask<String, String, String>{

        /**
         * Items parsed by this run only; they join the shared list in onPostExecute.
         */
        ArrayList<ItemRingtone> arrayList_page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears only for the first page.
            if(arrayList_ringtone.size() == 0) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Only an empty list triggers a download, so the fetch happens once per fragment
                // view.
                if(arrayList_ringtone.size() == 0) {
                    if (viewpager_pos == 0) {
                        json = JsonUtils.getJSONString(Constant.URL_LATEST_RINGTONE);
                    } else {
                        json = JsonUtils.getJSONString(Constant.URL_POPULAR_RINGTONE);
                    }
                }

                JSONObject objRoot = new JSONObject(json);

                JSONArray jsonArray = objRoot.getJSONArray("FUNDRIVE_APP");

                // With dataLoadNumber 10 and 25 items: at sizes 0 and 10 the test fails (25 > 10,
                // 25 > 20), at size 20 it holds (25 <= 30), so the third page is the last; with
                // exactly 20 items the second page sets it, since 20 <= 20.
                if (jsonArray.length() <= (arrayList_ringtone.size() + Constant.dataLoadNumber)) {
                    isOver = true;
                }

                int inti = arrayList_ringtone.size();
                int lmt = inti + Constant.dataLoadNumber;

                // This always asks for a full page. If fewer items remain, getJSONObject throws
                // once it passes the end. Items read before that point stay in the page, and the
                // catch sets isOver.
                for (int i = inti; i < lmt; i++) {

                    JSONObject posObj = jsonArray.getJSONObject(i);

                    // A missing key in any item also throws, ending the page at that item and
                    // marking the feed as over.
                    String id = posObj.getString("id");
                    String cid = posObj.getString("cid");
                    String user_name = posObj.getString("user_name");
                    String category_name = posObj.getString("category_name");
                    String ringtone_type = posObj.getString("ringtone_type");
                    String ringtone_title = posObj.getString("ringtone_title");
                    String ringtone_url = posObj.getString("ringtone_url");
                    String ringtone_duration = posObj.getString("ringtone_duration");
                    // Spaces in thumbnail addresses are escaped so the strings work as URLs.
                    String ringtone_thumbnail_b = (posObj.getString("ringtone_thumbnail_b")).replace(" ", "%20");
                    String ringtone_thumbnail_s = (posObj.getString("ringtone_thumbnail_s")).replace(" ", "%20");
                    String tags = posObj.getString("tags");
                    String rate_avg = posObj.getString("rate_avg");
                    // An empty rating becomes "0".
                    if(rate_avg.equals("")){
                        rate_avg = "0";
                    }
                    String total_views = posObj.getString("total_views");
                    String total_download = posObj.getString("total_download");

                    ItemRingtone objItem = new ItemRingtone(id, cid, category_name, user_name, ringtone_type, ringtone_title, ringtone_url, ringtone_duration, ringtone_thumbnail_b, ringtone_thumbnail_s, tags, rate_avg, total_views, total_download);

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
            // The page is appended here on the main thread, the thread the adapter reads the list
            // from.
            arrayList_ringtone.addAll(arrayList_page);

            // A list no larger than one page means this was the first load, so the adapter is
            // attached now; later pages only notify it. An empty first result still attaches the
            // adapter, with no rows.
            if(arrayList_ringtone.size() < (Constant.dataLoadNumber + 1)){
                recyclerView.setAdapter(adapterLatestRingtone);
            }else{
                adapterLatestRingtone.notifyDataSetChanged();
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
            // Returning false leaves submit handling to the SearchView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // A collapsed search view restores the adapter and refreshes every row; otherwise the
            // adapter's filter narrows the rows to the typed text.
            if (searchView.isIconified()){
                recyclerView.setAdapter(adapterLatestRingtone);
                adapterLatestRingtone.notifyDataSetChanged();
            }else{
                adapterLatestRingtone.getFilter().filter(s);
                adapterLatestRingtone.notifyDataSetChanged();
            }
            return true;
        }
    };

    @Override
    public void onResume() {
        // The adapter is null until onCreateView has run; with items loaded the rows are redrawn
        // on each return to the screen.
        if(adapterLatestRingtone != null){
            if(arrayList_ringtone.size() > 0) {
                adapterLatestRingtone.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, while the adapter is still null; becoming
        // visible with items loaded redraws the rows.
        if(isVisibleToUser){
            if(adapterLatestRingtone != null){
                if(arrayList_ringtone.size() > 0) {
                    adapterLatestRingtone.notifyDataSetChanged();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
