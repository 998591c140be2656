/*
 * Lists pattern shape types and marks the chosen one with the bg_item_icon background. Each shape
 * is drawn by a CustomItemShape from the int code in listShape. A tap stores the position in
 * mChooseIndex, reports it to the callback and redraws all rows, so only that row stays
 * highlighted. setChooseIndex sets the initial choice, which is 0 otherwise.
 */
package com.obtetix.easypatternlock.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.widget.CustomItemShape;

import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
    private Context mContext;

    private int mChooseIndex;

    public void setChooseIndex(int chooseIndex) {
        this.mChooseIndex = chooseIndex;
    }

    /**
     * The values are shape type codes passed to setShapeType, not drawable ids.
     */
    private List<Integer> listShape;
    private Callback.OnClickItem onClickItem;

    public ShapeAdapter(Context mContext, List<Integer> listShape, Callback.OnClickItem onClickItem) {
        this.mContext = mContext;
        this.listShape = listShape;
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_shape_pattern,parent,false);
        return new ShapeViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeViewHolder holder, int pos) {
        holder.imgShape.setShapeType(listShape.get(pos));
        if (mChooseIndex == pos){
            holder.imgShape.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_icon));
        }else {
            // A transparent ColorDrawable replaces the highlight on recycled holders that were
            // chosen before.
            holder.imgShape.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is saved before the full refresh so that the rebind compares every
                // position against the tapped one.
                mChooseIndex = pos;
                onClickItem.onClickItem(pos) ;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listShape.size();
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        View view;
        CustomItemShape imgShape;
        public ShapeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imgShape = view.findViewById(R.id.custom_shape);
        }
    }
}
