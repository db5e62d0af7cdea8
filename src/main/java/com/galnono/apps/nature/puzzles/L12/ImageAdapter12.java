/*
 * Feeds a RecyclerView grid with the puzzles of one category, one cell per entry in the imageUrls
 * array given to the constructor. Each adapter position is mapped to a data index through
 * getPosition, which skips native ad slots when nativeAds is on. That index selects the game state
 * that styles the cell, the asset file name whose preview Universal Image Loader shows, and the
 * value sent to the click listener.
 */
package com.galnono.apps.nature.puzzles.L12;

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

public class ImageAdapter12 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Category12 currentCategory;
    /**
     * Indexed by data position, the same index used for fileList.
     */
    enums1.PuzzleGameState12[] puzzleGameStates;
    String[] fileList;

    private int size;
    private Activity context;

    private OnItemClickListener listener;
    DisplayImageOptions options;

    /**
     * While nativeAds is false, nativeStart and nativeSkip are never read, because each check
     * tests nativeAds first; so nativeSkip can stay zero without a division by it.
     */
    boolean nativeAds = false;
    int nativeStart;
    int nativeSkip;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public  ImageAdapter12(Activity context, String[] imageUrls, enums1.PuzzleGameState12[] puzzleGameStates, Category12 category, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        size = imageUrls.length;
        currentCategory = category;
        this.puzzleGameStates = puzzleGameStates;

        // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of each cached
        // preview; a failed load shows the app logo instead.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fileList=null; //listing names of all puzzles for setting preview
        try {
            // If listing fails, fileList stays null.
            fileList = context.getAssets().list(category.categoryLocationInAssetFolder12);
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With nativeStart 3 and nativeSkip 5, positions 5, 10 and 15 return view type 1, while 0
        // to 4 always return 0.
        if(position>=nativeStart  && nativeAds && position%nativeSkip==0) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item,null);
                return new PuzzleGridItemHolder(view);
            default:
                return null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        switch (holder.getItemViewType()) {
            case 0:
                PuzzleGridItemHolder itemHolder = (PuzzleGridItemHolder)holder;
                // Adapter position i is turned into the data index used for every lookup below.
                int position = getPosition(i);
                //set width
                itemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH,UIApplicationPuzzles.HOLDER_WIDTH));
                itemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH,UIApplicationPuzzles.ITEM_WIDTH));
                itemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH,UIApplicationPuzzles.ITEM_WIDTH));

                //setting visibility
                ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, 0);
                ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0);
                //setting visibility depend on state
                if(puzzleGameStates[position] == enums1.PuzzleGameState12.PAUSED){
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0);
                }
                else if(puzzleGameStates[position] == enums1.PuzzleGameState12.SOLVED){
                    itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                    itemHolder.puzzleState.setVisibility(View.VISIBLE);
                    itemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0);
                }
                else if(puzzleGameStates[position] == enums1.PuzzleGameState12.NONE || puzzleGameStates[position] == enums1.PuzzleGameState12.VIDEO_WATCHED){
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0);
                }
                else if(puzzleGameStates[position] == enums1.PuzzleGameState12.LOCKED){
                    itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
                    itemHolder.puzzleState.setVisibility(View.INVISIBLE);
                    itemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);

                    ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, .7f);
                    ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, .5f);
                }

                //setting image by preloader library
                try{
                    ImageLoader.getInstance().displayImage("assets://"+currentCategory.categoryPreviewsLocationInAssetFolder12+"/"+ fileList[position], itemHolder.puzzlePreview,options);
                }catch (Exception e)
                {
                    ImageLoader.getInstance().displayImage("assets://"+currentCategory.categoryPreviewsLocationInAssetFolder12+"/"+ fileList[position], itemHolder.puzzlePreview,options);
                }


                // The click handler captures the data index at bind time, and each rebind replaces
                // the handler on the reused item view.
                itemHolder.bind(listener, position);
                break;
            case 1:
                break;

        }
    }


    public void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes from the imageUrls length passed to the constructor, not from fileList.
        return size;
    }

    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {
        TextView txtPuzzleLocked ;
        ImageView puzzlePreview;
        ImageView puzzleLockedLeyer ;
        ImageView puzzleState ;
        RelativeLayout rlCategoryPreviewHolder ;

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


    public int getPosition(int p){
        // The strict > keeps position nativeStart itself unchanged; with nativeStart 3 and
        // nativeSkip 5, position 7 maps to 7 - 7/5 = 6 and position 11 maps to 11 - 2 = 9.
        if(nativeAds && p>nativeStart)
            return p - p/nativeSkip;
        else
            return p;
    }
}
