/*
 * Redeem menu fragment with a back button, handled by RedeemBackListener, and two buttons handled
 * by this fragment's onClick. The redeem button opens RedeemActivity, and the report button opens
 * RechargeReportActivity with historyType 2. The layout is inflated in onCreateView, and the
 * listeners are attached later in onActivityCreated, by which point rootView exists.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.RechargeReportActivity;
import com.elvalio.itelmobiledialer.dialer.RedeemActivity;

public final class RedeemFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and shared by all instances; it is set in onCreateView and used only to build
     * intents.
     */
    private static Context context;
    Button backButton;
    Button redeemButton;
    Button redeemReportButton;

    private Bundle savedState;
    
    private ViewGroup rootView = null;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        
        this.savedState = savedInstanceState;
        
    	// Stores the application context, which outlives the activity, in the static field.
    	context = inflater.getContext().getApplicationContext();
    	    	
    	// Inflated with a null parent, so the root's layout_ attributes are not resolved against
    	// container.
    	rootView = (ViewGroup)inflater.inflate(R.layout.redeem_main_layout, null);
    	
        return rootView; 
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            this.savedState = savedInstanceState;
            
            // rootView is set by onCreateView, which runs before onActivityCreated.
            backButton= (Button)rootView.findViewById(R.id.backBtn);
    		backButton.setOnClickListener(new RedeemBackListener(this));
    		
    		redeemButton = (Button)rootView.findViewById(R.id.redeem);
    		redeemButton.setOnClickListener(this);
    		
    		redeemReportButton = (Button)rootView.findViewById(R.id.redeemReport);
    		redeemReportButton.setOnClickListener(this);
    }


	@Override
	public final void onClick(View v) {
		
		// Ids other than the two handled below are ignored.
		switch(v.getId()){
		
		case R.id.redeem:
			startActivity(new Intent(context, RedeemActivity.class));
			break;
			
		case R.id.redeemReport:
			
			 Intent reportIntent = new Intent(context, RechargeReportActivity.class);
			 reportIntent.putExtra("historyType", 2);
			 startActivity(reportIntent);
			 break;
		}
	}
	
}
