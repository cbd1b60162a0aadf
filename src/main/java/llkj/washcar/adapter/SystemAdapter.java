/*
 * Binds system messages to rows inflated from item_system, showing the type name as heading, the
 * title as body text and the time. Each row's container stores its position as a tag and uses the
 * adapter as its click listener. onClick forwards clicks on that container to the MyClicker with
 * code 0, and the receiver reads the position from the view's tag.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.MyClicker;
import llkj.washcar.R;
import llkj.washcar.bean.OrderBean;

public class SystemAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<OrderBean.SystemMessage> list;
    private Context context;
    private LayoutInflater inflater;
    private MyClicker myClicker;
    /**
     * Holds the message being bound; reassigned on every onBindViewHolder call.
     */
    private OrderBean.SystemMessage message;
    public SystemAdapter(List<OrderBean.SystemMessage> list, Context context, MyClicker myClicker){
        this.list = list;
        this.context = context;
        this.myClicker = myClicker;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_system,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        // The tag gives the click receiver the row position, since only the view is passed on.
        viewHolder.rl_message.setTag(position);
        viewHolder.rl_message.setOnClickListener(this);
        message = list.get(position);
        viewHolder.system_title.setText(message.type_name);
        viewHolder.action_content.setText(message.title);
        viewHolder.action_time.setText(message.time);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Only the message container is handled; any other id is ignored.
        switch (v.getId()){
            case R.id.rl_message:
                myClicker.myClick(v,0);
                break;
        }
    }

    /**
     * Caches the four row views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView system_title;
        TextView action_time;
        TextView action_content;
        RelativeLayout rl_message;
        public ViewHolder(View itemView) {
            super(itemView);
            system_title = (TextView) itemView.findViewById(R.id.system_title);
            action_time = (TextView) itemView.findViewById(R.id.action_time);
            action_content = (TextView) itemView.findViewById(R.id.action_content);
            rl_message = (RelativeLayout) itemView.findViewById(R.id.rl_message);
        }
    }
}
