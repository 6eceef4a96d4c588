// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), which no registry here serves.
// Only the members SmartTracker calls; it asks nothing of the user and answers what the app already holds.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 没有授权弹窗：全部已授权时为 true
     */
    public Observable<Boolean> request(String... permissions) {
        // Real RxPermissions asks the user; this never does.
        return Observable.fromArray(permissions).all(this::isGranted).toObservable();
    }
}
