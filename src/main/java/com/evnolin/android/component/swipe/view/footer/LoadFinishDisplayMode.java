package com.evnolin.android.component.swipe.view.footer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 当显示加载完成时，StateFooter状态显示
 *
 */
@IntDef({LoadFinishDisplayMode.ALWAYS, LoadFinishDisplayMode.ONLY_SCROLLABLE, LoadFinishDisplayMode.NEVER})
@Retention(RetentionPolicy.SOURCE)
public @interface LoadFinishDisplayMode {
    /**
     * 始终显示
     */
    int ALWAYS = 0;

    /**
     * 当内容滚动时显示
     * 当列表显示的内容比较少、滚不动的时候，StateFooter不显示
     */
    int ONLY_SCROLLABLE = 1;

    /**
     * 始终不显示
     * 无论列表显示的内容是多还是少，都不显示
     */
    int NEVER = 2;
}
