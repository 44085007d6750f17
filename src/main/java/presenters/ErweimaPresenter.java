package presenters;

import com.priritor.business.activity.ErweimaReceiveActivity;

/**
 * The presenter of the payment QR code screen; the screen creates it and does its work itself.
 */
public class ErweimaPresenter {

    public ErweimaPresenter(ErweimaReceiveActivity view) {
    }
}
