/*
 * Image view whose height is forced to three quarters of its width; the width must arrive as an
 * exact measure spec.
 */
package com.drabera.taurusxicommon.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThridFourFrameImageView extends ImageView {

	public ThridFourFrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThridFourFrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThridFourFrameImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Any width that is not EXACTLY throws, for example wrap_content arriving as AT_MOST; a
		// fixed dp width passes.
		if(widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("layout_width must be match_parent");
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math truncates: a width of 1080 gives 810, and 1001 gives 3003 / 4 = 750.
		int heightsize = widthSize * 3 / 4;
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(heightsize,MeasureSpec.EXACTLY));
	}
}
