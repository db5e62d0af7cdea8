/*
 * Binds a category's puzzles into a RecyclerView grid, where each cell shows the puzzle's preview
 * image from the category's previews asset folder and an overlay chosen by the puzzle's game
 * state. The item count comes from the length of the values array, the state from
 * puzzleGameStates, and the file name from a listing of the category's puzzle asset folder, all
 * indexed by the same puzzle index. getPosition turns an adapter position into that index,
 * skipping the slots that getItemViewType reserves when nativeAds is on; with nativeAds false, as
 * it is set here, the two are equal. A click reports the puzzle index to the OnItemClickListener
 * given to the constructor.
 */
package com.galnono.apps.nature.puzzles.L3;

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

public class ImageAdapter3  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private int size = 0;
    private OnItemClickListener listener = null;
    DisplayImageOptions options;
    /**
     * File names from the category's puzzle asset folder; stays null if the listing fails.
     */
    String[] fileList;
    Category3 currentCategory;
    /**
     * Game state for each puzzle, read by puzzle index in onBindViewHolder; the adapter keeps the
     * caller's array reference.
     */
    enums1.PuzzleGameState3[] puzzleGameStates = null;

    /**
     * Native ad slots are off by default; nativeStart and nativeSkip only matter once nativeAds is
     * true.
     */
    boolean nativeAds = false;
    int nativeStart = 0;
    int nativeSkip = 0;

    public interface OnItemClickListener {
        void onItemClick(int puzzleIndex);
    }

    public ImageAdapter3(Activity context, String[] values, enums1.PuzzleGameState3[] puzzleGameStates, Category3
            currentCategory, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Only the length of values is kept, and it fixes getItemCount.
        this.size = values.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStates;

        // A failed load shows the app logo; RGB_565 uses two bytes per pixel instead of four and
        // has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fileList = null;
        try {
            fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder3);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad slot: with nativeStart 0 and nativeSkip 5, positions 0, 5, 10 and so
        // on get type 1, and all other positions are puzzles.
        return (position >= nativeStart && nativeAds && position % nativeSkip == 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View puzzleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null);
                return new PuzzleGridItemHolder(puzzleView);
            case 1:
                return null;
        }
        return null;
    }

    /**
     * Holder class for a puzzle grid item.
     */
    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlCategoryPreviewHolder;
        ImageView puzzlePreview;
        ImageView puzzleState;
        ImageView puzzleLockedLeyer;
        TextView txtPuzzleLocked;

        public PuzzleGridItemHolder(View itemView) {
            super(itemView);
            rlCategoryPreviewHolder = itemView.findViewById(R.id.rlCategoryPreviewHolder);
            puzzlePreview = itemView.findViewById(R.id.puzzlePreview);
            puzzleState = itemView.findViewById(R.id.puzzleState);
            puzzleLockedLeyer = itemView.findViewById(R.id.puzzleLockedLeyer);
            txtPuzzleLocked = itemView.findViewById(R.id.txtPuzzleLocked);
        }

        /**
         * Rebinding replaces the click listener, so a recycled view always reports the index it
         * was last bound to.
         */
        public void bind(final OnItemClickListener onItemClickListener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) holder;
                // The puzzle index used for states, file names and clicks; it differs from
                // position only when native ad slots are on.
                int newPosition = this.getPosition(position);

                RelativeLayout.LayoutParams itemHolderLayoutParams = new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH);
                puzzleGridItemHolder.rlCategoryPreviewHolder.setLayoutParams(itemHolderLayoutParams);

                RelativeLayout.LayoutParams puzzlePreviewlayoutParams = new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH);
                puzzleGridItemHolder.puzzlePreview.setLayoutParams(puzzlePreviewlayoutParams);
                RelativeLayout.LayoutParams lockedLeyerLayoutParams = new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH);
                puzzleGridItemHolder.puzzleLockedLeyer.setLayoutParams(lockedLeyerLayoutParams);

                // The lock text and lock layer are hidden first because holders are recycled and
                // may still carry the alphas of a LOCKED cell.
                ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, (float)0.0);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, (float)0.0);

                // PAUSED and SOLVED show a state icon over a colored background, while NONE and
                // VIDEO_WATCHED show a plain white cell with no icon.
                if (puzzleGameStates[newPosition] == enums1.PuzzleGameState3.PAUSED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                    puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                    puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, (float)0.0);
                }
                else if (puzzleGameStates[newPosition] == enums1.PuzzleGameState3.SOLVED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                    puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                    puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, (float)0.0);
                }
                else if (puzzleGameStates[newPosition] == enums1.PuzzleGameState3.NONE || puzzleGameStates[newPosition] == enums1.PuzzleGameState3.VIDEO_WATCHED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, (float)0.0);
                }
                else if (puzzleGameStates[newPosition] == enums1.PuzzleGameState3.LOCKED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);

                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, (float)0.7);
                    ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, (float)0.5);
                }

                try {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder3 + "/" + fileList[newPosition], puzzleGridItemHolder.puzzlePreview, options);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder3 + "/" + fileList[newPosition], puzzleGridItemHolder.puzzlePreview, options);
                }

                puzzleGridItemHolder.bind(listener, newPosition);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Rebinds every cell, for example after entries of the shared puzzleGameStates array change.
     */
    public void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Removes one position for every nativeSkip positions passed: with nativeStart 0 and
     * nativeSkip 5, position 7 becomes 7 - 7/5 = 6. Positions up to and including nativeStart are
     * returned unchanged.
     */
    public int getPosition(int position) {
        if(nativeAds && position > nativeStart) {
            position = position - position / nativeSkip;
        }
        return position;
    }
}
