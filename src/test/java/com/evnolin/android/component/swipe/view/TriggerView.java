/*
 * Serves as both header and footer in the swipe tests. It appends each trigger callback name to
 * log, shows footer states as its text, and keeps the click listeners it receives in public fields
 * so tests can invoke them. onLoadMore logs and also forwards to the listener registered through
 * setOnLoadMoreListener.
 */
package com.evnolin.android.component.swipe.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;
import com.evnolin.android.component.swipe.view.event.SwipeRefreshTrigger;
import com.evnolin.android.component.swipe.view.event.SwipeTrigger;
import com.evnolin.android.component.swipe.view.footer.StateFooter;

/**
 * 测试用头部/底部：记下回调，StateFooter 的状态显示为文字
 */
public class TriggerView extends TextView implements SwipeTrigger, SwipeRefreshTrigger, SwipeLoadMoreTrigger, StateFooter {
    public final StringBuilder log = new StringBuilder();
    public OnClickListener retry;
    public OnClickListener more;
    private OnLoadMoreListener mLoadMoreListener;

    /**
     * The height becomes the layout height, with the width matching the parent; the swipe tests
     * compare offsets against it.
     */
    public TriggerView(Context context, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onPrepare() {
        log.append("prepare ");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Collapses a run of moves into one token. Each token ends in "~ ", so after a move the
        // second-to-last character is '~' and further moves are skipped until another callback
        // appends. For example, prepare, move, move, release gives "prepare move~ release ".
        if (log.length() == 0 || log.charAt(log.length() - 2) != '~') {
            log.append(automatic ? "auto~ " : "move~ ");
        }
    }

    @Override
    public void onRelease() {
        log.append("release ");
    }

    @Override
    public void onComplete() {
        log.append("complete ");
    }

    @Override
    public void onReset() {
        log.append("reset ");
    }

    @Override
    public void onRefresh() {
        log.append("refresh ");
    }

    @Override
    public void onLoadMore() {
        // Logs before forwarding, so a footer-triggered load appears in the log even when no
        // listener is set.
        log.append("loadMore ");
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void showLoadMore() {
        setText("more");
    }

    @Override
    public void showLoading() {
        setText("loading");
    }

    @Override
    public void showLoadFinish() {
        setText("finish");
    }

    @Override
    public void showLoadFail() {
        setText("fail");
    }

    @Override
    public void setLoadRetryClickListener(OnClickListener listener) {
        retry = listener;
    }

    @Override
    public void setLoadMoreClickListener(OnClickListener listener) {
        more = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
