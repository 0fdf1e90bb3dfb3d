/*
 * Copies the bundled province database into the app's databases folder and reads it as province,
 * city and district lists. getInstance must run before any query, because it sets DATABASES_DIR,
 * which openDatabase builds its path from. Each query opens the file read-only, maps the rows in
 * ID order to model objects, and closes both the cursor and the database before returning. Callers
 * walk down the levels by passing a province's CODE to getCityByProvince and a city's CODE to
 * getDistrictByCity.
 */
package com.zalvonex.iting.UI.mytask.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvonex.iting.UI.mytask.db.widget.model.CityModel;
import com.zalvonex.iting.UI.mytask.db.widget.model.DistrictModel;
import com.zalvonex.iting.UI.mytask.db.widget.model.ProvinceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled province database (tables province, city and district) once MainApplication
 * has copied it to DATABASE_NAME under DATABASES_DIR.
 */
public class CityDataHelper {

    public static final String DATABASE_NAME = "province.db";
    /**
     * The app's own databases folder, taken from the Context by every getInstance call.
     */
    public static String DATABASES_DIR;

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static CityDataHelper dataHelper;

    public static CityDataHelper getInstance(Context context) {
        // Refreshed on every call, even when the instance already exists.
        DATABASES_DIR = context.getDatabasePath(DATABASE_NAME).getParent();
        if (dataHelper == null) {
            dataHelper = new CityDataHelper();
        }
        return dataHelper;
    }

    /**
     * Writes in to dir/name unless that file already exists, then closes in either way.
     */
    public void copyFile(InputStream in, String name, String dir) {
        File file = new File(dir, name);
        try {
            // An existing copy is kept as it is, even if the stream holds different content.
            if (!file.exists()) {
                // Creates the databases folder, which may not exist yet.
                new File(dir).mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int count;
                    // read returns -1 at the end of the stream, so the loop stops there. Each pass
                    // writes only the count bytes actually read.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            // Runs whether or not a copy was made, so the caller never closes the stream itself.
            in.close();
        } catch (IOException e) {
            // The error is only printed, so a failed copy gives the caller no sign.
            e.printStackTrace();
        }
    }

    /**
     * 所有省份，按表中顺序
     */
    public List<ProvinceModel> getProvince() {
        List<ProvinceModel> list = new ArrayList<ProvinceModel>();
        SQLiteDatabase db = openDatabase();
        // The getString indices below (0, 1, 2) follow the order of the selected columns ID, CODE,
        // NAME. Change both together.
        Cursor cursor = db.rawQuery("SELECT ID, CODE, NAME FROM province ORDER BY ID", null);
        while (cursor.moveToNext()) {
            ProvinceModel model = new ProvinceModel();
            model.ID = cursor.getString(0);
            model.CODE = cursor.getString(1);
            model.NAME = cursor.getString(2);
            list.add(model);
        }
        // The cursor and database are closed on every call, so no connection stays open between
        // queries.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 某省的城市
     */
    public List<CityModel> getCityByProvince(String provinceCode) {
        List<CityModel> list = new ArrayList<CityModel>();
        SQLiteDatabase db = openDatabase();
        // The code is bound through the ? placeholder. A code with no matching rows gives an empty
        // list.
        Cursor cursor = db.rawQuery(
                "SELECT ID, CODE, NAME, PROVINCE_CODE FROM city WHERE PROVINCE_CODE = ? ORDER BY ID",
                new String[]{provinceCode});
        while (cursor.moveToNext()) {
            CityModel model = new CityModel();
            model.ID = cursor.getString(0);
            model.CODE = cursor.getString(1);
            model.NAME = cursor.getString(2);
            model.PROVINCE_CODE = cursor.getString(3);
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 某市的区县
     */
    public List<DistrictModel> getDistrictByCity(String cityCode) {
        List<DistrictModel> list = new ArrayList<DistrictModel>();
        SQLiteDatabase db = openDatabase();
        // Matches on the city's CODE, as passed down from a CityModel, not on its ID.
        Cursor cursor = db.rawQuery(
                "SELECT ID, CODE, NAME, CITY_CODE FROM district WHERE CITY_CODE = ? ORDER BY ID",
                new String[]{cityCode});
        while (cursor.moveToNext()) {
            DistrictModel model = new DistrictModel();
            model.ID = cursor.getString(0);
            model.CODE = cursor.getString(1);
            model.NAME = cursor.getString(2);
            model.CITY_CODE = cursor.getString(3);
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Opened read-only for each read. The file has no android_metadata table, so localized
     * collators are not set up.
     */
    private SQLiteDatabase openDatabase() {
        // Builds the path DATABASES_DIR/province.db and combines the two flags with a bitwise OR.
        return SQLiteDatabase.openDatabase(new File(DATABASES_DIR, DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
