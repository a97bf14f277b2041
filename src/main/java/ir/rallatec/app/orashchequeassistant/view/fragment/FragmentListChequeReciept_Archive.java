/*
 * Shows archived received cheques in a multi-choice list whose adapter wraps the shared
 * G.chequeReciept_Archive list, refreshed by LoadData. Checking or unchecking a row changes the
 * global G.selected_count and reports it to the host activity. Tapping a row stores its id and
 * position in G and toggles the archive host's slide menu. The ui and adapter fields are static,
 * so each new view replaces what an earlier instance set.
 */
package ir.rallatec.app.orashchequeassistant.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeReciept;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityArchive;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityEnhanced;
import ir.rallatec.customControls.CustomTextView;

public class FragmentListChequeReciept_Archive extends Fragment {

    public FragmentListChequeReciept_Archive() {
        //Required empty constructor
    }

    public class Ui extends HelperUi {

        public CustomTextView txtEmpty;
        public ListView lstChequeReciept;
        public CustomTextView txtFooter;
        public CustomTextView txtSumPrice;

        public Ui(View parentView) {
            parseUi(parentView);
        }

    }

    /**
     * These are static, so they hold the views of the latest instance to create its view.
     */
    public static Ui ui;
    public static ArrayAdapter adapter;

    public void LoadData() {
        // Fills the archived received-cheque data through DataBaseHelper with an empty argument.
        DataBaseHelper.fill_ChequeReciept_Archive("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the live received-cheques layout, so the same view ids are found.
        View rootView = inflater.inflate(R.layout.fragment_list_cheque_reciept, container, false);
        ui = new Ui(rootView);


        adapter = new AdapterChequeReciept(G.chequeReciept_Archive);
        ui.lstChequeReciept.setAdapter(adapter);
        ui.lstChequeReciept.setEmptyView(ui.txtEmpty);

        ui.lstChequeReciept.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ((AdapterChequeReciept) adapter).setOnSelectedItemListener(new AdapterChequeReciept.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(boolean isChecked) {
                // The counter is the global shared by all the cheque lists and is not reset here.
                // For example, one check then one uncheck returns it to its prior value. The host
                // must be an ActivityEnhanced for the cast.
                if(isChecked)
                    G.selected_count++;
                else
                    G.selected_count--;

                ((ActivityEnhanced) getActivity()).setSelectedCount(G.selected_count);

            }
        });
        // Called once the selection listener is already registered on the adapter.
        LoadData();


        ui.lstChequeReciept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped view is not marked selected here. The host must be an
                // ActivityArchive, since its slide menu is toggled next.
                G.selected_id = id;
                G.selected_pos = position;

                ((ActivityArchive) getActivity()).slideMenu.toggle();
                Log.i("OnItemClickListener", "id : " + id);
            }
        });

        return rootView;
    }

}
