/*
 * Fills a "my task" list row from a ClubMiniVoList. It writes the mission name, steps, total
 * revenue, required amount, period, activity points and repair steps through format string
 * resources. It shows a sign-in rating bar only for one deduct state, hides the getback layout,
 * and colours the row by mission id. Bound views are required before bindViewHolder runs, because
 * the Context comes from mLevel.
 */
package com.mf.myapplication.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mf.baseUI.adapter.BaseListAdapter;
import com.mf.col.R;
import com.mf.protocol.task.ClubMiniVoList;
import com.mf.view.MyRatingBar;

public class TaskMyItemHolder extends BaseListAdapter.BaseViewHolder {
    @BindView(R.id.step)
    TextView mStep;
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.total_revenue)
    TextView mTotalRevenue;
    @BindView(R.id.task_period)
    TextView mTaskPeriod;
    @BindView(R.id.need)
    TextView mNeed;
    @BindView(R.id.active_level)
    TextView mActiveLevel;
    @BindView(R.id.days)
    TextView mDays;
    @BindView(R.id.rate)
    MyRatingBar mRate;
    @BindView(R.id.getback_layout)
    View mGetbackLayout;
    @BindView(R.id.root)
    View mRoot;
    @BindView(R.id.rate_ll)
    LinearLayout rateLL;
    @BindView(R.id.remedy_steps)
    TextView remedySteps;

    public TaskMyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(Object data, Object id, final Object object, final BaseListAdapter.OnItemClickListener listener, final int position, int type) {
        Context context = mLevel.getContext();
        // Only the object argument is read; it must be a ClubMiniVoList or the cast throws.
        ClubMiniVoList clubMiniVoList = (ClubMiniVoList) object;
        mLevel.setText(clubMiniVoList.getMissionName());
        mStep.setText(String.format(context.getString(R.string.task_history_step), clubMiniVoList.getStepNum()));
        // Total revenue and need are printed with toString, so they appear in the value type's own
        // form rather than being truncated or padded.
        mTotalRevenue.setText(String.format(context.getString(R.string.task_total_revenu), clubMiniVoList.getBonusMoneyTotal().toString()));
        mNeed.setText(String.format(context.getString(R.string.task_my_task_item_parameters), clubMiniVoList.getNeedMoney().toString()));
        // %S upper-cases both times; the two leading spaces are part of the text passed into the
        // period resource.
        mTaskPeriod.setText(String.format(context.getString(R.string.task_my_task_item_period), String.format("  %1$S - %2$S", clubMiniVoList.getAddTime(), clubMiniVoList.getEndTime())));
        mActiveLevel.setText(String.format(context.getString(R.string.task_active_level), clubMiniVoList.getActiveIntegral().toString()));
        remedySteps.setText(String.format(context.getString(R.string.repair_step), clubMiniVoList.getmRepairStep()));
        // The rating row shows only when isDeduct is 3 and the max sign-in day count is positive.
        // For example, isDeduct 3 with 7 max days and 4 signed shows a bar of 7 with 4 selected.
        // Both branches set the visibility, so a reused row never keeps a stale state.
        if (clubMiniVoList.getIsDeduct() == 3 && clubMiniVoList.getSigninMaxDay() > 0) {
            rateLL.setVisibility(View.VISIBLE);
            mRate.setStartTotalNumber(clubMiniVoList.getSigninMaxDay());
            mRate.setSelectedNumber(clubMiniVoList.getSigninDay());
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no layout space.
            rateLL.setVisibility(View.GONE);
        }
        // Hidden on every bind, whatever the data holds.
        mGetbackLayout.setVisibility(View.GONE);
        // Fallback colour and background for mission ids outside 2 to 6.
        int color = R.color.color_submit_bg;
        int bg = R.drawable.bg_slrw;

        // Ids 2 to 6 select bg_rwqz_01 to bg_rwqz_05 with matching level colours; for example id 2
        // gives bg_rwqz_01 with getting_started.
        switch ((int) clubMiniVoList.getMissionID().intValue()) {
            case 2:
                bg = R.drawable.bg_rwqz_01;
                color = R.color.getting_started;
                break;
            case 3:
                bg = R.drawable.bg_rwqz_02;
                color = R.color.primary;
                break;
            case 4:
                bg = R.drawable.bg_rwqz_03;
                color = R.color.intermediate;
                break;
            case 5:
                bg = R.drawable.bg_rwqz_04;
                color = R.color.advanced;
                break;
            case 6:
                bg = R.drawable.bg_rwqz_05;
                color = R.color.supers;
                break;
        }
        // Context.getDrawable(int) needs API level 21 or later.
        mRoot.setBackground(context.getDrawable(bg));
        mLevel.setTextColor(context.getResources().getColor(color));

        // Clicks are taken on the whole row, as the getback layout is hidden, and report the
        // bind-time position.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
