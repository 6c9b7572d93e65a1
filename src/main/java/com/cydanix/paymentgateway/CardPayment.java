/*
 * Collects credit card details for a PayU payment whose amount, transaction id, hashes and config
 * arrive as intent extras, then hands the built post data to PaymentsActivity. onCreate reads the
 * extras, shows the amount and txnid, and attaches a watcher to the card number field. The watcher
 * looks up the issuer through PayuUtils once more than five characters are typed, shows the
 * matching logo from getIssuerDrawable, and hides the expiry and CVV fields for SMAE cards.
 * Tapping pay copies the fields into the received PaymentParams and builds post params in "CC"
 * mode. If the result code is 0, the result is stored in the PayuConfig and PaymentsActivity is
 * started with request code 100.
 */
package com.cydanix.paymentgateway;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.PaymentPostParams;

import mindmade.cydanix.R;

/**
 * Registers itself as the pay button's click listener, so onClick reacts only to that button's id.
 */
public class CardPayment extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView amountTextView;
    private TextView transactionIdTextView;
    private Button payNowButton;
    private PayuHashes mPayuHashes;
    /**
     * Payment defaults received from the caller. onClick writes the card fields into this same
     * object before building post data, so each tap overwrites the previous tap's card values.
     */
    private PaymentParams mPaymentParams;
    private EditText cardNameEditText;
    private EditText cardNumberEditText;
    private EditText cardCvvEditText;
    private EditText cardExpiryMonthEditText;
    private EditText cardExpiryYearEditText;
    private CheckBox saveCardCheckBox;
    /**
     * Result of building the post params, reset at the start of each click.
     */
    private PostData postData;
    /**
     * Not null after onCreate, because it falls back to a fresh PayuConfig when the caller
     * supplies none. It carries the built post data to PaymentsActivity.
     */
    private PayuConfig payuConfig;
    private PayuHashes mPayUHashes;
    private String cardName;
    private String cardNumber;
    private String cvv;
    private String expiryMonth;
    private String expiryYear;

    /**
     * Used by the card number watcher for issuer lookup.
     */
    private PayuUtils payuUtils;

    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);

        // The extras must be present and carry payment_params, because the amount and txnid lines
        // below dereference it directly.
        bundle = getIntent().getExtras();

        mPaymentParams = new PaymentParams();

        mPayuHashes = bundle.getParcelable("payu_hashes"); // lets get the hashes
        mPaymentParams = bundle.getParcelable("payment_params"); // lets get the payment default params
        payuConfig = bundle.getParcelable("payuConfig"); // lets get the payment config
        payuConfig = (payuConfig != null) ? payuConfig : new PayuConfig();


        // lets tell the user the transaction and payment details for reference purpose
        amountTextView = (TextView) findViewById(R.id.text_view_amount);
        amountTextView.setText("amount: " + mPaymentParams.getAmount());

        transactionIdTextView = (TextView) findViewById(R.id.text_view_transaction_id);
        transactionIdTextView.setText("txnid: " + mPaymentParams.getTxnId());

        payNowButton = (Button) findViewById(R.id.button_card_make_payment);
        payNowButton.setOnClickListener(this);

        cardNameEditText = (EditText) findViewById(R.id.edit_text_name_on_card);
        cardNumberEditText = (EditText) findViewById(R.id.edit_text_card_number);
        cardCvvEditText = (EditText) findViewById(R.id.edit_text_card_cvv);
        cardExpiryMonthEditText = (EditText) findViewById(R.id.edit_text_expiry_month);
        cardExpiryYearEditText = (EditText) findViewById(R.id.edit_text_expiry_year);
        saveCardCheckBox = (CheckBox) findViewById(R.id.check_box_save_card);

        payuUtils = new PayuUtils();

        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            // Cached issuer code and icon for the current number. Both stay set while the text is
            // longer than five characters, so lookup and visibility switching run once rather than
            // on every keystroke. Both are cleared once the text drops to five or fewer
            // characters.
            String issuer;
            Drawable issuerDrawable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Example: typing the sixth digit of 411111 makes the length 6 > 5 and
                    // triggers the first lookup. Deleting back to 41111 clears the cache, so a
                    // different prefix can then be identified.
                    if (s.length() > 5) {
                        // A null lookup result is retried on each later keystroke, because the
                        // cache stays null.
                        if (issuer == null) {
                            issuer = payuUtils.getIssuer(s.toString());
                        }

                        // Requires at least two characters, so an empty or one-letter code shows
                        // no icon and leaves field visibility unchanged.
                        if (issuer != null && issuer.length() > 1) {
                            if (issuerDrawable == null) {
                                issuerDrawable = getIssuerDrawable(issuer);
                                // SMAE cards have no expiry date or CVV
                                if (issuer.contentEquals("SMAE")) {
                                    cardExpiryMonthEditText.setVisibility(View.GONE);
                                    cardExpiryYearEditText.setVisibility(View.GONE);
                                    cardCvvEditText.setVisibility(View.GONE);
                                } else {
                                    // Other issuers restore the fields, which matters when a SMAE
                                    // number is edited into another card's number.
                                    cardExpiryMonthEditText.setVisibility(View.VISIBLE);
                                    cardExpiryYearEditText.setVisibility(View.VISIBLE);
                                    cardCvvEditText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        issuer = null;
                        issuerDrawable = null;
                    }

                    // Runs on every change. It puts the icon at the right edge, or removes it when
                    // the cache was just cleared or the issuer has no icon.
                    cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, issuerDrawable, null);

                } catch (Exception e) {
                    // A lookup or drawable failure is logged, and that keystroke otherwise has no
                    // effect.
                    Log.e("Exception", "" + e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_card_make_payment: {
                // Reset so that a failure while building below cannot leave the previous tap's
                // post data in use.
                postData = null;

                // Values are taken as typed. Fields hidden for SMAE cards are still read and pass
                // their current text, possibly empty.
                cardNumber = String.valueOf(cardNumberEditText.getText());
                cardName = cardNameEditText.getText().toString();
                expiryMonth = cardExpiryMonthEditText.getText().toString();
                expiryYear = cardExpiryYearEditText.getText().toString();
                cvv = cardCvvEditText.getText().toString();

                mPaymentParams.setCardNumber(cardNumber);
                mPaymentParams.setCardName(cardName);
                // The same text goes to both the card name and the name on card.
                mPaymentParams.setNameOnCard(cardName);
                mPaymentParams.setExpiryMonth(expiryMonth);
                mPaymentParams.setExpiryYear(expiryYear);
                mPaymentParams.setCvv(cvv);

                try {
                    // Passes "CC" as the payment mode. A thrown exception leaves postData null.
                    postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // Code 0 means the params were built. Any other code carries a message in
                    // getResult, which is shown to the user. When postData is null this call
                    // throws, and the catch below ends the click without a toast.
                    if (postData.getCode() == 0) {
                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        // The built post string travels to PaymentsActivity inside PayuConfig's
                        // data.
                        payuConfig.setData(postData.getResult());
                        Intent intent = new Intent(this, PaymentsActivity.class);
                        intent.putExtra("payuConfig", payuConfig);
                        startActivityForResult(intent, 100);
                    } else {
                        Toast.makeText(this, postData.getResult(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a PayuUtils issuer code to a bundled logo. Unknown codes return null, which the watcher
     * displays as no icon. SMAE and MAES share the Maestro image.
     */
    private Drawable getIssuerDrawable(String issuer) {

        Drawable drawable = null;
        Log.d("Success", "Type:::" + issuer);
        // Below API 21 the one-argument getDrawable is used; from Lollipop on, the theme-taking
        // overload is called with a null theme. Both switches must list the same codes for the
        // logos to match on all versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            switch (issuer) {
                case "VISA":
                    drawable = getResources().getDrawable(R.drawable.visa);
                    break;
                case "LASER":
                    drawable = getResources().getDrawable(R.drawable.laser);
                    break;
                case "DISCOVER":
                    drawable = getResources().getDrawable(R.drawable.discover);
                    break;
                case "MAES":
                    drawable = getResources().getDrawable(R.drawable.maestro);
                    break;
                case "MAST":
                    drawable = getResources().getDrawable(R.drawable.master);
                    break;
                case "AMEX":
                    drawable = getResources().getDrawable(R.drawable.amex);
                    break;
                case "DINR":
                    drawable = getResources().getDrawable(R.drawable.diner);
                    break;
                case "JCB":
                    drawable = getResources().getDrawable(R.drawable.jcb);
                    break;
                case "SMAE":
                    drawable = getResources().getDrawable(R.drawable.maestro);
                    break;
                case "RUPAY":
                    drawable = getResources().getDrawable(R.drawable.rupay);
                    break;
                default:
                    break;
            }
        } else {
            switch (issuer) {
                case "VISA":
                    drawable = getResources().getDrawable(R.drawable.visa, null);
                    break;
                case "LASER":
                    drawable = getResources().getDrawable(R.drawable.laser, null);
                    break;
                case "DISCOVER":
                    drawable = getResources().getDrawable(R.drawable.discover, null);
                    break;
                case "MAES":
                    drawable = getResources().getDrawable(R.drawable.maestro, null);
                    break;
                case "MAST":
                    drawable = getResources().getDrawable(R.drawable.master, null);
                    break;
                case "AMEX":
                    drawable = getResources().getDrawable(R.drawable.amex, null);
                    break;
                case "DINR":
                    drawable = getResources().getDrawable(R.drawable.diner, null);
                    break;
                case "JCB":
                    drawable = getResources().getDrawable(R.drawable.jcb, null);
                    break;
                case "SMAE":
                    drawable = getResources().getDrawable(R.drawable.maestro, null);
                    break;
                case "RUPAY":
                    drawable = getResources().getDrawable(R.drawable.rupay, null);

                    break;
                default:
                    break;
            }
        }
        return drawable;
    }

}
