/*
 * Subclasses declare public View fields named after layout ids, then call parseUi on an inflated
 * root to bind them by reflection.
 */
package ir.rallatec.app.orashchequeassistant.utils;

import android.view.View;

import ir.rallatec.app.orashchequeassistant.G;

import java.lang.reflect.Field;

/**
 * Base of the Ui holders: parseUi fills each public View field with the view whose id has the
 * field's name.
 */
public class HelperUi {

    /**
     * Fields whose name is no id, or whose view is not under root, keep their value.
     */
    public void parseUi(View root) {
        // getFields lists only public fields, inherited ones included.
        for (Field field : getClass().getFields()) {
            if (field.isSynthetic() || !View.class.isAssignableFrom(field.getType()))
                continue;
            // getIdentifier returns 0 when no id has the field's name.
            int id = G.resources.getIdentifier(field.getName(), "id", G.packageName);
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null)
                continue;
            try {
                field.set(this, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
