package llkj.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.R;

/**
 * 历史搜索记录列表
 */
public class SearchRecordAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public SearchRecordAdapter(List<String> list, Context context) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_record, parent, false);
        }
        TextView tv_record = (TextView) convertView.findViewById(R.id.tv_record);
        tv_record.setText(list.get(position));
        return convertView;
    }
}
