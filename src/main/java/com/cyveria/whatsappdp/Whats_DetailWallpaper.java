/*
 * Shows the wallpapers held in the shared list Constant.arrayList_wall as a swipeable full-screen
 * pager, opening at the index passed in the "pos" extra, with a panel for the current item's
 * category, uploader, download count, tags and rating. The field pos is the shared cursor: page
 * changes update it, refresh the texts and the favourite icon, and send a view-count request. The
 * download, share, rating and favourite buttons all act on the item at pos. SaveTask writes the
 * image to external storage and then reports the download, ShareTask writes a cache copy and opens
 * a share chooser, and MyTask calls the server and then updates the in-memory item and the local
 * database. An interstitial ad is shown on most actions when one is loaded, and a new one is
 * requested after each close.
 */
package com.cyveria.whatsappdp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyveria.utils.Constant;
import com.cyveria.utils.DBHelper;
import com.cyveria.utils.ExtendedViewPager;
import com.cyveria.utils.JsonUtils;
import com.cyveria.utils.Methods;
import com.cyveria.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Whats_DetailWallpaper extends AppCompatActivity {

    ExtendedViewPager viewPager;
    Methods methods;
    Toolbar toolbar;
    DBHelper dbHelper;
    TextView textView_cat, textView_uploadedby, textView_tags, textView_downloads;
    LinearLayout ll_download, ll_share, ll_rating, ll_fav, ll_play, ll_hide, ll_hideShow;
    ImageView imageView_fav, imageView_hideshow;
    /**
     * Favourite state of the item at pos, read from dbHelper under the type "wall". It is read in
     * onCreate, read again on every page change and flipped by the favourite button, which uses it
     * to choose between add and remove.
     */
    Boolean isFav = false;
    /**
     * Rating dialog built by openRateDialog. The "rating" branch of MyTask dismisses it, so it
     * must exist before a rating request finishes.
     */
    Dialog dialog;
    /**
     * Index into Constant.arrayList_wall of the page on screen. It starts from the intent extra
     * and is updated in onPageSelected.
     */
    int pos;
    /**
     * Height of ll_hide, measured again on each toggle click and used as the slide distance of the
     * panel animation.
     */
    int height = 0;
    RatingBar rating;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_wallpaper);

        dbHelper = new DBHelper(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            // A shown interstitial cannot be shown again, so a new one is loaded when it closes
            // and displayInterstitial has an ad ready next time.
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // Defaults to 0 when the extra is missing. Every later get(pos) needs this to be a valid
        // index into the shared list, or it throws IndexOutOfBoundsException.
        pos = getIntent().getIntExtra("pos", 0);
        toolbar = findViewById(R.id.toolbar_wall_detail);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which goes through
        // onBackPressed.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.wallpaper));

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow(), toolbar);

        viewPager = findViewById(R.id.viewPager_wall_details);

        // The page-change listener is only added further down, so the first page never reaches
        // onPageSelected. Its view count, favourite state and texts are set here directly instead.
        loadViewed(pos);

        isFav = dbHelper.isFav(Constant.arrayList_wall.get(pos).getId(), "wall");

        CustomPagerAdapter adapter = new CustomPagerAdapter(Whats_DetailWallpaper.this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);

        ll_hideShow = findViewById(R.id.ll_hideshow);
        ll_hide = findViewById(R.id.ll_hide);
        // The panel starts hidden. The toggle click checks for GONE to choose between sliding the
        // panel up and sliding it down.
        ll_hide.setVisibility(View.GONE);
        ll_download = findViewById(R.id.ll_download);
        ll_share = findViewById(R.id.ll_share);
        ll_rating = findViewById(R.id.ll_rating);
        ll_fav = findViewById(R.id.ll_fav);
        ll_play = findViewById(R.id.ll_play_option);
        textView_cat = findViewById(R.id.tv_wall_details_cat);
        textView_uploadedby = findViewById(R.id.tv_wall_details_uploadby);
        textView_downloads = findViewById(R.id.tv_wall_details_downloads);
        textView_tags = findViewById(R.id.tv_wall_details_tags);
        imageView_fav = findViewById(R.id.iv_wall_fav);
        imageView_hideshow = findViewById(R.id.iv_hidesho_wall);
        rating = findViewById(R.id.rating_wall_details);

        ll_play.setVisibility(View.GONE);
        setFavImage();

        // Must run after the text views and the rating bar are found, because it writes into them.
        setTexts();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pos in step with the pager, so every button handler acts on the page now
                // on screen.
                pos = position;
                loadViewed(pos);
                setTexts();
                isFav = dbHelper.isFav(Constant.arrayList_wall.get(pos).getId(), "wall");
                setFavImage();
                // nextInt(4) gives 0 to 3, and only 0 and 2 pass the test, so about half of page
                // changes try an ad. Even then an ad appears only if one is loaded.
                if ((new Random().nextInt(4)) % 2 == 0) {
                    displayInterstitial();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayInterstitial();
                // The URL goes to java.net.URL as it is, so spaces are escaped by hand. For
                // example, "a b.jpg" becomes "a%20b.jpg"; other characters are left unchanged.
                new SaveTask(Whats_DetailWallpaper.this).execute(Constant.arrayList_wall.get(pos).getImageBig().replace(" ", "%20"));
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                // Same escaping as the download button. ShareTask then names its cache file from
                // the escaped path.
                new ShareTask(Whats_DetailWallpaper.this).execute(Constant.arrayList_wall.get(pos).getImageBig().replace(" ", "%20"));
            }
        });

        ll_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                openRateDialog();
            }
        });

        ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                // Writes to the database first, then flips isFav, so the icon set by setFavImage
                // matches the stored state.
                if (!isFav) {
                    dbHelper.addFavWall(Constant.arrayList_wall.get(pos));
                    isFav = true;
                    Toast.makeText(Whats_DetailWallpaper.this, getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.removeFav(Constant.arrayList_wall.get(pos).getId(), "wall");
                    isFav = false;
                    Toast.makeText(Whats_DetailWallpaper.this, getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                }
                setFavImage();
            }
        });

        imageView_hideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                // Measured at click time, so the slide distance follows the panel's last laid-out
                // height.
                height = ll_hide.getHeight();
                if (ll_hide.getVisibility() == View.GONE) {
                    // Slides the whole container up from a height offset back to rest. ll_hide is
                    // made visible at once, so it moves in with the container.
                    Animation animSlideUP = new TranslateAnimation(0, 0, height, 0);
                    animSlideUP.setDuration(300);
                    animSlideUP.setInterpolator(new OvershootInterpolator(1.0f));
                    animSlideUP.setFillEnabled(true);
                    ll_hideShow.startAnimation(animSlideUP);
                    ll_hide.setVisibility(View.VISIBLE);
                    imageView_hideshow.setImageDrawable(getResources().getDrawable(android.R.drawable.arrow_down_float));
                } else {
                    // Slides the container down by the panel height. ll_hide stays visible until
                    // onAnimationEnd, so it does not vanish before the slide finishes.
                    Animation animSlideDown = new TranslateAnimation(0, 0, 0, height);
                    animSlideDown.setDuration(300);
                    animSlideDown.setInterpolator(new OvershootInterpolator(1.0f));
                    animSlideDown.setFillEnabled(true);
                    ll_hideShow.startAnimation(animSlideDown);
                    // The animation starts on the next drawing pass, so this listener, set just
                    // after startAnimation, still receives onAnimationEnd.
                    animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_hide.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    imageView_hideshow.setImageDrawable(getResources().getDrawable(android.R.drawable.arrow_up_float));
                }
            }
        });
    }

    /**
     * Does nothing when no ad is loaded, so callers go straight on with their action.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics records this screen only while it is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setwall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_setwallpaper:
                displayInterstitial();
                Intent setWallpaper = new Intent(Whats_DetailWallpaper.this, SetAsWallpaperActivity.class);
                // Uses the pager's current item rather than pos. After onPageSelected both point
                // to the same wallpaper.
                setWallpaper.putExtra("url", Constant.arrayList_wall.get(viewPager.getCurrentItem()).getImageBig());
                startActivity(setWallpaper);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown, if loaded, before the activity finishes.
        displayInterstitial();
        super.onBackPressed();
    }

    /**
     * Fills the info panel from the item at pos. The average rating is stored as text and parsed
     * as a float; a value that is not a number throws NumberFormatException.
     */
    private void setTexts() {
        textView_cat.setText(Constant.arrayList_wall.get(pos).getCName());
        textView_downloads.setText(Constant.arrayList_wall.get(pos).getTotalDownload());
        textView_uploadedby.setText(Constant.arrayList_wall.get(pos).getUserName());
        textView_tags.setText(Constant.arrayList_wall.get(pos).getTags());

        rating.setRating(Float.parseFloat(Constant.arrayList_wall.get(pos).getRateAvg()));
    }

    /**
     * Page adapter over the shared wallpaper list. Each page is two sibling views in the pager: a
     * zoomable image and an inflated layout placed on top of it.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        private CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, so the list must not change size while this
            // screen is showing.
            return Constant.arrayList_wall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // The inflated layout is not the page key. It is only reachable through the image's
            // tag, which destroyItem relies on.
            View itemView = mLayoutInflater.inflate(R.layout.layout_viewpager_wall, container, false);

            // The image view itself is the page key. isViewFromObject compares by identity and
            // destroyItem removes this object, with the layout it carries under its tag.
            TouchImageView image = new TouchImageView(container.getContext());
            image.setTag(position);
            image.setTag(R.id.fl_viewpager_wall, itemView);

            // Picasso loads the large image in the background into the image view, showing the
            // placeholder until it arrives. Both callbacks are empty, so load results change
            // nothing else.
            Picasso.with(Whats_DetailWallpaper.this).load(Constant.arrayList_wall.get(position).getImageBig())
                    .placeholder(R.drawable.placeholder_long)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            // The image is added first and the layout second, so the layout draws above the image.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(itemView);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            container.removeView((View) ((View) object).getTag(R.id.fl_viewpager_wall));
        }
    }


    /**
     * Sends nothing without network. The task gets the URL, the index as text and the type
     * "views"; for example, id "42" at index 3 gives (URL_WALLPAPER_SINGLE + "42", "3", "views").
     */
    private void loadViewed(int posi) {
        if (methods.isNetworkAvailable()) {
            new MyTask().execute(Constant.URL_WALLPAPER_SINGLE + Constant.arrayList_wall.get(posi).getId(),
                    posi + "", "views");
        }
    }

    /**
     * Same request shape with type "downloads", which MyTask counts as one more download for the
     * item.
     */
    private void loadDownloaded(int posi) {
        if (methods.isNetworkAvailable()) {
            new MyTask().execute(Constant.URL_WALLPAPER_DOWNLOADS + Constant.arrayList_wall.get(posi).getId(),
                    posi + "", "downloads");
        }
    }

    /**
     * The device's ANDROID_ID goes with the rating, and the float is written with String.valueOf,
     * so 4.0f is sent as "4.0".
     */
    private void loadRating(int posi, float ratingValue) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (methods.isNetworkAvailable()) {
            new MyTask().execute(Constant.URL_RATING_1 + Constant.arrayList_wall.get(posi).getId()
                            + "&post_type=wallpaper&rate=" + String.valueOf(ratingValue) + "&device_id=" + android_id,
                    posi + "", "rating");
        }
    }

    /**
     * Parameters are [0] the request URL, [1] the item index as text and [2] the type. Only
     * "rating" reads the response; "views" and "downloads" ignore the body and count up locally.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        String type = "", rate = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String json = JsonUtils.getJSONString(params[0]);
            // Set on the background thread and read in onPostExecute. AsyncTask runs these two
            // steps in order, so the value is seen.
            type = params[2];
            if (type.equals("rating")) {
                try {
                    JSONObject objJson = new JSONObject(json);
                    // Expects a top-level "FUNDRIVE_APP" array whose first object has "rate_avg".
                    // On a parse error rate stays "", which onPostExecute reports as already
                    // rated.
                    JSONArray jsonArray = objJson.getJSONArray("FUNDRIVE_APP");
                    JSONObject c = jsonArray.getJSONObject(0);
                    rate = c.getString("rate_avg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns the index the request was made for, because pos may have changed by the time
            // the result arrives.
            return params[1];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // posi is the item the request was for, not the page now on screen.
            int posi = Integer.parseInt(s);
            switch (type) {

                case "views":
                    // Counts are stored as text. For example, "17" is parsed, raised to 18 and
                    // stored back as "18" in the list and in the database.
                    int views = Integer.parseInt(Constant.arrayList_wall.get(posi).getTotalViews());
                    Constant.arrayList_wall.get(posi).setTotalViews((views + 1) + "");
                    dbHelper.updateViewWall(Constant.arrayList_wall.get(posi).getId(),
                            Constant.arrayList_wall.get(posi).getTotalViews(), "views");
                    break;

                case "downloads":
                    int down = Integer.parseInt(Constant.arrayList_wall.get(posi).getTotalDownload());
                    Constant.arrayList_wall.get(posi).setTotalDownloads((down + 1) + "");
                    dbHelper.updateViewWall(Constant.arrayList_wall.get(posi).getId(),
                            Constant.arrayList_wall.get(posi).getTotalDownload(), "downloads");
                    // Reads the item at pos, so the label shows the count of the page now on
                    // screen, whichever item was updated.
                    textView_downloads.setText(Constant.arrayList_wall.get(pos).getTotalDownload());
                    break;

                case "rating":
                    // A non-empty rate is the new average from the server and replaces the stored
                    // one. An empty rate gives the already-rated message instead.
                    if (!rate.equals("")) {
                        Constant.arrayList_wall.get(posi).setRateAvg(rate);
                        dbHelper.updateViewWall(Constant.arrayList_wall.get(posi).getId(),
                                Constant.arrayList_wall.get(posi).getRateAvg(), "rate");
                        Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.rating_submit), Toast.LENGTH_SHORT).show();
                        rating.setRating(Float.parseFloat(rate));
                    } else {
                        Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.already_rated), Toast.LENGTH_SHORT).show();
                    }
                    // Closes the rating dialog on either outcome.
                    dialog.dismiss();
                    break;

            }
        }
    }

    /**
     * The hover icon marks a favourite and the plain icon a non-favourite. It must be called again
     * after every change to isFav.
     */
    public void setFavImage() {
        if (isFav) {
            imageView_fav.setImageResource(R.mipmap.heart_red_round_hover);
        } else {
            imageView_fav.setImageResource(R.mipmap.heart_red_round);
        }
    }

    /**
     * Downloads the image at the given URL and saves it as a JPEG under the external storage root.
     * A save happens only when no file with that name exists yet.
     */
    private class SaveTask extends AsyncTask<String, String, String> {

        Bitmap bmImg = null;
        URL myFileUrl;
        Boolean isDownload = false;
        File file;
        private ProgressDialog pDialog;
        private Context context;

        private SaveTask(Context context) {
            this.context = context;
        }

        /**
         * The dialog cannot be cancelled, so it blocks the screen until onPostExecute dismisses
         * it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.download_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                myFileUrl = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) myFileUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode. The compress call below
                // then throws, and the outer catch handles it.
                bmImg = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when the fetch failed. A null URL or bitmap throws here and lands in the
            // catch below.
            try {

                String split_name = myFileUrl.getPath();
                // The file name is the last path segment, still escaped. For example,
                // "/img/a%20b.jpg" gives "a%20b.jpg".
                String result = split_name.substring(split_name.lastIndexOf('/') + 1);

                File root1 = Environment.getExternalStorageDirectory();
                File myDir = new File(root1.getAbsolutePath() + "/LoveQuotes/Wallpaper");

                myDir.mkdirs();
                file = new File(myDir, result);

                // An existing file with the same name counts as already downloaded. Nothing is
                // rewritten and no download is reported.
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // The bitmap is compressed to JPEG at quality 75 whatever its source
                        // format was.
                        bmImg.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    isDownload = true;

                    // Asks the media scanner to index the new file so gallery apps can list it.
                    MediaScannerConnection.scanFile(Whats_DetailWallpaper.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                    // Reached only after a new file was written. It reports one download for the
                    // item at pos.
                    loadDownloaded(pos);

                } else {
                    isDownload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A file left unwritten by a failed download is removed, so it is not taken as
                // already downloaded later.
                if (!isDownload && file != null) {
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // Three outcomes: a new file was saved; no file exists, so the download failed; or an
            // earlier file exists, so it was already downloaded.
            if (isDownload) {
                Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
            } else if (file == null || !file.exists()) {
                Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();
        }
    }

    /**
     * Uses the Material alert theme on Lollipop and later, and the default dialog theme before
     * that.
     */
    private void openRateDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_rating);
        final RatingBar ratingBar = dialog.findViewById(R.id.rating_wall);
        // The rating bar is fixed at five stars with a maximum of five.
        ratingBar.setMax(5);
        ratingBar.setNumStars(5);

        AppCompatButton button = dialog.findViewById(R.id.button_submit_rating_wall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the chosen rating for the item at pos. Without network loadRating sends
                // nothing, and the dialog is closed only from the request's result.
                loadRating(pos, ratingBar.getRating());
            }
        });

        dialog.show();
        // Applied after show so the dialog spans the screen width and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Downloads the image into the app's external cache and hands it to other apps through a
     * content URI. File is set to null when any step fails.
     */
    public class ShareTask extends AsyncTask<String, String, String> {

        Bitmap bmImg = null;
        URL myFileUrl;
        File file;
        private ProgressDialog pDialog;
        private Context context;

        public ShareTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                myFileUrl = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) myFileUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bmImg = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                String split_name = myFileUrl.getPath();
                String result = split_name.substring(split_name.lastIndexOf('/') + 1);

                // The copy is written under the app's external cache directory rather than shared
                // storage.
                File cacheDir = getExternalCacheDir();
                File myDir = new File(cacheDir.getAbsolutePath() + "/LoveQuotes/Wallpaper");

                myDir.mkdirs();
                file = new File(myDir, result);

                // Always overwrites an earlier copy of the same name, at JPEG quality 100.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is shared when the image could not be fetched or written.
                file = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {

            // A null file means the fetch or the write failed. The failure message is shown and no
            // share intent is built.
            if (file == null) {
                Toast.makeText(Whats_DetailWallpaper.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                return;
            }

            Intent share = new Intent(Intent.ACTION_SEND);

            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared with a path covering the cache directory; otherwise getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            share.setDataAndType(photoURI, "image/jpeg");
            // Lets the receiving app read the content URI without holding storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, photoURI);

            // The chooser lets the user pick the target app for the image.
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_image)));

            pDialog.dismiss();
        }
    }
}
