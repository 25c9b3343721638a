// Stand-in for com.pingplusplus.android.Pingpp (Ping++ payment SDK). Billing is not available
// here: every payment comes back unpaid, as "invalid" (no payment app), never "success".
// Written from PayFragment's and MemberActivity's calls.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 241;

    /** The stand-in logs nothing: it has no use for the flag. */
    public static void enableDebugLog(boolean debug) {
    }

    /**
     * Answers in the activity's onActivityResult (REQUEST_CODE_PAYMENT, RESULT_OK, pay_result
     * "invalid"), by way of PaymentActivity, as a payment screen that returns would.
     */
    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
