/*
 * Finds the container that a screen's content sits in, and wraps a view in new container layers by
 * swapping layout params so the wrapper takes the view's old slot. attachContainer expects the
 * target view to already have a parent, and swapLayoutParams expects both views to already have
 * layout params.
 */
package com.evnolin.android.component.state.view.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ViewGroupUtil {

    public static ViewGroup getActivityViewGroup(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static ViewGroup getFragmentV4ViewGroup(Fragment fragment) {
        // Returns null when the fragment has no view; otherwise returns the parent of its root
        // view.
        return fragment.getView() != null ? (ViewGroup) fragment.getView().getParent() : null;
    }

    public static ViewGroup getFragmentViewGroup(android.app.Fragment fragment) {
        return fragment.getView() != null ? (ViewGroup) fragment.getView().getParent() : null;
    }

    /**
     * 将ViewGroup依次add到上一个viewGroup下，最后将view,addToLast为true时add到最后一个viewGroup下
     * <pre>
     * new ViewGroup
     *        |
     *     new ViewGroup
     *      ...
     *        |
     *     view
     * </pre>
     */
    public static void attachContainer(View view, boolean addToLast, ViewGroup... viewGroup) {
        if (view.getParent() == null) {
            throw new IllegalArgumentException("target view must be have a parent");
        }
        if (viewGroup.length == 0) {
            throw new IllegalArgumentException("at least have one container");
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);

        // Swapping before removal lets the first container take the view's original params object,
        // keeping its margins and weights. The view gets the container's object, resized to the
        // view's old width and height.
        swapLayoutParams(viewGroup[0], view);
        parent.removeView(view);
        parent.addView(viewGroup[0], index);

        for (int i = 1; i < viewGroup.length; i++) {
            // Every inner container shares the one params object that the view now holds.
            viewGroup[i].setLayoutParams(view.getLayoutParams());
            viewGroup[i - 1].addView(viewGroup[i]);
        }
        if(addToLast)
            viewGroup[viewGroup.length-1].addView(view);
    }

    /**
     * Only adds the view into the container; the container itself is not attached anywhere here.
     */
    public static void attachContainer(View view, ViewGroup viewGroup) {
        swapLayoutParams(viewGroup, view);
        viewGroup.addView(view);
    }

    /**
     * 将 B 的 LayoutParams 赋给 A，并将 A 的 赋给 B
     */
    public static void swapLayoutParams(ViewGroup A,View B){
        final ViewGroup.LayoutParams aLayoutParam = A.getLayoutParams();
        final ViewGroup.LayoutParams bLayoutParam = B.getLayoutParams();
        aLayoutParam.width = bLayoutParam.width;
        aLayoutParam.height = bLayoutParam.height;
        A.setLayoutParams(bLayoutParam);
        B.setLayoutParams(aLayoutParam);
    }
}
