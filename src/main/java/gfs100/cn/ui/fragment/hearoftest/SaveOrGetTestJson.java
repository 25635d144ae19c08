/*
 * Stores downloaded test JSON in ACache under the keys that callers pass, creating one shared
 * cache on first use.
 */
package gfs100.cn.ui.fragment.hearoftest;

import android.content.Context;

import gfs100.cn.utils.ACache;

public class SaveOrGetTestJson{
	static ACache mCache;
	public static void put(Context context, String key, Object object) {
			if(mCache==null){
				mCache=ACache.get(context);
			}
			mCache.put(key, object.toString());
	}
	/**
	 * defaultObject is never used; the result is whatever getAsString returns for the key.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		if(mCache==null){
			mCache=ACache.get(context);
		}	
	   return mCache.getAsString(key);  
	   
	}
	public static void clear(Context context) {
		if(mCache==null){
			mCache=ACache.get(context);
		}	
		// Removes the "json_" key for every id in DownLoadTestUtils.tests.
		for (String name:DownLoadTestUtils.tests) {
			mCache.remove("json_"+name);
		}

	}
	
}
