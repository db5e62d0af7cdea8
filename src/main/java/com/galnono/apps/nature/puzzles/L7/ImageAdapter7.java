/*
 * Feeds a RecyclerView grid of a category's puzzles. Each cell shows the puzzle's preview, loaded
 * asynchronously from assets by Universal Image Loader, tinted and badged according to the
 * puzzle's game state, and reports clicks with the puzzle's index. The item count comes from the
 * image list passed in. The state array and the file names listed from the category's asset folder
 * are both indexed by the same content position. Ad slots are interleaved only when nativeAds is
 * set; getPosition turns an adapter position into that content index before any array is read.
 */
package com.galnono.apps.nature.puzzles.L7;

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

public class ImageAdapter7 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener  {
        void onItemClick(int position);
    }

    //Native Ads
    boolean nativeAds = false;
    /**
     * First adapter position that may hold an ad, and the spacing between ads; both default to
     * zero and are only read when nativeAds is true.
     */
    int nativeStart, nativeSkip;

    /**
     * File names listed from categoryLocationInAssetFolder7; stays null when listing fails.
     */
    String[] fileList;
    private int size;
    DisplayImageOptions options;
    private OnItemClickListener listener;
    /**
     * Game state per puzzle, indexed by content position like fileList; the array reference is
     * kept, not copied.
     */
    enums1.PuzzleGameState7[] puzzleGameStates;
    private Activity context;
    Category7 currentCategory;


    public ImageAdapter7(Activity _context, String[] imgList, enums1.PuzzleGameState7[] _puzzleGameStates, Category7 _currentCategory, OnItemClickListener listener) {
        this.context = _context;
        this.listener = listener;
        this.size = imgList.length;
        this.currentCategory = _currentCategory;

        puzzleGameStates = _puzzleGameStates;

        // Shared display settings: a failed load shows the app logo, images are cached in memory,
        // EXIF orientation is honoured and bitmaps use RGB_565, two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        fileList = null;
        try {
            fileList = _context.getAssets().list(_currentCategory.categoryLocationInAssetFolder7);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The modulo is reached only when nativeAds is true, because && stops at the first false
        // operand. With nativeStart 3 and nativeSkip 4, positions 4, 8 and 12 are ad slots.
        if (position >= nativeStart && nativeAds && position % nativeSkip == 0) {
            return 1; // ad
        }

        return 0; // not an ad
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets an inflated grid cell; inflating with a null parent ignores the
        // layout root's own layout parameters.
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null);
                return new PuzzleGridItemHolder(itemView);
            default:
                return null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0: // Configure it as a normal grid view
                PuzzleGridItemHolder itemHolder = (PuzzleGridItemHolder) holder;
                int adjustedPosition = getPosition(position);

                // Cell sizes come from UIApplicationPuzzles on every bind; the preview and the
                // lock layer share ITEM_WIDTH so the layer covers the image exactly.
                itemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
                itemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));


                itemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

                // Holders are recycled, so both lock overlays are hidden first; only the LOCKED
                // branch raises them again, to 0.7 for the layer and 0.5 for the text.
                ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, 0.0f);
                ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0f);

                // Each state sets the preview background and the state badge; a state matching
                // none of the four branches keeps the background and badge from the holder's
                // previous use.
                if (puzzleGameStates[adjustedPosition] == enums1.PuzzleGameState7.PAUSED) {
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);

                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0f);
                } else if (puzzleGameStates[adjustedPosition] == enums1.PuzzleGameState7.SOLVED) {
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);

                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0f);
                } else if (puzzleGameStates[adjustedPosition] == enums1.PuzzleGameState7.NONE || puzzleGameStates[adjustedPosition] == enums1.PuzzleGameState7.VIDEO_WATCHED) {
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);

                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0f);
                } else if (puzzleGameStates[adjustedPosition] == enums1.PuzzleGameState7.LOCKED) {
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    // The layer is made visible only here and never set back to hidden; in the
                    // other states it disappears through its zero alpha instead.
                    itemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.7f);
                    ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, 0.5f);
                }

                try {
                    // The preview is looked up inside the preview folder by a name listed from the
                    // category's main asset folder, so both folders must hold files with the same
                    // names. On an exception the same call is repeated once.
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder7 + "/" + fileList[adjustedPosition], itemHolder.puzzlePreview, options);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder7 + "/" + fileList[adjustedPosition], itemHolder.puzzlePreview, options);
                }

                // The listener receives the content index, not the adapter position, so it can
                // index puzzleGameStates directly.
                itemHolder.bind(listener, adjustedPosition);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at construction from imgList.length; refreshView rebinds cells but never changes
        // this count, and ad slots are not added to it.
        return size;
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

        /**
         * Replaces any listener left from the holder's previous position, so a recycled cell
         * reports its current puzzle.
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

    public void refreshView() {
        // Rebinds every cell, picking up changes made in place to the shared puzzleGameStates
        // array.
        notifyDataSetChanged();
    }

    // Maps an adapter position to a content position, skipping native ad slots
    public int getPosition(int position) {
        // Math.floor has no effect, because position / nativeSkip is already integer division.
        // With nativeStart 3 and nativeSkip 4, position 9 gives 9 - 2 = 7; positions up to
        // nativeStart are returned unchanged.
        return nativeAds && position > nativeStart ? position - (int) Math.floor(position / nativeSkip) : position;
    }
}
