/*
 * Shows a menu of name maps in a focusable popup inflated from pop_listview1, with a background
 * picked by the tag argument and a row icon picked by each row's name. The tag "left" or "right"
 * picks the matching pull background, and any other tag keeps the layout's own background. The
 * inner adapter sets each row's name text, hides the separator on the first row, and maps each of
 * eight known menu names to an icon drawable. As in the other popups, index starts at -1 and is
 * only stored and returned by this class.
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
import java.util.Map;

//自定义界面
public class ClassifyPopupWindow1 extends PopupWindow {
	private View mMenuView = null;
	private ListView listView = null;
    private LinearLayout pull_ly = null;
    public  int index=-1;


    public ClassifyPopupWindow1(Activity context, AdapterView.OnItemClickListener itemsOnClick,List<Map<String, String>> list,String tag,int height) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_listview1, null);
        pull_ly=(LinearLayout)mMenuView.findViewById(R.id.pull_ly);
        // tag must not be null, because equals is called on it.
        if(tag.equals("left")){
            pull_ly.setBackgroundResource(R.drawable.main_pull_left_bg);
        }else if(tag.equals("right")){
            pull_ly.setBackgroundResource(R.drawable.main_pull_right_bg);
        }
        listView=(ListView)mMenuView.findViewById(R.id.listview1);
        listView.setOnItemClickListener(itemsOnClick);
        listView.setSelected(true);
        listView.setSelection(3);
        this.setContentView(mMenuView);// 设置弹出窗体的View
        // The value passed as height sets the width; the height is WRAP_CONTENT.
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
    	public ClassifyAdapter(Context mContext,List<Map<String, String>> list) {
    		this.mInflater=LayoutInflater.from(mContext);
    		this.listStr=list;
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
				convertView=mInflater.inflate(R.layout.classify_popview_item1, null);
				viewHolder.textView=(TextView)convertView.findViewById(R.id.textview);
                viewHolder.image=(ImageView)convertView.findViewById(R.id.image);
                viewHolder.pic=(ImageView)convertView.findViewById(R.id.line_h);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// Every map must have a "name" entry. Without one, nameString is null and the first
			// equals call below throws.
			String nameString=listStr.get(position).get("name");
			viewHolder.textView.setText(nameString);

            // Only row 0 hides the separator line. Other positions show it.
            if(position==0){
                viewHolder.pic.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.pic.setVisibility(View.VISIBLE);
            }
            // 按菜单名称设置对应图标
            if(nameString.equals("登录注册")){
                // A name that matches none of the eight branches leaves the image as it was. A
                // recycled row then keeps the icon of the row it last showed; for example, an
                // unknown name drawn into the view that last showed "清除缓存" keeps the clear icon.
                viewHolder.image.setImageResource(R.drawable.login_tag);
            }else if(nameString.equals("我的慈善")){
                viewHolder.image.setImageResource(R.drawable.my_charity_tag);
            }else if(nameString.equals("公益随手拍")){
                viewHolder.image.setImageResource(R.drawable.phone_tag);

            }else if(nameString.equals("退出登录")){
                viewHolder.image.setImageResource(R.drawable.exit_login);
            }else if(nameString.equals("清除缓存")){
                viewHolder.image.setImageResource(R.drawable.clear_tag);
            }else if(nameString.equals("意见反馈")){
                viewHolder.image.setImageResource(R.drawable.feedback_tag);
            }else if(nameString.equals("关于公益宝")){
                viewHolder.image.setImageResource(R.drawable.about_tag);
            }else if(nameString.equals("更多功能")){
                viewHolder.image.setImageResource(R.drawable.more_tag);
            }
			return convertView;
		}
		class ViewHolder{
			TextView textView;
            ImageView image;
            ImageView pic;
		}
		public List<Map<String, String>> getList() {
			return listStr;
		}
		public void setList(List<Map<String, String>> list) {
			this.listStr = list;
		}

	}


}
