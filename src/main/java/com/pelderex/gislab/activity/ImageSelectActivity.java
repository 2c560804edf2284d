/*
 * Shows device pictures in a grid; tapping one opens ClipPictureActivity with that path and closes
 * this list. OPTIONS and listDevicePictures are static, so GalleryActivity and
 * ImageMultiSelectActivity reuse the same display settings and the same picture list.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelderex.gislab.interfaces.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从相册选择头像：列出设备 DCIM 和 Pictures 目录（含子目录）中的图片，选中一张后交给
 * ClipPictureActivity 裁剪，然后关闭。
 */
public class ImageSelectActivity extends BaseActivity {

    /**
     * Memory cache on, EXIF orientation applied, and RGB_565, which takes 2 bytes per pixel
     * against ARGB_8888's 4.
     */
    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @ViewInject(R.id.gv_image_select)
    private GridView gridView;

    private List<String> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    public void onInitial() {
        images = listDevicePictures();
        gridView.setAdapter(new BaseAdapter() {
            public int getCount() { return images.size(); }
            public Object getItem(int position) { return images.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_image_select, parent, false);
                }
                ImageLoader.getInstance().displayImage("file://" + images.get(position),
                        (ImageView) convertView.findViewById(R.id.img_image_select), OPTIONS);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageSelectActivity.this, ClipPictureActivity.class);
                intent.putExtra("imagePath", images.get(position));
                startActivity(intent);
                // This screen closes once the cropper starts, so going back from cropping does not
                // return to the list.
                finish();
            }
        });
    }

    public void imageSelectClickBack(View v) {
        finish();
    }

    /** 设备上 DCIM 和 Pictures 目录（含子目录）中的图片路径，新的在前 */
    public static List<String> listDevicePictures() {
        List<File> files = new ArrayList<File>();
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        // The comparator compares b before a, giving newest first; Long.compare avoids the
        // overflow an int-cast subtraction of timestamps could have. Pictures from DCIM and
        // Pictures are interleaved by this sort.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    // 隐藏文件和目录（如 .thumbnails）跳过
    private static void addPictures(File dir, List<File> out) {
        // listFiles gives null for a missing or unreadable folder, which adds nothing from that
        // branch.
        File[] fs = dir.listFiles();
        if (fs == null) {
            return;
        }
        for (File f : fs) {
            // Lowercased once, so both the dot test and the extension test ignore case; IMG_1.JPG
            // is accepted.
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            // Folders are searched recursively. matches must fit the whole name, so the extension
            // has to end it: photo.jpg.txt is skipped.
            if (f.isDirectory()) {
                addPictures(f, out);
            } else if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                out.add(f);
            }
        }
    }
}
