/*
 * Binds a RecyclerView grid of puzzle preview tiles for the current category. Each bind maps the
 * adapter position to a puzzle index with getPosition and styles the tile from that entry of
 * puzzleGameStates: paused, solved, plain or locked. It then loads the preview asynchronously with
 * Universal Image Loader from the category's previews asset folder, and sets a click that reports
 * the puzzle index to the OnItemClickListener. The item count is fixed at construction, and
 * puzzleGameStates and fileList are read with the same indices.
 */
package com.galnono.apps.nature.puzzles.L9;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ViewHelper;
import com.galnono.apps.nature.puzzles.enums1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ImageAdapter9 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private int size;
    /**
     * The array reference is kept and read at every bind, so a caller can change entries and call
     * refreshView to redraw.
     */
    enums1.PuzzleGameState9[] puzzleGameStates;
    DisplayImageOptions options;
    String[] fileList;
    private Activity context;
    Category9 currentCategory;

    public ImageAdapter9(Activity c, String[] fileList, enums1.PuzzleGameState9[] puzzleGameStates, Category9 currentCategory, OnItemClickListener listener) {
        this.context = c;
        this.listener = listener;
        // The item count comes from the constructor's array, not from the listing stored below.
        this.size = fileList.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStates;
        // A failed load shows the app logo instead. RGB_565 uses 2 bytes per pixel and no alpha,
        // and decoded images stay in the memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        try {
            // Replaces the passed list with the names in the category's asset folder; on an
            // IOException the field stays null. These names are loaded from the previews folder at
            // bind time, so both folders are expected to hold the same names.
            this.fileList = c.getAssets().list(currentCategory.categoryLocationInAssetFolder9);
        } catch (IOException e) {
        }
    }

    /**
     * All three start at zero or false. With ads off, getItemViewType always returns 0 and
     * getPosition returns its input unchanged.
     */
    int nativeStart, nativeSkip;
    boolean nativeAds = false;

    @Override
    public int getItemViewType(int index) {
        // nativeAds is tested before the modulo, so with ads off a nativeSkip of 0 causes no
        // division by zero.
        if (index >= nativeStart && nativeAds && index % nativeSkip == 0)
            return 1;
        return 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                // Inflating with a null parent drops the root layout params, and onBindViewHolder
                // sets explicit sizes instead.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null);
                return new PuzzleGridItemHolder(itemView);

        }
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final PuzzleGridItemHolder viewHolder = (PuzzleGridItemHolder) holder;
                int new_pos = getPosition(position);
                // Sizes are set again at every bind because holders are recycled across positions.
                viewHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
                viewHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
                viewHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
                // Both lock overlays are first hidden through alpha, so a recycled holder that
                // showed a locked puzzle does not carry that look over; only the LOCKED branch
                // shows them again.
                ViewHelper.setAlpha(viewHolder.txtPuzzleLocked, 0);
                ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0);
                if (puzzleGameStates[new_pos] == enums1.PuzzleGameState9.PAUSED) {//PAUSED
                    viewHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                    viewHolder.puzzleState.setVisibility(View.VISIBLE);
                    viewHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0);
                } else if (puzzleGameStates[new_pos] == enums1.PuzzleGameState9.SOLVED) {//SOLVED
                    viewHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                    viewHolder.puzzleState.setVisibility(View.VISIBLE);
                    viewHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0);
                } else if (puzzleGameStates[new_pos] == enums1.PuzzleGameState9.NONE || puzzleGameStates[new_pos] == enums1.PuzzleGameState9.VIDEO_WATCHED) {//NONE
                    viewHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    viewHolder.puzzleState.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0);
                } else if (puzzleGameStates[new_pos] == enums1.PuzzleGameState9.LOCKED) {//LOCKED
                    viewHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    viewHolder.puzzleState.setVisibility(View.INVISIBLE);
                    viewHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.7F);
                    ViewHelper.setAlpha(viewHolder.txtPuzzleLocked, 0.5F);
                }
                try {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder9 + "/" + fileList[new_pos], viewHolder.puzzlePreview, options);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder9 + "/" + fileList[new_pos], viewHolder.puzzlePreview, options);
                }
                // The click reports the puzzle index new_pos, not the raw adapter position.
                viewHolder.bind(listener, new_pos);

                break;
        }
    }

    public int getPosition(int position) {
        // With ads on, a position past nativeStart drops one for each multiple of nativeSkip up to
        // it. With nativeSkip 5 and nativeStart 4, position 7 gives 7 - 7/5 = 6, and position 3
        // stays 3.
        return (nativeAds && position > nativeStart) ? position - position / nativeSkip : position;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public void refreshView() {
        // Rebinds every item, for example after entries in puzzleGameStates change.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {
        ImageView puzzlePreview, puzzleState, puzzleLockedLeyer;
        TextView txtPuzzleLocked;
        RelativeLayout rlCategoryPreviewHolder;

        public PuzzleGridItemHolder(View itemView) {
            super(itemView);
            rlCategoryPreviewHolder = itemView.findViewById(R.id.rlCategoryPreviewHolder);
            puzzlePreview = itemView.findViewById(R.id.puzzlePreview);
            puzzleState = itemView.findViewById(R.id.puzzleState);
            puzzleLockedLeyer = itemView.findViewById(R.id.puzzleLockedLeyer);
            txtPuzzleLocked = itemView.findViewById(R.id.txtPuzzleLocked);
        }

        public void bind(final OnItemClickListener onItemClickListener, final int index) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(index);
                }
            });
        }
    }
}
