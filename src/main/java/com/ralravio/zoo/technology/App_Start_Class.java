/*
 * Shows a start screen, asks for any missing runtime permissions and opens App_Main_Class after a
 * fixed delay. On API 23 and later, checkPermissions collects every permission in its set that is
 * not yet granted and requests them together under code 6. Opening the main activity is posted on
 * a Handler for 1100 ms whatever the permission outcome, and this activity then finishes itself.
 * onRequestPermissionsResult only asks again for storage read while that permission stays denied.
 */
package com.ralravio.zoo.technology;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class App_Start_Class extends AppCompatActivity {

    @SuppressLint("UseCheckPermission")
    private void checkPermissions() {


        // Each status is checked through the application context. checkSelfPermission exists only
        // from API 23, which is why onCreate guards the call.
        int READ_EXTERNAL_STORAGE_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int VIBRATE_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.VIBRATE);
        int WRITE_SETTINGS_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_SETTINGS);
        int READ_PHONE_STATE_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int WAKE_LOCK_PERMISSION = this.getApplicationContext().checkSelfPermission(android.Manifest.permission.WAKE_LOCK);
        int RECORD_AUDIO_PERMISSION = this.getApplicationContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        int MODIFY_AUDIO_SETTINGS_PERMISSION = this.getApplicationContext().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);

        // Only permissions not yet granted go into the list, in the order of the checks below, so
        // write storage is the first entry whenever it is missing.
        List<String> permissions = new ArrayList<>();
        if (WRITE_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (READ_EXTERNAL_STORAGE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (VIBRATE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.VIBRATE);
        }
        if (WRITE_SETTINGS_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_SETTINGS);
        }
        if (READ_PHONE_STATE_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (WAKE_LOCK_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WAKE_LOCK);
        }
        if (RECORD_AUDIO_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (MODIFY_AUDIO_SETTINGS_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        // When everything is already granted, no dialog is shown at all.
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[0]), 6);
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(App_Start_Class.this, App_Main_Class.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from the main activity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_start);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkPermissions();

        }
        // Runs on the main looper 1100 ms later, whether or not a permission dialog is still open.
        new Handler().postDelayed(this::openMainActivity, 1100);

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults[0] is the result for the first permission in the request. On the first
        // request that is whichever missing permission was listed first, not necessarily read
        // storage.
        switch (requestCode) {
            case 6:
                // While storage read stays denied, the request repeats with the same code 6.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                        return;
                    }
                }
                return;
        }
    }

}
