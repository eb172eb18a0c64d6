/*
 * Activity that shows the strings of the "pictures" extra one at a time through Glide, starting
 * from the "position" extra. Its previous and next buttons wrap around at both ends. It registers
 * itself with AppManager in onCreate and removes itself in onDestroy. A missing extra becomes an
 * empty list, and then nothing is ever shown.
 */
package com.yljt.platform.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.AppManager;

import company.szkj.pintu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "pictures" extra one at a time, starting at "position", with previous and next.
 */
public class PicturesActivity extends Activity {
    private List<String> pictures;
    private int position;
    private ImageView ivPicture;
    private TextView tvIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.lib_activity_pictures);
        pictures = (List<String>) getIntent().getSerializableExtra("pictures");
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        ivPicture = findViewById(R.id.libPicturesImage);
        tvIndex = findViewById(R.id.libPicturesIndex);
        findViewById(R.id.libPicturesPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicture(position - 1);
            }
        });
        findViewById(R.id.libPicturesNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicture(position + 1);
            }
        });
        showPicture(getIntent().getIntExtra("position", 0));
    }

    private void showPicture(int index) {
        int size = pictures.size();
        if (size == 0) {
            return;
        }
        // Maps any index into 0..size-1, negatives included. With 5 pictures, index -1 gives (-1 %
        // 5 + 5) % 5 = 4 and index 5 gives 0, so "previous" on the first picture shows the last.
        position = (index % size + size) % size;
        // The counter is one-based, so the first of five reads "1/5".
        tvIndex.setText((position + 1) + "/" + size);
        Glide.with(this).load(pictures.get(position)).into(ivPicture);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
