/*
 * Dialog whose back key is ignored while backEnabled is false, and which installs keyListener when
 * it is created if one was assigned.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class BackKeyDialog extends Dialog  {

	boolean backEnabled;
	DialogInterface.OnKeyListener keyListener;

	public BackKeyDialog(Context context, int theme) {
		super(context, theme);
		backEnabled = true;
		keyListener = null;
	}

	@Override
	public void onBackPressed() {
		if ( backEnabled )
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keyListener has to be set before onCreate runs; only the value present at that point is
		// installed here.
		if ( keyListener != null )
			setOnKeyListener( keyListener );
	}
}
