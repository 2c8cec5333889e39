/*
 * Watches one field in a chain of single-character inputs: when the field becomes empty, focus
 * goes to the previous field, otherwise to the next one.
 */
package com.lorvidex.micoach.client.ui.startup_flow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvidex.ui.widget.AdidasEditText;

public class PinCodeInputTextWatcher implements TextWatcher {
    /**
     * Either neighbour may be null at the ends of the chain, and changeFocus then does nothing.
     */
    private AdidasEditText previous;
    private AdidasEditText next;
    
    public PinCodeInputTextWatcher(AdidasEditText previous, AdidasEditText next){
        this.previous = previous;
        this.next = next;
    }
    
    
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including a programmatic setText, so clearing a field in code
        // also moves focus back.
        if (isEditableEmpty(s)){
           changeFocus(previous);
        }else{
            changeFocus(next);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    private boolean isEditableEmpty(Editable s){
        boolean ret = false;
        if (s.length() == 0){
            ret = true;
        }
        return ret;
    }
    
    private void changeFocus(View view){
        if (view != null){
            view.requestFocus();
        }
    }

}
