/*
 * Stores favourites in one SQLite table on the device, one row per id and type, holding a text
 * copy of the item's fields. addFavWall writes a wallpaper row, isFav and removeFav find rows by
 * id and type, and updateViewWall brings one count in a stored wallpaper row up to date.
 */
package com.cyveria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyveria.items.ItemWallpaper;

/** The favourites, kept on the device; type tells the kind of item ("wall" for wallpapers). */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAV = "favourite";

    public DBHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version alone leaves the old
        // table as it is.
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets one id be a favourite once per type, so items of
        // different kinds that share an id do not collide.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (id TEXT, type TEXT, cat TEXT, user TEXT, image TEXT,"
                + " tags TEXT, rate TEXT, views TEXT, downloads TEXT, PRIMARY KEY (id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFav(String id, String type) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM " + TABLE_FAV + " WHERE id = ? AND type = ?", new String[]{id, type})) {
            // moveToFirst is true when at least one row matched; try-with-resources closes the
            // cursor either way.
            return cursor.moveToFirst();
        }
    }

    public void addFavWall(ItemWallpaper item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("type", "wall");
        values.put("cat", item.getCName());
        values.put("user", item.getUserName());
        values.put("image", item.getImageBig());
        values.put("tags", item.getTags());
        values.put("rate", item.getRateAvg());
        values.put("views", item.getTotalViews());
        values.put("downloads", item.getTotalDownload());
        // CONFLICT_REPLACE makes adding an existing favourite overwrite its row with the current
        // values instead of failing on the key.
        getWritableDatabase().insertWithOnConflict(TABLE_FAV, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFav(String id, String type) {
        getWritableDatabase().delete(TABLE_FAV, "id = ? AND type = ?", new String[]{id, type});
    }

    /** Updates the stored favourite's copy of column: "views", "downloads" or "rate". */
    public void updateViewWall(String id, String value, String column) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Only rows of type "wall" are touched; if the wallpaper is not a favourite, no row
        // matches and nothing changes.
        getWritableDatabase().update(TABLE_FAV, values, "id = ? AND type = ?", new String[]{id, "wall"});
    }
}
