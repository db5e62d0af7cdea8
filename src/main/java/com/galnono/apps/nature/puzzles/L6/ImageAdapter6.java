package com.galnono.apps.nature.puzzles.L6;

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

public class ImageAdapter6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private OnItemClickListener listener;
    /**
     * Set once from the path list length; later changes to the list do not change the item count.
     */
    private int size;
    Category6 currentCategory;
    /**
     * Kept by reference, so entries changed by the caller appear after refreshView.
     */
    enums1.PuzzleGameState6[] puzzleGameStates;
    DisplayImageOptions options;
    /**
     * Names come from categoryLocationInAssetFolder6 but are loaded from the previews folder, so
     * both folders are expected to list matching file names in the same order.
     */
    String[] fileList = null;
    boolean nativeAds = false;
    int nativeStart;
    int nativeSkip;

    public ImageAdapter6(Activity context, String[] puzzlePreviewPathList, enums1.PuzzleGameState6[] puzzleGameStates, Category6 currentCategory, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.size = puzzlePreviewPathList.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStates;

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        try {
            fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder6);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because of short-circuit order, the modulo runs only when nativeAds is true and position
        // >= nativeStart, so nativeSkip must be nonzero then; with nativeStart 3 and nativeSkip 4,
        // positions 4 and 8 give type 1.
        if (position >= nativeStart && nativeAds && (position % nativeSkip == 0)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Inflated with a null parent, so the root's XML layout params are not applied and
                // sizes come from onBindViewHolder.
                return new PuzzleGridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null));
        }

        return null;
    }

    /**
     * Binds a puzzle grid item according to its game state
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        if (vHolder.getItemViewType() == 0) {
            PuzzleGridItemHolder holder = (PuzzleGridItemHolder) vHolder;
            // From here on, position is the puzzle index used for states, file names and clicks,
            // not the adapter index.
            position = getPosition(position);

            holder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
            holder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
            holder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

            // Recycled holders may still show a locked overlay, so both alphas are reset before
            // styling; only LOCKED raises them again.
            ViewHelper.setAlpha(holder.txtPuzzleLocked, 0.0f);
            ViewHelper.setAlpha(holder.puzzleLockedLeyer, 0.0f);
            if (puzzleGameStates[position] == enums1.PuzzleGameState6.PAUSED) {
                holder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                holder.puzzleState.setVisibility(View.VISIBLE);
                holder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                ViewHelper.setAlpha(holder.puzzleLockedLeyer, 0.0f);
            } else if (puzzleGameStates[position] == enums1.PuzzleGameState6.SOLVED) {
                holder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                holder.puzzleState.setVisibility(View.VISIBLE);
                holder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                ViewHelper.setAlpha(holder.puzzleLockedLeyer, 0.0f);
            } else if (puzzleGameStates[position] == enums1.PuzzleGameState6.NONE || puzzleGameStates[position] == enums1.PuzzleGameState6.VIDEO_WATCHED) {
                holder.puzzlePreview.setBackgroundColor(Color.WHITE);
                holder.puzzleState.setVisibility(View.INVISIBLE);
                ViewHelper.setAlpha(holder.puzzleLockedLeyer, 0.0f);
            } else if (puzzleGameStates[position] == enums1.PuzzleGameState6.LOCKED) {
                holder.puzzlePreview.setBackgroundColor(Color.WHITE);
                holder.puzzleState.setVisibility(View.INVISIBLE);
                holder.puzzleLockedLeyer.setVisibility(View.VISIBLE);

                ViewHelper.setAlpha(holder.puzzleLockedLeyer, 0.7f);
                ViewHelper.setAlpha(holder.txtPuzzleLocked, 0.5f);
            }

            try {
                // Loads the preview from the app's assets through Universal Image Loader; a failed
                // load shows app_logo, and RGB_565 uses two bytes per pixel instead of four.
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder6 + "/" + fileList[position],
                        holder.puzzlePreview, options);
            } catch (Exception e) {
                // Any exception from the first call causes one retry with identical arguments.
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder6 + "/" + fileList[position],
                        holder.puzzlePreview, options);
            }

            // The listener receives the mapped puzzle index, not the adapter position.
            holder.bind(listener, position);

        }

    }

    /**
     * returns size
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * View holder for a puzzle grid item
     */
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

        /**
         * Each bind replaces the view's click listener, so a recycled holder reports only its
         * newest position.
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
     * Subtracts one slot for every nativeSkip positions once position passes nativeStart; for
     * example, with nativeStart 3 and nativeSkip 4, position 9 maps to 9 - 9 / 4 = 7.
     */
    public int getPosition(int position) {
        if (nativeAds && position > nativeStart) {
            return position - (position / nativeSkip);
        }
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public void refreshView() {
        // Rebinds every visible holder, so changes to puzzleGameStates show without rebuilding the
        // adapter.
        notifyDataSetChanged();
    }

}
