/*
 * Fills a task volume list row from the ClubMiniVoList passed as the object argument. It writes
 * the mission name, step count, the need and charitable amounts, the total and drawn revenue, and
 * activity points through format string resources. The mission id chooses the row background and
 * the name colour. The views must already be bound, since the Context is read from mLevel.
 */
package com.mf.myapplication.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mf.baseUI.adapter.BaseListAdapter;
import com.mf.col.R;
import com.mf.protocol.task.ClubMiniVoList;

public class TaskVolumeItemHolder extends BaseListAdapter.BaseViewHolder {
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.step_count)
    TextView mStepCount;
    @BindView(R.id.exchange_need)
    TextView mExchangeNeed;
    @BindView(R.id.active_level)
    TextView mActiveLevel;
    @BindView(R.id.total_revenue)
    TextView mTotalRevenue;
    @BindView(R.id.root)
    View mRoot;

    public TaskVolumeItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(Object data, Object id, final Object object, final BaseListAdapter.OnItemClickListener listener, final int position, int type) {
        Context context = mLevel.getContext();
        // The object argument must be a ClubMiniVoList; the other data arguments are not used
        // here.
        ClubMiniVoList clubMiniVoList = (ClubMiniVoList) object;
        mLevel.setText(clubMiniVoList.getMissionName());
        mStepCount.setText(String.format(context.getString(R.string.task_history_step_1), clubMiniVoList.getStepNum()));
        // Need and charitable amounts fill the format's two placeholders in that order, each
        // printed with toString.
        mExchangeNeed.setText(String.format(context.getString(R.string.task_history_item_parameters), clubMiniVoList.getNeedMoney().toString(), clubMiniVoList.getCharitableMoney().toString()));
        // Total bonus first, then drawn money, matching the two placeholders of the revenue
        // resource.
        mTotalRevenue.setText(String.format(context.getString(R.string.task_history_item_total_revenu), clubMiniVoList.getBonusMoneyTotal().toString(), clubMiniVoList.getDrawMoney().toString()));
        mActiveLevel.setText(String.format(context.getString(R.string.task_active_level), clubMiniVoList.getActiveIntegral().toString()));

        // Defaults for any mission id that is not 2 to 6.
        int bg = R.drawable.bg_slrw;
        int color = R.color.color_submit_bg;
        // Ids 2 to 6 pick the five bg_rwqz backgrounds and level colours in order; for example id
        // 6 gives bg_rwqz_05 with supers.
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

        // A null listener sets no handler here, so container keeps whatever click listener it
        // already had.
        if (listener != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
