/*
 * Turns backup-file entries into list rows. getView reuses a recycled row when it is offered and
 * keeps its child views in a ViewHolder stored as the row's tag. ViewHolder.fill then sets the
 * icon, title, background and divider from the item. Row ids are read from the static
 * ActivityBackupList.backupList, not from this adapter's own data, so both lists must have the
 * same size and order.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.dropbox.DropBoxHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructBackupFile;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityBackupList;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;

public class AdapterBackup extends ArrayAdapter<StructBackupFile> {

    public AdapterBackup(ArrayList<StructBackupFile> data) {
        super(G.context, R.layout.adapter_backup, data);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        StructBackupFile item = getItem(position);
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // No recycled row is offered, so inflate a new one; passing false for attachToRoot lets
        // the list add the row itself while the parent still supplies layout params.
        if (convertView == null) {
            convertView = G.layoutInflater.inflate(R.layout.adapter_backup, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder in the tag, so the findViewById
            // lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, item, position);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is read from ActivityBackupList.backupList at the same index; a position past the
        // end of that list throws.
        return ActivityBackupList.backupList.get(position).id;
    }


    private static class ViewHolder {
        public ImageView imgIcon;
        public CustomTextView txtSubject;
        public ImageView imgDivider;
        public ViewGroup rootLayout;

        public ViewHolder(View view) {
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            txtSubject = (CustomTextView) view.findViewById(R.id.txtSubject);
            imgDivider = (ImageView) view.findViewById(R.id.imgDivider);
            rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        }

        public void fill(final ArrayAdapter<StructBackupFile> adapter, StructBackupFile item, int position) {
            // A recycled row may still be dimmed from a DropBox row.
            rootLayout.setBackgroundColor(Color.TRANSPARENT);

            // Storage backups get the SD card icon, while DropBox backups get an Android or iOS
            // DropBox icon chosen by the file-name extension.
            switch (item.backupType) {
                case btStorage:
                    imgIcon.setImageDrawable(G.context.getResources().getDrawable(R.drawable.sdcard));
                    break;
                case btDropBox:
                    if (item.fileName.endsWith(G.BACKUP_EXT))
                        imgIcon.setImageDrawable(G.context.getResources().getDrawable(R.drawable.dropbox_android));
                    else if (item.fileName.endsWith(G.IOS_BACKUP_EXT))
                        imgIcon.setImageDrawable(G.context.getResources().getDrawable(R.drawable.dropbox_ios));

                    // While DropBoxHelper reports no connection, DropBox rows get a 50% grey tint;
                    // storage rows stay transparent.
                    if (!DropBoxHelper.isDropBoxConnected()) {
                        rootLayout.setBackgroundColor(MyLib.getColorWithAlpha(Color.parseColor("#cccccc"), 0.5f));
                    }
                    break;
            }

            // The title is the file name with its last extension cut off, for example
            // "my.data.bak" becomes "my.data"; the name must contain a dot, since substring(0, -1)
            // throws.
            txtSubject.setText(item.fileName.substring(0, item.fileName.lastIndexOf(".")));

            // Only the last row hides its divider, and only when there are at least two rows; with
            // count 3, position 2 hides it, while a single row keeps its divider.
            if (position == adapter.getCount() - 1 && adapter.getCount() > 1) {
                imgDivider.setVisibility(View.GONE);
            } else {
                imgDivider.setVisibility(View.VISIBLE);
            }
        }
    }


}
