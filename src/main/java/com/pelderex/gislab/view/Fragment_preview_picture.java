package com.pelderex.gislab.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelderex.gislab.activity.GalleryActivity;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.util.StroageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photos stored under the current river's folder (MainActivity.riverId). Tapping opens them in
 * GalleryActivity; a long press deletes the file after confirmation.
 */
public class Fragment_preview_picture extends Fragment {

    View rootView = null;
    List<String> imageUrls = new ArrayList<String>();
    /**
     * Snapshot handed to the gallery; it is rebuilt on every tap.
     */
    String[] galleryImages;

    DisplayImageOptions options;
    private ImageAdapter imageAdapter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected AbsListView listView;

    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview_picture, container, false);

        // The folder is read only here, not on resume.
        imageUrls = ListFile();

        // Shows placeholder images for empty URIs and failed loads, and caches decoded bitmaps in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap
        // memory for a grid of photos.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.ic_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageAdapter = new ImageAdapter();
        listView = (GridView) rootView.findViewById(R.id.gridview);
        ((GridView) listView).setAdapter(imageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImagePagerActivity(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //对话框
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("温馨提示")
                        .setMessage("您真的要删除这个图片吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String fileUrl = imageUrls.get(position).substring(6);
                                File file = new File(fileUrl);
                                if (file.exists()) {
                                    file.delete();
                                    // Removed at the same position right after the file, so the
                                    // list and the grid stay index-aligned.
                                    imageUrls.remove(position);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the item-click handler does not also
                // open the gallery.
                return true;
            }
        });


        return rootView;
    }

    /**
     * Reads MainActivity.riverId at call time. listFiles() returns null when the folder is missing
     * or is not a directory, and that case yields an empty list. The order is whatever listFiles()
     * returns, with no sorting.
     */
    public static List<String> ListFile() {
        File file = new File(StroageUtil.getPhotoInfoPath() + "/" + MainActivity.riverId);
        File[] f = file.listFiles();

        List<String> Path = new ArrayList<String>();
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                Path.add("file://" + f[i].getPath());
            }
        }
        return Path;
    }

    private void startImagePagerActivity(int position) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        // Copies the current list into an array because the intent extra is a String[]; the
        // receiving activity has to read these two keys.
        galleryImages = new String[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); ++i) {
            galleryImages[i] = imageUrls.get(i);
        }
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", galleryImages);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * Reads the enclosing fragment's imageUrls directly. getItem returns null, so callers must
     * work with positions.
     */
    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses a recycled view when one is given and inflates only otherwise; the item
            // layout's root must be an ImageView for the cast to work.
            if (convertView == null) {
                imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            // ImageLoader loads the image asynchronously with the shared options and sets it into
            // this view.
            imageLoader.displayImage(imageUrls.get(position), imageView, options);

            return imageView;
        }
    }

}
