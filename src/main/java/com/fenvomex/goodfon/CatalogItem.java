/*
 * Models wallpaper catalog categories. CatalogItem pairs one Category with image and page totals,
 * which default to zero when only the category is given. The nested Category enum ties each
 * constant to a name string, a preview drawable and a description string in the app resources, and
 * resolves them on each call through the context returned by NiceWallActivity.getContext(). getUrl
 * builds a category page address from the lower-cased name.
 */
package com.fenvomex.goodfon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class CatalogItem {
	
	private final static String TAG = CatalogItem.class.getSimpleName();
	private final static Boolean DEBUG = true;
	
	private Category mCategoryInfo;
	private Integer mTotalImagesCount;
	private Integer mTotalPagesCount;
	
	public CatalogItem(Category aCategoryInfo)
	{
		mCategoryInfo = aCategoryInfo;
		mTotalImagesCount = 0;
		mTotalPagesCount = 0;
	}
	
	/**
	 * Counts are boxed Integers stored as given, so a null passed here is returned unchanged by
	 * the getters.
	 */
	public CatalogItem(Category aCategoryInfo, Integer aTotalImagesCount, Integer aTotalPagesCount) 
	{
		mCategoryInfo = aCategoryInfo;
		mTotalImagesCount = aTotalImagesCount;
		mTotalPagesCount = aTotalPagesCount;
	}
	
	public Category getCategory()
	{
		return mCategoryInfo;
	}
	
	public Integer getTotalImagesCount()
	{
		return mTotalImagesCount;
	}
	
	public Integer getTotalPagesCount() 
	{
		return mTotalPagesCount;
	}

	/**
	 * Declaration order fixes the order returned by values() and each constant's ordinal().
	 */
	public static enum Category {
		HITech(R.string.hitech, R.drawable.hitech, R.string.hitech_desc),
		Abstraction(R.string.abstraction, R.drawable.abstration, R.string.abstraction_desc),
		Aviation(R.string.aviation, R.drawable.aviation, R.string.aviation_desc),
		Anime(R.string.anime, R.drawable.anime, R.string.anime_desc),		
		City(R.string.city, R.drawable.city, R.string.city_desc),
		Girls(R.string.girls, R.drawable.girls, R.string.girls_desc),
		Food(R.string.food, R.drawable.food, R.string.food_desc),
		Painting(R.string.painting, R.drawable.painting, R.string.painting_desc),	
		Animals(R.string.animals, R.drawable.animals, R.string.animals_desc),
		Games(R.string.games, R.drawable.games, R.string.games_desc),
		Interior(R.string.interior, R.drawable.interior, R.string.interior_desc),		
		Space(R.string.space, R.drawable.space, R.string.space_desc),
		Cats(R.string.cats, R.drawable.cats, R.string.cats_desc),
		Macro(R.string.macro, R.drawable.macro, R.string.macro_desc),
		Minimalism(R.string.minimalism, R.drawable.minimalism, R.string.minimalism_desc),
		Men(R.string.man, R.drawable.man, R.string.man_desc),		
		Music(R.string.music, R.drawable.music, R.string.music_desc),
		Mood(R.string.mood, R.drawable.mood, R.string.mood_desc),
		NewYear(R.string.new_year, R.drawable.newyear, R.string.new_year_desc),
		Weapon(R.string.weapon, R.drawable.weapon, R.string.weapon_desc),		
		Landscapes(R.string.landscapes, R.drawable.landscapes, R.string.landscapes_desc),
		Holidays(R.string.holidays, R.drawable.holidays, R.string.holidays_desc),
		Nature(R.string.nature, R.drawable.nature, R.string.nature_desc),
		Miscellanea(R.string.miscellanea, R.drawable.miscellanea, R.string.miscellanea_desc),		
		Rendering(R.string.rendering, R.drawable.rendering, R.string.rendering_desc),
		Situations(R.string.situations, R.drawable.situations, R.string.situations_desc),
		Dog(R.string.dog, R.drawable.dog, R.string.dog_desc),
		Sports(R.string.sports, R.drawable.sports, R.string.sports_desc),		
		Style(R.string.style, R.drawable.style, R.string.style_desc),
		Textures(R.string.textures, R.drawable.textures, R.string.textures_desc),
		Fantasy(R.string.fantasy, R.drawable.fantasy, R.string.fantasy_desc),
		Films(R.string.films, R.drawable.films, R.string.films_desc),
		Flowers(R.string.flowers, R.drawable.flowers, R.string.flowers_desc),
		;
		
		/**
		 * Resource IDs from the generated R class, fixed at construction and never changed.
		 */
		private int mNameResID;
		private int mImageResID;
		private int mDescResID;
		
		Category(int aNameResID, int aImageResID, int aDescResID)
		{
			mNameResID = aNameResID;
			mImageResID = aImageResID;
			mDescResID = aDescResID;
		}
		
		public String getName()
		{
			// getString resolves the resource for the current configuration, so the name follows
			// the active locale.
			return NiceWallActivity.getContext().getString(mNameResID);
		}

        public String getUrl()
        {
            // The name becomes the path segment after lower-casing with the default locale; for
            // example a name resolving to City gives the segment city followed by a slash. A name
            // containing spaces is inserted as is, without URL encoding.
            String url = String.format("http://www.goodfon.com/catalog/%s/", getName().toLowerCase());
            if (DEBUG) {
                Log.d(TAG, String.format("Category url is: %s", url));
            }
            return url;
        }
		
        public String getDescription()
		{
			String desc = NiceWallActivity.getContext().getString(mDescResID);
			if (DEBUG) {
                Log.d(TAG, String.format("Catrgory description is: %s", desc));
            }
            return desc;
		}
		
		/**
		 * Decodes the drawable into a new Bitmap on every call rather than caching it; the adapter
		 * calls this each time a row is bound.
		 */
		public Bitmap getImage()
		{
			return BitmapFactory.decodeResource(NiceWallActivity.getContext().getResources(), 
							 			        mImageResID);
		}
	}
}
