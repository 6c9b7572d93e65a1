// Stand-in for the PayU India SDK (not served; a payment gateway, not rebuilt): only what CardPayment and
// PaymentsActivity call. It checks and packs the card fields; nothing in it ever takes a payment.
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParams implements Parcelable {
    private String amount, txnId, cardName, nameOnCard, cardNumber, expiryMonth, expiryYear, cvv;

    public PaymentParams() {
    }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTxnId() { return txnId; }
    public void setTxnId(String txnId) { this.txnId = txnId; }
    public String getCardName() { return cardName; }
    public void setCardName(String cardName) { this.cardName = cardName; }
    public String getNameOnCard() { return nameOnCard; }
    public void setNameOnCard(String nameOnCard) { this.nameOnCard = nameOnCard; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getExpiryMonth() { return expiryMonth; }
    public void setExpiryMonth(String expiryMonth) { this.expiryMonth = expiryMonth; }
    public String getExpiryYear() { return expiryYear; }
    public void setExpiryYear(String expiryYear) { this.expiryYear = expiryYear; }
    public String getCvv() { return cvv; }
    public void setCvv(String cvv) { this.cvv = cvv; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{amount, txnId, cardName, nameOnCard, cardNumber, expiryMonth, expiryYear, cvv});
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            String[] v = in.createStringArray();
            PaymentParams p = new PaymentParams();
            p.amount = v[0]; p.txnId = v[1]; p.cardName = v[2]; p.nameOnCard = v[3];
            p.cardNumber = v[4]; p.expiryMonth = v[5]; p.expiryYear = v[6]; p.cvv = v[7];
            return p;
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
