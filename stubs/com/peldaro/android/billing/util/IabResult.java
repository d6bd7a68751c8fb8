// Stand-in for the in-app billing helper's result, part of the billing stand-in (see IabHelper).
package com.peldaro.android.billing.util;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Shows the response as a number, where the real class gives its description.
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
