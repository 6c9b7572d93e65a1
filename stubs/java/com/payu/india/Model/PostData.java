// Stand-in for the PayU India SDK (not served; a payment gateway, not rebuilt): only what CardPayment and
// PaymentsActivity call. It checks and packs the card fields; nothing in it ever takes a payment.
package com.payu.india.Model;

// Code 0: the result is the post body; any other code: the result is a message for the user.
public class PostData {
    private final int code;
    private final String result;

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() { return code; }
    public String getResult() { return result; }
}
