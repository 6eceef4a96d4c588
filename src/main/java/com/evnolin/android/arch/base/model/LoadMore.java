package com.evnolin.android.arch.base.model;

/**
 * 用于在 列表的末尾 增加 一个 ViewBinder,
 * 提供 loadMore 的状态
 */

public class LoadMore {
}
