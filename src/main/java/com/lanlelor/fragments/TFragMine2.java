/*
 * Screen showing the user's name and signature, with rows that open editors for each, a password
 * reset, an about page, a discovery page and logout. Both labels come from the locally stored user
 * in initView. Edited values come back through onActivityResult and are shown again. A request
 * started in onActivityCreated reports through dataCallBack whether the discovery row is visible
 * and which URL it opens. The logout row opens a two-button popup, and its confirm callback runs
 * logout, which ends the chat session, removes the push alias and clears local login data before
 * opening the login screen.
 */
package com.lanlelor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.VJHXSDKHelper;
import com.obvator.avd.AboutObvaTor;
import com.obvator.avd.DiscoveryActivity;
import com.obvator.avd.EditName;
import com.obvator.avd.EditSign;
import com.obvator.avd.LoginActivity3;
import com.obvator.avd.ModifyPasswordActivity;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.OpenFind;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetOpenFindService;
import com.lanlelor.view.UMengPushUtil;
import com.lanlelor.request.HttpTagUtil;

/**
 * 教师端 我
 */
public class TFragMine2 extends BaseFragment implements View.OnClickListener,
		HttpAysnResultInterface, TwoButtonPopupwindow.OnEndListener {

	/**
	 * Hidden or shown by the open-find response; it stays visible, as in the layout, until that
	 * response arrives.
	 */
	private LinearLayout ll_find;// 发现
	private UserEntity user;
	/**
	 * Copied into user, together with truename, when a MODIFY_INFO response succeeds.
	 */
	private String nickname;
	private String truename;
	private TextView etName;
	private TextView etSign;
	/**
	 * name and sign hold the text currently displayed; they are passed to the editors as starting
	 * values and replaced by the edited results.
	 */
	String name;
	String sign;
	/**
	 * Set from the open-find response, so a click on the discovery row before that response passes
	 * a null "url" extra.
	 */
	String url;
	/**
	 * Created on the first logout click and then reused; it is built with this fragment as its
	 * listener and is destroyed in onDestroy.
	 */
	private TwoButtonPopupwindow twoButtonPopupwindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_frag_mine2, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restore whose saved state carries isConflict=true skips the request; every other
		// creation, including the first one with null state, asks again whether discovery is open.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
		} else {
			isOpenFind();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.destroy();
		}
	}

	private void initView(View view) {
		view.findViewById(R.id.back_btn).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tvTitle)).setText("我");
		((TextView) view.findViewById(R.id.tvNextStep))
				.setVisibility(View.INVISIBLE);
		ll_find = (LinearLayout) view.findViewById(R.id.ll_find);
		ll_find.setOnClickListener(this);

		view.findViewById(R.id.tvLogout).setOnClickListener(this);
		etName = (TextView) view.findViewById(R.id.etName);
		// 重置密码
		view.findViewById(R.id.resetPassContainer).setOnClickListener(this);
		// 姓名
		view.findViewById(R.id.ll_name).setOnClickListener(this);
		// 签名
		view.findViewById(R.id.ll_sign).setOnClickListener(this);
		// 关于魔法老师
		view.findViewById(R.id.about_teacher).setOnClickListener(this);
		etSign = (TextView) view.findViewById(R.id.etSign);
		// When no user is stored, both labels keep their layout text and name and sign stay null.
		user = DBService.getUserInfo();
		if (user != null) {
			name = StringUtil.formatString(user.getTruename());
			etName.setText(name);
			// The signature row displays the nickname field, formatted the same way as the name.
			sign = StringUtil.formatString(user.getNickname());
			etSign.setText(sign);
		}
	}

	@Override
	protected String getFragmentName() {
		return TFragMine2.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		// The name editor is started with request code 0 and the signature editor with 1, but
		// onActivityResult tells them apart by result code.
		switch (v.getId()) {
		case R.id.ll_name:
			Intent intent = new Intent(getActivity(), EditName.class);
			intent.putExtra("name", name);
			startActivityForResult(intent, 0);
			break;
		case R.id.resetPassContainer:
			gotoActivity(ModifyPasswordActivity.class);
			break;
		case R.id.tvLogout: // 登出
			if (twoButtonPopupwindow == null) {
				twoButtonPopupwindow = new TwoButtonPopupwindow(this);
			}
			twoButtonPopupwindow.show(getActivity(), "是否退出账户", null);
			break;
		case R.id.ll_sign:
			Intent intent1 = new Intent(getActivity(), EditSign.class);
			intent1.putExtra("sign", sign);
			startActivityForResult(intent1, 1);
			break;
		case R.id.about_teacher:
			gotoActivity(AboutObvaTor.class);
			break;
		case R.id.ll_find:
			Intent intent2 = new Intent(getActivity(), DiscoveryActivity.class);
			intent2.putExtra("url", url);
			startActivity(intent2);
			break;
		}
	}

	private void isOpenFind() {
		new GetOpenFindService(getActivity(), HttpTagUtil.OPENFING_NUMBER, TFragMine2.this)
				.getOpenFind();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag is cast to Integer; a failed cast, a wrong result type or a null field is
			// caught below and only printed.
			switch ((Integer) tag) {
			case HttpTagUtil.MODIFY_INFO:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					showToastText(entity.getMessage());
					// The local user is updated and saved only when the code is 200 or 201 and a
					// user was loaded in initView.
					if (isSuccess(entity.getCode())) {
						if (user != null) {
							user.setTruename(truename); // 真实姓名
							user.setNickname(nickname); // 昵称
							DBService.saveUsrInfo(user);// 保存修改后的用户信息
						}
					}
				}
				break;
			case HttpTagUtil.OPENFING_NUMBER:
				if (result != null) {
					OpenFind find = (OpenFind) result;
					url = find.getTransfer_url();
						// Status "0" hides the row and any other value shows it; a null status
						// throws into the catch, which leaves visibility unchanged.
						if (find.getOpen_status().equals("0")) {
							ll_find.setVisibility(View.GONE);
						} else {
							ll_find.setVisibility(View.VISIBLE);
						}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancleEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
	}

	/**
	 * 退出
	 */
	private void logout() {
		// The loading dialog goes into BaseFragment's static dialog slot; both the success and
		// error callbacks dismiss it.
		loadingDialog("正在退出，请稍后");
		VJHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				dialogDismissNoDelay();
				// The uid is read here, before DBService.logout is called.
				new UMengPushUtil().removeAlice(getActivity(), DBService.getUid());// 去除友盟推送别名
				DBService.logout();
				gotoActivity(LoginActivity3.class);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				dialogDismissNoDelay();
				showToastText("登出失败，请重试");
			}
		});

	}

	@Override
	public void onComfirmEnd() {
		// The popup is dismissed before logout opens its loading dialog.
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
		logout();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries "name" and 2 carries "sign"; any other code, such as a cancel,
		// leaves both labels unchanged.
		switch (resultCode) {
		case 1:
			name = data.getExtras().getString("name");
			etName.setText(name);
			break;
		case 2:
			sign = data.getExtras().getString("sign");
			etSign.setText(sign);
			break;
		}
	}
}
