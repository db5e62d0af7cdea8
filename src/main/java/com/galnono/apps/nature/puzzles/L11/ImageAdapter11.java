/*
 * Feeds a RecyclerView grid of puzzle thumbnails for one category. Each row is bound from three
 * sources that share one index. The puzzleGameStates array picks the background color, state badge
 * and lock overlay. The asset listing of the category folder supplies the file name. Universal
 * Image Loader then loads the image asynchronously from the category's previews folder under that
 * name. Taps are forwarded to the OnItemClickListener with the same index. Fields for mixing
 * native ad rows into the grid exist, and with nativeAds false every position maps to its own
 * index.
 */
package com.galnono.apps.nature.puzzles.L11;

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

public class ImageAdapter11 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Category11 currentCategory;
    private Activity context;
    private int size;
    String[] fileList;
    /**
     * Decoded thumbnails are cached in memory in RGB_565, which uses two bytes per pixel instead
     * of four; a failed load shows the app logo instead.
     */
    DisplayImageOptions options;
    enums1.PuzzleGameState11[] puzzleGameStates;

    /**
     * Adapter position from which ad rows may start, plus the spacing between them; neither is
     * assigned in this class, so both start at 0.
     */
    int nativeStart;
    int nativeSkip;
    boolean nativeAds = false;

    private OnItemClickListener listener;

    public ImageAdapter11(Activity context, String[] fileList, enums1.PuzzleGameState11[] puzzleGameStates, Category11 currentCategory, OnItemClickListener listener){
        this.context = context;
        this.listener = listener;
        // The item count comes from the fileList argument, while the names used when binding come
        // from the asset listing read below. That listing and puzzleGameStates must each hold at
        // least this many entries.
        size = fileList.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStates;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        try {
            // If listing fails, the exception is ignored and fileList keeps the argument's array.
            this.fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder11);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {

        // nativeAds is tested before the modulo, so nativeSkip may stay 0 while ads are off. With
        // ads on, nativeStart 0 and nativeSkip 5, positions 0, 5 and 10 get type 1.
        if(position >= nativeStart){
            if(nativeAds && position % nativeSkip == 0){
                return 1;
            }else{
                return 0;

            }
        }else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType){
            case 0:
                return onCreateItemViewHolder(viewGroup);
            default:
                return null;

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                PuzzleGridItemHolder itemHolder = (PuzzleGridItemHolder) viewHolder;
                int index = getPosition(i);
                RelativeLayout.LayoutParams ItemHolder = new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH,UIApplicationPuzzles.HOLDER_WIDTH);
                RelativeLayout.LayoutParams Item = new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH,UIApplicationPuzzles.ITEM_WIDTH);
                itemHolder.rlCategoryPreviewHolder.setLayoutParams(ItemHolder);
                itemHolder.puzzlePreview.setLayoutParams(Item);
                itemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH,UIApplicationPuzzles.ITEM_WIDTH));
                // Every bind first resets both lock views to transparent, so a recycled row that
                // showed a locked puzzle does not keep the overlay.
                ViewHelper.setAlpha(itemHolder.txtPuzzleLocked,0.0f);
                ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer,0.0f);
                //PUZZLE STATE
                if(puzzleGameStates[index] == enums1.PuzzleGameState11.PAUSED){
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer,0.0f);
                }else if(puzzleGameStates[index] == enums1.PuzzleGameState11.SOLVED){
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer,0.0f);
                }else if(puzzleGameStates[index] == enums1.PuzzleGameState11.NONE || puzzleGameStates[index] == enums1.PuzzleGameState11.VIDEO_WATCHED){
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer,0.0f);
                }else if(puzzleGameStates[index] == enums1.PuzzleGameState11.LOCKED){
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    // Hiding is done through alpha rather than visibility, so once made visible
                    // the overlay stays visible, but transparent, on later binds.
                    itemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer,0.7f);
                    ViewHelper.setAlpha(itemHolder.txtPuzzleLocked,0.5f);
                }
                //PUZZLE IMAGE
                try {
                    // The name comes from the category folder listing but the file is read from
                    // the previews folder, so both folders must use the same file names.
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder11 + "/" + fileList[index], itemHolder.puzzlePreview, options);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder11 + "/" + fileList[index], itemHolder.puzzlePreview, options);
                }
                // The listener is set again on every bind, so a recycled view reports the index of
                // the item it now shows.
                itemHolder.bind(listener, index);
                break;

        }

    }


    @Override
    public int getItemCount() {
        return size;
    }

    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {

        ImageView puzzlePreview,puzzleState,puzzleLockedLeyer;
        TextView txtPuzzleLocked;
        RelativeLayout rlCategoryPreviewHolder;

        public PuzzleGridItemHolder(View view) {
            super(view);
            rlCategoryPreviewHolder = view.findViewById(R.id.rlCategoryPreviewHolder);
            puzzlePreview = view.findViewById(R.id.puzzlePreview);
            puzzleState = view.findViewById(R.id.puzzleState);
            puzzleLockedLeyer = view.findViewById(R.id.puzzleLockedLeyer);
            txtPuzzleLocked =view.findViewById(R.id.txtPuzzleLocked);

        }

        public void bind(final OnItemClickListener onItemClickListener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    private RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return new PuzzleGridItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.puzzle_grid_item, null));
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Subtracts one for each ad slot before the position. With ads on, nativeStart 0 and
     * nativeSkip 5, position 7 maps to 7 - 7/5 = 6. With ads off, the position is returned
     * unchanged.
     */
    public int getPosition(int position){
        int pos = 0;
        if(position > nativeStart && nativeAds){
            pos = position - (position/nativeSkip);
        }else{
            pos = position;
        }
        return pos;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
