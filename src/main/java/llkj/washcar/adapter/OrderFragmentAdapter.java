/*
 * Binds a list of orders to RecyclerView rows built from item_order_running. Each order's status
 * code in bar decides the status label, the status icon and whether the washer header and comment
 * button are visible. onBindViewHolder stores the row position as the tag of the details and
 * comment views and makes the adapter itself their click listener. onClick then passes the clicked
 * view to the MyClicker given at construction, with 0 for details or 1 for comment, so the
 * receiver reads the position back from the tag. The order and drawable fields are shared by all
 * binds and overwritten on every bind.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import llkj.customview.CircleImageView;
import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;

/**
 * Implements View.OnClickListener so one listener instance serves the details and comment views of
 * every row.
 */
public class OrderFragmentAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * Public, and read directly by getItemCount and onBindViewHolder, so any change made to this
     * list affects the count and rows the adapter reports from then on.
     */
    public List<OrderBean.Order> list;
    private Context context;
    private LayoutInflater inflater;
    private MyClicker myClicker;
    /**
     * Holds the order being bound; it only means something within a single onBindViewHolder call.
     */
    private OrderBean.Order order;
    private Drawable drawable;
    /**
     * xUtils loader that fetches washer photos by URL into the round icon view.
     */
    private BitmapUtils bitmapUtils;
    public OrderFragmentAdapter(List<OrderBean.Order> list, Context context, MyClicker myClicker){
        this.list = list;
        this.context = context;
        this.myClicker = myClicker;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_running,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The tag carries the adapter position to the click receiver, since onClick forwards only
        // the view and a fixed code.
        viewHolder.tv_details.setTag(position);
        viewHolder.tv_comment.setTag(position);
        viewHolder.tv_details.setOnClickListener(this);
        viewHolder.tv_comment.setOnClickListener(this);
        order = list.get(position);
        String type = list.get(position).bar;
        // Each known code sets the comment button's visibility explicitly, because holders are
        // recycled and would otherwise keep a previous order's button. Codes 1 and 5 hide the
        // washer header and codes 2 to 4 show it. Any other value matches no case, so the state
        // text, icon and visibility stay as this holder last had them.
        switch (type){
            case "1"://待接单
                viewHolder.tv_state.setText("待接单");
                viewHolder.tv_comment.setVisibility(View.GONE);
                viewHolder.rl_head.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.mipmap.order_no);
                // setCompoundDrawables draws with the drawable's current bounds, so they are first
                // set to its minimum size; with empty bounds the icon would not appear.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder.tv_state.setCompoundDrawables(drawable,null,null,null);
                break;
            case "5"://已取消
                viewHolder.tv_state.setText("已取消");
                viewHolder.tv_comment.setVisibility(View.GONE);
                viewHolder.rl_head.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.mipmap.order_cancel);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder.tv_state.setCompoundDrawables(drawable,null,null,null);
                break;
            case "2"://已接单
                viewHolder.tv_state.setText("已接单");
                viewHolder.rl_head.setVisibility(View.VISIBLE);
                viewHolder.tv_comment.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.mipmap.receiving_order);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder.tv_state.setCompoundDrawables(drawable, null, null, null);
                viewHolder.tv_name.setText(order.washer_name);
                // A null or empty image name sets the grey logo, which also replaces any photo
                // left on a recycled icon view; otherwise the name is appended to the fixed upload
                // base URL and loaded.
                if(order.washer_image != null && !order.washer_image.equals("")){
                    bitmapUtils.display(viewHolder.iv_icon,"http://washcar.example/upload/" + order.washer_image);
                }else{
                    viewHolder.iv_icon.setImageResource(R.mipmap.logo_gray);
                }
                break;
            case "3"://闪洗进行中
                viewHolder.tv_state.setText("闪洗进行中");
                viewHolder.rl_head.setVisibility(View.VISIBLE);
                viewHolder.tv_comment.setVisibility(View.GONE);
                drawable = context.getResources().getDrawable(R.mipmap.washcar_order);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder.tv_state.setCompoundDrawables(drawable,null,null,null);
                viewHolder.tv_name.setText(order.washer_name);
                if(order.washer_image != null && !order.washer_image.equals("")){
                    bitmapUtils.display(viewHolder.iv_icon,"http://washcar.example/upload/" + order.washer_image);
                }else{
                    viewHolder.iv_icon.setImageResource(R.mipmap.logo_gray);
                }
                break;
            case "4"://已完成
                viewHolder. tv_state.setText("已完成");
                viewHolder.rl_head.setVisibility(View.VISIBLE);
                drawable = context.getResources().getDrawable(R.mipmap.washcar_success);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                viewHolder. tv_state.setCompoundDrawables(drawable,null,null,null);
                viewHolder.tv_name.setText(order.washer_name);
                if(order.washer_image != null && !order.washer_image.equals("")) {
                    bitmapUtils.display(viewHolder.iv_icon, "http://washcar.example/upload/" + order.washer_image);
                }else{
                    viewHolder.iv_icon.setImageResource(R.mipmap.logo_gray);
                }
                // The comment button shows only when eval is present and not "1": eval "0" shows
                // it, while "1" or null hide it.
                if(order.eval != null && !order.eval.equals("1")){
                    viewHolder.tv_comment.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.tv_comment.setVisibility(View.GONE);
                }
                break;
        }
        // These common fields are filled after the switch for every status, including codes with
        // no case; the date is the year part, a space, then the time part.
        viewHolder.tv_date.setText(order.indentTime_year + " " + order.indentTime_time);
        viewHolder.tv_order_number.setText("订单号: " + order.indentNum);
        viewHolder.tv_car_number.setText("车牌号: " + order.carnumber);
        viewHolder.tv_money.setText("¥ " + order.price);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, with details mapped to 0 and comment to 1; any other id is
        // ignored.
        switch (v.getId()){
            case R.id.tv_details:
                myClicker.myClick(v,0);
                break;
            case R.id.tv_comment:
                myClicker.myClick(v,1);
                break;
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binding needs no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date;
        TextView tv_order_number;
        TextView tv_car_number;
        TextView tv_money;
        TextView tv_state;
        TextView tv_details;
        TextView tv_name;
        TextView tv_comment;
        CircleImageView iv_icon;
        RelativeLayout rl_head;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_order_number = (TextView)itemView.findViewById(R.id.tv_order_number);
            tv_car_number = (TextView)itemView.findViewById(R.id.tv_car_number);
            tv_money = (TextView)itemView.findViewById(R.id.tv_money);
            tv_state = (TextView)itemView.findViewById(R.id.tv_state);
            tv_details = (TextView)itemView.findViewById(R.id.tv_details);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_comment = (TextView)itemView.findViewById(R.id.tv_comment);
            iv_icon = (CircleImageView)itemView.findViewById(R.id.iv_icon);
            rl_head = (RelativeLayout)itemView.findViewById(R.id.rl_head);
        }
    }
}
