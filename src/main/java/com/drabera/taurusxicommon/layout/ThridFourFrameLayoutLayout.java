/*
 * Linear layout that forces its own height to three quarters of its width, so its children are
 * measured inside that fixed box.
 */
package com.drabera.taurusxicommon.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ThridFourFrameLayoutLayout extends LinearLayout {

	public ThridFourFrameLayoutLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThridFourFrameLayoutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThridFourFrameLayoutLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Any width that is not EXACTLY throws, for example wrap_content arriving as AT_MOST; a
		// fixed dp width also passes.
		if(widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("layout_width must be match_parent");
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = widthSize * 3 / 4;
		// The height is passed as EXACTLY, so the incoming height spec is ignored; a width of 720
		// gives a height of 540.
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(heightsize,MeasureSpec.EXACTLY));
	}
}
