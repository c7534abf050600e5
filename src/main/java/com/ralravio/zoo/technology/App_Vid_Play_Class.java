/*
 * Extends the shared player screen: getVideoPath turns the intent into a list and an index kept in
 * fields, and setdata rewires next and previous to step through that list on the same MediaPlayer.
 * Each index chosen in an album is saved as the last played while that setting is on. The parent's
 * player and root layout params are also copied into static fields.
 */
package com.ralravio.zoo.technology;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.MediaItem;
import unnamed.PrefsHelper;

/**
 * The player every list screen starts: VideoPlayerActivity's screen playing what the intent
 * names. Action ACTION_SINGLE plays extra "url" alone; otherwise the list is extra "data" or the
 * pathlist of album "group", played from "position". Next and previous play the neighbours.
 */
public class App_Vid_Play_Class extends VideoPlayerActivity {

    /**
     * Set in init. They are static, so they hold the values of the most recently initialised
     * player screen.
     */
    public static MediaPlayer mediaPlayer1;
    public static RelativeLayout.LayoutParams mRootParam1;

    ArrayList<MediaItem> videos = new ArrayList<>();
    int position;
    String group;

    /**
     * Reads the list and the index from the intent; null when there is nothing to play.
     */
    @Override
    protected String getVideoPath() {
        // A single URL skips the list, so videos stays empty and position stays 0. Next and
        // previous then do nothing, and nothing is saved.
        if (App_Main_Class.ACTION_SINGLE.equals(getIntent().getAction())) {
            return getIntent().getStringExtra(App_Main_Class.KEY_CALL_TO_ACTION_URL);
        }
        group = getIntent().getStringExtra("group");
        if (getIntent().hasExtra("data")) {
            videos = (ArrayList<MediaItem>) getIntent().getSerializableExtra("data");
        } else if (group != null) {
            // group is an index into AppState.groups held as text, and a non-numeric value throws.
            // The folder's own list is used here, not a copy.
            videos = AppState.groups.get(Integer.parseInt(group)).getPathlist();
        }
        position = getIntent().getIntExtra("position", 0);
        // With neither extra, videos stays empty, so every position returns null.
        if (position < 0 || position >= videos.size()) {
            return null;
        }
        saveLastPlayed();
        return videos.get(position).path;
    }

    private void saveLastPlayed() {
        if (group != null && PrefsHelper.getSettings(this, "last_played").equals("1")) {
            PrefsHelper.saveSettings(this, "LAST_GROUP_POSITON1", group);
            PrefsHelper.saveSettings(this, "LAST_POSITON1", String.valueOf(position));
        }
    }

    @Override
    public void init() {
        super.init();
        mediaPlayer1 = mediaPlayer;
        mRootParam1 = mRootParam;
    }

    @Override
    public void setdata() {
        super.setdata();
        // These replace any listeners the parent set on the buttons, so super.setdata must run
        // first.
        nextButton.setOnClickListener(view -> playAt(position + 1));
        previousButton.setOnClickListener(view -> playAt(position - 1));
    }

    private void playAt(int index) {
        // At either end of the list the tap is ignored, and the current video keeps playing.
        if (index < 0 || index >= videos.size()) {
            return;
        }
        position = index;
        saveLastPlayed();
        try {
            // reset puts the player back to idle so a new source may be set, and prepare blocks
            // until the video is ready. position is updated first, so a load that fails is still
            // saved before the screen closes.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videos.get(index).path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }
}
