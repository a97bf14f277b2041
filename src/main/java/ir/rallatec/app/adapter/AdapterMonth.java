/*
 * Binds the cell list from Utils.getDays to TextViews and keeps one selectedPosition, which the
 * constructor, selectDay, clearSelectedDay and taps all write. Every write is followed by a full
 * redraw, so the old highlight goes away. Only a tap hands its date to MonthFragment.onClickItem;
 * selectDay and clearSelectedDay just redraw and report nothing.
 */
package ir.rallatec.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.customdatepicker.DayEntity;
import ir.rallatec.app.customdatepicker.MonthFragment;
import ir.rallatec.app.customdatepicker.R;
import ir.rallatec.app.customdatepicker.Utils;
import ir.rallatec.calendar.PersianDate;

import java.util.List;

/**
 * The day cells of one month for a 7-column grid. A tap selects the day and reports it to the
 * month page; today is shown bold blue and Fridays in red.
 */
public class AdapterMonth extends RecyclerView.Adapter<AdapterMonth.ViewHolder> {
    private LayoutInflater inflater;
    private MonthFragment monthFragment;
    private List<DayEntity> days;
    /**
     * Index into days, or NO_POSITION when no cell is highlighted; it never points at an empty
     * cell.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public AdapterMonth(Context context, MonthFragment monthFragment, List<DayEntity> days) {
        this.inflater = LayoutInflater.from(context);
        this.monthFragment = monthFragment;
        this.days = days;
        // A page made after the dialog chose its date marks that date itself.
        PersianDate chosen = CustomDatePickerDialog.mPersianDate;
        for (int i = 0; i < days.size(); i++) {
            // Dates are compared by their text form. If nothing matches, or the dialog has no date
            // yet, the selection stays NO_POSITION.
            if (chosen != null && days.get(i).date != null && days.get(i).date.toString().equals(chosen.toString()))
                selectedPosition = i;
        }
    }

    /** Marks the cell of dayOfMonth as selected. */
    public void selectDay(int dayOfMonth) {
        // Cleared first, so a day this month lacks, such as 31 in a 30-day month, leaves nothing
        // selected. Empty cells are skipped by the null check.
        selectedPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).date != null && days.get(i).date.getDayOfMonth() == dayOfMonth)
                selectedPosition = i;
        }
        notifyDataSetChanged();
    }

    public void clearSelectedDay() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.cdp_item_day, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DayEntity day = days.get(position);
        holder.txtDay.setText(day.date == null ? "" : day.date.getDayOfMonth() + "");
        holder.txtDay.setTypeface(Utils.yekanTypeFace, day.isToday ? Typeface.BOLD : Typeface.NORMAL);
        // Friday red wins over today's blue, so a Friday that is today shows bold red.
        holder.txtDay.setTextColor(Color.parseColor(day.isFriday ? "#D32F2F" : day.isToday ? "#1565C0" : "#212121"));
        // The background is set on every bind, so a recycled view never keeps an old highlight.
        holder.txtDay.setBackgroundColor(position == selectedPosition ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtDay;

        public ViewHolder(View view) {
            super(view);
            txtDay = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the list is being changed. That tap, and a tap on an
            // empty cell, is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || days.get(position).date == null)
                return;
            selectedPosition = position;
            notifyDataSetChanged();
            monthFragment.onClickItem(days.get(position).date);
        }
    }
}
