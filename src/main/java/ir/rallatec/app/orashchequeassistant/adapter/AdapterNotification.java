/*
 * Binds notification records to rows of the adapter_notification layout, reusing row views through
 * a ViewHolder stored in each row's tag. Each bind picks a read or unread icon from the status,
 * shows the subject, the message with tags stripped and the time elapsed since regdate, and hides
 * the divider under the last row.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;

public class AdapterNotification extends ArrayAdapter<StructNotification> {

    public AdapterNotification(ArrayList<StructNotification> notification) {
        super(G.context, R.layout.adapter_notification, notification);
    }

    @Override
    public long getItemId(int position) {
        // Reads from G.notification, not the list given to the constructor, so the two must hold
        // the same items in the same order for ids to match positions.
        return G.notification.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StructNotification item = getItem(position);
        ViewHolder viewHolder;
        View result;

        // With no row to recycle, one is inflated and its holder stored in the tag; otherwise the
        // stored holder is reused.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_notification, parent, false);
            viewHolder = new ViewHolder(convertView);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        viewHolder.fill(this, item, position);

        return result;
    }

    private static class ViewHolder {
        public ImageView imgIcon;
        public CustomTextView txtSubject;
        public CustomTextView txtMessage;
        public CustomTextView txtElapsedTime;
        public ImageView imgDivider;

        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            this.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            this.txtSubject = (CustomTextView) view.findViewById(R.id.txtSubject);
            this.txtMessage = (CustomTextView) view.findViewById(R.id.txtMessage);
            this.txtElapsedTime = (CustomTextView) view.findViewById(R.id.txtElapsedTime);
            this.imgDivider = (ImageView) view.findViewById(R.id.imgDivider);

            this.rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }


        public void fill(ArrayAdapter<StructNotification> adapter, StructNotification item, int position) {

            // Status 0 gets the unread icon; any other value gets the read icon.
            if (item.status == 0)
                imgIcon.setImageDrawable(G.context.getResources().getDrawable(R.drawable.message_unread));
            else
                imgIcon.setImageDrawable(G.context.getResources().getDrawable(R.drawable.message_read));

            txtSubject.setText(item.subject);
            // The non-greedy pattern removes each tag on its own: "<b>Hi</b> there" becomes "Hi
            // there".
            txtMessage.setText(item.message.replaceAll("\\<.*?>", ""));

            // Tests the raw message, so one made only of tags, such as "<br>", stays visible with
            // empty text.
            if (item.message.length() == 0)
                txtMessage.setVisibility(View.GONE);
            else
                txtMessage.setVisibility(View.VISIBLE);

            txtElapsedTime.setText(MyLib.getElapsedTime(item.regdate));

            // With 4 rows, position 3 hides the divider; a single row keeps it.
            if (position == adapter.getCount() - 1 && adapter.getCount() > 1)//No Divider For Last Item
                imgDivider.setVisibility(View.GONE);
            else
                imgDivider.setVisibility(View.VISIBLE);

            Log.i("AdapterChequeReciept", "status : " + item.status);
        }


    }
}
