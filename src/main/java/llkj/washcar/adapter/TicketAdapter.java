/*
 * Shows car-wash tickets, carried as OrderBean.Order items, in rows inflated from item_ticket.
 * Binding picks a white or black style from the ticket name and fills in price and expiry date. It
 * then parses the expiry date to decide whether the row reads as expired, which overrides the
 * style with grey text and the black background. Clicks on each row's use-now area reach MyClicker
 * with code 0 and the row position in the view tag, whether or not the ticket has expired.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;
import llkj.washcar.MyClicker;

/**
 * 洗车券
 */
public class TicketAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<OrderBean.Order> list;
    private Context context;
    private MyClicker myClicker;
    private LayoutInflater inflater;
    /**
     * Rewritten on every bind; only meaningful within the current onBindViewHolder call.
     */
    private OrderBean.Order ticket;
    private List<Boolean> selectList;
    private TextView tv_price;
    private TextView tv_ticket_type;
    private TextView tv_ticket_valid_date;
    private LinearLayout ll_ticket_bg;
    private RelativeLayout rl_use_right_now;
    /**
     * Holds the parsed expiry of the row bound most recently.
     */
    private Date date;
    public TicketAdapter(Context context, List<OrderBean.Order> list, List<Boolean> selectList, MyClicker myClicker){
        this.context = context;
        this.list = list;
        this.myClicker = myClicker;
        this.selectList = selectList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ticket,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.rl_use_right_now.setOnClickListener(this);
        viewHolder.rl_use_right_now.setTag(position);
        ticket = list.get(position);
        // Only the exact name "闪洗券(外观)" gets the white style and shows its count after " X ";
        // every other name gets the black style and a fixed label without a count.
        if(ticket.name.equals("闪洗券(外观)")){//白色
            viewHolder.ll_ticket_bg.setBackgroundResource(R.mipmap.ticket_bg_white);
            viewHolder.tv_ticket_type.setTextColor(Color.rgb(60,60,60));
            viewHolder.tv_ticket_valid_date.setTextColor(Color.rgb(60,60,60));
            viewHolder.tv_ticket_type.setText("闪洗券(外观) X " + ticket.num);
        }else{//黑色
            viewHolder.ll_ticket_bg.setBackgroundResource(R.mipmap.ticket_bg_black);
            viewHolder.tv_ticket_type.setTextColor(Color.rgb(141,141,141));
            viewHolder.tv_ticket_valid_date.setTextColor(Color.rgb(141,141,141));
            viewHolder.tv_ticket_type.setText("闪洗券(外观+内饰)");
        }
        viewHolder.tv_price.setText(ticket.one_price);//票面价值
        // The year and month markers become hyphens and the day marker is dropped, so a value in
        // the form yyyy年MM月dd日 is shown as yyyy-MM-dd after the prefix.
        viewHolder.tv_ticket_valid_date.setText(("有效期至：" + ticket.lastTime)
            .replace("年","-").replace("月","-").replace("日",""));//有效期

        //有效期截止日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // lastTime must match this pattern exactly; parsing yields midnight at the start of that
        // day in the device's default time zone.
        try {
            date = simpleDateFormat.parse(ticket.lastTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();//有效时间
        long currentTime = System.currentTimeMillis();//当前时间
        // The ticket counts as expired once the current time reaches that midnight, so it already
        // reads expired throughout its last listed day. This branch runs after the style was
        // chosen, so its grey text and black background override it.
        if(currentTime >= time){
            viewHolder.tv_right.setText("已过期");
            viewHolder.tv_ticket_type.setTextColor(Color.rgb(141,141,141));
            viewHolder.tv_ticket_valid_date.setTextColor(Color.rgb(141,141,141));
            viewHolder.ll_ticket_bg.setBackgroundResource(R.mipmap.ticket_bg_black);
        }else{
            // Only the label changes here; the style chosen from the name stays.
            viewHolder.tv_right.setText("立即使用");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Only the use-now area is handled; the receiver takes the position from its tag.
        switch (v.getId()){
            case R.id.rl_use_right_now:
                myClicker.myClick(v,0);
                break;
        }
    }

    /**
     * Holds the row views looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_price;
        LinearLayout ll_ticket_bg;
        TextView tv_ticket_type;
        TextView tv_ticket_valid_date;
        TextView tv_right;
        RelativeLayout rl_use_right_now;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_ticket_bg = (LinearLayout)itemView.findViewById(R.id.ll_ticket_bg);
            rl_use_right_now = (RelativeLayout)itemView.findViewById(R.id.rl_use_right_now);
            tv_price = (TextView)itemView.findViewById(R.id.tv_price);
            tv_ticket_type = (TextView)itemView.findViewById(R.id.tv_ticket_type);
            tv_ticket_valid_date = (TextView)itemView.findViewById(R.id.tv_ticket_valid_date);
            tv_right = (TextView)itemView.findViewById(R.id.tv_right);
        }
    }
}
