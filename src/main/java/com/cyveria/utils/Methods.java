/*
 * Wraps a Context for small device and window helpers: a connectivity check, right-to-left layout,
 * and the status bar and toolbar colours.
 */
package com.cyveria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cyveria.whatsappdp.R;

import java.util.Locale;

public class Methods {

    private final Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline; MainActivity checks
        // this before loading wallpapers.
        return info != null && info.isConnected();
    }

    /** Lays the window out right to left when the default locale is written that way. */
    public void forceRTLIfSupported(Window window) {
        // setLayoutDirection exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setStatusColor(Window window, Toolbar toolbar) {
        // Below API 21, neither the status bar colour nor the toolbar colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }
}
