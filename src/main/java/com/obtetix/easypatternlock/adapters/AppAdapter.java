/*
 * Shows resolved activities as RecyclerView rows built from item_app, each with its application's
 * icon, its label and a check mark. Taps report the row position to the registered callback. The
 * checked row is whatever index setAppCheck last stored, and a tap does not change it. Neither
 * setter refreshes the list, so the caller must notify the adapter for a new choice to show.
 */
package com.obtetix.easypatternlock.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.interfaces.Callback;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    private Context mContext;

    private List<ResolveInfo> mListApp;

    /**
     * Index of the row drawn with ic_check. It starts at 0, so the first row is checked until
     * setAppCheck changes it.
     */
    private int appCheck =0;

    private Callback.OnClickItem mOnClickItem;

    public void setAppCheck(int appCheck) {
        this.appCheck = appCheck;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls mOnClickItem directly.
     */
    public void setOnClickItem(Callback.OnClickItem mOnClickItem) {
        this.mOnClickItem = mOnClickItem;
    }
    public AppAdapter(Context context, List<ResolveInfo> listApp) {
        this.mContext = context;
        this.mListApp = listApp;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int pos) {

        // The icon comes from the application that owns the resolved activity, read through the
        // PackageManager, and the resulting Drawable is handed to Glide.
        Glide.with(mContext)
                .load(mListApp.get(pos).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()))
                .into(holder.imgApp);

        holder.tvAppName.setText(mListApp.get(pos).activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());

        // Both branches set an image because holders are recycled; a reused holder would otherwise
        // keep the previous row's check state.
        if (appCheck == pos){
            holder.imgCheck.setImageResource(R.drawable.ic_check);
        } else {
            holder.imgCheck.setImageResource(R.drawable.ic_check_un);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickItem.onClickItem(pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mListApp.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imgApp;

        ImageView imgCheck;

        TextView tvAppName;


        public AppViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            imgApp = itemView.findViewById(R.id.img_app);

            imgCheck = itemView.findViewById(R.id.img_check);

            tvAppName = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
