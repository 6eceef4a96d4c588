package com.evnolin.android.arch.base.adapter;

import android.content.Context;
import android.view.View;

/**
 * 禁止被继承，如果需添加功能，在 SmartViewHolder 添加
 */
public class SmartSubViewHolder<SubItemData> {
    /**
     * item view 上下文
     */
    private Context mContext;
    /**
     * 父 viewHolder
     */
    private SmartViewHolder mViewHolder;
    /**
     * 该子view的数据
     */
    private SubItemData mSubItemData;

    /**
     * Keeps the item view context and parent holder; sub-item data stays null until the adapter
     * calls setData.
     */
    public SmartSubViewHolder(View itemView, SmartViewHolder rvSmartViewHolder) {
        mContext = itemView.getContext();
        mViewHolder = rvSmartViewHolder;
    }

    /**
     * 获取item view 上下文
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取父 view holder
     *
     * @return
     */
    public SmartViewHolder getParentViewHolder() {
        return mViewHolder;
    }

    /**
     * Null until the adapter calls setData.
     */
    public SubItemData getSubItemData() {
        return mSubItemData;
    }

    /**
     * 由 adapter 赋值子view数据
     *
     * @param data
     */
    public void setData(SubItemData data) {
        mSubItemData = data;
    }

}
