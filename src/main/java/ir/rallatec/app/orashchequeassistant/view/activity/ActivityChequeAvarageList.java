/*
 * Shows a list of cheques (amount and date) held in the shared G.chequeAvarage list and works out
 * their price-weighted average due date, counted from a chosen source date. onCreate clears that
 * list, binds it to an AdapterChequeAvarage, sets SourceDate to today and wires the header date
 * picker, the row taps, the floating button and the slide menu. Adding and editing happen in
 * ActivityGetChequeAvarage, started with GET_DATA; onActivityResult, the delete action and every
 * date change all end in refreshList. refreshList reads ui, adapter and SourceDate, so onCreate
 * assigns all three before its first call.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.SlideMenu;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeAvarage;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAvarage;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomTextView;

import java.util.Calendar;

public class ActivityChequeAvarageList extends ActivityEnhanced
{

	/**
	 * Holds the views this screen reads. It is built once in onCreate from the window's decor view
	 * through parseUi.
	 */
	public class Ui extends HelperUi
	{
		public FloatingActionButton fab;
		public ir.rallatec.customControls.CustomTextView txtHeader, txtFooter, txtSumPrice;
		public ListView lstChequeAvarage;
		//---------------------
		public CustomTextView txtEmpty;

		public Ui(View parent)
	{
		parseUi(parent);
	}
	}

	/**
	 * One request code serves both add and edit, so onActivityResult does not tell them apart.
	 */
	static final int GET_DATA = 1;
    /**
     * The reference date for every day count, as a slash-separated year/month/day string. It is
     * static, so all instances of this activity share one value.
     */
    public static String SourceDate;
	private SlideMenu slideMenu;
	private ArrayAdapter adapter;
	private Ui ui;

	//-----------------------------------------------------------------------------
	private void floatingActionButtonInit()
	{
		// The button is hidden at once without animation, then shown with animation 500 ms later.
		ui.fab.hide(false);
		new Handler().postDelayed(
				new Runnable()
				{
					@Override
					public void run()
					{
						ui.fab.show(true);
					}
				}, 500);

		ui.fab.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(G.currentActivity, ActivityGetChequeAvarage.class);
						// The activity is started from G.currentActivity, so the result goes to
						// that activity; onActivityResult here runs only when G.currentActivity is
						// this screen.
						G.currentActivity.startActivityForResult(intent, GET_DATA);


					}

				});
	}

	private void leftSlideMenuInit()
	{
		slideMenu = new SlideMenu(this);

		View view = G.layoutInflater.inflate(R.layout.left_menu_chequeavrage, null);

		slideMenu.setMenu(view);

		view.findViewById(R.id.layout_edit).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Log.i("OnItemClickListener","id : " + G.selected_pos);

				Intent intent = new Intent(G.currentActivity, ActivityGetChequeAvarage.class);
				// POSITION carries the row last tapped, which the list's item listener stores; the
				// add path in the floating button sends no extra.
				intent.putExtra("POSITION", G.selected_pos);
				G.currentActivity.startActivityForResult(intent, GET_DATA);
				slideMenu.toggle();
			}
		});

		view.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.i("POSITION", "selected_pos : " + G.selected_pos);

				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityChequeAvarageList.this, R.style.AppAlertDialog);
				builder.setTitle(R.string.delete);
				builder.setMessage("آیا مایل به حذف مورد انتخابی هستید؟");
				builder.setNegativeButton(R.string.no, null);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					// Removes the row at G.selected_pos from the shared list; refreshList then
					// updates the adapter and recomputes both totals.
					G.chequeAvarage.remove(G.selected_pos);
					refreshList();
					}
				});
				builder.show();
				// The menu closes as soon as the dialog appears, without waiting for an answer.
				slideMenu.toggle();

			}
		});
	}

	//-----------------------------------------------------------------------------

	private void refreshList()
	{

		// Notifying first makes the adapter reflect changes made to G.chequeAvarage elsewhere
		// before the loop below reads its items.
		adapter.notifyDataSetChanged();

		//-------------------------------------------------------------
		long totalPrice = 0,totalElapsedDay=0;

		// price-weighted sum of days between each cheque date and the source date
		for (int i = 0; i < adapter.getCount(); i++)
		{
			long price = ((StructChequeAvarage)adapter.getItem(i)).price;
			String date= ((StructChequeAvarage)adapter.getItem(i)).date;
			long weight = MyLib.getElapsedDays(date,SourceDate);

			totalPrice += price;
			totalElapsedDay+=(price * weight);
		}
		ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice)+ " " + MyLib.AddComma(totalPrice) + " "+ ApplicationSetting.getCurrencyUnit());
		//----------------------------------------------------------------

		int elapsedDay = Math.round((float) totalElapsedDay/(totalPrice==0?1:totalPrice));

		// elapsedDay is the price-weighted average of the day counts, rounded to the nearest day.
		// For example, 100 at 10 days and 300 at 30 days gives (1000 + 9000) / 400 = 25. With an
		// empty list the divisor becomes 1 instead of 0, so elapsedDay is 0.
		Calendar calender = DateConverter.persianToCivil(new PersianDate(SourceDate)).getCalendar();
		// Clears the time of day so that the added days fall on a whole date. HOUR is the 12-hour
		// field, which is why AM_PM is also forced to AM.
		calender.set(Calendar.HOUR,0);
		calender.set(Calendar.MINUTE,0);
		calender.set(Calendar.SECOND,0);
		calender.set(Calendar.MILLISECOND,0);
		calender.set(Calendar.AM_PM,Calendar.AM);

		calender.add(Calendar.DATE,elapsedDay);

		ui.txtFooter.setText("راس زمانی : "+elapsedDay +" روز "+" [" + DateConverter.civilToPersian(new CivilDate(calender)).toString() +"]");
	}
	//------------------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results and other request codes leave the list as it is.
		if (requestCode == GET_DATA && resultCode == RESULT_OK)
		{
				refreshList();
			}

	}


	//-----------------------------------------------------------------------------


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_cheque_avarage);

		setTitle(G.context.getResources().getString(R.string.chequeavarage));

		ui = new Ui(getWindow().getDecorView());

		// The shared list is emptied every time this screen is created, so entries from an earlier
		// visit do not carry over.
		G.chequeAvarage.clear();

		adapter = new AdapterChequeAvarage(G.chequeAvarage);

		ui.lstChequeAvarage.setAdapter(adapter);
		ui.lstChequeAvarage.setEmptyView(ui.txtEmpty);

		// SourceDate starts as today. The header tag keeps the raw date string so the picker can
		// preselect it later.
		SourceDate = PersianDate.Now();
		ui.txtHeader.setTag(SourceDate);
		ui.txtHeader.setText("مبدا زمانی [ "+MyLib.getDateWithFormat(SourceDate)+" ]");

        CustomDatePickerDialog.OnDateSetListener mDateSetListener = new CustomDatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(CustomDatePickerDialog dialog, int year, int month, int day)
            {

                // The picked date is zero-padded to yyyy/mm/dd and passed through
                // MyLib.toStandardNumber. The result goes into the tag and into SourceDate, then
                // the totals are recomputed against it.
                String date =MyLib.toStandardNumber(String.format("%04d/%02d/%02d", year, month, day));
                Log.i("",date);
                ui.txtHeader.setTag(date);
                ui.txtHeader.setText("مبدا زمانی [ "+MyLib.getDateWithFormat(date)+" ]");
                SourceDate=date;
                refreshList();
            }
        };

        ui.txtHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the tag into three parts parsed as year, month and day. This depends on
                // the tag always holding a slash-separated date, as both writers of the tag
                // ensure.
                String[] date=ui.txtHeader.getTag().toString().split("/");
                CustomDatePickerDialog
                        .newInstance(mDateSetListener, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]))
                        .show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });

		// On first display the list is empty, so the sum is 0 and the footer shows 0 days from the
		// source date.
		refreshList();


		ui.lstChequeAvarage.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int selected_pos, long id)
			{
				view.setSelected(true);
				// Stores the tapped position in G, where the edit and delete actions of the slide
				// menu read it.
				G.selected_pos =selected_pos;
				slideMenu.toggle();
			}
		});


		//-------------------------------------------------------------------------------------------
		floatingActionButtonInit();

		leftSlideMenuInit();
	}

	//-----------------------------------------------------------------------------------------------


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open slide menu and consumes the key. A repeat count of 0 ignores
		// auto-repeated presses, and any other key goes to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && slideMenu.isMenuShowing())
		{
			slideMenu.toggle();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}



}
