/*
 * Shows the notification list that DataBaseHelper.fill_Notification loads into G.notification,
 * with txtEmpty displayed when it has no items. Tapping an item stores its position and id in G,
 * then opens ActivityNotification for that notification's id with request code 100. When that
 * screen returns RESULT_OK, the list is read from the database again and a new adapter is
 * attached, so changes such as the updated status appear.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterNotification;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.customControls.CustomTextView;

public class ActivityListNotification extends ActivityEnhanced {


    public Ui ui;
    public ArrayAdapter adapter;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 100 matches the request code used when an item is tapped; ActivityNotification returns
        // RESULT_OK after setting the notification's status to 1.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Refills G.notification, which the new adapter then wraps.
            DataBaseHelper.fill_Notification();
            adapter = new AdapterNotification(G.notification);
            ui.lstNotification.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    public class Ui extends HelperUi {
        public Ui(View v) {
            parseUi(v);
        }

        public ListView lstNotification;
        public CustomTextView txtEmpty;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_notification);
        setTitle(G.context.getResources().getString(R.string.notificationCenter));
        ui = new Ui(getWindow().getDecorView());


        // Must run before the adapter is built, because both the adapter and the click handler
        // read G.notification.
        DataBaseHelper.fill_Notification();


        adapter = new AdapterNotification(G.notification);
        ui.lstNotification.setAdapter(adapter);
        // The list view shows txtEmpty in place of the list whenever the adapter has no items.
        ui.lstNotification.setEmptyView(ui.txtEmpty);
        adapter.notifyDataSetChanged();


        ui.lstNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selected_pos, long selected_id) {


                G.selected_id = selected_id;
                G.selected_pos = selected_pos;

                // The position indexes G.notification, the same list the adapter was built from.
                StructNotification notify = G.notification.get(selected_pos);

                Intent intent = new Intent(G.context, ActivityNotification.class);
                intent.putExtra("id", notify.id);

                // The result goes to whatever activity G.currentActivity refers to;
                // onActivityResult above handles it only when that is this screen.
                G.currentActivity.startActivityForResult(intent, 100);

                Log.i("OnItemClickListener", "id : " + selected_id);
            }
        });


    }


}
