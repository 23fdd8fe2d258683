/*
 * Shows one gallery photo full size. onCreate() builds the asset path from the gallery folder and
 * the file name at the "index_position" extra (0 when absent) in the photo file array. It then
 * shows the cached image at once, or leaves ImageLoadTask to fill the view later. As a detail
 * screen, up just finishes it.
 */
package com.vallavio.frasesbonitasconflores;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * The full-size photo at the "index_position" extra of the gallery's photo files.
 */
public class Gallery126296_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery126296_activity_title);

        String[] fileNames = getResources().getStringArray(R.array.Gallery126296_photo_files);
        // For example, an extra of 2 whose entry is photo_3.jpg gives
        // Gallery126296/gallery_737114_571259_126296/photo_3.jpg; an index past the array's end
        // throws.
        String path = "Gallery126296" + File.separator + "gallery_737114_571259_126296" + File.separator + fileNames[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the cache lookup because ImageLoadTask shows its result only while
        // the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable image = BitmapCache.getInstance(this).get(path, new ImageLoadTask(photo, path));
        if (image != null)
        {
            photo.setImageDrawable(image);
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery126296_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return new AndromoActivity.ParentHelper().isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
}
