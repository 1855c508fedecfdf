/*
 * Base type for payment sources, holding a status that starts as PENDING and a numeric id that
 * subclasses fill by calling readFromJson before reading their own keys. Equality and hashCode
 * both rest on the id alone, so a subclass that overrides equals must keep hashCode consistent
 * with it.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.support.ApiException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FundSource implements Serializable {
	private FundSourceStatus status = FundSourceStatus.PENDING;
	private int fundSourceId; 

	public final void setFundSourceId(int fundSourceId) {
		this.fundSourceId = fundSourceId;
	}
	
	public final void setStatus(FundSourceStatus status) {
		this.status = status;
	}

	public void readFromJson(JSONObject json) throws ApiException {
		try {
			if (!json.isNull("fundSourceId")) {
				// Only fundSourceId is read here; when the key is absent or null the id keeps its
				// current value, which is 0 on a new object.
				this.fundSourceId = json.getInt("fundSourceId");
			}
		}
		catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	public abstract int getSmallIconResId();
	public abstract int getLargeIconResId();
	
	@Override
	public boolean equals(Object objectToCompare) {
		if (!(objectToCompare instanceof FundSource)) {
			return false;
		}
		else {
			return ((FundSource)objectToCompare).fundSourceId == fundSourceId;
		}
	}

	public final FundSourceStatus getStatus() {
		return this.status;
	}
	
	public final int getFundSourceId() {
		return this.fundSourceId;
	}

	/**
	 * Consistent with equals here; CreditCard, which compares other fields, hashes by those.
	 */
	public int hashCode()
	{
	return fundSourceId;
	}

}
