/*
 * Shows a fixed list of twenty bundled background drawables, with a check mark on the selected
 * one. The starting selection is read from the INT_BACKGROUND_CHOOSE int preference. A tap on an
 * image reports its position to the callback given at construction. mCheckItem only changes
 * through setCheckItem, after which the caller must refresh the list.
 */
package com.obtetix.easypatternlock.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private Context mContext;

    private Callback.OnClickItem mOnClickItem;

    private int mCheckItem;

    /**
     * A background's position in this list is the index that is stored and compared as the
     * selection. Reordering entries therefore changes which background a saved index points to.
     */
    private List<Integer> mListBackground = Arrays.asList(
            R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,
            R.drawable.bg_6,R.drawable.bg_7,R.drawable.bg_8,R.drawable.bg_9,R.drawable.bg_10,
            R.drawable.bg_11,R.drawable.bg_12,R.drawable.bg_13,R.drawable.bg_14,R.drawable.bg_15,
            R.drawable.bg_16,R.drawable.bg_17,R.drawable.bg_18,R.drawable.bg_19,R.drawable.bg_20
    );

    public void setCheckItem(int checkItem) {
        this.mCheckItem = checkItem;
    }

    public BackgroundAdapter(Context mContext, Callback.OnClickItem onClickItem) {
        this.mContext = mContext;
        this.mOnClickItem = onClickItem;

        // The default of -1 matches no position, so no item is checked when nothing has been
        // saved.
        mCheckItem = PreferencesUtils.getIntPreference("INT_BACKGROUND_CHOOSE",mContext,-1);
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_background, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int pos) {
        // Glide loads the drawable resource id for this position into the image.
        Glide.with(mContext)
                .load(mListBackground.get(pos))
                .into(holder.imgBackground);

        // Resetting to ic_check_un in the else branch clears any stale check mark on a recycled
        // holder.
        if (mCheckItem == pos) {
            holder.imgChoose.setImageResource(R.drawable.ic_check);
        } else {
            holder.imgChoose.setImageResource(R.drawable.ic_check_un);
        }
        // The listener is on the background image rather than on the item root, so only taps on
        // that image select it.
        holder.imgBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickItem.onClickItem(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListBackground.size();
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBackground;
        ImageView imgChoose;

        View view;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imgChoose = itemView.findViewById(R.id.img_choose);
            imgBackground = itemView.findViewById(R.id.img_background);
        }

    }
}
