/*
 * Feeds a RecyclerView grid of puzzle thumbnails for one Category4. Each bound cell is sized from
 * UIApplicationPuzzles constants, styled by its entry in the puzzle state array, and filled
 * asynchronously by Universal Image Loader. The item count comes from the paths array. File names
 * come from listing categoryLocationInAssetFolder4 at construction, and the name at index n is
 * loaded from categoryPreviewsLocationInAssetFolder4. Clicks report the mapped data index to the
 * supplied OnItemClickListener. Native ad slots are governed by nativeAds, nativeStart and
 * nativeSkip, which start switched off.
 */
package com.galnono.apps.nature.puzzles.L4;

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

public class ImageAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * While nativeAds is false, as it starts, getItemViewType always returns 0 and getPosition
     * returns its argument unchanged; nativeStart and nativeSkip start at 0.
     */
    boolean nativeAds = false;
    int nativeStart, nativeSkip;

    private Activity context;
    private OnItemClickListener listener;
    private int size;
    enums1.PuzzleGameState4[] puzzleGameStates;
    DisplayImageOptions options;
    String[] fileList;
    Category4 currentCategory;

    public ImageAdapter4(Activity c, String[] paths, enums1.PuzzleGameState4[] puzzleGameState4, Category4 category4, OnItemClickListener listener) {

        context = c;
        this.listener = listener;
        // Only the length of paths is kept, so the item count is fixed at construction.
        size = paths.length;
        currentCategory = category4;
        puzzleGameStates = puzzleGameState4;
        // Failed loads show the app logo, results are cached in memory, EXIF orientation is
        // honoured, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        try {
            fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder4);
        } catch (final IOException e) {
            fileList = null;
        }

    }

    /**
     * With nativeAds on, nativeStart 3 and nativeSkip 4, positions 4, 8, 12 and so on are ad
     * slots; 0 is not, since it lies below nativeStart.
     */
    @Override
    public int getItemViewType(int position) {
        // Native ad slots get view type 1
        if (position >= nativeStart && nativeAds && position % nativeSkip == 0) {
            return 1;
        }
        return 0;
    }

    //region [Adapter Methods]


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // The view is inflated with a null parent, so the XML root's layout params are
                // dropped; onBindViewHolder sets the sizes explicitly.
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.puzzle_grid_item, null);
                viewHolder = new PuzzleGridItemHolder(v1);
                break;
        }
        return viewHolder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder.getItemViewType() == 0){
            PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) viewHolder;
            // Maps the adapter position to a data index with ad slots removed; this index drives
            // the state array, the file name and the click callback.
            position = getPosition(position);
            // Instantiate Sizes....
            puzzleGridItemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
            puzzleGridItemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
            puzzleGridItemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

            // Holders are recycled, so both locked overlays are reset to transparent first; only
            // the LOCKED branch raises their opacity again.
            ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.0F);
            ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.0F);
            // Instantiate Colors and other itmes.. according to puzzle state
            if(puzzleGameStates[position] == enums1.PuzzleGameState4.PAUSED) {
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.0F);
            }else if(puzzleGameStates[position] == enums1.PuzzleGameState4.SOLVED){
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.0F);
            }else if(puzzleGameStates[position] == enums1.PuzzleGameState4.NONE || puzzleGameStates[position] == enums1.PuzzleGameState4.VIDEO_WATCHED){
                // VIDEO_WATCHED is drawn exactly like NONE: white background and no state icon.
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.0F);
            }else if(puzzleGameStates[position] == enums1.PuzzleGameState4.LOCKED){
                puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                // Locked cells show the overlay at 70% opacity and its text at 50%; the preview
                // still loads underneath.
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.7F);
                ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.5F);
            }

            // Loading Image to UI==========
            try {
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder4 + "/" + fileList[position], puzzleGridItemHolder.puzzlePreview, options);
            }catch (Exception ex){
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder4 + "/" + fileList[position], puzzleGridItemHolder.puzzlePreview, options);
            }

            // The listener is rebound on every bind, so a recycled view reports its new data index
            // rather than the one it first held.
            puzzleGridItemHolder.bind(listener, position);
        }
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

        public void bind(final OnItemClickListener onItemClickListener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time and has already been mapped by
                    // getPosition.
                    onItemClickListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Stays at paths.length, as set in the constructor.
        return size;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //endregion


    public void refreshView() {
        // Rebinds all cells, for example after the caller has changed entries of the state array
        // in place, since the adapter holds that same array; the item count does not change.
        notifyDataSetChanged();
    }
    public int getPosition(int position){
        // Subtracts the number of ad slots up to position: with nativeSkip 4 and nativeStart 3,
        // position 9 gives 9 - 9/4 = 7, because slots 4 and 8 come before it. Positions up to and
        // including nativeStart are returned unchanged.
        return (nativeAds && position > nativeStart) ? position - position /nativeSkip : position;
    }
}
