/*
 * Backs a RecyclerView of nearby addresses with single selection. Rows are bound from a list the
 * caller supplies through setDataSource, and the checked row is tracked by its index. A row tap
 * moves the check and reports the picked address through MoveMarkMapCallback. The payload-aware
 * onBindViewHolder does all binding, and a non-empty payload only refreshes the check box.
 */
package com.mf.col.amap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mf.col.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址适配器
 */
public class LocationAddressAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the checked row. It starts at 0, and each new list sets it back to 0, so the first
     * row shows as checked on first bind.
     * The click handler and the activity read -1 as no selection, though this class never assigns
     * it.
     */
    private int mSelected = 0;
    private List<LocationAddress> locationAddressList;
    private MoveMarkMapCallback moveMarkMapCallback;

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        private CheckBox ivSelect;
        private TextView addressNameTv;
        private TextView addressPositionTv;


        public AddressViewHolder(View view) {
            super(view);
            ivSelect = (CheckBox) view.findViewById(R.id.selected);
            addressNameTv = (TextView) view.findViewById(R.id.addressnameTV);
            addressPositionTv = (TextView) view.findViewById(R.id.addresspositionTV);
        }
    }

    public LocationAddressAdatper(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        locationAddressList = new ArrayList<>();
    }

    /**
     * Replaces the list by reference without notifying and resets the selection to the first row;
     * the caller must reattach or notify the adapter to redraw.
     */
    public void setDataSource(List<LocationAddress> list){
        this.locationAddressList = list;
        mSelected = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressViewHolder(mLayoutInflater.inflate(R.layout.item_locationaddress_view, parent, false));

    }

    /**
     * Does the full bind; the two-argument overload is left empty because RecyclerView routes
     * binds through this one. A fresh click listener is set on every bind and captures that bind's
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {

        final AddressViewHolder viewHolder =(AddressViewHolder) holder;
        final  LocationAddress locationAddress = locationAddressList.get(position);

        if (payloads.isEmpty()) {
            viewHolder.addressNameTv.setText(locationAddress.getAddressName());
            viewHolder.addressPositionTv.setText(locationAddress.getAddressPosition());
            viewHolder.ivSelect.setChecked(mSelected == position);

        } else {
            viewHolder.ivSelect.setChecked(mSelected == position);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the already-checked row does nothing. Otherwise the old row and the
                // tapped row are both queued for a full rebind, and mSelected changes before the
                // layout pass runs, so the rebinds see the new index. For example, with row 0
                // checked, a tap on row 2 rebinds rows 0 and 2 and leaves only row 2 checked.
                if (mSelected != position) {
                    viewHolder.ivSelect.setChecked(true);

                    if (mSelected != -1) {
                        notifyItemChanged(mSelected);
                    }
                    notifyItemRangeChanged(position, 1);
                    mSelected = position;

                    // setCallback must have been called before any tap, because the callback is
                    // invoked unguarded.
                    moveMarkMapCallback.markMove(locationAddressList.get(position));
                }
            }
        });
    }

    public int getmSelected() {
        return mSelected;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return locationAddressList.size();

    }

    /**
     * 利用标记移动地图的回调
     *
     * @param markMapCallback
     */
    public void setCallback(MoveMarkMapCallback markMapCallback) {
        this.moveMarkMapCallback = markMapCallback;
    }


    /**
     * Implemented by the activity to move its pick marker to a tapped address.
     */
    interface MoveMarkMapCallback {

        void markMove(LocationAddress locationAddress);
    }
}
