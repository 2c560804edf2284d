/*
 * onInitial decodes a reduced copy of the image into the bitmap field, and clipPictureConfirm
 * crops that same bitmap, so confirming depends on onInitial having succeeded. A failed decode
 * shows a message and closes the screen before any confirm can happen.
 */
package com.pelderex.gislab.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.internet.UploadImageThread;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示 imagePath 指向的图片，确定后取其居中的正方形存为 portrait.JPEG。
 * 注册中（GlobalVariable.is_registering）存入工作目录并通知 RegisterActivity（OnPhotoDone），
 * 否则存入用户信息目录并上传到服务器。
 */
public class ClipPictureActivity extends BaseActivity {

    @ViewInject(R.id.img_clip_picture)
    private ImageView imageView;

    private Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_picture;
    }

    @Override
    public void onInitial() {
        String path = getIntent().getStringExtra("imagePath");
        // 先读尺寸，按短边约 800 像素缩小解码
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled, with no pixel memory, so
        // the sample size can be chosen first.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        // The sample size is the short side divided by 800, truncated, and at least 1. A 3000x4000
        // photo gives 3000/800 = 3, about 1000x1333. Any short side under 1600 gives 1, the full
        // size.
        op.inSampleSize = Math.max(1, Math.min(op.outWidth, op.outHeight) / 800);
        op.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, op);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    public void clipPictureConfirm(View v) {
        // The square is centred on the longer axis. For 1000x1333, size is 1000, x offset is 0 and
        // y offset is (1333-1000)/2 = 166.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // The flag is read once, so the folder chosen and the follow-up (event or upload) always
        // agree.
        boolean registering = GlobalVariable.is_registering;
        String outPath = (registering ? StroageUtil.getWorkFilePath() : StroageUtil.getUserInfoPath())
                + "/portrait.JPEG";
        try {
            FileOutputStream out = new FileOutputStream(outPath);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "头像保存失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (registering) {
            EventBus.getDefault().post(new TestEvent("OnPhotoDone"));
        } else {
            new UploadImageThread(this, getString(R.string.ip) + "/qingsanhe/index.php/user/uploadPortrait",
                    outPath, GlobalVariable.userInfo.getId() + ".jpg").uploadImage();
        }
        // finish runs while the upload thread may still be working. On a save failure the method
        // has already returned, so the screen stays open.
        finish();
    }

    public void clipPictureCancel(View v) {
        finish();
    }
}
