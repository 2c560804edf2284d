/*
 * Shows device pictures in a grid with a checkbox on each, keeping the selection in a boolean
 * array that runs parallel to the image list. On confirm, each checked image is copied into the
 * photo folder of the intent's id and one unsubmitted row is inserted per copy. Once at least one
 * photo is added, it asks MainActivity's tablet dialog to save its record, then closes.
 */
package com.pelderex.gislab.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.util.FileOperator;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 从相册为问题反映添加照片（extra "id" 为河道或点位 id）：勾选设备上的图片，确定后复制到
 * 该 id 的照片目录，并记为未提交，由 CheckUnSyncPhotoService 上传。
 */
public class ImageMultiSelectActivity extends BaseActivity {

    @ViewInject(R.id.gv_image_multi_select)
    private GridView gridView;

    private List<String> images;
    /**
     * Indexed like images. The array, not the CheckBox, holds the selection, because grid cells
     * are reused for other positions.
     */
    private boolean[] checked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_multi_select;
    }

    @Override
    public void onInitial() {
        images = ImageSelectActivity.listDevicePictures();
        checked = new boolean[images.size()];
        gridView.setAdapter(new BaseAdapter() {
            public int getCount() { return images.size(); }
            public Object getItem(int position) { return images.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                // A reused convertView still shows the previous position's check, so the box is
                // reset from checked on every bind.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_image_multi_select, parent, false);
                }
                ((CheckBox) convertView.findViewById(R.id.cb_image_multi_select)).setChecked(checked[position]);
                ImageLoader.getInstance().displayImage("file://" + images.get(position),
                        (ImageView) convertView.findViewById(R.id.img_image_multi_select), ImageSelectActivity.OPTIONS);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored state is flipped first, then copied to the clicked cell's box, so the
                // array and the screen agree.
                checked[position] = !checked[position];
                ((CheckBox) view.findViewById(R.id.cb_image_multi_select)).setChecked(checked[position]);
            }
        });
    }

    public void imageMultiSelectConfirm(View v) {
        String id = getIntent().getStringExtra("id");
        File dir = new File(StroageUtil.getPhotoInfoPath() + "/" + id);
        dir.mkdirs();
        // 文件名：用户名-时间-序号.jpg，与拍照的命名方式相近
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        PhotoRecordDBM prDBM = new PhotoRecordDBM(this);
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            if (!checked[i]) {
                continue;
            }
            String sImageName = GlobalVariable.userInfo.getName() + "-" + time + "-" + i;
            FileOperator.CopyImage(images.get(i), dir + "/" + sImageName + ".jpg");
            RiverPhoto riverPhoto = new RiverPhoto();
            riverPhoto.setUserId(GlobalVariable.userInfo.getId());
            riverPhoto.setRiverId(id);
            riverPhoto.setPhotoName(sImageName);
            riverPhoto.setSubmitted(false);
            prDBM.insertOnePhoto(riverPhoto);
            count++;
        }
        prDBM.closeDB();
        // Rows are written only for checked images, so when count is 0 nothing was stored and the
        // screen stays open for a choice.
        if (count == 0) {
            Toast.makeText(this, "请选择照片！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 与拍照一样，保存照片所属的问题反映
        if (MainActivity.mainActivity != null && MainActivity.mainActivity.getTabletDialog() != null) {
            MainActivity.mainActivity.getTabletDialog().saveRecord(false);
        }
        Toast.makeText(this, "已添加" + count + "张照片！", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void imageMultiSelectClickBack(View v) {
        finish();
    }
}
