/*
 * Shows the home tiles and opens the matching section activity on a tap. The shop tile first looks
 * for a saved shop URL in saveShopUrl. Only when one exists does it open GybMainDetailActivity
 * with from set to shop; otherwise it shows the shop_error message.
 */
package com.ixdabex.charity.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.charity.CharityActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.seekhelp.SeekHelpActivity;
import com.ixdabex.charity.activity.main.volunteer.VolunteerActivity;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.gyb_donate)
    private ImageView gybDonate;
    @ViewInject(R.id.seek_help)
    private ImageView seekHelp;
    @ViewInject(R.id.volunteer)
    private ImageView volunteer;
    @ViewInject(R.id.charity_activity)
    private ImageView charityActivity;
    @ViewInject(R.id.shopping_img)
    private ImageView shoppingImg;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page, container, false);
        ViewUtils.inject(this, view);
        // The cast requires the home_page layout's root view to be a LinearLayout, otherwise it
        // throws ClassCastException.
        AbViewUtil.scaleContentView((LinearLayout)view);
        gybDonate.setOnClickListener(this);
        seekHelp.setOnClickListener(this);
        volunteer.setOnClickListener(this);
        charityActivity.setOnClickListener(this);
        shoppingImg.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one activity, and a click from any other view falls through the
        // switch without effect.
        switch (v.getId()){
            case R.id.gyb_donate://公益宝捐赠
                jumpAC(GybDonateActivity.class);
                break;
            case R.id.shopping_img:
                // getString returns the "" default when shop_url was never saved, so
                // TextUtils.isEmpty sends that case to the toast.
                if (!TextUtils.isEmpty(saveShopUrl.getString("shop_url", ""))&&saveShopUrl.getString("shop_url","") != null){
                    Intent intent = new Intent();
                    // Only the "from" tag is passed here; no URL extra is attached by this
                    // fragment.
                    intent.putExtra("from", "shop");
                    jumpACWithExtra(intent,GybMainDetailActivity.class);
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.shop_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.volunteer://志愿者
                jumpAC(VolunteerActivity.class);
                break;
            case R.id.charity_activity://慈善活动
                jumpAC(CharityActivity.class);
                break;
            case R.id.seek_help://救急
                jumpAC(SeekHelpActivity.class);
                break;
        }
    }
}
