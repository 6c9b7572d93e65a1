// Stand-in for the PayU India SDK (not served; a payment gateway, not rebuilt): only what CardPayment and
// PaymentsActivity call. It checks and packs the card fields; nothing in it ever takes a payment.
package com.payu.india.Payu;

public class PayuUtils {
    // Leading digits to issuer, first match wins; SMAE are State Bank Maestro cards.
    private static final String[][] ISSUERS = {
            {"4", "VISA"},
            {"504437|504645|504775|504809|504993|600206|603845|622018", "SMAE"},
            {"6304|6706|6709|6771", "LASER"},
            {"5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720", "MAST"},
            {"3[47]", "AMEX"},
            {"30[0-5]|36|38", "DINR"},
            {"35(2[89]|[3-8])", "JCB"},
            {"6011", "DISCOVER"},
            {"508|60|652[12]", "RUPAY"},
            {"64[4-9]|65", "DISCOVER"},
            {"5[06-8]|6", "MAES"}};

    public String getIssuer(String number) {
        for (String[] issuer : ISSUERS) {
            if (number.matches("^(" + issuer[0] + ").*")) {
                return issuer[1];
            }
        }
        return "";
    }
}
