/*
 * SQLite helper for the local "rakernas" database at schema version 4. It holds user, device id,
 * check-clock log and check-clock location tables. onCreate builds all four tables on a fresh
 * install, and onUpgrade brings an older database forward one version step at a time.
 */
package com.bridetix.rakernas.localdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Data extends SQLiteOpenHelper {

    public Data(Context context) {
        // Raising this version makes Android call onUpgrade with the stored version. A new table
        // therefore needs a CREATE in onCreate and also a matching step in onUpgrade.
        super(context, "rakernas", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS data_user(nik VARCHAR, nama VARCHAR, lokasi VARCHAR, token VARCHAR,logintype VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS data_imei(devimei VARCHAR);");
        // BIGINT(8) gets INTEGER affinity in SQLite, so digit strings bound on insert are stored
        // as integers and compared numerically by the BETWEEN query in DataUser.getDataLog.
        db.execSQL("CREATE TABLE IF NOT EXISTS data_checkclock(tanggalid BIGINT(8),tanggalaction VARCHAR, typeaction VARCHAR, reseultaction VARCHAR,idlokasichecklog VARCHAR, devicename VARCHAR,locationmaps VARCHAR,locationbts  VARCHAR,remarks VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS data_lokasichecklog(idlokasi VARCHAR, namalokasi VARCHAR,koordinat VARCHAR, range VARCHAR);");
    }

    /**
     * Each step runs for a database older than its version, so an upgrade across several versions
     * runs every step it skipped. IF NOT EXISTS lets the CREATE steps run even where the table is
     * already present.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS data_imei(devimei VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS data_checkclock(tanggalid BIGINT(8),tanggalaction VARCHAR, typeaction VARCHAR, reseultaction VARCHAR,idlokasichecklog VARCHAR, devicename VARCHAR,locationmaps VARCHAR,locationbts  VARCHAR,remarks VARCHAR);");
        }
        if (oldVersion < 3) {
            // ADD COLUMN has no IF NOT EXISTS form, so this step depends on the version check to
            // run only once; rows already present get a null logintype.
            db.execSQL("ALTER TABLE data_user ADD COLUMN logintype VARCHAR");
        }
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS data_lokasichecklog(idlokasi VARCHAR, namalokasi VARCHAR,koordinat VARCHAR, range VARCHAR);");
        }
    }
}
