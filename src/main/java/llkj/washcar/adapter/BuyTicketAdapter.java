/*
 * Binds ticket price packages to rows. A row shows a name built from type, count and first-order
 * flag, then the validity and the discounted price; when a discount applies it also shows the
 * discount and the original price struck through. The adapter keeps no selection of its own: it
 * only reads the shared selectList by position.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.bean.TicketBean;

/**
 * 购买闪洗券的套餐列表。点一行交给 MyClicker(which_view 0，tag 为行号)，
 * 由 TicketActivity 改 selectList 后刷新；选中行显示橙色对勾
 */
public class BuyTicketAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<TicketBean.Price> list;
    /**
     * Shared with the caller and read by index. Rows past its end show as unchecked.
     */
    private List<Boolean> selectList;
    private MyClicker myClicker;
    private LayoutInflater inflater;

    public BuyTicketAdapter(Context context, List<TicketBean.Price> list, List<Boolean> selectList, MyClicker myClicker) {
        this.context = context;
        this.list = list;
        this.selectList = selectList;
        this.myClicker = myClicker;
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
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_buy_ticket, parent, false);
            holder = new ViewHolder();
            holder.rl_buy_ticket = convertView.findViewById(R.id.rl_buy_ticket);
            holder.iv_buy_select = (ImageView) convertView.findViewById(R.id.iv_buy_select);
            holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
            holder.tv_buy_validity = (TextView) convertView.findViewById(R.id.tv_buy_validity);
            holder.tv_buy_price = (TextView) convertView.findViewById(R.id.tv_buy_price);
            holder.tv_buy_old_price = (TextView) convertView.findViewById(R.id.tv_buy_old_price);
            holder.tv_buy_discount = (TextView) convertView.findViewById(R.id.tv_buy_discount);
            // Set only at inflation, because the strike-through flag stays on the recycled
            // TextView's paint.
            holder.tv_buy_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 行号放在 tag 里，TicketActivity 据此选中
        holder.rl_buy_ticket.setTag(position);
        // Tag and listener are reset on every bind because a recycled row can come back at a
        // different position.
        holder.rl_buy_ticket.setOnClickListener(this);

        TicketBean.Price price = list.get(position);
        // Type "2" gives the exterior-plus-interior name, and any other value, null included,
        // gives the exterior-only name. Single "1" appends the first-order mark.
        String name = "2".equals(price.type) ? "闪洗券(外观+内饰)" : "闪洗券(外观)";
        if ("1".equals(price.Single)) {
            name = name + " 首单";
        }
        holder.tv_buy_name.setText(name + " X " + price.number);
        holder.tv_buy_validity.setText(price.validity);

        // 折扣以十分制表示：售价 * 折扣 / 10
        double coupon = parse(price.coupon, 10);
        // Example: price "50" with coupon "8" gives 50 * 8 / 10 = 40.00. A missing or unparsable
        // coupon counts as 10, meaning no discount, and an unparsable price counts as 0.
        double aDouble = parse(price.price, 0) * coupon / 10.0;
        holder.tv_buy_price.setText("¥" + String.format("%.2f", aDouble));
        // Any coupon below 10 shows the discount label and the original price; 10 or more hides
        // both, which also clears them on recycled rows.
        if (coupon < 10) {
            holder.tv_buy_discount.setVisibility(View.VISIBLE);
            holder.tv_buy_discount.setText(price.coupon + "折");
            holder.tv_buy_old_price.setVisibility(View.VISIBLE);
            holder.tv_buy_old_price.setText("¥" + price.price);
        } else {
            holder.tv_buy_discount.setVisibility(View.GONE);
            holder.tv_buy_old_price.setVisibility(View.GONE);
        }

        // The bounds check keeps a selectList shorter than list from throwing.
        boolean selected = position < selectList.size() && selectList.get(position);
        holder.iv_buy_select.setImageResource(selected ? R.mipmap.checked_orange_large : R.mipmap.unchecked);
        return convertView;
    }

    /**
     * Any exception, including the NullPointerException from a null string, returns the default
     * instead.
     */
    private double parse(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the row container is given this listener, so this case is the only one that
            // fires.
            case R.id.rl_buy_ticket:
                myClicker.myClick(v, 0);
                break;
        }
    }

    /**
     * Holds a row's views in its tag so binding does not search the layout again.
     */
    class ViewHolder {
        View rl_buy_ticket;
        ImageView iv_buy_select;
        TextView tv_buy_name;
        TextView tv_buy_validity;
        TextView tv_buy_price;
        TextView tv_buy_old_price;
        TextView tv_buy_discount;
    }
}
