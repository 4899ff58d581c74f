/*
 * Shows a share popup at the bottom of the screen: a full-width, wrap-height, focusable window
 * inflated from share_grid, holding a GridView backed by GridAdapter and a cancel button. The
 * caller supplies both the grid's item-click listener and the cancel button's click listener, so
 * every action is handled outside this class. The popup animates with the AnimBottom style over a
 * translucent dark background.
 */
package com.ixdabex.charity.myView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.charit.bean.GridInfoBean;

import java.util.ArrayList;
import java.util.List;

//自定义界面
public class SharePopupWindow extends PopupWindow {
    private View mMenuView = null;
    private GridView gridview = null;
    public SharePopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,View.OnClickListener onClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.share_grid, null);
        gridview=(GridView)mMenuView.findViewById(R.id.gridview);
        // The list is created empty here and nothing in this constructor adds to it, so the grid
        // starts with no items.
        List<GridInfoBean> list= new ArrayList<>();
        this.setContentView(mMenuView);// 设置弹出窗体的View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        this.setFocusable(true);// 设置弹出窗体可点击
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB black with alpha 0xb0, which is 176 of 255, or about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);// 设置弹出窗体的背景
        GridAdapter adapter=new GridAdapter(context);
        // Must run before setAdapter, because setList also creates the adapter's inflater.
        adapter.setList(list);
        gridview.setAdapter(adapter);
        Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(onClick);
        gridview.setOnItemClickListener(itemsOnClick);
    }
}
