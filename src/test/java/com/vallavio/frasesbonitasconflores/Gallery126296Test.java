/*
 * Drives the launcher gallery screen end to end under Robolectric, with real views and assets. It
 * covers the thumbnail grid and the long-press menu. It covers setting a photo as wallpaper: the
 * copy into Pictures, the MediaStore row, the Set As chooser, the WallpaperManager fallback, and
 * the storage permission and rationale. It also covers sharing through FileAssetProvider, and
 * opening one photo then going up. Every test starts from launch(), so all thumbnails are already
 * shown. Photos are told apart by the colour of pixel (4, 4). longPress() and choose() perform the
 * user's touches on the grid and the menu dialog.
 */
package com.vallavio.frasesbonitasconflores;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery126296Test
{
    /**
     * Asset folder holding photo_1.jpg to photo_6.jpg; grid position i shows photo_(i+1).jpg.
     */
    private static final String FOLDER = "Gallery126296/gallery_737114_571259_126296/";
    /**
     * Positions in the long-press dialog's list, as performItemClick() takes them: wallpaper
     * first, share second.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;
    private Gallery126296 gallery;
    private RecyclerView recycler;

    @Before
    public void launch()
    {
        // Image loads run in place of a background thread, so each shows on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gallery = Robolectric.buildActivity(Gallery126296.class).setup().get();
        // Without this idle the thumbnail views would still be empty when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
        recycler = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void launchShowsTitledBarAndSixThumbnailsFromTheAssets() throws IOException
    {
        Intent launch = gallery.getPackageManager().getLaunchIntentForPackage(gallery.getPackageName());
        assertEquals(Gallery126296.class.getName(), launch.getComponent().getClassName());
        ActionBar bar = gallery.getActionBar();
        assertEquals("Frases Bonitas con Flores", bar.getTitle());
        // No up arrow: the launcher screen has no reachable parent.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // 320 px wide: thumbnails of min(320 / 3, 470 / 3) = 106 px fit 3.02 times, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // All six photos are bound at once on the test screen, so getChildAt() reaches each of
        // them.
        assertEquals(6, recycler.getChildCount());
        for (int i = 0; i < 6; i++)
        {
            assertEquals(colour(FOLDER + "photo_" + (i + 1) + ".jpg"), colour(thumbnail(i)));
        }
        // Guards the loop above: if two photos shared the sampled colour, the comparison could not
        // tell them apart.
        assertNotEquals(colour(thumbnail(0)), colour(thumbnail(1)));
    }

    @Test
    public void aLoadShowsOnlyOnAViewStillWaitingForIt()
    {
        String path = FOLDER + "photo_5.jpg";
        // A view now tagged for photo_6 plays a recycled row whose load of photo_5 finishes late.
        ImageView recycled = new ImageView(gallery);
        recycled.setTag(FOLDER + "photo_6.jpg");
        new ImageLoadTask(recycled, path).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag no longer matches, so the result is not shown.
        assertNull(recycled.getDrawable());
        // The load still fills the cache; a hit never runs the task, so the null task is not
        // touched.
        assertNotNull(BitmapCache.getInstance(gallery).get(path, null));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto()
    {
        // Position 2 is the third thumbnail.
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both entries carry item id 2; only their group ids, 1 and 3, tell them apart.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws IOException
    {
        // With the permission already held, the copy runs at once instead of a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RoboCursor noRow = new RoboCursor();
        // An empty cursor means the MediaStore holds no row for the file yet, so one is inserted;
        // the test then checks that the cursor was closed.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noRow);
        choose(0, WALLPAPER);

        assertTrue(noRow.isClosed());
        // The copy is byte for byte photo_1.jpg, written to the file picture() builds for
        // wallpaper.jpg.
        assertArrayEquals(asset(FOLDER + "photo_1.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        ContentValues registered = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(picture("wallpaper.jpg").getAbsolutePath(), registered.getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The Set As intent carries the Uri of the inserted MediaStore row, here id 1, not a file
        // path.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAs.getData().toString());

        // A second copy finds wallpaper.jpg taken and writes wallpaper1.jpg instead of overwriting
        // it.
        choose(0, WALLPAPER);
        assertTrue(picture("wallpaper1.jpg").exists());
    }

    @Test
    public void setAsWallpaperOnUnwritableStorageSaysItFailed() throws IOException
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // picture("") is the app's Pictures folder itself; making it a plain file leaves no folder
        // to copy into.
        File folder = picture("");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        choose(0, WALLPAPER);

        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperWithNoSetAsAppGoesToWallpaperManager() throws IOException
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the photo goes to WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Position 3 holds photo_4.jpg.
        choose(3, WALLPAPER);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(colour(FOLDER + "photo_4.jpg"), wallpaper.getPixel(4, 4));
        // The success toast waits for the wallpaper-changed broadcast, so the test sends one and
        // idles to deliver it.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperAsksForStorageAndAppliesOnGrant()
    {
        choose(1, WALLPAPER);
        // Without the permission, choosing wallpaper only requests it, with request code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(picture("wallpaper.jpg").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant goes into the shadow first, so the copy that follows the result can write.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(picture("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperExplainsBeforeAskingWhereARationaleIsDue()
    {
        // When a rationale is due, a dialog explains the need before any request is made.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(1, WALLPAPER);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // Its positive button leads to the same request, code 2.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws IOException
    {
        // Position 1 holds photo_2.jpg.
        choose(1, SHARE);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the Uri path is the asset path.
        assertEquals("content://com.vallavio.frasesbonitasconflores.provider.FileAssetProvider/" + FOLDER + "photo_2.jpg", photo.toString());
        // Reading through the content resolver reaches FileAssetProvider.openAssetFile(), which
        // must return the asset's bytes unchanged.
        try (InputStream in = gallery.getContentResolver().openInputStream(photo))
        {
            assertArrayEquals(asset(FOLDER + "photo_2.jpg"), in.readAllBytes());
        }
        // An asset path that does not exist surfaces as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver().openInputStream(Uri.withAppendedPath(photo, "missing.jpg")));
    }

    @Test
    public void tapShowsThatPhotoAndUpReturnsToTheGallery() throws IOException
    {
        recycler.getChildAt(2).performClick();
        // The intent the gallery started is replayed into a real Gallery126296_Content, carrying
        // the tapped position.
        Intent tap = shadowOf(gallery).getNextStartedActivity();
        Gallery126296_Content content = Robolectric.buildActivity(Gallery126296_Content.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Frases Bonitas con Flores", content.getActionBar().getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        // Position 2 arrives as index_position 2, so photo_3.jpg shows.
        assertEquals(colour(FOLDER + "photo_3.jpg"), colour(photo));
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        // Up on a detail screen finishes it rather than starting the parent.
        assertTrue(content.isFinishing());
    }

    private AlertDialog longPress(int position)
    {
        // The idle lets the long-press handler's dialog appear before it is fetched.
        recycler.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int position, int item)
    {
        // item is a position in the dialog's list, WALLPAPER or SHARE.
        shadowOf(longPress(position).getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(String name)
    {
        // An empty name gives the app's folder under Pictures itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases Bonitas con Flores/" + name);
    }

    private byte[] asset(String path) throws IOException
    {
        try (InputStream in = gallery.getAssets().open(path))
        {
            return in.readAllBytes();
        }
    }

    private ImageView thumbnail(int position)
    {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    private static int colour(ImageView view)
    {
        // One pixel serves as a fingerprint of which photo a view shows; the drawable must be a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
    }

    private int colour(String asset) throws IOException
    {
        // Decodes the asset afresh, independent of BitmapCache, so it checks what the views show.
        try (InputStream in = gallery.getAssets().open(asset))
        {
            return BitmapFactory.decodeStream(in).getPixel(4, 4);
        }
    }
}
