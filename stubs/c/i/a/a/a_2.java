package c.i.a.a;

/**
 * Stand-in for the card-billing SDK's billing address (not served), under the name the billing
 * form uses: address1, address2, city, phone, zip, country and two unused fields.
 */
public class a_2 {
    public final String address1;
    public final String address2;
    public final String city;
    public final String phone;
    public final String zip;
    public final String country;
    public final String state;
    public final String vatNumber;

    public a_2(String address1, String address2, String city, String phone, String zip, String country,
               String state, String vatNumber) {
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.phone = phone;
        this.zip = zip;
        this.country = country;
        this.state = state;
        this.vatNumber = vatNumber;
    }
}
