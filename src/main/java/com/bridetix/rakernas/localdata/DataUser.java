/*
 * Reads and writes the local tables defined by Data. Every method builds a new Data helper, opens
 * a writable database and closes it before it returns. data_user and data_imei each hold one row,
 * because every insert first deletes. Check-clock rows accumulate, and the location table is
 * cleared by DeleteDataLokasi and refilled a row at a time with insertDataLokasi. The single-value
 * getters return "-" when the table or row is missing, except getLoginType, which returns
 * "organik".
 */
package com.bridetix.rakernas.localdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetix.rakernas.models.CheckClockModels2;

import java.util.ArrayList;

public class DataUser {

    final Context context;
    /**
     * These fields are scratch, reassigned by each method and not carried from one call to the
     * next.
     */
    private Data dbData;
    private SQLiteDatabase db;
    Cursor cData;

    public DataUser(Context ctx) {
        this.context = ctx;
    }

    public void insertDataUser(String nik, String nama, String lokasi, String token, String logtype) {

        try {
            // A single quote in the name is stored as a space, so a'b is saved as a b.
            String nama_aman = nama.replace("'", " ");
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // Clearing first keeps data_user at one row, which the getters read as the current
            // user.
            db.execSQL("delete from data_user");
            // Values bind in table column order nik, nama, lokasi, token, logintype.
            db.execSQL("insert into data_user values (?,?,?,?,?)", new Object[]{nik, nama_aman, lokasi, token, logtype});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void Update_aps3() {

        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // There is no WHERE clause, so every data_user row gets logintype organik.
            db.execSQL("update data_user set  logintype = 'organik'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertDataLog(String tanggalid, String tanggalaction, String typeaction, String reseultaction,String idlokasichecklog, String devicename, String locationmaps, String locationbts, String remarks){

        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // The nine values bind in the table's column order.
            db.execSQL("insert into data_checkclock values (?,?,?,?,?,?,?,?,?)", new Object[]{tanggalid, tanggalaction, typeaction, reseultaction, idlokasichecklog, devicename, locationmaps, locationbts, remarks});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the stored devimei from data_imei by the same steps as getdataImei, returning "-" when
     * there is none.
     */
    public String getdatachecklockaction() {

        String hasil = "-";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        // This checks that the table exists before querying it; moveToFirst is false when
        // sqlite_master has no such table.
        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_imei'", null);
        if (cData.moveToFirst()) {
            cData = db.rawQuery("SELECT count(1) as total FROM data_imei", null);
            cData.moveToFirst();
            // count comes back as text, so "0" means the table is empty and hasil stays "-".
            String total = cData.getString(0);
            if (!total.equals("0")) {
                cData = db.rawQuery("SELECT devimei FROM data_imei", null);
                cData.moveToFirst();
                hasil = cData.getString(0);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    public void insertDataImei(String devimei) {

        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // Delete then insert keeps a single devimei row.
            db.execSQL("delete from data_imei");
            db.execSQL("insert into data_imei values (?)", new Object[]{devimei});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertDataLokasi(String idlokasi, String namalokasi, String koordinat,String range) {

        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // Nothing checks for duplicates, so loading the same locations twice without
            // DeleteDataLokasi stores each one twice.
            db.execSQL("insert into data_lokasichecklog values (?,?,?,?)", new Object[]{idlokasi, namalokasi, koordinat, range});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void DeleteDataLokasi() {

        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            db.execSQL("delete from data_lokasichecklog");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Check-clock rows whose tanggalid (yyyyMMdd) lies between the two given days, oldest first.
     * The device name goes into both device slots of the model.
     */
    public ArrayList<CheckClockModels2> getDataLog(String tanggalawal, String tanggalakhir) {

        ArrayList<CheckClockModels2> hasil = new ArrayList<>();
        dbData = new Data(context);
        db = dbData.getWritableDatabase();
        // BETWEEN includes both bounds. Rows are sorted by day, then by tanggalaction within a
        // day.
        cData = db.rawQuery("SELECT tanggalid, tanggalaction, typeaction, reseultaction, idlokasichecklog, devicename, locationmaps, locationbts, remarks FROM data_checkclock where tanggalid between ? and ? order by tanggalid, tanggalaction", new String[]{tanggalawal, tanggalakhir});
        while (cData.moveToNext()) {
            // The constructor arguments are, in order, columns 0, 1, 2, 5, 3, 4, 5, 6, 7 and 8, so
            // devicename (column 5) fills the fourth and seventh positions and reseultaction goes
            // fifth.
            hasil.add(new CheckClockModels2(cData.getString(0), cData.getString(1), cData.getString(2), cData.getString(5), cData.getString(3), cData.getString(4), cData.getString(5), cData.getString(6), cData.getString(7), cData.getString(8)));
        }
        cData.close();
        db.close();
        return hasil;

    }

    /**
     * The allowed check-clock locations, each as {idlokasi, namalokasi, koordinat, range}.
     */
    public ArrayList<String[]> getDataLokasi() {

        ArrayList<String[]> hasil = new ArrayList<>();
        dbData = new Data(context);
        db = dbData.getWritableDatabase();
        // There is no ORDER BY, so the order of the locations is whatever SQLite returns.
        cData = db.rawQuery("SELECT idlokasi, namalokasi, koordinat, range FROM data_lokasichecklog", null);
        while (cData.moveToNext()) {
            hasil.add(new String[]{cData.getString(0), cData.getString(1), cData.getString(2), cData.getString(3)});
        }
        cData.close();
        db.close();
        return hasil;

    }

    /**
     * Returns the single stored device id, or "-" when the table is missing or empty.
     */
    public String getdataImei() {

        String hasil = "-";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_imei'", null);
        if (cData.moveToFirst()) {
            cData = db.rawQuery("SELECT count(1) as total FROM data_imei", null);
            cData.moveToFirst();
            String total = cData.getString(0);
            if (!total.equals("0")) {
                cData = db.rawQuery("SELECT devimei FROM data_imei", null);
                cData.moveToFirst();
                hasil = cData.getString(0);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    public String getUserData() {

        String hasil = "-";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_user'", null);
        if (cData.moveToFirst()) {
            // Rows with a null nik are ignored, both here and in the query that reads the values.
            cData = db.rawQuery("SELECT count(1) as total FROM data_user where nik is not null", null);
            cData.moveToFirst();
            String total = cData.getString(0);
            if (!total.equals("0")) {
                cData = db.rawQuery("SELECT nik,nama,lokasi,token,logintype FROM data_user where nik is not null", null);
                cData.moveToFirst();
                // The five columns are joined with ";" in the order
                // nik;nama;lokasi;token;logintype. A null column becomes the text null, so a user
                // with no login type gives something like 1;A;B;T;null.
                hasil = cData.getString(0) + ";" + cData.getString(1) + ";" + cData.getString(2) + ";" + cData.getString(3) + ";"+cData.getString(4);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    /**
     * Returns the nik of the stored user, or "-" when there is no user.
     */
    public String getNIK() {

        String hasil = "-";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_user'", null);
        if (cData.moveToFirst()) {
            cData = db.rawQuery("SELECT count(1) as total FROM data_user where nik is not null", null);
            cData.moveToFirst();
            String total = cData.getString(0);
            if (!total.equals("0")) {
                cData = db.rawQuery("SELECT nik FROM data_user where nik is not null", null);
                cData.moveToFirst();
                hasil = cData.getString(0);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    public String getLoginType() {

        // With no user stored, the login type defaults to organik rather than "-".
        String hasil = "organik";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_user'", null);
        if (cData.moveToFirst()) {
            cData = db.rawQuery("SELECT count(1) as total FROM data_user where nik is not null", null);
            cData.moveToFirst();
            String total = cData.getString(0);
            if (!total.equals("0")) {
                // ifnull maps a null logintype, such as one left by the version-3 column add, to
                // organik.
                cData = db.rawQuery("SELECT ifnull(logintype,'organik') FROM data_user where nik is not null", null);
                cData.moveToFirst();
                hasil = cData.getString(0);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    public String getName() {

        // Returns the stored user's nama, or "-" when there is no user.
        String hasil = "-";
        dbData = new Data(context);
        db = dbData.getWritableDatabase();

        cData = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_user'", null);
        if (cData.moveToFirst()) {
            cData = db.rawQuery("SELECT count(1) as total FROM data_user where nik is not null", null);
            cData.moveToFirst();
            String total = cData.getString(0);
            if (!total.equals("0")) {
                cData = db.rawQuery("SELECT nama FROM data_user where nik is not null", null);
                cData.moveToFirst();
                hasil = cData.getString(0);
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }

        return hasil;

    }

    public void deleteUser() {
        try {
            dbData = new Data(context);
            db = dbData.getWritableDatabase();
            // After this, the user getters return "-" and getLoginType returns organik.
            db.execSQL("delete from data_user");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
