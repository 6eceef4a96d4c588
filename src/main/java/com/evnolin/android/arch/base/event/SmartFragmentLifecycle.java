package com.evnolin.android.arch.base.event;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment生命周期回调的实现类
 */
public class SmartFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Fragment隐藏或显示时触发此方法，{@link Fragment#isVisible()}
     */
    public void onFragmentHiddenChanged(FragmentManager fm, Fragment f, Context context) {

    }

}
