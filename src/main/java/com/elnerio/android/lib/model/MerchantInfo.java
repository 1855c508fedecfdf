package com.elnerio.android.lib.model;

/**
 * The merchant as the server describes it: name, logo (PNG bytes) and payment processor.
 */
public final class MerchantInfo {
	private final String name;
	private final String processorName;
	private final byte[] logo;

	public MerchantInfo(String name, String processorName, byte[] logo) {
		this.name = name;
		this.processorName = processorName;
		this.logo = logo;
	}

	public final String getName() {
		return name;
	}

	/**
	 * This returns the stored array itself, not a copy.
	 */
	public final byte[] getLogo() {
		return logo;
	}

	public final String getProcessorName() {
		return processorName;
	}
}
