package c.b;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the card-entry form library (unidentified, not served): a card number, expiry
 * month/year and security code entry. getCreditCard() gives the card under the names the
 * billing screen reads (a = number, c = security code, a(0) / a(1) = expiry month / year);
 * submit() checks that the fields are filled in and then clicks the view set as the submit
 * button.
 */
public class CardForm extends LinearLayout {
    public final EditText number;
    public final EditText month;
    public final EditText year;
    public final EditText cvv;
    public View submitButton;

    public CardForm(Context context) {
        this(context, null);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        number = field(context, "Card number");
        month = field(context, "MM");
        year = field(context, "YYYY");
        cvv = field(context, "CVV");
    }

    private EditText field(Context context, String hint) {
        EditText text = new EditText(context);
        text.setHint(hint);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(text);
        return text;
    }

    /** The card as entered. */
    public CreditCard getCreditCard() {
        return new CreditCard(number.getText().toString(), cvv.getText().toString(),
                parse(month), parse(year));
    }

    private static Integer parse(EditText text) {
        try {
            return Integer.valueOf(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Marks the first empty field with an error, or clicks the submit button when all are set. */
    public void submit() {
        for (EditText text : new EditText[]{number, month, year, cvv}) {
            if (TextUtils.isEmpty(text.getText())) {
                text.setError("Required");
                text.requestFocus();
                return;
            }
        }
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    /** The entered card (a = number, c = security code, a(0) = month, a(1) = year). */
    public static class CreditCard {
        public final String a;
        public final String c;
        private final Integer month;
        private final Integer year;

        public CreditCard(String number, String cvv, Integer month, Integer year) {
            this.a = number;
            this.c = cvv;
            this.month = month;
            this.year = year;
        }

        public Integer a(int part) {
            return part == 0 ? month : year;
        }
    }
}
