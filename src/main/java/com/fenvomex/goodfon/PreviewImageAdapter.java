/*
 * Binds a list of BitmapInfo objects to list rows that each show one preview image, reusing
 * recycled rows through a holder kept in the row's tag.
 */
package com.fenvomex.goodfon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class PreviewImageAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<BitmapInfo> mPreviewImagesList;
	
	public PreviewImageAdapter(Context aContext, List<BitmapInfo>aPreviewImagesList) {
		mContext = aContext;
		mPreviewImagesList = aPreviewImagesList;
	}

	public View getView(int possition, View convertView, ViewGroup parent) {
		View row = convertView;
	    CatalogListHolder holder;
		
		if (row == null) {
	        // The context must be an Activity because the cast supplies the inflater; any other
	        // Context type throws ClassCastException here.
	        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
	        row = inflater.inflate(R.layout.preview_image_row, parent, false);
	        holder = new CatalogListHolder(row);
	        row.setTag(holder);
	    } else {
	        holder = (CatalogListHolder) row.getTag();
	    }
		
	    // The bitmap is set on every call, so a recycled row never keeps the previous item's
	    // image.
	    holder.autocomplate(mPreviewImagesList.get(possition).getBitmap());
	    return row;
	}
	
	public int getCount() {
		return mPreviewImagesList.size();
	}

	public Object getItem(int location) {
		return mPreviewImagesList.get(location);
	}

	/**
	 * The id is just the position, so ids do not stay fixed when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	class CatalogListHolder
	{ 
		private ImageView mCatalogImage;
		
		public CatalogListHolder(View row)
		{ 
			mCatalogImage = (ImageView)row.findViewById(R.id.imageViewPreviewItem);
		}
		
		public void autocomplate(Bitmap aCatalogItem)
		{
			mCatalogImage.setImageBitmap(aCatalogItem);
		}
	}

}
