/*
 * Static interpolation helpers for animations. One blends packed ARGB colour ints channel by
 * channel, and the other delegates float blending to the platform FloatEvaluator.
 */
package com.drabera.taurusxicommon.utils;

import android.animation.FloatEvaluator;

public class EvaluateUtils {

    /**
     * 计算透明度RGB类型的颜色渐变.
     *
     * @param fraction   动画执行的完成百分比
     * @param startValue 开始颜色值
     * @param endValue   结束颜色值
     * @return 中间颜色值
     */
    public static Object evaluateColor(float fraction, Object startValue, Object endValue) {

        // Both values must be Integer or the casts throw ClassCastException; each channel is
        // isolated by shifting and masking to 0..255.
        int startA = (((Integer) startValue) >> 24) & 0xff;
        int startR = (((Integer) startValue) >> 16) & 0xff;
        int startG = (((Integer) startValue) >> 8) & 0xff;
        int startB = ((Integer) startValue) & 0xff;

        int endA = (((Integer) endValue) >> 24) & 0xff;
        int endR = (((Integer) endValue) >> 16) & 0xff;
        int endG = (((Integer) endValue) >> 8) & 0xff;
        int endB = ((Integer) endValue) & 0xff;

        // Each channel moves linearly and truncates toward zero: from 0xFF000000 to 0xFFFFFFFF at
        // fraction 0.5, alpha stays 255 and red, green and blue each become 127, giving
        // 0xFF7F7F7F.
        int value = (int) (startA + (int) ((endA - startA) * fraction)) << 24
                | (int) (startR + (int) ((endR - startR) * fraction)) << 16
                | (int) (startG + (int) ((endG - startG) * fraction)) << 8
                | (int) (startB + (int) ((endB - startB) * fraction));
        return value;
    }

    /**
     * 计算Float类型的动画渐变.
     *
     * @param fraction   动画执行的完成百分比
     * @param startValue 开始浮点型数据
     * @param endValue   结束浮点型数据
     * @return 中间值
     */
    public static Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        FloatEvaluator floatEvaluator = new FloatEvaluator();
        return floatEvaluator.evaluate(fraction, startValue, endValue);
    }

}
