/*
 * Drives page-by-page loading for a ListView: a first page replaces the data, later pages are
 * appended, and a footer view shows a loading or end state. Binding the last row (hankView) calls
 * loadNextPage, which asks the registered LoadNextPageInterface for the next page number, one
 * request at a time, guarded by isLoadingDataFlag. The caller answers through addLoadData.
 * hasNextFlag compares the row count with the server total; it decides whether more requests go
 * out and which footer state changeFooterView shows. The constructor attaches the adapter to the
 * list, so the list must not be null.
 */
package com.drabera.cantonsuntec.adapter;

import android.content.Context;
import android.widget.ListView;

import com.drabera.kotlin.view.LoadingFooterView;
import com.drabera.taurusxicommon.adapter.SimpleTXAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 根据页码刷新的Adapter
 */
public abstract class RefreshByNumbBaseAdapter<MODEL,VIEW_HOLDER> extends SimpleTXAdapter<MODEL,VIEW_HOLDER> {

    /**
     * Tag set on footers this class builds, so other code can find them.
     */
    final public static String TAG_FOOT_VIEW = "list_foot_view";

    private LoadNextPageInterface loadNextPageInterface;

    /**
     * Number of the first page; a page with this number replaces the data instead of appending to
     * it.
     */
    private int currentStartPage = 1;

    //当前页码
    private int currentPage;

    private ListView listView;

    /**
     * True once this adapter has added a footer; changeFooterView checks it so it does not add a
     * second one.
     */
    private boolean hasFooterFlag;

    /**
     * Whether the server reports more rows than are shown; it starts true so the first request can
     * go out.
     */
    private boolean hasNextFlag;

    private LoadingFooterView footerView;

    /**
     * Set while a page request is outstanding, so repeated binds of the last row do not request
     * the same page again.
     */
    private AtomicBoolean isLoadingDataFlag;

    /**
     * Builds and adds a default footer that cannot be selected; does nothing when there is no
     * list.
     */
    public void setFooterView() {
        if (listView != null) {
            footerView = new LoadingFooterView(mContext);
            footerView.setTag(TAG_FOOT_VIEW);
            listView.addFooterView(footerView, null, false);
            hasFooterFlag = true;
        }
    }

    public void setFooterView(LoadingFooterView footerView) {
        if (listView != null) {
            this.footerView = footerView;
            listView.addFooterView(footerView, null, false);
            hasFooterFlag = true;
        }
    }

    public RefreshByNumbBaseAdapter(Context mContext, ListView listview) {
        super(mContext);
        this.listView = listview;
        this.listView.setAdapter(this);
        hasFooterFlag = false;
        hasNextFlag = true;
        isLoadingDataFlag = new AtomicBoolean(false);
        currentPage = currentStartPage;
    }

    /**
     * Replaces the data with a first page, resets currentPage and recomputes hasNextFlag. For
     * example, 20 rows with totalCount 45 leave hasNextFlag true and the footer at LOADING.
     * afterDataSet runs after the list is swapped but before count is updated.
     */
    public void setCount(List<MODEL> listData,int totalCount){

        if (this.listData !=null){
            this.listData.clear();
            this.listData = null;
        }

        this.listData = listData;

        afterDataSet();

        count = (listData == null) ? 0 : listData.size();

        currentPage = currentStartPage;
        notifyDataSetChanged();
        hasNextFlag = (getCount() < totalCount) ? true : false;

        changeFooterView();
    }

    /**
     * 将加载到数据 放入Adapter中
     */
    public void addLoadData(List<MODEL> addData, int pageNum,int totalCount) {

        // A null page means there is no more data: the loading flag is released and the footer is
        // removed or switched to its end state.
        if (addData == null) {//数据为空 没有下一页数据
            isLoadingDataFlag.set(false);
            hasNextFlag = false;
            changeFooterView();
            return;
        }

        // For example, page 3 holding 10 rows after 20 existing rows gives count 30; with
        // totalCount 30, hasNextFlag becomes false and the footer shows THE_END.
        if (pageNum == currentStartPage) {//第一次加载数据
            setCount(addData, totalCount);
        } else {//加载下一页数据
            listData.addAll(addData);

            afterDataSet();

            count = listData.size();
            currentPage = pageNum;
            // Releasing the flag lets the next bind of the last row request another page.
            isLoadingDataFlag.set(false);
            hasNextFlag = (getCount() < totalCount) ? true : false;

            notifyDataSetChanged();

            changeFooterView();
        }
    }

    /**
     * Hook for subclasses that runs each time listData has been replaced or extended, before count
     * and the list are refreshed.
     */
    public void afterDataSet(){

    }

    /**
     * With no next page, the footer is removed when only the first page is shown, and otherwise
     * set to THE_END. With a next page, a footer is added if missing and set to LOADING.
     */
    private void changeFooterView() {
        if (!hasNextFlag) { // 没有了下一页了
            if (listView.getFooterViewsCount() > 0 && hasFooterFlag) {//集合中有FooterView
                if (currentPage == currentStartPage) {//当前是第一页数据 直接移除

                    if (footerView != null) {
                        hasFooterFlag = false;
                        listView.removeFooterView(footerView);
                    }
                } else {
                    if (footerView != null) {
                        // 没有更多数据
                        footerView.setStatus(LoadingFooterView.THE_END);
                    }
                }
            }
        } else {
            if (!hasFooterFlag)
                setFooterView();

            if (hasFooterFlag) {
                // 显示加载更多
                footerView.setStatus(LoadingFooterView.LOADING);
            }
        }
    }

    @Override
    protected void hankView(VIEW_HOLDER holder, int position) {
        // Binding the last row triggers the load of the page after currentPage.
        if (isLastPositon(position)) {
            loadNextPage(currentPage + 1);
        }
    }

    /**
     * 当前页码加1后 加载下一页的数据
     */
    public void loadNextPage(int currentNumb) {
        // Sends a request only when a listener is set, no request is in flight and more data is
        // reported.
        if (loadNextPageInterface != null && !isLoadingDataFlag.get() && hasNextFlag) {
            isLoadingDataFlag.set(true);
            loadNextPageInterface.loadNextPage(currentNumb);
        }
    }

    public void setLoadNextPageInterface(LoadNextPageInterface loadNextPageInterface) {
        this.loadNextPageInterface = loadNextPageInterface;
    }

    public interface LoadNextPageInterface {
        void loadNextPage(int currentNumb);
    }
}
