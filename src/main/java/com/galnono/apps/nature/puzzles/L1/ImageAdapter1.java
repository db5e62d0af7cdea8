/*
 * Feeds a RecyclerView grid of the puzzles in one category. The constructor lists the category's
 * puzzle asset folder into fileList and keeps one game state per puzzle. onBindViewHolder maps
 * each adapter position to a puzzle index, sizes the cell, styles it by that puzzle's state, and
 * loads the preview with ImageLoader from the preview folder under the same file name. A click
 * reports the puzzle index, not the raw position, through OnItemClickListener. nativeAds,
 * nativeStart and nativeSkip decide which positions are ad slots and how puzzle positions shift
 * around them.
 */
package com.galnono.apps.nature.puzzles.L1;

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

public class ImageAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The item count, taken from puzzles.length; the puzzles array itself is not kept.
     */
    private int size;
    String[] fileList;
    DisplayImageOptions options;
    Category currentCategory;
    /**
     * Read by puzzle index, so it needs an entry for every index that getPosition can return.
     */
    enums1.PuzzleGameState[] puzzleGameStates;
    private Activity context;
    private OnItemClickListener listener;
    /**
     * While this is false, its starting value, every position has view type 0 and getPosition
     * returns the position unchanged.
     */
    boolean nativeAds = false;
    int nativeStart;
    int nativeSkip;


    public ImageAdapter1(Activity c, String[] puzzles, enums1.PuzzleGameState[] puzzleGameStateArrray, Category currentCategory, OnItemClickListener listener) {
        context = c;
        this.listener = listener;
        this.size = puzzles.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStateArrray;
        // Shows the app logo when decoding fails, caches decoded images in memory, follows EXIF
        // orientation, and decodes as RGB_565 (2 bytes per pixel instead of 4) to save memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // List the puzzle files of the current category
        fileList = null;

        try {
            // Names come from the puzzle folder but are looked up later in the preview folder, so
            // each puzzle needs a preview file of the same name. If listing throws, fileList stays
            // null.
            fileList = c.getAssets().list(currentCategory.categoryLocationInAssetFolder);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The && checks stop before the modulo when nativeAds is false. Example with nativeStart 4
        // and nativeSkip 5: position 4 gives 4 % 5 = 4, so type 0; position 5 gives type 1;
        // position 10 gives type 1.
        return (position >= nativeStart && nativeAds && position % nativeSkip == 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                // Inflated without a parent, so the XML root's layout attributes are dropped. Cell
                // sizes come from the params set in onBindViewHolder.
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.puzzle_grid_item, null);
                return new PuzzleGridItemHolder(v);
            case 1:
                return null;
        }

        return null;
    }


    @SuppressLint("WrongConstant")
        @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = holder.getItemViewType();
        if (itemType == 0) {
            PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) holder;
            int puzzleIndex = getPosition(position);


            // Sizes are set on every bind: the holder is a HOLDER_WIDTH square, and the preview
            // and lock overlay are ITEM_WIDTH squares.
            puzzleGridItemHolder.rlCategoryPreviewHolder
                    .setLayoutParams(new RelativeLayout.LayoutParams
                            (UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
            puzzleGridItemHolder.puzzlePreview
                    .setLayoutParams(new RelativeLayout.LayoutParams
                            (UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
            puzzleGridItemHolder.puzzleLockedLeyer
                    .setLayoutParams(new RelativeLayout.LayoutParams
                            (UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

            // Holders are recycled, so both lock views are made transparent first. Otherwise a
            // cell that last showed a locked puzzle would keep its faded overlay.
            ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0);
            ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);


            // PAUSED and SOLVED tint the preview and show their state icon; NONE and VIDEO_WATCHED
            // show a plain white cell; LOCKED fades in the overlay and its text.
            if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState.PAUSED) {
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
            } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState.SOLVED) {
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
            } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState.NONE || puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState.VIDEO_WATCHED) {
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
            } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState.LOCKED) {
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                // Only this branch sets the overlay visible. The other branches leave visibility
                // as it is and hide the overlay through alpha 0.
                puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.7f);
                ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.5f);


            }


            try {
                ImageLoader.getInstance().displayImage("assets://"
                                + currentCategory.categoryPreviewsLocationInAssetFolder + "/" + fileList[puzzleIndex],
                        puzzleGridItemHolder.puzzlePreview, options);
            } catch (Exception ex) {
                // If the first request throws, the same request is sent once more; a second
                // exception goes to the caller.
                ImageLoader.getInstance().displayImage("assets://"
                                + currentCategory.categoryPreviewsLocationInAssetFolder + "/" + fileList[puzzleIndex],
                        puzzleGridItemHolder.puzzlePreview, options);

            }

            // Binds on every call so the recycled view reports the puzzle it now shows.
            puzzleGridItemHolder.bind(listener, puzzleIndex);
        }


    }

    @Override
    public int getItemCount() {
        return size;
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    public int getPosition(int position) {
        // Example with nativeStart 4 and nativeSkip 5: position 7 maps to 7 - 7/5 = 6, and
        // position 12 maps to 12 - 2 = 10. Position 4 is not greater than nativeStart, so it stays
        // 4.
        return (nativeAds && position > nativeStart) ? position - position / nativeSkip : position;
    }


    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {
        ImageView puzzlePreview, puzzleState, puzzleLockedLeyer;
        RelativeLayout rlCategoryPreviewHolder;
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
         * setOnClickListener replaces any listener set by an earlier bind, and the anonymous
         * listener captures this bind's puzzle index.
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


    /**
     * Receives the puzzle index produced by getPosition, not the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
