/*
 * Shows a list of name maps in a focusable popup whose width comes from the constructor argument
 * named height and whose height wraps its content. The inner adapter shows each map's "name"
 * value. It highlights the row whose position equals the popup's public index field with a gold
 * background and white text, and draws every other row with a transparent background and gray
 * text. getView reads index each time a row is drawn, so a changed index shows up only when the
 * list redraws.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

import java.util.List;
import java.util.Map;

//自定义界面
public class ClassifyPopupWindow extends PopupWindow {
	private View mMenuView = null;
	private ListView listView = null;
	/**
	 * The position to highlight; -1 matches no row, so no row is highlighted at first.
	 */
	public  int index=-1;
	public ClassifyPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,List<Map<String, String>> list,int height) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.classify_popview, null);
        listView=(ListView)mMenuView.findViewById(R.id.pop_listview);
        listView.setOnItemClickListener(itemsOnClick);
        listView.setSelected(true);
        listView.setSelection(3);
        this.setContentView(mMenuView);// 设置弹出窗体的View
        // The value passed as height sets the width; the height itself is WRAP_CONTENT.
        this.setWidth(height);// 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        this.setFocusable(true);// 设置弹出窗体可点击
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);// 设置弹出窗体的背景

        ClassifyAdapter adapter=new ClassifyAdapter(context, list);
        adapter.setList(list);
        listView.setAdapter(adapter);

    }
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}


	class ClassifyAdapter  extends BaseAdapter{
    	private LayoutInflater mInflater;
    	private List<Map<String, String>> listStr;
      private Context mContext;
    	public ClassifyAdapter(Context mContext,List<Map<String, String>> list) {
    		this.mInflater=LayoutInflater.from(mContext);
    		this.listStr=list;
          this.mContext=mContext;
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
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.classify_popview_item, null);
				viewHolder.textView=(TextView)convertView.findViewById(R.id.textview);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// A map with no "name" key yields null, and TextView shows null as empty text.
			viewHolder.textView.setText(listStr.get(position).get("name"));
          // 选中项高亮显示
          if(index==position){
            // Both branches set the background and the text color. Recycled rows keep the colors
            // of the row they last showed, so both must be reset. For example, with index 2, a
            // view reused from row 2 for row 5 is reset to transparent and gray.
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
          }else{
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.gray));
          }
			return convertView;
		}
		class ViewHolder{
			TextView textView;
		}
		public List<Map<String, String>> getList() {
			return listStr;
		}
		public void setList(List<Map<String, String>> list) {
			this.listStr = list;
		}

	}


}
