/*
 * Shows archived cheques on two pager pages and lets the user act on them, with receipts on page 0
 * and payments on page 1. Most handlers look up R.id.viewpager to choose the receipt or payment
 * branch, and read the shared G.selected_pos and G.selected_id to find the row. They then change
 * the database through DataBaseHelper and call LoadData to refill the visible archive list. Share
 * and export first switch the action bar into multi-selection; the select button then turns the
 * checked rows into plain text or an .xls file. The static getSelectedItem and excelExport work on
 * whatever adapters they are given.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.github.clans.fab.FloatingActionButton;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.SlideMenu;
import ir.rallatec.app.orashchequeassistant.SlideMenu.OnEventListener;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequePayment;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeReciept;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeSearch;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentArchive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept_Archive;
import ir.rallatec.calendar.AbstractDate;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Extends ActivityEnhanced, which supplies actionBarUi, the MultiSelectionMode flag and
 * setActionBarMultiSelectionMode_Archive used throughout this class.
 */
public class ActivityArchive extends ActivityEnhanced
{
	public FloatingActionButton fab;
	public SlideMenu slideMenu;

	/**
	 * Set by the share and export buttons so the select button knows which action to run. Both
	 * start false, and while both are false the select button only leaves multi-selection.
	 */
	private boolean IsExportMode = false;
	private boolean IsShareMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_archive);

		setTitle(G.context.getResources().getString(R.string.archive));

		// Loads FragmentArchive into the frame. The handlers below find R.id.viewpager at click
		// time, so they depend on this layout being in place.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentArchive(),
				"FragmentArchive").commit();

		leftSlideMenuInit();

		fab = (FloatingActionButton) findViewById(R.id.fab);
		floatingActionButtonInit();

		// Fresh search criteria for both archive lists each time the activity is created,
		// replacing whatever objects G held before.
		G.chequePaymentSearch_archive = new StructChequeSearch();
		G.chequeRecieptSearch_archive = new StructChequeSearch();

		actionBarUi.btnSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				// The search screen learns which list to search from the type ordinal and that it
				// came from the archive through FROM. On a page other than 0 or 1, no type extra
				// is sent.
				Intent intent = new Intent(G.currentActivity, ActivityChequeSearch.class);

				if(viewPager.getCurrentItem() == 0)
					intent.putExtra("type", ChequeTypes.ctChequeReciept.ordinal());
				else if(viewPager.getCurrentItem() == 1)
					intent.putExtra("type", ChequeTypes.ctChequePayment.ordinal());

				intent.putExtra("FROM", "Archive");
				G.currentActivity.startActivity(intent);
			}
		});

		actionBarUi.btnShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sums the rows of both archive adapters. With none, the toast ends the handler
				// before any mode flag or selection state changes.
				if(FragmentListChequePayment_Archive.adapter.getCount() + FragmentListChequeReciept_Archive.adapter.getCount() == 0)
				{
					MyLib.makeToast("داده ای برای اشتراک گذاری وجود ندارد!");
					return;
				}

				// Choosing share clears export so only one mode drives the select button. Pressing
				// the button again while selecting toggles multi-selection back off.
				IsShareMode = true;
				IsExportMode = false;

				setActionBarMultiSelectionMode_Archive(!MultiSelectionMode);
			}
		});

		actionBarUi.btnExport.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(FragmentListChequePayment_Archive.adapter.getCount() + FragmentListChequeReciept_Archive.adapter.getCount() == 0)
				{
					MyLib.makeToast("داده ای برای ایجاد خروجی اکسل وجود ندارد!");
					return;
				}

				IsShareMode = false;
				IsExportMode = true;

				setActionBarMultiSelectionMode_Archive(!MultiSelectionMode);
			}
		});

		actionBarUi.btnSelect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In share mode the checked rows of both lists become one text body sent through a
				// chooser. A G.selected_count of zero stops both branches with a toast before any
				// text or file is built.
				if(IsShareMode)
				{
					if(G.selected_count == 0)
					{
						MyLib.makeToast("موردی برای اشتراک انتخاب نشده است!");
						return ;
					}

					String selectedItem = getSelectedItem();

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "چک یار نیلوا");
					sendIntent.putExtra(Intent.EXTRA_TEXT, selectedItem);
					startActivity(Intent.createChooser(sendIntent, "اشتراک اطلاعات چک یار نیلوا"));
				}
				else if(IsExportMode)
				{
					if(G.selected_count == 0)
					{
						MyLib.makeToast("موردی برای ایجاد خروجی اکسل انتخاب نشده است!");
						return ;
					}

					// G.PERMISSION_REQUEST_DIALOG must
					// match the case in onRequestPermissionsResult, where the export continues
					// once the user grants access.
					if((ContextCompat.checkSelfPermission(G.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_DENIED)
					{
						// The selection is kept until the answer comes.
						ActivityCompat.requestPermissions(G.currentActivity,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},G.PERMISSION_REQUEST_DIALOG);
						return ;
					}
					else
						excelExport();
				}

				// Multi-selection ends after either action.
				setActionBarMultiSelectionMode_Archive(false);
				setTitle(G.context.getResources().getString(R.string.archive));
			}
		});
	}

	/**
	 * Builds the share text from this screen's two archive list adapters.
	 */
	public String getSelectedItem()
	{
		return getSelectedItem(FragmentListChequePayment_Archive.adapter, FragmentListChequeReciept_Archive.adapter);
	}

	/**
	 * The same text for any pair of list adapters; the main screen passes its own.
	 */
	public static String getSelectedItem(ArrayAdapter paymentAdapter, ArrayAdapter recieptAdapter)
	{
		// Payment entries come first, then receipt entries, each ending with a blank line, and a
		// fixed footer closes the text. With nothing checked, the result is just the footer.
		String strSelected = "";

		AdapterChequePayment adapterChequePayment = (AdapterChequePayment) paymentAdapter;
		// getCheckedItems holds adapter positions as strings. The iterator is advanced once per
		// map entry and each value is parsed back to a position, so a value that is not a numeric
		// string throws NumberFormatException.
		Iterator iteratorPayment = adapterChequePayment.getCheckedItems().values().iterator();
		for(int i = 0; i < adapterChequePayment.getCheckedItems().size(); i++)
		{
			final StructChequePayment item = adapterChequePayment.getItem(Integer.parseInt((String) iteratorPayment.next()));		
			
			// The amount goes through MyLib.AddComma without a currency unit here, while the SMS
			// text appends ApplicationSetting.getCurrencyUnit().
			strSelected += String.format("اطلاعات چک پرداختی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n", 
					item.serial, 
					MyLib.AddComma(item.price),
					item.date,
					item.bankName,
					item.toName,
					item.description);
		}

		// Same walk for the receipt adapter, using the same field order as payments, toName
		// included.
		AdapterChequeReciept adapterChequeReciept = (AdapterChequeReciept) recieptAdapter;
		Iterator iteratorReciept = adapterChequeReciept.getCheckedItems().values().iterator();
		for(int i = 0; i < adapterChequeReciept.getCheckedItems().size(); i++)
		{
			final StructChequeReciept item = adapterChequeReciept.getItem(Integer.parseInt((String) iteratorReciept.next()));
			strSelected += String.format("اطلاعات چک دریافتی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n", 
					item.serial, 
					MyLib.AddComma(item.price),
					item.date,
					item.bankName,
					item.toName,
					item.description);
		}

		strSelected += "\n چک یار نیلوا \n www.nilva.example";
		
		return strSelected;
	}

	private void leftSlideMenuInit()
	{
		// The left menu is built once per activity. Its inflated view is captured by the listeners
		// below so they can show and hide its rows.
		slideMenu = new SlideMenu(ActivityArchive.this);
		final View view = G.layoutInflater.inflate(R.layout.left_menu, null);
		slideMenu.setMenu(view);

		slideMenu.setOnClosetListener(new OnEventListener()
		{
			@Override
			public void onTrigger()
			{
				// On close the action bar buttons return, and both archive lists drop their
				// highlight by setting the position to -1.
				actionBarUi.btnSearch.setVisibility(View.VISIBLE);
				actionBarUi.btnShare.setVisibility(View.VISIBLE);
				actionBarUi.btnExport.setVisibility(View.VISIBLE);

				((AdapterChequePayment) FragmentListChequePayment_Archive.adapter).setSelectedPosition(-1);
				((AdapterChequeReciept) FragmentListChequeReciept_Archive.adapter).setSelectedPosition(-1);

				FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
				FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();
			}
		});

		slideMenu.setOnOpenListener(new OnEventListener()
		{
			@Override
			public void onTrigger()
			{
				// On open the action bar buttons hide, and the copy, pass, return, undo, archive,
				// spend, SMS and call rows are hidden. Edit, delete and unarchive are left as they
				// were.
				actionBarUi.btnSearch.setVisibility(View.GONE);
				actionBarUi.btnShare.setVisibility(View.GONE);
				actionBarUi.btnExport.setVisibility(View.GONE);

				view.findViewById(R.id.layout_copy).setVisibility(View.GONE);
				view.findViewById(R.id.layout_pass).setVisibility(View.GONE);
				view.findViewById(R.id.layout_return).setVisibility(View.GONE);
				view.findViewById(R.id.layout_undo).setVisibility(View.GONE);
				view.findViewById(R.id.layout_archive).setVisibility(View.GONE);
				view.findViewById(R.id.layout_spend).setVisibility(View.GONE);
				view.findViewById(R.id.layout_sms).setVisibility(View.GONE);
				view.findViewById(R.id.layout_call).setVisibility(View.GONE);

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
				
				// Highlights the row at G.selected_pos, which indexes the archive list of the
				// visible page, so it must be set before the menu opens. Call is offered for any
				// non-blank phone, SMS only when it also starts with 09; a number starting 021
				// gets call but not SMS.
				if(viewPager.getCurrentItem() == 1)
				{
					((AdapterChequePayment) FragmentListChequePayment_Archive.adapter).setSelectedPosition(G.selected_pos);
					FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();

					StructChequePayment item = G.chequePayment_Archive.get(G.selected_pos);
					if(item.tel.trim().length() > 0)
						view.findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
					if(item.tel.trim().length() > 0 && item.tel.startsWith("09"))
						view.findViewById(R.id.layout_sms).setVisibility(View.VISIBLE);
				}
				else if(viewPager.getCurrentItem() == 0)
				{
					((AdapterChequeReciept) FragmentListChequeReciept_Archive.adapter).setSelectedPosition(G.selected_pos);
					FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();

					StructChequeReciept item = G.chequeReciept_Archive.get(G.selected_pos);
					if(item.tel.trim().length() > 0)
						view.findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
					if(item.tel.trim().length() > 0 && item.tel.startsWith("09"))
						view.findViewById(R.id.layout_sms).setVisibility(View.VISIBLE);
				}
			}
		});

		view.findViewById(R.id.layout_edit).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the payment or receipt editor for the visible page. POSITION indexes the
				// archive list, RECID identifies the database row, and FROM and ACTION tell the
				// editor it is editing from the archive.
				Log.i("POSITION", "selected_pos : " + G.selected_pos);

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				Intent intent = null;
				if(viewPager.getCurrentItem() == 1)
					intent = new Intent(G.currentActivity, ActivityGetChequePayment.class);
				else if(viewPager.getCurrentItem() == 0)
					intent = new Intent(G.currentActivity, ActivityGetChequeReciept.class);

				intent.putExtra("POSITION", G.selected_pos);
				intent.putExtra("RECID", G.selected_id);
				intent.putExtra("FROM", "Archive");
				intent.putExtra("ACTION", "Edit");

				G.currentActivity.startActivity(intent);

				slideMenu.toggle(); // Re-hiding Menu
			}
		});

		view.findViewById(R.id.layout_delete).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("OnItemClickListener", "id : " + G.selected_id);

				// Deletion waits for the yes button. The menu closes at once while the dialog
				// stays up, and the page is read again only when yes is pressed, so the branch
				// follows the page visible at that moment.
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityArchive.this,R.style.AppAlertDialog);
				builder.setTitle(R.string.delete);
				builder.setMessage(R.string.msgDlgDelete);
				builder.setNegativeButton(R.string.no, null);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

						if(viewPager.getCurrentItem() == 1)
							DataBaseHelper.Delete_CheuqePayment(G.selected_id);
						else if(viewPager.getCurrentItem() == 0)
							DataBaseHelper.Delete_CheuqeReciept(G.selected_id);

						// Refills only the visible archive list so the deleted row disappears from
						// it.
						LoadData();
					}
				});
				builder.show();

				slideMenu.toggle(); // Re-hiding Menu
			}

		});

		view.findViewById(R.id.layout_unarchive).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("OnItemClickListener", "id : " + G.selected_id);

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				// Setting the archive flag to 0 moves the cheque back to the main list. That list
				// is therefore refilled and its adapter notified, and LoadData refreshes the
				// archive list afterwards.
				if(viewPager.getCurrentItem() == 1)
				{
					DataBaseHelper.Update_CheuqePayment_Archive(G.selected_id, 0);
					DataBaseHelper.fill_CheuqePayment("");
					FragmentListChequePayment.adapter.notifyDataSetChanged();
				}
				else if(viewPager.getCurrentItem() == 0)
				{
					DataBaseHelper.Update_CheuqeReciept_Archive(G.selected_id, 0);
					DataBaseHelper.fill_ChequeReciept("");
					FragmentListChequeReciept.adapter.notifyDataSetChanged();
				}

				LoadData();

				slideMenu.toggle(); // Re-hiding Menu
			}
		});

		view.findViewById(R.id.layout_call).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dials through ACTION_VIEW with a tel: URI built from the phone of the row at
				// G.selected_pos on the visible page.
				Intent intent = new Intent(Intent.ACTION_VIEW);

				Log.i("POSITION", "selected_pos : " + G.selected_pos);

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				if(viewPager.getCurrentItem() == 1)
				{
					StructChequePayment item = G.chequePayment_Archive.get(G.selected_pos);
					intent.setData(Uri.parse("tel:" + item.tel));
				}
				else if(viewPager.getCurrentItem() == 0)
				{
					StructChequeReciept item = G.chequeReciept_Archive.get(G.selected_pos);
					intent.setData(Uri.parse("tel:" + item.tel));
				}

				G.currentActivity.startActivity(intent);

				slideMenu.toggle(); // Re-hiding Menu
			}
		});

		view.findViewById(R.id.layout_sms).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds one entry for the selected row, with the amount followed by the currency
				// unit, plus the footer. The result goes to the messaging app as sms_body on an
				// smsto: URI for the row's phone.
				Uri uri = null;
				String smsBody = "";

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				Log.i("POSITION", "selected_pos : " + G.selected_pos);

				if(viewPager.getCurrentItem() == 1)
				{
					StructChequePayment item = G.chequePayment_Archive.get(G.selected_pos);

					smsBody += String.format("اطلاعات چک پرداختی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n", 
							item.serial, 
							MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit(),
							item.date,
							item.bankName,
							item.toName,
							item.description);

					smsBody += "\n چک یار نیلوا \n www.nilva.example";
					uri = Uri.parse("smsto:" + item.tel);
				}
				else if(viewPager.getCurrentItem() == 0)
				{
					StructChequeReciept item = G.chequeReciept_Archive.get(G.selected_pos);

					smsBody += String.format("اطلاعات چک دریافتی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n", 
							item.serial, 
							MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit(),
							item.date,
							item.bankName,
							item.toName,
							item.description);

					smsBody += "\n چک یار نیلوا \n www.nilva.example";
					uri = Uri.parse("smsto:" + item.tel);
				}

				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
				sendIntent.putExtra("sms_body", smsBody);
				G.currentActivity.startActivity(sendIntent);

				slideMenu.toggle(); // Re-hiding Menu
			}
		});
	}

	private void floatingActionButtonInit()
	{
		// Hidden without animation first so it can animate in. The delayed show runs only when the
		// sum of the two counts is positive; for example, 0 receipts and 2 payments still show it.
		fab.hide(false);

		// These counts decide whether the FAB shows; each press counts again.
		final int countReciept = DataBaseHelper.getCount_CheuqeReciept("(" + "archive = 0" + ") and (" + "status <> 0" + ")");
		final int countPayment = DataBaseHelper.getCount_CheuqePayment("(" + "archive = 0" + ") and (" + "status <> 0" + ")");

		if((countReciept + countPayment) > 0)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					fab.show(true);
				}
			}, 500);
		}

		fab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String message = "";

				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

				if(viewPager.getCurrentItem() == 0)
				{
					// The message format receives the count of cheques to archive.
					int decided = DataBaseHelper.getCount_CheuqeReciept("(" + "archive = 0" + ") and (" + "status <> 0" + ")");
					message = String.format(G.context.getResources().getString(R.string.msgDlgArchiveReciept), decided);
					// Zero eligible cheques on this page ends the handler with a toast before any
					// dialog is built.
					if(decided == 0)
					{
						MyLib.makeToast("تمامی چک های دریافتی تعیین وضعیت شده، به بایگانی منتقل شده اند.");
						return;
					}
				}
				else if(viewPager.getCurrentItem() == 1)
				{
					int decided = DataBaseHelper.getCount_CheuqePayment("(" + "archive = 0" + ") and (" + "status <> 0" + ")");
					message = String.format(G.context.getResources().getString(R.string.msgDlgArchivePayment), decided);
					if(decided == 0)
					{
						MyLib.makeToast("تمامی چک های پرداختی تعیین وضعیت شده، به بایگانی منتقل شده اند.");
						return;
					}
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityArchive.this,R.style.AppAlertDialog);
				builder.setTitle(R.string.message);
				builder.setMessage(message);
				builder.setNegativeButton(R.string.no, null);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						int count = 0;

						ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

						// The page is read again on confirm. The bulk update sets archive to 1 for
						// every row with archive = 0 and status <> 0, and its return value is the
						// count shown in the toast. The main list is refilled because those rows
						// leave it.
						if(viewPager.getCurrentItem() == 1)
						{
							count = DataBaseHelper.Update_CheuqePayment_Archive("(" + "archive = 0" + ") and (" + "status <> 0" + ")", 1);
							DataBaseHelper.fill_CheuqePayment("");
							FragmentListChequePayment.adapter.notifyDataSetChanged();
						}
						else if(viewPager.getCurrentItem() == 0)
						{
							count = DataBaseHelper.Update_CheuqeReciept_Archive("(" + "archive = 0" + ") and (" + "status <> 0" + ")", 1);
							DataBaseHelper.fill_ChequeReciept("");
							FragmentListChequeReciept.adapter.notifyDataSetChanged();
						}

						MyLib.makeToast(String.format("تعداد %d فقره چک به بایگانی منتقل گردید.", count));

						// Then the archive list on the visible page is refilled so the moved
						// cheques appear there.
						LoadData();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Refills only the visible page's archive list with an empty filter and notifies its adapter.
	 * The other page is not touched, and a page outside 0–1 refreshes nothing.
	 */
	private void LoadData()
	{
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		if(viewPager.getCurrentItem() == 1)
		{
			DataBaseHelper.fill_CheuqePayment_Archive("");
			FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
		}
		else if(viewPager.getCurrentItem() == 0)
		{
			DataBaseHelper.fill_ChequeReciept_Archive("");
			FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back press without key repeat first leaves multi-selection, then closes an open menu,
		// and only otherwise falls through to the default. Auto-repeated back events skip both
		// checks and go straight to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if(MultiSelectionMode)
			{
				setActionBarMultiSelectionMode_Archive(false);
				setTitle(G.context.getResources().getString(R.string.archive));
				return true;
			}
		}

		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if(slideMenu.isMenuShowing())
			{
				slideMenu.toggle(); // Re-hiding Menu
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exports the checked rows of this screen's two archive adapters.
	 */
	public void excelExport()
	{
		excelExport(FragmentListChequePayment_Archive.adapter, FragmentListChequeReciept_Archive.adapter);
	}

	/**
	 * The same sheet for any pair of list adapters; the main screen passes its own.
	 */
	public static void excelExport(ArrayAdapter paymentAdapter, ArrayAdapter recieptAdapter)
	{
		// New Workbook
		HSSFWorkbook wb = new HSSFWorkbook();
		
		// Row 0 is a header of 15 text columns. Data rows follow from row 1, with payments first
		// and then receipts.
		final HSSFSheet sheet = wb.createSheet("NilvaChequeAssistant");
		HSSFRow row = null;
		HSSFCell cell = null;
		// row_index is shared by both loops, so the numbers in column 0 run on from payments into
		// receipts. For example, 2 checked payments and 3 checked receipts give rows 1–2 and 3–5.
		int row_index = 0;
		
		row = sheet.createRow(row_index);
		cell = row.createCell((short) 0);
		cell.setCellValue(new HSSFRichTextString("ردیف"));

		cell = row.createCell((short) 1);
		cell.setCellValue(new HSSFRichTextString("نوع چک"));
		
		cell = row.createCell((short) 2);
		cell.setCellValue(new HSSFRichTextString("تاریخ ثبت"));
		
		cell = row.createCell((short) 3);
		cell.setCellValue(new HSSFRichTextString("تاریخ چک"));
		
		cell = row.createCell((short) 4);
		cell.setCellValue(new HSSFRichTextString("سریال چک"));

		cell = row.createCell((short) 5);
		cell.setCellValue(new HSSFRichTextString("مبلغ چک"));

		cell = row.createCell((short) 6);
		cell.setCellValue(new HSSFRichTextString("در وجه"));

		cell = row.createCell((short) 7);
		cell.setCellValue(new HSSFRichTextString("نام بانک"));

		cell = row.createCell((short) 8);
		cell.setCellValue(new HSSFRichTextString("نام شعبه"));

		cell = row.createCell((short) 9);
		cell.setCellValue(new HSSFRichTextString("شماره حساب"));

		cell = row.createCell((short) 10);
		cell.setCellValue(new HSSFRichTextString("توضیحات"));

		cell = row.createCell((short) 11);
		cell.setCellValue(new HSSFRichTextString("تلفن"));

		cell = row.createCell((short) 12);
		cell.setCellValue(new HSSFRichTextString("شهر"));

		cell = row.createCell((short) 13);
		cell.setCellValue(new HSSFRichTextString("وضعیت"));

		cell = row.createCell((short) 14);
		cell.setCellValue(new HSSFRichTextString("بایگانی"));

		// Data
		AdapterChequePayment adapterChequePayment = (AdapterChequePayment) paymentAdapter;
		Iterator iteratorPayment = adapterChequePayment.getCheckedItems().values().iterator();
		for(int i = 0; i < adapterChequePayment.getCheckedItems().size(); i++)
		{
			row_index++;
			
			final StructChequePayment item = adapterChequePayment.getItem(Integer.parseInt((String) iteratorPayment.next()));		
			
			row = sheet.createRow(row_index);
			cell = row.createCell((short) 0);
			cell.setCellValue(new HSSFRichTextString("" + row_index));

			cell = row.createCell((short) 1);
			cell.setCellValue(new HSSFRichTextString("چک پرداختی"));

			cell = row.createCell((short) 2);
			cell.setCellValue(new HSSFRichTextString(item.registerDate));

			cell = row.createCell((short) 3);
			cell.setCellValue(new HSSFRichTextString(item.date));

			cell = row.createCell((short) 4);
			cell.setCellValue(new HSSFRichTextString(item.serial));

			cell = row.createCell((short) 5);
			// The price is written as a rich-text string, so the sheet holds it as text rather
			// than as a numeric cell.
			cell.setCellValue(new HSSFRichTextString("" + item.price));

			cell = row.createCell((short) 6);
			cell.setCellValue(new HSSFRichTextString(item.toName));

			cell = row.createCell((short) 7);
			cell.setCellValue(new HSSFRichTextString(item.bankName));

			cell = row.createCell((short) 8);
			cell.setCellValue(new HSSFRichTextString(item.bankBranch));

			cell = row.createCell((short) 9);
			cell.setCellValue(new HSSFRichTextString(item.bankAccount));

			cell = row.createCell((short) 10);
			cell.setCellValue(new HSSFRichTextString(item.description));

			cell = row.createCell((short) 11);
			cell.setCellValue(new HSSFRichTextString(item.tel));

			cell = row.createCell((short) 12);
			cell.setCellValue(new HSSFRichTextString(item.city));

			cell = row.createCell((short) 13);
			// Payment status codes 0, 1 and 2 get labels. Any other value, including 3, leaves the
			// cell empty.
			switch(item.status)
			{
				case 0:
					cell.setCellValue(new HSSFRichTextString("پاس نشده"));		
					break;
				case 1:
					cell.setCellValue(new HSSFRichTextString("پاس شده"));		
					break;
				case 2:
					cell.setCellValue(new HSSFRichTextString("برگشتی"));		
					break;
				default:
					break;
			} 

			cell = row.createCell((short) 14);
			// An archive flag of 0 or 1 gets a label; any other value leaves the cell blank.
			switch(item.archive)
			{
				case 0:
					cell.setCellValue(new HSSFRichTextString("نشده"));
					break;
				case 1:
					cell.setCellValue(new HSSFRichTextString("شده"));
					break;
				default:
					break;
			}
		}

		AdapterChequeReciept adapterChequeReciept = (AdapterChequeReciept) recieptAdapter;
		Iterator iteratorReciept = adapterChequeReciept.getCheckedItems().values().iterator();
		for(int i = 0; i < adapterChequeReciept.getCheckedItems().size(); i++)
		{
			final StructChequeReciept item = adapterChequeReciept.getItem(Integer.parseInt((String) iteratorReciept.next()));	
			
			row_index++;
			row = sheet.createRow(row_index);
			cell = row.createCell((short) 0);
			cell.setCellValue(new HSSFRichTextString("" + row_index));

			cell = row.createCell((short) 1);
			cell.setCellValue(new HSSFRichTextString("چک دریافتی"));

			cell = row.createCell((short) 2);
			cell.setCellValue(new HSSFRichTextString(item.registerDate));

			cell = row.createCell((short) 3);
			cell.setCellValue(new HSSFRichTextString(item.date));

			cell = row.createCell((short) 4);
			cell.setCellValue(new HSSFRichTextString(item.serial));

			cell = row.createCell((short) 5);
			cell.setCellValue(new HSSFRichTextString("" + item.price));

			cell = row.createCell((short) 6);
			cell.setCellValue(new HSSFRichTextString(item.toName));

			cell = row.createCell((short) 7);
			cell.setCellValue(new HSSFRichTextString(item.bankName));

			cell = row.createCell((short) 8);
			cell.setCellValue(new HSSFRichTextString(item.bankBranch));

			cell = row.createCell((short) 9);
			cell.setCellValue(new HSSFRichTextString(item.bankAccount));

			cell = row.createCell((short) 10);
			cell.setCellValue(new HSSFRichTextString(item.description));

			cell = row.createCell((short) 11);
			cell.setCellValue(new HSSFRichTextString(item.tel));

			cell = row.createCell((short) 12);
			cell.setCellValue(new HSSFRichTextString(item.city));

			cell = row.createCell((short) 13);
			switch(item.status)
			{
				case 0:
					cell.setCellValue(new HSSFRichTextString("پاس نشده"));		
					break;
				case 1:
					cell.setCellValue(new HSSFRichTextString("پاس شده"));		
					break;
				case 2:
					cell.setCellValue(new HSSFRichTextString("برگشتی"));		
					break;
				// Receipts have a fourth status, 3, which gets a label here but not in the payment
				// loop.
				case 3:
					cell.setCellValue(new HSSFRichTextString("خرج شده"));
					break;
				default:
					break;
			} 

			cell = row.createCell((short) 14);
			switch(item.archive)
			{
				case 0:
					cell.setCellValue(new HSSFRichTextString("نشده"));
					break;
				case 1:
					cell.setCellValue(new HSSFRichTextString("شده"));
					break;
				default:
					break;
			}
		}
		
		FileOutputStream fileOut = null;
		try 
		{
			// The file name joins the converted calendar date with the current hour and minute,
			// all zero padded; for example, month 3 and minute 7 appear as 03 and 07. Two exports
			// in the same minute get the same name, and the later write replaces the earlier file.
			Calendar c = Calendar.getInstance();
			AbstractDate date = DateConverter.civilToPersian(new CivilDate());
			String fileName = String.format("%04d_%02d_%02d-%02d_%02d.xls", date.getYear(), date.getMonth(), date.getDayOfMonth(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			
			File dir = new File(G.DIR_Export);
			// Creates the export folder and any missing parents before the file is opened.
			if(!dir.exists() || !dir.isDirectory())
				dir.mkdirs();

			File inFile = new File(G.DIR_Export, fileName);
			fileOut = new FileOutputStream(inFile);
			wb.write(fileOut);

			MyLib.makeToast("خروجی اکسل با موفقیت ایجاد گردید.");

			// Opening the file in a viewer is best effort. If no app handles the type, only the
			// stack trace is printed, and the success toast has already been shown.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType( Uri.fromFile( inFile), "application/vnd.ms-excel" );
				G.currentActivity.startActivity(intent);
			}
			catch(Exception e)	{e.printStackTrace(); }
		} 
		catch (IOException e) 
		{
			// A write failure shows a toast with the exception message appended.
			e.printStackTrace();
			MyLib.makeToast("خطا در ایجاد خروجی اکسل رخ داده است.\n" + e.getMessage());
		} 
		finally
		{
			// The stream is flushed and closed whenever it was opened, even after a failed write.
			// Errors while closing are only printed.
			if(fileOut != null)
			{
				try 
				{
					fileOut.flush();
					fileOut.close();
				} 
				catch (IOException e) {e.printStackTrace();}
			}
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
	    switch(requestCode)
	    {
		    case G.PERMISSION_REQUEST_DIALOG:
		    {
		        // The export continues only when the first result is granted. An empty result
		        // array, as when the request is interrupted, counts as a refusal. Either way
		        // multi-selection ends and the title resets, as on the select button's normal
		        // path.
		        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		        	excelExport();
		        else
		            MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
		        setActionBarMultiSelectionMode_Archive(false);
		        setTitle(G.context.getResources().getString(R.string.archive));
		    }
	    }
	}
}
