/*
 * Groups brand or model rows by letter on the fly, using PinyinComparator.section on each item's
 * letter. A row shows its group letter only when it is the first row of that group, found by a
 * linear scan, so the list must be sorted by group for each header to appear once. noti swaps in a
 * new list and redraws.
 */
package llkj.washcar.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import llkj.washcar.R;
import llkj.washcar.bean.Brand;

/**
 * 车辆品牌/车型列表，每个字母的第一项上面显示字母分组。
 * 实现 SectionIndexer 供 SideBar 按字母跳转
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {
    private List<Brand> list;
    private LayoutInflater inflater;

    public MyAdapter(Context context, List<Brand> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /** 换成搜索结果等新列表 */
    public void noti(List<Brand> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<Brand> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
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
            convertView = inflater.inflate(R.layout.item_car_brand, parent, false);
            holder = new ViewHolder();
            holder.tv_brand_letter = (TextView) convertView.findViewById(R.id.tv_brand_letter);
            holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: letters "b", "B", "c" give sections 'B', 'B', 'C'. Rows 0 and 2 are the first
        // of their groups and show B and C; row 1 hides its header.
        int section = getSectionForPosition(position);
        // 该字母的第一项显示字母
        if (position == getPositionForSection(section)) {
            holder.tv_brand_letter.setVisibility(View.VISIBLE);
            // The section number is the group character itself, so casting it back gives the
            // header letter.
            holder.tv_brand_letter.setText(String.valueOf((char) section));
        } else {
            holder.tv_brand_letter.setVisibility(View.GONE);
        }
        holder.tv_brand_name.setText(list.get(position).getCarDepositName());
        return convertView;
    }

    /** 不用快速滚动条，没有分组数组 */
    @Override
    public Object[] getSections() {
        return null;
    }

    /** 某字母（'A'..'Z' 或 '#'）第一项的位置，没有返回 -1 */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top, run once for every bound row.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A letter that is null, empty or does not start with A-Z falls into '#'.
        return PinyinComparator.section(list.get(position).getLetter());
    }

    class ViewHolder {
        TextView tv_brand_letter;
        TextView tv_brand_name;
    }
}
