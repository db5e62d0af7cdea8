/*
 * Feeds a RecyclerView grid with one tile per puzzle in a category. Each bind turns the adapter
 * position into a puzzle index with getPosition, colors and overlays the tile from
 * puzzleGameStates at that index, loads the preview through Universal Image Loader and sends
 * clicks to the listener with that index. File names are listed from the category's puzzle asset
 * folder but images are read from its preview folder, so the preview folder must hold a file for
 * each listed name. Game states are read from the array passed in, so changing its elements and
 * calling refreshView redraws the tiles.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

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

public class ImageAdapter01 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Both start at 0; getItemViewType and getPosition use them only while nativeAds is true, and
	 * nativeSkip then divides, so it must be set above zero first.
	 */
	int nativeStart, nativeSkip;
    boolean nativeAds = false;

	private Activity context;
	private int size;
	String[] fileList;
    Category01 currentCategory;
    enums1.PuzzleGameState01 puzzleGameStates[];
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

	/**
	 * puzzleNames fixes the item count only; GameStates needs an entry for every puzzle index a
	 * tile reaches. If listing the asset folder fails, fileList stays null and the exception is
	 * dropped.
	 */
	public ImageAdapter01(Activity localContext, String puzzleNames[], enums1.PuzzleGameState01[] GameStates, Category01 rootCategory, OnItemClickListener listener) {
        this.context = localContext;
        this.listener = listener;
        size = puzzleNames.length;
        currentCategory = rootCategory;
        puzzleGameStates = GameStates;

        // UIL
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.app_logo).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fileList = null;
        try {
            fileList = localContext.getAssets().list(currentCategory.categoryLocationInAssetFolder01);
        } catch (IOException e) {}
	}

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 only when ad slots are on, the position is at or past nativeStart and a
        // multiple of nativeSkip; with nativeStart 3 and nativeSkip 5, positions 5 and 10 are type
        // 1 and the rest type 0.
        if (position >= nativeStart)
        if (nativeAds) {
            if ((position % nativeSkip) == 0) {
                return 1;
            }else
                return 0;
        }else
            return 0;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                // Inflated with a null parent, so the root view's XML layout width and height are
                // not applied.
                View v0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.puzzle_grid_item, null);
                viewHolder = new PuzzleGridItemHolder(v0);
                break;
            case 1:
                break;
        }
        return viewHolder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        switch (holder.getItemViewType()) {
            case 0:
                PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) holder;

                int puzzleIndex = getPosition(position);

                // Sizes come from UIApplicationPuzzles on every bind: HOLDER_WIDTH for the outer
                // holder and ITEM_WIDTH for the preview and the lock layer.
                puzzleGridItemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                        UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));

                puzzleGridItemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(
                        UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

                puzzleGridItemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(
                        UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));

                // Holders are recycled, so both lock overlays are first made fully transparent;
                // without this a tile reused from a locked puzzle would keep its 0.7 and 0.5
                // alpha.
                ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0f);
                ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);

                if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState01.PAUSED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));

                    puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                    puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);

                } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState01.SOLVED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));

                    puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
                    puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);

                } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState01.NONE || puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState01.VIDEO_WATCHED) {
                    // NONE and VIDEO_WATCHED tiles look the same: white background and no state
                    // icon.
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);

                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);

                } else if (puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState01.LOCKED) {
                    puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    // The lock layer is made visible here and no other branch hides it; the other
                    // states rely on the zero alpha set above.
                    puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.7f);

                    ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.5f);
                }

                try {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder01 + "/" +
                            fileList[puzzleIndex], puzzleGridItemHolder.puzzlePreview, options);
                } catch (Exception ignored) {ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder01 + "/" +
                        fileList[puzzleIndex], puzzleGridItemHolder.puzzlePreview, options);}

                // The click reports puzzleIndex, not the adapter position, so the listener gets
                // the same index used for game states and file names.
                puzzleGridItemHolder.bind(listener, puzzleIndex);

                break;
            case 1:
                break;
        }
    }

	@Override
	public int getItemCount() {
		return size;
	}

    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {

        ImageView puzzlePreview;
        ImageView puzzleState;
        ImageView puzzleLockedLeyer;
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

        public void bind(final OnItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Built in the constructor: images are cached in memory, decoded as RGB_565 at two bytes per
     * pixel, and the app logo is shown when loading fails.
     */
    DisplayImageOptions options;

	/**
	 * Shifts positions past nativeStart down by the number of multiples of nativeSkip up to them;
	 * with nativeStart 3 and nativeSkip 5, position 12 gives 12 - 12/5 = 10. While nativeAds is
	 * false the position is returned unchanged.
	 */
	public int getPosition(int pos) {
        if (nativeAds && pos > nativeStart)
		return pos - pos / nativeSkip;
        else return pos;
	}
}
