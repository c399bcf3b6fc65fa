/*
 * Forwards each broadcast it receives to setNetworkdetail on the activity it was built with. The
 * matching activity type is found with instanceof. The intent and the receiver's own context are
 * ignored.
 */
package rich.freehighspeedvpn.app.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.WakefulBroadcastReceiver;

import rich.freehighspeedvpn.app.SplashExit.activities.AppDetailActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.ExitActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.FirstSplashActivity;
import rich.freehighspeedvpn.app.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver  extends WakefulBroadcastReceiver {
	Context context;

public NetworkChangeReceiver(Context context){
	this.context=context;
}
	/**
	 * With this constructor the stored context stays null, so no instanceof check matches and
	 * onReceive does nothing.
	 */
	public NetworkChangeReceiver() {
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceive(Context receiverContext, Intent intent) {

		// Dispatch uses the stored activity rather than receiverContext. At most one branch runs,
		// and any other context type is ignored.
		if (context instanceof FirstSplashActivity) {

			((FirstSplashActivity)context).setNetworkdetail();

		} else if (context instanceof SecondSplashActivity) {

			((SecondSplashActivity)context).setNetworkdetail();

		} else if (context instanceof ExitActivity) {

			((ExitActivity)context).setNetworkdetail();

		} else if (context instanceof AppDetailActivity) {

			 ((AppDetailActivity)context).setNetworkdetail();

		}
	}

}
