/*
 * Binds the row views of a TaskHistoryItemHolder for ButterKnife. bind looks up each required view
 * in the source by resource id, casts it to the field's type where that type is TextView, and
 * stores it on the target. It then returns an unbinder that later nulls the same seven fields. The
 * unbinder holds the target only until its first unbind call, so the bind/unbind pair is
 * single-use.
 */
package com.mf.myapplication.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mf.col.R;

public class TaskHistoryItemHolder$$ViewBinder<T extends TaskHistoryItemHolder>
    implements ViewBinder<T> {
  /**
   * Lookups run in field order, and findRequiredView throws on the first id the source lacks, so a
   * layout missing one of these ids leaves the fields before it already assigned.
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
    view = finder.findRequiredView(source, R.id.task_period, "field 'mTaskPeriod'");
    target.mTaskPeriod = finder.castView(view, R.id.task_period, "field 'mTaskPeriod'");
    view = finder.findRequiredView(source, R.id.task_sn, "field 'mTaskSn'");
    target.mTaskSn = finder.castView(view, R.id.task_sn, "field 'mTaskSn'");
    // mRoot is declared as a plain View, so the found view is stored without a castView check.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    return unbinder;
  }

  /**
   * Overridable factory: a subclass binder can return its own InnerUnbinder, for example one that
   * also clears fields of its own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TaskHistoryItemHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field that bind assigned, so the holder stops referencing the row's views.
     */
    protected void unbind(T target) {
      target.mLevel = null;
      target.mStepCount = null;
      target.mExchangeNeed = null;
      target.mActiveLevel = null;
      target.mTaskPeriod = null;
      target.mTaskSn = null;
      target.mRoot = null;
    }
  }
}
