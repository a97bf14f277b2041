/*
 * Binds a list of cheque records to rows of the adapter_cheque layout, reusing each row's child
 * views through a ViewHolder kept in the row's tag. getView first sets checkbox visibility from
 * the selection mode and attaches a click handler, then ViewHolder.fill writes the item's fields
 * and picks the background, status icon and remaining-days text from item.status, and last the row
 * at SelectedPosition gets a highlight. A checkbox click updates the item's isSelected flag,
 * refreshes the list, calls the optional listener and toggles the row's position in the checked
 * map. setIsSelectedMode and setSelectedPosition only store state, which shows once the list
 * redraws.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterChequeReciept extends ArrayAdapter<StructChequeReciept> {
    /**
     * Ticked rows, keyed and valued by their position as a string. Keys are positions, not ids, so
     * an entry means whatever item sits at that position.
     */
    public HashMap<String, String> checked = new HashMap<String, String>();
    ArrayList<StructChequeReciept> chequeReciept;
    private boolean IsSelectedMode;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int SelectedPosition = -1;

    /**
     * Optional; while null, checkbox clicks skip the callback.
     */
    OnSelectedItemListener onSelectedItemListener;

    public AdapterChequeReciept(ArrayList<StructChequeReciept> chequeReciept) {
        super(G.context, R.layout.adapter_cheque, chequeReciept);
        this.chequeReciept = chequeReciept;
    }

    /**
     * Receives the new checked state of a row's checkbox each time it is clicked.
     */
    public interface OnSelectedItemListener {
        void onSelectedItem(boolean isSelected);
    }

    public void clearCheckedItems() {
        checked.clear();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect the adapter.
     */
    public HashMap<String, String> getCheckedItems() {
        return checked;
    }

    public boolean getIsSelectedMode() {
        return IsSelectedMode;
    }

    @Override
    public long getItemId(int position) {
        // Reads the record's own id from the list given to the constructor, the same list
        // ArrayAdapter serves getItem from.
        return this.chequeReciept.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StructChequeReciept item = getItem(position);
        ViewHolder viewHolder;
        View result;

        // With no row to recycle, one is inflated and its holder stored in the tag; otherwise the
        // stored holder is reused, so view lookups happen once per row view.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_cheque, parent, false);
            viewHolder = new ViewHolder(convertView);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        if (IsSelectedMode)
            viewHolder.chk.setVisibility(View.VISIBLE);
        else
            viewHolder.chk.setVisibility(View.GONE);


        // Replaced on every bind because a recycled row must capture the current item and
        // position, not those of the row it showed before.
        viewHolder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = ((CheckBox) v);
                item.isSelected = checkBox.isChecked();
                // isSelected is written before the refresh so the redraw's fill ticks the checkbox
                // from the new value.
                notifyDataSetChanged();

                if (onSelectedItemListener != null) {
                    onSelectedItemListener.onSelectedItem(checkBox.isChecked());
                }

                // Toggles by click, not by checkbox state: the first click on row 3 adds "3", a
                // second removes it.
                setCheckedItem(position);
            }
        });


        viewHolder.fill(this, item, position);

        // Must come after fill, which sets the root background from the status and would otherwise
        // overwrite the highlight.
        if (position == SelectedPosition)
            viewHolder.rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(G.context.getResources().getColor(R.color.list_background_selected), 0.7f));

        return result;
    }

    public void setCheckedItem(int position) {

        if (checked.containsKey(String.valueOf(position)))
            checked.remove(String.valueOf(position));
        else
            checked.put(String.valueOf(position), String.valueOf(position));

    }

    public void setIsSelectedMode(boolean Selected) {
        this.IsSelectedMode = Selected;
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.SelectedPosition = selectedPosition;
    }

    private static class ViewHolder {
        public CustomTextView txtSerial;
        public CustomTextView txtPrice;
        public CustomTextView txtToName;
        public CustomTextView txtDate;
        public CustomTextView txtBankName;
        public CustomTextView txtRemainDay;
        public CustomTextView txtDescription;

        public CheckBox chk;

        public ImageView imgStatus;
        public ImageView imgBankLogo;
        public ImageView imgDivider;


        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            this.txtSerial = (CustomTextView) view.findViewById(R.id.txtSerial);
            this.txtPrice = (CustomTextView) view.findViewById(R.id.txtPrice);
            this.txtToName = (CustomTextView) view.findViewById(R.id.txtToName);
            this.txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
            this.txtBankName = (CustomTextView) view.findViewById(R.id.txtBankName);
            this.txtRemainDay = (CustomTextView) view.findViewById(R.id.txtRemainDay);
            this.txtDescription = (CustomTextView) view.findViewById(R.id.txtDescription);

            this.chk = (CheckBox) view.findViewById(R.id.chk);

            this.imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            this.imgBankLogo = (ImageView) view.findViewById(R.id.imgBankLogo);
            this.imgDivider = (ImageView) view.findViewById(R.id.imgDivider);


            this.rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }


        public void fill(ArrayAdapter<StructChequeReciept> adapter, StructChequeReciept item, int position) {
            txtSerial.setText(item.serial);
            txtPrice.setText(MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit());
            txtPrice.setTextColor(G.context.getResources().getColor(R.color.reciept_Color));

            txtToName.setText(item.toName);
            txtDate.setText(MyLib.getDateWithFormat(item.date));

            txtBankName.setText(item.bankName);
            txtDescription.setText(item.description);

            imgBankLogo.setImageResource(MyLib.getBankLogo(item.bankName));

            Log.i("AdapterChequeReciept", "status : " + item.status);
            // A selected TextView is what lets marquee scrolling run when its layout uses marquee
            // ellipsizing.
            txtRemainDay.setSelected(true);

            // Each case sets background, icon visibility and remaining-days text; with no default
            // branch, any other status leaves those views as the recycled row had them.
            switch (item.status) {
                case 0:

                    // Zero or more elapsed days from item.date to today give a transparent row; a
                    // negative count gives half-alpha grey.
                    if (MyLib.getElapsedDays(item.date, PersianDate.Now()) >= 0)
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    else
                        rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#cccccc"), 0.5f));

                    imgStatus.setVisibility(View.GONE);
                    txtRemainDay.setText(MyLib.getElapsedDaysText(item.date));
                    break;

                // Statuses 1 to 3 show their own icon and tint and clear the remaining-days text,
                // which only status 0 uses.
                case 1:
                    rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#ddf7db"), 0.5f));
                    imgStatus.setVisibility(View.VISIBLE);
                    imgStatus.setImageDrawable(G.context.getResources().getDrawable(R.drawable.pass));
                    txtRemainDay.setText("");
                    break;

                case 2:
                    rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#f44242"), 0.5f));
                    imgStatus.setVisibility(View.VISIBLE);
                    imgStatus.setImageDrawable(G.context.getResources().getDrawable(R.drawable.returning));
                    txtRemainDay.setText("");
                    break;

                case 3:
                    rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#f39c12"), 0.2f));
                    imgStatus.setVisibility(View.VISIBLE);
                    imgStatus.setImageDrawable(G.context.getResources().getDrawable(R.drawable.spend));
                    txtRemainDay.setText("");
                    break;

            }

            // Set on every bind so a recycled row does not keep the previous item's tick.
            chk.setChecked(item.isSelected);

            // Hidden only for the last row of a list with more than one row: with 5 rows, position
            // 4 hides it; with 1 row, position 0 still shows it.
            if (position == adapter.getCount() - 1 && adapter.getCount() > 1)//No Divider for Last Item
                imgDivider.setVisibility(View.GONE);
            else
                imgDivider.setVisibility(View.VISIBLE);
        }


    }
}
