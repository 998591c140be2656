/*
 * Lays the backgrounds out three per row and acts as the adapter's item listener. When an item is
 * tapped, it stores that position and sets BOOLEAN_BACKGROUND_APP, then refreshes the grid so the
 * new item shows as checked. onClick only handles img_back, by going back.
 */
package com.obtetix.easypatternlock.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.adapters.BackgroundAdapter;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

/**
 * Grid of the bundled backgrounds; a tap saves it as the lock background.
 */
public class ChooseBackgroundActivity extends AppCompatActivity implements View.OnClickListener, Callback.OnClickItem {

    private BackgroundAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new BackgroundAdapter(this, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onClickItem(int pos) {
        // Only the index is saved, so it keeps pointing at the same picture only while the adapter
        // lists backgrounds in the same order.
        PreferencesUtils.saveIntPreferences("INT_BACKGROUND_CHOOSE", pos, this);
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_BACKGROUND_APP", true, this);
        mAdapter.setCheckItem(pos);
        mAdapter.notifyDataSetChanged();
    }
}
