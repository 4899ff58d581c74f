/*
 * Package-private grid adapter that shows the name of each GridInfoBean in a newly inflated
 * grid_item view. setList must run before the grid asks for any view, because it stores the list
 * and also creates the LayoutInflater that getView uses.
 */
package com.ixdabex.charity.myView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.charit.bean.GridInfoBean;

import java.util.List;

class GridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GridInfoBean> list;
    private Context context;
    public GridAdapter(Context c) {
        this.context = c;
    }
    public void setList(List<GridInfoBean> list) {
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//创建布局管理器
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int index) {
        return list.get(index);
    }
    @Override
    public long getItemId(int index) {
        return index;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused; itemImage is
        // looked up but keeps whatever the layout defines.
        convertView = mInflater.inflate(R.layout.grid_item, null);//生成布局Item项视图
        ImageView itemImage;//定义图标和名字
        TextView itemText;

        itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
        itemText = (TextView) convertView.findViewById(R.id.itemText);

        GridInfoBean gridInfoBean = list.get(position);//获取对应的信息
        // Null entries are allowed and leave the text at the layout's default.
        if(gridInfoBean!=null) {
            itemText.setText(gridInfoBean.getName());//设置名字
        }


        return convertView;
    }
}
