package com.vallavio.frasesbonitasconflores;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the BitmapCache, then shows it on the ImageView if the
 * view's tag still names that asset (a recycled view may wait on another one by then).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = imageView.getContext().getAssets().open(path))
        {
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            BitmapCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
        }
    }
}
