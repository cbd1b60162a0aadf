/*
 * Supplies list rows for a set of cars, each showing brand, plate number, type, colour, a photo
 * and a checked or unchecked mark. The mark comes from the selectList passed in with the cars and
 * read at the same index, so selectList must hold at least as many entries as the car list. The
 * adapter keeps the caller's list reference, so the caller changes selection by changing that
 * list.
 */
package llkj.washcar.adapter;

import android.content.Context;
import android.util.Log;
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

public class SelectCarAdapter extends BaseAdapter {
    private List<DataBean.Carinfobean> list;
    private LayoutInflater inflater;
    private Context context;
    private DataBean.Carinfobean car;
    private List<Boolean> selectList;
    private BitmapUtils bitmapUtils;
    public SelectCarAdapter(List<DataBean.Carinfobean> list, List<Boolean> selectList, Context context){
        this.list = list;
        this.selectList = selectList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // Logs the size under the tag TAG each time the list view asks for the count.
        Log.e("TAG","getCount=>" + list.size());
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row and holder are built only when no recycled view is offered; a reused row gets
        // its holder back from the view tag set here.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_car,null);
            viewHolder.iv_state = (ImageView)convertView.findViewById(R.id.iv_state);
            viewHolder.iv_car = (ImageView)convertView.findViewById(R.id.iv_car);
            viewHolder.tv_car_brand = (TextView)convertView.findViewById(R.id.tv_car_brand);
            viewHolder.tv_car_type = (TextView)convertView.findViewById(R.id.tv_car_type);
            viewHolder.tv_car_id = (TextView)convertView.findViewById(R.id.tv_car_id);
            viewHolder.tv_car_color = (TextView)convertView.findViewById(R.id.tv_car_color);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // car is overwritten for each row and only used within this call.
        car = list.get(position);
        viewHolder.tv_car_brand.setText(car.carDepositId);//品牌
        viewHolder.tv_car_id.setText("【" + car.carnumber + "】");//车牌号
        viewHolder.tv_car_type.setText(car.carTypeId);//车型
        viewHolder.tv_car_color.setText(car.carColor);//车身颜色
        // With no image name the default logo is set explicitly so a reused row does not keep a
        // previous car's photo; otherwise the name is appended to the upload base URL and loaded
        // by xUtils.
        if(car.carimage != null && !car.carimage.equals("")){
            bitmapUtils.display(viewHolder.iv_car,"http://washcar.example/upload/" + car.carimage);
        }else{
            viewHolder.iv_car.setImageResource(R.mipmap.logo_gray);
        }
        //选择图片
        if(selectList.get(position)){
            // true at this index shows the blue check and false the empty circle; for example
            // selectList [false, true] marks only the second car.
            viewHolder.iv_state.setImageResource(R.mipmap.checke_bule);
        }else{
            viewHolder.iv_state.setImageResource(R.mipmap.white_circle);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView iv_state;
        ImageView iv_car;
        TextView tv_car_brand;
        TextView tv_car_type;
        TextView tv_car_id;
        TextView tv_car_color;
    }
}
