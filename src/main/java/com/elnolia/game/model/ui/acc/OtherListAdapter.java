/*
 * Backs a list of name and value rows, each showing the name followed by a colon and the value
 * after two spaces. Rows reuse inflated views through a ViewHolder kept in the view's tag. A tap
 * on the value text is passed to an optional listener along with that row's index.
 */
package com.elnolia.game.model.ui.acc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolia.common.utils.ResourceHelper;
import com.elnolia.game.model.bean.OtherBean;

import java.util.ArrayList;
import java.util.List;

public class OtherListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity context;
    protected OnItemClickListener mItemClickListener;
    /**
     * Starts empty so getCount works before setList; setList keeps the caller's list itself rather
     * than a copy and calls no notify method.
     */
    private List<OtherBean> list = new ArrayList<>();

    public OtherListAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setList(List<OtherBean> list) {
        this.list = list;
    }

    @Override

    public int getCount() {
        return list.size();
    }

    @Override

    public Object getItem(int position) {
        // Returns the index, not the bean, so callers get a row's value through the click listener
        // instead.
        return position;
    }

    @Override

    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder listHolder;

        if (convertView == null) {

            listHolder = new ViewHolder();
            // Inflated with no parent, so the item root's layout params are not applied.
            convertView = mInflater.inflate(ResourceHelper.getLayoutId(context, "ha_dialog_otherway_item"), null, false);

            listHolder.ha_et_other_name = convertView.findViewById(ResourceHelper.getViewId(context, "ha_et_other_name"));
            listHolder.ha_et_other_content = convertView.findViewById(ResourceHelper.getViewId(context, "ha_et_other_content"));

            convertView.setTag(listHolder);
        } else {
            listHolder = (ViewHolder) convertView.getTag();
        }

        final OtherBean bean = list.get(position);
        listHolder.ha_et_other_name.setText(bean.getName() + ":");
        listHolder.ha_et_other_content.setText("  " + bean.getValue());
        // A new listener is set on each bind so a recycled row reports its current position and
        // bean, not the ones it first showed.
        listHolder.ha_et_other_content.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks before setOnItemClickListener is called are ignored.
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(bean.getValue(), position);
                        }
                    }
                });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(String value, int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    class ViewHolder {
        TextView ha_et_other_name;
        TextView ha_et_other_content;
    }

}
