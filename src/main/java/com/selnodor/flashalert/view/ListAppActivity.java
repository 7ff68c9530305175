/*
 * Lists apps delivered by ListAppPresenter, showing the loading view until updateListApp hides it.
 * A row tap flips the Model's selected flag, hands the Model to the presenter and redraws.
 * Select-all and clear-all go to the presenter, which calls back through IListAppView to redraw.
 */
package com.selnodor.flashalert.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnodor.flashalert.R;
import com.selnodor.flashalert.presenter.IListAppPresenter;
import com.selnodor.flashalert.presenter.impl.ListAppPresenter;
import com.tordeza.callerflashlight.Model;

import java.util.ArrayList;

/**
 * The launchable apps, each with its icon, name and a check box; a tap selects or unselects it.
 */
public class ListAppActivity extends AppCompatActivity implements IListAppView {
    private IListAppPresenter mPresenter;
    private View mLoading;
    private ListView mListView;
    private ArrayAdapter<Model> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        mLoading = findViewById(R.id.loading);
        mListView = findViewById(R.id.app_list);
        mPresenter = new ListAppPresenter(this, this);
        mAdapter = new ArrayAdapter<Model>(this, R.layout.item_app, new ArrayList<Model>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates item_app only
                // otherwise; every field is set each time so a reused row shows no stale app.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_app, parent, false);
                Model app = getItem(position);
                ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
                ((TextView) row.findViewById(R.id.app_name)).setText(app.getName());
                ((CheckBox) row.findViewById(R.id.app_check)).setChecked(app.isSelected());
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Model app = mAdapter.getItem(position);
                // The Model is flipped before the presenter sees it, so selectApp receives the new
                // state.
                app.setSelected(!app.isSelected());
                mPresenter.selectApp(app);
                // Calls the view method directly rather than waiting for the presenter; it only
                // redraws.
                updateApp(app);
            }
        });
        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectAllApp();
            }
        });
        findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clearAllApp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void showLoadingView() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateListApp(ArrayList<Model> list) {
        mLoading.setVisibility(View.GONE);
        mAdapter.clear();
        // clear and addAll each notify the list by default, so the rows are replaced without a
        // separate refresh.
        mAdapter.addAll(list);
    }

    @Override
    public void updateApp(Model item) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectAllApp() {
        // Only redraws: the rows read isSelected from the same Model objects, so flags changed on
        // them elsewhere appear after this.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearAllApp() {
        mAdapter.notifyDataSetChanged();
    }
}
