package com.pelderex.gislab.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.util.StroageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fragment_preview_record extends Fragment {
    View rootView = null;
    /**
     * One icon URI per recording; it must stay the same length as recordUrls because the adapter
     * sizes the grid from it.
     */
    List<String> imageUrls;
    List<String> recordUrls;
    DisplayImageOptions options;
    private ImageAdapter recordAdapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected AbsListView listView;
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
    /**
     * The player for the current or last playback, or null.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the picture fragment's layout, which provides the gridview id looked up below.
        rootView = inflater.inflate(R.layout.fragment_preview_picture, container, false);

        recordUrls = ListFile();
        imageUrls = ListImage();

        // When an icon fails to load, the recorder icon is shown; caching and RGB_565 match the
        // picture grid.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.icon_recorder_blue)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        recordAdapter = new ImageAdapter();
        listView = (GridView) rootView.findViewById(R.id.gridview);
        ((GridView) listView).setAdapter(recordAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Releasing the previous player first stops any playback in progress and frees its
                // native resources, so a new tap replaces the old sound instead of overlapping it.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                try {
                    String filePath = recordUrls.get(position);
                    mediaPlayer.setDataSource(filePath);
                    // prepare() is synchronous and blocks the UI thread until the source is ready.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //对话框
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("温馨提示")
                        .setMessage("您真的要删除这个录音吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String fileUrl = recordUrls.get(position).substring(6);
                                File file = new File(fileUrl);
                                if (file.exists()) {
                                    file.delete();
                                    recordUrls.remove(position);
                                    // Both lists lose the same index, so the adapter count and the
                                    // click mapping stay aligned.
                                    imageUrls.remove(position);
                                    recordAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Consumes the long press so that playback does not also start.
                return true;
            }
        });
        return rootView;
    }

    /**
     * Releases the player when the fragment is destroyed, which stops audio that would otherwise
     * keep playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads MainActivity.recordID at call time; a missing folder gives an empty list.
     */
    public static List<String> ListFile() {
        File file = new File(StroageUtil.getRecorderInfoPath() + "/" + MainActivity.recordID);
        File[] f = file.listFiles();

        List<String> Path = new ArrayList<String>();
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                Path.add("file://" + f[i].getPath());
            }
        }
        return Path;
    }

    public static List<String> ListImage() {
        File file = new File(StroageUtil.getRecorderInfoPath() + "/" + MainActivity.recordID);
        File[] f = file.listFiles();

        List<String> Path = new ArrayList<String>();
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                Path.add("assets://recordicon.jpg");
            }
        }
        return Path;
    }

    /**
     * Sizes the grid from imageUrls and shows the same icon for every recording.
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
            // Reuses a recycled view when one is given; the item layout's root must be an
            // ImageView.
            if (convertView == null) {
                imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            imageLoader.displayImage(imageUrls.get(position), imageView, options);
            return imageView;
        }
    }

}
