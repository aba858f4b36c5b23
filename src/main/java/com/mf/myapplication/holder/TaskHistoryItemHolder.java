/*
 * Fills a task history list row from the ClubMiniVoList passed as the object argument. The mission
 * name, step count, exchange amounts, task code, activity points and start-to-end period are each
 * written through a format string resource. The mission id then picks the row background and the
 * name colour. The view fields must already be bound by the generated binder before bindViewHolder
 * runs, because the first step reads the Context from mLevel.
 */
package com.mf.myapplication.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mf.baseUI.adapter.BaseListAdapter;
import com.mf.col.R;
import com.mf.protocol.task.ClubMiniVoList;

import java.text.DecimalFormat;

public class TaskHistoryItemHolder extends BaseListAdapter.BaseViewHolder {
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.step_count)
    TextView mStepCount;
    @BindView(R.id.exchange_need)
    TextView mExchangeNeed;
    @BindView(R.id.active_level)
    TextView mActiveLevel;
    @BindView(R.id.task_period)
    TextView mTaskPeriod;
    @BindView(R.id.task_sn)
    TextView mTaskSn;
    @BindView(R.id.root)
    View mRoot;

    public TaskHistoryItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(Object data, Object id, final Object object, final BaseListAdapter.OnItemClickListener listener, final int position, int type) {
        Context context = mLevel.getContext();
        // The object argument must be a ClubMiniVoList; the data, id and type arguments are not
        // read here.
        ClubMiniVoList clubMiniVoList = (ClubMiniVoList) object;
        mLevel.setText(clubMiniVoList.getMissionName());
        mStepCount.setText(String.format(context.getString(R.string.task_history_step), clubMiniVoList.getStepNum()));
        // Four fixed decimals with zero padding: a bonus of 1.5 shows as 1.5000 and 0.123456 as
        // 0.1235.
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        // Need money is cut to its integer part by intValue, so 12.9 shows as 12, while the bonus
        // keeps the four-decimal pattern above.
        mExchangeNeed.setText(String.format(context.getString(R.string.task_exchange_need), clubMiniVoList.getNeedMoney().intValue(), decimalFormat.format(clubMiniVoList.getBonusMoney())));
        mTaskSn.setText(String.format(context.getString(R.string.task_my_task_item_sn), clubMiniVoList.getMissionCode()));
        mActiveLevel.setText(String.format(context.getString(R.string.task_active_level), clubMiniVoList.getActiveIntegral().toString()));
        // %S upper-cases both times, and the two leading spaces become part of the text placed
        // into the period resource.
        mTaskPeriod.setText(String.format(context.getString(R.string.task_my_task_item_period), String.format("  %1$S - %2$S", clubMiniVoList.getAddTime(), clubMiniVoList.getEndTime())));

        // Defaults kept for any mission id outside 2 to 6.
        int bg = R.drawable.bg_slrw;
        int color = R.color.color_submit_bg;
        // Ids 2 to 6 map in order onto the five bg_rwqz backgrounds and level colours; for example
        // id 4 gives bg_rwqz_03 with the intermediate colour.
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
        // Context.getDrawable(int) requires API level 21 or later.
        mRoot.setBackground(context.getDrawable(bg));
        mLevel.setTextColor(context.getResources().getColor(color));

        // With no listener, no click handler is set here, and whatever container already had is
        // left in place.
        if (listener != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so a click reports the index given to
                    // this call.
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
