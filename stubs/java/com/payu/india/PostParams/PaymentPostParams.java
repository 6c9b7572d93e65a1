// Stand-in for the PayU India SDK (not served; a payment gateway, not rebuilt): only what CardPayment and
// PaymentsActivity call. It checks and packs the card fields; nothing in it ever takes a payment.
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentPostParams {
    private final PaymentParams params;
    private final String paymentMode;

    public PaymentPostParams(PaymentParams params, String paymentMode) {
        this.params = params;
        this.paymentMode = paymentMode;
    }

    /** Checks the card fields and gives code 0 with the params as a key=value&... post body, else a message. */
    public PostData getPaymentPostParams() throws UnsupportedEncodingException {
        String number = params.getCardNumber();
        if (number == null || !number.matches("[0-9]{12,19}") || !passesLuhn(number)) {
            return new PostData(1, "Invalid card number");
        }
        if (isEmpty(params.getNameOnCard())) {
            return new PostData(2, "Name on card is missing");
        }
        // SMAE cards have no expiry date or CVV.
        if (!"SMAE".equals(new PayuUtils().getIssuer(number))) {
            if (isEmpty(params.getExpiryMonth()) || !params.getExpiryMonth().matches("0?[1-9]|1[0-2]")) {
                return new PostData(3, "Invalid expiry month");
            }
            if (isEmpty(params.getExpiryYear()) || !params.getExpiryYear().matches("[0-9]{4}")) {
                return new PostData(4, "Invalid expiry year");
            }
            if (isEmpty(params.getCvv()) || !params.getCvv().matches("[0-9]{3,4}")) {
                return new PostData(5, "Invalid CVV");
            }
        }
        String[][] fields = {{"txnid", params.getTxnId()}, {"amount", params.getAmount()}, {"pg", paymentMode},
                {"ccnum", number}, {"ccname", params.getNameOnCard()}, {"ccexpmon", params.getExpiryMonth()},
                {"ccexpyr", params.getExpiryYear()}, {"ccvv", params.getCvv()}};
        StringBuilder body = new StringBuilder();
        for (String[] field : fields) {
            if (field[1] != null) {
                body.append(body.length() == 0 ? "" : "&").append(field[0]).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
            }
        }
        return new PostData(0, body.toString());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, n = 0; i >= 0; i--, n++) {
            int digit = number.charAt(i) - '0';
            if (n % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
