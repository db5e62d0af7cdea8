/*
 * Feeds a RecyclerView grid with one cell per puzzle of a category, showing each puzzle's preview
 * image and a look that depends on its game state. The item count comes from the array passed in,
 * while the names used for images are listed again from the category's puzzle folder and looked up
 * in its previews folder. nativeStart, nativeSkip and nativeAds drive both the view type and
 * getPosition, which maps an adapter position to a puzzle index. While nativeAds is false, every
 * cell is a puzzle cell and the index equals the position. Clicks report that index to the
 * OnItemClickListener.
 */
package com.galnono.apps.nature.puzzles.L5;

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

public class ImageAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cell count, fixed at construction from the length of the array passed in, not from the list
     * read in the constructor.
     */
    private int size;
    /**
     * Read by puzzle index, so it needs at least getItemCount() entries; it holds the caller's
     * array, so changes the caller makes show on the next refresh.
     */
    enums1.PuzzleGameState5[] puzzleGameStates;

    private OnItemClickListener listener;
    DisplayImageOptions options;

    String[] fileList;
    Category5 currentCategory;

    private Activity context;

    public ImageAdapter5(Activity c, String[] fileList, enums1.PuzzleGameState5[] puzzleGameStates, Category5 currentCategory, OnItemClickListener listener) {

        context = c;
        this.listener = listener;

        size = fileList.length;
        this.currentCategory = currentCategory;

        this.puzzleGameStates = puzzleGameStates;

        // Failed loads show the app logo; RGB_565 uses two bytes per pixel with no alpha, and
        // decoded images are cached in memory across rebinds.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Replaced by the names listed under categoryLocationInAssetFolder5; if listing throws
        // IOException it stays null.
        this.fileList = null;

        try {
            this.fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder5);
        } catch (IOException e) {
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With nativeAds false, the && stops before the modulo, so a nativeSkip of 0 is never
        // divided by and type 0 is returned. With nativeAds true, nativeStart 3 and nativeSkip 4,
        // position 8 gives type 1 and position 6 gives type 0.
        if (position >= nativeStart && nativeAds && position % nativeSkip == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                // Inflated with a null parent, so the root's XML layout params are not applied;
                // the bind step sets fixed sizes on the inner views.
                return new PuzzleGridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null));
            case 1:
                return null;
        }
        return null;
    }

    int nativeStart;
    int nativeSkip;
    boolean nativeAds = false;

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case 0:

                PuzzleGridItemHolder viewHolder = (PuzzleGridItemHolder) holder;

                int currentPosition = getPosition(position);

                // Sizes are set again on every bind because a recycled holder keeps whatever its
                // previous use left.
                viewHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
                viewHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
                viewHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

                // Both locked layers are hidden first, so a recycled cell that showed a locked
                // puzzle does not carry that look into another state.
                ViewHelper.setAlpha(viewHolder.txtPuzzleLocked, 0.0f);
                ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.0f);

                // PAUSED and SOLVED differ only in colour and icon. A state that matches none of
                // the branches keeps the icon visibility and background from the cell's previous
                // use.
                if (puzzleGameStates[currentPosition] == enums1.PuzzleGameState5.PAUSED) {
                    viewHolder.puzzlePreview.setBackgroundColor(context.getResources()
                            .getColor(R.color.puzzle_grid_item_paused));
                    // INVISIBLE keeps the icon's space in the layout.
                    viewHolder.puzzleState.setVisibility(View.VISIBLE);
                    viewHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);

                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.0f);

                } else if (puzzleGameStates[currentPosition] == enums1.PuzzleGameState5.SOLVED) {
                    viewHolder.puzzlePreview.setBackgroundColor(context.getResources()
                            .getColor(R.color.puzzle_grid_item_solved));
                    viewHolder.puzzleState.setVisibility(View.VISIBLE);
                    viewHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);

                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.0f);

                } else if (puzzleGameStates[currentPosition] == enums1.PuzzleGameState5.NONE || puzzleGameStates[currentPosition] == enums1.PuzzleGameState5.VIDEO_WATCHED) {
                    viewHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    viewHolder.puzzleState.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.0f);

                } else if (puzzleGameStates[currentPosition] == enums1.PuzzleGameState5.LOCKED) {
                    viewHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    viewHolder.puzzleState.setVisibility(View.INVISIBLE);
                    viewHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(viewHolder.puzzleLockedLeyer, 0.7f);
                    ViewHelper.setAlpha(viewHolder.txtPuzzleLocked, 0.5f);
                }

                try {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder5 + "/" + fileList[currentPosition], viewHolder.puzzlePreview, options);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder5 + "/" + fileList[currentPosition], viewHolder.puzzlePreview, options);
                }

                // The listener gets the puzzle index from getPosition, not the raw adapter
                // position.
                viewHolder.bind(listener, currentPosition);

                break;
            default:
        }

    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Rebinds every cell, which picks up changed entries in puzzleGameStates.
     */
    public void refreshView() {
        notifyDataSetChanged();
    }


    public int getPosition(int pos) {
        // Subtracts one slot for every nativeSkip positions, the ad cells: nativeStart 3,
        // nativeSkip 4 and position 9 give 9 - 2 = 7. Positions up to nativeStart, and every
        // position while nativeAds is false, pass through unchanged.
        return (nativeAds && pos > nativeStart) ? pos - (pos / nativeSkip) : pos;
    }


    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlCategoryPreviewHolder;
        ImageView puzzlePreview;
        ImageView puzzleState;
        ImageView puzzleLockedLeyer;
        TextView txtPuzzleLocked;

        public PuzzleGridItemHolder(View v) {
            super(v);

            rlCategoryPreviewHolder = v.findViewById(R.id.rlCategoryPreviewHolder);
            puzzlePreview = v.findViewById(R.id.puzzlePreview);
            puzzleState = v.findViewById(R.id.puzzleState);
            puzzleLockedLeyer = v.findViewById(R.id.puzzleLockedLeyer);
            txtPuzzleLocked = v.findViewById(R.id.txtPuzzleLocked);
        }

        public void bind(final OnItemClickListener listener, final int position) {
            // A new click listener replaces the old one on each bind, so a recycled cell reports
            // its current index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
