/*
 * Binds the six view fields of a TaskVolumeItemHolder for ButterKnife. bind finds each required id
 * in the source, casts TextView fields, and stores the root as a plain View. It returns an
 * unbinder that nulls those six fields once; a later unbind throws because the target reference is
 * already gone.
 */
package com.mf.myapplication.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mf.col.R;

public class TaskVolumeItemHolder$$ViewBinder<T extends TaskVolumeItemHolder>
    implements ViewBinder<T> {
  /**
   * Fields are filled in the order shown; a missing id makes findRequiredView throw, with the
   * earlier fields already assigned.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.step_count, "field 'mStepCount'");
    target.mStepCount = finder.castView(view, R.id.step_count, "field 'mStepCount'");
    view = finder.findRequiredView(source, R.id.exchange_need, "field 'mExchangeNeed'");
    target.mExchangeNeed = finder.castView(view, R.id.exchange_need, "field 'mExchangeNeed'");
    view = finder.findRequiredView(source, R.id.active_level, "field 'mActiveLevel'");
    target.mActiveLevel = finder.castView(view, R.id.active_level, "field 'mActiveLevel'");
    view = finder.findRequiredView(source, R.id.total_revenue, "field 'mTotalRevenue'");
    target.mTotalRevenue = finder.castView(view, R.id.total_revenue, "field 'mTotalRevenue'");
    // mRoot is typed as View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an InnerUnbinder that clears its own extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TaskVolumeItemHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the target is null, so a repeat call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned.
     */
    protected void unbind(T target) {
      target.mLevel = null;
      target.mStepCount = null;
      target.mExchangeNeed = null;
      target.mActiveLevel = null;
      target.mTotalRevenue = null;
      target.mRoot = null;
    }
  }
}
