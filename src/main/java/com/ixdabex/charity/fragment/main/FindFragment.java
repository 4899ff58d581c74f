/*
 * Presents the discover screen as a set of tappable entries and routes each tap to an activity.
 * onResume caches the login flag from saved preferences. onClick builds one Intent and fills it
 * per tapped view with a "from" tag, a page URL or a login redirect before launching the target.
 * Web entries open GybMainDetailActivity with a url extra. Login-gated entries send the user to
 * LoginActivity with an "activity" extra naming the entry.
 */
package com.ixdabex.charity.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.find.InviteFriendsActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.leftmenu.lvcenter.LvTaskCenterActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.choose.ChooseCharityActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *  发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.blind_donate)
    private LinearLayout blindDonate;
    @ViewInject(R.id.read)
    private LinearLayout read;
    @ViewInject(R.id.task_center)
    private LinearLayout taskCenter;
    @ViewInject(R.id.foot_print)
    private LinearLayout footPrint;
    @ViewInject(R.id.intro_)
    private RelativeLayout intro_;
    @ViewInject(R.id.game_center)
    private RelativeLayout gameCenter;
    @ViewInject(R.id.find_partner)
    private LinearLayout find_partner;
    /**
     * Refreshed from the saved login preferences on every onResume; only the task-center entry
     * reads it.
     */
    private boolean isLogin = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find, container, false);
        ViewUtils.inject(this, view);
        // The cast requires the find layout's root view to be a RelativeLayout, otherwise it
        // throws ClassCastException.
        AbViewUtil.scaleContentView((RelativeLayout)view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on resume so that a login finished in another activity is seen when the user
        // comes back to this screen.
        isLogin = myPreference.getSaveLoginPre().getBoolean("isLogin",false);
        System.out.println("islogin=="+isLogin);
    }

    private void initView() {
        footPrint.setOnClickListener(this);
        blindDonate.setOnClickListener(this);
        read.setOnClickListener(this);
        taskCenter.setOnClickListener(this);
        intro_.setOnClickListener(this);
        gameCenter.setOnClickListener(this);
        find_partner.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Created on every tap but only filled and used by branches that call jumpACWithExtra; the
        // intro and game center entries launch without it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.foot_print://点击足迹

                // Unlike the task center, this checks the preference at tap time instead of the
                // isLogin value cached in onResume.
                if (saveLoginPre.getBoolean("isLogin", false)){
                    intent.putExtra("from", "foot_print");
                    jumpACWithExtra(intent, GybMainDetailActivity.class);
                }else{
                    // The "activity" extra tags which entry asked for login: foot_print here, lv
                    // for the task center.
                    intent.putExtra("activity","foot_print");
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    jumpACWithExtra(intent, LoginActivity.class);
                }
                break;
            case R.id.blind_donate://点击盲捐
                intent.putExtra("from","findFragment");
                // Every web entry sets a "from" tag and a url extra, and the detail activity opens
                // that page; CLEAR_TOP is applied before launch.
                intent.putExtra("url", "http://appweb2.web-host.example/H5page/Member/AimlessDonation.aspx");
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                jumpACWithExtra(intent, GybMainDetailActivity.class);
                break;
            case R.id.read://公益悦读
                intent.putExtra("from","findFragment");
                // The URL is the web host joined with the path held in Contant.GYBREAD.
                intent.putExtra("url","http://appweb2.web-host.example/" + Contant.GYBREAD);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                jumpACWithExtra(intent, GybMainDetailActivity.class);
                break;
            case R.id.task_center://点击任务中心
                if (isLogin){
                    intent.putExtra("from","find");
                    jumpACWithExtra(intent, LvTaskCenterActivity.class);
                }else{
                    intent.putExtra("activity","lv");
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    jumpACWithExtra(intent, LoginActivity.class);
                }
                break;
            case R.id.intro_://推荐
                jumpAC(InviteFriendsActivity.class);
                break;
            case R.id.game_center://游戏
                jumpAC(ChooseCharityActivity.class);
                break;
            case R.id.find_partner://点击找合作伙伴
                intent.putExtra("from","lv_");
                // The partner entry uses the tag "lv_" instead of "findFragment", though it opens
                // the same detail activity with a page URL.
                intent.putExtra("url", "http://appweb2.web-host.example/h5page/CooperationOrg.aspx");
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);

                jumpACWithExtra(intent, GybMainDetailActivity.class);
                break;
        }
    }
}
