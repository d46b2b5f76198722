/*
 * Holder that pairs a decoded Bitmap with a name and a category path string, all set once in the
 * constructor and exposed only through getters, with no setters.
 */
package com.fenvomex.goodfon;

import android.graphics.Bitmap;

public class BitmapInfo {

	private Bitmap mBitmap;
	private String mName;
	private String mCategoryPath;
	
	public BitmapInfo(Bitmap aBitmap, String aName, String aCategoryPath) 
	{
		mBitmap = aBitmap;
		mName = aName;
		mCategoryPath = aCategoryPath;
	}
	
	public Bitmap getBitmap() 
	{
		return mBitmap;
	}
	
	public String getName() 
	{
		return mName;
	}
	
	public String getCategoryPath() 
	{
		return mCategoryPath;
	}
}
