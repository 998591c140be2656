/*
 * Shows a single intro image by loading, through Glide, the drawable resource id passed in the
 * INT_IMAGE_INTRO argument. The host is cached in onAttach only when it is an IntroActivity. That
 * cached host is then used as the Glide context in onViewCreated, so the fragment depends on being
 * placed inside IntroActivity. Without arguments, mResId stays 0.
 */
package com.obtetix.easypatternlock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.views.IntroActivity;

public class IntroductionFragment extends Fragment {
    private IntroActivity mContext;

    private int mResId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The id is read in onCreate, which runs before onViewCreated, so it is ready when the
            // image loads.
            mResId = getArguments().getInt("INT_IMAGE_INTRO");
            Log.e("RESID",""+mResId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imgIntro = view.findViewById(R.id.img_intro);
        Glide.with(mContext)
                .load(mResId)
                .into(imgIntro);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mContext null, and onViewCreated would then pass null to
        // Glide.with.
        if (context instanceof IntroActivity){
            mContext = (IntroActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
