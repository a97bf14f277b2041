/*
 * A slimmer full-width progress dialog with no title bar, holding only a progress bar and a
 * message. Both views are found in onCreate, so setIndeterminate and setMessage need the dialog
 * created first, for example after show().
 */
package ir.rallatec.app.orashchequeassistant.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.customControls.CustomTextView;

public class MyCustomProgressDialog2 extends Dialog {

	public MyCustomProgressDialog2(Context context) {
		super(context);
	}
	ProgressBar prgProgressBar;
	CustomTextView txtMessage;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// Requested before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog2);

		// Runs after setContentView so the full-width size applies to the inflated layout.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		prgProgressBar 	= (ProgressBar) findViewById(R.id.prg_dlg_ProgressBar);
		txtMessage 		= (CustomTextView) findViewById(R.id.txt_dlg_Message);
	}

	public void setIndeterminate(boolean value) {
		prgProgressBar.setIndeterminate(value );
	}
	
	public void setMessage(String msg) {
		txtMessage.setText(msg);
	} 

}
