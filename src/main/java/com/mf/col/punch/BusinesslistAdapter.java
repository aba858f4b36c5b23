/*
 * Binds each merchant to an item_business_list row in BaseQuickAdapter's convert. A tap on the red
 * packet goes to the adapter's child click listener, and Glide loads the logos asynchronously.
 */
package com.mf.col.punch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mf.col.R;
import com.mf.col.bean.BusinessMessageBean;
import com.mf.col.util.ConfigUtil;

/**
 * A merchant row: logo, name, address, distance and the red packet, whose tap is a child click.
 */
public class BusinesslistAdapter extends BaseQuickAdapter<BusinessMessageBean, BaseViewHolder> {
    private final Context context;

    public BusinesslistAdapter(Context context) {
        super(R.layout.item_business_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessMessageBean item) {
        helper.setText(R.id.business_name_tv, item.getMerchantName())
                .setText(R.id.business_address_tv, item.getAddress())
                .setText(R.id.business_distance_tv, context.getString(R.string.business_distance, item.getDistance()))
                .addOnClickListener(R.id.red_envelope_iv);
        // Visibility is set in both directions because recycled rows keep their last state; a
        // RedBagID of 0 or less hides the red packet.
        helper.getView(R.id.red_envelope_iv).setVisibility(item.getRedBagID() > 0 ? View.VISIBLE : View.GONE);
        String logo = item.getLogo();
        // A relative logo path gets the server host in front, so "/upload/a.png" becomes
        // ServiceHost + "/upload/a.png"; a value already starting with http is kept as it is.
        if (logo != null && !logo.startsWith("http")) {
            logo = ConfigUtil.ServiceHost + logo;
        }
        Glide.with(context).load(logo).placeholder(R.mipmap.ic_launcher).into((ImageView) helper.getView(R.id.business_logo_iv));
    }
}
