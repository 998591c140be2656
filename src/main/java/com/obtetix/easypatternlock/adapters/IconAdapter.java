/*
 * Lists pattern icon resources for picking and marks the chosen one with the bg_item_icon
 * background. Unlike the app and background lists, a tap here updates mChooseIndex itself,
 * notifies the callback and redraws every row, so the highlight moves at once. mChooseIndex is 0
 * until setChooseIndex is called.
 */
package com.obtetix.easypatternlock.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.widget.ImageViewCustom;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    private Context mContext;

    private int mChooseIndex;

    public void setChooseIndex(int chooseIndex) {
        this.mChooseIndex = chooseIndex;
    }

    private List<Integer> listIcon;
    private Callback.OnClickItem onClickItem;

    public IconAdapter(Context mContext, List<Integer> listIcon, Callback.OnClickItem onClickItem) {
        this.mContext = mContext;
        this.listIcon = listIcon;
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_icon_pattern,parent,false);

        return new IconViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int pos) {
        // Each value in listIcon is a drawable resource id that is set directly on the custom
        // image view.
        holder.imgIcon.setImageResource(listIcon.get(pos));
        if (mChooseIndex == pos){
            holder.imgIcon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_icon));
        }else {
            // Clearing the background matters because a recycled holder that was once chosen would
            // otherwise keep its highlight.
            holder.imgIcon.setBackground(null);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is stored before notifyDataSetChanged so that the rebind puts the
                // highlight on the tapped row. For example, tapping position 3 makes every row
                // rebind, and only row 3 matches.
                mChooseIndex = pos;
                onClickItem.onClickItem(pos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listIcon.size();
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageViewCustom imgIcon;
        public IconViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imgIcon = view.findViewById(R.id.img_icon);
        }
    }
}
