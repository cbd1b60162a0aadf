/*
 * Shows each street name with a check icon. Whether the icon is visible comes from the Boolean at
 * the same index in selectList, which this class only reads.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.R;
import llkj.washcar.bean.DataBean;

/**
 * 街道选择列表，selectList 与 list 一一对应，选中的行显示对勾
 */
public class StreetAdapter extends BaseAdapter {
    private List<DataBean.Loca> list;
    private List<Boolean> selectList;
    private LayoutInflater inflater;

    public StreetAdapter(List<DataBean.Loca> list, List<Boolean> selectList, Context context) {
        this.list = list;
        this.selectList = selectList;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_street, parent, false);
            holder = new ViewHolder();
            // Views are looked up only when a row is inflated and are then kept in the tag.
            holder.tv_street_name = (TextView) convertView.findViewById(R.id.tv_street_name);
            holder.iv_street_check = (ImageView) convertView.findViewById(R.id.iv_street_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_street_name.setText(list.get(position).streetname);
        // Rows beyond the end of selectList show as unchecked.
        boolean selected = position < selectList.size() && selectList.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so the row's layout is the same
        // whether it is checked or not.
        holder.iv_street_check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_street_name;
        ImageView iv_street_check;
    }
}
