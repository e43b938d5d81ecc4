/*
 * Builds one button per entry of the array resource named by cardsName, which subclasses override
 * to change country. Each click reads the order from the fragment arguments and passes it with the
 * chosen card to BluePayManager. Back returns straight to the game.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.pay.BluePayManager;

/**
 * Cash-card payment in Thai baht: one button per card the array resource names; the chosen card
 * pays the order given in the arguments (the pay intent's extras).
 */
public class BluePayThbCash extends IFragment {

	/** The array resource listing the cards. */
	protected String cardsName() {
		return "bluepay_thb_cards";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getResId("bluepay_cash_card", "layout"), container, false);
		LinearLayout cards = (LinearLayout) rootView.findViewById(getResId("LinearLayout_cards_bluepay_cash_card", "id"));
		Button back = (Button) rootView.findViewById(getResId("Button_return_bluepay_cash_card", "id"));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
			}
		});
		// The arguments must be set before the view is created; otherwise order is null when a
		// card is clicked.
		final Bundle order = getArguments();
		// Buttons are created in the order the array lists them and are labelled with the card
		// string itself.
		for (final String card : getResources().getStringArray(getResId(cardsName(), "array"))) {
			Button button = new Button(getActivity());
			button.setText(card);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BluePayManager.GetInstance(getActivity()).bluePayCashcard(getActivity(), order.getString("PurchaseName"), card,
							order.getString("ext"), order.getString("gameorder"), order.getString("currency"), order.getString("amount"), card);
				}
			});
			cards.addView(button);
		}
		return rootView;
	}
}
