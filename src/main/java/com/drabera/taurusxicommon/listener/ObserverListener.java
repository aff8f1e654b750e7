package com.drabera.taurusxicommon.listener;

import android.view.View;

/**
 * Scroll callbacks. OnScrollStateListenerAdapter supplies empty versions of every method.
 */
public interface ObserverListener {

	// Called when scroll is beginning.
	public void onStartScroll();

	// Call when scroll is end.
	public void onEndScroll();
	
	// Called when scroll is scrolling.
	public void onScroll(int scrollY,int oldScrollY);

	public void scrollTop();

	public void scrollBottom();
	
	// Called when onScrollChanged.
	public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

}
