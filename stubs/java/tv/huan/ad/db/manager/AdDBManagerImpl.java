/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the boot-ad materials kept in an SQLite database.
 */
package tv.huan.ad.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import tv.huan.ad.bean.AdBootInfo;

/**
 * One shared helper opens huanad.db at version 1. saveListBootAdInfo inserts every row in a single
 * transaction, so an exception part way rolls back all of them, and removeAllBootAdInfo empties
 * the table.
 */
public class AdDBManagerImpl extends SQLiteOpenHelper {

    private static final String TABLE = "boot_ad_info";

    private static AdDBManagerImpl instance;

    private AdDBManagerImpl(Context context) {
        super(context.getApplicationContext(), "huanad.db", null, 1);
    }

    public static synchronized AdDBManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AdDBManagerImpl(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ad_url TEXT, pvm TEXT, pvtpm TEXT, file_name TEXT,"
                + " ad_type TEXT, ad_title TEXT, cookie_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void removeAllBootAdInfo() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void saveListBootAdInfo(List<AdBootInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AdBootInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("ad_url", info.getAd_url());
                values.put("pvm", info.getPvm());
                values.put("pvtpm", info.getPvtpm());
                values.put("file_name", info.getFile_name());
                values.put("ad_type", info.getAd_type());
                values.put("ad_title", info.getAd_title());
                values.put("cookie_key", info.getCookie_key());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
