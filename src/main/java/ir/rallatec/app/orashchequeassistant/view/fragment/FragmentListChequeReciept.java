/*
 * Shows received cheques in a multi-choice list whose adapter wraps the shared G.chequeReciept
 * list, refreshed by LoadData. Checking or unchecking a row changes the global G.selected_count
 * and reports it to the host activity. Tapping a row stores its id and position in G and toggles
 * the host's slide menu. The ui and adapter fields are static, so each new view replaces what an
 * earlier one set.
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
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityEnhanced;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.customControls.CustomTextView;

public class FragmentListChequeReciept extends Fragment {

    public FragmentListChequeReciept() {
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
     * These are static, so they point at the views from the latest onCreateView call.
     */
    public static Ui ui;
    public static ArrayAdapter adapter;

    public void LoadData() {
        // Fills the received-cheque data through DataBaseHelper with an empty argument.
        DataBaseHelper.fill_ChequeReciept("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_cheque_reciept, container, false);
        ui = new Ui(rootView);


        adapter = new AdapterChequeReciept(G.chequeReciept);
        ui.lstChequeReciept.setAdapter(adapter);
        ui.lstChequeReciept.setEmptyView(ui.txtEmpty);

        ui.lstChequeReciept.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ((AdapterChequeReciept) adapter).setOnSelectedItemListener(new AdapterChequeReciept.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(boolean isChecked) {
                // G.selected_count is shared with the other cheque lists and not reset here; for
                // example, two checks then one uncheck leave it at 1. The host must be an
                // ActivityEnhanced, or the cast throws.
                if(isChecked)
                    G.selected_count++;
                else
                    G.selected_count--;

                ((ActivityEnhanced) getActivity()).setSelectedCount(G.selected_count);

            }
        });
        // Runs only after the selection listener is registered on the adapter.
        LoadData();


        ui.lstChequeReciept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Unlike the payment list, the tapped view is not marked selected here. The host
                // must be an ActivityMain for the slide-menu cast.
                G.selected_id = id;
                G.selected_pos = position;

                ((ActivityMain) getActivity()).slideMenu.toggle();
                Log.i("OnItemClickListener", "id : " + id);
            }
        });

        return rootView;
    }

}
