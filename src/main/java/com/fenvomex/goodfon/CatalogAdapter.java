/*
 * Adapts a list of CatalogItem.Category values to ListView rows, one row per category showing its
 * name, description and picture. getView reuses recycled row views: each newly inflated row gets a
 * CatalogListHolder stored as the view's tag, so later reuse skips the findViewById lookups and
 * only rebinds data through autocomplate. The context passed in must be an Activity, since rows
 * are inflated with its layout inflater.
 */
package com.fenvomex.goodfon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class CatalogAdapter extends ArrayAdapter<CatalogItem.Category> {

	private List<CatalogItem.Category> mCatalogList;
	private Context mContext;
	@SuppressWarnings("unused")
	private ListView mCatalogListView;
	
	public CatalogAdapter(Context aContext, List<CatalogItem.Category> aCatalogList, ListView aCatalogListView) {
		
		super(aContext, android.R.layout.simple_list_item_1, aCatalogList);
		mContext = aContext;
		mCatalogList = aCatalogList;
		mCatalogListView = aCatalogListView;
	}
	
    @Override
    public View getView(int possition, View convertView, ViewGroup parent) {
          CatalogListHolder catalogListHolder;
          View row = convertView;
          
          if(row == null) 
          {
        	  // Passing parent with attachToRoot false lets the row take its layout params from
        	  // the ListView without being added to it; the ListView adds the returned row itself.
        	  row = ((Activity)mContext).getLayoutInflater().inflate(R.layout.catalog_item_row, parent, false);
        	  catalogListHolder = new CatalogListHolder(row);
              row.setTag(catalogListHolder);
              
          } else {
          
              catalogListHolder = (CatalogListHolder)row.getTag();
          }
          
          // Runs for both new and recycled rows, so a recycled row's old category text and bitmap
          // are overwritten with those of the category at this position.
          catalogListHolder.autocomplate(mCatalogList.get(possition));
          
          return row;
    }
    
    
    class CatalogListHolder {
    	private TextView mCatalogDescription;
    	private TextView mCatalogName;
    	private ImageView mCatalogImage;
    	
    	public CatalogListHolder(View row)
    	{
    	    Typeface font = Typeface.createFromAsset(mContext.getAssets(),
                "SketchRockwell-Bold.ttf");

    		mCatalogDescription = (TextView) row.findViewById(R.id.textViewCategoryDescription);
            mCatalogDescription.setTypeface(font);
    		mCatalogName = (TextView) row.findViewById(R.id.textViewCategoryName); 
            mCatalogName.setTypeface(font);
    		mCatalogImage = (ImageView) row.findViewById(R.id.imageViewCategoryImage);
    	} 
        
        public void autocomplate(CatalogItem.Category aCatalogItem) 
        {
            mCatalogName.setText(aCatalogItem.getName());
        	mCatalogDescription.setText(aCatalogItem.getDescription());
        	mCatalogImage.setImageBitmap(aCatalogItem.getImage());
        }
    }
}
