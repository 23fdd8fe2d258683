/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. onCreate sizes square thumbnails from the display and attaches
 * PhotoAdapter, whose ThumbnailHolder opens the content screen on tap and builds the context menu
 * with the adapter position as the item id. onContextItemSelected routes by group id: sharing
 * sends a content Uri built from the asset path, while wallpaper first checks storage permission
 * and stores the position in pendingItemId so onRequestPermissionsResult can resume it.
 * applyWallpaper either streams the asset to WallpaperManager or copies it into the public
 * Pictures folder and offers a set-as chooser. The wallpaperPending flag is shared with
 * WallpaperReceiver, which toasts once the system reports a wallpaper change.
 */
package com.vallavio.frasesbonitasconflores;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity for the photo index; the layout comes from setContentView and the grid is built in
 * onCreate.
 */
public class Gallery126296 extends AndromoActivity
{
    /**
     * Set to 2 before a wallpaper permission request and used by the rationale dialog's request;
     * onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    /**
     * -1 marks the color as not yet resolved; onCreate resolves it once.
     */
    int themeColor = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery126296.PhotoAdapter adapter;
    /**
     * Adapter position of the photo waiting on the storage permission, read by
     * onRequestPermissionsResult when the grant arrives.
     */
    private int pendingItemId;

    private int selectedIndex = -1;
    /**
     * False when WallpaperSupport reports no wallpaper support; it hides the wallpaper menu item,
     * controls whether holders register a context menu listener, and makes applyWallpaper do
     * nothing.
     */
    private boolean canSetWallpaper = (!WallpaperSupport.isUnavailable());
    private boolean canShare = true;
    /**
     * True only between a direct WallpaperManager.setStream call and either its IOException or the
     * next wallpaper-changed broadcast, so the receiver toasts only for changes this activity
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery126296.WallpaperReceiver();

    /**
     * Side of each square thumbnail in pixels; computed in onCreate before the adapter exists,
     * because every ThumbnailHolder reads it in its constructor.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout manager and spacing decoration; 0 or any other value gives a
     * single-column list.
     */
    private int layoutType = 1;

    /**
     * Copy an input stream to an output file.
     *
     * @param inputAssetFileDescriptor The asset descriptor of the input stream file to copy from.
     * @param destination              The File to copy onto.
     */
    private static void copyStream(AssetFileDescriptor inputAssetFileDescriptor, File destination) throws IOException
    {
        // Load the streams and buffer
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // 8 KiB chunks; the loop reads until read returns -1 at end of stream.
        byte[] buffer = new byte[8 * 1024];

        try
        {
            in = new BufferedInputStream(inputAssetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            while (true)
            {
                int bytes = in.read(buffer);

                if (bytes == -1)
                {
                    break;
                }

                // Writes only the bytes actually read, so a short final chunk is copied without
                // stale buffer contents.
                out.write(buffer, 0, bytes);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown so copyAssetToPictures can delete the partial copy and return null.
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    // Closing the buffered stream flushes its remaining bytes to the destination
                    // file.
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets the asset path for the specified index position
     */
    private String getAssetPath(int index)
    {
        // The array index is the adapter position, so it must be in range of this array or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] fileNames = getResources().getStringArray(R.array.Gallery126296_photo_files);
        // Builds a path relative to the assets root, e.g. entry "rose.jpg" gives
        // "Gallery126296/gallery_737114_571259_126296/rose.jpg"; an empty entry gives an empty
        // path, which callers treat as no photo.
        return (fileNames[index] != "") ? "Gallery126296" + File.separator + "gallery_737114_571259_126296" + File.separator + fileNames[index] : "";
    }

    /**
     * Sets the photo at the given adapter position as wallpaper; callers reach it only after the
     * storage permission is granted, since the set-as path writes to shared storage.
     */
    private void applyWallpaper(int itemId)
    {
        if (canSetWallpaper)
        {
            Uri pictureUri = null;
            String assetPath;

            // Streams directly only below Gingerbread on devices that do not need the set-as
            // intent; every other case goes through a copied file and a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.needsSetAsIntent())
            {
                assetPath = getAssetPath(itemId);

                if (assetPath != "")
                {
                    try (InputStream inputStream = getResources().getAssets().open(assetPath))
                    {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // Apply wallpaper using a SetAs intent
                if (canSetWallpaper)
                {
                    assetPath = getAssetPath(itemId);

                    if (assetPath != "")
                    {
                        // With asWallpaper true the copy is named "wallpaper" plus the original
                        // extension, numbered if that name is taken.
                        Uri pictureFileUri = copyAssetToPictures(itemId, canSetWallpaper);
                        if (pictureFileUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(pictureFileUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks up an existing MediaStore image row whose DATA column equals the
                        // copy's absolute path.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content Uri, e.g. id 42 gives the external images
                            // Uri with "/42" appended.
                            pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        }
                        else if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);

                            // When no row matches yet but the file is on disk, a row is inserted
                            // with just its path so the chooser gets a content Uri.
                            pictureUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (pictureUri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lets installed apps offer to
                            // use the picture, such as for wallpaper or a contact photo.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(pictureUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // Reached when no activity can handle the chooser; the
                                // device-specific workaround takes precedence over streaming
                                // through WallpaperManager.
                                if (DeviceCompat.hasWallpaperWorkaround())
                                {
                                    DeviceCompat.applyWallpaperWorkaround(this);
                                }
                                else
                                {
                                    // Try the standard WallpaperManager method
                                    try (InputStream inputStream = getResources().getAssets().open(assetPath))
                                    {
                                        if (assetPath != "")
                                        {
                                            // Raised before setStream so the receiver reports
                                            // success for this fallback too.
                                            wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                            getActivityTitleForAnalytics();
                                        }
                                    }
                                    catch (IOException f)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    catch (NullPointerException f)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset for the given position into a per-app folder under the public Pictures
     * directory and returns a file Uri to the copy, or null when the path is empty or the copy
     * fails.
     */
    private Uri copyAssetToPictures(int itemId, boolean asWallpaper)
    {
        Uri pictureUri = null;
        String assetPath = getAssetPath(itemId);
        String appSubDir = "Frases Bonitas con Flores";
        File picturesFolder;
        File fileCopy = null;

        if (assetPath != "")
        {
            // Get the original asset information for its filename
            pictureUri = Uri.parse(assetPath);
            if (pictureUri != null)
            {
                String shareFileName = pictureUri.getLastPathSegment();
                // Extension is everything from the last dot, e.g. "rose.png" gives ".png".
                String shareFileType = shareFileName.substring(shareFileName.lastIndexOf("."));
                String shareFileNameBase = "image";
                if (asWallpaper)
                {
                    if ((shareFileName != null) && (!"".equals(shareFileName)))
                    {
                        // Extract the extension from the Wallpaper file to preserve it
                        shareFileType = shareFileName.substring(shareFileName.lastIndexOf("."));
                    }
                    else
                    {
                        shareFileType = ".jpg";
                    }
                    // Wallpaper copies always share the base name "wallpaper", so repeated use
                    // yields wallpaper.png, wallpaper1.png and so on.
                    shareFileName = shareFileNameBase = "wallpaper";
                }
                else
                {
                    if ((shareFileName == null) || ("".equals(shareFileName)))
                    {
                        shareFileName = shareFileNameBase;
                        shareFileType = ".jpg";
                    }
                }

                // From Froyo the public Pictures directory comes from the platform API; older
                // releases build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + appSubDir);
                }
                else
                {
                    // Create a folder for pics
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + appSubDir);
                }

                if (!picturesFolder.exists())
                {
                    picturesFolder.mkdirs();
                }

                // The folder's absolute path is the directory handed to uniqueFileUri.
                String picturesUri = picturesFolder.getAbsolutePath();

                if (picturesUri != null)
                {
                    picturesUri = uniqueFileUri(picturesUri, shareFileName, shareFileType);
                }

                if (picturesUri != null)
                {
                    pictureUri = Uri.parse(picturesUri);
                    if (pictureUri != null)
                    {
                        // getPath drops the file scheme, leaving the filesystem path of the target
                        // copy.
                        fileCopy = new File(pictureUri.getPath());
                    }
                }
                else
                {
                    pictureUri = null;
                }

                // Copy the file
                if (fileCopy != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws and the catch below clears the Uri.
                        AssetFileDescriptor inputFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyStream(inputFileDescriptor, fileCopy);

                        // Scan the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
                    }
                    catch (IOException e)
                    {
                        // On failure the partial copy is removed and no Uri is returned.
                        e.printStackTrace();
                        fileCopy.delete();
                        pictureUri = null;
                    }
                }
            }
        }

        return pictureUri;
    }

    /**
     * Creates a file:// Uri to a unique file in the specified path using a base file name and extension. If a file with the given name already exists, a
     * numerical value will be appended to make it unique.
     *
     * @param path     Path location for the file.
     * @param fileName Base file name
     * @param fileExt  Extension of the file, with preceding period "."
     * @return The file:// uri of the file name, unique with respect to files already in the directory.
     */
    private static String uniqueFileUri(String path, String fileName, String fileExt)
    {
        // Create a new file in the specified path and file name
        String candidateFileName = fileName + fileExt;
        // Example: with "wallpaper" and ".jpg", if wallpaper.jpg and wallpaper1.jpg exist the loop
        // stops at wallpaper2.jpg.
        File candidateFile = new File(path, candidateFileName);
        int suffix = 0;

        // Append a numeric suffix to the file name to ensure it is unique to that path
        while (candidateFile.exists())
        {
            suffix++;
            candidateFileName = fileName + suffix + fileExt;
            candidateFile = new File(path, candidateFileName);
        }

        // Only the name is checked for uniqueness here; the file itself is created later by the
        // copy.
        return "file://" + path + File.separator + candidateFileName;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Title reported to analytics, the same string used as the toolbar title.
        return getString(R.string.Gallery126296_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * Static, so one helper is shared by all instances of this activity.
     */
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper whether a parent is reachable for the "material" style.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Handles the context menu built by ThumbnailHolder; the item id carries the adapter position
     * and the group id the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Defaults to true, meaning the selection is consumed unless handed to the superclass.
        boolean result = true;
        int id = item.getItemId();

        switch (id)
        {
            // The item id is the adapter position set in onCreateContextMenu. A holder with no
            // current position goes to the superclass instead of being used as an index.
            case RecyclerView.NO_POSITION:
            {
                result = super.onContextItemSelected(item);
                break;
            }
            default:
            {
                switch (item.getGroupId())
                {
                    // Group 2 is consumed without any action.
                    case 2:
                    {
                        break;
                    }
                    case 3:
                    {
                        // Share the thumbnail selected
                        Intent shareIntent = null;

                        if (canShare)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The item id doubles as the photo index for the asset path.
                            String assetPath = getAssetPath(id);
                            if (assetPath != "")
                            {
                                // The stream Uri names this package's FileAssetProvider authority
                                // with the relative asset path appended, so the receiving app
                                // reads the asset through that provider.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.vallavio.frasesbonitasconflores.provider.FileAssetProvider/" + assetPath));
                                // Wrapped in a chooser only when a path exists; an empty path
                                // leaves the intent null and nothing is started.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                            startActivity(shareIntent);
                        break;
                    }
                    case 1:
                    {
                        if (canSetWallpaper)
                        {
                            // Only prompt for the storage access permission if the user selected the option to
                            // apply the wallpaper
                            String manifestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            // Code and position are stored before any request, because the
                            // permission result arrives later in onRequestPermissionsResult and
                            // needs both.
                            permissionRequestCode = 2;
                            pendingItemId = id;

                            // Already granted: the wallpaper is applied at once with no round
                            // trip.
                            if (ContextCompat.checkSelfPermission(this, manifestPermission) == PackageManager.PERMISSION_GRANTED)
                            {
                                applyWallpaper(pendingItemId);
                            }

                            // Is there a rationale to show to the user?
                            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, manifestPermission))
                            {
                                String rationaleMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener rationaleDialogClick =
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                switch (which)
                                                {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // OK requests the permission with the stored code;
                                                        // Cancel closes the dialog and the wallpaper is not
                                                        // applied.
                                                        ActivityCompat.requestPermissions(Gallery126296.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                    default:
                                                        break;
                                                }
                                            }
                                        };

                                // Show the rationale and add a Button to allow the user to request the permission
                                new AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, rationaleDialogClick).setNegativeButton(android.R.string.cancel, rationaleDialogClick).create().show();
                            }
                            else
                            {
                                // Request the permission, the user hasn't been asked about it yet
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        break;
                    }
                    default:
                    {
                        result = super.onContextItemSelected(item);
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered for system wallpaper changes so WallpaperReceiver can confirm a pending set.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Resolve the theme color
        if (themeColor == -1)
        {
            // Resolved only while still at the -1 sentinel.
            themeColor = ThemeColors.resolve(this);
        }
        setToolbarTitle(R.string.Gallery126296_activity_title);
        // The grid is set up only when the layout has a view with this id; otherwise only the ad
        // is loaded.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            // Get the screen dimensions
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();

            // Calculate the thumbnail size
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division, so 1920 / 360 gives 5 columns, which the next check rounds up to 6
            // because 1920 / 360.0 is about 5.33.
            columnCount = display.getWidth() / thumbnailSize;

            // Round the column count up so the thumbnails fill the screen width
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount++;
            }

            // The size is recomputed to fill the width with whole columns, e.g. 1920 / 6 = 320 px;
            // on 1080x1920 the result stays 3 columns of 360 px.
            thumbnailSize = display.getWidth() / columnCount;

            // Now set up the recycler view with the adapter
            recyclerView.setHasFixedSize(true);

            // Create the correct layout type
            switch (layoutType)
            {
                // Grid with the computed column count.
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created after thumbnailSize is final because holders size their image views from it.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }

        // Add an ad to the activity content
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad container of the layout.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Completes a wallpaper request that was waiting on the storage permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, apply the wallpaper
                    applyWallpaper(pendingItemId);
                }
                // A denied or cancelled request, which arrives with empty arrays, leaves the
                // wallpaper unapplied and shows nothing.
                return;
            }

            default:
            {
                // Let the superclass handle the request result
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // This layout must hold the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The set-as chooser path never raises the flag, so only direct setStream calls
            // produce the toast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;

            }
        }
    }

    /**
     * Binds the thumbnail list; it reads the index file array, while share and wallpaper read the
     * photo file array, so both need the same order and length for actions to hit the tapped
     * photo.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
        int arrayId;
        Resources res;
        String[] fileNames;
        private BitmapCache imageCache = null;

        public PhotoAdapter(Context context)
        {
            this.arrayId = R.array.Gallery126296_photo_index_files;
            this.res = Gallery126296.this.getResources();
            fileNames = this.res.getStringArray(arrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Thumbnails go through the shared BitmapCache instance.
            this.imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        @Override
        public int getItemCount()
        {
            // One item per entry in the thumbnail file array.
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            // The holder is always a ThumbnailHolder because onCreateViewHolder creates no other
            // type.
            ThumbnailHolder itemRowHolder = (ThumbnailHolder) viewHolder;
            // Bind the data to the adapter
            if ((itemRowHolder != null) && (itemRowHolder.thumbnail != null))
            {
                // Construct the proper path and let the image loader load it
                String path = "Gallery126296" + File.separator + "gallery_737114_571259_126296" + File.separator + fileNames[i];
                // The task receives the view and path so the cache can load the bitmap when it is
                // not yet cached.
                ImageLoadTask imageLoadTask = new ImageLoadTask(itemRowHolder.thumbnail, path);
                // The tag records which path this possibly recycled view is waiting for.
                itemRowHolder.thumbnail.setTag(path);
                BitmapDrawable image = imageCache.get(path, imageLoadTask);
                if (image != null)
                {
                    // A cached drawable is shown at once and the tag cleared, since no load is
                    // pending for this view.
                    itemRowHolder.thumbnail.setImageDrawable(image);
                    itemRowHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Holds one grid cell; it handles taps and builds the long-press menu for its position.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ThumbnailHolder(View v)
            {
                super(v);
                v.setOnClickListener(this);
                // The context menu listener is attached only if at least one of wallpaper or share
                // is available.
                if ((canSetWallpaper) || (canShare))
                {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);

                // Size the thumbnail to the computed grid cell
                if (thumbnail != null)
                {
                    // Makes the thumbnail a square of the computed side inside its LinearLayout
                    // parent.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v)
            {
                // getAdapterPosition can be RecyclerView.NO_POSITION when the holder is no longer
                // bound.
                int index = getAdapterPosition();
                try
                {
                    // The content activity is looked up by name; if the class cannot be found the
                    // tap does nothing.
                    final Intent intent = new Intent(Gallery126296.this, Class.forName("com.vallavio.frasesbonitasconflores.Gallery126296_Content"));
                    // CLEAR_TOP returns to an existing content activity in the task instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Add the index position as an extra
                    intent.putExtra("index_position", index);
                    IntentLauncher.start(Gallery126296.this, intent);
                }
                catch (ClassNotFoundException e)
                {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index.
                int pos = getAdapterPosition();

                // Add menu items
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    // Group 1 is the wallpaper action in onContextItemSelected.
                    menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    // Group 3 is the share action in onContextItemSelected.
                    menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
