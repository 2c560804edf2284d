/*
 * Pages through image URIs passed in the intent, one full-screen ImageView per page, loaded by the
 * shared ImageLoader with ImageSelectActivity's OPTIONS. The pager asks instantiateItem for pages
 * as needed and hands them back to destroyItem, which removes them from the container.
 */
package com.pelderex.gislab.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelderex.gislab.interfaces.ViewInject;

/**
 * 逐张浏览图片：extra IMAGES 为图片 URI 数组，IMAGE_POSITION 为打开时显示的位置。
 */
public class GalleryActivity extends BaseActivity {

    @ViewInject(R.id.vp_gallery)
    private ViewPager viewPager;

    private String[] images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onInitial() {
        images = getIntent().getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES");
        // A missing extra becomes an empty array, so getCount returns 0 and the pager stays blank
        // without an exception.
        if (images == null) {
            images = new String[0];
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryActivity.this);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().displayImage(images[position], imageView, ImageSelectActivity.OPTIONS);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager has pages to move to; without the extra it opens at
        // position 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0));
    }
}
