/*
 * Downloads the listening-test question sets one id at a time, in the order of tests, and caches
 * each response so other code can read it back through SaveOrGetTestJson. The constructor clears
 * the old cache and starts the chain. Each success stores the response, advances position and
 * requests the next id; after the last id, testDownLoadSuccess is called. A failure retries the
 * same id after one second, up to MAX_ERROR_NUM failures in a row.
 */
package gfs100.cn.ui.fragment.hearoftest;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import gfs100.cn.entity.Login;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 下载某阶段试题封装类 
 */

public class DownLoadTestUtils {

	private Context context;
	private Toast mToast;
	private onTestDownLoadSuccess mOnTestDownLoadSuccess;
	private static final int MAX_ERROR_NUM=10;

	/**
	 * The order here is the download order. SaveOrGetTestJson.clear removes the "json_" key for
	 * each of these ids, which matches the keys that the success path writes.
	 */
	static String tests[] = { "1", "1.1", "1.2", "1.3", "1.4","2.1","2.1.1",
		"2.1.2","2.2", "2.1.3", "2.1.4", "2.3","2.1.5","2.1.6","2.22",
		"2.2.7", "2.2.8", "2.2.9",
		"2.2.10", "3", "3.0", "3.1", "3.2", "3.2.11","3.2.12"};

	public interface onTestDownLoadSuccess{
		void testDownLoadSuccess();
		void testDownLoadFail();
	}

	/**
	 * When context is null nothing is cleared, nothing is downloaded and neither callback ever
	 * fires.
	 */
	public DownLoadTestUtils(Context context,onTestDownLoadSuccess mOnTestDownLoadSuccess) {
		super();
		this.context = context;
		this.mOnTestDownLoadSuccess=mOnTestDownLoadSuccess;
		if(context!=null){
			mToast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
			SaveOrGetTestJson.clear(context);
			downLoad();
		}	
	}


	/**
	 * Index of the next id to fetch. It is kept on the instance, so each instance runs the chain
	 * only once.
	 */
	int position = 0;
	/**
	 * Number of failures in a row; each success resets it to 0.
	 */
	int errorNum=0;
	private void downLoad() {		
		if(position>=tests.length){
			Log.i("cycyyyy", "下载完成");
			mToast.cancel();
			mOnTestDownLoadSuccess.testDownLoadSuccess();
		}else {
			// The request body is {"data":{city, grade, NO, th}}, where NO is the stored "qishu"
			// value (default "第3期") and th is the current id.
			JSONObject json = new JSONObject();
			JSONObject jTwo = new JSONObject();
			DBUtils dbUtils = new DBUtils(context);
			Login login = dbUtils.find();
			try {
				jTwo.put("city", "广州");
				jTwo.put("grade", login.getGrade());
				jTwo.put("NO", SPUtils.get(context, "qishu", "第3期"));
				jTwo.put("th", tests[position]);
				json.put("data", jTwo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.postJson("http://www.exam-service.example/api/tingli/tingli_chisheng.ashx", json, new HttpUtil.ResponseListener() {


				@Override
				public void onExecuteSuccess(String msg) {
					Log.i("cycyyyy", tests[position]+"已下载");
					// Progress is shown before position advances, so with 25 ids the first toast
					// reads 0% and the last reads 96% (24/25 = 0.96).
					mToast.setText("正在准备试题"+(int)((position/(float)tests.length)*100)+"%");
					mToast.show();
					errorNum=0;
					// Stored under "json_" plus the id, for example "json_2.1.1".
					SaveOrGetTestJson.put(context, "json_"+tests[position], msg);
					position++;
					downLoad();
				}

				@Override
				public void onExecuteError() {
					errorNum++;
					// After MAX_ERROR_NUM failures in a row no further request is made, and
					// testDownLoadFail is called instead of testDownLoadSuccess.
					if(errorNum<MAX_ERROR_NUM){
						 Log.i("cycyyyy", "下载失败,开始重试");
						 SystemClock.sleep(1000);
						 // The retry request is made before the error toast is shown.
						 downLoad();
						 Toast.makeText(context, "网络异常，下载试题失败", Toast.LENGTH_LONG).show();
					}else{
						mOnTestDownLoadSuccess.testDownLoadFail();
					}
				}
			});
		}	
	}
	
}
