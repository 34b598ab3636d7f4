package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library, which no registry here serves: only the members this app calls,
 * handing on to a plain android.widget.Toast.
 */
public class Toasty {

    /**
     * Unlike the Toasty library, these give plain unstyled toasts with no icon.
     */
    public static Toast success(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
