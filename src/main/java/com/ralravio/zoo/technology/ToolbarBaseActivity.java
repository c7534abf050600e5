/*
 * Binds the shared toolbar layout as the support action bar, sets its title text from a string
 * resource, and shows the up arrow or turns off the home controls.
 */
package com.ralravio.zoo.technology;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ToolbarBaseActivity extends AppCompatActivity {

    public TextView tvTital;

    public void setToolbarData1(int id ,boolean isBackArrow) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tvTital =  toolbar.findViewById(R.id.tv_tital);
        // id must be a string resource id; an unknown id makes getString throw.
        tvTital.setText(getResources().getString(id));
        setSupportActionBar(toolbar);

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
}
