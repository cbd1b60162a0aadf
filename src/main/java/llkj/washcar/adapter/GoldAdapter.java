/*
 * Shows each voucher, an OrderBean.Order, as a row with its remaining amount, name and expiry
 * date. The list is read directly, so changes to it appear after the adapter is refreshed.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;

/**
 * 代金券列表：金额、名称、有效期
 */
public class GoldAdapter extends BaseAdapter {
    private List<OrderBean.Order> list;
    private LayoutInflater inflater;

    public GoldAdapter(List<OrderBean.Order> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows get them from the holder
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gold, parent, false);
            holder = new ViewHolder();
            holder.tv_gold_price = (TextView) convertView.findViewById(R.id.tv_gold_price);
            holder.tv_gold_name = (TextView) convertView.findViewById(R.id.tv_gold_name);
            holder.tv_gold_date = (TextView) convertView.findViewById(R.id.tv_gold_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean.Order gold = list.get(position);
        // restPrice is appended after the currency sign as it is, with no number formatting.
        holder.tv_gold_price.setText("¥" + gold.restPrice);
        holder.tv_gold_name.setText(gold.name);
        // 2017年01月01日 显示成 2017-01-01
        String date = gold.lastTime == null ? "" : gold.lastTime.replace("年", "-").replace("月", "-").replace("日", "");
        holder.tv_gold_date.setText("有效期至：" + date);
        return convertView;
    }

    /**
     * Holds one row's three text views in its tag for reuse.
     */
    class ViewHolder {
        TextView tv_gold_price;
        TextView tv_gold_name;
        TextView tv_gold_date;
    }
}
