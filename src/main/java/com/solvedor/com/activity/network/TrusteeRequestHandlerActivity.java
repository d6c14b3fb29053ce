/*
 * Lets the user accept or reject a pending trustee invite. onCreate reads the trustee from the
 * local database by the intent's id, fills the contact bar and toolbar, and wires the accept and
 * reject buttons. onClick shows a progress dialog and sends the matching web request. onResponse
 * dismisses it and closes the screen once either result arrives.
 */
package com.solvedor.com.activity.network;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;

import java.sql.SQLException;

public class TrusteeRequestHandlerActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private int mTrusteeId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trustee_request_handler);

		initToolbar(R.id.toolbar_main_layout);

		// The id is -1 when the extra is absent, and it is reused by both web requests.
		mTrusteeId = getIntent().getIntExtra("extra_trustee_id", -1);
		Trustee trustee = null;

		try {
			trustee = new TrusteeDao(this).getDao().queryForId(mTrusteeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Button listeners are attached only in this branch. Without a stored trustee and contact,
		// the bar stays empty and both buttons do nothing.
		if (trustee != null && trustee.getContact() != null) {
			Contact contact = trustee.getContact();
			ImageView avatar = findViewById(R.id.item_contact_bar_iv_avatar);
			TextView name = findViewById(R.id.item_contact_bar_tv_name);
			TextView phone = findViewById(R.id.item_contact_bar_tv_phone);

			AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), avatar, contact.getFullName());
			name.setText(contact.getFullName());
			phone.setText(contact.getPhone());

			findViewById(R.id.activity_trustee_request_handler_btn_accept).setOnClickListener(this);
			findViewById(R.id.activity_trustee_request_handler_btn_reject).setOnClickListener(this);

			setToolbarTitle(contact.getFullName());
		}
	}

	@Override
	public void onResponse(int requestCode, Bundle bundle) {
		super.onResponse(requestCode, bundle);
		switch (requestCode) {
			// invite accepted or rejected
			case WebServiceConstants.KEY_ON_ACCEPT_TRUSTEE:
			case WebServiceConstants.KEY_ON_REJECT_TRUSTEE:
				// Accept and reject responses close the screen the same way; the response bundle
				// is not read.
				dismissProgressDialog();
				finish();
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_trustee_request_handler_btn_accept:
				// Dismissed only when response KEY_ON_ACCEPT_TRUSTEE or KEY_ON_REJECT_TRUSTEE
				// arrives.
				showProgressDialog();
				TrusteeWebHelper.acceptInvite(mTrusteeId);
				break;

			case R.id.activity_trustee_request_handler_btn_reject:
				showProgressDialog();
				TrusteeWebHelper.rejectInvite(mTrusteeId);
				break;
		}
	}
}
