package com.dorrolin.androidClient.fragments;

/**
 * Cash-card payment in Indonesian rupiah, with that country's cards.
 */
public class BluePayIdrCashCard extends BluePayThbCash {

	@Override
	protected String cardsName() {
		// Only the card list differs; the layout and the pay flow come from BluePayThbCash.
		return "bluepay_idr_cards";
	}
}
