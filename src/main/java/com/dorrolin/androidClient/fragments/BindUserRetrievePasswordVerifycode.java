package com.dorrolin.androidClient.fragments;

import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Password recovery started from the bind screen: once the new password is set, the guest is
 * bound to the recovered account with it.
 */
public class BindUserRetrievePasswordVerifycode extends RetrievePasswordVerifyCode {

	@Override
	protected void onVerifyResult(String result, String password) {
		// The challenge and bind URLs let the new password bind the guest at once. The countdown
		// and this fragment go along to the handler.
		NetTaskManager.GetNetManager().ResponseBindUserRetrievePasswordVerifycode(result, mUserName, password,
				getResString("login_challenge_url"), getResString("Binduser_ledo_url"), mTimeTick, this);
	}
}
