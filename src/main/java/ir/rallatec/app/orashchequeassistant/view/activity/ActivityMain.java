/*
 * Builds a three-page ViewPager of the two cheque lists and the home page, and wires the action
 * bar, the floating button and a slide-in row menu to it. Much state is shared through G: the
 * selected cheque (selected_id, selected_pos), the selection count, the cheque lists, and the
 * static adapters of the two list fragments. The row menu acts on G.selected_pos of the page in
 * view, and every database change is followed by LoadData. On first creation the PIN lock runs
 * before the update offer, and onActivityResult chains the two.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.github.clans.fab.FloatingActionButton;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.SlideMenu;
import ir.rallatec.app.orashchequeassistant.SlideMenu.OnEventListener;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequePayment;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeReciept;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.enums.ChequeStatus;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentHome;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.customControls.SlidingTabLayout;

/**
 * Main screen: received cheques (page 0), paid cheques (page 1) and the home chart (page 2), the
 * row menu of the lists, multi-selection for share and export, and the app menu.
 */
public class ActivityMain extends ActivityEnhanced
{
	/**
	 * Built once in leftSlideMenuInit and reused for every row.
	 */
	public SlideMenu slideMenu;
	public FloatingActionButton fab;
	/**
	 * The page index is the screen's mode: 0 received, 1 paid, 2 home. isPayment and the buttons
	 * read it.
	 */
	public ViewPager viewPager;

	/**
	 * Which action the select button runs: share when set, the Excel export otherwise.
	 */
	private boolean IsShareMode = false;
	/**
	 * Kept from showUpdate so that onActivityResult closes the app only for a required update.
	 */
	private boolean updateRequired = false;

	/**
	 * Request code of the update screen. It must differ from ActivityLock.ACTION_COMPARE_PIN so
	 * that onActivityResult can tell the two apart.
	 */
	public static final int ACTION_UPDATE = 200;

	/**
	 * The screens that only the app menu opens, in the order of its items.
	 */
	private static final Class[] menuScreens = {ActivityArchive.class, ActivityBackupList.class, ActivityCharts.class,
			ActivityChequeAvarageList.class, ActivitySettings.class, ActivityServerSettings.class,
			ActivityListNotification.class, ActivityContactUS.class, ActivityProducts.class};
	/**
	 * Parallel to menuScreens: the dialog's index picks from both, so the two arrays must keep the
	 * same length and order.
	 */
	private static final int[] menuTitles = {R.string.archive, R.string.backupList, R.string.chart,
			R.string.chequeavarage, R.string.settings, R.string.searver_setting, R.string.notificationCenter,
			R.string.contact_us, R.string.products};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// All three pages are kept, so both list adapters exist before multi-selection starts.
		viewPager.setOffscreenPageLimit(2);
		// FragmentPagerAdapter keeps each page's fragment once it is made, and getItem is only
		// asked for a page that has none.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return 3;
			}

			@Override
			public Fragment getItem(int position)
			{
				if(position == 0) return new FragmentListChequeReciept();
				if(position == 1) return new FragmentListChequePayment();
				return new FragmentHome();
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				if(position == 0) return getString(R.string.cheque_reciept);
				if(position == 1) return getString(R.string.cheque_payment);
				return "خانه";
			}
		});
		// Opens on the home page, which is why the floating button asks for the cheque kind there.
		viewPager.setCurrentItem(2);
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Set after the adapter so the tabs can take their titles from getPageTitle.
		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setDividerColors(Color.TRANSPARENT);

		leftSlideMenuInit();

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On a list page, the button opens that list's form directly.
				if(viewPager.getCurrentItem() == 0)
					startActivity(new Intent(G.currentActivity, ActivityGetChequeReciept.class));
				else if(viewPager.getCurrentItem() == 1)
					startActivity(new Intent(G.currentActivity, ActivityGetChequePayment.class));
				else
					new AlertDialog.Builder(ActivityMain.this, R.style.AppAlertDialog)
							.setItems(new String[]{getString(R.string.cheque_payment), getString(R.string.cheque_reciept)}, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// The dialog lists payment first, the reverse of the tab
									// order, so which 0 means a paid cheque.
									startActivity(new Intent(G.currentActivity, which == 0 ? ActivityGetChequePayment.class : ActivityGetChequeReciept.class));
								}
							}).show();
			}
		});

		actionBarUi.btnMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Titles are read from menuTitles on each click; which then indexes menuScreens.
				String[] titles = new String[menuTitles.length];
				for(int i = 0; i < titles.length; i++)
					titles[i] = getString(menuTitles[i]);
				new AlertDialog.Builder(ActivityMain.this, R.style.AppAlertDialog).setItems(titles, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(G.currentActivity, menuScreens[which]));
					}
				}).show();
			}
		});

		actionBarUi.btnSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(G.currentActivity, ActivityChequeSearch.class);
				// Any page but 0, home included, searches paid cheques.
				intent.putExtra("type", (viewPager.getCurrentItem() == 0 ? ChequeTypes.ctChequeReciept : ChequeTypes.ctChequePayment).ordinal());
				intent.putExtra("FROM", "Main");
				startActivity(intent);
			}
		});

		// Share and export both enter multi-selection; the select button then runs the one chosen.
		OnClickListener selectionModeListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both buttons share this listener; the clicked view decides the mode.
				boolean share = v == actionBarUi.btnShare;
				// The count spans both lists, so the warning appears only when both are empty.
				if(FragmentListChequePayment.adapter.getCount() + FragmentListChequeReciept.adapter.getCount() == 0)
				{
					MyLib.makeToast(share ? "داده ای برای اشتراک گذاری وجود ندارد!" : "داده ای برای ایجاد خروجی اکسل وجود ندارد!");
					return;
				}
				IsShareMode = share;
				// A second press of either button leaves multi-selection, though IsShareMode still
				// follows the button pressed.
				setActionBarMultiSelectionMode(!MultiSelectionMode);
			}
		};
		actionBarUi.btnShare.setOnClickListener(selectionModeListener);
		actionBarUi.btnExport.setOnClickListener(selectionModeListener);

		actionBarUi.btnSelect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(IsShareMode)
				{
					// With G.selected_count at 0, the toast shows and multi-selection stays on.
					if(G.selected_count == 0)
					{
						MyLib.makeToast("موردی برای اشتراک انتخاب نشده است!");
						return;
					}
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "چک یار نیلوا");
					sendIntent.putExtra(Intent.EXTRA_TEXT, ActivityArchive.getSelectedItem(FragmentListChequePayment.adapter, FragmentListChequeReciept.adapter));
					startActivity(Intent.createChooser(sendIntent, "اشتراک اطلاعات چک یار نیلوا"));
				}
				else
				{
					if(G.selected_count == 0)
					{
						MyLib.makeToast("موردی برای ایجاد خروجی اکسل انتخاب نشده است!");
						return;
					}
					// Export needs storage write permission; when it is denied,
					// onRequestPermissionsResult finishes the export.
					if((ContextCompat.checkSelfPermission(G.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_DENIED)
					{
						// The selection is kept until the answer comes.
						ActivityCompat.requestPermissions(G.currentActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, G.PERMISSION_REQUEST_DIALOG);
						return;
					}
					else
						ActivityArchive.excelExport(FragmentListChequePayment.adapter, FragmentListChequeReciept.adapter);
				}
				// Reached only after a share or a direct export; the early returns above keep
				// multi-selection on.
				setActionBarMultiSelectionMode(false);
			}
		});

		// Runs only on first creation, so a rebuild such as rotation does not ask for the PIN or
		// show the offer again.
		if(savedInstanceState == null)
		{
			if(G.appSettings.activePin)
			{
				Intent intent = new Intent(this, ActivityLock.class);
				intent.putExtra("PIN", G.appSettings.pin);
				// The update offer waits for the PIN result in onActivityResult.
				startActivityForResult(intent, ActivityLock.ACTION_COMPARE_PIN);
			}
			else
				showUpdate();
		}
	}

	/**
	 * Opens the update screen with the offer kept in the app_update_* settings, if there is one.
	 */
	private void showUpdate()
	{
		SharedPreferences settings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		// The url key marks an offer. receive writes all five keys together, so the others are
		// present too.
		if(!settings.contains("app_update_url"))
			return;
		updateRequired = settings.getBoolean("app_update_updateRequired", false);
		Intent intent = new Intent(this, ActivityUpdateRequired.class);
		intent.putExtra("url", settings.getString("app_update_url", ""));
		intent.putExtra("version", settings.getString("app_update_version", ""));
		intent.putExtra("message", settings.getString("app_update_message", ""));
		intent.putExtra("enableDirectDownload", settings.getBoolean("app_update_enableDirectDownload", false));
		intent.putExtra("updateRequired", updateRequired);
		// Opened for a result so that a required update can close the app.
		startActivityForResult(intent, ACTION_UPDATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any lock result but RESULT_OK, including backing out, closes the main screen. For the
		// update screen, RESULT_CLOSE_APP closes it only when the offer was marked required.
		if(requestCode == ActivityLock.ACTION_COMPARE_PIN)
		{
			if(resultCode == ActivityLock.RESULT_OK)
				showUpdate();
			else
				finish();
		}
		else if(requestCode == ACTION_UPDATE && resultCode == ActivityUpdateRequired.RESULT_CLOSE_APP && updateRequired)
			finish();
	}

	private void leftSlideMenuInit()
	{
		slideMenu = new SlideMenu(ActivityMain.this);
		// Inflated once and shared by every row; its items are shown or hidden on each open.
		final View view = G.layoutInflater.inflate(R.layout.left_menu, null);
		slideMenu.setMenu(view);

		slideMenu.setOnClosetListener(new OnEventListener()
		{
			@Override
			public void onTrigger()
			{
				// Closing calls actionBarRefresh and drops the row highlight in both lists.
				actionBarRefresh();
				((AdapterChequePayment) FragmentListChequePayment.adapter).setSelectedPosition(-1);
				((AdapterChequeReciept) FragmentListChequeReciept.adapter).setSelectedPosition(-1);
				FragmentListChequePayment.adapter.notifyDataSetChanged();
				FragmentListChequeReciept.adapter.notifyDataSetChanged();
			}
		});

		slideMenu.setOnOpenListener(new OnEventListener()
		{
			@Override
			public void onTrigger()
			{
				actionBarUi.btnSearch.setVisibility(View.GONE);
				actionBarUi.btnShare.setVisibility(View.GONE);
				actionBarUi.btnExport.setVisibility(View.GONE);

				// Unarchive belongs to the archive; spend only to received cheques.
				view.findViewById(R.id.layout_unarchive).setVisibility(View.GONE);
				view.findViewById(R.id.layout_spend).setVisibility(isPayment() ? View.GONE : View.VISIBLE);

				String tel;
				if(isPayment())
				{
					((AdapterChequePayment) FragmentListChequePayment.adapter).setSelectedPosition(G.selected_pos);
					FragmentListChequePayment.adapter.notifyDataSetChanged();
					// G.chequePayment and G.chequeReciept are read at the same position as the
					// list, so selected_pos must index the page in view.
					tel = G.chequePayment.get(G.selected_pos).tel;
				}
				else
				{
					((AdapterChequeReciept) FragmentListChequeReciept.adapter).setSelectedPosition(G.selected_pos);
					FragmentListChequeReciept.adapter.notifyDataSetChanged();
					tel = G.chequeReciept.get(G.selected_pos).tel;
				}
				// Call needs a non-blank tel. SMS also needs it to start with 09, so a number
				// starting 021 offers call only.
				view.findViewById(R.id.layout_call).setVisibility(tel.trim().length() > 0 ? View.VISIBLE : View.GONE);
				view.findViewById(R.id.layout_sms).setVisibility(tel.trim().length() > 0 && tel.startsWith("09") ? View.VISIBLE : View.GONE);
			}
		});

		// The action's type picks the branch in runMenuAction: a String opens the form, a
		// ChequeStatus opens the status screen, and null goes by id.
		setMenuAction(view, R.id.layout_edit, "Edit");
		setMenuAction(view, R.id.layout_copy, "Copy");
		setMenuAction(view, R.id.layout_pass, ChequeStatus.csPass);
		setMenuAction(view, R.id.layout_return, ChequeStatus.csReturn);
		setMenuAction(view, R.id.layout_spend, ChequeStatus.csSpend);
		setMenuAction(view, R.id.layout_undo, null);
		setMenuAction(view, R.id.layout_archive, null);
		setMenuAction(view, R.id.layout_delete, null);
		setMenuAction(view, R.id.layout_call, null);
		setMenuAction(view, R.id.layout_sms, null);
	}

	private boolean isPayment()
	{
		// The home page counts as received, like page 0.
		return viewPager.getCurrentItem() == 1;
	}

	/**
	 * Joins one row-menu item to its action on the cheque in G.selected_id / G.selected_pos of the
	 * visible list; the menu closes after it.
	 */
	private void setMenuAction(View menu, final int id, final Object action)
	{
		menu.findViewById(id).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				runMenuAction(id, action);
				slideMenu.toggle(); // Re-hiding Menu
			}
		});
	}

	private void runMenuAction(int id, Object action)
	{
		Intent intent;
		if(action instanceof String)
		{
			// The form for the page in view gets the row's position, not its id.
			intent = new Intent(G.currentActivity, isPayment() ? ActivityGetChequePayment.class : ActivityGetChequeReciept.class);
			intent.putExtra("POSITION", G.selected_pos);
			intent.putExtra("FROM", "Main");
			// Edit and Copy open the same form; ACTION tells it which one.
			intent.putExtra("ACTION", (String) action);
			startActivity(intent);
		}
		else if(action instanceof ChequeStatus)
		{
			intent = new Intent(G.currentActivity, ActivityChangeStatus.class);
			// OPERATION is the ChequeStatus ordinal and TYPE the ChequeTypes ordinal, so the order
			// of both enums matters here.
			intent.putExtra("OPERATION", ((ChequeStatus) action).ordinal());
			intent.putExtra("TYPE", (isPayment() ? ChequeTypes.ctChequePayment : ChequeTypes.ctChequeReciept).ordinal());
			intent.putExtra("CHEQUE_ID", G.selected_id);
			intent.putExtra("POSITION", G.selected_pos);
			startActivity(intent);
		}
		else if(id == R.id.layout_undo || id == R.id.layout_archive)
		{
			if(isPayment())
			{
				// Undo writes status 0, which is csNone in ChequeStatus order; archive sets the
				// flag to 1.
				if(id == R.id.layout_undo)
					DataBaseHelper.Update_CheuqePayment_Status(G.selected_id, 0);
				else
					DataBaseHelper.Update_CheuqePayment_Archive(G.selected_id, 1);
			}
			else if(id == R.id.layout_undo)
				DataBaseHelper.Update_CheuqeReciept_Status(G.selected_id, 0);
			else
				DataBaseHelper.Update_CheuqeReciept_Archive(G.selected_id, 1);
			// Reloads after the change, as every database action here does.
			LoadData();
		}
		else if(id == R.id.layout_delete)
		{
			// Copied now because the answer comes later, and by then G.selected_id may point at
			// another row.
			final boolean payment = isPayment();
			final long chequeId = G.selected_id;
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this, R.style.AppAlertDialog);
			builder.setTitle(R.string.delete);
			builder.setMessage(R.string.msgDlgDelete);
			builder.setNegativeButton(R.string.no, null);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if(payment)
						DataBaseHelper.Delete_CheuqePayment(chequeId);
					else
						DataBaseHelper.Delete_CheuqeReciept(chequeId);
					LoadData();
				}
			});
			builder.show();
		}
		else
		{
			// The text is built for both call and SMS, but only the SMS uses it.
			String tel, text;
			if(isPayment())
			{
				StructChequePayment item = G.chequePayment.get(G.selected_pos);
				tel = item.tel;
				text = String.format("اطلاعات چک پرداختی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n",
						item.serial, MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit(), item.date, item.bankName, item.toName, item.description);
			}
			else
			{
				StructChequeReciept item = G.chequeReciept.get(G.selected_pos);
				tel = item.tel;
				text = String.format("اطلاعات چک دریافتی به شماره %s به مبلغ %s بتاریخ %s بانک %s در وجه %s بابت %s \n\n",
						item.serial, MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit(), item.date, item.bankName, item.toName, item.description);
			}
			// A fixed footer is added to every message.
			text += "\n چک یار نیلوا \n www.nilva.example";
			// ACTION_VIEW with a tel: uri opens the dialer with the number filled in instead of
			// placing the call.
			if(id == R.id.layout_call)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel)));
			else
			{
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
				// sms_body prefills the message in the SMS app.
				intent.putExtra("sms_body", text);
				startActivity(intent);
			}
		}
	}

	/**
	 * Reloads both lists from the database, so the home chart and the footers follow too.
	 */
	private void LoadData()
	{
		// Both lists reload even when only one changed.
		DataBaseHelper.fill_CheuqePayment("");
		DataBaseHelper.fill_ChequeReciept("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 ignores the repeats of a held back key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Back first leaves multi-selection, then closes the row menu, and only then leaves
			// the screen.
			if(MultiSelectionMode)
			{
				setActionBarMultiSelectionMode(false);
				return true;
			}
			if(slideMenu.isMenuShowing())
			{
				slideMenu.toggle(); // Re-hiding Menu
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if(requestCode == G.PERMISSION_REQUEST_DIALOG)
		{
			// Runs the export that the select button deferred; without permission, only a toast
			// shows.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				ActivityArchive.excelExport(FragmentListChequePayment.adapter, FragmentListChequeReciept.adapter);
			else
				MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
			// Either way multi-selection ends, as it does after a direct export.
			setActionBarMultiSelectionMode(false);
		}
	}
}
