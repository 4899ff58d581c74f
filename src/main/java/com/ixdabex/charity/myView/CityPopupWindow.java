/*
 * Shows a list of strings in a focusable popup with a width chosen by the caller and a fixed
 * height, inflated from city_pop_listview. The constructor attaches the caller's item-click
 * listener to the ListView and fills the list through the inner adapter, which writes each string
 * into a recycled city_popview_item row. The public index field starts at -1 and is only stored
 * and returned by this class; no row drawing here depends on it.
 */
package com.ixdabex.charity.myView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

import java.util.List;

//自定义界面
public class CityPopupWindow extends PopupWindow {
    private View mMenuView = null;
    private ListView listView = null;
    private LinearLayout pull_ly = null;
    /**
     * -1 means no choice has been recorded yet. Callers can change it through setIndex or
     * directly, since the field is public.
     */
    public int index = -1;

    public CityPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String> list, int width) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.city_pop_listview, null);
        pull_ly = (LinearLayout) mMenuView.findViewById(R.id.pull_ly);
        listView = (ListView) mMenuView.findViewById(R.id.listview1);
        listView.setOnItemClickListener(itemsOnClick);
        listView.setSelected(true);
        listView.setSelection(3);
        this.setContentView(mMenuView);// 设置弹出窗体的View
        this.setWidth(width);// 设置弹出窗体的宽
        // setHeight takes raw pixels, not dp, so the popup's physical height changes with screen
        // density.
        this.setHeight(400);// 设置弹出窗体的高
        this.setFocusable(true);// 设置弹出窗体可点击
        // ColorDrawable(0) is fully transparent. Giving the popup a background drawable is what
        // lets a touch outside it dismiss the window.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);// 设置弹出窗体的背景

        // The adapter keeps the caller's list by reference, and setList stores that same reference
        // again. The list must not be null, because getCount calls size on it.
        ClassifyAdapter adapter = new ClassifyAdapter(context, list);
        adapter.setList(list);
        listView.setAdapter(adapter);

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    class ClassifyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> listStr;

        public ClassifyAdapter(Context mContext, List<String> list) {
            this.mInflater = LayoutInflater.from(mContext);
            this.listStr = list;
        }

        @Override
        public int getCount() {
            return listStr.size();
        }

        @Override
        public Object getItem(int position) {
            return listStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Passing parent with false applies the row's layout params from the ListView
                // without attaching the row, because the ListView attaches rows itself.
                convertView = mInflater.inflate(R.layout.city_popview_item, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.city_tv);
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.line_h);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String nameString = listStr.get(position);
            viewHolder.textView.setText(nameString);
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            ImageView pic;
        }

        public List<String> getList() {
            return listStr;
        }

        public void setList(List<String> list) {
            this.listStr = list;
        }

    }

}
