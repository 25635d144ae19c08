/*
 * Takes a camera photo of each of two answer-sheet pages, crops it through the system crop action
 * and decodes it into a bitmap, then uploads both pages when the host activity's right-hand text
 * is tapped. The work runs as a chain of callbacks: camera result, then crop result, then upload
 * of page 1, then an 8-second wait, then a recognition-result request, then upload of page 2. The
 * fields shared across these steps are the two bitmaps, four fixed file URIs, the week key `no`
 * and the page-1 image name. A successful run stores result, score and rank in preferences, marks
 * the week as uploaded under key `no`, and sends a message to the host's handler.
 */
package gfs100.cn.ui.fragment.setweekly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.entity.Login;
import gfs100.cn.entity.Score;
import gfs100.cn.ui.activity.login.LoginActivity;
import gfs100.cn.ui.activity.setweekly.SetWeekActivity;
import gfs100.cn.ui.dialog.ExitDialog2;
import gfs100.cn.ui.dialog.PromptDialog;
import gfs100.cn.ui.dialog.RemindOfPhotoDialog;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.DelayUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/*上传fragment*/
public class UpdatePhotoFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Request codes for the camera step; each has a matching crop code below (100 pairs with 301,
     * 101 with 302), and onActivityResult chains the two.
     */
    private static final int RESULT_CAMERA_ONLY = 100;
    private static final int RESULT_CAMERA_ONLY1 = 101;
    private static final int RESULT_CAMERA_CROP_PATH_RESULT = 301;
    private static final int RESULT_CAMERA_CROP_PATH_RESULT1 = 302;
    private ImageView addPhotoIv1,addPhotoIv2;//拍照获取的照片
    private ImageView iv_photo1, iv_photo2;//用户头像
    private TextView textView1,textView2;
    /**
     * Set when the user picks "don't remind" in the reminder dialog; it lives only as long as this
     * fragment instance.
     */
    private boolean noRemind;
    private Uri imageUri,imageCropUri;
    private Uri imageUri1,imageCropUri1;
    private DBUtils dbUtils;
    private Login login;
    private SetWeekActivity mSetWeekActivity;
    private Handler mHandler;
    private Bitmap addBitmap1, addBitmap2;
    private Score scores;//识别结果
    private String addBitmapName,addBitmapName1;//图片名称
    private RemindOfPhotoDialog mRemindOfPhotoDialog;
    /**
     * Week identifier read from the "Weekly" preference; it is also the preference key whose value
     * 1 marks that week as uploaded.
     */
    private String no;//第几周
    PromptDialog promptDialog;//加载对话框
    private boolean flag1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setweekly_update_photo;
    }

    @Override
    protected void initView(View rootView) {
        dbUtils = new DBUtils(getActivity());
        login = dbUtils.find();
        addPhotoIv1 = (ImageView) rootView.findViewById(R.id.imageView1);
        addPhotoIv2 = (ImageView) rootView.findViewById(R.id.imageView2);
        iv_photo1 = (ImageView) rootView.findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) rootView.findViewById(R.id.iv_photo2);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        addPhotoIv1.setOnClickListener(this);
        addPhotoIv2.setOnClickListener(this);
        mRemindOfPhotoDialog = new RemindOfPhotoDialog(getActivity());
        // Read here for the already-uploaded check in onClick, and read again just before upload.
        no = (String) SPUtils.get(getActivity(), "Weekly", "");

        // The photo directory sits under the app's external cache dir; the camera and crop actions
        // write into it through the URIs built below.
        File files = new File(getActivity().getExternalCacheDir().getPath() + "/photo");
        if (!files.exists()) {
            try {
                files.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = getActivity().getExternalCacheDir().getPath() + "/photo";
        // With no logged-in user the phone part is empty, so the file names can still be built.
        String phone = login == null ? "" : login.getPhone();
        // Four fixed files: p1 and p2 take raw camera output for pages 1 and 2, and p3 and p4 take
        // the cropped results. Each new shot overwrites the previous file for that page.
        File file = new File(path + "/testimg" + phone + "_p1.png");
        imageUri = Uri.fromFile(file);
        File file1 = new File(path + "/testimg" + phone + "_p2.png");
        imageUri1 = Uri.fromFile(file1);
        File imageCropFile = new File(path + "/testimg" + phone + "_p3.png");
        imageCropUri = Uri.fromFile(imageCropFile);
        File imageCropFile1 = new File(path + "/testimg" + phone + "_p4.png");
        imageCropUri1 = Uri.fromFile(imageCropFile1);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SetWeekActivity; any other activity makes this cast throw.
        mSetWeekActivity = (SetWeekActivity) context;
        mHandler = mSetWeekActivity.getHandler();
        mSetWeekActivity.setOnRigthTextClickListener(new SetWeekActivity.onRigthTextClickListener() {
            @Override
            public void onRigthTextClick() {
                if (login == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The upload starts only when both pages have been captured; otherwise the tap
                    // does nothing.
                    if (addBitmap1 != null && addBitmap2 != null) {
                        uploadBitmap();//上传图片
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reads the stored flag for the current week, defaulting to 0; uploadBitmap2 sets it to 1
        // after a full upload, which blocks new shots here.
        int index= (int) SPUtils.get(getActivity(),no,0);
        switch (v.getId()) {
            case R.id.imageView1://第一页
                if(index==1){
                    Toast.makeText(getActivity(),"你已经上传过了",Toast.LENGTH_SHORT).show();
                }else {
                    // Both the "don't remind" and "got it" buttons open the camera; dismissing the
                    // dialog opens nothing.
                    if(!noRemind){
                        mRemindOfPhotoDialog.setOnDialogButtonClickLinstener(new RemindOfPhotoDialog.onDialogButtonClickLinstener() {
                            @Override
                            public void onDialogDismiss() {
                            }

                            @Override
                            public void onNoremindButtonClick() {
                                noRemind = true;
                                takeCameraOnly(RESULT_CAMERA_ONLY, imageUri);
                            }

                            @Override
                            public void onKnowButtonClick() {
                                takeCameraOnly(RESULT_CAMERA_ONLY, imageUri);
                            }
                        });
                        mRemindOfPhotoDialog.show();
                    }else {
                        takeCameraOnly(RESULT_CAMERA_ONLY, imageUri);
                    }
                }
                break;
            // Same flow as page 1, but it uses the page-2 request code and file so the result
            // lands in addBitmap2.
            case R.id.imageView2://第二页
                if(index==1){
                    Toast.makeText(getActivity(),"你已经上传过了",Toast.LENGTH_SHORT).show();
                }else {
                    if(!noRemind){
                        mRemindOfPhotoDialog.setOnDialogButtonClickLinstener(new RemindOfPhotoDialog.onDialogButtonClickLinstener() {
                            @Override
                            public void onDialogDismiss() {
                            }

                            @Override
                            public void onNoremindButtonClick() {
                                noRemind=true;
                                takeCameraOnly(RESULT_CAMERA_ONLY1, imageUri1);
                            }

                            @Override
                            public void onKnowButtonClick() {
                                takeCameraOnly(RESULT_CAMERA_ONLY1, imageUri1);
                            }
                        });
                        mRemindOfPhotoDialog.show();
                    }else {
                        takeCameraOnly(RESULT_CAMERA_ONLY1, imageUri1);
                    }
                }
                break;
        }

    }

    /*------------------------------------压缩上传开始------------------------------------*/
    /*bitmap转为String类型*/
    public String bitmaptoString(Bitmap bitmap) {
        // Returns null when the bitmap is null or compression throws an IOException; uploads then
        // send a null "img" value.
        String string = null;
        ByteArrayOutputStream bStream = null;
        if (bitmap != null) {
            try {
                bStream = new ByteArrayOutputStream();
                // Encodes the image as JPEG at quality 50, whatever the ".png" in the upload name
                // says. Base64.DEFAULT wraps its output with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
                bStream.flush();
                bStream.close();
                byte[] bytes = bStream.toByteArray();
                string = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bStream != null) {
                    try {
                        bStream.flush();
                        bStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return string;
    }
    /*------------------------------------压缩上传结束------------------------------------*/


    private void takeCameraOnly(int requestCode, Uri uri) {
        // EXTRA_OUTPUT makes the camera write the full image to the given file, so the result is
        // read from that file and not from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    public void cropImg(Uri uri, int requestCode, Uri cropUri) {
        // Asks the system crop action to read `uri` and write a 600 x 887 image to `cropUri`. The
        // request code tells onActivityResult which page finished.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 887);

        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    public static String getSDCardPath() {
        // Reads the kernel mount table and looks for the line that mentions both "sdcard" and
        // ".android_secure".
        String cmd = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime();//返回与当前 Java 应用程序相关的运行时对象
        BufferedInputStream in = null;
        BufferedReader inBr = null;
        try {
            Process p = run.exec(cmd);//启动另一个进程来执行命令
            in = new BufferedInputStream(p.getInputStream());
            inBr = new BufferedReader(new InputStreamReader(in));

            String lineStr;
            while ((lineStr = inBr.readLine()) != null) {
                if (lineStr.contains("sdcard") && lineStr.contains(".android_secure")) {
                    String[] strArray = lineStr.split(" ");
                    if (strArray != null && strArray.length >= 5) {
                        // In a mount line the second space-separated field is the mount point;
                        // removing "/.android_secure" leaves the card's root path.
                        return strArray[1].replace("/.android_secure", "");
                    }
                }
                if (p.waitFor() != 0) {
                    p.exitValue();
                }
            }
            inBr.close();
            in.close();
        } catch (Exception e) {
            // Any failure to run or read the command falls back to the standard external storage
            // path, which is also the result when no line matches.
            return Environment.getExternalStorageDirectory().getPath();
        } finally {
            try {
                if (inBr != null) {
                    inBr.close();//同时关闭in
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /*------------------------------------压缩开始------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an earlier bitmap for that page stays in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CAMERA_ONLY:// 当选择拍照时调用
                    cropImg(imageUri, RESULT_CAMERA_CROP_PATH_RESULT, imageCropUri);
                    break;
                case RESULT_CAMERA_ONLY1:
                    cropImg(imageUri1, RESULT_CAMERA_CROP_PATH_RESULT1, imageCropUri1);
                    break;
                // The crop action wrote to imageCropUri, so the image is read back from that file.
                case RESULT_CAMERA_CROP_PATH_RESULT://裁剪结果已写入imageCropUri，返回的data可能为空
                    try (InputStream in = getActivity().getContentResolver().openInputStream(imageCropUri)) {
                        addBitmap1 = BitmapFactory.decodeStream(in);
                        // Page 1 is scaled down to at most 400 px wide. For example, a 600 x 887
                        // crop gives scale 0.667 and about 400 x 591.
                        addBitmap1 = compressionBigBitmap(addBitmap1,400);
                        addPhotoIv1.setImageBitmap(addBitmap1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RESULT_CAMERA_CROP_PATH_RESULT1:
                    try (InputStream in = getActivity().getContentResolver().openInputStream(imageCropUri1)) {
                        // Page 2 is kept at the decoded crop size with no downscaling.
                        addBitmap2 = BitmapFactory.decodeStream(in);
                        addPhotoIv2.setImageBitmap(addBitmap2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    }

    /*等比例压缩图片*/
    public static Bitmap compressionBigBitmap(Bitmap bitmapOld, int size) {
        int width = bitmapOld.getWidth();
        // Only shrinks: images at most `size` px wide come back as the same object, unchanged.
        if (width > size) {
            // Width and height use the same factor, so the aspect ratio is kept; a 1200 px width
            // with size 400 gives scale 0.333.
            float scale  = (float) size/width;
            Log.i("cycycycycy", "缩放比例---->" + scale);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 缩放比例
            bitmapOld = Bitmap.createBitmap(bitmapOld, 0, 0, bitmapOld.getWidth(), bitmapOld.getHeight(), matrix, true);
            Log.i("cycycycycy", "压缩后的宽高----> width: " + bitmapOld.getHeight() + " height:" + bitmapOld.getWidth());
        }
        return bitmapOld;
    }

    private void uploadBitmap() {
        // This dialog stays visible through the upload and the 8-second wait after it; it is
        // dismissed before the recognition request.
        promptDialog = new PromptDialog(getActivity(), "上传中，请稍后....", "");
        promptDialog.show();
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        // The timestamped name is kept in a field because imgcheckresult sends it to fetch the
        // recognition result for this image.
        addBitmapName = "testimg" + System.currentTimeMillis() + ".png";
        Log.i("cycyccc",addBitmapName);
        // The week is re-read so that this request and uploadBitmap2 use the current preference
        // value.
        no = (String) SPUtils.get(getActivity(), "Weekly", "");
        try {
            // login is non-null here because the right-text click handler checks it first. If a
            // put fails, the partial JSON is still posted.
            jTwo.put("grade", login.getGrade());
            jTwo.put("no", no);
            jTwo.put("phone", login.getPhone());
            jTwo.put("imgname", addBitmapName);
            jTwo.put("img", bitmaptoString(addBitmap1));
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://203.0.113.10:8055/upimg1.ashx", json, new HttpUtil.ResponseListener() {

            @Override
            public void onExecuteSuccess(String json) {
                Log.i("cycyccc", json);
                DelayUtils utils = new DelayUtils();
                // The recognition request goes out 8000 ms after the page-1 upload succeeds.
                utils.setDoOnTheDelay(8000, new DelayUtils.MyDelay() {
                    @Override
                    public void doOnTheDelay() {
                        // The fragment may have been detached during the wait; without this check
                        // getActivity() would be null below.
                        if (getActivity() == null) return;//已离开本页
                        promptDialog.dismiss();
                        imgcheckresult();
                    }
                });

            }

            @Override
            public void onExecuteError() {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                Log.i("cycyccc", "网络异常");
                promptDialog.dismiss();
            }
        });
    }

    /*获取识别结果*/
    private void imgcheckresult() {
        // Replaces the upload dialog, which was already dismissed, with a new one for the
        // recognition step.
        promptDialog = null;
        promptDialog = new PromptDialog(getActivity(), "开始识别答题卡", "");
        promptDialog.show();
        JSONObject json1 = new JSONObject();
        JSONObject json = new JSONObject();
        Log.i("cycyccc", addBitmapName);
        try {
            json.put("imgname", addBitmapName);
            json1.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.weekly.example/api/imgcheckresult.ashx", json1, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String json) {
                Log.i("cycyccc", json);
                if (getActivity() == null) return;
                // A response that cannot be parsed into a Score takes the same path as a network
                // error.
                scores = JsonUtil.setJson2Bean(json, Score.class);
                if (scores == null) {
                    onExecuteError();
                    return;
                }
                Toast.makeText(getActivity(), "识别成功", Toast.LENGTH_SHORT).show();
                // These three preference keys are the ones UpdatePhotoRequestFragment reads to
                // show the result.
                SPUtils.put(getActivity(), "result", scores.getResult());
                SPUtils.put(getActivity(), "score", scores.getScore());
                SPUtils.put(getActivity(), "rank", scores.getRank());
                promptDialog.dismiss();
                // Page 2 is uploaded only after page 1 has been recognised.
                uploadBitmap2();
            }

            @Override
            public void onExecuteError() {
                if (getActivity() == null) return;
                promptDialog.dismiss();
                Log.i("cycyccc", "网络异常");
                final ExitDialog2 dialog = new ExitDialog2(getActivity());
                dialog.showDialog();
                dialog.setButtonClickListener(new ExitDialog2.ButtonClickListener() {
                    @Override
                    public void letfButtonClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick() {
                        // The dialog's right button restarts the flow from the page-1 camera shot.
                        takeCameraOnly(RESULT_CAMERA_ONLY, imageUri);
                        dialog.dismiss();
                    }
                });
            }
        });

    }
    /*------------------------------------压缩结束------------------------------------*/

    /*上传图片2*/
    private void uploadBitmap2() {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        // Page 2 gets its own timestamped name. It reuses `no` as set in uploadBitmap.
        addBitmapName1 = "testimg" + System.currentTimeMillis() + ".png";
        Log.i("cycyccc",addBitmapName1);
        try {
            jTwo.put("grade", login.getGrade());
            jTwo.put("no", no);
            jTwo.put("phone", login.getPhone());
            jTwo.put("imgname", addBitmapName1);
            jTwo.put("img", bitmaptoString(addBitmap2));
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.postJson("http://203.0.113.20:8066/upimg2.ashx", json, new HttpUtil.ResponseListener() {

            @Override
            public void onExecuteSuccess(String json) {
                Log.i("cycyccc", json);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                // Stores 1 under the week key; onClick checks this value to refuse further shots
                // for the same week.
                SPUtils.put(getActivity(), no, 1);//标记本周已上传
                // Tells the host activity the upload has finished.
                mHandler.sendEmptyMessage(SetWeekActivity.TYPE_UPDATE_RESULE);
            }
            @Override
            public void onExecuteError() {
                if (getActivity() == null) return;
                // On failure the week stays unmarked, so both pages can be captured and uploaded
                // again.
                Toast.makeText(getActivity(), "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                Log.i("cycyccc", "网络异常");
            }
        });
    }



}
