/*
 * Shows and edits the signed-in student's profile: name, grade, school, class invite code and
 * avatar. initView loads the stored Login through DBUtils and fills the views. onClick opens
 * dialogs, the camera, the gallery or the school picker, and onActivityResult routes their results
 * by request code: 2 camera, 3 crop, 4 gallery, 5 school. Field edits go through editGrade, which
 * posts the whole profile as JSON and, on success, replaces the stored record with the login
 * field. A new avatar is posted by load, whose success runs login() to refetch the account and
 * save it again.
 */
package gfs100.cn.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyApplication;
import gfs100.cn.R;
import gfs100.cn.entity.Informatiom;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.MainActivity;
import gfs100.cn.ui.dialog.CameraDialog;
import gfs100.cn.ui.dialog.JoinSuccessDialog;
import gfs100.cn.ui.dialog.SecletGradeDialog;
import gfs100.cn.ui.view.CircularImage;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;
import gfs100.cn.utils.UiUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyInformationActivity extends Activity implements View.OnClickListener {
    private TextView title;
    private LinearLayout ll_grade, ll_school, ll_name;
    private TextView text_grade, text_school, et_name;
    private MyApplication application;
    private DBUtils dbUtils;
    private CircularImage image;
    private Login login;
    /**
     * Kept as a field so its own button listener can dismiss it after the name is sent.
     */
    JoinSuccessDialog nameDialog;
    /**
     * Kept as a field because yaoqingma's success callback dismisses it once the server accepts
     * the code.
     */
    JoinSuccessDialog joinSuccessDialog;
    private ImageView bar_left_image;
    /**
     * File the camera writes the photo to. It is built once in initView, so every photo taken
     * during one visit to this screen reuses the same file.
     */
    private Uri imageUri;
    /**
     * File the crop activity writes to; onActivityResult case 3 decodes the avatar from here.
     */
    private Uri imageCropUri;
    private Bitmap addBitmap;
    /**
     * Reset by every load call to a name made from the current millisecond time, and sent as
     * "imgname".
     */
    String addBitmapName;
    private TextView et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        initView();
    }

    /**
     * 获取控件ID,对控件里面的内容赋值
     */
    private void initView() {
        // Every view and handler below calls methods on login directly, so a stored Login must
        // exist when this screen opens. The end of this method also builds imageUri and
        // imageCropUri from getSDCardPath plus the current time in milliseconds.
        application = (MyApplication) getApplication();
        dbUtils = new DBUtils(this);
        login = dbUtils.find();
        title = (TextView) findViewById(R.id.bar_title_text);
        image = (CircularImage) findViewById(R.id.image);
        et_code = (TextView) findViewById(R.id.et_code);
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        text_grade = (TextView) findViewById(R.id.text_grade);
        text_school = (TextView) findViewById(R.id.text_school);
        bar_left_image = (ImageView) findViewById(R.id.bar_left_image);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        et_name = (TextView) findViewById(R.id.et_name);
        ll_name.setOnClickListener(this);
        et_name.setText(login.getName());
        // A null head icon, or one equal to this fixed URL string, shows the bundled default
        // image. Any other value is loaded into the view by xUtils.
        if (login.getHeadicon()==null||login.getHeadicon().equals("http://203.0.113.10:8066/upheadicon/")) {
            image.setImageResource(R.drawable.default_image);
        } else {
            x.image().bind(image, login.getHeadicon());
        }
        text_grade.setText(login.getGrade());
        text_school.setText(login.getSchool());
        bar_left_image.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_grade.setOnClickListener(this);
        image.setOnClickListener(this);
        et_code.setOnClickListener(this);
        title.setText("我的资料");
        // A non-empty code means a class was already joined. Disabling the view stops its click
        // listener, so the invite-code dialog cannot be opened again.
        if (login.getCode()!= null && !login.getCode().equals("")) {
            et_code.setText(login.getCode());
            et_code.setEnabled(false);
        }
        // 拍照的照片存放路径
        String path = getSDCardPath();
        // 在内存目录下新建一个时间命名的png文件
        File file = new File(path + "/testimg" + System.currentTimeMillis()
                + ".png");
        // 设置图片的保存路径和名称
        imageUri = Uri.fromFile(file);

        // 截取的图片存放路径
        File cropFile = new File(getSDCardPath() + "/testimg" + System.currentTimeMillis()
                + ".png");

        // 设置图片的保存路径和名称
        imageCropUri = Uri.fromFile(cropFile);
    }

    /**
     * Dispatches on the clicked view's id. Results of the screens started here come back through
     * onActivityResult with the request code chosen in each case.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.image:
                // Button 1 of the camera dialog starts the camera with request code 2. Button 2
                // opens the gallery through photo(), which uses request code 4.
                final CameraDialog cameraDialog = new CameraDialog(this);
                cameraDialog.showDialog();
                cameraDialog.setButtonClickListener(new CameraDialog.ButtonClickListener() {

                    @Override
                    public void click(int v) {
                        switch (v) {
                            case 1:
                                cameraDialog.dismiss();
                                // The photo is written to imageUri rather than returned in the
                                // Intent. onActivityResult case 2 then crops that file.
                                takeCameraOnly(2, imageUri);// 启动相机，照片存到imageUri
                                break;
                            case 2:
                                cameraDialog.dismiss();
                                photo();
                                break;
                        }
                    }
                });
                break;
            case R.id.et_code:
                //填写邀请码
                joinSuccessDialog = new JoinSuccessDialog(this, "加入班级", null, "请输入邀请码");
                // The dialog is not closed here. Only yaoqingma's success callback dismisses it,
                // so after a rejected code it stays open for another try.
                joinSuccessDialog.setOnButtonClickListener(new JoinSuccessDialog.OnmButtonClickListener() {
                    @Override
                    public void OnmButtonClick(String edittextString) {
                        yaoqingma(edittextString);
                    }
                });
                joinSuccessDialog.show();

                break;
            case R.id.ll_grade:
                //选择年级
                final SecletGradeDialog dialog = new SecletGradeDialog(this);
                dialog.show();
                dialog.setListener(new SecletGradeDialog.DialogListener() {
                    @Override
                    public void getString(String string) {
                        // Sends the current profile with the chosen grade. The name is passed as
                        // both name and nickname, with a fixed city and an empty area. The grade
                        // is set on login and the label whatever the server answers.
                        editGrade(login.getPhone(), login.getPassword(), login.getName(), login.getName(), "广州", "", login.getSchool(), string, login.getBj());
                        login.setGrade(string);
                        text_grade.setText(string);
                    }
                });
                break;
            case R.id.ll_school:
                intent = new Intent(this, MySchoolActivity.class);
                // Request code 5; onActivityResult reads the chosen school from the "school"
                // extra.
                startActivityForResult(intent, 5);
                break;
            case R.id.bar_left_image:
                Intent mainIntent = new Intent(this, MainActivity.class);
                // exitMain is called only when the application holds a main activity. A new
                // MainActivity is then started and this screen is finished.
                if (application.getMain() != null) {
                    application.exitMain();
                }
                finish();
                startActivity(mainIntent);
                break;
        }

    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // On confirm, the name is set on login before editGrade runs, so the success callback
        // saves the record with the new name.
        nameDialog = new JoinSuccessDialog(this, "成功加入", "你成功加入班级，请输入你的真实姓名", "请输入你的姓名");
        nameDialog.show();
        nameDialog.setOnButtonClickListener(new JoinSuccessDialog.OnmButtonClickListener() {
                                             @Override
                                             public void OnmButtonClick(String edittextString) {
                                                 login.setName(edittextString);
                                                 editGrade(login.getPhone(), login.getPassword(), edittextString, edittextString, "广州", "", login.getSchool(), login.getGrade(), login.getBj());
                                                 nameDialog.dismiss();
                                                 et_name.setText(edittextString);
                                             }
                                         }
        );
    }

    /**
     * 修改用户资料
     *
     * @param phone    手机号码
     * @param pwd      密码
     * @param name     姓名
     * @param nickname 昵称
     * @param city     城市
     * @param area     区域
     * @param school   学校
     * @param grade    年级
     * @param bj       班级
     */
    private void editGrade(String phone, String pwd, String name, String nickname, String city, String area, String school, String grade, String bj) {
        // The request body wraps every profile field in a "data" object, e.g.
        // {"data":{"phone":...,"grade":...}}.
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("phone", phone);
            jTwo.put("pwd", pwd);
            jTwo.put("name", name);
            jTwo.put("nickname", nickname);
            jTwo.put("city", city);
            jTwo.put("area", area);
            jTwo.put("school", school);
            jTwo.put("grade", grade);
            jTwo.put("bj", bj);
            // The phone and pwd keys are put a second time, so the values sent always come from
            // login, whatever the first two arguments hold.
            jTwo.put("phone", login.getPhone());
            jTwo.put("pwd", login.getPassword());
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, the stored record is removed and the login field is saved as it stands when
        // the response arrives. On error, only a toast is shown and the in-memory login keeps
        // whatever the caller already set.
        HttpUtil.postJson("http://www.eduapp.example/api/student/useredit.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                Toast.makeText(MyInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                dbUtils.remove();
                dbUtils.save(login);


            }

            @Override
            public void onExecuteError() {
                Toast.makeText(MyInformationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as a cancelled camera or picker, is ignored for
        // every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: // 拍照
                    // 裁剪图片
                    cropImg(imageUri, 3, imageCropUri);
                    break;
                case 3://裁剪（return-data 为 false：结果写在 imageCropUri，data 可能为 null）
                    Bitmap photo = null;
                    try {
                        // The crop result is read from the file, not from data. Any failure to
                        // open or decode it is only printed, and the avatar stays as it was.
                        InputStream in = getContentResolver().openInputStream(imageCropUri);
                        photo = BitmapFactory.decodeStream(in);
                        in.close();
                        addBitmap = photo;
                        image.setImageBitmap(photo);
                        load(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 4://相册
                    // The gallery returns the picked item as a content URI in data.
                    Uri uri = data.getData();
                    FileOutputStream b = null;
                    try {
                        /** 通过 uri 打开所选图片的输入流（uri 不一定对应文件路径）。 */
                        InputStream fis = getContentResolver().openInputStream(uri);
                        /** 将输入流转换为位图。 */
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                        // The picked image is written to output/image.jpg under external storage.
                        // The directory is created if missing, and the same file is overwritten on
                        // each pick.
                        String path = Environment.getExternalStorageDirectory().getPath();
                        File file = new File(path + "/output");
                        if (!file.exists() && !file.isDirectory()) {
                            file.mkdirs();

                        }
                        String fileName = file.getPath() + "/" + "image" + ".jpg";
                        b = new FileOutputStream(fileName);
                        // Images wider than 400 px are scaled down keeping their aspect ratio,
                        // e.g. 1200x900 becomes 400x300, before being saved, shown and uploaded.
                        Bitmap _bitmap = compressionBigBitmap(bitmap, 400);
                        /**
                         *  _bitmap 位图，即要保存的文件。
                         *  CompressFormat.JPEG 图像压缩格式。
                         * 　100  较高质量的图像压缩，100表示不压缩。
                         *  b 输出流，即要被写入的压缩数据。
                         */
                        _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                        image.setImageBitmap(_bitmap);
                        load(_bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (b != null) {
                                /**  刷新此缓冲的输出流，以将缓冲的所有数据写入该流中。  */
                                b.flush();
                                /**  关闭此输出流并释放与此流有关的所有系统资源。  */
                                b.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    break;
                case 5:
                    // The new school is sent with editGrade. It is also set on login and saved
                    // right away, so the label and the stored record change even if the request
                    // fails.
                    editGrade(login.getPhone(), login.getPassword(), login.getName(), login.getName(), "广州", "", data.getStringExtra("school"), login.getGrade(), login.getBj());
                    text_school.setText(data.getStringExtra("school"));
                    dbUtils.remove();
                    login.setSchool(data.getStringExtra("school"));
                    dbUtils.save(login);
                    break;
            }

        }

    }

    /**
     * 压缩图片
     *
     * @param bitmap 要压缩的bitmap
     * @param scale  压缩的宽度
     * @return 压缩后的bitmap
     */
    public static Bitmap compressionBigBitmap(Bitmap bitmap, int scale) {
        // Only bitmaps wider than scale are resized, and both axes get the same factor. For a
        // 1000x750 bitmap and a scale of 400, the factor is 0.4, giving 400x300. Narrower bitmaps
        // come back as the same object.
        if (bitmap.getWidth() > scale) {
            float scaleValue = scale / ((float) bitmap.getWidth());
            Log.i("cycycycycy", "缩放比例---->" + scaleValue);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleValue, scaleValue);
            Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            int width = destBitmap.getWidth();
            int height = destBitmap.getHeight();
            Log.i("cycycycycy", "压缩后的宽高----> width: " + height + " height:" + width);
            return destBitmap;
        }
        return bitmap;
    }

    /**
     * 相册
     */
    private void photo() {
        // Lets the user pick any image type from a content provider. The result returns as request
        // code 4.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 4);
    }

    /**
     * 邀请码
     */
    private void yaoqingma(String code) {
        // Posts the student's phone and the typed invite code in a "data" object.
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("phone", login.getPhone());
            jTwo.put("code", code);
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.eduapp.example/api/student/joinclass.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                Toast.makeText(MyInformationActivity.this, "成功", Toast.LENGTH_SHORT).show();
                // On success, the server reply is parsed into an Informatiom, and the typed code
                // is set on it. The code is also kept in shared preferences under "code" and shown
                // in et_code.
                Informatiom informatiom = JsonUtil.setJson2Bean(msg, Informatiom.class);
                informatiom.setCode(code);
                SPUtils.put(MyInformationActivity.this, "code", code);
                et_code.setText(code);
                // The stored record is reloaded before it is changed. School, grade and class are
                // then taken from the reply, and the record is saved back.
                login = dbUtils.find();
                dbUtils.remove();
                login.setSchool(informatiom.getSchool());
                login.setGrade(informatiom.getGrade());
                login.setBj(informatiom.getBj());
                login.setCode(informatiom.getCode());
                dbUtils.save(login);
                joinSuccessDialog.dismiss();

            }

            @Override
            public void onExecuteError() {
                Toast.makeText(MyInformationActivity.this, "邀请码不对", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the avatar as a string made by UiUtils.bitmaptoString, together with the phone and a
     * fresh image name.
     */
    private void load(Bitmap bitmap) {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        addBitmapName = "testimg" + System.currentTimeMillis() + ".png";
        try {
            jTwo.put("phone", login.getPhone());
            jTwo.put("imgname", addBitmapName);
            jTwo.put("img", UiUtils.bitmaptoString(bitmap));
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.postJson("http://www.eduapp.example/uphedaicon.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                Toast.makeText(MyInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // After a successful upload, login() fetches the account again so the stored
                // record matches the server.
                login();
            }

            @Override
            public void onExecuteError() {
                Toast.makeText(MyInformationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Signs in again with the stored phone as username and the stored password. An error reply is
     * ignored, leaving the stored record as it was.
     */
    private void login() {

        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("username", login.getPhone());
            jTwo.put("password", login.getPassword());
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.eduapp.example/api/student/checkin.ashx", json, new HttpUtil.ResponseListener() {

            @Override
            public void onExecuteSuccess(String msg) {
                // The parsed reply is given the phone, password and school from the current login
                // before it replaces both the stored record and the field.
                Login logins = JsonUtil.setJson2Bean(msg, Login.class);
                logins.setPhone(login.getPhone());
                logins.setPassword(login.getPassword());
                logins.setSchool(login.getSchool());
                dbUtils.remove();
                dbUtils.save(logins);
                login = logins;

            }

            @Override
            public void onExecuteError() {

            }
        });
    }

    /**
     * 拍照
     *
     * @param type 请求码
     * @param uri  照片保存位置
     */
    private void takeCameraOnly(int type, Uri uri) {
        // 启动相机拍摄图片，图片写入uri，不通过Intent返回
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With return-data false and EXTRA_OUTPUT set, the camera writes the full image to uri.
        // Case 2 therefore never reads the returned Intent.
        cameraIntent.putExtra("return-data", false);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        cameraIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cameraIntent, type);
    }

    /**
     * 获取sd路径
     */
    public static String getSDCardPath() {
        // Runs cat on /proc/mounts and scans its lines for one containing both "sdcard" and
        // ".android_secure".
        String cmd = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime();// 返回与当前 Java 应用程序相关的运行时对象
        BufferedInputStream in = null;
        BufferedReader inBr = null;
        try {
            Process p = run.exec(cmd);// 启动另一个进程来执行命令
            in = new BufferedInputStream(p.getInputStream());
            inBr = new BufferedReader(new InputStreamReader(in));

            String lineStr;
            while ((lineStr = inBr.readLine()) != null) {
                // 获得命令执行后在控制台的输出信息
                if (lineStr.contains("sdcard")
                        && lineStr.contains(".android_secure")) {
                    // Mount lines are space-separated, with the mount point as the second field.
                    // For a line like "dev /mnt/sdcard/.android_secure fs opts 0 0", the result is
                    // "/mnt/sdcard".
                    String[] strArray = lineStr.split(" ");
                    if (strArray != null && strArray.length >= 5) {
                        return strArray[1].replace("/.android_secure",
                                "");
                    }
                }
                // 检查命令是否执行失败。
                if (p.waitFor() != 0) {
                    p.exitValue();
                }
            }
            inBr.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inBr != null) {
                    inBr.close();// 同时关闭in
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Used when no matching line is found or the command fails: the default external storage
        // directory is returned.
        return Environment.getExternalStorageDirectory().getPath();// 直接返回默认路径
    }

    /**
     * 图片裁剪
     *
     * @param uri     要裁剪的图片
     * @param type    请求码
     * @param cropuri 裁剪后图片的保存位置
     */
    public void cropImg(Uri uri, int type, Uri cropuri) {
        // Asks a crop activity to crop uri. The result comes back with the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The crop output is fixed at 600 by 887 pixels.
        int width = 600;
        int height = 887;
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The cropped image is written to cropuri instead of being returned in the Intent, which
        // is why case 3 decodes imageCropUri.
        intent.putExtra("return-data", false); // 直接保存
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropuri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, type);
    }
}
