/*
 * Lists cheques for an average calculation. Each row shows the amount, the date and the number of
 * days between the cheque date and ActivityChequeAvarageList.SourceDate. Because SourceDate is a
 * static value owned by that activity, it must be set before rows are drawn, and changing it only
 * shows after the list redraws. Row recycling uses the same ViewHolder pattern as the other
 * adapters, and every row reports id 0.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAvarage;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityChequeAvarageList;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;

public class AdapterChequeAvarage extends ArrayAdapter<StructChequeAvarage> {
    /**
     * Holds the same list that is handed to the ArrayAdapter constructor.
     */
    ArrayList<StructChequeAvarage> chequeAvarage;

    public AdapterChequeAvarage(ArrayList<StructChequeAvarage> data) {
        super(G.context, R.layout.adapter_cheque_avarage, data);
        this.chequeAvarage = data;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructChequeAvarage item = getItem(position);
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // Inflate only when there is no recycled row; a reused row keeps its ViewHolder in the
            // tag.
            convertView = G.layoutInflater.inflate(R.layout.adapter_cheque_avarage, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {
        public CustomTextView txtPrice, txtDate, txtRemainDay;
        public ImageView imgDivider;
        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            txtPrice = (CustomTextView) view.findViewById(R.id.txtPrice);
            txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
            txtRemainDay = (CustomTextView) view.findViewById(R.id.txtRemainDay);
            imgDivider = (ImageView) view.findViewById(R.id.imgDivider);
            rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }

        public void fill(final ArrayAdapter<StructChequeAvarage> adapter, StructChequeAvarage item, int position) {
            // The amount uses the chosen currency unit, as the footer does, and the payment colour.
            txtPrice.setText(MyLib.AddComma(item.price) + " " + ApplicationSetting.getCurrencyUnit());
            txtPrice.setTextColor(G.context.getResources().getColor(R.color.payment_Color));
            txtDate.setText(MyLib.getDateWithFormat(item.date));
            // The day count comes from MyLib.getElapsedDays between the cheque date and the shared
            // SourceDate, and is shown in parentheses followed by the Persian word for days.
            txtRemainDay.setText("(" + MyLib.getElapsedDays(item.date, ActivityChequeAvarageList.SourceDate) + " روز )");

            // The divider is hidden on the last row only when there are two or more rows.
            if (position == adapter.getCount() - 1 && adapter.getCount() > 1) {
                imgDivider.setVisibility(View.GONE);
            } else {
                imgDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
