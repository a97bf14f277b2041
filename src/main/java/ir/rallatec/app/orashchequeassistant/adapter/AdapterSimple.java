/*
 * Adapts a string list so that both the closed spinner view and its dropdown rows inflate
 * adapter_simple and show each item's toString in txtItem.
 */
package ir.rallatec.app.orashchequeassistant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.customControls.CustomTextView;

import java.util.List;

public class AdapterSimple extends ArrayAdapter<String> {

    /**
     * Resource_Id goes to ArrayAdapter, but both overridden views inflate adapter_simple, so it
     * does not choose the row layout here.
     */
    public AdapterSimple(int Resource_Id, List<String> data) {
        super(G.context, Resource_Id, data);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView, so nothing carries over from a
     * previous row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View myView = G.layoutInflater.inflate(R.layout.adapter_simple, parent, false);
        CustomTextView txt = (CustomTextView) myView.findViewById(R.id.txtItem);

        txt.setText(getItem(position).toString());

        return myView;
    }

    /**
     * Same layout and text as the dropdown rows, so the closed view matches them.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View convertViewSpinner = G.layoutInflater.inflate(R.layout.adapter_simple, parent, false);
        CustomTextView txtSpinner = (CustomTextView) convertViewSpinner.findViewById(R.id.txtItem);

        txtSpinner.setText(getItem(position).toString());

        return convertViewSpinner;
    }

}
