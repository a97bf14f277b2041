/*
 * Shows archived paid cheques in a multi-choice list whose adapter wraps the shared
 * G.chequePayment_Archive list, refreshed by LoadData. Checking or unchecking a row changes the
 * global G.selected_count and reports it to the host activity. Tapping a row stores its id and
 * position in G and toggles the archive host's slide menu. Because ui and adapter are static, each
 * new view overwrites what an earlier instance set.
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
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequePayment;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityArchive;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityEnhanced;
import ir.rallatec.customControls.CustomTextView;

public class FragmentListChequePayment_Archive extends Fragment {

    public FragmentListChequePayment_Archive() {
        //Required empty constructor
    }

    public class Ui extends HelperUi {

        public CustomTextView txtEmpty;
        public ListView lstChequePayment;
        public CustomTextView txtFooter;
        public CustomTextView txtSumPrice;

        public Ui(View parentView) {
            parseUi(parentView);
        }

    }

    /**
     * These are static, so they hold the views of the most recently created instance.
     */
    public static Ui ui;
    public static ArrayAdapter adapter;
    public static CustomTextView txtSumPrice;

    /**
     * Fills the archived payment data through DataBaseHelper with an empty argument, after the
     * adapter has been attached.
     */
    public void LoadData() {
        DataBaseHelper.fill_CheuqePayment_Archive("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the layout of the live payments list, so the same view ids are found.
        View rootView = inflater.inflate(R.layout.fragment_list_cheque_payment, container, false);
        ui = new Ui(rootView);

        adapter = new AdapterChequePayment(G.chequePayment_Archive);
        ui.lstChequePayment.setAdapter(adapter);
        ui.lstChequePayment.setEmptyView(ui.txtEmpty);

        ui.lstChequePayment.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        LoadData();

        ((AdapterChequePayment) adapter).setOnSelectedItemListener(new AdapterChequePayment.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(boolean isChecked) {
                // The counter is the same global the other cheque lists change, and it is not
                // reset here. For example, three checks and two unchecks give 1. The host must be
                // an ActivityEnhanced for the cast.
                if(isChecked)
                    G.selected_count++;
                else
                    G.selected_count--;
                ((ActivityEnhanced) getActivity()).setSelectedCount(G.selected_count);
            }
        });

        ui.lstChequePayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped row view as selected before recording it.
                view.setSelected(true);

                // Records the tapped row for later actions. The host must be an ActivityArchive,
                // since its slide menu is toggled next.
                G.selected_id = id;
                G.selected_pos = position;

                ((ActivityArchive) getActivity()).slideMenu.toggle();
                Log.i("OnItemClickListener", "id : " + id);
            }
        });

        return rootView;
    }

}
