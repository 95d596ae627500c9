/*
 * Backs a ListView of gift entries and forwards each row's claim-button tap to a single listener.
 * updateView swaps the whole list reference and then asks for a redraw. Each bind captures the
 * gift id and position, so a tap reports the row as it was last shown.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.model.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference and not copied, so the caller's changes appear after
     * the next notifyDataSetChanged.
     */
    private List<GiftBean> list = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;

    public GiftListAdapter(Activity c, List<GiftBean> list) {
        this.mInflater = LayoutInflater.from(c);
        this.context = c;
        this.list = list;
    }

    public void updateView(List<GiftBean> nowList) {
        this.list = nowList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GiftBean, so a caller that needs the bean must read
        // it from its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The ViewHolder stored in the
        // tag saves the three resource lookups on every later bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceHelper.getLayoutId(context, "ha_dialog_float_gift_item"), null, false);
            holder.ha_gift_img = convertView.findViewById(ResourceHelper.getViewId(context, "ha_gift_img"));
            holder.ha_gift_name = convertView.findViewById(ResourceHelper.getViewId(context, "ha_gift_name"));
            holder.ha_gift_get = convertView.findViewById(ResourceHelper.getViewId(context, "ha_gift_get"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftBean bean = list.get(position);
        holder.ha_gift_name.setText(bean.getGiftName());
        // An isGet of "1" marks the gift as already claimed and shows the grey claimed label; any
        // other value shows the red claim label. isGet must be non-null here.
        if (bean.getIsGet().equals("1")) {
            holder.ha_gift_get.setBackgroundResource(ResourceHelper.getDrawableId(context, "ha_btn_grey_9"));
            holder.ha_gift_get.setText("已领取");
        } else {
            holder.ha_gift_get.setBackgroundResource(ResourceHelper.getDrawableId(context, "ha_btn_red_9"));
            holder.ha_gift_get.setText("领取");
        }
        // A new listener is set on every bind, so a recycled button reports the gift it shows now,
        // not the one it first held.
        holder.ha_gift_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setOnItemClickListener is called are ignored.
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(bean.getgId(), position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(String gid, int pos);
    }

    class ViewHolder {
        ImageView ha_gift_img;
        TextView ha_gift_name;
        TextView ha_gift_get;
    }

}
