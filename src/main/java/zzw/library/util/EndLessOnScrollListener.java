package zzw.library.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Describe：监听RecyclerView的滑动状态， 下拉到底部加载更多数据
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    // 上一次记录的总条目数
    private int previousTotal = 0;
    // 当前第几页
    private int currentPage = 0;
    //这三个变量用来记录当前的状态
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private LinearLayoutManager mLinearLayoutManager;
    // 标识当前是否正在加载更多——中心开关,遇何情况都不能影响他
    private boolean loading = true;
    //标识当前上滑的状态
    private boolean isSlidingUpward = false;


    /**
     * The manager must be the one attached to the RecyclerView, because item counts and positions
     * are read from it rather than from the view.
     */
    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Called with 1 on the first trigger, then 2, 3 and so on; no further call comes until the
     * adapter's item count grows past the last recorded total, or until reset is called.
     */
    public abstract void onLoadMore(int currentPage);//为了写代码方便在外部实现的回调

    /**
     * Back to the starting state, for a list that a refresh has filled anew: the next trigger
     * calls onLoadMore with 1 again.
     */
    public void reset() {
        previousTotal = 0;
        currentPage = 0;
        loading = true;
    }

    /**
     * Loads when the remaining unseen items fit behind the first visible one. Example: 20 items, 5
     * on screen, first visible at 15 gives 20 - 5 <= 15, so the next page is requested. Loading
     * starts true, so nothing fires until the first page has arrived.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //判断当前的滑动状态，dy大于0时视为上滑
        isSlidingUpward = dy > 0;
        //获取屏幕上显示的条目数量
        visibleItemCount = recyclerView.getChildCount();
        //获取总共的条目数量
        totalItemCount = mLinearLayoutManager.getItemCount();
        //获取第一个显示条目的索引，如果同时显示5条数据，那么下标范围在0到4之间
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        mLinearLayoutManager.findFirstVisibleItemPosition();
        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        mLinearLayoutManager.findLastVisibleItemPosition();

        //当前如果正在加载刷新或者更多
        if (loading) {
            //如果总条目数大于上一次设定的总条目数才加载
            //保证每一次只会加载1页或者刷新1页
            if (totalItemCount > previousTotal) {
                //加载完成
                loading = false;
                //设定当前总条目
                previousTotal = totalItemCount;
            }
        }
        //如果当前没有在加载更多，并且达到上拉加载更多的条件
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
            //添加上拉加载更多
            onLoadMore(++currentPage);
            //正在加载
            loading = true;

        }

    }
}
