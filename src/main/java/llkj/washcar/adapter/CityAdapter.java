/*
 * Grid adapter for city names. Each cell's colours come from the Boolean at the same index in
 * selectList, which this class only reads, so the caller changes that list and refreshes the
 * adapter to move the highlight.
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
import llkj.washcar.bean.DataBean;

/**
 * 开通城市网格，selectList 与 list 一一对应，选中的城市橙底白字
 */
public class CityAdapter extends BaseAdapter {
    private List<DataBean.User> list;
    private List<Boolean> selectList;
    private Context context;
    private LayoutInflater inflater;

    public CityAdapter(List<DataBean.User> list, List<Boolean> selectList, Context context) {
        this.list = list;
        this.selectList = selectList;
        this.context = context;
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
        // Recycled cells have no holder, so the name view is looked up on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        }
        TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
        tv_city_name.setText(list.get(position).cName);
        // Indexes past the end of selectList count as unselected.
        boolean selected = position < selectList.size() && selectList.get(position);
        if (selected) {
            // Both branches set background and text colour, so a recycled cell does not keep the
            // previous city's highlight.
            tv_city_name.setBackgroundColor(context.getResources().getColor(R.color.button));
            tv_city_name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv_city_name.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv_city_name.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
