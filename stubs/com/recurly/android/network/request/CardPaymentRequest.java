package com.recurly.android.network.request;

/**
 * Stand-in for the card-billing SDK's CardPaymentRequest (not served): the card and its holder's
 * billing address, as the billing form collects them.
 */
public class CardPaymentRequest {
    public final String number;
    public final String firstName;
    public final String lastName;
    public final String cvv;
    public final int month;
    public final int year;
    public final c.i.a.a.a_2 address;

    public CardPaymentRequest(String number, String firstName, String lastName, String cvv, int month, int year,
                              c.i.a.a.a_2 address) {
        this.number = number;
        this.firstName = firstName;
        this.lastName = lastName;
        this.cvv = cvv;
        this.month = month;
        this.year = year;
        this.address = address;
    }
}
