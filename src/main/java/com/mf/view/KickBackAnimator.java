/*
 * Type evaluator that eases out past the end value and then settles back to it. The duration only
 * scales t and cancels in t/d, so it must be non-zero, but its size has no effect.
 */
package com.mf.view;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator<Float>
{

    private final float s = 1.70158f;

    float mDuration = 0 ;

    public void setDuration(float duration)
    {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue)
    {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue-startValue;
        float d = mDuration;

        return calculate(t, b, c, d);
    }

    public Float calculate(float t, float b, float c, float d)
    {
        float postFix = t/d - 1;

        return c*((postFix)*postFix*((s+1)*postFix + s) + 1) + b;
    }

}
