package com.evnolin.android.arch.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 禁止被继承
 *
 */
public class SmartViewHolder<ItemData> extends RecyclerView.ViewHolder {

    /**
     * item view 上下文
     */
    private Context mContext;
    /**
     * 该 item 的数据
     */
    private ItemData mItemData;

    /**
     * Context is taken once from the item view; item data stays null until the adapter calls
     * setData.
     */
    public SmartViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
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
     * 获取item数据
     *
     * @return
     */
    public ItemData getItemData() {
        return mItemData;
    }

    /**
     * 由 adapter 赋值 item 数据
     *
     * @param data
     */
    public void setData(ItemData data) {
        mItemData = data;
    }

}
