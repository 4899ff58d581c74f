/*
 * First page of the help screen. onCreateView inflates and scales the layout and publishes its two
 * edit fields through static fields for the host to read. onAttach announces this page with a
 * broadcast.
 */
package com.ixdabex.charity.newproject_.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.utils.abutils.AbViewUtil;

/**
 * 意见反馈：HelpActivity 的第一页。内容和联系方式由 HelpActivity 的“提交”读取并发送。
 */
public class FeedBackFragment extends Fragment {

	/** 意见和建议 */
	public static EditText feedbackEdit;
	/** 联系方式（手机或邮箱） */
	public static EditText tel_email;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_feedback, container, false);
		AbViewUtil.scaleContentView((ViewGroup) view);
		// The static fields point at the views from the latest onCreateView and are replaced each
		// time the view is recreated.
		feedbackEdit = (EditText) view.findViewById(R.id.feedback_infor_et);
		tel_email = (EditText) view.findViewById(R.id.tel_email);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// state 0：HelpActivity 显示“提交”（QuestionFragment 发 1 隐藏它）
		Intent intent = new Intent("feedback");
		intent.putExtra("state", 0);
		// Sent on every attach, before any view of this fragment exists.
		activity.sendBroadcast(intent);
	}
}
