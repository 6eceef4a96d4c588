/*
 * Groups the views that make up the real content so the CONTENT state can show or hide them
 * together. Views passed to addView later join the same group.
 */
package com.evnolin.android.component.state.view.view;

import android.view.View;

import com.evnolin.android.component.state.view.base.StateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * bridge for target view
 * 用于结合View内容与StateView
 */
public class ContentView implements StateView {

    private List<View> mViews = new ArrayList<>();

    public ContentView(){

    }

    public ContentView(View view){
        mViews.add(view);
    }

    public void addView(View view){
        mViews.add(view);
    }

    @Override
    public void show() {
        for(View view : mViews){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        for(View view : mViews){
            // GONE frees the layout space, whereas BaseStateView.hide uses INVISIBLE, which keeps
            // it.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.CONTENT;
    }

    @Override
    public View getView() {
        // With several views there is no single one to return, so callers get null.
        return null;
    }
}
