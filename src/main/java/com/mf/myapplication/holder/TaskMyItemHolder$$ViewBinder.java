/*
 * Binds the twelve view fields of a TaskMyItemHolder for ButterKnife. bind finds each required
 * view in the source by id, casts it to the declared field type (TextView, MyRatingBar or
 * LinearLayout), and assigns it to the target. It returns an InnerUnbinder that keeps the target
 * until unbind nulls all twelve fields. Because the target reference is dropped after the first
 * unbind, calling unbind again throws.
 */
package com.mf.myapplication.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mf.col.R;
import com.mf.view.MyRatingBar;

public class TaskMyItemHolder$$ViewBinder<T extends TaskMyItemHolder> implements ViewBinder<T> {
  /**
   * Views are looked up in declaration order; findRequiredView throws on the first missing id,
   * leaving the fields already assigned before that point set on the target.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.step, "field 'mStep'");
    target.mStep = finder.castView(view, R.id.step, "field 'mStep'");
    view = finder.findRequiredView(source, R.id.level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.total_revenue, "field 'mTotalRevenue'");
    target.mTotalRevenue = finder.castView(view, R.id.total_revenue, "field 'mTotalRevenue'");
    view = finder.findRequiredView(source, R.id.task_period, "field 'mTaskPeriod'");
    target.mTaskPeriod = finder.castView(view, R.id.task_period, "field 'mTaskPeriod'");
    view = finder.findRequiredView(source, R.id.need, "field 'mNeed'");
    target.mNeed = finder.castView(view, R.id.need, "field 'mNeed'");
    view = finder.findRequiredView(source, R.id.active_level, "field 'mActiveLevel'");
    target.mActiveLevel = finder.castView(view, R.id.active_level, "field 'mActiveLevel'");
    view = finder.findRequiredView(source, R.id.days, "field 'mDays'");
    target.mDays = finder.castView(view, R.id.days, "field 'mDays'");
    // castView converts to the MyRatingBar field type; a view of another type under R.id.rate
    // makes binding fail with the field description in the error.
    view = finder.findRequiredView(source, R.id.rate, "field 'mRate'");
    target.mRate = finder.castView(view, R.id.rate, "field 'mRate'");
    // getback_layout and root are both declared as View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.getback_layout, "field 'mGetbackLayout'");
    target.mGetbackLayout = view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    // rateLL is a LinearLayout field and is cast like the TextViews.
    view = finder.findRequiredView(source, R.id.rate_ll, "field 'rateLL'");
    target.rateLL = finder.castView(view, R.id.rate_ll, "field 'rateLL'");
    view = finder.findRequiredView(source, R.id.remedy_steps, "field 'remedySteps'");
    target.remedySteps = finder.castView(view, R.id.remedy_steps, "field 'remedySteps'");
    return unbinder;
  }

  /**
   * Overridable factory: a subclass binder can supply its own InnerUnbinder that also clears
   * fields it adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TaskMyItemHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so this guard makes any repeat call fail.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Resets each bound field so the holder no longer holds the row's views.
     */
    protected void unbind(T target) {
      target.mStep = null;
      target.mLevel = null;
      target.mTotalRevenue = null;
      target.mTaskPeriod = null;
      target.mNeed = null;
      target.mActiveLevel = null;
      target.mDays = null;
      target.mRate = null;
      target.mGetbackLayout = null;
      target.mRoot = null;
      target.rateLL = null;
      target.remedySteps = null;
    }
  }
}
