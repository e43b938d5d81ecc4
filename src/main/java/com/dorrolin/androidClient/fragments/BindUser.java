/*
 * Shows the menu of account-binding choices and sends each button to its own screen. Phone, mail,
 * QQ and Weibo each push a new fragment into the main container, while the return button hands
 * control back to the game app through the network manager's root. Every layout and view id is
 * looked up by resource name at run time with getIdentifier instead of generated constants, so a
 * renamed resource is not caught at compile time and the lookup yields 0.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;

/**
 * Entry screen of the binding flow. Its only state is five button references, which are valid only
 * after onCreateView has run.
 */
public class BindUser extends IFragment {

	private Button mButtonPhone;
	private Button mButtonMail;
	private Button mButtonQQBind;
	private Button mButtonWeiboBind;
	private Button mButtonReturn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		View rootView = inflater.inflate(
				getActivity().getResources().getIdentifier("binduser",
						"layout", getActivity().getPackageName()), container,
				false);

		mButtonPhone = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_phone_binduser", "id",
						getActivity().getPackageName()));

		mButtonMail = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_mail_binduser", "id",
						getActivity().getPackageName()));

		mButtonQQBind = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_qq_binduser", "id",
						getActivity().getPackageName()));

		mButtonWeiboBind = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_weibo_binduser", "id",
						getActivity().getPackageName()));

		mButtonReturn = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("button_return_binduser", "id",
						getActivity().getPackageName()));

		// add rather than replace keeps this menu in place under the new screen, and
		// addToBackStack(null) lets a back-stack pop reveal the menu again.
		mButtonPhone.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				getFragmentManager()
						.beginTransaction()
						.add(getActivity().getResources().getIdentifier(
								"container_main", "id",
								getActivity().getPackageName()),
								new BindUserPhone()).addToBackStack(null)
						.commit();
			}
		});

		// Same pattern as the phone button, pushing the mail binding screen onto the back stack.
		mButtonMail
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View arg0) {
						getFragmentManager()
								.beginTransaction()
								.add(getActivity().getResources().getIdentifier(
										"container_main", "id",
										getActivity().getPackageName()),
										new BindUserMail()).addToBackStack(null)
								.commit();
					}
				});

		// Pushes the QQ web-login screen, which runs its own authorization inside a WebView.
		mButtonQQBind
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						getFragmentManager()
								.beginTransaction()
								.add(getActivity().getResources().getIdentifier(
										"container_main", "id",
										getActivity().getPackageName()),
										new BindUserThirdPlatFromQQ()).addToBackStack(null)
								.commit();
					}
				});
		// Same as QQ but for the Weibo login screen.
		mButtonWeiboBind
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						getFragmentManager()
								.beginTransaction()
								.add(getActivity().getResources().getIdentifier(
										"container_main", "id",
										getActivity().getPackageName()),
										new BindUserThirdPlatFromWeibo())
								.addToBackStack(null)
								.commit();
					}
				});
		// Leaves the binding flow instead of popping the back stack, through mRoot on the shared
		// net-manager singleton.
		mButtonReturn
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
					}
				});
		return rootView;
	}
}
