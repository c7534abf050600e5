/*
 * Shows the device's video folders as a one-column grid of albums and starts playback when another
 * app opens a video with this activity. onCreate builds the drawer and toolbar first, then
 * initViews checks storage and phone-state permissions and, once they are granted, registers this
 * activity with a VideoListLoader. The loader calls back onVideoListUpdate, which restores the
 * working lists from their backups, and fetchFolderList then rebuilds the album list in the shared
 * AppState.groups and the static albumListAdapter. The same list drives multi-select delete and
 * properties through the bottom menu, and a toolbar search box plays the picked video. onResume
 * turns an ACTION_VIEW intent into a path or URL and hands it to App_Vid_Play_Class.
 */
package com.ralravio.zoo.technology;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.VideoListUpdateListener;
import unnamed.DialogButton;
import unnamed.CustomViewDialog;
import unnamed.AlbumListAdapter;
import unnamed.VideoSearchAdapter;
import unnamed.AppInstance;
import unnamed.AppState;
import unnamed.TitledItem;
import unnamed.AlbumInfo;
import unnamed.MediaItem;
import unnamed.ConnectionDetector;
import unnamed.VideoListUtils;
import unnamed.PrefsHelper;
import unnamed.VideoData;

public class App_Main_Class extends ToolbarBaseActivity implements VideoListUpdateListener, View.OnClickListener {

    /**
     * Intent action telling App_Vid_Play_Class to play one URL, passed under
     * KEY_CALL_TO_ACTION_URL.
     */
    public static final String ACTION_SINGLE = "video_single";
    /**
     * Intent action used when the opened video matched a known item and is played by list
     * position.
     */
    public static final String ACTION = "video_list";
    public static final String ACTION_FOLDER = "video_folder";
    public static final String KEY_CALL_TO_ACTION_URL = "url";
    /**
     * Shared adapter that fetchFolderList replaces whenever the list is rebuilt. initViews sets a
     * placeholder first, so onBackPressed and the bottom menu have an adapter before any data
     * arrives.
     */
    public static AlbumListAdapter albumListAdapter;



    /**
     * Sorts ascending by folder (bucket) name, ignoring case.
     */
    public static Comparator<MediaItem> strigLocation = (left, right) -> left.bucket_name.compareToIgnoreCase(right.bucket_name);
    /**
     * Orders by size descending. Both size strings must parse as long, or the sort throws
     * NumberFormatException.
     */
    public static Comparator<MediaItem> stringSize = (left, right) -> Long.compare(Long.parseLong(right.size), Long.parseLong(left.size));
    /**
     * Sorts ascending by title, ignoring case.
     */
    public static Comparator<MediaItem> stringTitle = (left, right) -> left.title.compareToIgnoreCase(right.title);
    /**
     * Sorts newest first. For date1 values 5 and 3, right 3 < left 5 gives -1, so the item with 5
     * comes first.
     */
    public static Comparator<MediaItem> stringdate = (left, right) -> right.date1 < left.date1 ? -1 : (right.date1 == left.date1 ? 0 : 1);
    /**
     * Operands are swapped, so MIME types sort in descending order, ignoring case.
     */
    public static Comparator<MediaItem> stringType = (left, right) -> right.mime_type.compareToIgnoreCase(left.mime_type);
    /**
     * Sorts by pixel count, largest first. A 1920x1080 item (2073600) against a 1280x720 one
     * (921600) as left gives 921600 - 2073600 < 0, so the larger frame goes first. Each comparison
     * is also logged.
     */
    public static Comparator<MediaItem> stringresolution = (left, right) -> {
        Log.e("sortingresolution", String.valueOf(right.width * right.height - left.width * left.height));

        return right.width * right.height - left.width * left.height;
    };
    /**
     * Sorts longest duration first by subtracting right's duration from left's.
     */
    public static Comparator<MediaItem> stringDuration = (left, right) -> right.duration - left.duration;
    /**
     * Sorts folder entries ascending by title, ignoring case.
     */
    public static Comparator<TitledItem> stringFolderTitle = (obj1, obj2) -> obj1.getTitle().compareToIgnoreCase(obj2.getTitle());
    /**
     * Folder keys of the current VideoData map, rebuilt by bindVideoList and fetchFolderList.
     */
    ArrayList<String> folderNames = new ArrayList<>();
    VideoListLoader videoListLoader;
    VideoData videoData;
    LinearLayout fabLayout, bottomMenu, lastPlayLayout;
    private RecyclerView recyclerView;
    ConnectionDetector networkHelper;
    Context activityContext;
    TextView deleteButton, selectAllButton, shareButton;
    Toolbar toolbar;
    public TextView tvTital1;
    public ImageView iv_SearchView1;
    ImageView drawerButton;
    public AutoCompleteTextView searchBox1;
    ArrayList<MediaItem> searchResults;
    ArrayList<MediaItem> videoItems;
    VideoSearchAdapter searchAdapter;
    private ProgressBar imagesLoader;
    private LinearLayout leftDrawer;
    private DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    /**
     * Opens the drawer that slides in from the left edge.
     */
    private void openDrawer(View view) {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Long-pressing the box returns the toolbar to title mode. Returning false leaves the event
     * unconsumed, so the widget's default long-click handling still runs.
     */
    private boolean onSearchLongClick(View view) {
        setSearchMode(true);
        return false;
    }

    /**
     * Builds the playlist from the chosen suggestion. The picked item goes first, followed by
     * every item that occurs more than once in the adapter's full list. The list is sent to the
     * player with request code 200. The toolbar then goes back to title mode, the keyboard hides,
     * and the box text is cleared.
     */
    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("positionofsearch", String.valueOf(searchResults));
        searchAdapter.getFilter();
        MediaItem val = searchAdapter.allFileDatas.get(position);
        videoItems.clear();
        videoItems.add(val);
        videoItems.addAll(findDuplicates(searchAdapter.getAll()));
        Intent intent2 = new Intent(App_Main_Class.this, App_Vid_Play_Class.class);
        intent2.putExtra("pos", position);
        intent2.putExtra("data", videoItems);
        intent2.putExtra("type", "file");
        startActivityForResult(intent2, 200);
        AppState.searchable1 = true;
        searchBox1.setVisibility(View.GONE);
        iv_SearchView1.setVisibility(View.VISIBLE);
        tvTital1.setVisibility(View.VISIBLE);
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(searchBox1.getWindowToken(), 0);
        searchBox1.setText("");
    }

    /**
     * The toolbar navigation icon leaves search mode; setSearchMode(true) shows the title again.
     */
    private void onNavigationClick(View view) {
        setSearchMode(true);
    }

    /**
     * Opens the search box and hides the drawer button. dispatchTouchEvent shows the button again
     * on the next touch.
     */
    private void onSearchIconClick(View view) {
        setSearchMode(false);
        drawerButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the system screen where the user grants this package permission to change system
     * settings. The "package:" URI selects this app on that screen.
     */
    private void requestWriteSettings(DialogInterface dialog, int which) {

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Not cancelable and OK is the only button, so the dialog can only be left by going to the
     * settings screen.
     */
    private void showWriteSettingsDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(App_Main_Class.this);
        alertDialog.setTitle("Important!");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Need write setting permission to set screen brightnes, screen rotation," +
                " sound profile in video plyer & cutter");
        alertDialog.setPositiveButton("OK",
                (dialog, which) -> requestWriteSettings(dialog, which));
        alertDialog.show();
    }

    /**
     * Shares a store link as plain text, with the app's label as the subject. A chooser lets the
     * user pick the target app.
     */
    private void shareApp(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(stringId));
        intent.putExtra(Intent.EXTRA_TEXT, "Install this cool application:  " + url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share link:"));
    }

    /**
     * Returns each item that appears more than once, as judged by MediaItem's equals and hashCode.
     * For [a, b, a, a] the second a fails uniques.add, so the result is {a}. The result keeps no
     * order, and an empty list gives an empty set.
     */
    public static Set<MediaItem> findDuplicates(List<MediaItem> elements) {
        Set<MediaItem> duplicates = new HashSet<>();
        Set<MediaItem> uniques = new HashSet<>();
        for (MediaItem t : elements) {
            if (!uniques.add(t)) {
                duplicates.add(t);
            }
        }
        return duplicates;
    }

    /**
     * Picks the unit from floor(log base 1024 of size). For 1536, log10(1536)/log10(1024) ≈ 1.06
     * gives group 1, and 1536/1024 = 1.5 yields "1.5 KB". For 1023 the group is 0, giving "1,023
     * B". Zero or negative sizes return a bare "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroup = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(size / Math.pow(1024, digitGroup)) + " " + units[digitGroup];
    }

    /**
     * Collects the missing permissions and asks for them with request code 1, which
     * onRequestPermissionsResult handles. WRITE_EXTERNAL_STORAGE is checked before
     * READ_PHONE_STATE, so it is first in the array when missing. If nothing is missing, nothing
     * is requested.
     */
    private void requestStoragePermissions() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        List<String> permissions = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        String storage_permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (addPermissionIfMissing(permissions, storage_permission)) {
            permissionsNeeded.add("Read Storage");
        }
        if (addPermissionIfMissing(permissions, Manifest.permission.READ_PHONE_STATE)) {
            permissionsNeeded.add("Phone state");
        }

        if (permissions.size() <= 0) {

            return;
        } else if (permissionsNeeded.size() > 0) {
            // Runs once, so both branches send the same single request.
            for (int i = 0; i < 1; i++) {
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[0]), 1);
                }
            }
        } else {
            Log.e("outsiceforloop0", "forloop");
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }

    }

    /**
     * Finds the list and bottom-menu views and creates a placeholder adapter. It then starts the
     * permission check, which may start the loader, and wires the bottom-menu buttons.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        bottomMenu = (LinearLayout) findViewById(R.id.lin_bottom_menu);
        imagesLoader = (ProgressBar) findViewById(R.id.images_loader);
        LinearLayout noMediaLayout = (LinearLayout) findViewById(R.id.noMediaLayout);
        fabLayout = (LinearLayout) findViewById(R.id.lin_fab_button);
        lastPlayLayout = (LinearLayout) findViewById(R.id.lin_last_play);
        selectAllButton = (TextView) findViewById(R.id.menu_allselect);
        deleteButton = (TextView) findViewById(R.id.menu_delete);
        shareButton = (TextView) findViewById(R.id.menu_share);

        recyclerView = (RecyclerView) findViewById(R.id.album_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // One span makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(activityContext, 1));

        // The last-play bar replays the video saved in preferences.
        lastPlayLayout.setOnClickListener(view -> playLastVideo(view));
        albumListAdapter = new AlbumListAdapter(App_Main_Class.this);

        isStoragePermissionGranted();
        onBottomMenuClickEvent();

    }

    // Inserts an empty entry at position 6, or at the end of shorter lists
    private void addAdSlot() {
        // The entry is null, so the adapter must render null rows. With 10 albums the null goes to
        // index 6, making 11 entries. With 4 albums it goes to index 4. Later code that compares
        // against AppState.groups.size() counts this slot too.
        if (AppState.groups.size() > 6) {
            AppState.groups.add(6, null);
            albumListAdapter.notifyDataSetChanged();
        } else {
            AppState.groups.add(AppState.groups.size(), null);
            albumListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Below Android M this always returns false and leaves the list unchanged. On M and later a
     * permission that is not granted is added to the list. The method returns true only when no
     * rationale should be shown, which covers the first request and "don't ask again".
     */
    private boolean addPermissionIfMissing(List<String> permissionsList,
                                           String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission)) return true;
            }
        }
        return false;
    }

    /**
     * Plays the last video when either saved preference is non-empty. The position string is
     * parsed to an int. The type "lastplay" tells the player to use the group and position extras,
     * and request code 200 is used.
     */
    private void playLastVideo(View view) {
        if (AppState.groups.size() <= 0) {
            Toast.makeText(getApplicationContext(), "No any video available for playback", Toast.LENGTH_SHORT).show();
        } else {
            if (!PrefsHelper.getSettings(activityContext, "LAST_POSITON1").isEmpty() || !PrefsHelper.getSettings(activityContext, "LAST_GROUP_POSITON1").isEmpty()) {
                Intent intent = new Intent(activityContext, App_Vid_Play_Class.class);
                intent.putExtra("position", Integer.valueOf(PrefsHelper.getSettings(activityContext, "LAST_POSITON1")));
                intent.putExtra("group", PrefsHelper.getSettings(activityContext, "LAST_GROUP_POSITON1"));
                intent.putExtra("type", "lastplay");
                intent.putExtra("loadad", true);
                startActivityForResult(intent, 200);
            }
        }

    }

    /**
     * Collects the keys of selected entries into posArray. Unselected slots keep 0. For each
     * chosen album it deletes every file on disk and broadcasts a media-scan intent for it. The
     * album is then removed from AppState.groups and the adapter is refreshed. A failure on one
     * file is logged and the loop moves on.
     */
    private void deleteSelectedFiles(DialogInterface dialog, int which) {
        SparseBooleanArray selectedItemsId = albumListAdapter.getSelectedIds();
        int[] posArray = new int[selectedItemsId.size()];
        StringBuilder positons = new StringBuilder();

        for (int i = 0; i < selectedItemsId.size(); i++) {
            if (selectedItemsId.valueAt(i)) {
                posArray[i] = selectedItemsId.keyAt(i);
                positons.append(selectedItemsId.keyAt(i)).append(":");
            }
        }
        // Indexes are read from this snapshot, because AppState.groups shrinks as albums are
        // removed.
        ArrayList<AlbumInfo> selectedList = new ArrayList<>(AppState.groups);
        for (int x : posArray) {
            for (int i = 0; i < selectedList.get(x).getPathlist().size(); i++) {

                try {
                    new File(selectedList.get(x).getPathlist().get(i).path).delete();
                    getApplicationContext().sendBroadcast((new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedList.get(x).getPathlist().get(i).path)))));
                } catch (Exception e) {
                    Log.e("TAG", "onClick: errror " + e);
                }
            }
            // Removes by object rather than by index, so earlier removals do not shift which album
            // a later index means.
            AppState.groups.remove(selectedList.get(x));
        }
        albumListAdapter.AddAll(AppState.groups);
        bottomMenu.setVisibility(View.GONE);
        if (AppState.groups.size() > 0) {
            albumListAdapter.removeSelection();
        }
    }

    /**
     * If everything is selected, the selection is cleared. Otherwise each index is selected in
     * turn. The bottom menu and the "N selected" title update after every step, so the final count
     * shows once the loop ends.
     */
    private void toggleSelectAll(View view) {
        if (albumListAdapter.getSelectedCount() == AppState.groups.size()) {
            albumListAdapter.removeSelection();
        } else {

            for (int i = 0; i < AppState.groups.size(); i++) {
                albumListAdapter.selectView(i, true);
                boolean checkedCount = albumListAdapter.getSelectedCount() > 0;
                if (checkedCount && bottomMenu.getVisibility() == View.GONE) {
                    bottomMenu.setVisibility(View.VISIBLE);
                } else if (!checkedCount && bottomMenu.getVisibility() == View.VISIBLE) {
                    bottomMenu.setVisibility(View.GONE);
                }
                if (bottomMenu.getVisibility() == View.VISIBLE) {
                    tvTital1.setText(albumListAdapter.getSelectedCount() + " selected");
                }
            }
        }
    }

    /**
     * "Yes" runs deleteSelectedFiles. "No" only dismisses the dialog.
     */
    private void showDeleteConfirm(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);
        alertDialog.setTitle(" Delete ");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setPositiveButton("Yes",
                (dialog, which) -> deleteSelectedFiles(dialog, which));
        alertDialog.setNegativeButton("No",
                (dialog, which) -> dialog.cancel());
        alertDialog.create().show();
    }

    /**
     * Wired to the share button. It adds up the size strings (each parsed as a long) of every file
     * in the selected albums and counts those files. A custom dialog then shows, for example, "5
     * videos" and getFileSize(total). Afterwards the selection is cleared and the toolbar reset.
     */
    private void showProperties(View view) {
        SparseBooleanArray selectedItemsId = albumListAdapter.getSelectedIds();
        int[] posArray = new int[selectedItemsId.size()];
        ArrayList<Object> selectedList = new ArrayList<>();
        StringBuilder positons = new StringBuilder();

        for (int i = 0; i < selectedItemsId.size(); i++) {
            if (selectedItemsId.valueAt(i)) {
                posArray[i] = selectedItemsId.keyAt(i);
                positons.append(selectedItemsId.keyAt(i)).append(":");
                selectedList.add(AppState.groups.get(i));
            }
        }
        long totalSize = 0;
        int containFile = 0;

        for (int value : posArray) {
            for (int i = 0; i < AppState.groups.get(value).getPathlist().size(); i++) {
                totalSize = totalSize + Long.parseLong(AppState.groups.get(value).getPathlist().get(i).size);
            }
            containFile += AppState.groups.get(value).getPathlist().size();
        }
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder(activityContext);
        builder.title("Properties");
        builder.customView(R.layout.ui_multi_select_itm_detail_popup, true);
        builder.positiveText("Ok");
        builder.onPositive((dialog, which) -> {
        });
        CustomViewDialog dialog = builder.build();
        dialog.getActionButton(DialogButton.POSITIVE);
        TextView containFile_txt = (TextView) dialog.findViewById(R.id.contain_name);
        TextView totalSize_txt = (TextView) dialog.findViewById(R.id.totalsize_name);
        String formatedFileSize = new DecimalFormat("###,###,###").format(totalSize);
        containFile_txt.setText(containFile + " videos");
        totalSize_txt.setText(getFileSize(totalSize));
        dialog.show();
        albumListAdapter.removeSelection();
        BottomMenuHandlar(getApplicationContext());
    }

    /**
     * With at least one item selected, the bottom menu replaces the floating button and the title
     * reads "N selected". With no selection, the floating button returns and the title shows the
     * app name.
     */
    public void BottomMenuHandlar(Context context) {
        if (albumListAdapter.getSelectedCount() > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.GONE);
            fabLayout.setVisibility(View.VISIBLE);
        }
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            tvTital1.setText(albumListAdapter.getSelectedCount() + " selected");
        } else {
            tvTital1.setText(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Ties the toolbar's navigation icon to the drawer. syncState sets the icon to match the
     * drawer's current open or closed state.
     */
    void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerToggle.syncState();
    }

    /**
     * The flag reads inversely: true returns to the title and hides the box and keyboard, while
     * false shows the box, focuses it and asks for the keyboard.
     */
    protected void setSearchMode(boolean visible) {
        if (visible) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // clear to hide
            searchBox1.setText("");
            tvTital1.setVisibility(View.VISIBLE);
            searchBox1.setVisibility(View.GONE);
            iv_SearchView1.setVisibility(View.VISIBLE);
            InputMethodManager in1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in1.hideSoftInputFromWindow(searchBox1.getWindowToken(), 0);
        } else {
            // show search view, hide title
            iv_SearchView1.setVisibility(View.GONE);
            searchBox1.setVisibility(View.VISIBLE);
            searchBox1.requestFocus();
            tvTital1.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox1, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Stores the data and refreshes only the folder names. The album list is rebuilt only by
     * fetchFolderList.
     */
    public void bindVideoList(VideoData videoData) {
        this.videoData = videoData;
        folderNames = new ArrayList<>();
        folderNames.addAll(videoData.getFolderListHashMap().keySet());
        Log.e("TAG", "bindVideoList: " + videoData.getFolderListHashMap().size());

    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's canonical path. Files on disk
     * are not touched. If no row was deleted and the absolute path differs from the canonical one,
     * as with a symlinked path, the delete is retried with the absolute path. If getCanonicalPath
     * throws, the absolute path is used.
     */
    public void deleteFiles(File file) {
        final ContentResolver resolver = AppInstance.getInstance().getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                Log.e("TAG", "deleteFiles:--------- "+absolutePath  );
            }
        }
    }

    public void deleteSongFromMediaStore(String path) {
        deleteFiles(new File(path));

    }

    /**
     * This sees every touch before any child view does, so any tap collapses the search box. A tap
     * on the search icon is hidden here first and then reopened by the icon's click handler.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        searchBox1.setVisibility(View.GONE);
        iv_SearchView1.setVisibility(View.VISIBLE);
        drawerButton.setVisibility(View.VISIBLE);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates one AlbumInfo per folder key. The folder's first item supplies the bucket id and
     * name, so each folder list must hold at least one item. The list is copied so the album does
     * not share VideoData's list. The result replaces AppState.groups, gets a new adapter and ad
     * slot, resets the toolbar, and reloads the search box with the new video list.
     */
    public void fetchFolderList() {
        folderNames = new ArrayList<>();
        folderNames.addAll(videoData.getFolderListHashMap().keySet());
        HashMap<String, List<MediaItem>> folderListHashMap = videoData.getFolderListHashMap();
        ArrayList<AlbumInfo> newFolderlist = new ArrayList<>();
        for (String folderPath : folderListHashMap.keySet()) {

            List<MediaItem> copy = folderListHashMap.get(folderPath);
            ArrayList<MediaItem> finalcopy = new ArrayList<>(copy);
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setFolderPath1(folderPath);
            albumInfo.setPathlist(finalcopy);
            albumInfo.setBucket_id(copy.get(0).bucket_id);
            albumInfo.setid(copy.get(0).bucket_id);
            albumInfo.setSize(String.valueOf(copy.size()));
            albumInfo.setFoldername1(copy.get(0).bucket_name);
            newFolderlist.add(albumInfo);

        }
        // AppState.groups is filled before the adapter is built. addAdSlot runs after setAdapter
        // so its notify reaches the new adapter.
        AppState.groups = new ArrayList<>();
        AppState.groups.clear();
        AppState.groups.addAll(newFolderlist);

        imagesLoader.setVisibility(View.GONE);
        albumListAdapter = new AlbumListAdapter(App_Main_Class.this, activityContext, AppState.groups);
        recyclerView.setAdapter(albumListAdapter);
        addAdSlot();
        BottomMenuHandlar(getApplicationContext());
        albumListAdapter.notifyDataSetChanged();
        searchResults = new ArrayList<>();
        videoItems.clear();
        videoItems.addAll(videoData.getNewVideoList());
        searchAdapter = new VideoSearchAdapter(getApplicationContext(), videoItems);
        searchBox1.setAdapter(searchAdapter);


    }

    /**
     * Below Android M the loader starts at once. On M and later it starts only when both storage
     * and phone-state permissions are granted; otherwise the request flow runs. registerListener
     * makes this activity receive onVideoListUpdate.
     */
    public void isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoListLoader = new VideoListLoader(App_Main_Class.this, 3);
            videoListLoader.registerListener(App_Main_Class.this);

        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            videoListLoader = new VideoListLoader(App_Main_Class.this, 3);
            videoListLoader.registerListener(App_Main_Class.this);
        } else {
            requestStoragePermissions();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first leaves multi-select; only when nothing is selected does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (albumListAdapter.isMultiSelected()) {
            if (AppState.groups.size() > 0)
                albumListAdapter.removeSelection();
        } else {
            finish();
        }
    }

    /**
     * The share button opens the properties dialog rather than sharing.
     */
    public void onBottomMenuClickEvent() {

        selectAllButton.setOnClickListener(view -> toggleSelectAll(view));

        deleteButton.setOnClickListener(view -> showDeleteConfirm(view));
        shareButton.setOnClickListener(view -> showProperties(view));


    }

    /**
     * Drawer entries open the store, the share chooser, or settings (request code 100). The drawer
     * closes after any click, including a click on the drawer background.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_us:
                rateApp(getApplicationContext());
                break;
            case R.id.share_app_link:
                shareApp(getApplicationContext());
                break;
            case R.id.setting:
                Intent intent2 = new Intent(getApplicationContext(), App_Setting_Class.class);
                startActivityForResult(intent2, 100);
                break;
        }

        drawerLayout.closeDrawer(leftDrawer);
    }

    /**
     * setToolbarData1 and the two list fields must be set before initViews. initViews may start
     * the loader, and fetchFolderList uses searchBox1, tvTital1 and videoItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main);
        drawerButton = (ImageView) findViewById(R.id.img_btn);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout_my);

        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        setupDrawerToggle();

        activityContext = App_Main_Class.this;
        networkHelper = new ConnectionDetector(getApplicationContext());
        // The connectivity result is not used here.
        networkHelper.isConnectingToInternet();

        setToolbarData1(R.string.app_name, false);

        searchResults = new ArrayList<>();

        videoItems = new ArrayList<>();

        initViews();
        drawerButton.setOnClickListener(view -> openDrawer(view));

        LinearLayout setting = (LinearLayout) findViewById(R.id.setting);
        LinearLayout rate_us = (LinearLayout) findViewById(R.id.rate_us);
        LinearLayout share_app_link = (LinearLayout) findViewById(R.id.share_app_link);

        drawerLayout.setDrawerListener(drawerToggle);
        leftDrawer.setOnClickListener(this);

        rate_us.setOnClickListener(this);
        share_app_link.setOnClickListener(this);
        setting.setOnClickListener(this);
        // Starts the ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, initializationStatus -> {});
    }

    /**
     * Starts the loader when the first entry in the result is granted. That entry is storage when
     * storage was missing, or phone state otherwise. requestCode is not checked. On Android M and
     * later, if the app cannot write system settings, the explanatory dialog is shown every time a
     * result arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", Arrays.toString(grantResults));
        if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            videoListLoader = new VideoListLoader(App_Main_Class.this, 3);
            videoListLoader.registerListener(App_Main_Class.this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWriteSettingsDialog();
            }
        }

    }

    /**
     * Resolves an ACTION_VIEW intent to a path or URL. For content URIs, "media" and "mms" hosts
     * are queried for the DATA column, two attachment-provider hosts are copied into Download, and
     * any other host uses the URI path. For other schemes the raw data string is used. A match in
     * searchResults is played by position; otherwise the string goes to the player as a single
     * URL.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String vidUrlToPlay = null;
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {

            if (getIntent().getData() != null && getIntent().getData().getScheme() != null && getIntent().getData().getScheme().equals(ContentResolver.SCHEME_CONTENT)) {

                if (getIntent().getData().getHost().equals("media") || getIntent().getData().getHost().equals("mms")) {
                    Cursor cursor = null;
                    try {
                        String[] proj = {MediaStore.Video.Media.DATA};
                        cursor = getContentResolver().query(getIntent().getData(), proj, null, null, null);

                        if (null != cursor) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            if (cursor.moveToFirst()) {
                                vidUrlToPlay = cursor.getString(column_index);
                            }

                            cursor.close();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (getIntent().getData().getHost().equals("com.fsck.k9.attachmentprovider") || getIntent().getData().getHost().equals("gmail-ls")) {
                    // Copy the attachment into the Download folder and play the copy
                    try {
                        Cursor returnCursor = getContentResolver().query(getIntent().getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (returnCursor != null) {
                            returnCursor.moveToFirst();

                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            String filename = returnCursor.getString(nameIndex);
                            returnCursor.close();

                            File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/");
                            File targetFile = new File(downloadDir, filename);
                            // The resolved target must stay inside Download. A display name with
                            // ".." segments that resolves elsewhere throws, the catch below logs
                            // it, and nothing is played.
                            if (!targetFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                throw new IOException("Invalid attachment name: " + filename);
                            }

                            InputStream in = getContentResolver().openInputStream(getIntent().getData());

                            OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/Download/" + filename);


                            // Copies in 1 KB chunks until read returns -1.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) >= 0) {
                                out.write(buf, 0, len);
                            }
                            out.close();
                            in.close();
                            vidUrlToPlay = Environment.getExternalStorageDirectory().getPath() + "/Download/" + filename;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                } else {
                    vidUrlToPlay = getIntent().getData().getPath();
                }

            } else if (getIntent().getDataString() != null) {
                vidUrlToPlay = getIntent().getDataString();
                // A string without "/" is treated as percent-encoded and decoded. For example,
                // "%2Fstorage%2Fa.mp4" becomes "/storage/a.mp4".
                if (!vidUrlToPlay.contains("/")) {
                    try {
                        vidUrlToPlay = URLDecoder.decode(vidUrlToPlay, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Handled once, so the resume after the player closes does not play it again.
            getIntent().setAction(null);
        }
        if (vidUrlToPlay != null) {
            MediaItem videoItem = null;
            for (MediaItem vInfo : searchResults) {
                if (Uri.encode(vInfo.path, "@#&=*+-_.,:!?()/~'%").replace("{", "%7b").replace("}", "%7d").equalsIgnoreCase(vidUrlToPlay.replace("file:///storage", "/storage").replace("file://storage", "/storage").replace("file:/storage", "/storage"))) {
                    videoItem = vInfo;
                    break;
                }
            }
            if (videoItem != null) {
                int vPosition = searchResults.indexOf(videoItem);
                Intent vIntent = new Intent(App_Main_Class.this, App_Vid_Play_Class.class);
                vIntent.setAction(ACTION);
                vIntent.putExtra("position", vPosition);
                vIntent.putExtra("type", "file");
                startActivity(vIntent);
                return;
            } else {
                Intent vIntent = new Intent(App_Main_Class.this, App_Vid_Play_Class.class);
                vIntent.setAction(ACTION_SINGLE);
                vIntent.putExtra(KEY_CALL_TO_ACTION_URL, vidUrlToPlay);
                startActivity(vIntent);
            }
        }
        if (AppInstance.flagForRate){
            AppInstance.flagForRate = false;
        }
    }

    /**
     * Shows the drawer button again, since the search icon may have hidden it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        drawerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each working collection is cleared and refilled from its backup, so repeated updates do not
     * pile up entries. The saved list is then derived from the restored folder map, and
     * fetchFolderList rebuilds the screen.
     */
    @Override
    public void onVideoListUpdate(VideoData videoData) {
        this.videoData = videoData;
        if (videoData.getVideosList() != null) {
            videoData.getVideosList().clear();
        }
        videoData.getVideosList().addAll(videoData.getVideoListBackUp());
        if (videoData.getFolderListHashMap() != null) {
            videoData.getFolderListHashMap().clear();
        }
        videoData.getFolderListHashMap().putAll(videoData.getFolderListHashMapBackUp());
        // Create new list of videos
        if (videoData.getNewVideoList() != null) {
            videoData.getNewVideoList().clear();
        }
        videoData.getNewVideoList().addAll(videoData.getNewVideoListBackUp());
        videoData.setSavedVideoList(VideoListUtils.getSavedVideoListFromFolderHashMap(videoData.getFolderListHashMap()));
        fetchFolderList();

    }

    /**
     * Tries the store app through a market URI first. If no activity handles it, the web store
     * page opens instead.
     */
    public void rateApp(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        String packageName = context.getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(browse
                    .putExtra(Intent.EXTRA_SUBJECT, context.getString(stringId)));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    /**
     * Binds the toolbar title, search icon and search box used throughout the activity, so it must
     * run before anything touches them. A missing title view is ignored. The box starts hidden,
     * and the navigation, icon, long-press and item-pick listeners are wired at the end.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void setToolbarData1(int title_Name, boolean back_Enable) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            tvTital1 = (TextView) toolbar.findViewById(R.id.tv_tital);
            tvTital1.setText(getResources().getString(title_Name));
        } catch (Exception e) {
        }
        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.pic_ic_overflow));
        /* Search Layout Control */
        iv_SearchView1 = (ImageView) toolbar.findViewById(R.id.search_icon);
        searchBox1 = (AutoCompleteTextView) toolbar.findViewById(R.id.search_box);
        CardView mSearchCV = (CardView) findViewById(R.id.card);
        searchBox1.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.pic_left_arrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (back_Enable) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        iv_SearchView1.setOnClickListener(view -> onSearchIconClick(view));
        searchBox1.setOnLongClickListener(view -> onSearchLongClick(view));
        searchBox1.setOnItemClickListener((parent, view, position, id) -> onSearchItemClick(parent, view, position, id));
    }

}
