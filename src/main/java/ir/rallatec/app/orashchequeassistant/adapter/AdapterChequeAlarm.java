/*
 * Shows cheque alarm entries as list rows using the same recycle-and-ViewHolder pattern: getView
 * reuses or inflates a row and ViewHolder.fill copies the item into it. Each row shows the
 * recipient, date, bank name and logo, a remaining-day text, and a price signed and coloured by
 * the cheque type. Every row reports id 0.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAlarm;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;

public class AdapterChequeAlarm extends ArrayAdapter<StructChequeAlarm> {
    /**
     * Holds the same list that is handed to the ArrayAdapter constructor.
     */
    ArrayList<StructChequeAlarm> chequeAlarm;

    public AdapterChequeAlarm(ArrayList<StructChequeAlarm> data) {
        super(G.context, R.layout.adapter_cheque_alarm, data);
        this.chequeAlarm = data;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructChequeAlarm item = getItem(position);
        final ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // Inflate a new row only when the list has none to recycle; attachToRoot is false
            // because the list adds the row itself.
            convertView = G.layoutInflater.inflate(R.layout.adapter_cheque_alarm, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {
        public CustomTextView txtToName, txtPrice, txtDate, txtBankName, txtRemainDay;
        public ImageView imgBankLogo, imgDivider;
        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            txtToName = (CustomTextView) view.findViewById(R.id.txtToName);
            txtPrice = (CustomTextView) view.findViewById(R.id.txtPrice);
            txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
            txtBankName = (CustomTextView) view.findViewById(R.id.txtBankName);
            txtRemainDay = (CustomTextView) view.findViewById(R.id.txtRemainDay);
            imgBankLogo = (ImageView) view.findViewById(R.id.imgBankLogo);
            imgDivider = (ImageView) view.findViewById(R.id.imgDivider);
            rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }

        public void fill(final ArrayAdapter<StructChequeAlarm> adapter, StructChequeAlarm item, int position) {
            txtToName.setText(item.toName);
            // The payment colour is set first; the switch below overwrites it with the receipt
            // colour for receipt cheques.
            txtPrice.setTextColor(G.context.getResources().getColor(R.color.payment_Color));
            txtDate.setText(MyLib.getDateWithFormat(item.date));
            txtBankName.setText(item.bankName);
            imgBankLogo.setImageResource(MyLib.getBankLogo(item.bankName));
            // MyLib builds the remaining-day text from the cheque date alone, measured against the
            // current day inside that helper.
            txtRemainDay.setText(MyLib.getElapsedDaysText(item.date));
            // The selected state is what lets a TextView marquee scroll when its layout asks for
            // marquee ellipsizing.
            txtRemainDay.setSelected(true);

            // Payments show the amount followed by "- " and the currency unit, and receipts show
            // it followed by "+ ", each in its own colour.
            switch (item.type) {
                case ctChequePayment:
                    txtPrice.setText(MyLib.AddComma(item.price) + "- " + ApplicationSetting.getCurrencyUnit());
                    txtPrice.setTextColor(G.context.getResources().getColor(R.color.payment_Color));
                    break;
                case ctChequeReciept:
                    txtPrice.setText(MyLib.AddComma(item.price) + "+ " + ApplicationSetting.getCurrencyUnit());
                    txtPrice.setTextColor(G.context.getResources().getColor(R.color.reciept_Color));
                    break;
            }

            // The last row always hides its divider, even when it is the only row.
            if (position == adapter.getCount() - 1) {
                imgDivider.setVisibility(View.GONE);
            } else {
                imgDivider.setVisibility(View.VISIBLE);
            }
        }
    }

}
