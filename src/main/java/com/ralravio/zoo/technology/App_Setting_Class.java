/*
 * Runs the settings screen, which has a last-played checkbox, an auto-rotate switch, a resume
 * choice and a native ad placed in a frame. Each setting is backed by a string value in
 * PrefsHelper. onCreate sets the layout and back arrow. init then finds the views and loads their
 * state from the stored values, click_in attaches the handlers, and Refesh_Ads starts the ad load.
 * Each click reads the stored value, sets the widget to match and writes back the flipped value,
 * so the stored setting decides the widget state. Loaded ads arrive in showNativeAd, which passes
 * them to Native_ads to fill a freshly inflated view.
 */
package com.ralravio.zoo.technology;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import unnamed.ListDialog;
import unnamed.PrefsHelper;

public class App_Setting_Class extends ToolbarBaseActivity  {
    public static Button add;
    RelativeLayout lastPlayLayout;
    CheckBox lastPlayedCheck;
    SwitchCompat autoRotateSwitch;
    RelativeLayout folderLayout;
    RelativeLayout resumeLayout;
    ImageView backArrow;
    /**
     * Most recent loaded ad, kept so it can be destroyed when the next one arrives.
     */
    UnifiedNativeAd nativeAd;

    /**
     * Only the newest ad is kept in the field; the previous one is destroyed before the
     * reference is overwritten.
     */
    private void showNativeAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAd last_nativeAd = this.nativeAd;
        if (last_nativeAd != null) {
            last_nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
        FrameLayout adPlaceholder = findViewById(R.id.frame);
        // A new ad view is inflated for every loaded ad and filled by Native_ads before it is
        // appended to the frame's children.
        UnifiedNativeAdView unifiedNativeAd = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ads, null);
        Native_ads(nativeAd, unifiedNativeAd);
        adPlaceholder.addView(unifiedNativeAd);

    }


    /**
     * Flips the stored "last_played" value between "1" and "0" and sets the checkbox to match.
     * Setting it explicitly overrides whatever state the click itself toggled: with "1" stored,
     * the box ends unchecked and "0" is saved.
     */
    private void onLastPlayCheckClick(View view) {
        if (PrefsHelper.getSettings(getApplicationContext(),
                "last_played").equals("1")) {
            lastPlayedCheck.setChecked(false);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "last_played", "0");
        } else {
            lastPlayedCheck.setChecked(true);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "last_played", "1");
        }
    }

    /**
     * Runs the same toggle as the checkbox handler, so tapping anywhere in the row flips the
     * setting.
     */
    private void onLastPlayLayoutClick(View view) {
        if (PrefsHelper.getSettings(getApplicationContext(),
                "last_played").equals("1")) {
            lastPlayedCheck.setChecked(false);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "last_played", "0");
        } else {
            lastPlayedCheck.setChecked(true);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "last_played", "1");
        }
    }

    /**
     * The switch is inverted against the stored value, so checked means "0". With "1" stored it is
     * set checked and "0" is saved. With "0" stored it is unchecked and "1" is saved, which
     * matches how init reads the value back.
     */
    private void onAutoRotateSwitchClick(View view) {
        if (PrefsHelper.getSettings(getApplicationContext(),
                "AUTO_ROTATED1").equals("1")) {
            autoRotateSwitch.setChecked(true);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "AUTO_ROTATED1", "0");
        } else {
            autoRotateSwitch.setChecked(false);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "AUTO_ROTATED1", "1");
        }
    }

    /**
     * Toggles the same "AUTO_ROTATED1" value and switch as the switch handler, so a tap on this
     * row acts exactly like a tap on the switch.
     */
    private void onFolderLayoutClick(View view) {
        if (PrefsHelper.getSettings(getApplicationContext(),
                "AUTO_ROTATED1").equals("1")) {
            autoRotateSwitch.setChecked(true);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "AUTO_ROTATED1", "0");
        } else {
            autoRotateSwitch.setChecked(false);
            PrefsHelper.saveSettings(getApplicationContext(),
                    "AUTO_ROTATED1", "1");
        }
    }

    /**
     * Builds a single-choice list from the resume array with the stored "SHOW_RESUME1" index
     * preselected. Integer.parseInt throws NumberFormatException if that value is not a decimal
     * integer. The button only dismisses, because the choice is saved as soon as an item is
     * picked.
     */
    private void showResumeDialog(View view) {
        ListDialog.Builder builder_summary = new ListDialog.Builder(this);
        builder_summary.setTitle("Resume");
        builder_summary.setItems(R.array.resume);
        builder_summary.onButton((dialog1, which) -> dialog1.dismiss());
        builder_summary.setSingleChoice(Integer.parseInt(PrefsHelper.
                getSettings(getApplicationContext(), "SHOW_RESUME1")), this::onResumeItemSelected);
        builder_summary.show();
    }


    private boolean onResumeItemSelected(ListDialog dialog, View view, int which, CharSequence text) {
        // Stores the picked position as a string; the third item saves "2", which the next
        // showResumeDialog parses back as the preselected index.
        PrefsHelper.saveSettings(getApplicationContext(), "SHOW_RESUME1", String.valueOf(which));
        return true;
    }
    private void onBackArrowClick(View view) {
        finish();
    }


    /**
     * Registers each asset view with the ad view, fills the views from the ad, and only then
     * attaches the ad. The casts require certain view types in the layout: TextViews for headline,
     * body and advertiser, a RatingBar for the rating, an ImageView for the icon and a Button for
     * the call to action.
     */
    public void Native_ads(UnifiedNativeAd nativeAd,UnifiedNativeAdView adView){
        adView.setHeadlineView(adView.findViewById(R.id.ads_heading));
        adView.setAdvertiserView(adView.findViewById(R.id.ads_adv));
        adView.setBodyView(adView.findViewById(R.id.ads_body));
        adView.setStarRatingView(adView.findViewById(R.id.star_ratting));
        adView.setMediaView(adView.findViewById(R.id.media_view));
        adView.setCallToActionView(adView.findViewById(R.id.ads_call));
        adView.setIconView(adView.findViewById(R.id.adv_icon));
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Optional assets that are null are hidden with INVISIBLE rather than GONE, so their space
        // in the layout stays reserved.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered and filled, so the ad view is bound with its
        // final contents.
        adView.setNativeAd(nativeAd);
    }

    public void Refesh_Ads(){

        // The ad unit id comes from the admob_native string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.admob_native));

        builder.forUnifiedNativeAd(this::showNativeAd);

        // A failed load only shows a short toast; no retry is made and the frame keeps whatever it
        // already holds.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(App_Setting_Class.this,"error native",Toast.LENGTH_SHORT).show();
                super.onAdFailedToLoad(errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @SuppressLint("ResourceAsColor")
    public void click_in(){
        // Depends on init having assigned these fields; if this ran before init, every line here
        // would throw NullPointerException.
        lastPlayedCheck.setOnClickListener(this::onLastPlayCheckClick);
        lastPlayLayout.setOnClickListener(this::onLastPlayLayoutClick);
        autoRotateSwitch.setOnClickListener(this::onAutoRotateSwitchClick);
        folderLayout.setOnClickListener(this::onFolderLayoutClick);
        resumeLayout.setOnClickListener(this::showResumeDialog);
    }
    public void init() {
        // Colouring the status bar needs API 21, so older devices keep the default colour.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.app_color));
        }
        lastPlayLayout = findViewById(R.id.last_play);
        folderLayout = findViewById(R.id.folder_layout);
        lastPlayedCheck = findViewById(R.id.last_check);
        autoRotateSwitch = findViewById(R.id.check_folders);
        resumeLayout = findViewById(R.id.resume_layout);
        // Any stored value other than "0" shows the box checked, while the click handlers treat
        // only "1" as checked.
        if (PrefsHelper.getSettings(getApplicationContext(),
                "last_played").equals("0")) {
            lastPlayedCheck.setChecked(false);
        } else {
            lastPlayedCheck.setChecked(true);
        }
        // Uses the inverted mapping, where "0" means the switch is on, matching the click
        // handlers.
        if (PrefsHelper.getSettings(getApplicationContext(),
                "AUTO_ROTATED1").equals("0")) {
            autoRotateSwitch.setChecked(true);
        } else {
            autoRotateSwitch.setChecked(false);
        }
    }


    @Override
    public void onBackPressed() {
        // The result always carries false under extra "a" with RESULT_OK. The toolbar back arrow
        // calls finish() directly and sets no result.
        boolean resume = false;
        Log.d("TAG", "onBackPressed: " + resume);
        Intent data = new Intent();
        data.putExtra("a", resume);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_setting);

                backArrow = findViewById(R.id.back_arrow);
                backArrow.setOnClickListener(this::onBackArrowClick);
                setToolbarData1(R.string.tital_settings, true);
        // init must run first, because it finds the views that click_in wires up; the ad load runs
        // last.
        init();
        click_in();
        Refesh_Ads();

    }
}
