/*
 * Pairs a tag string with a Bundle for posting between components. The one-argument constructor
 * supplies an empty Bundle, so get_bundle returns non-null unless null was passed explicitly.
 */
package com.pelderex.gislab.util;

import android.os.Bundle;

/**
 * description: EventBus传递的事件：标签字符串和结果数据（"result"）
 */
public class TestEvent {
    private String _string;
    private Bundle _bundle;

    public TestEvent(String _string) {
        this(_string, new Bundle());
    }

    public TestEvent(String _string, Bundle _bundle) {
        this._string = _string;
        this._bundle = _bundle;
    }

    public String get_string() {
        return _string;
    }

    public Bundle get_bundle() {
        return _bundle;
    }
}
