/*
 * Feeds a RecyclerView grid of puzzle previews for one Category8. Each bound row converts its
 * position to a puzzle index through getPosition and colors and badges the preview from
 * puzzleGameStates at that index. It then loads the preview image from the category's previews
 * asset folder with Universal Image Loader and reports taps with that index to
 * OnItemClickListener. The item count is the length of the file list passed in, but the names
 * shown come from listing the category's own asset folder. Native ad slots depend on nativeAds,
 * nativeStart and nativeSkip, and nativeAds starts false.
 */
package com.galnono.apps.nature.puzzles.L8;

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

public class ImageAdapter8 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
	private int size;
    private Activity context;
    private OnItemClickListener listener;
    String[] fileList;
    enums1.PuzzleGameState8 [] puzzleGameStates;
    Category8 currentCategory;
    DisplayImageOptions options;
    
    public ImageAdapter8(Activity context, String[] fileList, enums1.PuzzleGameState8[] tempPuzzleGameStates, Category8 currentCategory, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The count comes from the fileList argument, which is then replaced, so the states array
        // and the folder listing must each hold at least this many entries.
        size = fileList.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = tempPuzzleGameStates;
        
        // Failed loads show the app logo, decoded images stay in the memory cache, EXIF
        // orientation is applied, and RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
	        .showImageOnFail(R.drawable.app_logo)
	        .cacheInMemory(true)
	        .considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
        
        this.fileList = null; 
        try {
			// These names are looked up inside categoryPreviewsLocationInAssetFolder8 when
			// binding, so that folder needs files with the same names. If listing fails the field
			// stays null.
			this.fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder8);
		} catch (IOException e) {
		}
    }
    
    boolean nativeAds = false;
    int nativeStart, nativeSkip;
    
    @Override
	public int getItemViewType(int position) {
    	
    	// A position gets view type 1 only when ads are on, it is at or past nativeStart, and it
    	// is a multiple of nativeSkip. With nativeStart 3 and nativeSkip 5, positions 5, 10 and 15
    	// qualify. Because of short-circuiting, the modulo by nativeSkip runs only when nativeAds
    	// is true.
    	if ((position >= nativeStart) && nativeAds && (position % nativeSkip == 0))
			return 1;
		else
			return 0;
	}
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
    	switch (viewType) {
         case 0:
             // Type 0 inflates one grid cell, and its sizes are set again on every bind.
             return new PuzzleGridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null));
             
         case 1:
        	 return null;
         default:
         	return null;
    	}
    }

    @SuppressLint("WrongConstant") @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
    	
    	switch (holder.getItemViewType()) {
    	
         case 0:
        	final PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) holder;
 	        // The position is converted first, so the states array, the file list and the click
 	        // index all use the puzzle index.
 	        final int position = getPosition(pos);
 	        
            puzzleGridItemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));
            puzzleGridItemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
 	        puzzleGridItemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
 	        
 	        // Holders are recycled, so both locked overlays are cleared before the state is
 	        // checked. States other than LOCKED hide the overlay through alpha 0 and leave its
 	        // visibility as an earlier bind set it.
 	        ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0f);
 	        ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);
 	        
 			if (puzzleGameStates[position] == enums1.PuzzleGameState8.PAUSED) {
 				puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
 				puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
 				puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
 				ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);
 			} else if (puzzleGameStates[position] == enums1.PuzzleGameState8.SOLVED) {
 				puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
 				puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
 				puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
 				ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);
 			} else if (
 					(puzzleGameStates[position] == enums1.PuzzleGameState8.NONE) || 
 					(puzzleGameStates[position] == enums1.PuzzleGameState8.VIDEO_WATCHED)
 					) {
 				puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
 				puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
 				ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0f);
 			} else if (puzzleGameStates[position] == enums1.PuzzleGameState8.LOCKED) {
 				puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
 				puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
 				puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);
 				ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.7f);
 				ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.5f);
 			}
 			
 			try {
	        	ImageLoader.getInstance().displayImage("assets://" + 
	        			currentCategory.categoryPreviewsLocationInAssetFolder8 +
        		"/" + fileList[position], puzzleGridItemHolder.puzzlePreview, options);
	        } catch (Exception e) {
	        	ImageLoader.getInstance().displayImage("assets://" + 
	        			currentCategory.categoryPreviewsLocationInAssetFolder8 +
	        	 "/" + fileList[position], puzzleGridItemHolder.puzzlePreview, options);
	        }
 			
 			// The listener captures the puzzle index, not the adapter position, and it is replaced
 			// on each bind.
 			puzzleGridItemHolder.bind(listener, position);
             break;
             
         case 1:
 			break;
         default:
			break;
    	}
    }
 
    @Override
    public int getItemCount() {
        return size;
    }
    
    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {
        
    	RelativeLayout rlCategoryPreviewHolder;
    	ImageView puzzlePreview, puzzleState, puzzleLockedLeyer;
    	TextView txtPuzzleLocked;
    	
        public PuzzleGridItemHolder(View view) {
            super(view);
            
            
            rlCategoryPreviewHolder = view.findViewById(R.id.rlCategoryPreviewHolder);
           
           	puzzlePreview = view.findViewById(R.id.puzzlePreview);
           	puzzleState = view.findViewById(R.id.puzzleState);
           	
           	puzzleLockedLeyer = view.findViewById(R.id.puzzleLockedLeyer);
           	txtPuzzleLocked = view.findViewById(R.id.txtPuzzleLocked);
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
    
    /**
     * Receives the puzzle index produced by getPosition.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    
    /**
     * Rebinds every row. The adapter keeps a reference to the states array passed in, so changes
     * to that array's entries appear after this call.
     */
    public void refreshView(){
        super.notifyDataSetChanged();
    }
    
    // Maps an adapter position to a puzzle index, skipping native ad slots
    public int getPosition(int pos) {

		if (nativeAds) {
			// With nativeStart 3 and nativeSkip 5, position 12 maps to 12 - 12 / 5 = 10. This test
			// is strictly greater than nativeStart, while getItemViewType tests at or past it.
			if (pos > nativeStart)
				return pos - (pos / nativeSkip);
			else
				return pos;
		} else {
			return pos;
		}
	}

}
