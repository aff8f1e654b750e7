package com.drabera.taurusxicommon.listener;

/**
 * listview 添加footerView 相关布局管理接口
 */

public interface LoadingFooterView {

}
