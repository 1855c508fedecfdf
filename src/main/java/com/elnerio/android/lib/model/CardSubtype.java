package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;

/**
 * The card brands, each with its small and large icon; Other shows the card's back.
 */
public enum CardSubtype {
	/**
	 * Constant names travel to and from the server as text (name() and valueOf), so renaming one
	 * breaks that exchange.
	 */
	Other(R.drawable.card_back, R.drawable.card_back),
	MasterCard(R.drawable.cards_mastercard_s, R.drawable.cards_mastercard_l),
	AmericanExpress(R.drawable.cards_amex_s, R.drawable.cards_amex_l),
	Diners(R.drawable.cards_diners_s, R.drawable.cards_diners_l),
	Discover(R.drawable.cards_discover_s, R.drawable.cards_discover_l),
	VISA(R.drawable.cards_visa_s, R.drawable.cards_visa_l),
	JCB(R.drawable.cards_jcb_s, R.drawable.cards_jcb_l);

	public final int small;
	public final int large;

	CardSubtype(int small, int large) {
		this.small = small;
		this.large = large;
	}

	/**
	 * This always returns the small icon. The large one is read from the field.
	 */
	public int getIconResId() {
		return small;
	}
}
