/*
 * Service menu fragment with four entries: support, rate, FAQ and about. Each entry is reachable
 * through both its row layout and its button, and all taps are routed to one onClick by view id.
 * Support opens a mail chooser with fixed subject and body text, and the other entries start their
 * activities. Back is handled by ServiceBackListener. The layout is inflated in onCreateView, and
 * the listeners are attached in onActivityCreated.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.AboutActivity;
import com.elvalio.itelmobiledialer.dialer.FAQActivity;
import com.elvalio.itelmobiledialer.dialer.MissyoucallRateActivity;

public final class ServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Static application context, set in onCreateView and used to build the activity intents.
     */
    private static Context context;
    Button backButton;
    
    private Bundle savedState;
    
    private Button supportButton;
    private Button rateButton;
    private Button faqButton;
    private Button aboutButton;
    
    private ViewGroup rootView = null;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        
        this.savedState = savedInstanceState;
        
    	context = inflater.getContext().getApplicationContext();
    	
    	rootView = (ViewGroup)inflater.inflate(R.layout.service_layout, null);
    	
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
            
            backButton= (Button)rootView.findViewById(R.id.backBtn);
    		backButton.setOnClickListener(new ServiceBackListener(this));
    		
    		// One local is reused for the four rows, since only the listener needs to be attached
    		// to each.
    		RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.supportLayout);
    		layout.setOnClickListener(this);
    		
    		layout = (RelativeLayout)rootView.findViewById(R.id.rateLayout);
    		layout.setOnClickListener(this);
    		
    		layout = (RelativeLayout)rootView.findViewById(R.id.faqLayout);
    		layout.setOnClickListener(this);
    		
    		layout = (RelativeLayout)rootView.findViewById(R.id.aboutLayout);
    		layout.setOnClickListener(this);
    		
    		supportButton = (Button)rootView.findViewById(R.id.support_button);
    		supportButton.setOnClickListener(this);
    		
    		rateButton = (Button)rootView.findViewById(R.id.rate_button);
    		rateButton.setOnClickListener(this);
    		
    		faqButton = (Button)rootView.findViewById(R.id.faq_button);
    		faqButton.setOnClickListener(this);
    		
    		aboutButton = (Button)rootView.findViewById(R.id.about_button);
    		aboutButton.setOnClickListener(this);
    }


	@Override
	public final void onClick(View v) {
		// Paired case labels give a row and its button the same behaviour, so adding an entry
		// needs both ids here.
		switch(v.getId()){
		
		case R.id.rateLayout:
		case R.id.rate_button:
	        Intent intent = new Intent(context, MissyoucallRateActivity.class); 
	        startActivity(intent); 
	        break;
			
		case R.id.supportLayout:
		case R.id.support_button:
			// ACTION_SENDTO with a mailto URI limits the targets to apps that handle email.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","helpdesk@service.example", null));
			  
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Body");
			
			// The chooser is shown on every tap instead of a remembered default app.
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
	        break;
	        
		case R.id.faqLayout:
		case R.id.faq_button:
			startActivity(new Intent(context, FAQActivity.class));
	        break;
			
		case R.id.aboutLayout:
		case R.id.about_button:
			startActivity( new Intent(context, AboutActivity.class));
	        break;
		}
		
	}
}
