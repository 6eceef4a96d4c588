/*
 * Wraps one state view that is either given directly or inflated lazily from a layout through a
 * ViewStub. Until show() inflates it, getView returns the stub so the stub can be placed in a
 * layout. After that, getView returns the real view and counts each call, and subclasses use that
 * count for one-time setup.
 */
package com.evnolin.android.component.state.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import com.evnolin.android.component.state.view.R;
import com.evnolin.android.component.state.view.event.OnClickListener;

public abstract class BaseStateView implements StateView {

    private OnClickListener mListener;

    private ViewStub mViewStub;

    private View mView;

    public BaseStateView(View view) {
        mView = view;
    }

    public BaseStateView(Context context, @LayoutRes int layoutResId) {
        // ViewStub.inflate needs the stub to have a parent, so the stub returned by getView must
        // be added to a layout before the first show().
        mViewStub = (ViewStub) LayoutInflater.from(context).inflate(R.layout.sv_stub,null);
        mViewStub.setLayoutResource(layoutResId);
    }

    @Override
    public void show() {
        inflateView();
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (mView != null) {
            getView().setVisibility(View.INVISIBLE);
        }
    }

    private int viewCount;

    @Override
    public View getView() {
        if(mView == null){
            if(mViewStub!=null){
                return mViewStub;
            }else{
                throw new IllegalArgumentException("ViewStub must be not null");
            }
        }
        viewCount++;
        return mView;
    }

    private void inflateView(){
        // Inflating only while mView is null matters because a stub can be inflated once and then
        // replaces itself in its parent.
        if(mView == null)
            mView = mViewStub.inflate();
    }

    public int getViewCount(){
        return viewCount;
    }
}
