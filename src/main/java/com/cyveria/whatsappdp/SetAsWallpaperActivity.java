package com.cyveria.whatsappdp;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;

/** Loads the image named by the "url" extra, sets it as the device wallpaper, tells how that went and closes. */
public class SetAsWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL comes from Constant.arrayList_wall, whose spaces MainActivity has already escaped.
        new SetWallpaperTask().execute(getIntent().getStringExtra("url"));
    }

    private class SetWallpaperTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            try (InputStream input = new URL(urls[0]).openStream()) {
                WallpaperManager.getInstance(SetAsWallpaperActivity.this).setBitmap(BitmapFactory.decodeStream(input));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(SetAsWallpaperActivity.this, done ? R.string.wallpaper_set : R.string.wallpaper_not_set,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
