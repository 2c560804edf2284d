/*
 * Base for the screens below. onCreate sets the layout the subclass returns, fills every
 * @ViewInject field, and only then calls onInitial, so onInitial can already use the injected
 * views.
 */
package com.pelderex.gislab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelderex.gislab.interfaces.ViewInject;

import java.lang.reflect.Field;

/**
 * description: Activity基类，设置布局，注入@ViewInject标注的控件，再调用onInitial
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 返回界面的布局id */
    public abstract int getLayoutId();

    /** 控件注入之后的初始化 */
    public abstract void onInitial();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        injectViews();
        onInitial();
    }

    //为子类中所有带@ViewInject的字段（包括静态字段）赋值findViewById(id)
    private void injectViews() {
        // Walks from the runtime class up to BaseActivity but not into it, so fields of
        // intermediate subclasses are injected too; getDeclaredFields lists only the fields each
        // class declares itself.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // If the id is not in the layout, findViewById gives null and the field is
                    // left null.
                    field.set(this, findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
