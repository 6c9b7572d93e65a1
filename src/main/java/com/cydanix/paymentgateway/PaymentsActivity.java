package com.cydanix.paymentgateway;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.payu.india.Model.PayuConfig;

import mindmade.cydanix.R;

/**
 * Posts the card payment's post data to the payment page and shows its answer.
 */
public class PaymentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayuConfig payuConfig = getIntent().getParcelableExtra("payuConfig");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.postUrl(getString(R.string.payu_url), payuConfig.getData().getBytes());
    }
}
