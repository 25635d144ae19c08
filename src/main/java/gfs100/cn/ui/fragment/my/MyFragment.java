/*
 * Builds the profile tab from the one Login record read through DBUtils, showing phone, name,
 * avatar and class, and opens the buy notice, download, settings, login or profile screens on
 * taps. When the stored code is not six characters long, a JoinSuccessDialog asks for an
 * invitation code. yaoqingma posts that code and, on success, rewrites the stored Login with the
 * returned school, grade and bj. It then opens a second dialog for the real name, which editGrade
 * posts before saving the record again. Every step shares the login and db fields, so initView
 * must run before any click or network callback.
 */
package gfs100.cn.ui.fragment.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfs100.cn.MyBaseFragment;
import gfs100.cn.R;
import gfs100.cn.entity.Informatiom;
import gfs100.cn.entity.Login;
import gfs100.cn.ui.activity.login.LoginActivity;
import gfs100.cn.ui.activity.my.DownLoadErrorActivity;
import gfs100.cn.ui.activity.my.MyInformationActivity;
import gfs100.cn.ui.activity.my.SettingActivity;
import gfs100.cn.ui.dialog.JoinSuccessDialog;
import gfs100.cn.ui.dialog.PromptDialog;
import gfs100.cn.utils.DBUtils;
import gfs100.cn.utils.HttpUtil;
import gfs100.cn.utils.JsonUtil;
import gfs100.cn.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 我
 */
public class MyFragment extends MyBaseFragment implements View.OnClickListener {
    LinearLayout ll_buy;
    LinearLayout ll_download;
    LinearLayout ll_setting;
    TextView tv_name;
    TextView tv_class, tv_phone;
    ImageView iv_icon;
    /**
     * dialog holds whichever class-code dialog is open, from initView or from a tv_class tap, so
     * the success callback in yaoqingma dismisses that one; nameDialog is the follow-up name
     * prompt opened only after a successful join.
     */
    private JoinSuccessDialog dialog, nameDialog;
    /**
     * In-memory copy of the stored record; the network callbacks change it in place and then write
     * it back through db.
     */
    private Login login;
    private DBUtils db;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }
    @Override
    protected void initView(View rootView) {
        db = new DBUtils(getActivity());
        // Read before any view is bound, because the phone, name, avatar and code shown below all
        // come from this record.
        login = db.find();
        ll_buy = (LinearLayout) rootView.findViewById(R.id.ll_buy);
        ll_download = (LinearLayout) rootView.findViewById(R.id.ll_download);
        ll_setting = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_class = (TextView) rootView.findViewById(R.id.tv_class);
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
        tv_phone.setText(login.getPhone());
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
       // A missing avatar, or one equal to the fixed address compared here, shows the bundled
       // default image; any other value is loaded into the view by xUtils.
       if(login.getHeadicon()==null||login.getHeadicon().equals("http://203.0.113.10:8066/upheadicon/")){
           iv_icon.setImageResource(R.drawable.default_image);
       }else{
           x.image().bind(iv_icon,login.getHeadicon());
       }
        ll_buy.setOnClickListener(this);
        ll_download.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        tv_name.setText(login.getName());
        // A code of exactly six characters counts as a joined class, so its bj text is shown; any
        // other length, such as an empty code, opens the invitation prompt at once.
        if(login.getCode().length()!=6){
            showDialog();
        }else{
            tv_class.setText(login.getBj());
        }

    }
    private void showDialog() {
        dialog= new JoinSuccessDialog(getActivity(), "加入班级", "你善未成功加入班级，请输入所在班级老师提供的邀请码", "请输入你的邀请码");
        dialog.show();
        // The typed text goes to yaoqingma; the dialog is dismissed from there, and only when the
        // request succeeds.
        dialog.setOnButtonClickListener(new JoinSuccessDialog.OnmButtonClickListener() {
            @Override
            public void OnmButtonClick(String edittextString) {
                yaoqingma(edittextString);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_buy:
                PromptDialog promptDialog2 = new PromptDialog(getActivity(), true, "对不起，\n目前暂不支持支付购买学习包", "");
                promptDialog2.setIcon(R.drawable.img_attention);
                promptDialog2.show();
                break;
            case R.id.ll_download:
                startActivity(new Intent(getActivity(), DownLoadErrorActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_class:
                // The join dialog is offered only when a record exists and its bj is null or
                // empty; once a class is set, tapping the label does nothing.
                if(login!=null && (login.getBj()==null || login.getBj().equals(""))){
                dialog = new JoinSuccessDialog(getActivity(), "加入班级", "你还没加入班级，请输入所在班级老师提供的邀请码", "请输入邀请码");
                    dialog.setOnButtonClickListener(new JoinSuccessDialog.OnmButtonClickListener() {
                    @Override
                    public void OnmButtonClick(String edittextString) {
                        yaoqingma(edittextString);
                    }
                });
                dialog.show();
                }
                break;
            case R.id.iv_icon:   //  这里是 点击图标
                // With no stored record the avatar leads to login, otherwise to the profile
                // screen.
                if(login==null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),MyInformationActivity.class));
                }
                break;
        }

    }
    /**
     * Sends {"data":{"phone":…,"code":…}}; a JSONException is only logged, and the request is
     * still posted with whatever fields were set.
     */
    private void yaoqingma(final String code) {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("phone", login.getPhone());
            jTwo.put("code", code);
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.study-portal.example/api/student/joinclass.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                Toast.makeText(getActivity(),"成功",Toast.LENGTH_SHORT).show();
                Informatiom informatiom =JsonUtil.setJson2Bean(msg,Informatiom.class);
                informatiom.setCode(code);
                SPUtils.put(getActivity(),"code",code);
                // The stored record is replaced rather than edited: remove clears it, the
                // response's school, grade and bj plus the entered code are copied onto login, and
                // save writes it back, while SPUtils also keeps the code under "code".
                db.remove();
                login.setSchool(informatiom.getSchool());
                login.setGrade(informatiom.getGrade());
                login.setBj(informatiom.getBj());
                login.setCode(code);
                db.save(login);
                tv_class.setText(login.getBj());
                // Closes the join dialog that started this request, then chains the name prompt.
                dialog.dismiss();
                nameDialog = new JoinSuccessDialog(getActivity(), "成功加入", "你成功加入班级，请输入你的真实姓名", "请输入你的姓名");
                nameDialog.show();
                nameDialog.setOnButtonClickListener(new JoinSuccessDialog.OnmButtonClickListener() {
                    @Override
                    public void OnmButtonClick(String edittextString) {
                        // The name is set on login before the request, and is sent as both name
                        // and nickname with a fixed city, an empty area and the school, grade and
                        // bj just saved.
                        login.setName(edittextString);
                        editGrade(edittextString,edittextString,"广州","",login.getSchool(),login.getGrade(),login.getBj());
                        nameDialog.dismiss();
                    }
                });
            }
            @Override
            public void onExecuteError() {
                Toast.makeText(getActivity(),"邀请码不对",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts the profile fields plus the stored phone and password under "data". On success the
     * record, whose name the caller already changed, is replaced in the database and the label
     * updated; on error only a toast appears and login keeps the new name in memory.
     */
    private void editGrade(final String name, String nickname, String city, String area, String school, String grade, String bj) {
        JSONObject json = new JSONObject();
        JSONObject jTwo = new JSONObject();
        try {
            jTwo.put("name", name);
            jTwo.put("nickname", nickname);
            jTwo.put("city", city);
            jTwo.put("area", area);
            jTwo.put("school", school);
            jTwo.put("grade", grade);
            jTwo.put("bj", bj);
            jTwo.put("phone", login.getPhone());
            jTwo.put("pwd", login.getPassword());
            json.put("data", jTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson("http://www.study-portal.example/api/student/useredit.ashx", json, new HttpUtil.ResponseListener() {
            @Override
            public void onExecuteSuccess(String msg) {
                Toast.makeText(getActivity(),"成功加入",Toast.LENGTH_SHORT).show();
                db.remove();
                db.save(login);
                tv_name.setText(name);
            }
            @Override
            public void onExecuteError() {
                Toast.makeText(getActivity(),"修改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
