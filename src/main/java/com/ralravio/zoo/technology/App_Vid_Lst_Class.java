/*
 * Shows a list of media items received from the launching intent. It has a toolbar title, a
 * last-play row and a bottom share/delete bar that follows the adapter's selection. onCreate binds
 * the views and toolbar, then setupViews loads the "FilesList" extra into the static getArgument
 * list, adds one null slot and hands the list to a new ImagesListAdapter kept in a static field.
 * BottomMenuHandlar, the share handler and the delete handler all read that same selection and
 * list. Each player launch uses startActivityForResult with request code 200.
 */
package com.ralravio.zoo.technology;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import unnamed.ImagesListAdapter;
import unnamed.AppInstance;
import unnamed.MediaItem;
import unnamed.ConnectionDetector;
import unnamed.PrefsHelper;

public class App_Vid_Lst_Class extends ToolbarBaseActivity {

	/**
	 * Sent to the player as the "group" extra and parsed with Integer.valueOf when the adapter is
	 * built, so it must hold digits at that point; it becomes "" once a deletion covers the whole
	 * list.
	 */
	String groupPos = "0";

	public static final int num = 1;


	public AutoCompleteTextView searchBox;
	ImageView imgButton;

	public TextView tvTital;

	public ImageView iv_SearchView1;

	RecyclerView recyclerView;

	Context appContext;
	RelativeLayout bottomToolbar;
	public TextView tvLocation1;

	LinearLayout lastPlayLayout;
	TextView shareMenu, deleteMenu;

	ConnectionDetector connectionDetector;

	/**
	 * Only bounds the random number that setupViews logs.
	 */
	public static final int ITEMS_PER_AD = 3;

	public static Handler VideoFragment_Handler;
	/**
	 * Static, so it is shared by every instance and by the adapter; with no intent extras it keeps
	 * whatever an earlier screen left in it.
	 */
	public static ArrayList<MediaItem> getArgument = new ArrayList<>();


	/**
	 * Built in setupViews; the share, delete and bottom-bar code read its selection through this
	 * static field.
	 */
	public static ImagesListAdapter imagesListAdapter;

	InterstitialAd interstitialAd;


	/**
	 * Adds one null entry at index 6 when the list has more than six items, and at the end
	 * otherwise. With 10 items the null lands at index 6 and old items 6..9 move to 7..10; with 3
	 * items it lands at 3; with an empty list it lands at 0.
	 */
	private void insertAdSlot() {
		if (getArgument.size() > 6) {
			getArgument.add(6, null);
		} else {
			getArgument.add(getArgument.size(), null);
		}
	}

	/**
	 * Uses recyclerView, tvLocation1, lastPlayLayout, bottomToolbar and tvTital directly, so
	 * onCreate must bind them before calling this.
	 */
	private void setupViews() {
		shareMenu = findViewById(R.id.menu_share);
		deleteMenu = findViewById(R.id.menu_delete);

		connectionDetector = new ConnectionDetector(getApplicationContext());
		connectionDetector.isConnectingToInternet();


		ArrayList<String> listDirfile = new ArrayList<>();
		// Any exception while reading extras is swallowed; a failed cast after the fresh list is
		// assigned leaves getArgument empty.
		try {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				getArgument = new ArrayList<>();
				getArgument = (ArrayList<MediaItem>) b.getSerializable("FilesList");
				groupPos = b.getString("group_pos");
				b.getString("bucket_id");
			}
		} catch (Exception ignored) {
		}

		Log.e("TAG", "lin_video_cutter: " + getArgument.size() + " ?? " + groupPos);


		int range = listDirfile.size();
		recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));

		// Reads the first item's path, so this step needs a non-empty list with a non-null first
		// entry.
		tvLocation1.setText(new File(getArgument.get(0).path).getParent());
		// The location row is visible only when the stored "location" setting equals 4.
		if (PrefsHelper.getLocation(appContext, "location") == 4) {
			tvLocation1.setVisibility(View.VISIBLE);
		} else {
			tvLocation1.setVisibility(View.GONE);
		}

		lastPlayLayout.setOnClickListener(view -> playLastVideo(view));

		onBottomMenuClickEvent();

		Random rand = new Random();
		Log.e("TAG", "run: " + rand.nextInt(ITEMS_PER_AD));

		// Runs before the adapter is built, so the adapter receives the list with the null slot
		// already in it.
		insertAdSlot();
		Log.v("getArgument", "getArgument data :" + getArgument.size());
		for (int z = 0; z < getArgument.size(); z++) {
			Log.v("getArgument", "getArgument data :" + getArgument.get(z));
		}

		imagesListAdapter = new ImagesListAdapter(this, appContext, getArgument, Integer.valueOf(groupPos));
		recyclerView.setAdapter(imagesListAdapter);
		// Runs once this screen's adapter is set; the null entry never sits at index 0, so the
		// title reads the first real item.
		BottomMenuHandlar(getApplicationContext());
		recyclerView.setVisibility(View.VISIBLE);
	}

	private void playLastVideo(View view) {
		Log.e("TAG", "onBindViewHolder: " + getArgument.size());
		// Nothing to play on an empty list, or on one left with the ad slot alone. Otherwise the
		// player always starts at position 0 with type "lastplay" and request code 200.
		if (getArgument.size() <= 0 || getArgument.get(0) == null) return;

		// Compares the stored setting, keyed by the first item's bucket_name, with that item's
		// title; the two branches differ only by a log line.
		if (PrefsHelper.getSettings(appContext, getArgument.get(0).bucket_name).equals(getArgument.get(0).title)) {
			Intent folder_PlayerActivity = new Intent(appContext, App_Vid_Play_Class.class);
			folder_PlayerActivity.putExtra("position", 0);
			folder_PlayerActivity.putExtra("group", groupPos);
			folder_PlayerActivity.putExtra("type", "lastplay");
			startActivityForResult(folder_PlayerActivity, 200);
		} else {
			Log.e("TAG", "onClick:------ 0000000000");
			Intent folder_PlayerActivity = new Intent(appContext, App_Vid_Play_Class.class);
			folder_PlayerActivity.putExtra("position", 0);
			folder_PlayerActivity.putExtra("group", groupPos);
			folder_PlayerActivity.putExtra("type", "lastplay");
			startActivityForResult(folder_PlayerActivity, 200);
		}
	}

	/**
	 * Handles the dialog's Yes button. For each selected key it deletes the file on disk, asks the
	 * media scanner to rescan that path and removes the item from getArgument, then updates the
	 * bar and title.
	 */
	private void deleteSelectedFiles(DialogInterface dialog, int which) {
		SparseBooleanArray selectedFilesArray = imagesListAdapter.getSelectedIds();
		int[] ind = new int[selectedFilesArray.size()];
		ArrayList<MediaItem> listFilesToBeDeleted = new ArrayList<>();
		StringBuilder filesForDel = new StringBuilder();
		for (int i = 0; i < selectedFilesArray.size(); i++) {
			if (selectedFilesArray.valueAt(i)) {
				ind[i] = selectedFilesArray.keyAt(i);
				filesForDel.append(selectedFilesArray.keyAt(i)).append(":");
				listFilesToBeDeleted.add(getArgument.get(ind[i]));
			}
		}

		// Counts the null slot too: a list of 5 items plus the slot has 6 entries, so 6 selected
		// ids are needed before groupPos is cleared.
		boolean folderOrNot = selectedFilesArray.size() == getArgument.size();

		if (folderOrNot) {
			groupPos = "";
		}

		// Indices are read from this copy because removal from getArgument shifts later positions;
		// after deleting position 1 from the live list, position 3 would point at the former item
		// 4.
		ArrayList<MediaItem> listAfterDeletion = new ArrayList<>(getArgument);
		for (int i = 0; i < ind.length; i++) {
			MediaItem singleFile = listAfterDeletion.get(ind[i]);
			try {
				File imageFile = new File(listAfterDeletion.get(ind[i]).path);
				// The result of delete is not checked; the scan broadcast is sent either way.
				imageFile.delete();
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(listAfterDeletion.get(ind[i]).path)));
				getApplicationContext().sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getArgument.remove(singleFile);
		}
		bottomToolbar.setVisibility(View.GONE);

		// If items remain, only the selection is cleared; otherwise the back stack is popped and
		// the title shows the first deleted item's bucket name.
		if (getArgument.size() > 0) {
			imagesListAdapter.removeSelection();
		} else {
			getFragmentManager().popBackStack();

			tvTital.setText(listFilesToBeDeleted.get(0).bucket_name);
		}
	}

	/**
	 * For each selected key, starts a separate chooser for that one file through
	 * shareWhatapp_Video, then clears the selection and refreshes the bars and the title.
	 */
	private void shareSelectedFiles(View view) {


		SparseBooleanArray selectedFilesArray = imagesListAdapter.getSelectedIds();
		int[] ind = new int[selectedFilesArray.size()];
		ArrayList<MediaItem> listForShare = new ArrayList<>();
		StringBuilder filesForDel = new StringBuilder();


		for (int i = 0; i < selectedFilesArray.size(); i++) {
			if (selectedFilesArray.valueAt(i)) {
				ind[i] = selectedFilesArray.keyAt(i);
				filesForDel.append(selectedFilesArray.keyAt(i)).append(":");
				listForShare.add(getArgument.get(i));
			}
		}

		ArrayList<Uri> uriArrayList = new ArrayList<>();
		for (int i = 0; i < ind.length; i++) {
			String shareImage = getArgument.get(ind[i]).path;
			Uri uri = Uri.fromFile(new File(shareImage));
			uriArrayList.add(uri);
			Log.e("usi path", String.valueOf(uri));
			shareWhatapp_Video(shareImage, "com.whatsapp");
		}
		imagesListAdapter.removeSelection();
		BottomMenuHandlar(getApplicationContext());

	}

	private void showDeleteDialog(View view) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);

		builder.setTitle(" Delete ");
		builder.setMessage("Are you sure?");

		// Yes runs deleteSelectedFiles; No only cancels the dialog.
		builder.setPositiveButton("Yes", this::deleteSelectedFiles);
		builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * With any selection the bottom bar replaces the last-play row and the title shows the count,
	 * for example "3 selected". With none, the row returns and the title shows the first item's
	 * bucket_name. Any exception, such as a null adapter, leaves the views partly updated.
	 */
	public void BottomMenuHandlar(Context context) {

		try {
			if (imagesListAdapter.getSelectedCount() > 0) {
				bottomToolbar.setVisibility(View.VISIBLE);
				lastPlayLayout.setVisibility(View.GONE);
			} else {
				bottomToolbar.setVisibility(View.GONE);
				lastPlayLayout.setVisibility(View.VISIBLE);
			}
			if (bottomToolbar.getVisibility() == View.VISIBLE) {
				tvTital.setText(imagesListAdapter.getSelectedCount() + " selected");
			} else {
				tvTital.setText(getArgument.get(0).bucket_name);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Deletes the MediaStore row in the external files collection whose DATA column equals the
	 * file's canonical path, falling back to the absolute path when canonicalization throws.
	 */
	public void deleteFiles(File imageFile) {
		String deleteCmd = null;
		ContentResolver contentResolver = AppInstance.getInstance().getApplicationContext().getContentResolver();

		String filePath;
		try {
			filePath = imageFile.getCanonicalPath();
		} catch (Exception e) {
			filePath = imageFile.getAbsolutePath();
		}

		deleteCmd = MediaStore.Images.Media.DATA + "=?";

		final Uri uri = MediaStore.Files.getContentUri("external");

		int deletedRow = contentResolver.delete(uri, deleteCmd, new String[]{
				filePath
		});

		// Retry with the absolute path when the canonical path matched nothing
		if (deletedRow == 0 && !imageFile.getAbsolutePath().equals(filePath)) {
			contentResolver.delete(uri, deleteCmd, new String[]{
					imageFile.getAbsolutePath()
			});
		}

	}

	/**
	 * Wraps a path string for deleteFiles.
	 */
	public void deleteSongFromMediaStore(String path) {
		File file = new File(path);
		deleteFiles(file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back finishes this activity directly and skips the superclass handling.
		finish();
	}

	public void onBottomMenuClickEvent() {
		shareMenu.setOnClickListener(view -> shareSelectedFiles(view));

		deleteMenu.setOnClickListener(view -> showDeleteDialog(view));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_frag_vid_lst);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		appContext = getApplicationContext();
		setToolbarData1(true);
		tvLocation1 = findViewById(R.id.location);
		lastPlayLayout = findViewById(R.id.lin_last_play);
		ProgressBar pr = findViewById(R.id.images_loader);
		LinearLayout noMediaLayout = findViewById(R.id.noMediaLayout);
		recyclerView = findViewById(R.id.Image_recyclerview2);
		// Stays hidden until setupViews has attached the adapter.
		recyclerView.setVisibility(View.GONE);

		bottomToolbar = findViewById(R.id.toolbar_bottom);
		// Shown later by BottomMenuHandlar only while items are selected.
		bottomToolbar.setVisibility(View.GONE);

		setupViews();
		MobileAds.initialize(this, initializationStatus -> {
		});
		// The interstitial is created and loaded here, but every listener callback is empty and
		// nothing in this class shows it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interads));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdClicked() {

			}
		});
	}

	@Override
	public void onDestroy() {
		// Destroys any AdView found in the list before the superclass teardown.
		for (Object item : getArgument) {
			if (item instanceof AdView) {
				AdView adView = (AdView) item;
				adView.destroy();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Overload used by this screen: unlike the base version it sets no title text, hides the image
	 * button, search icon and search box, and assigns this class's own tvTital field, which hides
	 * the base class field of the same name.
	 */
	public void setToolbarData1(boolean isBackArrow) {
		Toolbar toolbar = findViewById(R.id.toolbar);
		tvTital = toolbar.findViewById(R.id.tv_tital);
		setSupportActionBar(toolbar);
		imgButton = (ImageView) findViewById(R.id.img_btn);
		imgButton.setVisibility(View.INVISIBLE);
		toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.pic_ic_overflow));
		iv_SearchView1 = toolbar.findViewById(R.id.search_icon);
		searchBox = toolbar.findViewById(R.id.search_box);
		iv_SearchView1.setVisibility(View.GONE);
		searchBox.setVisibility(View.GONE);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.pic_left_arrow);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		if (isBackArrow) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
	}


	public void shareWhatapp_Video(String videoPath, String packageName) {

		Uri path = Uri.fromFile(new File(videoPath));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setPackage(packageName);
		shareIntent.putExtra(Intent.EXTRA_STREAM, path);
		shareIntent.setType("video/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(shareIntent, "Share image File"));

	}

	/**
	 * Starts the player with type "folder" and the group as a string, then merges every extra from
	 * b; any key in b named position, group or type overwrites the value set just above.
	 */
	public void startAct(int position, int group_position, Bundle b) {
		Intent folder_PlayerActivity = new Intent(App_Vid_Lst_Class.this, App_Vid_Play_Class.class);
		folder_PlayerActivity.putExtra("position", position);
		folder_PlayerActivity.putExtra("group", String.valueOf(group_position));
		folder_PlayerActivity.putExtra("type", "folder");
		folder_PlayerActivity.putExtras(b);
		startActivityForResult(folder_PlayerActivity, 200);
	}

}
