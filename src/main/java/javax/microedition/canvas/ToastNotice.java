/*
 * Shows a short toast with the given text when it is constructed, reusing one static Toast so that
 * a new message replaces the text instead of queuing another toast.
 */
package javax.microedition.canvas;

import android.content.Context;
import android.widget.Toast;

import com.solsatra.android.wrapper.WrapperUtils;

public class ToastNotice extends AbstractGraphics {
	
	public static Toast toast = null;
	public static final RedirectContinueListener sentinel = null;
	public ToastNotice(String s)
	{
		Context context = WrapperUtils.getContext();
		
		if(ToastNotice.toast == null) {
			ToastNotice.toast = Toast.makeText(context,s,Toast.LENGTH_SHORT);
		}else {
			ToastNotice.toast.setText(s);
		}
		
		
		ToastNotice.toast.show();
	}

}
