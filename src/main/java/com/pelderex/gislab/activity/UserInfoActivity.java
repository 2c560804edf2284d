/*
 * Shows the logged-in user's profile fields and portrait and opens editors for them. onInitial
 * builds the photo popup, points the static userinfos at GlobalVariable.userInfo and fills the
 * text views. Each field row opens UserInfoEditActivity with a DATA code from 1 to 7 that names
 * the field. onResume reloads the portrait and uses the static certain_modified code to refresh
 * edited fields from userinfos. The popup offers a camera shot, which passes through
 * onActivityResult into ClipPictureActivity, or a pick in ImageSelectActivity.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.UserInfo;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;

import java.io.File;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This value is only read in this class; onResume matches it against the same 1 to 7 field
     * codes that the rows send as DATA.
     */
    public static int certain_modified;
    /**
     * This is the request code that onActivityResult checks for the camera result.
     */
    private static final int TAKE_PICTURE = 1;//拍照
    /**
     * Replaced in onInitial by GlobalVariable.userInfo, so after that both names refer to the same
     * object and edits made through either are seen by the other.
     */
    public static UserInfo userinfos = new UserInfo();
    private ImageLoader imageLoader;

    @ViewInject(R.id.layout_picture)
    private RelativeLayout layout_picture;
    @ViewInject(R.id.layout_nickname)
    private RelativeLayout layout_nickname;
    @ViewInject(R.id.layout_sex)
    private RelativeLayout layout_sex;
    @ViewInject(R.id.layout_birth)
    private RelativeLayout layout_birth;
    @ViewInject(R.id.layout_location)
    private RelativeLayout layout_location;
    @ViewInject(R.id.layout_unit)
    private RelativeLayout layout_unit;
    @ViewInject(R.id.layout_department)
    private RelativeLayout layout_department;
    @ViewInject(R.id.layout_job)
    private RelativeLayout layout_job;
    @ViewInject(R.id.cimg_picture)
    private ImageView imageView;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.sex)
    private TextView sex;
    @ViewInject(R.id.birth)
    private TextView birth;
    @ViewInject(R.id.location)
    private TextView location;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.department)
    private TextView department;
    @ViewInject(R.id.job)
    private TextView job;

    /**
     * The popup's content view; it is animated when the popup opens, and every dismissal path
     * clears that animation.
     */
    private LinearLayout ll_popup;
    /**
     * A separately inflated copy of the screen layout, used only as the anchor view passed to
     * showAtLocation.
     */
    private View parentView;
    private PopupWindow pop = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void onInitial() {
        // Init must run first: it creates pop, ll_popup and imageLoader, which onClick and
        // onResume use later.
        Init();
        userinfos = GlobalVariable.userInfo;
        nickname.setText(userinfos.getNickName());
        sex.setText(userinfos.getSex());
        birth.setText(userinfos.getBirth());
        location.setText(userinfos.getLocation());
        unit.setText(userinfos.getUnit());
        department.setText(userinfos.getDepartment());
        job.setText(userinfos.getJob());
        layout_picture.setOnClickListener(this);
        layout_nickname.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_birth.setOnClickListener(this);
        layout_location.setOnClickListener(this);
        layout_unit.setOnClickListener(this);
        layout_department.setOnClickListener(this);
        layout_job.setOnClickListener(this);
    }


    public void Init() {

        parentView = this.getLayoutInflater().inflate(R.layout.activity_userinfo, null);
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // The popup's outer layout acts as a second cancel: a tap anywhere outside the three
        // buttons closes the popup.
        RelativeLayout parent = view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera starts before the popup closes; its result comes back to
                // onActivityResult under TAKE_PICTURE.
                picture_change(v);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started without asking for a result, so nothing from this screen reaches
                // onActivityResult.
                Intent intent = new Intent(UserInfoActivity.this, ImageSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        bt3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        imageLoader = ImageLoader.getInstance();
        // Initialises the ImageLoader singleton with default settings each time Init runs.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The portrait is reloaded on every resume, so a picture changed on another screen appears
        // when the user comes back. The URL is the one LoginActivity downloads the portrait from.
        imageLoader.displayImage(getString(R.string.ip) + "/qingsanhe/upload/user/"
                + GlobalVariable.userInfo.getId() + ".jpg", imageView);
        // Case 1 refreshes only the nickname. Cases 2 to 6 have no break, so each one refreshes
        // its own field and every later field down to job; for example, 4 updates location, unit,
        // department and job. Any other value, including 0, updates nothing.
        switch (certain_modified) {
            case 1:
                nickname.setText(userinfos.getNickName());
                break;
            case 2:
                sex.setText(userinfos.getSex());
            case 3:
                birth.setText(userinfos.getBirth());
            case 4:
                location.setText(userinfos.getLocation());
            case 5:
                unit.setText(userinfos.getUnit());
            case 6:
                department.setText(userinfos.getDepartment());
            case 7:
                job.setText(userinfos.getJob());
                break;
        }
    }

    // 返回按钮
    public void back(View v) {
        finish();
    }

    // 改变图片
    public void picture_change(View v) {
        // onActivityResult rebuilds this same path as getUserInfoPath() + "/portrait.JPEG", so the
        // two file names must stay in step.
        File pictureFile = new File(StroageUtil.getUserInfoPath(), "portrait.JPEG");
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定调用相机拍照后照片的储存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled camera returns a result other than RESULT_OK, and then nothing
                // happens; the popup was already dismissed when the camera started.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.setClass(this, ClipPictureActivity.class);
                    intent.putExtra("imagePath", StroageUtil.getUserInfoPath() + "/portrait.JPEG");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row passes its field code under "DATA": nickname 1, sex 2, birth 3, location 4,
        // unit 5, department 6, job 7. These match the cases in onResume.
        Bundle extras;
        Intent intent;
        switch (v.getId()) {
            case R.id.img_userinfo_back:
                finish();
                break;
            case R.id.layout_sex:
                extras = new Bundle();
                extras.putInt("DATA", 2);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_unit:
                extras = new Bundle();
                extras.putInt("DATA", 5);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_job:
                extras = new Bundle();
                extras.putInt("DATA", 7);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_picture:
                // The content slides in with the activity transition animation while the window
                // opens at the bottom, anchored on parentView.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.layout_nickname:
                extras = new Bundle();
                extras.putInt("DATA", 1);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_birth:
                extras = new Bundle();
                extras.putInt("DATA", 3);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_location:
                extras = new Bundle();
                extras.putInt("DATA", 4);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.layout_department:
                extras = new Bundle();
                extras.putInt("DATA", 6);
                intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
        }
    }

}
