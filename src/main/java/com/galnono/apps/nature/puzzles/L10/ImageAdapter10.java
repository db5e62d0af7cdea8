/*
 * Feeds a RecyclerView grid with one cell per puzzle of a category, showing its preview from
 * assets and a badge or lock overlay chosen by the matching entry in puzzleGameStates.
 * getItemViewType and getPosition can set aside positions for native ad rows, which only takes
 * effect when nativeAds is true. Tapping a cell reports the mapped puzzle index to the
 * OnItemClickListener given at construction, and refreshView rebinds every cell after states
 * change.
 */
package com.galnono.apps.nature.puzzles.L10;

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

public class ImageAdapter10 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

  // native ads variables
  boolean nativeAds = false;

  /**
   * Ad rows begin at nativeStart and repeat every nativeSkip positions; nativeSkip must be nonzero
   * whenever nativeAds is true, since getItemViewType and getPosition both divide by it.
   */
  int nativeStart;
  int nativeSkip;

  private Activity context;
  /**
   * Holds the caller's array itself, so states written into it show up after refreshView.
   */
  enums1.PuzzleGameState10[] puzzleGameStates;
  /**
   * Row count taken from the constructor's fileList argument; the fileList field and
   * puzzleGameStates must each have at least this many entries.
   */
  private int size;
  private  OnItemClickListener listener;
  Category10 currentCategory;

  String[] fileList; //image file list
  DisplayImageOptions options;


  public ImageAdapter10( 
      Activity context,
      String[] fileList,
      enums1.PuzzleGameState10[] puzzleGameStates,
      Category10 currentCategory,
      OnItemClickListener listener
      )
  {
    this.context = context;
    this.listener = listener;
    this.size = fileList.length;
    this.currentCategory = currentCategory;
    this.puzzleGameStates = puzzleGameStates; 

    options = new DisplayImageOptions.Builder()
    .showImageOnFail(R.drawable.app_logo)
    .cacheInMemory(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

    // The fileList argument only sets size; the field is replaced by the listing of the category's
    // asset folder and stays null if that listing throws.
    this.fileList = null;
    try {
      this.fileList = context.getAssets().list(currentCategory.categoryLocationInAssetFolder10);
    } catch (IOException e) {}
  }


  @Override
  public int getItemViewType(int position) 
  {
    // Example with nativeStart 3 and nativeSkip 4: positions 4 and 8 are ad rows (type 1), 5 to 7
    // are puzzles (type 0), and 0 to 3 are puzzles too.
    if (position >= nativeStart) 
    {
      if (nativeAds ) 
      {
	if (position % nativeSkip == 0) 
	{
	  return 1; //native ad row
	}
	else
	{
	  return 0;
	}               
      } 
    }
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    switch (viewType) 
    {

    // Only type 0 is inflated here; the cell sizes are applied in onBindViewHolder.
    case 0:
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.puzzle_grid_item, null);
      return new PuzzleGridItemHolder(view);

    default:
      return null;
    }
  }

  @Override
  @SuppressLint("WrongConstant") 
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {

    switch (holder.getItemViewType()) 
    {

    case 0:

      PuzzleGridItemHolder itemHolder = (PuzzleGridItemHolder) holder;
      final int position = getPosition(pos);

      //set holder frame size
      itemHolder.rlCategoryPreviewHolder.setLayoutParams(
	  new RelativeLayout.LayoutParams(UIApplicationPuzzles.HOLDER_WIDTH, UIApplicationPuzzles.HOLDER_WIDTH)  
	  );

      // we set the actual grid item frame
      itemHolder.puzzlePreview.setLayoutParams(
	  new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH)  
	  );

      itemHolder.puzzleLockedLeyer.setLayoutParams(
	  new RelativeLayout.LayoutParams(UIApplicationPuzzles.ITEM_WIDTH, UIApplicationPuzzles.ITEM_WIDTH)  
	  );

      // Holders are recycled, so the lock text and overlay are hidden first and only the LOCKED
      // branch makes them visible again.
      ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, 0.0F);
      ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0F);

      // PAUSED and SOLVED tint the cell and show a badge, NONE and VIDEO_WATCHED show a plain
      // white cell, and LOCKED dims the cell with the overlay at 70% and its text at 50%.
      if (puzzleGameStates[position] == enums1.PuzzleGameState10.PAUSED)
      {
    	  itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));  
    	  itemHolder.puzzleState.setVisibility(View.VISIBLE);
    	  itemHolder.puzzleState.setImageResource(R.drawable.puzzlepaused);  

    	  ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0F);
      }
      else if (puzzleGameStates[position] == enums1.PuzzleGameState10.SOLVED)
      {
    	  itemHolder.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
    	  itemHolder.puzzleState.setVisibility(View.VISIBLE);
    	  itemHolder.puzzleState.setImageResource(R.drawable.puzzlesolved);  

    	  ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0F);
      }     
      else if   ((puzzleGameStates[position] == enums1.PuzzleGameState10.NONE) 
    		  || (puzzleGameStates[position] == enums1.PuzzleGameState10.VIDEO_WATCHED) )
      {    	 
    	  itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
    	  itemHolder.puzzleState.setVisibility(View.INVISIBLE); 

    	  ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.0F);
      }
      else  if (puzzleGameStates[position] == enums1.PuzzleGameState10.LOCKED)
      {
    	  itemHolder.puzzlePreview.setBackgroundColor(Color.WHITE);
    	  itemHolder.puzzleState.setVisibility(View.INVISIBLE);

    	  itemHolder.puzzleLockedLeyer.setVisibility(View.VISIBLE); 

    	  ViewHelper.setAlpha(itemHolder.puzzleLockedLeyer, 0.7F);
    	  ViewHelper.setAlpha(itemHolder.txtPuzzleLocked, 0.5F);

      }

    	  try { 
    		  ImageLoader.getInstance().displayImage(
    				  "assets://" + currentCategory.categoryPreviewsLocationInAssetFolder10
    				  + "/"
    				  + fileList[position], 
    				  itemHolder.puzzlePreview, 
    				  options);
    	  }
    	  catch(Exception e)
    	  {
    		  // A thrown error leads to one more identical request.
    		  ImageLoader.getInstance().displayImage(
    				  "assets://" + currentCategory.categoryPreviewsLocationInAssetFolder10
    				  + "/"
    				  + fileList[position], 
    				  itemHolder.puzzlePreview, 
    				  options);
    	  }

    	  //avoid multiple callbacks
    	  itemHolder.bind(listener, position);

    	  break;

    default:
      break;
    }

  }


  //. view click interface listener
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  /**
   * Counts puzzles only; ad rows are not added to the total.
   */
  @Override
  public int getItemCount() {   return size;  }


  //. VIEW HOLDER PUZZLE GRID ITEM ---------
  public class PuzzleGridItemHolder extends RecyclerView.ViewHolder 
  {
    RelativeLayout rlCategoryPreviewHolder;

    ImageView puzzlePreview;
    ImageView puzzleState;
    ImageView puzzleLockedLeyer;
    TextView txtPuzzleLocked;

    public PuzzleGridItemHolder(View itemView) {
      super(itemView);
      rlCategoryPreviewHolder = itemView.findViewById(R.id.rlCategoryPreviewHolder);

      puzzlePreview = itemView.findViewById(R.id.puzzlePreview);
      puzzleState = itemView.findViewById(R.id.puzzleState);
      puzzleLockedLeyer= itemView.findViewById(R.id.puzzleLockedLeyer);

      txtPuzzleLocked=itemView.findViewById(R.id.txtPuzzleLocked);

    }

    //. element view click listener
    public void bind(final OnItemClickListener onItemClickListener, final int position) {
      // setOnClickListener replaces any listener from an earlier bind, and the captured position
      // is the puzzle index, not the adapter position.
      itemView.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	  onItemClickListener.onItemClick(position);
	}
      });
    }

  }

  public void refreshView()
  {
    // Rebinds every row, which re-reads puzzleGameStates.
    notifyDataSetChanged();
  } 

  /**
   * Turns an adapter position into a puzzle index by dropping one for each ad row counted up to
   * pos. Example with nativeSkip 4 and pos 9: 9 - 9/4 = 7. Positions at or below nativeStart pass
   * through unchanged.
   */
  public int getPosition(int pos)
  {
    if (nativeAds && pos > nativeStart)
    {
      return pos - (pos / nativeSkip);
    }
    else
    {
      return pos;
    }
  } 

}
