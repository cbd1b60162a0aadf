/*
 * Binds a list of DataBean.Carinfobean records to rows of item_car_info, one row per record, each
 * showing a photo, brand, type, plate and colour. The list is held by reference, so the caller
 * changes what is shown by changing that list and notifying the adapter.
 */
package llkj.washcar.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import llkj.washcar.R;
import llkj.washcar.bean.DataBean;

public class CarAdapter extends BaseAdapter implements View.OnClickListener {
    private List<DataBean.Carinfobean> list;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Set to the record of the row that getView built last; it is used only while that row is
     * being filled.
     */
    private DataBean.Carinfobean car;

    public CarAdapter(Context context, List<DataBean.Carinfobean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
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
        // The row position serves as the item id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and fills a new holder that is not attached to the row,
        // so convertView is not reused.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_car_info, null);
        holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
        holder.tv_car_brand = (TextView) convertView.findViewById(R.id.tv_car_brand);
        holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
        holder.tv_car_id = (TextView) convertView.findViewById(R.id.tv_car_id);
        holder.tv_car_color = (TextView) convertView.findViewById(R.id.tv_car_color);
        car = list.get(position);
        // The brand and type rows show the record's carDepositId and carTypeId strings as they
        // come from the server.
        holder.tv_car_brand.setText(car.carDepositId);
        // The plate is wrapped in 【】, so a carnumber of ABC123 shows as 【ABC123】.
        holder.tv_car_id.setText("【" + car.carnumber + "】");
        holder.tv_car_type.setText(car.carTypeId);
        holder.tv_car_color.setText(car.carColor);
        // The image loads only when carimage is non-null and non-empty, and the stored file name
        // is appended to the server's upload path. Otherwise the freshly inflated row keeps the
        // layout's default image.
        if (car.carimage != null && !car.carimage.equals("")) {
            bitmapUtils.display(holder.iv_car, "http://server.example/upload/" + car.carimage);  // 显示车辆照片
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row's child views while getView fills them.
     */
    class ViewHolder {
        ImageView iv_car;// 车辆照片
        TextView tv_car_brand;// 车辆品牌
        TextView tv_car_type;// 车辆型号
        TextView tv_car_id;// 车辆牌照
        TextView tv_car_color;// 车辆颜色
    }
}
