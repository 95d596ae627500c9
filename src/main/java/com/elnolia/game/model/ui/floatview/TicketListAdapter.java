/*
 * Backs a ListView of voucher entries and fills five text fields per row straight from each
 * TicketBean, with no formatting and no click handling. It keeps the caller's list by reference,
 * and updateView swaps that list before asking for a redraw. Inflated rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.elnolia.game.model.ui.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.model.bean.TicketBean;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater mInflater;
    private List<TicketBean> list = new ArrayList<>();

    public TicketListAdapter(Activity c, List<TicketBean> list) {
        this.mInflater = LayoutInflater.from(c);
        this.context = c;
        this.list = list;
    }

    public void updateView(List<TicketBean> nowList) {
        this.list = nowList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TicketBean, so a caller has to index its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the five id lookups happen only for a fresh row; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceHelper.getLayoutId(context, "ha_dialog_float_ticket_item"), null, false);
            holder.ticket_id_text = convertView.findViewById(ResourceHelper.getViewId(context, "ticket_id_text"));
            holder.ticket_lines_text = convertView.findViewById(ResourceHelper.getViewId(context, "ticket_lines_text"));
            holder.ticket_balance_text = convertView.findViewById(ResourceHelper.getViewId(context, "ticket_balance_text"));
            holder.ticket_gettime_text = convertView.findViewById(ResourceHelper.getViewId(context, "ticket_gettime_text"));
            holder.ticket_time_text = convertView.findViewById(ResourceHelper.getViewId(context, "ticket_time_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the current list, so it has to stay below getCount(), which updateView
        // keeps in step with the list.
        TicketBean bean = list.get(position);
        // All five fields are rewritten on every bind, so a recycled row never keeps text from the
        // voucher it showed before.
        holder.ticket_id_text.setText(bean.getVoucherId());
        holder.ticket_lines_text.setText(bean.getMoney());
        holder.ticket_balance_text.setText(bean.getUseMoney());
        holder.ticket_gettime_text.setText(bean.getAddTime());
        holder.ticket_time_text.setText(bean.getExpireat());
        return convertView;
    }


    class ViewHolder {
        TextView ticket_id_text;
        TextView ticket_lines_text;
        TextView ticket_balance_text;
        TextView ticket_gettime_text;
        TextView ticket_time_text;
    }

}
