/*
 * Tracks paging for a list: a zero-based page number, the page size, whether the last page was
 * reached, and an offset added when the page number is reported to a data source. Callers move
 * forward with addPageNo, restart with resetPageNo, and call isFinish after each load.
 */
package com.evnolin.android.arch.base.model;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.app.SmartConfig;

/**
 * 列表分页信息，主要处理：分页加载、翻页还是加载更多、是否加载完成
 * 默认页码从0开始，pageSize 默认是10，可以修改
 */
public class ListPageInfo {

    @Deprecated
    public int pageSize;
    // 页号从0开始
    @Deprecated
    public int pageNo;
    // 是否加载完成
    public boolean isLoadFinish;

    // 页号偏移量，如果从数据库或者服务器端获取到的pageNo页号是从0开始的，那么此值为0
    private int pageNoOffset;

    public ListPageInfo() {
        // Page size and offset come from the app's runtime config, with SmartConfig defaults as
        // fallback, so Smart.getApp() must already be set up.
        this.pageSize = Smart.getApp().getConfig().getRuntimeConfig().getInt(SmartConfig.KEY_LIST_PAGE_SIZE, SmartConfig.DEFAULT_PAGE_SIZE);
        this.pageNoOffset = Smart.getApp().getConfig().getRuntimeConfig().getInt(SmartConfig.KEY_LIST_PAGE_NO_OFFSET, SmartConfig.DEFAULT_PAGE_NO_OFFSET);
    }

    /**
     * 带参构造
     *
     * @param size      默认页大小
     * @param offsetNo  页号偏移量，服务端页数从1开始时传1，从0开始时传0
     */
    public ListPageInfo(int size, int offsetNo) {
        this.pageSize = size;
        this.pageNoOffset = offsetNo;

    }

    /**
     * 前进一页
     */
    public void addPageNo() {
        this.pageNo++;
    }

    /**
     * 重置
     */
    public void resetPageNo() {
        this.pageNo = 0;
        this.isLoadFinish = false;
    }

    /**
     * @return 获取页大小
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @return 获取页码，即页号加上页号偏移量
     */
    public int getPageNo() {
        // pageNo stays zero-based internally. With offset 1, the third page (pageNo 2) is reported
        // as 3.
        return pageNo + pageNoOffset;
    }

    /**
     * @param totalCount 查询到的总条数
     * @return 是否是最后一页
     */
    public boolean isFinish(long totalCount) {
        // Also stores the result in isLoadFinish. Example: pageSize 10 and pageNo 1 cover 20
        // items, so a total of 25 is not finished, while a total of 20 is finished.
        return isLoadFinish = !(pageSize * (pageNo + 1) < totalCount);
    }

    /**
     * @return 是否是第一页
     */
    public boolean isFirstPage() {
        return pageNo == 0;
    }

    /**
     * @return 当前页从第几条数据开始
     */
    public int getCurrentPagePosition() {
        return pageNo * pageSize;
    }

    @Deprecated
    public void loadFinish() {
        this.isLoadFinish = true;
    }

    @Deprecated
    public boolean isLoadFinish() {
        return isLoadFinish;
    }

}
