/*
 * Feeds a RecyclerView grid of puzzle thumbnails for one category, tinting and badging each cell
 * from its entry in the puzzle state array and loading its picture through Universal Image Loader.
 * Adapter positions can be shifted by ad slots: getItemViewType marks some positions as type 1 and
 * getPosition maps an adapter position to a puzzle index, but both check nativeAds, which starts
 * false, so positions then map one to one. The item count comes from the list given to the
 * constructor, while picture names come from listing the category's base asset folder and are then
 * looked up in the previews folder. A click reports the puzzle index, not the adapter position.
 */
package com.galnono.apps.nature.puzzles.L2;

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

public class ImageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Activity context;
	private OnItemClickListener listener;
	/**
	 * Fixed at construction from the list length; later changes to that list do not change the
	 * count.
	 */
	private int size;
	
	/**
	 * While false, getItemViewType returns 0 for every position and getPosition returns positions
	 * unchanged.
	 */
	boolean nativeAds = false;
	
	/**
	 * Names listed from categoryLocationInAssetFolder2, indexed by puzzle index; stays null if
	 * listing throws.
	 */
	String []fileList;
	Category2 currentCategory;
	
	enums1.PuzzleGameState2 []puzzleGameStates;
	
	/**
	 * nativeStart is the first adapter position where ads are considered and nativeSkip is their
	 * spacing; both default to 0.
	 */
	int nativeStart;
	int nativeSkip;
	
	DisplayImageOptions options;
	
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	
	public ImageAdapter2(Activity context, String[] list, enums1.PuzzleGameState2 []puzzleGameStates, Category2 currentCategory, OnItemClickListener listener)
	{
		this.context = context;
		this.listener = listener;
		this.size = list.length;	
		
		this.currentCategory = currentCategory;
		this.puzzleGameStates = puzzleGameStates;
		
		// A failed load shows the app logo; RGB_565 stores 2 bytes per pixel instead of 4, halving
		// the memory each cached thumbnail takes.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.app_logo)
		.cacheInMemory(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		fileList = null;
		try {
			fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder2);
		} 
		catch (IOException e) {
		}
	}
	
	public class PuzzleGridItemHolder extends RecyclerView.ViewHolder 
	{		
		RelativeLayout rlCategoryPreviewHolder;
		ImageView puzzlePreview;	
		ImageView puzzleState;
		ImageView puzzleLockedLeyer;
		TextView txtPuzzleLocked;

		public PuzzleGridItemHolder(View itemView) 
		{
			super(itemView);
		
			rlCategoryPreviewHolder = itemView.findViewById(R.id.rlCategoryPreviewHolder);
			
			puzzlePreview = itemView.findViewById(R.id.puzzlePreview);
			puzzleState = itemView.findViewById(R.id.puzzleState);
			puzzleLockedLeyer = itemView.findViewById(R.id.puzzleLockedLeyer);
			
			txtPuzzleLocked = itemView.findViewById(R.id.txtPuzzleLocked);
		}
		
		/**
		 * The position is captured when bound, so rebinding a recycled view replaces its click
		 * listener with the new item's index.
		 */
		public void bind(final OnItemClickListener onItemClickListener,final int position)
		{
			itemView.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					onItemClickListener.onItemClick(position);
				}
			});
		} 
	}
	
    @Override
    public int getItemViewType(int position) 
    {
        // ad view type (1) if the current item is at a position reserved for an ad
        if (position >= nativeStart && nativeAds && (position % nativeSkip == 0)) 
        {   	
            return 1;
        } 
        // grid item view type (0) otherwise
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) 
        {
            // grid item view type, uses the puzzle_grid_item layout
            case 0:
                // Inflating with a null root drops the XML root's layout_ sizes, which is why
                // onBindViewHolder sets explicit layout params on every bind.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item,
                        null);
        
                vh = new PuzzleGridItemHolder(itemView);
                break;
        }
        return vh;
    }

	@Override
	@SuppressLint("WrongConstant") 
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
        // Get the type of view that should be displayed at the item.
        int viewType = holder.getItemViewType();

        // Determine which Holder to show.
        switch (viewType) 
        {
	        // grid item view type, uses the puzzle_grid_item layout
	        case 0:
	        	
	            PuzzleGridItemHolder puzzleGridItemHolder = (PuzzleGridItemHolder) holder;
	            
	            //get the puzzle index which is valid for the media thumbnail list
	            //please note that index of the holder contains all list items (including media items inbetween)
	            int puzzleIndex = getPosition(position);
	          
	            // The outer holder is a HOLDER_WIDTH square, while the preview and lock layer are
	            // ITEM_WIDTH squares placed inside it.
	            puzzleGridItemHolder.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH));				
	            puzzleGridItemHolder.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
				puzzleGridItemHolder.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH));
				
				// Alpha is reset first because a recycled view may still carry a locked cell's 0.7
				// and 0.5 values.
				ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0);
				ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
				
				if(this.puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState2.PAUSED)
				{
					puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
					puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
					puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);
					ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
				}
				else if(this.puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState2.SOLVED)
				{
					puzzleGridItemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
					puzzleGridItemHolder.puzzleState.setVisibility(View.VISIBLE);
					puzzleGridItemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);
					ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
				}
				else if(this.puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState2.NONE || this.puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState2.VIDEO_WATCHED)
				{
					// NONE and VIDEO_WATCHED cells look the same: white background, no state
					// badge, lock layer hidden.
					puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);	//do not want to show any clouring
					puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
					ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0);
				}
				else if(this.puzzleGameStates[puzzleIndex] == enums1.PuzzleGameState2.LOCKED)
				{
					puzzleGridItemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);	//do not want to show any clouring
					puzzleGridItemHolder.puzzleState.setVisibility(View.INVISIBLE);
					puzzleGridItemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE);	//draw video/lock icon
					ViewHelper.setAlpha(puzzleGridItemHolder.puzzleLockedLeyer, 0.7f);	//set to 70% so that we can see the image.
					ViewHelper.setAlpha(puzzleGridItemHolder.txtPuzzleLocked, 0.5f);
				}
				
				try
				{
					ImageLoader.getInstance().displayImage("assets://"+currentCategory.categoryPreviewsLocationInAssetFolder2+'/'+fileList[puzzleIndex], puzzleGridItemHolder.puzzlePreview, options);
				}
				catch(Exception e)
				{
					ImageLoader.getInstance().displayImage("assets://"+currentCategory.categoryPreviewsLocationInAssetFolder2+'/'+fileList[puzzleIndex], puzzleGridItemHolder.puzzlePreview, options);
				}
				
				// Binding with puzzleIndex rather than position makes clicks skip over ad slots.
				puzzleGridItemHolder.bind(listener, puzzleIndex);		
	            break;
        }
	}

	@Override
	public int getItemCount() 
	{
		return size;
	}
	
	/**
	 * Rebinds every cell, so changes made to the shared puzzleGameStates array since the last bind
	 * become visible.
	 */
	public void refreshView()
	{
		notifyDataSetChanged();
	}

	/**
	 * With nativeStart 3 and nativeSkip 5, position 12 gives adPos 12/5 = 2 and puzzle index 10;
	 * position 3 itself is returned unchanged because the test is strictly greater.
	 */
	public int getPosition(int position) 
	{
    	if(this.nativeAds && position > nativeStart)
    	{
        	int adPos = position/nativeSkip;
        	return position - adPos; 
    	}
    	else 
    		return position; 
	}
}
