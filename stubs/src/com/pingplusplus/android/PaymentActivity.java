// Stand-in for com.pingplusplus.android.PaymentActivity (Ping++ payment SDK): no payment app is
// here, so it returns at once with RESULT_OK and pay_result "invalid".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "invalid"));
        finish();
    }
}
