/*
 * A full-width progress dialog with no window title that shows its own title label, a progress bar
 * with a percentage label, and a message. The views are looked up in onCreate, so every setter
 * here needs the dialog created first, for example after show().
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

public class MyCustomProgressDialog extends Dialog {

	public MyCustomProgressDialog(Context context) {
		super(context);
	}
	ProgressBar prgProgressBar;
	CustomTextView txtTitle;
	CustomTextView txtProgressBar;
	CustomTextView txtMessage;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);

		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		prgProgressBar 	= (ProgressBar) findViewById(R.id.prg_dlg_ProgressBar);
		txtTitle 		= (CustomTextView) findViewById(R.id.txt_dlg_Title);
		txtProgressBar 	= (CustomTextView) findViewById(R.id.txt_dlg_ProgressBar);
		txtMessage 		= (CustomTextView) findViewById(R.id.txt_dlg_Message);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Updates the custom label and also the base Dialog title, which the untitled window does
		// not display.
		txtTitle.setText(title);
		super.setTitle(title);
	}

	public void setIndeterminate(boolean value) {
		prgProgressBar.setIndeterminate(value );
	}
	
	public void setProgress(int progress) {
		prgProgressBar.setProgress(progress) ;
		// Example: 45 sets the bar to 45 and the label to "45%". The value is not clamped here.
		txtProgressBar.setText(progress + "%");
	}

	public void setMessage(String msg) {
		txtMessage.setText(msg);
	} 

}
