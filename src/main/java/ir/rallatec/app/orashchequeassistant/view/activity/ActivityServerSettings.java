/*
 * Lets the user choose a server, a cheque type and an archive flag, then starts a data fetch from
 * that server. The server address can be typed or read from a QR code, and the scan result arrives
 * through onActivityResult. serverIP and serverPort are loaded from the "AppSettings" preferences
 * in onCreate, may be overwritten by a scan, and are saved back when Connect is pressed. Only the
 * IP is shown for editing, so the port comes from the preferences, the default G.PORT or the last
 * scan.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.WebService;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomSpinner;
import ir.rallatec.customControls.CustomTextView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ActivityServerSettings extends Activity
{
	private Ui ui;
	private SharedPreferences settings;
	/**
	 * Holds the host from the last valid scan or the saved preferences. Connect replaces it with
	 * the text field's contents.
	 */
	private String serverIP = "";
	/**
	 * Starts as G.PORT and is reset to it when a scanned code has no usable port.
	 */
	private int serverPort = G.PORT;
	ChequeTypes operationType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		try
		{
			// parseActivityResult returns null for results that did not come from the scanner, and
			// those are passed on to super. A non-null result with null contents means no code was
			// read, and only a toast is shown.
			IntentResult result = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );
			if( result != null )
			{
				String bonetIP = null;
				if( result.getContents() == null )
					bonetIP = "بارکدی خوانده نشد!!";
				else
				{
					try
					{
						bonetIP = "http://" + result.getContents().trim();
						Log.i(G.TAG, bonetIP);
						Uri uri = Uri.parse(bonetIP);
						serverIP = uri.getHost();
						serverPort = uri.getPort();
						ui.edtServerIP.setText(serverIP);
						// A valid code returns here with no toast. An invalid one falls into the
						// catch, which restores the default IP and port and shows an error toast.
						if (uri.getHost() == null || uri.getPort() == -1)
							throw new URISyntaxException(uri.toString(), "URI must have host and port parts");
						else
							return;
					} catch (URISyntaxException e)
					{
						e.printStackTrace();
						serverIP = "";
						serverPort = G.PORT;
						bonetIP = "بارکد خوانده شد معتبر نیست!!";
					}
				}

				MyLib.makeToast(bonetIP);
			} else
			{
				super.onActivityResult( requestCode, resultCode, intent );
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_server_setting);
		this.setFinishOnTouchOutside(false);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Uses the same preference file and the keys "ServerIP" and "ServerPort" that the Connect
		// handler writes.
		this.settings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		ui = new Ui(getWindow().getDecorView());

		ui.txtTitle.setText(R.string.searver_setting);

		// The order of these entries sets the spinner positions that the Connect handler maps to
		// ChequeTypes: 0 for both, 1 for payment, 2 for receipt.
		List<String> chequeTypeList = new ArrayList<>();
		chequeTypeList.add("همه");
		chequeTypeList.add("چک های پرداختی");
		chequeTypeList.add("چک های دریافتی");
		AdapterSpinner adapterSpinnerType = new AdapterSpinner(R.layout.adapter_spinner, chequeTypeList);
		ui.spnChequeType.setAdapter(adapterSpinnerType);
		ui.spnChequeType.setPrompt("لطفا نوع چک را مشخص نمایید.");

		Button button = (Button) findViewById(R.id.btnBarcodeScan);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IntentIntegrator scanIntegrator = new IntentIntegrator(ActivityServerSettings.this);
				// Limits scanning to QR codes from camera 0. The outcome comes back through
				// onActivityResult.
				scanIntegrator.setDesiredBarcodeFormats("QR_CODE");
				scanIntegrator.setPrompt("بارکد موجود در بخش ارتباط با موبایل های هوشمند نرم افزارهای آلفا را بخوانید.");
				scanIntegrator.setCameraId(0);  // Use a specific camera of the device

				scanIntegrator.setBeepEnabled(true);
				scanIntegrator.setBarcodeImageEnabled(true);
				scanIntegrator.setOrientationLocked(false);

				scanIntegrator.initiateScan();
			}
		});

		// Read the server settings from shared preferences
		serverIP = settings.getString("ServerIP", "");
		serverPort = settings.getInt("ServerPort", G.PORT);
		ui.edtServerIP.setText(serverIP);

		ui.btnConncet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A blank or whitespace-only field stops here. Otherwise the untrimmed text is
				// saved as the IP.
				if (ui.edtServerIP.getText().toString().trim().length() == 0)
				{
					MyLib.makeToast("آی پی سرور را مشخص نمایید.");
					return;
				}
				serverIP = ui.edtServerIP.getText().toString();

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("ServerIP", serverIP);
				editor.putInt("ServerPort", serverPort);
				// commit writes synchronously, so the saved IP and port are in place before the
				// fetch starts.
				editor.commit();

				ChequeTypes t = ChequeTypes.ctBoth;
				if (ui.spnChequeType.getSelectedItemPosition() == 1)
					t = ChequeTypes.ctChequePayment;
				else if (ui.spnChequeType.getSelectedItemPosition() == 2)
					t = ChequeTypes.ctChequeReciept;

				// The fetch is set up from the current IP, port, archive checkbox and cheque type,
				// and the activity finishes straight after getData is called.
				new WebService()
						.setIP(serverIP)
						.setPort(serverPort)
						.setIsArchive(ui.chkIsArchive.isChecked())
						.setChequeTypes(t)
						.getData();

				Intent intent = new Intent();
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		// Cancel and the close icon both finish without saving, so the typed IP and any scanned
		// values are dropped.
		ui.btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		ui.imgClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		ui.imgHelp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alpha.example/ShowThread/83/راهنمای-دریافت-اطلاعات-در-نرم-افزار-چک-یار-(اندروید)"));
				// The browser is started from G.currentActivity, not from this activity.
				G.currentActivity.startActivity(browserIntent);
			}
		});
	}

	public class Ui extends HelperUi
	{
		public CustomEditText edtServerIP;
		public CustomButton btnConncet;
		public CustomButton btnCancel;
		public CheckBox chkIsArchive;
		public CustomSpinner spnChequeType;
		public CustomTextView txtTitle;
		public CustomButton btnBarcode;
		public ImageView imgClose;
		public ImageView imgHelp;

		public Ui(View view)
		{
			parseUi(view);
		}
	}
}
