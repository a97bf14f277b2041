/*
 * Binds payment cheques to list rows, with an optional selection mode that shows a checkbox on
 * each row. A checkbox tap writes the new state to the item, redraws the list, tells the listener,
 * and toggles that position in the checked map. SelectedPosition highlights one row on top of the
 * status colouring done by ViewHolder.fill. The setters only store values; rows change the next
 * time getView runs, so callers must trigger a redraw themselves.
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
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterChequePayment extends ArrayAdapter<StructChequePayment> {

    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int SelectedPosition = -1;
    ArrayList<StructChequePayment> chequePayment;
    private boolean IsSelectedMode;
    /**
     * Both key and value are the row position as a string, and a key's presence marks that
     * position as checked; these are list indices, so they go stale if the list is reordered.
     */
    public HashMap<String, String> checked = new HashMap<String, String>();

    /**
     * Empties the map only; the items' isSelected flags stay as they are.
     */
    public void clearCheckedItems() {
        checked.clear();
    }

    /**
     * Returns the live map itself, so later clicks keep changing what the caller holds.
     */
    public HashMap<String, String> getCheckedItems() {
        return checked;
    }

    /**
     * Called after each checkbox click with the box's new checked state.
     */
    public interface OnSelectedItemListener {
        void onSelectedItem(boolean isSelected);
    }


    OnSelectedItemListener onSelectedItemListener;


    public AdapterChequePayment(ArrayList<StructChequePayment> data) {
        super(G.context, R.layout.adapter_cheque, data);
        this.chequePayment = data;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's own id field, taken from the list given to the constructor.
        return chequePayment.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final StructChequePayment item = getItem(position);
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_cheque, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Visibility is set on every bind so a recycled row follows the current mode.
        if (IsSelectedMode) {
            viewHolder.chk.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chk.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the recycled row's old one, so it
        // captures this position and item.
        viewHolder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chk = (CheckBox) v;
                // When onClick runs, the CheckBox has already toggled, so isChecked gives the new
                // state.
                item.isSelected = chk.isChecked();
                // The redraw makes fill apply the updated isSelected to every visible row.
                notifyDataSetChanged();

                if (onSelectedItemListener != null)
                    onSelectedItemListener.onSelectedItem(chk.isChecked());

                // Toggles the position in the map; the map and item.isSelected are updated
                // separately, so they agree only if every change goes through this click.
                setCheckedItem(position);
            }
        });

        // fill runs before the highlight so the highlight colour overrides the background set by
        // the status.
        viewHolder.fill(this, item, position);

        //highlights the selected position
        if (position == SelectedPosition)
            viewHolder.rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(G.context.getResources().getColor(R.color.list_background_selected), 0.7f));

        return convertView;
    }

    /**
     * Toggles membership: position 3 clicked once adds "3", and clicked again removes it.
     */
    public void setCheckedItem(int position) {
        if (checked.containsKey(String.valueOf(position)))
            checked.remove(String.valueOf(position));
        else {
            checked.put(String.valueOf(position), String.valueOf(position));
        }
    }

    /**
     * Only stores the flag; checkbox visibility changes on the next bind.
     */
    public void setIsSelectedMode(boolean IsSelectedMode) {
        this.IsSelectedMode = IsSelectedMode;
    }

    public boolean getIsSelectedMode() {
        return IsSelectedMode;
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    /**
     * Only stores the position; the highlight shows after the list redraws.
     */
    public void setSelectedPosition(int position) {
        this.SelectedPosition = position;
    }

    private static class ViewHolder {
        public CustomTextView txtSerial, txtPrice, txtToName, txtDate, txtBankName, txtRemainDay, txtDescription;
        public ImageView imgStatus, imgBankLogo, imgDivider;
        public CheckBox chk;
        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            txtSerial = (CustomTextView) view.findViewById(R.id.txtSerial);
            txtPrice = (CustomTextView) view.findViewById(R.id.txtPrice);
            txtToName = (CustomTextView) view.findViewById(R.id.txtToName);
            txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
            txtBankName = (CustomTextView) view.findViewById(R.id.txtBankName);
            txtRemainDay = (CustomTextView) view.findViewById(R.id.txtRemainDay);
            txtDescription = (CustomTextView) view.findViewById(R.id.txtDescription);
            chk = (CheckBox) view.findViewById(R.id.chk);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            imgBankLogo = (ImageView) view.findViewById(R.id.imgBankLogo);
            imgDivider = (ImageView) view.findViewById(R.id.imgDivider);
            rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }

        /**
         * Returns the index of the first entry in banksNameArray whose trimmed text equals the
         * trimmed brandName, or -1 when none matches.
         */
        private int bankLogo(String brandName) {
            String[] brandsArray = G.context.getResources().getStringArray(R.array.banksNameArray);
            for (int i = 0; i < brandsArray.length; i++) {
                if (brandsArray[i].trim().equals(brandName.trim())) {
                    return i;
                }
            }
            return -1;
        }

        public void fill(final ArrayAdapter<StructChequePayment> adapter, StructChequePayment item, int position) {

            txtSerial.setText(item.serial);
            // The amount is followed by the currency unit from the app settings and always uses
            // the payment colour.
            txtPrice.setText(MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit());
            txtPrice.setTextColor(G.context.getResources().getColor(R.color.payment_Color));
            txtToName.setText(item.toName);
            txtDate.setText(MyLib.getDateWithFormat(item.date));
            txtBankName.setText(item.bankName);
            txtDescription.setText(item.description);
            imgBankLogo.setImageResource(MyLib.getBankLogo(item.bankName));
            Log.i("AdapterChequePayment", "status : " + item.status);

            txtRemainDay.setSelected(true);
            // Status 0 shows the remaining-day text; 1 and 2 instead show the pass or returning
            // drawable on a green or red tint and clear the day text so a recycled row shows no
            // stale count.
            switch (item.status) {
                case 0:
                    // greyed out once the elapsed-day count turns negative
                    if (MyLib.getElapsedDays(item.date, PersianDate.Now()) >= 0)
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                    else
                        rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#cccccc"), 0.5f));

                    // Status 0 rows have no status image, so the image a recycled row may still
                    // show is hidden.
                    imgStatus.setVisibility(View.GONE);
                    txtRemainDay.setText(MyLib.getElapsedDaysText(item.date));

                    break;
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
            }

            // The checkbox is set from the model, not left from the recycled row, so it shows this
            // item's own state.
            chk.setChecked(item.isSelected);

            // The last row hides its divider only when the list has two or more rows.
            if (position == adapter.getCount() - 1 && adapter.getCount() > 1) {
                imgDivider.setVisibility(View.GONE);
            } else {
                imgDivider.setVisibility(View.VISIBLE);
            }
        }



    }

}
