// Stand-in for mediarouter-v7's android.support.v7.app.MediaRouteButton (not served): a cast button
// whose click (or showDialog) opens the route dialog of the VideoCastManager stand-in: the chooser
// with the simulated device when not connected (picking it connects), otherwise the device with a
// button that ends the connection.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elleno.R;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

public class MediaRouteButton extends TextView {

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // the button's art is not rebuilt: it shows its word
        setGravity(Gravity.CENTER);
        setText(R.string.stub_cast);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    /**
     * Shows the route chooser or, when connected, the route controller. Returns false (no dialog)
     * while the button is not attached to a window.
     */
    public boolean showDialog() {
        if (!isAttachedToWindow()) return false;
        final VideoCastManager manager = VideoCastManager.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (manager.isConnected()) {
            builder.setTitle(manager.getDeviceName())
                    .setPositiveButton(R.string.stub_cast_stop_casting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            manager.onDeviceSelected(null);
                        }
                    });
        } else {
            final MediaRouter.RouteInfo route = manager.getRouteInfo();
            builder.setTitle(R.string.stub_cast_to)
                    .setItems(new CharSequence[] {route.getName()}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            manager.onDeviceSelected(route);
                        }
                    });
        }
        builder.show();
        return true;
    }
}
