package gfs100.cn.ui.fragment.hearoftest;

import android.content.Context;

import gfs100.cn.utils.ACache;

/**
 * Static score cache shared by the whole process. It is created from the first context passed in.
 */
public class SaveOrGetScore{
	static ACache mCache;
	public static void put(Context context, String key, String object) {
			if(mCache==null){
				mCache=ACache.get(context);
			}		
			// Every key is stored with the "ForACache" suffix. get and clear add the same suffix, so
			// callers pass the bare key.
			mCache.put(key+"ForACache",object);
	}
	/**
	 * defaultObject is not used. A missing key returns whatever ACache.getAsString gives.
	 */
	public static String get(Context context, String key, Object defaultObject) {
		if(mCache==null){
			mCache=ACache.get(context);
		}	
	   return mCache.getAsString(key+"ForACache");  
	   
	}
	/**
	 * These names are removed with the suffix that put adds.
	 */
	public static void clear(Context context) {
		if(mCache==null){
			mCache=ACache.get(context);
		}	
		mCache.remove("MOKAO_ALLSCORE"+"ForACache");
		mCache.remove("mokao_score_1"+"ForACache");
		mCache.remove("mokao_score_2_1_1"+"ForACache");
		mCache.remove("mokao_score_2_1_2"+"ForACache");
		mCache.remove("mokao_score_2_2_1"+"ForACache");
		mCache.remove("mokao_score_2_2_2"+"ForACache");
		mCache.remove("mokao_score_2_3_1"+"ForACache");
		mCache.remove("mokao_score_2_3_2"+"ForACache");
		mCache.remove("mokao_score_2_4_1"+"ForACache");
		mCache.remove("mokao_score_2_4_2"+"ForACache");
		mCache.remove("mokao_score_2_4_3"+"ForACache");
		mCache.remove("mokao_score_2_4_4"+"ForACache");
		mCache.remove("mokao_score_3_1_1"+"ForACache");
		mCache.remove("mokao_score_3_2_1"+"ForACache");
		mCache.remove("mokao_score_3_2_2"+"ForACache");
		
	}
	
	
}
