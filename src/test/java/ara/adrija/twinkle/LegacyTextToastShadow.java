package ara.adrija.twinkle;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host shadow, registered in robolectric.properties: Android gives a text toast the framework's
 * legacy text view when the app targets an SDK below 30 (this app targets 29), and the boards set
 * that view's background. Robolectric's own Toast shadow leaves the view null for every target.
 */
@Implements(Toast.class)
public class LegacyTextToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
			toast.setView(ToastPresenter.getTextToastView(context, text));
		}
		return toast;
	}
}
