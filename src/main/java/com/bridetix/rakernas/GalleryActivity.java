/*
 * Lists the device's images newest first in a grid through GalleryAdapter, and setImageDetail
 * passes a chosen path on to CropActivity.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.adapters.GalleryAdapter;

import java.io.File;

/**
 * Picks a picture from the device's images; the chosen one goes on to CropActivity as
 * PhotoSources.callCropActivity does.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // A null selection returns every image; only the id and file-path columns are read.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        GridView gvGallery = findViewById(R.id.gvGallery);
        gvGallery.setAdapter(new GalleryAdapter(this, cursor));
    }

    public void setImageDetail(String imagePath) {
        Intent i = new Intent(GalleryActivity.this, CropActivity.class);
        i.putExtra("filepath", imagePath);
        // filename is the last segment of the path.
        i.putExtra("filename", new File(imagePath).getName());
        startActivity(i);
        // Finishing here means that going back from the crop screen skips the gallery.
        finish();
    }
}
