/*
 * Shows four one-character text fields that together take a four-digit PIN, moving focus between
 * them as digits are typed or erased. Each field gets a PinCodeInputTextWatcher linked to its
 * neighbours. The watcher on the last field also reports the assembled code to the registered
 * listener once a character is entered there. Hosting code reads the code with getEnteredPinCode,
 * checks it with validateInput, and shows or resets feedback through setError and clearAll.
 */
package com.lorvidex.micoach.client.ui.startup_flow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

public class PinCodeInputFragment extends Fragment {
    private AdidasEditText pin1;
    private AdidasEditText pin2;
    private AdidasEditText pin3;
    private AdidasEditText pin4;
    private AdidasTextView errorTextView;
    /**
     * Null until setOnPinCodeAcquiredListener is called; while it is null, filling the last field
     * reports nothing.
     */
    private OnPinCodeAcquiredListener onPinCodeAcquiredListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pin_code_input_widget, null);
        
        pin1 = (AdidasEditText) v.findViewById(R.id.pin_input_field_1);
        pin2 = (AdidasEditText) v.findViewById(R.id.pin_input_field_2);
        pin3 = (AdidasEditText) v.findViewById(R.id.pin_input_field_3);
        pin4 = (AdidasEditText) v.findViewById(R.id.pin_input_field_4);
        errorTextView = (AdidasTextView) v.findViewById(R.id.pin_error_label);
        
        initListeners();
        
        return v;
    }
    
    /**
     * The first field has no previous field and the last has no next one, so focus stays put at
     * both ends of the chain.
     */
    private void initListeners(){
        pin1.addTextChangedListener(createListener(null, pin2));
        pin2.addTextChangedListener(createListener(pin1, pin3));
        pin3.addTextChangedListener(createListener(pin2, pin4));
        pin4.addTextChangedListener(new PinCodeInputTextWatcher(pin3, null){
        	
        	@Override
        	public void afterTextChanged(Editable s) {
        			super.afterTextChanged(s);
        			// Fires on each edit that leaves exactly one character in the last field,
        			// whether or not the first three fields are filled.
        			if (s.length() == 1 && onPinCodeAcquiredListener != null){
        				onPinCodeAcquiredListener.pinCodeAcquired(getEnteredPinCode());
        			}
        	}
        });
    }
    
    private PinCodeInputTextWatcher createListener(AdidasEditText previous, AdidasEditText next){
        return new PinCodeInputTextWatcher(previous, next);
    }
    
    /**
     * Concatenates the four field texts and parses the result, so leading zeros are lost: 0, 4, 2,
     * 7 gives "0427", which returns 427. With all fields empty the string is "" and parseInt
     * throws NumberFormatException; validateInput is the check that every field has text.
     */
    public int getEnteredPinCode(){
        String ret = "";
        ret += pin1.getText();
        ret += pin2.getText();
        ret += pin3.getText();
        ret += pin4.getText();
        
        return Integer.parseInt(ret);
    }
    
    public void validateInput(List<String> validationErrors){
        if (pin1.getText().length() == 0 ||
            pin2.getText().length() == 0 ||
            pin3.getText().length() == 0 ||
            pin4.getText().length() == 0){
            // Adds at most one message however many fields are empty, and needs the fragment to be
            // attached for getActivity.
            validationErrors.add(getActivity().getString(R.string.should_be_four_digit));
        }
    }
    
    public void clearAll(){
        pin1.setText("");
        pin2.setText("");
        pin3.setText("");
        pin4.setText("");
        // Each setText("") fires the watchers, which pull focus backwards through the chain;
        // requesting focus afterwards leaves the cursor on the first field.
        pin1.requestFocus();
        errorTextView.setText("");
    }
    
    public void setError(String message){
        errorTextView.setText(message);
    }
    
    public void setOnPinCodeAcquiredListener(OnPinCodeAcquiredListener onPinCodeAcquiredListener) {
		this.onPinCodeAcquiredListener = onPinCodeAcquiredListener;
	}
    
    public interface OnPinCodeAcquiredListener{
    	void pinCodeAcquired(int pinCode);
    }
}
